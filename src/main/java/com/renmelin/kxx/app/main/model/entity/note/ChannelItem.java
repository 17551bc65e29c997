package com.renmelin.kxx.app.main.model.entity.note;

/**
 * 缓存项（ChannelDaoInface）
 */
public class ChannelItem {
}

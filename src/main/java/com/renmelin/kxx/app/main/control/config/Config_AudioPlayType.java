/*
 * Tells the audio detail screen whether it was opened from home or from collection/cache.
 */
package com.renmelin.kxx.app.main.control.config;

public class Config_AudioPlayType {
	/***音频从主页到详情*/
	public final static int  AUDIOMAIN=0;
	/***音频从收藏/缓存到详情*/
	public final static int  AUDIOCOLLECT=1;
}

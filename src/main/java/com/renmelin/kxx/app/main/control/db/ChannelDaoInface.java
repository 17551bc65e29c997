/*
 * Declares the channel cache operations: add a ChannelItem, then update, view one entry, list
 * entries or delete them by a where clause with bound arguments, and clear the feed table.
 */
package com.renmelin.kxx.app.main.control.db;

import android.content.ContentValues;

import com.renmelin.kxx.app.main.model.entity.note.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

    public boolean addCache(ChannelItem channelItem);

    public boolean updateCache(ContentValues updateValues, String whereString, String[] whereValues);

    public Map<String,String> viewCache(String selection, String[] selectionArgs);

    public List<Map<String,String>> listCache(String selection, String[] selectionArgs);

    public boolean deleteCache(String whereString, String[] whereValues);
    
    public void clearFeedTable();
}

/*
 * Declares one callback taking an item's id, names, introduction, photo and author id, plus a
 * TextView to change, a string and a map.
 */
package com.renmelin.kxx.app.main.control.adapter.search;

import android.widget.TextView;

import java.util.Map;

public interface SearchBookInte {
	

	public void Search_CollectArticle_V2(final String p_id, final String p_cname, final String p_ename, final String p_introduction, final String p_photo, final String authorId, final TextView change, final String pt, final Map<String, Object> map);
	

}

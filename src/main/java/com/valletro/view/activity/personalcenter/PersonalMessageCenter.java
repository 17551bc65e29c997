/*
 * Shows the message center list. A fixed first row opens the system messages screen, and one row
 * follows per message title read from the local database. Two parallel lists, titles for the
 * adapter and ids for click handling, are rebuilt together in onResume, so index i in both always
 * refers to the same row. Rebuilding on every resume means the list is read from the database
 * again each time the user comes back from a detail screen.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.control.adapter.personalcenter.MyMessageAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.R;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 消息中心: 第一行是系统消息(显示未读数), 其后是本机保存的消息
 */
public class PersonalMessageCenter extends Activity {
	/**
	 * Row titles, passed to the adapter in onCreate; onResume clears and refills this same list
	 * object before notifying the adapter.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private ArrayList<String> messageIds = new ArrayList<String>();
	private MyMessageAdapter adapter;
	private ReadBookDBTools dbTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_message_center);
		dbTools = new ReadBookDBTools(this);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list_view = (ListView) findViewById(R.id.list_view);
		adapter = new MyMessageAdapter(this, datas);
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					startActivity(new Intent(PersonalMessageCenter.this, SystemCallBackMessage.class));
				} else {
					Intent intent = new Intent(PersonalMessageCenter.this, PersonalMessageDetails.class);
					intent.putExtra("message_id", messageIds.get(position));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		datas.clear();
		messageIds.clear();
		datas.add("系统消息");
		// The empty placeholder keeps messageIds aligned with datas, so messageIds.get(position)
		// matches the clicked row; row 0 itself is never looked up because a click on it opens
		// SystemCallBackMessage.
		messageIds.add("");
		JSONArray messages = dbTools.getAllHaveMessage();
		for (int i = 0; i < messages.length(); i++) {
			datas.add(messages.optJSONObject(i).optString("title"));
			messageIds.add(messages.optJSONObject(i).optString("message_id"));
		}
		// Called before notifyDataSetChanged so the redraw that follows uses whatever the adapter
		// has just updated.
		adapter.getNewSystemMessageCount();
		adapter.notifyDataSetChanged();
	}

	static class ViewHolder {
	}
}

/*
 * Lists the notes saved on the device for the current account, as AppContext reports it. The list
 * is loaded once in onCreate and shown through NotesAdapter. A tap passes the tapped note to
 * NoteDetail.
 */
package com.valletro.view.activity.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.control.adapter.note.NotesAdapter;
import com.valletro.control.tool.AppContext;
import com.valletro.model.note.LocalNotesListData;
import com.valletro.model.note.NotesEntity;
import com.renmelin.kxx.R;

import java.util.List;

/**
 * 我的笔记: 本机保存的该用户的笔记, 点击进入笔记详情
 */
public class NoteListActivity extends Activity {
	private List<NotesEntity> notesList;
	private NotesAdapter adapter;
	private TextView no_data_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_list);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		no_data_tv.setText(R.string.kxx_main_auto_no_data_note);
		ListView list_view = (ListView) findViewById(R.id.list_view);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoteListActivity.this, NoteDetail.class);
				// The click reads notesList when the tap happens, so the listener can be set
				// before the list is loaded. putExtra accepts the entity only because NotesEntity
				// is Serializable or Parcelable.
				intent.putExtra("Entity", notesList.get(position));
				startActivity(intent);
			}
		});
		AppContext appTools = (AppContext) getApplication();
		// This runs synchronously on the UI thread. The later isEmpty call relies on the result
		// not being null.
		notesList = LocalNotesListData.getLocalNotesEntity(this, appTools.getUserAccount());
		adapter = new NotesAdapter(this, notesList);
		list_view.setAdapter(adapter);
		// The empty-state text is shown only when the account has no saved notes.
		no_data_tv.setVisibility(notesList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}

/*
 * Shows the notes of one book in a pull-to-refresh list that pages eight at a time. Tapping a note
 * opens its detail screen, and a long press offers delete or edit. onCreate reads the book from
 * the "bookinfo" argument. initData binds the two network helpers to baseHandler and attaches the
 * adapter to the shared datas list, so initView must already have set listView. Each request
 * carries a code (-1 fetch, -2 delete) that comes back as msg.what in initHandler. The start
 * offset, shared by refresh, load-more, resume and error retry, decides whether a reply replaces
 * datas or appends to it.
 */
package com.renmelin.kxx.app.main.view.fragment.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.valletro.common.ui.dialog.ActionSheetDialog;
import com.valletro.common.util.Help_ZrcListView;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseErrorFragment;
import com.renmelin.kxx.app.main.control.adapter.note.NotesAdapterNew;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookInfo_tit;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModle;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.net.note.NetDeleteNote;
import com.renmelin.kxx.app.main.model.net.note.NetGetUserNotes;
import com.renmelin.kxx.app.main.view.activities.note.NoteDetail;
import com.renmelin.kxx.app.main.view.activities.note.NoteMakeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zrc.lib.widget.ZrcListView;

public class ReadPageLeftFragmentNotes extends BaseErrorFragment{

	private ZrcListView listView;
	private NotesAdapterNew adapter;

	private NetGetUserNotes netGetUserNotes;
	private NetDeleteNote netDeleteNote;
	/**
	 * Offset sent with each fetch: 0 asks for the first page and makes getNoteListOk replace
	 * datas, and each load-more adds 8, giving 0, 8, 16 and so on.
	 */
	private int start=0;
	private String subjectId = "5";
	private String bookId = "0";
	private NoteListModle noteListModle;
	/**
	 * The same list object is handed to the adapter and refilled in place, and the click handlers
	 * index into it by row position.
	 */
	private List<NoteListModleResult> datas = new ArrayList<NoteListModleResult>(0);

	private BookInfo_tit bookInfo_tit;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a Serializable BookInfo_tit under "bookinfo" in the arguments; without it
		// bookInfo_tit is null and the next line throws.
		bookInfo_tit = (BookInfo_tit) getArguments().getSerializable("bookinfo");
		bookId = bookInfo_tit.id;
		subjectId = bookInfo_tit.subjectId + "";
	}
	public void onResume() {
		super.onResume();
		// Refetches from the first page, so coming back from the detail or edit screen
		// replaces the list rather than appending the current page again.
		start = 0;
		getNotes();
	}

	@Override
	public void initView() {
		super.initView();
		ll_content.addView(baseLayoutInflater.inflate(R.layout.main_fragment_notesnew, null));

		listView = (ZrcListView)findViewById(R.id.notesnew_listview);
		Help_ZrcListView.initArcListView(listView,getActivity());
	}

	@Override
	public void initHandler(Message msg) {
		try {
			switch (msg.what) {
				// -1 and -2 are the codes passed to getUserNoteListByBookid and deleteNote below;
				// 119 and 121 end the refresh or load-more.
				case -1:
					noteListModle = (NoteListModle) msg.obj;
					getNoteListOk();
					break;
				case -2:
					// Removes the object saved by deleteNote through List.remove(Object), not by
					// position.
					datas.remove(note_delete);
					adapter.notifyDataSetChanged();
					Toast.makeText(x.app(), "删除笔记成功", Toast.LENGTH_SHORT).show();
					break;
				case 119:
				case 121:
					// The failed request is treated as a refresh when start is 0 and as a
					// load-more otherwise.
					if (start == 0) {
						listView.setRefreshFail("加载失败");
					} else {
						listView.stopLoadMore();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		super.initData();
		netGetUserNotes = new NetGetUserNotes(baseHandler);
		netDeleteNote= new NetDeleteNote(baseHandler);

		adapter = new NotesAdapterNew(getActivity(), datas);
		listView.setAdapter(adapter);

	}

	@Override
	public void initListner() {
		super.initListner();
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener(){
			@Override
			public void onStart() {
				onRefreshlocal();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener(){
			@Override
			public void onStart() {
				onLoadlocal();
			}
		});
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener(){
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NoteDetail.class);
				intent.putExtra("noteinfo", (Serializable) datas.get(position));
				getActivity().startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
				ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("删除笔记", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										deleteNote(position);
									}
								}).addSheetItem("编辑笔记", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										editNote(position);
									}
								});
				actionSheetDialog.show();
				return true;
			}
		});

	}

	/**
	 * Holds the note picked for deletion until the -2 reply arrives and initHandler removes it.
	 */
	private NoteListModleResult note_delete;
	private void deleteNote(int position) {
		note_delete = datas.get(position);
		// The numeric id goes out as a string, and -2 comes back as msg.what on success.
		netDeleteNote.deleteNote(note_delete.id + "",-2);
	}
	private void editNote(int position) {
		Intent intent = new Intent(getActivity(), NoteMakeActivity.class);
		intent.putExtra("notemodle", datas.get(position));
		getActivity().startActivity(intent);
	}

	/**
	 * 手动刷新
	 */
	private void onRefreshlocal(){
		start = 0;
		getNotes();
	}
	/**
	 * 手动加载
	 */
	private void onLoadlocal(){
		start += 8;
		getNotes();
	}
	/**
	 * 获取笔记
	 */
	private void getNotes() {
		netGetUserNotes.getUserNoteListByBookid(bookId, start, -1);
	}
	/**
	 * 获取笔记成功
	 */
	private void getNoteListOk(){
		if(start==0){ // 刷新
			listView.setRefreshSuccess();
			// Called on every first-page load, since the check at the end of this method may have
			// stopped load-more on an earlier short page.
			listView.startLoadMore();
			datas.clear();
			datas.addAll(noteListModle.result.result);
			adapter.setDatas(datas);
			if(datas.size() == 0){
				// An empty first page switches to the error view with an empty-notes image instead
				// of an empty list.
				showError(R.drawable.libv3_nonote, "抱歉，暂无笔记！");
			}
		}else{
			listView.setLoadMoreSuccess();
			datas.addAll(noteListModle.result.result);
			adapter.setDatas(datas);
		}
		// A page with fewer than 8 results ends paging; for example, 5 results stop load-more. A
		// full page of 8 leaves it on, and the next fetch may return 0 and then stop.
		if(noteListModle.result.result.size()<8){
			listView.stopLoadMore();
		}
	}

	@Override
	public void clickerror() {
		super.clickerror();
		start = 0;
		getNotes();
	}


}

/*
 * Shows one subject's notes as a paged list with pull-to-refresh and load-more, and opens a note's
 * detail screen when a row is tapped. Two handlers split the work. handler starts fetches and
 * receives the NetGetUserNotes reply (code -1). getNoteListOk turns that reply into NotesEntity
 * objects in notesList. It then posts them to notes_handler under the stored what code: 10001
 * replaces the list, 10002 appends a page, and 10003 means nothing came back. startId (page index)
 * and what (the reply mode) are shared across these steps, so each fetch must set them before the
 * reply arrives.
 */
package com.renmelin.kxx.app.main.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.note.NotesAdapter;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModle;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.entity.note.NotesEntity;
import com.renmelin.kxx.app.main.model.net.note.NetGetUserNotes;
import com.renmelin.kxx.app.main.view.activities.note.NoteDetail;
import com.renmelin.kxx.app.main.view.widgets.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：笔记
 * 
 */
public class NotesFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private Activity activity;
    private int channel_id;
    private String text;
    private AutoListView mListView;
    private NotesAdapter mAdapter;
    private List<NotesEntity> notesList = new ArrayList<>();

    private EnUserInfo enUserInfo;// 本地信息
    private NetGetUserNotes netGetUserNotes;// net 获取笔记列表
    private NoteListModle noteListModle;
    /**
     * Reply mode for the request in flight, either 10001 (refresh) or 10002 (load more);
     * getNoteListOk reads it to choose how notes_handler treats the results.
     */
    private int what;

    private ImageView detail_loading;

    private String subjectId = "";

    // 刷新笔记列表的消息
    public static final int SET_NOTESLIST = 0;

    /**
     * Backing list owned by the adapter. notes_handler is the only writer, and it copies rows in
     * rather than sharing notesList.
     */
    private List<NotesEntity> dataList = new ArrayList<>();
    private TextView empty_notify_view;
    private TextView notify_view_text;
    private RelativeLayout notify_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Page index; getNoteListnew multiplies it by 8 to get the offset sent to the server.
     */
    private int startId = 0;// 起始位置索引
    private int pageSize = 20;// 每页显示数目

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {

            // Both branches post SET_NOTESLIST. When nothing has been loaded yet, the post comes
            // from a short-lived thread after a 2 ms sleep; otherwise it is posted directly.
            // Either way the first page is fetched again.
            if (notesList == null || notesList.size() == 0) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.obtainMessage(SET_NOTESLIST)// 笔记列表
                                .sendToTarget();
                    }
                }).start();

            } else {
                handler.obtainMessage(SET_NOTESLIST)// 笔记列表
                        .sendToTarget();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_notes_fragment, null);

        mListView = (AutoListView) view.findViewById(R.id.mListView);

        TextView item_textview = (TextView) view.findViewById(R.id.item_textview);

        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);

        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);

        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);

        empty_notify_view = (TextView) view.findViewById(R.id.empty_notify_view);

        mAdapter = new NotesAdapter(activity, dataList);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(itemListener);
        mListView.setNoDataTips(getActivity().getResources().getString(R.string.kxx_main_auto_no_data_note));

        Bundle args = getArguments();
        // Missing arguments give empty text, channel 0 and an empty subject. If arguments exist
        // but lack "typeId", Bundle.getString returns null and that null becomes the subject sent
        // with each request.
        text = args != null ? args.getString("text") : "";
        item_textview.setText(text);
        channel_id = args != null ? args.getInt("id", 0) : 0;
        // type
        subjectId = args != null ? args.getString("typeId") : "";
        // This must run before any fetch, because it creates netGetUserNotes bound to handler.
        initData();

        return view;
    }

    private void initData() {

        enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();

        netGetUserNotes = new NetGetUserNotes(handler);
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (dataList == null || dataList.size() == 0) {
                return;
            }
            // Row 0 does not map to a note, so row n opens dataList[n - 1]; for example, tapping
            // row 1 opens the first note.
            if (position >= 1) {
                try {
                    NotesEntity mNotesEntity = dataList.get(position - 1);
                    if (mNotesEntity != null) {
                        Intent intent = new Intent(activity, NoteDetail.class);
                        intent.putExtra("Entity", mNotesEntity);
                        // The detail screen is started through the host activity, so its result
                        // returns there. Code 10008 matches the handler case that reloads the
                        // first page, and getHandler exposes that handler for it.
                        activity.startActivityForResult(intent, 10008);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // This and 10008 both hide the loading image, reset to the first page and fetch in
                // refresh mode.
                case SET_NOTESLIST: {
                    detail_loading.setVisibility(View.GONE);
                    startId = 0;// 重新获取第一页
                    getNoteListnew(subjectId, 10001);
                }
                    break;
                case 10008:
                    startId = 0;

                    try {
                        detail_loading.setVisibility(View.GONE);
                        getNoteListnew(subjectId, 10001);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:// noteListModle成功
                    // Code -1 is the reply code getNoteListnew passes with each request, so the
                    // reply's model arrives here.
                    noteListModle = (NoteListModle) msg.obj;
                    getNoteListOk();
                    break;

            }
            super.handleMessage(msg);

        }
    };

    private Handler notes_handler = new Handler() {

        public void handleMessage(Message msg) {

            // For 10003 the message carries no object, so result is null, but only the 10001 and
            // 10002 branches read it.
            List<NotesEntity> result = (List<NotesEntity>) msg.obj;

            switch (msg.what) {
                case 10001:// 刷新
                    mListView.onRefreshComplete();
                    dataList.clear();
                    dataList.addAll(result);
                    mListView.setResultSize(result.size());
                    mAdapter.notifyDataSetChanged();

                    break;
                case 10002:// 加载
                    mListView.onLoadComplete();
                    dataList.addAll(result);
                    mListView.setResultSize(result.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 10003:// 无数据时处理
                    // An empty list tells the view that zero rows came back. Otherwise the list
                    // already has rows, so an empty page means the end has been reached and
                    // load-more is switched off.
                    if (0 == dataList.size()) {
                        mListView.onLoadComplete();
                        mListView.setResultSize(0);
                    } else {// 无更多
                        mListView.setLoadEnable(false);
                    }
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    // 获取笔记列表
    private void getNoteListnew(String subjectId, int what) {
        // The mode is stored before the request because the reply carries only the model;
        // getNoteListOk uses it later. For example, startId 2 requests offset 16.
        this.what = what;
        netGetUserNotes.getUserNoteList(subjectId, startId * 8, -1);
    }

    private void getNoteListOk() {
        // 初始化
        notesList.clear();
        for (NoteListModleResult noteResult : noteListModle.result.result) {
            NotesEntity entity = new NotesEntity();
            // Numeric ids from the server are turned into strings by concatenating them with an
            // empty string.
            entity.articleId =  noteResult.articleId + "";

            entity.bookId = noteResult.bookId + "";
            entity.content = noteResult.content;
            entity.pic1 = noteResult.pic1;
            entity.pic2 = noteResult.pic2;
            entity.subjectId = noteResult.subjectId + "";
            entity.id = noteResult.id + "";
            entity.bookName = noteResult.bookName;

            entity.subjectName = noteResult.subjectName;

            entity.ftime = noteResult.createTime;

            notesList.add(entity);

        }

        if (notesList != null && notesList.size() > 0) {
            Message msg = notes_handler.obtainMessage();

            msg.what = what;

            msg.obj = notesList;

            notes_handler.sendMessage(msg);

        } else {

            if (what == 10002) {
                // A failed load-more rolls the page index back, so the next onLoad asks for the
                // same page again: startId 3 with an empty reply drops to 2, and the next load
                // requests 3 again.
                startId = startId - 1;
            }
            if (notesList.size() == 0) {
                Message msg = notes_handler.obtainMessage();

                msg.what = 10003;
                notes_handler.sendMessage(msg);
            }
        }

    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0 and replaces the list in 10001 mode.
        startId = 0;
        getNoteListnew(subjectId, 10001);
    }

    @Override
    public void onLoad() {
        // The index is increased before the request, and getNoteListOk undoes this if the page
        // comes back empty.
        startId++;
        getNoteListnew(subjectId, 10002);
    }

}

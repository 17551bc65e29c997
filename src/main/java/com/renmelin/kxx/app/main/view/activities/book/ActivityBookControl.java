/*
 * Lets the user pick books from the local bookcase list and delete them. The list comes from
 * ReadBookDBTools, is reversed and is bound to BookControlAdapter, and selection changes update
 * the count on the delete button. On delete, books whose recommend is "1" are removed from the
 * database and disk at once. The remaining ids go to NetDeleteBook in one request, and that batch
 * waits in pendingDeletes until the handler's -1 message removes it locally. Every deleted book is
 * also dropped from the adapter and has its download task stopped.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.book.BookControlAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.net.book.NetDeleteBook;
import com.renmelin.kxx.app.main.view.grideview.GrideViewForScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书本编辑界面Activity
 */
public class ActivityBookControl extends Activity implements View.OnClickListener {
	private LinearLayout ll_ok;
	private Button bt_selectall;
	private Button bt_delete;
	private GrideViewForScrollView mDragGridView;
	private BookControlAdapter adapter;
	private ReadBookDBTools dbTools;
	private NetDeleteBook netDeleteBook;
	/**
	 * Books currently shown; delete() removes deleted entries from it and hands it back to the
	 * adapter.
	 */
	private ArrayList<BookCaseItemModle> datas = new ArrayList<>(0);
	private Handler handler;
	private int countdel = 0;
	private List<BookCaseItemModle> datas_delete = new ArrayList<>();
	/**
	 * Queue of selections, one entry per deletebook request sent; deletelocal() takes the head, so
	 * each success message is paired with the oldest outstanding request.
	 */
	private List<List<BookCaseItemModle>> pendingDeletes = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_bookcontroll);
		// The handler must exist before initData, because NetDeleteBook is constructed with it.
		initHandler();
		initView();
		initData();
		initListener();
	}
	private void initView() {
		ll_ok=(LinearLayout)findViewById(R.id.bookcontroll_ll_ok);
		bt_selectall=(Button)findViewById(R.id.bookcontroll_bt_selectall);
		bt_delete=(Button)findViewById(R.id.bookcontroll_bt_delete);
		mDragGridView=(GrideViewForScrollView)findViewById(R.id.bookctro_grideview);
	}
	private void initData() {
		netDeleteBook=new NetDeleteBook(handler);
		dbTools=new ReadBookDBTools(getApplicationContext());
		datas=dbTools.selectAllBookCaseBook(null);
		// Reversed so the grid shows the rows in the opposite order from the query result.
		Collections.reverse(datas);
		adapter=new BookControlAdapter(ActivityBookControl.this, datas);
		adapter.setCheckListener(new BookControlAdapter.CheckSelect() {
			@Override
			public void selecchange() {
				getSelectCount();
				showDeleText();
			}
		});
		mDragGridView.setAdapter(adapter);
	}
	
	
	private void initHandler() {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// -1 is the what code passed with deletebook in delete().
				case -1:
					Toast.makeText(ActivityBookControl.this, "书本删除成功", Toast.LENGTH_SHORT).show();
					deletelocal();
					break;
				}
			}
		};
		
	}

	private void initListener() {
		ll_ok.setOnClickListener(this);
		bt_selectall.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookcontroll_ll_ok:
			finish();
			break;
		case R.id.bookcontroll_bt_selectall:
			selectall();
			break;
		case R.id.bookcontroll_bt_delete:
			delete();
			break;
		}
	}
	//全选点击
	private void selectall() {
		// The button label holds the toggle state: "全选" selects every book and flips to "取消全选",
		// which does the reverse.
		if(bt_selectall.getText().toString().equals("全选")){
			adapter.selectAll();
			// Set directly instead of recounting, since selectAll marks every book; for example, 7
			// books gives "删除(7)".
			countdel=datas.size();
			bt_selectall.setText("取消全选");
		}else{
			adapter.deselectAll();
			countdel=0;
			bt_selectall.setText("全选");
		}
		showDeleText();
	}
	
	private void delete() {
		datas_delete = new ArrayList<>();
		List<Integer> ids=new ArrayList<>();
		//将需要删除的书本加进列表
		for (BookCaseItemModle item:datas) {
			if(item.select){
				datas_delete.add(item);
				// Books with recommend "1" are deleted locally right away with no server request;
				// the others go to the server, and their book_id must parse as an integer.
				if(item.recommend.equals("1")){
					doDelete(item.book_id);
				}else{
					ids.add(Integer.valueOf(item.book_id));
				}
			}
		}
		// A batch is queued only when a request is actually sent, keeping pendingDeletes
		// one-to-one with outstanding requests.
		if(ids.size()!=0){
			pendingDeletes.add(datas_delete);
			netDeleteBook.deletebook(ids, -1);
		}
		//list中移除那些要删除的内容
		datas.removeAll(datas_delete);
		//取消要删除书籍的下载任务
		ArrayList<String> deletebookids=new ArrayList<>(0);
		for (BookCaseItemModle item:datas_delete) {
			deletebookids.add(item.book_id);
		}
		// Downloads are cancelled for every removed book, whether or not it went through the
		// server.
		stopLoad(deletebookids);
		//刷新adapter
		adapter.setDatas(datas);
	}
	
	//取消下载任务
	private void stopLoad(ArrayList<String> bookids){
		LoadBookTool.instance().stopLoad(bookids);
	}
	
	//设置删除文本
	private void showDeleText(){
		String text="删除";
		// Zero shows plain "删除"; any other count is appended, for example 2 gives "删除(2)".
		if(countdel!=0){
			text="删除("+countdel+")";
		}
		bt_delete.setText(text);
	}
	
	//获取删除数量
	private void getSelectCount(){
		int count=0;
		for (BookCaseItemModle item:datas) {
			if(item.select){
				count++;
			}
		}
		countdel=count;
	}
	
	
	//本地进行删除操作
	private void deletelocal(){
		// This runs over the oldest batch still waiting for a response. delete() queues a new
		// list for every request it sends.
		for (BookCaseItemModle item:pendingDeletes.remove(0)) {
			doDelete(item.book_id);
		}
	}
	
	
	//数据库操作
	private void doDelete(String bookid){
		// Deletes this book's row under the logged-in user's id, then the book's folder on the SD
		// card.
		dbTools.deleteBookItem(bookid, LocalDataManager.instance.LoadLocalEnUserInfo().id);
		SdCardUtils.delFolderBook(bookid);
	}
	
	
}

/*
 * Shows the current user's books of one category in a draggable grid and lets the user delete
 * them. onCreate binds the views, then initData loads the books from ReadBookDBTools into
 * dataSourceList for DragAdapter and into a parallel list of DeleteBookModle. A delete click from
 * the adapter sets del_book_id and calls deletebook. A worker thread then stops that book's
 * download, marks it in the local database, removes its folder, and posts the deletion to the
 * server. The result comes back as message 1 or 2 to mainHandler, which updates the grid on the UI
 * thread. del_book_id is the state shared by the callback, the thread and the handler.
 */
package com.valletro.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.book.DragAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.LoadBookTool;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.read.FSubject;
import com.valletro.view.custom.DragGridView;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描叙：书架管理类
 */

public class BookShelfActivity extends Activity implements View.OnClickListener ,AppConstans{
	private List<HashMap<String, Object>>dataSourceList = new ArrayList<HashMap<String,Object>>();
	private ReadBookDBTools dbTools;
	private TextView titleTv;
	private ArrayList<BookCaseItemModle> modleList;
	private DragAdapter mDragAdapter;
	private String del_book_id;
	private AppContext appTools;
	private int type = 0;
	private String typeName = "";
	/**
	 * Each downloaded book lives in a folder named by its book_id under this path.
	 */
	private final static String ALBUM_PATH = AppContext.getExternalSdCardPath()+"/KXX/book_download/";
	/**
	 * initData adds exactly one inner list, holding one entry per book on the shelf.
	 */
	private ArrayList<ArrayList<DeleteBookModle>> adapter_use_content;

	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The server accepted the deletion; the grid entry is removed only if the local
			// database delete also returns true, but the grid is refreshed either way.
			case 1:
				appTools.dialogHide();
				if(dbTools.deleteBookItem(del_book_id,appTools.getUserAccount())){
					Toast.makeText(BookShelfActivity.this, "删除书本成功！", Toast.LENGTH_LONG).show();

					for(int i = 0; i < dataSourceList.size(); i++){
						HashMap<String, Object> itemHashMap = dataSourceList.get(i);
						if(del_book_id.equals(itemHashMap.get("book_id").toString())){
							dataSourceList.remove(i);
						}
					}
				}
				mDragAdapter.notifyDataSetChanged();
				break;
			// Sent for a nonzero server resultCode or for anything thrown during the request.
			case 2:
				appTools.dialogHide();
				Toast.makeText(BookShelfActivity.this, "删除失败,请检查网络设置！", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

		}


	};

	private DragAdapter.DelClick listener = new DragAdapter.DelClick() {
		@Override
		public void positionclick(String book_id) {
			// The clicked id is kept in a field because both the worker thread and the handler
			// read it later.
			del_book_id = book_id;
			deletebook();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelf_layout);
		initView();
		initEvenet();
		initData();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.text_title);
	}

	private void initEvenet() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.add_book_btn).setOnClickListener(this);

	}

	private void initData() {
		adapter_use_content = new ArrayList<ArrayList<DeleteBookModle>>();
		appTools = (AppContext)getApplication();
		appTools.initNotify();
		dbTools = new ReadBookDBTools(BookShelfActivity.this);
		// A missing "type" extra defaults to category 0.
		type = getIntent().getIntExtra("type", 0);
		typeName = getIntent().getStringExtra("typeName");
		titleTv.setText(typeName);
		// The category is passed as a string, so type 2 is queried as "2".
		modleList = dbTools.selectAllBookCaseBook(appTools.getUserAccount(),""+type);

		DragGridView mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
		ArrayList<DeleteBookModle> deleteItems = new ArrayList<DeleteBookModle>();

		for (int i = 0; i < modleList.size(); i++) {
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
            BookCaseItemModle modle = modleList.get(i);
			// The "book_id" key is what the delete handler matches on when removing an entry.
			itemHashMap.put("item_image", R.drawable.book_text);
			itemHashMap.put("ItemModle", modle);
			itemHashMap.put("book_id", modle.book_id);
			dataSourceList.add(itemHashMap);
			// Only book_id is filled; it is all the deletion pass compares.
			deleteItems.add(new DeleteBookModle(modle.book_id, null, null, false));
		}
		adapter_use_content.add(deleteItems);

		mDragAdapter = DragAdapter.getInstance(BookShelfActivity.this,appTools, dataSourceList,listener);

		mDragAdapter.setmDragGridView(mDragGridView);
		mDragGridView.setAdapter(mDragAdapter);

	}

	/**
	 * 执行删除书本
	 */
	public void deletebook(){
		appTools.dialogShow("书本删除中....",BookShelfActivity.this);
		// 删除前先终止该书正在进行的下载
		LoadBookTool.instance().stopLoad(del_book_id);
		Log.v("mytag","BookShelfActivity 终止下载书本id"+del_book_id+"成功");
		// Disk and network work run off the UI thread, and results reach the UI only through
		// mainHandler.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();

				//删除本地电子书文件
				for(int j=0;j<adapter_use_content.size();j++){
					ArrayList<DeleteBookModle> item_arr = adapter_use_content.get(j);
					for(int k=0;k<item_arr.size();k++){
						DeleteBookModle modle = item_arr.get(k);
						if(modle.book_id.equals(del_book_id)){
							String book_id = modle.book_id;
							// The local flag is set to 3 and the folder is deleted before the
							// server is called, so these local changes remain even if the server
							// request fails.
							dbTools.changeBookFlageTo3(book_id, appTools.getUserAccount());//执行数据库flag修改为3
							appTools.delFolder(ALBUM_PATH+modle.book_id);
						}

					}
				}

				Log.v("mytag","删除的书本id"+del_book_id);
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("userAccount", appTools.getUserAccount());
				paramsMap.put("bookIds", del_book_id);
				paramsMap.put("token", "YOUR_TOKEN");
				try {
					// The parameter map is sent as JSON, DES-encrypted, in a single "msg" form
					// field.
					String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
					HttpParams params = new HttpParams();
					params.add("msg",msg);
					CommEntity entity = BizJSONRequest.sendForEntity("http://service.example:8080/kxx/Read_DeleteBooks_V4.action",params,CommEntity.class);
					// Only a resultCode of "0" counts as success; a null entity throws and ends up
					// as message 2.
					if (entity.resultCode.equals("0")) {
						mainHandler.sendEmptyMessage(1);
					}else {
						mainHandler.sendEmptyMessage(2);
					}

				} catch (Error e) {
					e.printStackTrace();
					mainHandler.sendEmptyMessage(2);
				}catch (Exception e){
					e.printStackTrace();
					mainHandler.sendEmptyMessage(2);
				}
			}
		};
		thread.start();

	}

	/**
	 * 递归删除文件或目录
	 * @param file
	 */
	public void deleteAll(File file) {
		// Files and empty directories are deleted directly. A non-empty directory has its children
		// deleted recursively, but the directory itself is not deleted in that call; only its
		// parent's loop deletes it.
		if (file.isFile() || file.list().length == 0) {
			file.delete();
		} else {
			File[] files = file.listFiles();
			for (File f : files) {
				deleteAll(f);
				f.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.add_book_btn:
			Intent intent = new Intent(this,FSubject.class);
			// The result for request 10003 falls to the default branch in onActivityResult, which
			// does nothing.
			startActivityForResult(intent,10003);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK, just like the back button; other keys return false without
		// reaching the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 10012:
				appTools.showReadPageDialog(BookShelfActivity.this);
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookShelfActivity"); // 手动统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookShelfActivity"); // 手动统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The adapter is unregistered before the base class tears the activity down.
		mDragAdapter.unRegisterService();
		super.onDestroy();
	}


	/**
	 * Holds one book's entry for the deletion pass; initData fills only book_id, leaving the name
	 * and picture null and the flag false.
	 */
	class DeleteBookModle{
		public String book_id;
		public String book_name;
		public String book_pic;

		public boolean isSelete;

		public DeleteBookModle(String book_id,String book_name,String book_pic,boolean isSelete){
			this.book_id = book_id;
			this.book_name = book_name;
			this.book_pic = book_pic;
			this.isSelete = isSelete;
		}
	}

}

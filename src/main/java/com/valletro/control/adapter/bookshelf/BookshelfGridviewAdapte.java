/*
 * Binds book models to the cells of one grid and picks each cell's picture and click action from
 * book_flag: "-1" is the add cell, "0" a local book opened in ReadPage, and "1" or "2" a book
 * still to download. Each download runs in BookCaseDownAnsyTask2 and posts its model back through
 * mHandler, and updateView then finds that model's cell from the position stored on the model.
 * setMyGridView must be called before any task reports back, since updateView reads myGridView.
 * The downloading set stops rebinds from starting a second task for the same model object.
 */
package com.valletro.control.adapter.bookshelf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.BookCaseDownAnsyTask2;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.view.activity.read.FSubject;
import com.valletro.view.activity.read.ReadPage;
import com.valletro.view.custom.MyGridView;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class BookshelfGridviewAdapte extends BaseAdapter{

	private Context context;
	private List<BookCaseItemModle> modleList;

	private boolean isShowDelete;
	private MyGridView myGridView;
	private ReadBookDBTools rbTools;
	private AppContext appTools;
	private Handler cHandler;
	/**
	 * Keyed by identity, so two models that are equal() still count separately; entries are only
	 * added here, never removed.
	 */
	private final Set<BookCaseItemModle> downloading = Collections.newSetFromMap(new IdentityHashMap<BookCaseItemModle, Boolean>());

	public void setcHandler(Handler cHandler) {
		this.cHandler = cHandler;
	}

	public BookshelfGridviewAdapte(Context context,List<BookCaseItemModle> modleList,AppContext appTools){

		this.context = context;
		this.appTools = appTools;

		this.modleList = modleList;
		// Used to record the read time each time a book is opened.
		rbTools  = new ReadBookDBTools(context);
	}
	public void setMyGridView(MyGridView myGridView) {
		this.myGridView = myGridView;
	}
	public void setIsShowDelete(boolean isShowDelete){
	}

	@Override
	public int getCount() {
		return modleList == null ? 0 : modleList.size();
	}

	@Override
	public Object getItem(int position) {
		return modleList == null ? null : modleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder hold;  
		if (convertView == null) {  
			hold = new Holder();  
			convertView=LayoutInflater.from(context).inflate(R.layout.book_item, null);            

			hold.book_pic_iv = (ImageView) convertView.findViewById(R.id.book_pic_1);
			hold.book_name_tv = (TextView) convertView.findViewById(R.id.book_name_1);
			hold.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_1);
			hold.deleteView = convertView.findViewById(R.id.book_del_btn);

			convertView.setTag(hold);  
		} else {  
			hold=(Holder)convertView.getTag();  
		} 

		final BookCaseItemModle modle = modleList.get(position);

		// The position is stored on the model so a handler message carrying that model can be
		// mapped back to a grid child; it is rewritten on every bind.
		modle.position = position;

		hold.book_name_tv.setText(modle.book_name);
		
		modle.position = position;
		if(!"-1".equals(modle.book_flag)){
		}
		//判断是"添加"图标
		if("-1".equals(modle.book_flag)){

			hold.book_pic_iv.setImageResource(R.drawable.w_book_add);
			// The add cell opens FSubject through the shared toAddlistener.
			hold.book_pic_iv.setOnClickListener(toAddlistener);
		}else if("0".equals(modle.book_flag)){
			// 判断是“文本”还是“图片”图标

			if(modle.book_pic != null && !"null".equals(modle.book_pic)){

				// book_pic is read as a file path, and the literal string "null" is treated the
				// same as a missing path.
				hold.book_pic_iv.setImageURI(Uri.fromFile(new File(modle.book_pic)));
			}else{

				hold.book_pic_iv.setImageResource(R.drawable.book_text);
			}
			hold.book_pic_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The read time is stored before the reader starts, so the database reflects
					// the open even if the activity fails to start.
					rbTools.upReadTime(modle.book_id, appTools.getTimeString());
					Intent intent = new Intent(context,ReadPage.class);
					intent.putExtra("book_id", modle.book_id);
					context.startActivity(intent);
				}
			});
		}else if("1".equals(modle.book_flag) || "2".equals(modle.book_flag)){

			// The bar is made visible with a maximum of 100; updateView later sets its progress.
			hold.progressBar.setVisibility(View.VISIBLE);
			hold.book_pic_iv.setImageResource(R.drawable.down_book_bg3);
			hold.progressBar.setMax(100);
			
			// Downloading starts at once when getNetworkType() returns 1 or the WiFi-only
			// preference is off; otherwise nothing starts until the user taps the cover and
			// answers the dialog.
			if(appTools.getNetworkType() == 1 || !appTools.isBookWifiDown()){
				
				// getView runs on every rebind, so a task is started only once for each model.
				if(downloading.add(modle)){
				final BookCaseDownAnsyTask2  down = new BookCaseDownAnsyTask2(context, appTools,modle);
				// mHandler was created on the thread that built the adapter, so the task's
				// messages are handled on that thread's looper.
				down.setHandler(mHandler);
				down.execute();
				}
				
			}else{

				hold.book_pic_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						View view_item = LayoutInflater.from(context).inflate(R.layout.q_comment_dialag, null);
						final EditText  txName_et = (EditText) view_item.findViewById(R.id.edit_name);
						txName_et.setVisibility(View.INVISIBLE);

						TextView title = (TextView) view_item.findViewById(R.id.title_1);
						title.setText("是否仅在WiFi下下载……");

						TextView line = (TextView) view_item.findViewById(R.id.sp_line);
						line.setVisibility(View.GONE);


						TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
						TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
						btn_ok.setText("WiFi时下载");
						btn_exit.setText("继续下载");

						final CheckBox f_isWifi 	= (CheckBox) view_item.findViewById(R.id.f_isWifi);
						f_isWifi.setVisibility(View.VISIBLE);


						final Dialog d = new Dialog(context,R.style.myDialogTheme);
						d.setCanceledOnTouchOutside(true);
						d.setContentView(view_item);
						btn_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Ticking the checkbox saves WiFi-only as true; this button then
								// only closes the dialog and starts no download.
								if(f_isWifi.isChecked()){
									appTools.changeIsBookWifiDownState(true);
								}
								d.dismiss();
							}
						});

						btn_exit.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Ticking the checkbox here saves WiFi-only as false, and the
								// download starts whether or not it is ticked.
								if(f_isWifi.isChecked()){
									appTools.changeIsBookWifiDownState(false);
								}

								// Marking the model first keeps a later rebind through the
								// automatic branch from starting a second task for it.
								downloading.add(modle);
								final BookCaseDownAnsyTask2  down = new BookCaseDownAnsyTask2(context, appTools,modle);
								down.setHandler(mHandler);
								down.execute();
								d.dismiss();
							}
						});
						d.show();
					}
				});
			}
		}
		return convertView;
	}
	// Handler
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a BookCaseItemModle, or the cast throws ClassCastException.
			BookCaseItemModle   modle = (BookCaseItemModle)msg.obj;
			updateView(modle);

		}
	};
	private void updateView(final BookCaseItemModle modle){

		// The child index is the position relative to the first visible cell: model position 7
		// with first visible 4 gives child 3.
		int firstPosi = myGridView.getFirstVisiblePosition();
		int offsetPosi = modle.position;

		View view = myGridView.getChildAt(offsetPosi - firstPosi);
		// A cell scrolled off screen has no child, so the update is dropped and the next bind
		// draws the cell from the model.
		if(view == null){
			return;
		}

		Holder hold = (Holder) view.getTag();
		// A negative downloadSize switches the cover to the first download picture.
		if(modle.downloadSize < 0){
			hold.progressBar.setProgress(modle.downloadSize);
			hold.book_pic_iv.setImageResource(R.drawable.down_book_bg1);
		}
		// Until book_flag becomes "0", a non-negative downloadSize shows the second picture at a
		// fixed progress of 80; once it is "0", the bar is hidden and the cover and the open
		// action are installed.
		if(!"0".equals(modle.book_flag)){
			if(modle.downloadSize >= 0){

				hold.book_pic_iv.setImageResource(R.drawable.down_book_bg2);
				hold.progressBar.setProgress(80);
			}
		}else{

			hold.progressBar.setVisibility(View.GONE);
			// book_pic must be set by now: a null path makes the File constructor throw
			// NullPointerException.
			hold.book_pic_iv.setImageURI(Uri.fromFile(new File(modle.book_pic)));
			hold.book_pic_iv.setOnClickListener(new View.OnClickListener() {		

				@Override
				public void onClick(View v) {

					rbTools.upReadTime(modle.book_id, appTools.getTimeString());
					Intent intent = new Intent(context,ReadPage.class);
					intent.putExtra("book_id", modle.book_id);
					context.startActivity(intent);
				}
			});
		}
	}
	/**
	 * Request code 10003 is delivered to the hosting activity's onActivityResult, and the cast
	 * throws if context is not an Activity.
	 */
	private View.OnClickListener toAddlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,FSubject.class);
			((Activity)context).startActivityForResult(intent, 10003);	
		}
	};
	/**
	 * Stored as each inflated cell's tag and read back both in getView and in updateView.
	 */
	class Holder{  
		public ImageView book_pic_iv;
		public TextView book_name_tv;
		public ProgressBar progressBar;
		private View deleteView;
	} 
}

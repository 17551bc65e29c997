/*
 * Backs a draggable bookshelf grid in which each list entry holds a BookCaseItemModle under
 * "ItemModle", and getView picks the cover, tap action and download handling from its book_flag.
 * getInstance hands out one static instance, rebinds its list, context, listener and DB helper on
 * every call, and registers a LoadBookReceiver that reports download progress through
 * getLoadBookState. That callback updates the model and then redraws the live cell, found by its
 * book_id tag in the grid given to setmDragGridView, so that grid must be set before progress
 * arrives. The grid calls reorderItems, setHideItem and setShowDelete while dragging.
 */
package com.valletro.control.adapter.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.adapter.book.DragGridBaseAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.listener.LoadBookStateListener;
import com.valletro.control.receiver.LoadBookReceiver;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.BookCaseDownThread;
import com.valletro.control.tool.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.view.activity.read.ReadPage;
import com.valletro.view.custom.DragGridView;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter,LoadBookStateListener {

	/**
	 * Static so that state survives between getInstance calls; loadBookReceiver and loadBookTool
	 * are therefore created only once.
	 */
	public static DragAdapter dragAdapter=null;
	
	/**
	 * -1 means no cell is hidden; setHideItem sets it so the dragged cell's slot draws blank.
	 */
	private int mHidePosition = -1;
	private List<HashMap<String, Object>> list;
	private Context context;
	private boolean isShowDelete;
	private DelClick listener;
	private ReadBookDBTools rbTools;
	private AppContext appTools;
	private LoadBookReceiver loadBookReceiver;
	private LoadBookTool loadBookTool;
	private DragGridView mDragGridView;
	/**
	 * Receives the book_id of the cell whose delete icon was tapped.
	 */
	public static interface DelClick{
		public void positionclick(String bookid);
	}
	
	private DragAdapter() {
	}
	/**
	 * Each call registers the receiver with the context passed in, for the LoadBookReceiver
	 * action; unRegisterService later unregisters it from the context most recently passed.
	 */
	public static DragAdapter getInstance(Context context,AppContext appTools,List<HashMap<String, Object>> list,DelClick listener){
		if(dragAdapter == null){
			dragAdapter = new DragAdapter();
		}
		dragAdapter.list = list;
		dragAdapter.context = context;
		dragAdapter.appTools = appTools;
		dragAdapter.listener=listener;
		dragAdapter.rbTools = new ReadBookDBTools(context);
		// Reset on every call so a freshly bound grid starts without delete icons.
		dragAdapter.isShowDelete = false;
		if(dragAdapter.loadBookReceiver == null){
			dragAdapter.loadBookReceiver = new LoadBookReceiver(dragAdapter);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valletro.control.receiver.LoadBookReceiver");
		context.registerReceiver(dragAdapter.loadBookReceiver, intentFilter);
		if(dragAdapter.loadBookTool == null){
			dragAdapter.loadBookTool = LoadBookTool.instance();
		}
		return dragAdapter;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is stored under tag_drageadapter, while the plain tag is set to book_id
		// below; updateView relies on both to find a cell and reach its views.
		final Holder hold = new Holder();
		View view = LayoutInflater.from(context).inflate(R.layout.book_drag_grid_item, null);
		hold.book_pic_iv = (ImageView) view.findViewById(R.id.item_image);
		hold.book_name_tv = (TextView) view.findViewById(R.id.item_text);
		hold.progressBar = (ProgressBar)view.findViewById(R.id.pb_1);
		hold.delIv = (ImageView)view.findViewById(R.id.book_del_btn);
		view.setTag(R.id.tag_drageadapter, hold);
		// Every list entry must contain a BookCaseItemModle under "ItemModle", or this cast or the
		// reads below fail.
		final BookCaseItemModle modle = (BookCaseItemModle) list.get(position).get("ItemModle");
		view.setTag(modle.book_id);
		hold.book_name_tv.setText(modle.book_name);
		hold.delIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.positionclick(modle.book_id);
			}
		});
		if(isShowDelete){
			hold.delIv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so cells do not change size when
			// delete mode toggles.
			hold.delIv.setVisibility(View.INVISIBLE);
		}
		// Flag "-1" gets neither a cover nor a tap action. Flag "0" is a downloaded book whose
		// cover comes from the file at book_pic unless it is null or the text "null". Flags "1",
		// "2" and "9" are handled as downloads in progress.
		if("-1".equals(modle.book_flag)){
			// flag -1: no cover and no click action
		}else if("0".equals(modle.book_flag)){
			if(modle.book_pic!=null  && !"null".equals(modle.book_pic)){
				hold.book_pic_iv.setImageURI(Uri.fromFile(new File(modle.book_pic)));
			}else{
				hold.book_pic_iv.setImageResource(R.drawable.book_text);
			}
			hold.book_pic_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The read time is stored before ReadPage starts, and the result comes back
					// under request code 10012.
					rbTools.upReadTime(modle.book_id,appTools.getTimeString());
					Intent intent = new Intent(context,ReadPage.class);
					intent.putExtra("book_id", modle.book_id);
					((Activity) context).startActivityForResult(intent,10012);
					// When delete mode is off, this sets it off again, and setShowDelete calls
					// notifyDataSetChanged, redrawing the grid.
					if(!isShowDelete){
						setShowDelete(false);
					}
				}
			});
		}else if("1".equals(modle.book_flag)||"2".equals(modle.book_flag)){
			// A download cell shows a progress bar out of 100 over the placeholder cover.
			hold.progressBar.setVisibility(View.VISIBLE);
			hold.book_pic_iv.setImageResource(R.drawable.down_book_bg3);
			hold.progressBar.setMax(100);
			// When getNetworkType() is not 1 and the WiFi-only preference is on, no download is
			// queued here; instead, tapping the cover opens a dialog asking whether to wait for
			// WiFi.
			if(!(appTools.getNetworkType() == 1) && appTools.isBookWifiDown()){
				hold.book_pic_iv.setOnClickListener(new OnClickListener(){
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						View view_item = LayoutInflater.from(context).inflate(R.layout.q_comment_dialag, null);
						final EditText ed = (EditText) view_item.findViewById(R.id.edit_name);
						ed.setVisibility(View.INVISIBLE);
						final TextView tv_ts = (TextView) view_item.findViewById(R.id.title_1);
						tv_ts.setText("是否仅在WiFi下下载……");
						TextView tv_line_s =(TextView) view_item.findViewById(R.id.sp_line);
						tv_line_s.setVisibility(View.GONE);
						final TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
						final TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
						btn_ok.setText("WiFi时下载");
						btn_exit.setText("继续下载");
						final CheckBox f_isWifi = (CheckBox)view_item.findViewById(R.id.f_isWifi);
						f_isWifi.setVisibility(View.VISIBLE);
						final Dialog d = new Dialog(context,R.style.myDialogTheme);
						d.setCanceledOnTouchOutside(true);
						d.setContentView(view_item);
						// "WiFi时下载" only saves the checkbox choice (true) and closes the dialog,
						// so no download starts.
						btn_ok.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(f_isWifi.isChecked()){
									appTools.changeIsBookWifiDownState(true);
								}
								d.dismiss();
							}
						});
						// "继续下载" stores false if the box is checked and always queues the
						// download.
						btn_exit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(f_isWifi.isChecked()){
									appTools.changeIsBookWifiDownState(false);
								}
								loadBookTool.addLoadTask(new BookCaseDownThread(context,appTools,modle));
								d.dismiss();
							}
						});
						d.show();
					}
				});
			}else{
				// State 2 from LoadBookTool is drawn as bg2 at 80%, the same as updateView's case
				// 2.
				if(loadBookTool.getBookIdState(modle.book_id) == 2){
					hold.book_pic_iv.setImageResource(R.drawable.down_book_bg2);
					hold.progressBar.setProgress(80);
				}
				// Runs on every getView call for this cell and queues a download only while the
				// database says the book is not downloaded.
				if(!rbTools.isBookDowned(modle.book_id)){
					loadBookTool.addLoadTask(new BookCaseDownThread(context,appTools,modle));
				}
			}
		}else if("9".equals(modle.book_flag)){
			hold.progressBar.setVisibility(View.VISIBLE);
			hold.book_pic_iv.setImageResource(R.drawable.down_book_bg3);
			hold.progressBar.setMax(100);
			if(!(appTools.getNetworkType() == 1) && appTools.isBookWifiDown()){
				hold.book_pic_iv.setOnClickListener(new OnClickListener(){
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						View view_item = LayoutInflater.from(context).inflate(R.layout.q_comment_dialag, null);
						final EditText ed = (EditText) view_item.findViewById(R.id.edit_name);
						ed.setVisibility(View.INVISIBLE);
						final TextView tv_ts = (TextView) view_item.findViewById(R.id.title_1);
						tv_ts.setText("是否仅在WiFi下下载……");
						TextView tv_line_s =(TextView) view_item.findViewById(R.id.sp_line);
						tv_line_s.setVisibility(View.GONE);
						final TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
						final TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
						btn_ok.setText("WiFi时下载");
						btn_exit.setText("继续下载");
						final CheckBox f_isWifi = (CheckBox)view_item.findViewById(R.id.f_isWifi);
						f_isWifi.setVisibility(View.VISIBLE);
						final Dialog d = new Dialog(context,R.style.myDialogTheme);
						d.setCanceledOnTouchOutside(true);
						d.setContentView(view_item);
						btn_ok.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(f_isWifi.isChecked()){
									appTools.changeIsBookWifiDownState(true);
								}
								d.dismiss();
							}
						});
						btn_exit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(f_isWifi.isChecked()){
									appTools.changeIsBookWifiDownState(false);
								}
								loadBookTool.addLoadTask(new BookCaseDownThread(context,appTools,modle));
								d.dismiss();
							}
						});
						d.show();
					}
				});
			}else{
				if(loadBookTool.getBookIdState(modle.book_id) == 2){
					hold.book_pic_iv.setImageResource(R.drawable.down_book_bg2);
					hold.progressBar.setProgress(80);
				}
				if(!rbTools.isBookDowned(modle.book_id)){
					loadBookTool.addLoadTask(new BookCaseDownThread(context,appTools,modle));
				}
			}
		}
		// The view is hidden only after it is fully built, so it still takes its grid slot while
		// dragging.
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	public void setmDragGridView(DragGridView mDragGridView) {
		this.mDragGridView = mDragGridView;
	}
	/**
	 * Moves one entry by adjacent swaps. With [A,B,C,D,E], old 1 and new 4, the swaps (1,2), (2,3)
	 * and (3,4) give [A,C,D,E,B], and the set at 4 rewrites B in place. This does not notify the
	 * grid, while setHideItem does.
	 */
	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		HashMap<String, Object> temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);
	}
	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}
	@Override
	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}
	@Override
	public void getLoadBookState(String bookid, int state, int progress, String bookPic) {
		Log.v("mytag", bookid+"--state:"+state+"--progress"+progress+"--bookpic:"+bookPic);
		changeList(bookid,state,progress,bookPic);
		updateView(bookid,state,progress,bookPic);
	}
	/**
	 * Only the first entry with a matching book_id changes, and nothing changes if none matches.
	 * State 3 sets flag "0", so the next getView treats the book as downloaded; any other state
	 * sets "1". book_pic is replaced in every case.
	 */
	public void changeList(String bookid, int state, int progress, String bookPic){
		for(int i=0;i< list.size();i++){
			BookCaseItemModle modle_c = (BookCaseItemModle) list.get(i).get("ItemModle");
			if(modle_c.book_id.equals(bookid)){
				modle_c.book_pic = bookPic;
				if(state == 3){
					modle_c.book_flag = "0";
				}else{
					modle_c.book_flag = "1";
				}
				break;
			}
		}
	}
	/**
	 * mDragGridView must be non-null. Cells that are not on screen are skipped, and states other
	 * than 1, 2 and 3 change nothing.
	 */
	private void updateView(final String bookid, int state, int progress, String bookPic) {
		View view = mDragGridView.findViewWithTag(bookid);
		if(view != null){
			Holder hold  = (Holder) view.getTag(R.id.tag_drageadapter);
			switch (state) {
			case 1:
				hold.progressBar.setProgress(progress);
				hold.book_pic_iv.setImageResource(R.drawable.down_book_bg1);
				break;
			case 2:
				hold.book_pic_iv.setImageResource(R.drawable.down_book_bg2);
				hold.progressBar.setProgress(80);
				break;
			// Requires a non-null bookPic; an empty one keeps the placeholder. Unlike getView,
			// this tap uses startActivity, so no result comes back under 10012.
			case 3:
				hold.progressBar.setVisibility(View.GONE);
				if(!bookPic.equals("")){
					hold.book_pic_iv.setImageURI(Uri.fromFile(new File(bookPic)));
				}
				hold.book_pic_iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rbTools.upReadTime(bookid,appTools.getTimeString());
						Intent intent = new Intent(context,ReadPage.class);
						intent.putExtra("book_id", bookid);
						context.startActivity(intent);
					}
				});
				break;
			}
		}
	}
	/**
	 * unregisterReceiver throws when the receiver is not registered, so both Exception and Error
	 * are caught and only printed.
	 */
	public void unRegisterService(){
		try{
            context.unregisterReceiver(loadBookReceiver);
        }catch(Exception ex){
            ex.printStackTrace();
        }catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Views of one cell, stored on the cell under tag_drageadapter.
	 */
	class Holder {
		public ImageView book_pic_iv,delIv;
		public TextView book_name_tv;
		public ProgressBar progressBar;
	}
}

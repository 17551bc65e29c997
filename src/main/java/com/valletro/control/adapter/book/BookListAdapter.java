/*
 * Renders book rows that each show a cover, name, description and action button, read from one map
 * per book with keys BookPic, BookName, BookDesc and BookId. Covers are requested from Universal
 * Image Loader only while isfresh is true. The button and the mark icon take their state from
 * ReadBookDBTools records for the current user account, with a file check on disk for flag "0".
 * Tapping the button starts BookDetails or ReadPage, depending on the button's current text.
 */
package com.valletro.control.adapter.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.CommUtils;
import com.valletro.control.tool.ImageUtils;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.common.util.StringUtils;
import com.valletro.view.activity.read.BookDetails;
import com.valletro.view.activity.read.ReadPage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class BookListAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageUtils imageUtils ;
	private ArrayList<Map<String, Object>> list_use_content;
	private Context context;
	/**
	 * The starting values are overwritten in the constructor with the pixel sizes of 100 dp and
	 * 130 dp.
	 */
	private int imagewidth_dp = 300,imageheight_dp = 450;
	private boolean isfresh;
	/**
	 * Holds the image view created most recently; each load listener copies it into its own field
	 * when it is created.
	 */
	private ImageView iv_current;
	/**
	 * A single 0-to-1 alpha fade, set to 500 ms in the constructor, shared by every row.
	 */
	private AlphaAnimation animation = new AlphaAnimation(0, 1);
	private AppContext appTools;
	private ReadBookDBTools dbTools;

	public BookListAdapter(Context context,AppContext appTools,ReadBookDBTools dbTools,ArrayList<Map<String, Object>> list_use_conten){
		this.appTools = appTools;
		this.dbTools = dbTools;
		this.context = context;
		this.list_use_content = list_use_conten;
		this.options = Options.getUserListOptions();
 	    animation.setDuration(500);	
 	    imageUtils = ImageUtils.getInstance();
 	    imagewidth_dp = CommUtils.Dip2Px(context, 100);
 		imageheight_dp = CommUtils.Dip2Px(context, 130);
	}
	/**
	 * When false, getView requests no covers, and rows keep the layout's default image.
	 */
	public void setIsFresh(boolean isfresh){
		this.isfresh = isfresh;
	}
	public void setList(ArrayList<Map<String, Object>> list_use_conten){
		this.list_use_content = list_use_conten;
	}
	@Override
	public int getCount() {
		return list_use_content.size();
	}
	@Override
	public Object getItem(int position) {
		return list_use_content.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> cont = list_use_content.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.w_child_layout, null);
		ImageView child_image = (ImageView) view.findViewById(R.id.child_image);
		// The listener created a few lines below reads iv_current in its field initializer during
		// this same call, so its iv is this row's image view.
		iv_current = child_image;
		child_image.setTag(position);
		ImageView mark_iv = (ImageView) view.findViewById(R.id.mark_iv);
		if (isfresh && cont.get("BookPic")!= null) {
			imageLoader.displayImage((String) cont.get("BookPic"),child_image, options, new ImageLoadingListener() {
				private ImageView iv = iv_current;
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				@Override
				public void onLoadingComplete(final String imageUri, View view,Bitmap loadedImages) {
					// When the load completes, the view is sized through ImageUtils, faded in with
					// the shared animation and tagged "load" under tag_resourscenter.
					imageUtils.setBgImageHeight(context, iv, imagewidth_dp, imageheight_dp, loadedImages);
					iv.startAnimation(animation);
					iv.setTag(R.id.tag_resourscenter, "load");
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
			});
		}
		TextView child_bookName = (TextView)view.findViewById(R.id.child_bookName);
		// A null BookName or BookDesc is shown as an empty string.
		child_bookName.setText(cont.get("BookName")==null?"":(String)cont.get("BookName"));
		TextView child_content = (TextView)view.findViewById(R.id.child_content);
		String content_text = cont.get("BookDesc")==null?"":(String)cont.get("BookDesc");
		content_text = StringUtils.ToSBC(content_text.trim());
		child_content.setText(content_text);
		final TextView child_btn = (TextView)view.findViewById(R.id.child_btn);
		// Runs only when BookId is present and a record exists for this account; otherwise the
		// button and the mark keep their layout defaults.
		if(cont.get("BookId")!=null && dbTools.isHaveBookID(""+cont.get("BookId"), appTools.getUserAccount())){
			// Flag "1" gives "打开" with mark ic_mark_add. Flag "0" checks for <sd
			// card>/KXX/book_download/<BookId>: if it exists, the row gets "打开" with ic_mark_down;
			// if not, the mark is hidden and the record is changed through changeBookFlageTo3, so
			// neither branch matches on the next render. Any other flag leaves the defaults.
			if("1".equals(dbTools.getBookFlag(""+cont.get("BookId"), appTools.getUserAccount()))){
	 	    		child_btn.setText("打开");
	 	    		child_btn.setBackgroundResource(R.drawable.btn_bg_blue);
	 	    		mark_iv.setBackgroundResource(R.drawable.ic_mark_add);
	 	    		mark_iv.setVisibility(View.VISIBLE);
	 	    	}else if("0".equals(dbTools.getBookFlag(""+cont.get("BookId"), appTools.getUserAccount()))){
	 	    		File file = new File(appTools.getSdKardFile().getPath() + "/KXX"+ "/book_download"+"/"+cont.get("BookId"));
	 	    		if(file.exists()){
	 	    			child_btn.setText("打开");
	 	    			child_btn.setBackgroundResource(R.drawable.btn_bg_blue);
	 	    			mark_iv.setBackgroundResource(R.drawable.ic_mark_down);
	 	    			mark_iv.setVisibility(View.VISIBLE);
	 	    		}else{
	 	    			mark_iv.setVisibility(View.GONE);
	 	    			dbTools.changeBookFlageTo3(""+cont.get("BookId"), appTools.getUserAccount());
	 	    		}
	 	    	}
		}
		// The action is chosen by the button's text at click time: "详情" sends BookId under the
		// extra "BookId", while "打开" sends it under "book_id". Any other text does nothing.
		child_btn.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
				if("详情".equals(child_btn.getText())){
					Intent intent = new Intent(context,BookDetails.class);
					intent.putExtra("BookId", ""+cont.get("BookId"));
					context.startActivity(intent);
				}else if("打开".equals(child_btn.getText())){
					Intent intent = new Intent(context,ReadPage.class);
					intent.putExtra("book_id", ""+cont.get("BookId"));
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
	/**
	 * ImageLoader is a shared singleton, so this clears its memory cache for every user of it, not
	 * only for this list.
	 */
	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}
}

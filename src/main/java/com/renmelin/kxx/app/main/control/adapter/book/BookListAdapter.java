/*
 * Binds a list of book maps, read by the keys BookPic, BookName, BookDesc and BookId, to rows
 * built from main_w_child_layout. A cover is fetched through the shared ImageLoader only while
 * isfresh is set, then resized and faded in. The button text and corner mark come from the book's
 * flag in dbTools for the locally stored user, and from whether the book's download folder exists.
 * The click handler reads the button text back to choose between BookDetails and ReadPage. setList
 * only swaps the list reference, so the rows change only after the next redraw or
 * notifyDataSetChanged.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.util.Options;
import com.renmelin.kxx.app.main.view.activities.book.BookDetails;
import com.renmelin.kxx.app.main.view.activities.read.ReadPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class BookListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Both sizes are overwritten in the constructor with 100dp and 130dp converted to pixels, so
	 * these starting values are never used for drawing.
	 */
	private int imagewidth_dp=300;//图片宽度
	private int imageheight_dp=450;//图片高度
	private ReadBookDBTools dbTools;
	private ArrayList<Map<String, Object>> list_use_content;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * One animation object is shared by every row's cover. Its 500 ms duration is set in the
	 * constructor.
	 */
	private AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * 是否刷新
	 */
	private boolean isfresh;
	private ImageUtils imageUtils;
	
	public BookListAdapter(Context context, ReadBookDBTools dbTools,
			ArrayList<Map<String, Object>>  list) {
		super();
		this.dbTools = dbTools;
		this.context = context;
		this.list_use_content= list;
		// 获取用户列表的选项
		this.options = Options.getUserListOptions();
		animation.setDuration(500);
		imageUtils = ImageUtils.getInstance();
		imagewidth_dp = Helper_Phone.dip2px(context, 100);
		imageheight_dp = Helper_Phone.dip2px(context, 130);
	}
	
	/**
	 * While this is false, getView skips the image request entirely, so covers keep the layout's
	 * default image until a later getView runs with it set to true.
	 */
	public void setIsFresh(boolean isfresh){
		this.isfresh = isfresh;
	}
	
	public void setList(ArrayList<Map<String,Object>>list){
		this.list_use_content=list;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> cont = list_use_content.get(position);
		// A new row is inflated on every call and convertView is not used, so no state or listener
		// carries over from an earlier row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.main_w_child_layout, null);
		//书封面
		ImageView child_image = (ImageView) view.findViewById(R.id.child_image);
		
		// The callback below copies this value into its own field when it is built, so it keeps
		// this row's ImageView even after a later getView moves iv_current on.
		iv_current = child_image;
		child_image.setTag(position);
		ImageView mark_iv = (ImageView) view.findViewById(R.id.mark_iv);
		// A missing BookPic or a false isfresh leaves the cover as the layout draws it.
		if(isfresh&&null!=cont.get("BookPic")){
			imageLoader.displayImage((String) cont.get("BookPic"), child_image,
					options,new ImageLoadingListener() {
				private ImageView iv = iv_current;

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap bitmap) {
								// When the bitmap arrives, it is sized to the 100x130dp pixel
								// values, faded in, and tagged "load" under tag_resourscenter.
								imageUtils.setBgImageHeight(context,iv, 
										imagewidth_dp, imageheight_dp, bitmap);
									iv.startAnimation(animation);
									iv.setTag(R.id.tag_resourscenter, "load");
									
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});
		}

		// 书名
		TextView child_bookName = (TextView) view.findViewById(R.id.child_bookName);
		String bookName = (cont.get("BookName") == null ? "" : (String) cont.get("BookName"));
		child_bookName.setText(bookName);
		
		//描述
		TextView child_content = (TextView) view.findViewById(R.id.child_content);
		String contentStr =(cont.get("BookDesc") == null ? "" : (String) cont.get("BookDesc"));
		// The description is trimmed, then passed through ToSBC. A null value becomes an empty
		// string.
		child_content.setText(StringUtils.ToSBC(contentStr.trim()));
		
		//详情
		final TextView child_btn = (TextView) view.findViewById(R.id.child_btn);
		if (cont.get("BookId") != null) {
			// Flags are kept per book id and user id. Books with no entry for this user keep the
			// layout's default button text and mark.
			if(dbTools.isHaveBookID(""+cont.get("BookId"),LocalDataManager.instance.LoadLocalEnUserInfo().id))
			{
				String bookFlag = dbTools.getBookFlag(""+cont.get("BookId"),LocalDataManager.instance.LoadLocalEnUserInfo().id);
				// Flag "1" or "8" shows the 详情 text with the add mark. Any flag other than these
				// and "0" leaves the defaults.
				if(("1".equals(bookFlag))||("8".equals(bookFlag)))      
				{
					child_btn.setText("详情");
					mark_iv.setBackgroundResource(R.drawable.main_ic_mark_add);
					mark_iv.setVisibility(View.VISIBLE);
				}
				else if("0".equals(dbTools.getBookFlag(""+cont.get("BookId"),LocalDataManager.instance.LoadLocalEnUserInfo().id))) {
					// The folder is the SD card path plus BOOK_DOWNLOAD_PATH plus the book id, so
					// book 42 maps to that path ending in "42".
					File bookDir = new File(
							(SdCardUtils.getSdKardFile().getPath()+ KxxApiUtil.BOOK_DOWNLOAD_PATH+ cont.get("BookId")));
					if (bookDir.exists()) {
						child_btn.setText("打开");
						child_btn.setBackgroundResource(R.drawable.main_btn_bg_blue);
						mark_iv.setBackgroundResource(R.drawable.main_ic_mark_down);
						mark_iv.setVisibility(View.VISIBLE);
					} else {
						mark_iv.setVisibility(View.GONE);
						// Flag "0" with no folder on disk hides the mark and rewrites the stored
						// flag through changeBookFlageTo3. The button keeps its default text for
						// this call.
						dbTools.changeBookFlageTo3(""+ cont.get("BookId"),LocalDataManager.instance.LoadLocalEnUserInfo().id);
					}
				}
			}
		}
		// The text set above decides the action at click time. Any text other than 详情 or 打开 makes
		// the click do nothing.
		child_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("详情".equals(child_btn.getText())) {
					Intent intent = new Intent(context, BookDetails.class);
					intent.putExtra("BookId", ""+ cont.get("BookId"));
					context.startActivity(intent);
				} else if ("打开".equals(child_btn.getText())) {
					Intent intent = new Intent(context, ReadPage.class);
					// ReadPage receives the id under "book_id", while BookDetails receives it
					// under "BookId".
					intent.putExtra("book_id",""+cont.get("BookId"));
					context.startActivity(intent);
				} 
			}
		});
		return view;
	}
	protected ImageView iv_current ;
		
}

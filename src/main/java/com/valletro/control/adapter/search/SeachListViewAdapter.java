/*
 * Turns a list of search-result maps into Android list rows, choosing a book row or an article row
 * from each map's "type" value. getView reads the map's string values and checks the local book
 * database and download folder for the current account to pick button labels and marks. It then
 * wires handlers that start reading, detail, image or article screens. Adding or removing a
 * favourite is handed to the SearchBookInte callback given at construction, together with the
 * button. updataData swaps the whole list and asks the list to redraw.
 */
package com.valletro.control.adapter.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.CommUtils;
import com.valletro.control.tool.ImageUtils;
import com.valletro.common.ui.activity.BigBitmapPage;
import com.valletro.view.activity.read.BookDetails;
import com.valletro.view.activity.read.KnowledgePointDetails;
import com.valletro.view.activity.read.OnWebViewImageListener;
import com.valletro.view.activity.read.ReadPage;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SeachListViewAdapter extends BaseAdapter {
	/**
	 * Each map holds one result under string keys such as "type", "bookid", "bookname",
	 * "articleid" and "articleTitle"; text values are cast to String and the cover under "bookPic"
	 * is cast to Bitmap.
	 */
	private ArrayList<Map<String, Object>> allSelectReturnMessage;
	/**
	 * 上下文
	 */
	private Context context;
	private ReadBookDBTools dbTools;
	private AppContext appTools;
	private SearchBookInte searchBookInte;

	/**
	 * The list is stored as given, so later changes the caller makes to it show up on the next
	 * redraw.
	 */
	public SeachListViewAdapter(Context context,SearchBookInte searchBookInte, AppContext appTools,
			ReadBookDBTools dbTools,
			ArrayList<Map<String, Object>> allSelectReturnMessag) {
		this.context = context;
		this.searchBookInte = searchBookInte;
		this.appTools = appTools;
		this.dbTools = dbTools;
		this.allSelectReturnMessage = allSelectReturnMessag;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the list asks getCount and
	 * getView again; passing null makes the next getCount throw.
	 */
	public void updataData(ArrayList<Map<String, Object>> allSelectReturnMessag) {
		this.allSelectReturnMessage = allSelectReturnMessag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allSelectReturnMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return allSelectReturnMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception or Error while binding is printed and swallowed; the row then shows
		// whatever view was last assigned, which may be a partly filled layout or the empty View.
		try {
			// The passed-in view is not used and every row is built anew; a map without "type"
			// leaves this empty View as the row.
			convertView = new View(context);
			final Map<String, Object> content_item = allSelectReturnMessage
					.get(position);
			if (content_item.containsKey("type")) {
				// A missing type counts as 0; a non-numeric string throws here and the row stays
				// the empty View, as does any other number, e.g. "3".
				int type = Integer.valueOf((content_item.get("type") == null ? "0"
						: (String) content_item.get("type")));
				if (type == 0) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.w_child_layout, null);
					final TextView child_bookName = (TextView) convertView
							.findViewById(R.id.child_bookName);
					TextView child_content = (TextView) convertView
							.findViewById(R.id.child_content);

					final TextView child_btn = (TextView) convertView
							.findViewById(R.id.child_btn);
					ImageView child_image = (ImageView) convertView.findViewById(R.id.child_image);
					ImageView mark_iv = (ImageView) convertView.findViewById(R.id.mark_iv);
					if (content_item.get("bookPic") != null) {
						ImageUtils.getInstance().setBgImageHeight(context, child_image, CommUtils.Dip2Px(context, 130), (Bitmap)content_item.get("bookPic"), false);
					} else {
						ImageUtils.getInstance().setBgImageHeight(context, child_image, CommUtils.Dip2Px(context, 130), R.drawable.book_text, false);
					}
					child_bookName.setText(Html.fromHtml(content_item.get("bookname") == null ? "未获取到书名"
							: (String) content_item.get("bookname")));
					child_content.setText(Html.fromHtml(content_item.get("bookDesc") == null ? "未获取到简介"
							: (String) content_item.get("bookDesc")));
					// The book's state comes from its stored flag for this account: "1" shows "打开"
					// (open) with the add mark, "0" depends on whether the downloaded file exists,
					// and books not in the database keep the layout's own label.
					if (content_item.get("bookid") != null && dbTools.isHaveBookID((String) content_item.get("bookid"), appTools.getUserAccount())){
						if ("1".equals(dbTools.getBookFlag((String) content_item.get("bookid"), appTools.getUserAccount()))) {
							child_btn.setText("打开");
							child_btn.setBackgroundResource(R.drawable.btn_bg_blue);
							mark_iv.setBackgroundResource(R.drawable.ic_mark_add);
							mark_iv.setVisibility(View.VISIBLE);
						} else if ("0".equals(dbTools.getBookFlag((String) content_item.get("bookid"), appTools.getUserAccount()))){
							// For book id "42" this checks the SD card path followed by
							// /KXX/book_download/42.
							File os = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + (String) content_item.get("bookid"));
							if (os.exists()) {
								child_btn.setText("打开");
								child_btn.setBackgroundResource(R.drawable.btn_bg_blue);
								mark_iv.setBackgroundResource(R.drawable.ic_mark_down);
								mark_iv.setVisibility(View.VISIBLE);
							} else {
								mark_iv.setVisibility(View.GONE);
								// With the file gone the flag becomes 3; on later binds neither
								// flag branch matches and the row keeps the layout's default
								// label.
								dbTools.changeBookFlageTo3((String) content_item.get("bookid"), appTools.getUserAccount());//将图书的标记设为3
							}
						}
					}
					// The action follows the label at click time: "详情" opens BookDetails with
					// extra "BookId", "打开" opens ReadPage with "book_id", and any other label does
					// nothing.
					child_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ("详情".equals(child_btn.getText())) {
								Intent intent = new Intent(context, BookDetails.class);
								intent.putExtra("BookId", (String) content_item.get("bookid"));
								context.startActivity(intent);
							} else if ("打开".equals(child_btn.getText())){
								Intent intent = new Intent(context, ReadPage.class);
								intent.putExtra("book_id", (String) content_item.get("bookid"));
								context.startActivity(intent);
							}
						}
					});
				} else if (type == 1 || type == 2) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.w_seach_list_page, null);
					convertView.setFocusable(true);
					convertView.setFocusableInTouchMode(true);

					final TextView child_btn = (TextView) convertView
							.findViewById(R.id.btn);
					child_btn.setBackgroundResource(R.drawable.btn_bg_blue);
					TextView book_name = (TextView) convertView
							.findViewById(R.id.book_name);
					// When missing, the title falls back to a placeholder message and the id to
					// "0", which is what the favourite lookup below uses.
					final String articleTitle ,ArticleId;

					articleTitle = content_item.get("articleTitle") == null ? "未获取到文章"
							: (String) content_item.get("articleTitle");
					ArticleId = content_item.get("articleid") == null ? "0"
							: (String) content_item.get("articleid");
					book_name.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									BookDetails.class);
							intent.putExtra(
									"BookId",
									content_item.get("bookid") == null ? "0"
											: (String) content_item
													.get("bookid"));
							context.startActivity(intent);
						}
					});
					String path = "file://" + appTools.getSdKardFile().getPath()
							+ "/KXX/book_download";

					WebView content = (WebView) convertView
							.findViewById(R.id.content);
					
					content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					//如果访问的页面中有JavaScript,则webview必须设置支持JavaScript
					content.getSettings().setJavaScriptEnabled(true);
					// 注入对象
					content.addJavascriptInterface(
							new OnWebViewImageListener() {
								// Page scripts reach this object as mWebViewImageListener; a null
								// URL is ignored, otherwise BigBitmapPage opens with the URL under
								// "image_url".
								@Override
								public void onImageClick(String bigImageUrl) {
									if (bigImageUrl != null) {
										Intent intent = new Intent(
												context,
												BigBitmapPage.class);
										intent.putExtra("image_url",
												bigImageUrl);
										context.startActivity(intent);
									}
								}
							}, "mWebViewImageListener");
					// The HTML shown is the articleTitle value itself, with the picture marker
					// rewritten.
					String text_4_body = articleTitle;
					text_4_body = text_4_body.replaceAll("ClientGetPicPath",
							path);
					
					content.loadDataWithBaseURL(
							null,
							text_4_body,
							"text/html", "utf-8", null);
					// 抬起手指时打开文章详情
					content.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Every finger lift, including the end of a scroll, opens
							// KnowledgePointDetails with the row's ids and names, missing ones
							// sent as "0", plus articleType 1.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								final String ArticleId = content_item.get("articleid") == null ? "0"
										:(String) content_item.get("articleid");
								final String book_id = content_item.get("bookid") == null ? "0"
										:(String) content_item.get("bookid");
								String book_name = content_item.get("bookname") == null ? "0"
										:(String) content_item.get("bookname");
								String type_name = content_item.get("typename") == null ? "0"
										:(String) content_item.get("typename");
								String articleTitle = content_item.get("articleTitle") == null ? "0"
										:(String) content_item.get("articleTitle");
								String status = content_item.get("status") == null ? "0"
										:(String) content_item.get("status");
								
								Intent intent = new Intent(context,
										KnowledgePointDetails.class);
								intent.putExtra("pointDetailsId", ArticleId);
								intent.putExtra("book_id", book_id);
								intent.putExtra("book_name", book_name);
								intent.putExtra("type_name", type_name);
								intent.putExtra("articleTitle", articleTitle);
								intent.putExtra("status", status);
								intent.putExtra("articleType", 1);
								context.startActivity(intent);
							
							}
							// Returning false leaves the touch to the WebView, so scrolling and
							// script clicks still work alongside the navigation above.
							return false;
						}
						 
					});

					book_name
							.setText(Html
									.fromHtml(content_item.get("bookname") == null ? "未获取到书名"
											: (String) content_item
													.get("bookname")));
					
					// status must parse as an integer; a non-numeric value throws and the row
					// falls to the catch handler.
					int status = Integer.valueOf((content_item.get("status") == null ? "0"
							: (String) content_item.get("status"))).intValue();
					// The label shows whether this account already has the article stored locally.
					if (status == 0) {
						// 判断本地数据库中是否有该文章
						if (dbTools.isHaveArticle(appTools.getUserAccount(),
								ArticleId)) {
							child_btn.setText("取消收藏");
						} else {
							child_btn.setText("添加收藏");
						}
					} else {
						if (dbTools.isHaveArticle(appTools.getUserAccount(),
								ArticleId)) {
							child_btn.setText("取消收藏");
						} else {
							child_btn.setText("添加收藏");
						}
					}

					// The label decides the request: "取消收藏" sends collect "1", "添加收藏" sends "0";
					// the button and row map are passed along to the callback.
					child_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							String articleId = content_item.get("articleid") == null ? "0"
									: (String) content_item.get("articleid");
							String book_id = content_item.get("bookid") == null ? "0"
									: (String) content_item.get("bookid");
							String book_name = content_item.get("bookname") == null ? "0"
									: (String) content_item.get("bookname");
							String type_id = content_item.get("typename") == null ? "0"
									: (String) content_item.get("typename");
							String articleTitle = content_item.get("articleTitle") == null ? "0"
									: (String) content_item.get("articleTitle");

							if ("取消收藏".equals(child_btn.getText())) {
								searchBookInte.Search_CollectArticle_V2(
										appTools.getUserAccount(), articleId,
										"1", book_id, book_name, type_id,
										child_btn, articleTitle, content_item);
							} else if ("添加收藏".equals(child_btn.getText())) {
								searchBookInte.Search_CollectArticle_V2(
										appTools.getUserAccount(), articleId,
										"0", book_id, book_name, type_id,
										child_btn, articleTitle, content_item);
							}
						}
					});

				}
			}

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


}

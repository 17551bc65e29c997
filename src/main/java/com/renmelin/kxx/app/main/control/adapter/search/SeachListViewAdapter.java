/*
 * Builds search-result rows from a list of maps, choosing a layout per item by its "type" value: 0
 * gives a book row, 1 or 2 an article row. Book rows load a cover through the shared ImageLoader
 * and label their button from the local book table and the download folder. Article rows show HTML
 * in a WebView, open an image viewer through a JavaScript bridge, and open detail pages on touch.
 * Every lookup uses the current user's id from LocalDataManager, and updataData swaps the whole
 * list between draws.
 */
package com.renmelin.kxx.app.main.control.adapter.search;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.valletro.common.ui.activity.BigBitmapPage;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.listener.OnWebViewImageListener;
import com.renmelin.kxx.app.main.control.util.Options;
import com.renmelin.kxx.app.main.view.activities.book.BookDetails;
import com.renmelin.kxx.app.main.view.activities.read.KnowledgePointDetails;
import com.renmelin.kxx.app.main.view.activities.read.ReadPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SeachListViewAdapter extends BaseAdapter {

	/**
	 * Each map holds one result; the keys read are type, bookPic, bookname, bookDesc, bookid,
	 * articleTitle, articleid, typename and status, with type, bookid and articleid cast to
	 * Integer and status to Boolean.
	 */
	private ArrayList<Map<String, Object>> allSelectReturnMessage;
	private Activity context;
	private ReadBookDBTools dbTools;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SeachListViewAdapter(Activity context, ReadBookDBTools dbTools,
			ArrayList<Map<String, Object>> allSelectReturnMessag) {
		this.context = context;
		this.dbTools = dbTools;
		this.allSelectReturnMessage = allSelectReturnMessag;
		// Display options are fetched once here and reused for every cover request.
		options = Options.getUserListOptions();// 图像配置
	}

	/**
	 * Only replaces the list reference; it does not call notifyDataSetChanged, so the caller must
	 * do that for the rows to redraw.
	 */
	public void updataData(
			ArrayList<Map<String, Object>> allSelectReturnMessag) {
		this.allSelectReturnMessage = allSelectReturnMessag;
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
		// The id is the position, so ids are not stable when the list is replaced.
		return position;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// The recycled view is never reused: each call inflates a fresh layout, and this blank
			// View is what gets returned for items with no "type" key or a type other than 0, 1 or
			// 2.
			convertView = new View(context);
			final Map<String, Object> content_item=allSelectReturnMessage.get(position);
			/**
			 * 
			 * 有通过Type判断displaye属于哪个item
			 */
			if (content_item.containsKey("type")) {//所有的item都有type;books,包含type：0，书的type==0
				// A non-Integer type throws ClassCastException, which the catch at the end
				// swallows, so the row falls back to the blank View.
				int type = (Integer) content_item.get("type");// 0：书名 1：展开的内容，2：文章
				// 书的item

				if (type == 0) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.main_w_child_layout, null);
					TextView child_bookName = (TextView) convertView
							.findViewById(R.id.child_bookName);
					TextView child_content = (TextView) convertView
							.findViewById(R.id.child_content);
					TextView child_btn = (TextView) convertView
							.findViewById(R.id.child_btn);
					// Assigned to the shared field rather than a local, so its value changes with
					// every call to getView.
					child_image = (ImageView) convertView
							.findViewById(R.id.child_image);
					ImageView mark_iv = (ImageView) convertView
							.findViewById(R.id.mark_iv);
					// A null cover URL skips the network load and uses the bundled drawable, sized
					// with the same 130dp height as loaded covers.
					if ((String) content_item.get("bookPic") != null) {
						imageLoader.displayImage((String) content_item.get("bookPic"),
								child_image, options,
								new ImageLoadingListener() {
									// Copies the shared field when the listener is created,
									// because loading finishes later, after other getView calls
									// may have overwritten child_image; without the copy the
									// bitmap would be sized into another row's view.
									private ImageView iv = child_image;

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// Sizing runs only after a successful load; failed or
										// cancelled loads leave the view as the loader's options
										// set it.
										ImageUtils.getInstance()
												.setBgImageHeight(
														context,
														iv,
														Helper_Phone.dip2px(
																context, 130),
														loadedImage, false);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
					} else {
						ImageUtils.getInstance().setBgImageHeight(context,
								child_image,
								Helper_Phone.dip2px(context, 130),
								R.drawable.main_book_text, false);
					}

					/**
					 * 为各控件传值
					 */

					child_bookName.setText(Html.fromHtml((String) content_item
							.get("bookname") == null ? "未获取到书名"
							: (String) content_item.get("bookname")));
					// Html.fromHtml renders any markup in the name or description; a missing value
					// falls back to a placeholder string.
					child_content.setText(Html.fromHtml((String) content_item
							.get("bookDesc") == null ? "未获取到简介"
							: (String) content_item.get("bookDesc")));

					/**
					 * 初始化自测的BTN状态
					 */
					if (content_item.get("bookid") != null) {
						// The id is turned into a string for the lookup, for example bookid 42
						// becomes "42", and it is checked together with the current user id.
						if (dbTools.isHaveBookID(
								"" + (Integer) content_item.get("bookid"),
								LocalDataManager.instance.LoadLocalEnUserInfo().id)) {
							// 必须判断是否为有效的书
							// 本地书

							// 修改mark图标，和buttontxt的值
							if ("1".equals(dbTools.getBookFlag(
									""
											+ (Integer) content_item.get("bookid"),
											LocalDataManager.instance.LoadLocalEnUserInfo().id))) {
								child_btn.setText("打开");
								child_btn.setBackgroundResource(R.drawable.main_btn_bg_blue);
								mark_iv.setBackgroundResource(R.drawable.main_ic_mark_add);
								mark_iv.setVisibility(View.VISIBLE);
							} else if ("0".equals(dbTools.getBookFlag(""
									+ (Integer) content_item.get("bookid"),
									LocalDataManager.instance.LoadLocalEnUserInfo().id))) {
								// A flag of "0" counts as openable only if the folder built from
								// the SD card path, BOOK_DOWNLOAD_PATH and the id (for example
								// ending in 42) exists.
								if (new File(SdCardUtils.getSdKardFile().getPath()
										+ KxxApiUtil.BOOK_DOWNLOAD_PATH + (Integer) 
										content_item.get("bookid")).exists()) {
									child_btn.setText("打开");
									child_btn.setBackgroundResource(R.drawable.main_btn_bg_blue);
									mark_iv.setBackgroundResource(R.drawable.main_ic_mark_down);
									mark_iv.setVisibility(View.VISIBLE);
								} else {
									mark_iv.setVisibility(View.GONE);
									// When the flag is "0" but the folder is gone, the mark is
									// hidden and the stored flag is changed to 3, so later calls
									// skip both branches and the label stays as the layout set it.
									dbTools.changeBookFlageTo3(
											""
													+ (Integer) content_item.get("bookid"),
											LocalDataManager.instance
													.LoadLocalEnUserInfo().id);
								}

							}
						}
					}

					child_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The action depends on the label set above: "详情" opens the book
							// detail page and "打开" opens the reader, each passing the id as a
							// string under a different extra key.
							if ("详情".equals(child_btn.getText())) {// 要下载的书， 跳转书的详情页
								Intent intent = new Intent(context,
										BookDetails.class);
								intent.putExtra(
										"BookId",
										""
												+ ((Integer) content_item
														.get("bookid")).intValue());
								context.startActivity(intent);
							} else if ("打开".equals(child_btn.getText())) {// 本地书，跳转阅读书
								Intent intent = new Intent(context,
										ReadPage.class);
								intent.putExtra(
										"book_id",
										""
												+ ((Integer) content_item
														.get("bookid")).intValue());
								context.startActivity(intent);
							}
						}
					});

				} else if (type == 1 || type == 2) {

					convertView = LayoutInflater.from(context).inflate(
							R.layout.main_w_seach_list_page, null);
					convertView.setFocusable(true);
					convertView.setFocusableInTouchMode(true);
					final TextView child_btn = (TextView) convertView
							.findViewById(R.id.btn);
					child_btn
							.setBackgroundResource(R.drawable.main_btn_bg_blue);
					TextView book_name = (TextView) convertView
							.findViewById(R.id.book_name);
					/**
					 * 文章内容
					 */
					final String ArticleId;
					// These two values are taken once per row; ArticleId becomes "0" when
					// articleid is missing and is the key for the favourite lookup below.
					final String articleTitle;
					if (content_item.get("articleTitle") == null) {
						articleTitle = "未获取到文章";
					} else {
						articleTitle = (String) content_item
								.get("articleTitle");
					}
					if (content_item.get("articleid") == null) {
						ArticleId = "0";
					} else {
						ArticleId = ""
								+ (Integer) content_item.get("articleid");
					}
					book_name
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tapping the book name opens the book detail page, sending
									// "0" when the item has no bookid.
									Intent intent = new Intent(context,
											BookDetails.class);
									intent.putExtra(
											"BookId",
											(content_item.get("bookid") == null ? "0"
													: ""
															+ (Integer) content_item
																	.get("bookid")));
									context.startActivity(intent);
								}
							});

					// TODO 对标题和author的空指针向的梳理
					/**
					 * webview的声明和使用
					 * 
					 */
					String head_body = "file://"
							+ SdCardUtils.getSdKardFile().getPath()
							+ KxxApiUtil.BOOK_IMAGE_PATH;

					WebView content = (WebView) convertView
							.findViewById(R.id.content);
					content.getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					// JavaScript is enabled so that scripts in the loaded HTML can reach the
					// bridge registered next under the name mWebViewImageListener.
					content.getSettings().setJavaScriptEnabled(true);
					// 添加js交互接口类，并起别名 mWebViewImageListener
					content.addJavascriptInterface(new OnWebViewImageListener(
							) {

						@Override
						public void onImageClick(String bigImageUrl) {
							// A null URL from the page is ignored, so no viewer opens.
							if (bigImageUrl != null) {
								Intent intent = new Intent(context,
										BigBitmapPage.class);
								intent.putExtra("image_url", bigImageUrl);
								context.startActivity(intent);
							}
						}

					}, "mWebViewImageListener");

					String text_4_body = articleTitle.replaceAll(
							"ClientGetPicPath", head_body);
					content.loadDataWithBaseURL(null, text_4_body, "text/html",
							"utf-8", null);
					/**
					 * 重写touch事件，实现扩大点击范围
					 */

					content.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Only ACTION_UP starts the detail page, and returning false lets the
							// WebView still handle the touch for scrolling and image taps. Each
							// missing field is sent as the string "0".
							if (event.getAction() == MotionEvent.ACTION_UP) {
								String ArticleId;
								if (content_item.get("articleid") == null) {
									ArticleId = "0";
								} else {
									ArticleId = ""
											+ (Integer) content_item
													.get("articleid");
								}
								String book_id;
								if (content_item.get("bookid") == null) {
									book_id = "0";
								} else {
									book_id = ""
											+ (Integer) content_item
													.get("bookid");
								}
								String book_name;
								if (content_item.get("bookname") == null) {
									book_name = "0";
								} else {
									book_name = (String) content_item
											.get("bookname");
								}
								String type_name;
								if (content_item.get("typename") == null) {
									type_name = "0";
								} else {
									type_name = (String) content_item
											.get("typename");
								}
								String articleTitle;
								if (content_item.get("articleTitle") == null) {
									articleTitle = "0";
								} else {
									articleTitle = (String) content_item
											.get("articleTitle");
								}

								String status;
								// The status extra is inverted: a true status is sent as "0" and
								// false as "1". A missing status throws here, outside getView's
								// try block.
								if ((Boolean) content_item.get("status")) {
									status = "0";
								} else {
									status = "1";
								}

								Intent intent = new Intent(context,
										KnowledgePointDetails.class);
								intent.putExtra("pointDetailsId", ArticleId);
								intent.putExtra("book_id", book_id);
								intent.putExtra("book_name", book_name);
								intent.putExtra("type_name", type_name);
								intent.putExtra("articleTitle", articleTitle);
								intent.putExtra("status", status);
								intent.putExtra("cominType", 1);
								// 0为精选；1为自测
								if (type == 1) {
									intent.putExtra("articleType", 0);
								} else {
									intent.putExtra("articleType", 1);
								}
								context.startActivity(intent);
							}
							return false;
						}
					});

					book_name.setText(Html.fromHtml((String) content_item
							.get("bookname") == null ? "未获取到书名"
							: (String) content_item.get("bookname")));

					boolean status1;

					// status1 is the inverse of status; both branches then label the button from
					// whether the current user has this ArticleId stored.
					if ((Boolean) content_item.get("status")) {
						status1 = false;
					} else {
						status1 = true;
					}

					if (status1) {
						if (dbTools.isHaveArticle(
								LocalDataManager.instance
										.LoadLocalEnUserInfo().id, ArticleId)) {
							child_btn.setText("取消收藏");
						} else {
							child_btn.setText("添加收藏");
						}
					} else {
						// 此处ADAPTER层不需要区别书和自测
						if (dbTools.isHaveArticle(
								LocalDataManager.instance
										.LoadLocalEnUserInfo().id, ArticleId)) {
							child_btn.setText("取消收藏");
						} else {
							child_btn.setText("添加收藏");
						}
					}

					child_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final String ArticleId;
							final String BookID;
							final String bookname;
							final String typename;
							final String articleTitle;

							if (content_item.get("articleid") != null) {
								ArticleId = String.valueOf(content_item
										.get("articleid"));
							}
							if (content_item.get("bookid") != null) {
								BookID = String.valueOf(content_item.get("bookid"));
							}
							if (content_item.get("bookname") != null) {
								bookname = (String) content_item.get("bookname");
							}
							if (content_item.get("typename") != null) {
								typename = (String) content_item
										.get("typename");
							}
							if (content_item.get("articleTitle") != null) {
								articleTitle = (String) content_item
										.get("articleTitle");
							}

							if ("取消收藏".equals(child_btn.getText())) {
								// TODO 添加取消收藏的接口
							} else if ("添加收藏".equals(child_btn.getText())) {
								// TODO 添加收藏文章的接口
							} else {

							}

						}
					});

				}
			}
		} catch (Exception e) {
			// Any failure while binding is only logged, and the row returns whatever convertView
			// held at that moment: the blank View or a partly filled layout.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Shared by all book rows and rewritten on each book row bind; only the copy captured in a
	 * listener is tied to a single row.
	 */
	private ImageView child_image;
}

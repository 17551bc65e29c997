/*
 * Shows two paged feeds in one XListView and switches between them with two bottom tabs: a study
 * circle (type 0) and a classmate circle (type 1). Each page request is a DES-encrypted JSON body
 * posted through HttpClientTool. The response callback stores the JSON array through
 * CircleSqliteMethod, rereads the whole cached list into allCircleAuthorityList, and downloads any
 * picture whose local file is missing. The inner AuthorityAdapter reads that shared field on every
 * call, so the screen changes content when the field is replaced and the adapter is notified.
 * adapterType and startId decide which endpoint and page each request, click and response handler
 * uses.
 */
package com.valletro.view.activity.happycircle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.HttpClientTool;
import com.valletro.view.activity.read.BookDetails;
import com.valletro.view.custom.RoundCornerImageView;
import com.valletro.view.custom.XListView;
import com.renmelin.kxx.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

public class HappyCircleMain extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AppConstans {

	private ImageView top_back;
	private TextView down_tv_1, down_tv_2;
	private XListView list_view;
	private AppContext appTools;
	private Handler mHandler;
	private LayoutInflater layoutInflater;
	/**
	 * Holds the open tab's rows and is read by AuthorityAdapter and the click listener. Tab
	 * switches, onResume, onRefresh and the response handler reassign the field rather than add to
	 * the list.
	 */
	private List<CircleAuthorityBean> allCircleAuthorityList;
	/**
	 * Created in onResume and onRefresh, not in onCreate, so every notifyDataSetChanged call
	 * relies on onResume having run first.
	 */
	private AuthorityAdapter allAuthorityAdapter;
	// 0学习圈 , 1同学圈
	private int adapterType = 0;
	// 记录页数
	private int startId = 0;
	/**
	 * One client serves both feeds. The integer passed to sendPostMethod (1 for study, 2 for
	 * classmate) comes back as messageWhat, which tells the listener which response it is
	 * handling.
	 */
	private HttpClientTool httpTools;
	private CircleSqliteMethod csMethod;
	/**
	 * Cache folder on external storage, created by createFiledir.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()
			+ "/KXX/Circle/";
	/**
	 * First visible row and its pixel offset. The scroll listener saves them and onResume
	 * reapplies them with setSelectionFromTop, so the list keeps its place after a detail screen
	 * closes.
	 */
	private int position, top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_circle);
		// Sets up the cache directory and the HTTP listener before the views. No request is sent
		// here; the first one goes out from onResume.
		createFiledir();
		initHttpContent();
		initContents();
	}

	private void initContents() {
		layoutInflater = LayoutInflater.from(this);
		csMethod = new CircleSqliteMethod(this);
		appTools = (AppContext) this.getApplication();
		mHandler = new Handler();
		allCircleAuthorityList = new ArrayList<CircleAuthorityBean>();

		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		down_tv_1 = (TextView) findViewById(R.id.down_tv_1);
		down_tv_1.setOnClickListener(this);
		down_tv_2 = (TextView) findViewById(R.id.down_tv_2);
		down_tv_2.setOnClickListener(this);
		list_view = (XListView) findViewById(R.id.list_view);
		list_view.setPullLoadEnable(true);
		list_view.setXListViewListener(this);

		// Only shows a warning; the list still loads whatever rows are already cached.
		if (!appTools.isNetworkConnected()) {
			appTools.showToast(HappyCircleMain.this, "连接网络失败，请检查网络设置");
		}
		// Opens a detail screen only when the row belongs to the open tab: ctype "0" rows in the
		// study tab and ctype "1" rows in the classmate tab. Other rows do nothing.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 学习圈
				if (adapterType == 0) {
					// 位置0是列表头
					if (position > 0 && allCircleAuthorityList != null
							&& allCircleAuthorityList.size() >= position) {
						// XListView puts its header at position 0, so the data index is position -
						// 1. For example, position 3 needs at least 3 rows and reads index 2; the
						// footer, at size + 1, fails the size check.
						CircleAuthorityBean modle = allCircleAuthorityList
								.get(position - 1);
						if (modle.getCtype().equals("0")) {
							final String send_id = modle.getId();
							Intent intent = new Intent(HappyCircleMain.this,
									AuthorityMessageDetailsV2.class);
							intent.putExtra("id", "" + send_id);
							// The "" + prefix turns a null screenshot into the text "null" rather
							// than a missing extra.
							intent.putExtra("videoscreen",
									"" + modle.getVideoscreen());
							startActivity(intent);
						}
					}
				}

				// 同学圈
				if (adapterType == 1) {
					if (position > 0 && allCircleAuthorityList != null
							&& allCircleAuthorityList.size() >= position) {
						CircleAuthorityBean modle = allCircleAuthorityList
								.get(position - 1);
						if (modle.getCtype().equals("1")) {
							final String send_id = modle.getId();
							Intent intent = new Intent(HappyCircleMain.this,
									CircleStudentDetail.class);
							// Book id and name are put without a null check. isgood and the two
							// picture URLs are added only when non-null, so for a null value the
							// receiver finds no extra.
							intent.putExtra("bookId", modle.getBookId());
							intent.putExtra("bookName", modle.getBookName());
							intent.putExtra("id", "" + send_id);
							if (modle.getIsgood() != null) {
								intent.putExtra("isgood", modle.getIsgood());
							}
							if (modle.getPic1() != null) {
								intent.putExtra("pic1", modle.getPic1());
							}
							if (modle.getPic2() != null) {
								intent.putExtra("pic2", modle.getPic2());
							}
							startActivity(intent);
						}
					}
				}

			}
		});
		// Pages by scrolling: when scrolling comes to rest (state 0, idle) with the last item
		// visible, the next page of the open tab is requested.
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 加载 学习圈
				if (adapterType == 0) {
					if (scrollState == 0) {
						if (list_view.getLastVisiblePosition() == view.getCount() - 1) {
							// 处理ListView滚动到底部的时事件
							System.out.println("现在是底部");
							// Each idle stop at the bottom advances one page. The new rows appear
							// only when the response handler rereads the database.
							startId += 1;
							System.out.println("startId:" + startId);
							httpStudyCoop();
						}
					}
				}
				// 加载 同学圈
				if (adapterType == 1) {
					if (scrollState == 0) {
						if (list_view.getLastVisiblePosition() == view.getCount() - 1) {
							// 处理ListView滚动到底部的时事件
							System.out.println("现在是底部");
							startId += 1;
							System.out.println("startId:" + startId);
							httpStudentCir();
						}
					}
				}

				// Runs on every scroll-state change, so the saved position is the latest one
				// before the activity is left.
				position = list_view.getFirstVisiblePosition();
				View v = list_view.getChildAt(0);
				top = (v == null) ? 0 : v.getTop();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.top_back:
			finish();
			break;
		// 学习圈
		case R.id.down_tv_1:
			// The shared list is emptied and replaced by the other feed's cached rows before the
			// adapter is notified. No request is sent here; new data comes through refresh or
			// paging.
			adapterType = 0;
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getAllAuthorityMessage();
			allAuthorityAdapter.notifyDataSetChanged();

			down_tv_1.setBackgroundResource(R.drawable.f_choose);
			down_tv_1.setTextColor(Color.parseColor("#1A89E0"));
			down_tv_2.setBackgroundColor(0);
			down_tv_2.setTextColor(Color.parseColor("#FFFFFF"));
			// The chained assignment resets position, top and startId to 0, so the new tab starts
			// from the first page at the top of the list.
			position = top = startId = 0;
			list_view.setSelectionFromTop(position, top);
			break;

		// 同学圈
		case R.id.down_tv_2:
			adapterType = 1;
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getAllStudentMessage();
			allAuthorityAdapter.notifyDataSetChanged();
			down_tv_2.setBackgroundResource(R.drawable.f_choose);
			down_tv_2.setTextColor(Color.parseColor("#1A89E0"));
			down_tv_1.setBackgroundColor(0);
			down_tv_1.setTextColor(Color.parseColor("#FFFFFF"));
			position = top = startId = 0;
			list_view.setSelectionFromTop(position, top);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the open tab's feed and shows its cached rows through a fresh adapter. startId
		// is not reset here, so the request uses the current page number.
		if (adapterType == 0) {
			httpStudyCoop();
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getAllAuthorityMessage();
			allAuthorityAdapter = new AuthorityAdapter();
			list_view.setAdapter(allAuthorityAdapter);
			allAuthorityAdapter.notifyDataSetChanged();
		}
		if (adapterType == 1) {
			httpStudentCir();
			allCircleAuthorityList.clear();
			allCircleAuthorityList = csMethod.getAllStudentMessage();
			allAuthorityAdapter = new AuthorityAdapter();
			list_view.setAdapter(allAuthorityAdapter);
			allAuthorityAdapter.notifyDataSetChanged();
		}
		// Restores the spot saved by the scroll listener, or the top after a tab switch.
		list_view.setSelectionFromTop(position, top);
	}

	private void initHttpContent() {
		httpTools = new HttpClientTool();
		httpTools.setHttpRequestListener(new HttpClientTool.HttpRequestListener() {
			@Override
			public void requestSuccess(int messageWhat,
					ByteArrayInputStream responseBodyAsStreame,
					String successMessage) {
				AppContext.sysLogMessage("PersonalCenter messageWhat",
						"" + messageWhat);
				// 1 is the study feed and 2 is the classmate feed, matching the codes passed in
				// httpStudyCoop and httpStudentCir.
				switch (messageWhat) {
				// 学习圈
				case 1:
					try {
						// Drops a response if the user has switched tabs since the request, so one
						// feed's rows never replace the other's list.
						if (adapterType == 0) {
							AppContext.sysLogMessage("PersonalCenter",
									"1successMessage:" + successMessage);
							// The body must be a JSON array. Anything else throws, and the catch
							// only refreshes the adapter with the list it already had.
							JSONArray message = new JSONArray(successMessage);
							// 数据库保存学习圈精选资讯
							csMethod.addAuthorityMessage(message);

							// Rereads the whole cached study list, not just the new page, so the
							// adapter shows every stored row.
							allCircleAuthorityList = csMethod
									.getAllAuthorityMessage();

							// 检测文件是否存在,本地文件不存在，则将文件从网上拉下来
							for (final CircleAuthorityBean cab : allCircleAuthorityList) {
								// For each row with both a remote avatar URL and a local path, the
								// picture is fetched only when the local file is missing. getView
								// later decodes it from that local path.
								if (cab.getUserPhoto() != null
										&& cab.getAddruserphoto() != null) {
									File file = new File(
											cab.getAddruserphoto());

									if (!file.exists()) {
										AppContext
												.sysOutMessage("photo文件不存在???");
										appTools.changeWebPicToNativeAddr(
												cab.getUserPhoto(),
												cab.getAddruserphoto());
									} else {
										AppContext
												.sysOutMessage("photo文件存在！！！！");
									}
								}

								// Applies the same check to the video screenshot shown in the
								// study tab.
								if (cab.getVideoscreen() != null
										&& cab.getAddrvideoscreen() != null) {
									File file = new File(
											cab.getAddrvideoscreen());

									if (!file.exists()) {
										AppContext
												.sysOutMessage("video文件不存在???");
										appTools.changeWebPicToNativeAddr(
												cab.getVideoscreen(),
												cab.getAddrvideoscreen());
									} else {
										AppContext
												.sysOutMessage("video文件存在！！！！");
									}
								}
							}

							// 刷新适配器
							allAuthorityAdapter.notifyDataSetChanged();
						}
					} catch (Error e) {
						// Catches both Error and Exception so a bad response does not end the
						// activity. The adapter is still notified, so a list that was already
						// reassigned is shown.
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					}
					break;

				// 同学圈
				case 2:
					try {
						// Classmate responses take the same path, except that the downloads are
						// the avatar and the two post pictures.
						if (adapterType == 1) {
							AppContext.sysLogMessage("PersonalCenter",
									"2successMessage:" + successMessage);
							JSONArray message = new JSONArray(successMessage);

							// 数据库保存 同学精选资讯
							csMethod.addStudentMessage(message);
							allCircleAuthorityList = csMethod
									.getAllStudentMessage();

							// 检测文件是否存在,本地文件不存在，则将文件从网上拉下来
							for (final CircleAuthorityBean cab : allCircleAuthorityList) {
								if (cab.getUserPhoto() != null
										&& cab.getAddruserphoto() != null) {
									File file = new File(
											cab.getAddruserphoto());

									if (!file.exists()) {
										AppContext
												.sysOutMessage("学生圈photo文件不存在???");
										appTools.changeWebPicToNativeAddr(
												cab.getUserPhoto(),
												cab.getAddruserphoto());
									} else {
										AppContext
												.sysOutMessage("学生圈photo文件存在！！！！");
									}
								}

								if (cab.getPic1() != null
										&& cab.getAddrpic1() != null) {
									File file = new File(cab.getAddrpic1());

									if (!file.exists()) {
										AppContext
												.sysOutMessage("学生圈pic1文件不存在???");
										appTools.changeWebPicToNativeAddr(
												cab.getPic1(),
												cab.getAddrpic1());
									} else {
										AppContext
												.sysOutMessage("学生圈pic1文件存在！！！！");
									}
								}

								if (cab.getPic2() != null
										&& cab.getAddrpic2() != null) {
									File file = new File(cab.getAddrpic2());

									if (!file.exists()) {
										AppContext
												.sysOutMessage("学生圈pic2文件不存在???");
										appTools.changeWebPicToNativeAddr(
												cab.getPic2(),
												cab.getAddrpic2());
									} else {
										AppContext
												.sysOutMessage("学生圈pic2文件存在！！！！");
									}
								}
							}

							// 刷新适配器
							allAuthorityAdapter.notifyDataSetChanged();
						}
					} catch (Error e) {
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						allAuthorityAdapter.notifyDataSetChanged();
					}
					break;
				}
			}

			@Override
			public void requestFail(int messageWhat, String errorMessage) {
				// Only logs the failure; the list keeps its cached rows.
				AppContext.sysLogMessage("PersonalCenterError", errorMessage);
			}
		});
	}

	/**
	 * Adapter over the shared list. Every getView inflates a new row view without reusing
	 * convertView, then branches on adapterType to fill the same layout for either feed.
	 */
	class AuthorityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so reassigning allCircleAuthorityList changes what the
			// adapter shows after notifyDataSetChanged.
			return allCircleAuthorityList.size();
		}

		@Override
		public Object getItem(int position) {
			return allCircleAuthorityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CircleAuthorityBean modle = allCircleAuthorityList
					.get(position);
			View view = layoutInflater.inflate(R.layout.authority_message_item,
					null);
			// Fallback avatar from assets, decoded on every getView call; it is null if the asset
			// cannot be opened.
			Bitmap bmTouxiang = getImageFromAssetsFile("q_unkonw_user.png");

			// 精选资讯
			if (adapterType == 0) {
				// 头像
				RoundCornerImageView personcenter_touxiang = (RoundCornerImageView) view
						.findViewById(R.id.personcenter_touxiang);
				try {
					// 设置好头像
					if (modle.getAddruserphoto() != null) {
						File file = new File(modle.getAddruserphoto());
						if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes in two passes: the first reads only the image size into
							// options, and the second decodes a scaled-down bitmap.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(
									modle.getAddruserphoto(), options);
							options.inJustDecodeBounds = false;
							// The sample size is the height divided by 90, truncated and raised to
							// at least 1. For example, a 400 px photo gives 4 and a 60 px photo
							// gives 0, which becomes 1. BitmapFactory rounds a sample size that is
							// not a power of two down to one.
							int be = (int) (options.outHeight / 90.0F);
							if (be <= 0)
								be = 1;
							options.inSampleSize = be;
							Bitmap bitmap1 = BitmapFactory.decodeFile(
									modle.getAddruserphoto(), options);
							if (bitmap1 != null) {
								personcenter_touxiang.setImageBitmap(bitmap1);
							}
						} else {
							AppContext.sysOutMessage("adapter~头像文件不存在~");
							personcenter_touxiang.setImageBitmap(bmTouxiang);
						}
					} else {
						personcenter_touxiang.setImageBitmap(bmTouxiang);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					// On a NullPointerException the cached avatar is deleted. The next response
					// pass then finds the file missing and downloads it again.
					File file = new File(modle.getAddruserphoto());
					if (file.exists()) {
						file.delete();
					}

				}

				// 视频 - 截图
				ImageView circle_video = (ImageView) view
						.findViewById(R.id.circle_picture1);
				try {
					// 设置好截图
					if (modle.getAddrvideoscreen() != null) {
						File file = new File(modle.getAddrvideoscreen());
						if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(
									modle.getAddrvideoscreen(), options);
							options.inJustDecodeBounds = false;
							// The screenshot divides by 200, so a 600 px tall image gets a sample
							// size of 3.
							int be = (int) (options.outHeight / 200.0F);
							if (be <= 0)
								be = 1;
							options.inSampleSize = be;
							Bitmap bitmap1 = BitmapFactory.decodeFile(
									modle.getAddrvideoscreen(), options);
							if (bitmap1 != null) {
								circle_video.setImageBitmap(bitmap1);
								circle_video.setVisibility(View.VISIBLE);
							}
						} else {
							AppContext.sysOutMessage("adapter~video文件不存在~");
							// Hides the image view when the screenshot file is missing. When the
							// row has no screenshot path at all, the view keeps its inflated
							// visibility.
							circle_video.setVisibility(View.GONE);
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					File file = new File(modle.getAddrvideoscreen());
					if (file.exists()) {
						file.delete();
					}
					circle_video.setVisibility(View.GONE);
				}

				// 来自
				TextView f_from = (TextView) view.findViewById(R.id.f_from);
				// Study rows never show the source-book line.
				f_from.setVisibility(View.GONE);

				// 名字
				TextView person_name = (TextView) view
						.findViewById(R.id.person_name);
				person_name.setText("" + modle.getUserAccount());
				// 文字描述
				TextView person_content = (TextView) view
						.findViewById(R.id.person_content);
				// Renders the brief as HTML; the classmate branch renders the content field
				// instead.
				person_content.setText(Html.fromHtml(modle.getBrief()));
				// 时间
				TextView time = (TextView) view.findViewById(R.id.time);
				time.setText("" + modle.getFtime());
				// 精选次数
				TextView cir_goodpost = (TextView) view
						.findViewById(R.id.cir_goodpost);
				cir_goodpost.setText("" + modle.getGoodpost());
				// 评论次数
				TextView cir_comment_counts = (TextView) view
						.findViewById(R.id.cir_comment_counts);
				cir_comment_counts.setText("" + modle.getComments());
			}

			// 同学圈
			if (adapterType == 1) {
				// 头像
				RoundCornerImageView personcenter_touxiang = (RoundCornerImageView) view
						.findViewById(R.id.personcenter_touxiang);
				try {
					// 设置好头像
					if (modle.getAddruserphoto() != null) {
						File file = new File(modle.getAddruserphoto());
						if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(
									modle.getAddruserphoto(), options);
							options.inJustDecodeBounds = false;
							int be = (int) (options.outHeight / 90.0F);
							if (be <= 0)
								be = 1;
							options.inSampleSize = be;
							Bitmap bitmap1 = BitmapFactory.decodeFile(
									modle.getAddruserphoto(), options);
							if (bitmap1 != null) {
								personcenter_touxiang.setImageBitmap(bitmap1);
							}
						} else {
							AppContext.sysOutMessage("学习圈adapter~头像文件不存在~");
							personcenter_touxiang.setImageBitmap(bmTouxiang);
						}
					} else {
						personcenter_touxiang.setImageBitmap(bmTouxiang);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					File file = new File(modle.getAddruserphoto());
					if (file.exists()) {
						file.delete();
					}

				}

				// 图片1
				ImageView circle_picture1 = (ImageView) view
						.findViewById(R.id.circle_picture1);
				try {
					// 设置好图片
					if (modle.getAddrpic1() != null) {
						File file = new File(modle.getAddrpic1());
						if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(modle.getAddrpic1(),
									options);
							options.inJustDecodeBounds = false;
							// Scales picture 1 with the same 90 px divisor as the avatar.
							int be = (int) (options.outHeight / 90.0F);
							if (be <= 0)
								be = 1;
							options.inSampleSize = be;
							Bitmap bitmap1 = BitmapFactory.decodeFile(
									modle.getAddrpic1(), options);
							if (bitmap1 != null) {
								circle_picture1.setImageBitmap(bitmap1);
								circle_picture1.setVisibility(View.VISIBLE);
							}
						} else {
							AppContext.sysOutMessage("adapter~学生圈pic1文件不存在~");
							circle_picture1.setVisibility(View.GONE);
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					File file = new File(modle.getAddrpic1());
					if (file.exists()) {
						file.delete();
					}
					circle_picture1.setVisibility(View.GONE);
				}

				// 名字
				TextView person_name = (TextView) view
						.findViewById(R.id.person_name);
				person_name.setText("" + modle.getUserAccount());
				// 文字描述
				TextView person_content = (TextView) view
						.findViewById(R.id.person_content);
				person_content.setText(Html.fromHtml(modle.getContent()));
				// 时间
				TextView time = (TextView) view.findViewById(R.id.time);
				time.setText("" + modle.getFtime());
				// 精选次数
				TextView cir_goodpost = (TextView) view
						.findViewById(R.id.cir_goodpost);
				cir_goodpost.setText("" + modle.getGoodpost());
				cir_goodpost.setVisibility(View.VISIBLE);
				// 评论次数
				TextView cir_comment_counts = (TextView) view
						.findViewById(R.id.cir_comment_counts);
				cir_comment_counts.setText("" + modle.getComments());
				cir_comment_counts.setVisibility(View.VISIBLE);

				// 来自书籍
				TextView f_from = (TextView) view.findViewById(R.id.f_from);
				// Shows the book line only for a non-empty id other than "-1". A label longer than
				// 18 characters is cut to its first 18 plus "...", so a 20-character name, which
				// makes a 23-character label, is shown as 18 characters and "...".
				if (!modle.getBookId().equals("-1")
						&& modle.getBookId().length() > 0) {
					f_from.setVisibility(View.VISIBLE);
					if (("来自《" + modle.getBookName() + "》").length() > 18) {
						String str = ("来自《" + modle.getBookName() + "》").substring(
								0, 18) + "...";
						f_from.setText(str);
					} else {
						f_from.setText("来自《" + modle.getBookName() + "》");
					}

				}
				final String bookId = modle.getBookId();
				// Attaches the listener to every classmate row; it opens book details with this
				// row's id, captured as a final local.
				f_from.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HappyCircleMain.this,
								BookDetails.class);
						intent.putExtra("BookId", bookId);
						startActivity(intent);
					}
				});

			}

			return view;

		}

	}

	/**
	 * 从assets文件夹中获取图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened or read.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 加载精选
	 */
	private void httpStudyCoop() {
		try {
			// The request body is one multipart field, msg, holding the JSON parameters encrypted
			// with DES.
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			// Sends the account, app version, token, the user's grade from appTools, the page
			// number and a page size of 10. The classmate request sends no grade.
			object.put("userAccount", "示例账号");
			// app版本号
			object.put("appversion", "160513");
			// 访问token
			object.put("token", "YOUR_API_TOKEN");
			// 用户年级
			object.put("grade", appTools.getUserOldGrade());
			// 记录页数
			object.put("startId", "" + startId);
			// 每页条数
			object.put("pageSize", "10");

			AppContext.sysOutMessage("官方推送object.toString():"
					+ object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(),
					"CHANGEME"));
			// What-code 1 routes the response to the study branch of requestSuccess.
			httpTools.sendPostMethod(1,
					"http://service.example:8080/app/StuCir_GetStudyCircleList_V2.action",
					parts);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取同学圈资讯
	 */
	private void httpStudentCir() {
		try {
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("userAccount", appTools.getUserAccount());
			// app版本号
			object.put("appversion", "160513");
			// 访问token
			object.put("token", "YOUR_API_TOKEN");
			// 记录页数
			object.put("startId", "" + startId);
			// 每页条数
			object.put("pageSize", "10");
			AppContext.sysOutMessage("官方推送object.toString():"
					+ object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(),
					"CHANGEME"));

			// What-code 2 routes the response to the classmate branch of requestSuccess.
			httpTools.sendPostMethod(2,
					"http://service.example:8080/app/StudentCir_GetStudentCircleList.action",
					parts);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建圈子缓存目录
	 */
	public void createFiledir() {
		try {
			// mkdirs also creates any missing parent folders; failures here are only printed.
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			// 在/KXX/Circle/下生成.nomedia隐藏文件对象，使得多媒体扫描器忽略此目录的多媒体文件
			// 屏蔽图库中的图片
			File noMedile = new File(FILE_SAVEPATH + ".nomedia");
			if (!noMedile.exists()) {
				noMedile.createNewFile();
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// The handler was created on the UI thread in initContents, so this delayed work runs
		// there after 2000 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh always restarts from page 0, shows the cached rows through a new
				// adapter, and stops the header indicator through onLoad.
				startId = 0;
				// 重新加载 精选圈
				if (adapterType == 0) {
					httpStudyCoop();
					allCircleAuthorityList.clear();
					allCircleAuthorityList = csMethod.getAllAuthorityMessage();
					allAuthorityAdapter = new AuthorityAdapter();
					list_view.setAdapter(allAuthorityAdapter);
				}

				// 重新加载 同学圈
				if (adapterType == 1) {
					httpStudentCir();
					allCircleAuthorityList.clear();
					allCircleAuthorityList = csMethod.getAllStudentMessage();
					allAuthorityAdapter = new AuthorityAdapter();
					list_view.setAdapter(allAuthorityAdapter);
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Advances startId by one and requests that page. The new rows appear once the response
		// handler rereads the database.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载 精选圈
				if (adapterType == 0) {
					startId += 1;
					httpStudyCoop();
				}

				// 加载 同学圈
				if (adapterType == 1) {
					startId += 1;
					httpStudentCir();
				}
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		// Stops both the pull-down and the pull-up indicators and sets the refresh-time label,
		// because either action can end here.
		list_view.stopRefresh();
		list_view.stopLoadMore();
		list_view.setRefreshTime("刚刚");
	}
}

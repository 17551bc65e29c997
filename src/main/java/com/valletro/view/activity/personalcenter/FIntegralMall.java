/*
 * Shows a points-based goods catalogue three items per row and lets a logged-in user order an item
 * with their points. On start it fills the list from goods cached in the local database, then a
 * background thread posts an encrypted request for the server's goods. It hands the result to the
 * main thread through a handler message. The handler stores the goods in the database, regroups
 * them, downloads any missing images into a local folder and rebuilds the adapter. Tapping an item
 * opens an order dialog, and a confirmed order is posted on another thread with the outcome shown
 * as a toast.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.model.GoodsBean;
import com.renmelin.kxx.app.main.model.entity.goods.GoodsDetailBean;
import com.valletro.util.JSONHelper;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**积分商城
 */
public class FIntegralMall extends Activity implements View.OnClickListener,
		AppConstans {
	/**
	 * Built in initContents only after getgoods has started; the handler's message 1 also uses it
	 * to install a fresh adapter.
	 */
	private ListView list_view;
	private BookAdapter bookadapter;
	private LayoutInflater layoutInflater;
	private ReadBookDBTools dbTools;
	/**
	 * Goods as read back from the local database; selectBook groups this list into rows.
	 */
	private List<GoodsDetailBean> gds;
	/**
	 * Holds the last parsed server response; its points are the user's balance shown in the header
	 * and compared with item prices.
	 */
	private GoodsBean goodsbean;
	private TextView score;
	private ImageView f_im_top_back;
	private TextView f_my_goods;
	private AppContext appTools;
	/**
	 * Raw goods list from the latest server response, written to the database when message 1
	 * arrives.
	 */
	private List<GoodsDetailBean> goodsDetailList;
	private Handler mainHandler;
	/**
	 * Rows for the list view, each holding up to three goods in catalogue order.
	 */
	private ArrayList<ArrayList<GoodsDetailBean>> goodsCaseItems;
	/**
	 * Local folder for goods images; a file is named after the last "/" segment of its image URL,
	 * so the same name is used for downloading and for display.
	 */
	public static final String ALBUM_PATH = AppContext
			.getExternalSdCardPath() + File.separator + "KXX"
			+ File.separator + "Portrait" + File.separator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_integral_mall);
		appTools = (AppContext) getApplication();
		initContents();
	}

	/**初始化布局
	 */
	private void initContents() {
		// Cached goods are read and grouped before the views exist, so the first adapter can show
		// them before the network reply arrives.
		dbTools = new ReadBookDBTools(this);
		goodsDetailList = new ArrayList<GoodsDetailBean>();
		goodsCaseItems = new ArrayList<ArrayList<GoodsDetailBean>>();
		gds = new ArrayList<GoodsDetailBean>();
		goodsbean = new GoodsBean();
		gds = dbTools.getGoodsDetail();
		selectBook();
		layoutInflater = LayoutInflater.from(this);
		f_im_top_back = (ImageView) findViewById(R.id.f_im_top_back);
		f_im_top_back.setOnClickListener(this);
		f_my_goods = (TextView) findViewById(R.id.f_my_goods);
		f_my_goods.setOnClickListener(this);
		ImageView f_adv_iv = (ImageView) findViewById(R.id.f_adv_iv);
		f_adv_iv.setOnClickListener(this);
		score = (TextView) findViewById(R.id.f_adv_text);

		if (!appTools.isNetworkConnected()) {
			Toast.makeText(this, "连接网络失败，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		// An account value of "0" is treated throughout as not logged in.
		if (appTools.getUserAccount().equals("0")) {
			Toast.makeText(this, "亲，您还未登录哟！", Toast.LENGTH_SHORT).show();
		}
		// Runs on the main thread, so the database write, regrouping and adapter swap are kept off
		// the network thread.
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dbTools.addGoods(goodsDetailList);
					gds = dbTools.getGoodsDetail();
					// selectBook only appends, so the old rows must be cleared first or each
					// refresh would repeat every row.
					goodsCaseItems.clear();
					selectBook();
					for (GoodsDetailBean gdb : goodsDetailList) {
						if (gdb.getGoodsImg() != null) {
							String add = gdb.getGoodsImg();
							// Keeps only the text after the last "/", e.g. ".../img/a.png" becomes
							// ALBUM_PATH + "a.png".
							String imaName = ALBUM_PATH + add.split("/")[add.split("/").length 
							                                             - 1];
							File file = new File(imaName);
							// Images already in the folder are not fetched again, so each file is
							// downloaded at most once.
							if (!file.exists()) {
								appTools.changeWebPicToNativeAddr(add, imaName);
							}
						}
					}
					// The balance is written only for a logged-in user; otherwise the header text
					// is left unchanged.
					if (!appTools.getUserAccount().equals("0")) {
						score.setText("我的果壳：" + goodsbean.getPoints());

					}
					// A new adapter is set rather than notifying the old one, so the list redraws
					// from goodsCaseItems as it stands now.
					bookadapter = new BookAdapter();
					list_view.setAdapter(bookadapter);
					break;
				default:
					break;
				}
			}
		};
		// The request starts before the list view is looked up; until message 1 arrives, the
		// adapter shows only the cached goods.
		getgoods();
		list_view = (ListView) findViewById(R.id.f_book_list);
		
		bookadapter = new BookAdapter();
		list_view.setAdapter(bookadapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_im_top_back:
			this.finish();
			break;
		case R.id.f_my_goods:
			// Viewing owned goods needs a login, while the banner for earning points opens without
			// one.
			if (appTools.getUserAccount().equals("0")) {
				Toast.makeText(this, "亲，您还未登录哟！", Toast.LENGTH_SHORT).show();
			} else {
				Intent inten = new Intent(this, FMyGoods.class);
				startActivity(inten);
			}
			break;
		case R.id.f_adv_iv:
			Intent inten1 = new Intent(this, FGetScoreActivity.class);
			startActivity(inten1);
			break;
		default:
			break;
		}
	}

	/**得到网络数据
	 */
	private void getgoods() {
		// Network I/O runs on its own thread, since Android blocks network calls on the main
		// thread.
		Thread thread = new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("appversion", "160513");
					json_msg.put("startPoints", "");
					json_msg.put("endPoints", "");
					json_msg.put("startStore", "");
					json_msg.put("endStore", "");
					json_msg.put("startId", 0);
					// Asks for the first page from id 0, sized at 1000, with empty point and stock
					// bounds.
					json_msg.put("pageSize", 1000);
					json_msg.put("userAccount", appTools.getUserAccount());
					json_msg.put("token", "YOUR_API_TOKEN");
					// The JSON request is encrypted with the DES helper and sent as one multipart
					// text field named "msg".
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");

					Part[] parts = new Part[] { new StringPart("msg", msg) };
					HttpClient httpClient = new HttpClient();
					// Timeout in milliseconds for the HTTP call.
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://mall.example:8080/kxx/goodsManage_listUpRackGoods.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost
							.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					AppContext.sysOutMessage("获取商品str_return:"
							+ str_return);
					// On a null body goodsbean and goodsDetailList keep their earlier values, and
					// the message below is still sent, so the handler stores whatever list was
					// held before.
					if (str_return != null) {
						goodsbean = (GoodsBean) JSONHelper.deserialize(GoodsBean.class,
								str_return);
						goodsDetailList = goodsbean.getList();
					}
					// Message 1 is the only code the handler acts on.
					mainHandler.sendEmptyMessage(1);

				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}

	/**数据管理，将数据分组
	 */
	private void selectBook() {
		// Each goods item is added to temp, and temp closes as a row after every third item. Seven
		// items give rows [0,1,2], [3,4,5], [6]. At i = 6, 6 % 3 is 0, so the last-item check adds
		// the short row. With six items, i = 5 closes a full row and the last-item check is
		// skipped. An empty list adds no rows.
		ArrayList<GoodsDetailBean> temp = new ArrayList<GoodsDetailBean>();
		for (int i = 0; i < gds.size(); i++) {
			GoodsDetailBean modle = gds.get(i);
			temp.add(modle);
			if (i % 3 == 2) {
				goodsCaseItems.add(temp);
				temp = new ArrayList<GoodsDetailBean>();
			}
			if ((i == gds.size() - 1) && (i % 3 != 2)) {
				goodsCaseItems.add(temp);
			}

		}
	}

	/**
	 * Each list position is one three-item row from goodsCaseItems, not a single goods item.
	 */
	class BookAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goodsCaseItems.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsCaseItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The holder is made and attached, but every child view is still looked up by id on
			// each call.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.f_integral_mall_item, null);
				PersonalMessageCenter.ViewHolder holder = new PersonalMessageCenter.ViewHolder();
				convertView.setTag(holder);
			} else {
				PersonalMessageCenter.ViewHolder holder = (PersonalMessageCenter.ViewHolder) convertView.getTag();
			}

			ImageView iv1 = (ImageView) convertView
					.findViewById(R.id.f_itegral_mall_item_iv1);
			ImageView iv2 = (ImageView) convertView
					.findViewById(R.id.f_itegral_mall_item_iv2);
			ImageView iv3 = (ImageView) convertView
					.findViewById(R.id.f_itegral_mall_item_iv3);
			LinearLayout l1 = (LinearLayout) convertView
					.findViewById(R.id.f_itegral_mall_rl1);
			LinearLayout l2 = (LinearLayout) convertView
					.findViewById(R.id.f_itegral_mall_rl2);
			LinearLayout l3 = (LinearLayout) convertView
					.findViewById(R.id.f_itegral_mall_rl3);

			// Guards against a position past the rows; a row with no goods is left as it was.
			if (position < goodsCaseItems.size()) {
				ArrayList<GoodsDetailBean> listItem = goodsCaseItems
						.get(position);
				// A recycled row keeps the goods it showed before, so the slots past this group are
				// hidden.
				l2.setVisibility(listItem.size() > 1 ? View.VISIBLE : View.INVISIBLE);
				l3.setVisibility(listItem.size() > 2 ? View.VISIBLE : View.INVISIBLE);
				for (int i = 0; i < listItem.size(); i++) {
					// A row holds at most three goods, so i % 3 is the same as i and picks the
					// left, middle or right slot.
					switch (i % 3) {
					case 0:
						String imgSrc = listItem.get(i).getGoodsImg();
						String add = ALBUM_PATH+imgSrc.split("/")[imgSrc.split("/").length - 1];
						// A missing image file is only logged, so the slot keeps whatever drawable
						// it showed before.
						try {
							Bitmap bitmap = BitmapFactory.decodeStream(
									new FileInputStream(new File(add)));
							Drawable drawable = new BitmapDrawable(
									getResources(), bitmap);
							iv1.setImageDrawable(drawable);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						String goodsName = listItem.get(i).getGoodsName();
						int points = listItem.get(i).getPoints();
						TextView tv1 = (TextView) convertView
								.findViewById(R.id.f_itegral_mall_item_tv1);
						TextView tv2 = (TextView) convertView
								.findViewById(R.id.f_itegral_mall_item_tv2);
						tv1.setText(goodsName);
						tv2.setText(points + "果壳");
						// The user's balance is taken from goodsbean now and fixed into the
						// listener, so it reflects the last response when the row was bound.
						addOnClickListener(goodsbean.getPoints(),listItem.get(i).getPoints(),
							listItem.get(i).getId(), l1);
						break;
					case 1:
						String imgSrc1 = listItem.get(i).getGoodsImg();
						String add1 = ALBUM_PATH+imgSrc1.split("/")[imgSrc1.split("/").length - 1];
						try {
							Bitmap bitmap = BitmapFactory.decodeStream(
									new FileInputStream(new File(add1)));
							Drawable drawable = new BitmapDrawable(
									getResources(), bitmap);
							iv2.setImageDrawable(drawable);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						String goodsName1 = listItem.get(i).getGoodsName();
						int points1 = listItem.get(i).getPoints();
						TextView tv3 = (TextView) convertView
								.findViewById(R.id.f_itegral_mall_item_tv3);
						TextView tv4 = (TextView) convertView
								.findViewById(R.id.f_itegral_mall_item_tv4);
						tv3.setText(goodsName1);
						tv4.setText(points1 + "果壳");
						addOnClickListener(goodsbean.getPoints(),listItem.get(i).getPoints(),
							listItem.get(i).getId(), l2);
						break;
					case 2:
						String imgSrc2 = listItem.get(i).getGoodsImg();
						String add2 = ALBUM_PATH+imgSrc2.split("/")[imgSrc2.split("/").length - 1];
						try {
							Bitmap bitmap = BitmapFactory.decodeStream(
									new FileInputStream(new File(add2)));
							Drawable drawable = new BitmapDrawable(
									getResources(), bitmap);
							iv3.setImageDrawable(drawable);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						String goodsName2 = listItem.get(i).getGoodsName();
						int points2 = listItem.get(i).getPoints();
						TextView tv5 = (TextView) convertView
								.findViewById(R.id.f_itegral_mall_item_tv5);
						TextView tv6 = (TextView) convertView
								.findViewById(R.id.f_itegral_mall_item_tv6);
						tv5.setText(goodsName2);
						tv6.setText(points2 + "果壳");
						addOnClickListener(goodsbean.getPoints(),listItem.get(i).getPoints(),
							listItem.get(i).getId(), l3);
						break;
					}
				}

			}
			return convertView;

		}

	}

	/**为item添加监听事件
	 */
	private void addOnClickListener(final int Points , final int bookPoints,
			final int goodsId, LinearLayout l) {
		// Sets up a click handler on one slot. If the captured balance is below the item's price
		// it only warns. Otherwise it opens the order dialog. The price check is done against
		// values fixed when the row was drawn, not a fresh balance.
		l.setOnClickListener(new View.OnClickListener() {
			// Fields of the listener, so the OK button handler can read the dialog's inputs.
			EditText et0, et1, et2, et3;

			@Override
			public void onClick(View v) {
				if (Points < bookPoints) {
					Toast.makeText(FIntegralMall.this,
							"抱歉！您目前的果壳不够兑换！", Toast.LENGTH_SHORT).show();
				} else {
					View view_item = layoutInflater.inflate(
							R.layout.f_order_dialog, null);
					et0 = (EditText) view_item
							.findViewById(R.id.f_order_dialog_et0);
					et1 = (EditText) view_item
							.findViewById(R.id.f_order_dialog_et1);
					et2 = (EditText) view_item
							.findViewById(R.id.f_order_dialog_et2);
					et3 = (EditText) view_item
							.findViewById(R.id.f_order_dialog_et3);
					TextView btn_exit = (TextView) view_item
							.findViewById(R.id.f_order_dialog_exit);
					TextView btn_ok = (TextView) view_item
							.findViewById(R.id.f_order_dialog_ok);
					final Dialog d = new Dialog(FIntegralMall.this,
							R.style.myDialogTheme);
					d.setCanceledOnTouchOutside(true);
					d.setContentView(view_item);
					btn_exit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}

					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							final String name = et0.getText().toString()
									.trim();
							final String address = et1.getText().toString()
									.trim();
							final String phone = et2.getText().toString()
									.trim();
							String postcode = et3.getText().toString()
									.trim();
							// Only name and address must be non-empty; phone and postcode are
							// checked by parsing below.
							if (address.equals("") || address == null
									|| name.equals("") || name == null) {
								Toast.makeText(FIntegralMall.this, "地址或姓名不能为空",
										Toast.LENGTH_LONG).show();
							} else {
								try{
								// Both numbers must parse, or the NumberFormatException path shows
								// a toast and no confirmation appears. For example, phone
								// "13800000000" passes, while a postcode with letters is rejected.
								final Long num = Long.parseLong(phone);
								final int postCode = Integer
										.parseInt(postcode);
								new AlertDialog.Builder(FIntegralMall.this)
										.setTitle("确认订购吗")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The order request runs off the main thread, and
														// only the confirm button starts it; cancel does
														// nothing.
														Thread thread = new Thread() {
															public void run() {
																boolean ok = false;
																try {
																	JSONObject json_msg = new JSONObject();
																	json_msg.put("receiveName",name);
																	json_msg.put("userAccount",appTools.getUserAccount());
																	json_msg.put("phone",num);
																	json_msg.put("postcode",postCode);
																	json_msg.put("receivePath",address);
																	json_msg.put("goodsId",goodsId);
																	json_msg.put("token","YOUR_API_TOKEN");
																	String msg = DES.encryptDES(json_msg.toString(),"YOUR_DES_KEY");
																	Part[] parts = new Part[] { new StringPart("msg", msg) };
																	HttpClient httpClient = new HttpClient();
																	httpClient.setTimeout(6000);
																	PostMethod httpPost = new PostMethod(
																			"http://mall.example:8080/kxx/goodsManage_orderGoods.action");
																	httpPost.setRequestEntity(new MultipartRequestEntity(
																			parts,
																			httpPost.getParams()));
																	// Success means only an HTTP 200 status; the
																	// response body is logged but not checked.
																	ok = httpClient
																			.executeMethod(httpPost) == 200;
																	InputStream inputStream = httpPost
																			.getResponseBodyAsStream();
																	String str_return = AppContext
																			.showReturnMess(inputStream);

																	AppContext.sysOutMessage("用户订购:"
																			+ str_return);
																} catch (Error e) {
																	e.printStackTrace();
																} catch (Exception e) {
																	e.printStackTrace();
																}
																// Copied to a final local so the UI-thread runnable
																// can read the result.
																final boolean done = ok;
																// Toasts must be shown on the main thread, so the
																// result is posted back with runOnUiThread.
																runOnUiThread(new Runnable() {
																	public void run() {
																		Toast.makeText(FIntegralMall.this,
																				done ? "订购成功" : "订购失败，请检查网络设置",
																				Toast.LENGTH_LONG)
																						.show();
																	}
																});
															}
														};
														// The order dialog closes at once, before the
														// request finishes.
														d.dismiss();
														thread.start();

													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).show();
								}catch(NumberFormatException e){
									Toast.makeText(FIntegralMall.this, "请输入正确的电话号码或邮编",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					});
					d.show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and session resume are paired with the end and pause calls in onPause for
		// analytics tracking.
		MobclickAgent.onPageStart("FIntegralMall");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page before pausing the session, in the reverse order of onResume.
		MobclickAgent.onPageEnd("FIntegralMall");
		MobclickAgent.onPause(this);

	}

}

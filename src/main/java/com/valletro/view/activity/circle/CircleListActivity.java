/*
 * Shows a paged, pull-to-refresh list of circle posts, with an optional advert banner as the first
 * data entry. onCreate binds the views and listeners, then getAdvertise fetches adverts on
 * MyApp.threadPool and, back on the UI thread, builds the adapter before requesting the first
 * page. getCircleList fetches one page in the background and hands it to notes_handler under a
 * code: 10001 replaces the list, 10002 appends a page and 10003 reports no data. dataList is the
 * adapter's backing list and is changed only on the UI thread. startId is the page index shared by
 * refresh, load-more and the error path.
 */
package com.valletro.view.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.circle.CircleAdapter;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.model.advertise.AdvertiseEntity;
import com.valletro.model.circle.CircleEntity;
import com.valletro.model.note.NotesEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.note.NoteDetail;
import com.valletro.view.activity.note.NoteMakeActivity;
import com.renmelin.kxx.app.main.view.widgets.AutoListView;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学圈
 *
 */
public class CircleListActivity extends Activity implements AppConstans, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	/**
	 * Held so the anonymous listeners and runnables can start activities and post to the UI
	 * thread.
	 */
	private Activity activity;
	private AppContext appTools;

	private Button rightbtn;

	/**
	 * Holds the page most recently fetched by the worker thread; getCircleList sets it to null
	 * before each request, so a failed request leaves it null.
	 */
	private List<CircleEntity> notesList = new ArrayList<CircleEntity>();
	/**
	 * Backing list given to CircleAdapter; when a banner exists it sits at index 0 ahead of the
	 * posts.
	 */
	private List<CircleEntity> dataList = new ArrayList<CircleEntity>();

	private AutoListView mListView;
	private CircleAdapter mAdapter;
	private List<AdvertiseEntity> advertiseList;
	/**
	 * Synthetic entry with id "bannerId" that carries the adverts; the 10001 case adds it back
	 * after clearing the list.
	 */
	private CircleEntity bannerEntity;
	private boolean isBanner;

	/**
	 * Page index, not a row offset: the request sends startId * pageSize, so page 2 asks for rows
	 * from 40 with the default size of 20.
	 */
	private int startId = 0;
	private int pageSize = 20;

	private Handler notes_handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The 10003 message carries no obj, so result is null there and only the 10001 and
			// 10002 cases read it.
			List<CircleEntity> result = (List<CircleEntity>) msg.obj;
			switch (msg.what) {
			case 10001:
				mListView.onRefreshComplete();
				dataList.clear();
				if (bannerEntity != null) {
					dataList.add(bannerEntity);
				}
				dataList.addAll(result);
				// Passes the page size to the list view, which can then compare it with a full
				// page to decide whether more pages may exist.
				mListView.setResultSize(result.size());
				mAdapter.notifyDataSetChanged();
				break;
			case 10002:
				mListView.onLoadComplete();
				dataList.addAll(result);
				mListView.setResultSize(result.size());
				mAdapter.notifyDataSetChanged();
				break;
			case 10003:
				// With nothing shown, the footer is closed and a size of 0 is reported; otherwise
				// posts are already on screen and load-more is turned off.
				if (dataList.size() == 0) {
					mListView.onLoadComplete();
					mListView.setResultSize(0);
				} else {
					mListView.setLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list_layout);

		activity = CircleListActivity.this;

		initView();
		initListener();
		// initData runs last because it assigns appTools, which the adapter and the background
		// requests need; it is what starts the network chain.
		initData();
	}

	private void initData() {
		appTools = (AppContext) getApplication();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("用户ID", appTools.getUserAccount());
		map.put("设备串号", appTools.getMIEI());
		// Sends an analytics event tagged with the user account and device identifier each time
		// the screen is created.
		MobclickAgent.onEventValue(this, "CircleListActivity", map, 1);

		getAdvertise();
	}

	private void initListener() {
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(itemListener);
		rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CircleListActivity.this,
						NoteMakeActivity.class);
				// Request code 10008 is shared with the detail screen, so onActivityResult reloads
				// after either one returns OK.
				intent.putExtra("subjectName", "0");
				intent.putExtra("isCircle", true);
				startActivityForResult(intent, 10008);
			}

		});
	}

	private void initView() {
		rightbtn = (Button) findViewById(R.id.rightbtn);
		mListView = (AutoListView) findViewById(R.id.mListView);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is ignored, and later positions map to dataList at position - 1.
			if (position == 0) {
				return;
			}
			if (dataList.size() > 1) {
				if (bannerEntity != null) {
					if (dataList.size() != 2) {
						NotesEntity notesEntity = (NotesEntity) dataList
								.get(position - 1);
						Intent intent = new Intent(activity, NoteDetail.class);
						intent.putExtra("Entity", notesEntity);
						intent.putExtra("isCircle", "1");
						activity.startActivityForResult(intent,
								10008);
					}
				} else {
					NotesEntity notesEntity = (NotesEntity) dataList
							.get(position - 1);
					Intent intent = new Intent(activity, NoteDetail.class);
					intent.putExtra("Entity", notesEntity);
					intent.putExtra("isCircle", "1");
					activity.startActivityForResult(intent,
							10008);
				}
			}
		}

	};

	/**
	 * 获取广告
	 */
	private void getAdvertise() {
		// Without a network connection nothing is started here, so no adapter is created and the
		// list stays empty.
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// The parameters are turned into JSON by fastjson, DES-encrypted and sent
						// as the single "msg" form field; getCircleList and the read-record call
						// use the same shape.
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("token", "YOUR_API_TOKEN");
						String dataStr = JSON.toJSON(paramsMap).toString();
						dataStr = DES.encryptDES(dataStr,
								"YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", dataStr);

						advertiseList = BizJSONRequest.sendForEntityList(
								"http://api.example:8080/app/goodsManage_getNewAdvertise.action", params,
								AdvertiseEntity.class);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The adapter and views are touched only after switching back to the UI
					// thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (advertiseList != null) {
								bannerEntity = new CircleEntity();
								bannerEntity.setId("bannerId");
								bannerEntity.advertiseList = advertiseList;
								dataList.add(bannerEntity);
								isBanner = true;
							} else {
								isBanner = false;
							}

							// The adapter is built only here, after the advert request finishes
							// either way, and isBanner tells it whether index 0 is the banner.
							mAdapter = new CircleAdapter(activity, appTools, dataList,
									isBanner);
							mAdapter.setAutoListView(mListView);
							mListView.setAdapter(mAdapter);
							mListView.setNoDataTips(activity.getResources()
									.getString(R.string.no_data_circle));

							// The first page load is chained here so the banner entry is already
							// in dataList when the posts arrive.
							getCircleList("", 10001);

						}
					});

				}
			});
		}
	}

	/**
	 * 刷新圈子数据源
	 * @param subjectId
	 * @param what
	 */
	private void getCircleList(final String subjectId, final int what) {
		if (BaseHelper.hasInternet(this)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// Reset before the request so that a thrown error is seen below as null
						// and sent as 10003.
						notesList = null;
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("userAccount", appTools.getUserAccount());
						paramsMap.put("grade", appTools.getUserOldGrade());
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "YOUR_API_TOKEN");
						paramsMap.put("startId", startId * pageSize);
						paramsMap.put("pageSize", pageSize);
						String dataStr = JSON.toJSON(paramsMap).toString();
						dataStr = DES.encryptDES(dataStr,
								"YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", dataStr);
						notesList = BizJSONRequest.sendForEntityList(
								"http://api.example:8080/app/StudentCir_GetStudentCircleList_V2.action", params,
								CircleEntity.class);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Only a non-empty page goes to the handler under the caller's code;
							// an empty or failed result becomes 10003.
							if (notesList != null && notesList.size() > 0) {
								Message msg = notes_handler.obtainMessage();
								msg.what = what;
								msg.obj = notesList;
								notes_handler.sendMessage(msg);
							} else {
								if (what == 10002) {
									// Undoes the increment from onLoad, so the next load-more asks
									// for the same page again; for example, startId going 1 to 2
									// on an empty page returns to 1.
									startId--;
								}
								if (notesList == null || notesList.size() == 0) {
									Message msg = notes_handler
											.obtainMessage();
									msg.what = 10003;
									notes_handler.sendMessage(msg);
								}
							}

						}
					});

				}
			});
		}

	}

	@Override
	public void onRefresh() {
		startId = 0;
		// Refresh always restarts at page 0 and replaces the list through code 10001.
		getCircleList("", 10001);
	}

	@Override
	public void onLoad() {
		// Advances the page before the request; getCircleList steps it back if the page comes back
		// empty.
		startId = startId + 1;
		getCircleList("", 10002);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back calls finish directly, so onBackPressed and its slide animation are not used for
		// the hardware key; the menu key is consumed and does nothing.
		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		// 系统菜单键
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 matches Activity.RESULT_OK.
		final int RESULT_OK = -1;
		switch (requestCode) {
		case 10008:
			if (resultCode == RESULT_OK) {
				// Clearing here and starting again at page 0 reloads from scratch; the 10001 case
				// clears once more and restores the banner.
				dataList.clear();
				startId = 0;
				getCircleList("", 10001);
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler; it goes through onBackPressed to
	 * get the slide-out animation.
	 */
	public void doBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so analytics can time the visit.
		MobclickAgent.onPageStart("CircleListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CircleListActivity");
		MobclickAgent.onPause(this);
	}

}

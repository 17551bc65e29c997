/*
 * Hosts the home screen: a sliding side menu beside a content fragment, a bottom row of three
 * tabs, and background work for the day's launch image and for usage-time reports. onCreate
 * registers MainReceiver, starts the services, builds the views, then loads data, and onDestroy
 * unregisters the receiver. The fragments and this activity talk through Handlers, and
 * onActivityResult passes result codes on to the fragment handlers. The field second is shared by
 * the one-second timer, by onResume and onPause (which load and save it per day), and by the
 * reports sent from useingTime.
 */
package com.valletro.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.serveice.MainServeice;
import com.valletro.common.util.ActivityCollector;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.DownLoadPic;
import com.valletro.common.util.Helper_UI;
import com.valletro.control.updata.KxxUpdateManager;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.circle.UmenCommunity;
import com.valletro.view.activity.personalcenter.MessageService;
import com.valletro.view.fragment.ContentFragment;
import com.valletro.view.fragment.MenuFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements AppConstans{

 /**
  * Timer tick in milliseconds; tm_runnable adds one to second per tick, so second counts seconds
  * of foreground use.
  */
 protected static final int REFRESH_TIME = 1000;
 /**
  * Action that MainReceiver is registered for in initBroadcase; senders must use this exact
  * string.
  */
 public static String MIANACTION = "com.valletro.view.activity.MainActivity.MainReceiver";
 private Fragment[] fragments;

 private ContentFragment mContent; // HomeFragment 主页界面
 private MenuFragment menuFragment;

 private int currentTabIndex;
 /**
  * Static, so the selected tab index is shared by every instance of this activity; only tab 0 ever
  * sets it.
  */
 private static int index = 0;

 private TextView [] tabTextViews;
 private Intent intent;

 private SlidingMenu sm;

 private AppContext appTools;

 private MainReceiver mainReceiver;

 private String path = "";

 private boolean isExit = false;

 /**
  * Stays true until initData has started the timer for a logged-in user; onResume and onPause act
  * on the timer only after that.
  */
 private boolean OnStartFlag = true;

 /**
  * One-shot flags for the 5, 10 and 20 minute reports; they live on the instance and are not
  * saved, so a new instance can report again.
  */
 private boolean onFive = true;
 private boolean onTen = true;
 private boolean onTwenty = true;
 /**
  * Day key for the per-day preference file that holds the seconds counted so far today.
  */
 private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
 private int second = 0;
 private String today = ""; // 当前日期

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.layout_main);
  ActivityCollector.getInstance().addActivity(this);
  initBroadcase();

  initService();

  initView();

  initData();
 }

 /**
  * Registered here and unregistered in onDestroy, so both calls happen once per instance.
  */
 private void initBroadcase() {
  if (mainReceiver == null) {
   mainReceiver = new MainReceiver();
  }

  IntentFilter filter = new IntentFilter();
  filter.addAction(MIANACTION);
  registerReceiver(mainReceiver, filter);
 }

 private void initService() {
  Intent intenttoservice = new Intent(this, MainServeice.class);/* 开启一个Service */
  startService(intenttoservice);
 }

 /**
  * If the main layout has no menu_frame, the menu layout is set behind the content and sliding is
  * on; otherwise a dummy view is set behind and sliding is off.
  */
 private void initView() {
  // 设置左边滑动菜单的视图界面
  if (findViewById(R.id.menu_frame) == null) {
   setBehindContentView(R.layout.menu_frame);
   getSlidingMenu().setSlidingEnabled(true);
   getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
   getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
  } else {
   // add a dummy view
   View v = new View(this);
   setBehindContentView(v);
   getSlidingMenu().setSlidingEnabled(false);
   getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
  }
  if (mContent == null)
   mContent = new ContentFragment();
  // Lets ContentFragment send what 1 (toggle the menu) or 10003 (second tab) to handler.
  mContent.setmHandler(handler);
  if (menuFragment == null) {
   menuFragment = new MenuFragment();
  }
  // Only mContent is in the array, so selectPage can only index 0.
  fragments = new Fragment[]{mContent};
  tabTextViews = new TextView[3];
  tabTextViews[0] = (TextView) findViewById(R.id.menu1);
  tabTextViews[1] = (TextView) findViewById(R.id.menu2);
  tabTextViews[2] = (TextView) findViewById(R.id.menu3);
  tabTextViews[0].setSelected(true);

  getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent).add(R.id.menu_frame, menuFragment)
    .show(mContent).show(menuFragment).commit();

  // 左边侧滑菜单设置
  sm = getSlidingMenu();
  sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
  sm.setFadeEnabled(false);
  sm.setBehindScrollScale(0.25f);
  sm.setFadeDegree(0.25f);
  sm.setBackgroundImage(R.drawable.img_frame_background);
  sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
   public void transformCanvas(Canvas canvas, float percentOpen) {
    // Menu scale grows from 0.75 when closed (percentOpen 0) to 1.0 when fully open (percentOpen
    // 1).
    float scale = (float) (percentOpen * 0.25 + 0.75);
    canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
   }
  });

  sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
   public void transformCanvas(Canvas canvas, float percentOpen) {
    // Content scale shrinks the other way: 1.0 when closed, 0.75 when fully open, pivoting on the
    // left edge at mid-height.
    float scale = (float) (1 - percentOpen * 0.25);
    canvas.scale(scale, scale, 0, canvas.getHeight() / 2);

   }
  });

 }

 private void initData() {
  appTools = (AppContext) getApplication();
  if (appTools.isNetworkConnected()) {// 判断是否有网络
   // The launch-image check does network I/O, so it runs on its own thread rather than the UI
   // thread.
   Thread thread = new Thread() {
    public void run() {
     downLoadPic();
    }
   };
   thread.start();
  }
  intent = new Intent(this, MessageService.class);
  startService(intent);
  initOtherSDK();
  // 登录用户开始计时
  if (!appTools.getUserAccount().equals("0")) {
   if (OnStartFlag) {
    tm_handler.postDelayed(tm_runnable, REFRESH_TIME);
   }
   // Cleared even when the post is skipped, so later onResume and onPause calls manage the timer.
   OnStartFlag = false;
  }
  // 设置首次启动标记为false
  appTools.setIsFirstFor1648(false);
  // 处理从startActivity载入mContent时的判断
  if (getIntent().getBooleanExtra("islogin", false)) {
   menuFragment.getHandler().sendEmptyMessage(10001);
   mContent.getHandler().sendEmptyMessage(10001);
  }
 }

 /**
  * 初始化圈子的SDK
  * 
  */
 private void initOtherSDK() {
  CommunitySDK mCommSDK = CommunityFactory.getCommSDK(this);
  mCommSDK.initSDK(this);
 }

 @Override
 public void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
  // 将fragment记录进bundle 让系统来保存
  getSupportFragmentManager().putFragment(outState, "mContent", mContent);
 }

 /**
  * Tabs two and three only start other activities and leave index alone, so selectPage keeps the
  * first tab highlighted.
  */
 public void onTabClicked(View view) {
  switch (view.getId()) {
  // 首页
  case R.id.menu1:
   index = 0;
   break;
  // 发现
  case R.id.menu2:
   if (appTools.isFistOpFind()) {
    appTools.showToast(this, "首次加载比较慢,请耐心等待");
    appTools.setFistOpFind();// 设置值为false
   }
   Intent intent = new Intent();
   intent.setClassName(this, "com.example.kun.kxxfind.activity.ActivityFind");
   startActivity(intent);


   break;
  // 圈子
  case R.id.menu3:
   Intent intent1 = new Intent(this, UmenCommunity.class);
   startActivity(intent1);
   break;
  }
  selectPage();
 }

 /**
  * Swaps fragments only when the index changes, but always moves the selected state from the old
  * tab view to the new one.
  */
 private void selectPage() {
  if (currentTabIndex != index) {
   FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
   trx.hide(fragments[currentTabIndex]);
   trx.show(fragments[index]).commit();
  }
  tabTextViews[currentTabIndex].setSelected(false);
  tabTextViews[index].setSelected(true);
  currentTabIndex = index;
 }

 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data) {
  switch (requestCode) {
  case 10001:
   if (resultCode == RESULT_OK) {
    menuFragment.getHandler().sendEmptyMessage(10001);
    mContent.getHandler().sendEmptyMessage(10001);
   }
   break;
  // Expects a data intent; its islogin and unlogin extras go to ContentFragment in the message
  // bundle.
  case 10002:
   if (resultCode == RESULT_OK) {
    // 当返回登录发送账号改变的消息给目标fragment
    Message message = new Message();
    Bundle bundle = new Bundle();
    bundle.putBoolean("islogin", data.getBooleanExtra("islogin", false));
    bundle.putInt("unlogin", data.getIntExtra("unlogin", 0));
    message.setData(bundle);
    message.what = 10002;
    mContent.getHandler().sendMessage(message);
    menuFragment.getHandler().sendEmptyMessage(10002);
   }
   break;
  case 10007:
   if (resultCode == RESULT_OK) {
    menuFragment.getHandler().sendEmptyMessage(10007);
   }
   break;
  case 10008:
   if (resultCode == RESULT_OK) {
    Message message = new Message();
    message.what = 10008;
    if (data != null) {
     Bundle bundler = new Bundle();
     bundler.putInt("return_collect", data.getIntExtra("return_collect", 0));
     bundler.putInt("return_comments", data.getIntExtra("return_comments", 0));
     bundler.putInt("return_goodpost", data.getIntExtra("return_goodpost", 0));
     bundler.putString("return_idgood", data.getStringExtra("return_idgood"));
     message.setData(bundler);
    }
   }
   break;
  }
 }

 /**
  * 每天检查一次启动图，图片地址变化时重新下载
  */
 public void downLoadPic() {

  //判断本地 的天数和网络的天数相不相等 如果不相等就 判断路径相不相等
  SharedPreferences sp = getSharedPreferences("firstBg", MODE_PRIVATE);

  Calendar calendar = Calendar.getInstance();
  calendar.setTime(new Date());
  int DAY_OF_YEAR = calendar.get(Calendar.DAY_OF_YEAR);
  int DAY = sp.getInt("DAY_OF_YEAR", 0);
  
  if (DAY!=DAY_OF_YEAR&&appTools.isNetworkConnected() ){
   SharedPreferences.Editor ed = sp.edit();
   ed.putInt("DAY_OF_YEAR", DAY_OF_YEAR);
   ed.commit();// 确定保存提交
   path = getPath();
   // With no '/' in the path, lastIndexOf gives -1 and the whole path is used as the name.
   String PicName = path.substring(path.lastIndexOf("/")+1);
   String str=sp.getString("path","");
   if (!PicName.equals(str) ){
    new ImageDownloadTask().execute();
    ed.putString("path",PicName);
    ed.commit();
   }
  }
 }

 /**
  * 获取启动图地址，失败时返回默认图片地址
  */
 private String getPath() {
  SharedPreferences sp = getSharedPreferences("firstBg", MODE_PRIVATE);
  SharedPreferences.Editor ed = sp.edit();// 轻量级IO操作
  String str_return = "";
  JSONObject json;
  String imagePath = "http://a.hiphotos.baidu.com/image/pic/item/b8389b504fc2d562d55dd6b2e41190ef76c66c13.jpg";
  try {
   JSONObject json_msg = new JSONObject();
   json_msg.put("appversion", "160513");
   json_msg.put("token", "YOUR_API_TOKEN");
   String msg = DES.encryptDES(json_msg.toString(), "DES_KEY0");
   Part[] parts = { new StringPart("msg", msg), };
   HttpClient httpClient = new HttpClient();
   httpClient.setTimeout(6000);
   PostMethod httpPost = new PostMethod("http://service.appserver.example:8080/kxx/SysOrder_GetBootimage.action");
   httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
   httpClient.executeMethod(httpPost);
   InputStream inputStream = httpPost.getResponseBodyAsStream();
   str_return = AppContext.showReturnMess(inputStream);
   json = new JSONObject(str_return);
   ed.putString("sendtime", json.getString("sendtime"));
   ed.putString("overtime", json.getString("overtime"));
   ed.commit();// 确定保存提交
   imagePath = json.getString("imagePath");
   
  } catch (Error e) {
   e.printStackTrace();
  } catch (Exception e) {
   e.printStackTrace();
  }
  return imagePath;

 }

 /**
  * Reads the outer path field, which downLoadPic sets before execute; the result is placed in the
  * static DownLoadPic.bitmap.
  */
 private class ImageDownloadTask extends AsyncTask<Integer, Integer, String> {
  @Override
  protected String doInBackground(Integer... arg0) {
   try {
    byte[] data = DownLoadPic.getImage(path);
    if (data != null) {
     DownLoadPic.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

    }
    DownLoadPic.bitmap = BitmapFactory.decodeStream(DownLoadPic.getImageStream(path));
   } catch (Exception e) {
    e.printStackTrace();
   }
   // Starts DownLoadPic.saveFileRunnable on a new thread even if decoding threw above.
   Thread downLoadPicthread = new Thread(DownLoadPic.saveFileRunnable);
   downLoadPicthread.start();
   return null;
  }
 }
 
 Handler handler = new Handler() {
  @Override
  public void handleMessage(android.os.Message msg) {
   switch (msg.what) {
   case 1:
    sm.toggle();
    break;
   case 10003:
    tabTextViews[1].performClick();//打开发现页面
    break;
   }
  }
 };

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  if (keyCode == KeyEvent.KEYCODE_BACK) {
   exit();
   return true;
  }
  return false;
 }

 @SuppressLint("HandlerLeak")
 private void exit() {
  Handler mHandler = new Handler() {
   @Override
   public void handleMessage(Message msg) {
    super.handleMessage(msg);
    isExit = false;
   }
  };
  if (!isExit) {
   isExit = true;
   Helper_UI.ToastMessage(this, "再按一次退出程序");
   mHandler.sendEmptyMessageDelayed(0, 1000);
  } else {
   finish();
  }
 }

 protected void onDestroy() {
  super.onDestroy();
  unregisterReceiver(mainReceiver);
 }

 /**
  * Only type 101 is handled; with ISOK equal to 1 it starts an update check tied to this activity.
  */
 public class MainReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
   Bundle data = intent.getExtras();
   int s = intent.getIntExtra("type", 0);
   switch (s) {
   case 101:
    if (data.getInt("ISOK") == 1) {
     KxxUpdateManager updata = new KxxUpdateManager(MainActivity.this);
     updata.checkUpdate();
    }
    break;
   }
  }
 }

 @Override
 protected void onResume() {
  super.onResume();
  StatService.onResume(this);
  MobclickAgent.onResume(this);
  // 读取今日已累计的使用时长
  today = formatter.format(new Date());
  // Loads the seconds already counted today, so the count carries on across pauses within the same
  // day.
  second = getSharedPreferences("useingTime:" + today, MODE_PRIVATE).getInt("second", 0);
  // 计时统计 如果底面的是登录用戶的時候 进行开启计时 不是第一次开启
  if (!appTools.getUserAccount().equals("0")) {
   if (!OnStartFlag) {
    // The pending tick is removed before posting again, so two timers never run at once.
    tm_handler.removeCallbacks(tm_runnable);
    tm_handler.postDelayed(tm_runnable, REFRESH_TIME);
   }
  }
 }

 @Override
 protected void onPause() {
  super.onPause();
  MobclickAgent.onPause(this);
  StatService.onPause(this);
  // 计时统计
  today = formatter.format(new Date());
  // Saves under the day of the pause; if the date changed since onResume, the count goes into the
  // new day's file.
  SharedPreferences sp = getSharedPreferences("useingTime:" + today, MODE_PRIVATE);
  SharedPreferences.Editor ed = sp.edit();
  ed.putInt("second", second);
  ed.commit();// 确定保存提交
  // 计时统计 如果底面的是登录用戶的時候 进行停止计时 而且不能是第一次开启的时候
  if (!appTools.getUserAccount().equals("0")) {
   if (!OnStartFlag) {
    tm_handler.removeCallbacks(tm_runnable); // 停止计时
   }
  }
 }

 Handler tm_handler = new Handler();
 private Runnable tm_runnable = new Runnable() {
  // The next tick is posted before the checks, so the 20 minute branch must remove it to stop the
  // timer. Each flag sends one report per range. For example, if second is 700 when loaded, the
  // next tick (701) skips the 5 minute range and sends the 10 minute report.
  public void run() {
   second++;
   tm_handler.postDelayed(tm_runnable, REFRESH_TIME);
   if (second >= 5*60 && second < 10*60 && onFive) {
    useingTime(second);
    onFive = false;
   } else if (second >= 10*60 && second < 20*60 && onTen) {
    useingTime(second);
    onTen = false;
   } else if (second >= 20*60 && onTwenty) {
    useingTime(second);
    onTwenty = false;
    tm_handler.removeCallbacks(tm_runnable); // 停止计时
   }
  }
 };

 /**
  * Sends nothing when BaseHelper.hasInternet is false. Otherwise the report goes out on the shared
  * thread pool, and the response is never read.
  */
 private void useingTime(final int second) {
	  Log.v("Main统计时间", "调用统计世间");
  if (BaseHelper.hasInternet(MainActivity.this)) {
   MyApp.threadPool.submit(new Runnable() {
    @Override
    public void run() {
     HashMap<String, Object> paramsMap = new HashMap<String, Object>();
     paramsMap.put("userAccount", appTools.getUserAccount());
     paramsMap.put("token", "YOUR_API_TOKEN");
     paramsMap.put("second", second);
     paramsMap.put("appversion", "160513");

     String getContent = "";
     try {
      // The parameter map is turned into JSON, encrypted with DES, and sent as a single "msg"
      // field, like the request in getPath.
      String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "DES_KEY0");
      HttpParams params = new HttpParams();
      params.add("msg", msg);
      getContent = BizJSONRequest.sendForEntity("http://service.appserver.example:8080/kxx/task_useingTime.action", params, String.class);
     } catch (Error e) {
      e.printStackTrace();
     } catch (Exception e) {
      e.printStackTrace();
     }
     runOnUiThread(new Runnable() {

      @Override
      public void run() {
      }
     });

    }
   });
  }
 }
}

/*
 * Shows the user's downloads in two tabbed lists, one for unfinished items and one for finished
 * items, both reread from a Dao when the activity resumes, when a broadcast arrives or when a
 * background delete finishes. Tapping a row expands it to show action buttons. Unfinished rows can
 * be paused, resumed or deleted. Finished rows are decrypted to a playable file and passed to
 * Play, or deleted. Live downloaders are shared through Global.downloaders under a key made of
 * pack id, video id and course period. wait_list holds entries whose button stays as it is until a
 * wait broadcast removes them.
 */
package com.example.dezhi_jar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dezhi_jar.cache.FileCache;
import com.example.dezhi_jar.common.ImageButtonTool;
import com.example.dezhi_jar.common.MyUtil;
import com.example.dezhi_jar.common.NetWorkUtil;
import com.example.dezhi_jar.common.P;
import com.example.dezhi_jar.common.SimpleCrypto;
import com.example.dezhi_jar.common.TestUtil;
import com.example.dezhi_jar.common.TispToastFactory;
import com.example.dezhi_jar.db.Dao;
import com.example.dezhi_jar.entity.DownloadInfo;
import com.example.dezhi_jar.entity.Global;
import com.example.dezhi_jar.jsonfor.JsonForVideoPlayer;
import com.example.dezhi_jar.net.Err;
import com.example.dezhi_jar.net.PostManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Download extends Activity 
{
	public ImageButton title_back;
	private TextView title_tv;
	private Dao dao;

	private LinearLayout download_a_layout;
	private TextView download_a_tv;
	private ListView download_a_lv;
	
	
	private LinearLayout download_b_layout;
	private TextView download_b_tv;
	private ListView download_b_lv;
	
	private ProgressDialog pd;
	private DownLoad_A_Adapter mydownload_a_adapter;
	private DownLoad_B_Adapter mydownload_b_adapter;
	private List<DownloadInfo> mydownload_a_list = new ArrayList<DownloadInfo>();
	private List<DownloadInfo> mydownload_b_list = new ArrayList<DownloadInfo>();
	
	/**
	 * Index of the expanded row in the unfinished list, or -1 when none. A row shows its
	 * show_layout only when it equals this index and hide_a is false. check_b and hide_b do the
	 * same for the finished list.
	 */
	private int check_a = -1;
	private boolean hide_a =false;
	private int check_b = -1;
	private boolean hide_b =false;
	private LayoutInflater inflater;

	/**
	 * Keys are added when a pause or resume tap starts and are removed only by mReceiver2. getView
	 * leaves a row's button untouched while this list contains that row's video id.
	 */
	private List<String> wait_list = new ArrayList<String>();
	/**
	 * Created with the activity on the main thread, so messages sent from the delete worker
	 * threads are handled on the UI thread, where adapters may be changed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
				// Sent by both delete threads once the record and files are gone. Both lists are
				// reread from the database rather than edited in place.
				case 57:
					mydownload_a_list = dao.getDoinginfo();
					mydownload_b_list = dao.getDoneInfos();
					mydownload_a_adapter.notifyDataSetChanged();
					mydownload_b_adapter.notifyDataSetChanged();
					TispToastFactory.getToast(Download.this,"删除成功").show();
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Layout, views, colors and drawables in this class are all looked up by name through
		// MyUtil rather than by generated constants.
		setContentView(MyUtil.getResourceId(Download.this,"download", "layout"));
		dao = new Dao(this);
		initView();
		
		// Both receivers stay registered for the activity's whole life and are unregistered in
		// onDestroy. Registering and unregistering must stay paired, because unregistering a
		// receiver that was never registered throws.
		IntentFilter intentFilter1 = new IntentFilter(
				"android.intent.action.DOWNLOAD");
		registerReceiver(mReceiver1, intentFilter1);
		
		IntentFilter intentFilter2 = new IntentFilter(
				"android.intent.action.DOWNLOADWAIT");
		registerReceiver(mReceiver2, intentFilter2);
	}

	private void initView(){
		inflater = LayoutInflater.from(this);
		title_back = (ImageButton) findViewById(MyUtil.getResourceId(this,"title_back", "title"));
		ImageButtonTool.setButtonStateChangeListener(title_back);
		title_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		title_tv = (TextView) findViewById(MyUtil.getResourceId(this,"title_tv", "title"));
		title_tv.setText("我的下载");
		
		download_a_layout = (LinearLayout) findViewById(MyUtil.getResourceId(this,"download_a", "download"));
		download_a_tv = (TextView) findViewById(MyUtil.getResourceId(this,"download_a_tv", "download"));
		// Tab A highlights its own label, clears tab B's styling and shows only the unfinished
		// list. Tab B's listener below mirrors this.
		download_a_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				download_a_tv.setTextColor(getResources().getColor(MyUtil.getResourceId(Download.this,"blue_sky", "color")));
				download_a_tv.setBackgroundDrawable(getResources().getDrawable(MyUtil.getResourceId(Download.this,"download_course", "drawable")));
				
				download_b_tv.setTextColor(getResources().getColor(MyUtil.getResourceId(Download.this,"black", "color")));
				download_b_tv.setBackgroundDrawable(null);
				download_a_lv.setVisibility(View.VISIBLE);
				download_b_lv.setVisibility(View.GONE);
			}
			
		});
		
		download_b_layout = (LinearLayout) findViewById(MyUtil.getResourceId(this,"download_b", "download"));
		download_b_tv = (TextView) findViewById(MyUtil.getResourceId(this,"download_b_tv", "download"));
		download_b_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				download_b_tv.setTextColor(getResources().getColor(MyUtil.getResourceId(Download.this,"blue_sky", "color")));
				download_b_tv.setBackgroundDrawable(getResources().getDrawable(MyUtil.getResourceId(Download.this,"download_course", "drawable")));
				
				download_a_tv.setTextColor(getResources().getColor(MyUtil.getResourceId(Download.this,"black", "color")));
				download_a_tv.setBackgroundDrawable(null);
				download_a_lv.setVisibility(View.GONE);
				download_b_lv.setVisibility(View.VISIBLE);
			}
			
		});
		
		download_a_lv = (ListView) findViewById(MyUtil.getResourceId(this,"download_a_lv", "download"));
		mydownload_a_adapter =  new DownLoad_A_Adapter();
        download_a_lv.setAdapter(mydownload_a_adapter);
        // Tapping the expanded row again collapses it, and tapping another row moves the expansion
        // there. For example, tapping row 2 sets check_a to 2 and hide_a to false. Tapping row 2
        // again sets hide_a to true and check_a back to -1.
        download_a_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (check_a == position) {
                    hide_a = true;
                    check_a = -1;
                } else {
                    check_a = position;
                    hide_a = false;
                }
                mydownload_a_adapter.notifyDataSetChanged();
            }
        });
		
		download_b_lv = (ListView) findViewById(MyUtil.getResourceId(this,"download_b_lv", "download"));
        mydownload_b_adapter = new DownLoad_B_Adapter();
        download_b_lv.setAdapter(mydownload_b_adapter);
        download_b_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (check_b == position) {
                    hide_b = true;
                    check_b = -1;
                } else {
                	check_b = position;
                    hide_b = false;
                }
                mydownload_b_adapter.notifyDataSetChanged();
            }
        });
	}
	@Override
	public void onResume() {
		super.onResume();
		// The list fields are replaced, not modified. Both adapters read the fields on every call,
		// so notifyDataSetChanged is enough to show fresh data after returning from Play or from
		// the background.
		mydownload_a_list = dao.getDoinginfo();
		mydownload_b_list = dao.getDoneInfos();
		mydownload_a_adapter.notifyDataSetChanged();
		mydownload_b_adapter.notifyDataSetChanged();

	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// After the database is closed no Dao call may run, and the receivers, which call the Dao,
		// are unregistered in this same method.
		if(dao!=null){
			dao.closeDb();
		}
		unregisterReceiver(mReceiver1);
		unregisterReceiver(mReceiver2);
	}
	
	/**
	 * Binds unfinished downloads: title, progress bar and expansion state, plus the pause/resume
	 * and delete buttons for each row.
	 */
	class DownLoad_A_Adapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return mydownload_a_list.size();
		}

		@Override
		public Object getItem(int position) {
			return mydownload_a_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListViewAdapter_view item;
			// Standard view recycling: the holder is stored as the tag on first inflate and reused
			// afterwards, so a recycled row keeps whatever the previous bind set unless it is set
			// again.
			if (convertView == null)
			{
				item = new ListViewAdapter_view();
				convertView = inflater.inflate(MyUtil.getResourceId(Download.this,"download_a_item", "layout"), null);
				item.tv1 = (TextView) convertView.findViewById(MyUtil.getResourceId(Download.this,"tv_1", "download_a_item"));
				item.pgr = (ProgressBar)convertView.findViewById(MyUtil.getResourceId(Download.this,"progressBar", "download_a_item"));
				item.btn = (Button)convertView.findViewById(MyUtil.getResourceId(Download.this,"btn", "download_a_item"));
				item.btn_del = (Button)convertView.findViewById(MyUtil.getResourceId(Download.this,"btn_del", "download_a_item"));
				item.show_layout = (LinearLayout)convertView.findViewById(MyUtil.getResourceId(Download.this,"show_layout", "download_a_item"));
				convertView.setTag(item);
			}else{ 
				item = (ListViewAdapter_view) convertView.getTag();
			} 
			final DownloadInfo d = mydownload_a_list.get(position);
			item.tv1.setText(d.getTitle());
			// An empty progress string is shown as 1. Any other value must parse as an integer, or
			// getView throws NumberFormatException.
			item.pgr.setProgress(Integer.parseInt(d.getPgr().equals("")?"1":d.getPgr()));
			if (check_a == position && !hide_a)
            {
                item.show_layout.setVisibility(View.VISIBLE);
            } else
            {
                item.show_layout.setVisibility(View.GONE);
            }
			//根据视频状态设置下载按钮状态
			if(!wait_list.contains(d.getVideoid())){
				// State "2" rows get the pause icon and state "3" rows the play icon. The click
				// listener below uses the same two values to choose between pausing and resuming.
				if(d.getState().equals("2")){
					item.btn.setBackgroundResource(MyUtil.getResourceId(Download.this, "pause", "drawable"));
				}else if(d.getState().equals("3")){
					item.btn.setBackgroundResource(MyUtil.getResourceId(Download.this, "play", "drawable"));
				}
				item.btn.setEnabled(true);
				item.btn.setClickable(true);
			}
			
			item.btn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(final View v) {
					//视频key值
					final String key = d.getPackid()+d.getVideoid()+d.getCourseperiod();
					//如果状态为下载中,保存状态为等待,并且暂停
					if(d.getState().equals("2")){
						// Pausing path: the button is disabled and the key queued in wait_list,
						// then the downloader stored under that key is paused. If no downloader is
						// registered for the key, only the button changes.
						v.setBackgroundResource(MyUtil.getResourceId(Download.this, "play", "drawable"));
						v.setBackgroundResource(MyUtil.getResourceId(Download.this, "wait", "drawable"));
						v.setEnabled(false);
						v.setClickable(false);
						if(!wait_list.contains(key)){
							wait_list.add(key);
						}
						//根据key值来获取已下载列表中的下载器，并暂停
						DownLoader downloader_old = Global.downloaders.get(key);
						if (downloader_old != null)
						{
							downloader_old.pause();
						}
					//如果状态为暂停,先判断wifi状态,并且开始下载动作
					}else if(d.getState().equals("3")){
							// Resuming path: when Wi-Fi is not active, the user must confirm in a
							// dialog before continuedownload runs. Cancelling leaves the button
							// and the state unchanged.
							if (!NetWorkUtil.isWiFiActive(Download.this)) {
								new AlertDialog.Builder(Download.this).setTitle("wifi设置提示")
										.setMessage("wifi连接不可用,是否继续下载?")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog,int which) {
												v.setBackgroundResource(MyUtil.getResourceId(Download.this, "pause", "drawable"));
												continuedownload(v,position,d,key);
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
							}else{
								v.setBackgroundResource(MyUtil.getResourceId(Download.this, "pause", "drawable"));
								continuedownload(v,position,d,key);
							}
					}
				}
				
			});
			item.btn_del.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					P.systemOut(MyUtil.getPreference(Download.this, "memberperiod") + "-:-" + d.getCourseperiod());
					
					new AlertDialog.Builder(Download.this).setTitle("警告:删除的内容无法恢复")
					.setMessage("是否继续执行删除操作")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletion runs on a worker thread because it touches the database and
							// the file system. A live downloader for the item is paused and
							// removed from Global.downloaders first. Then the record and the
							// cached files are deleted by video id.
							new Thread()
							{//用videoid来删除记录和文件
								public void run() {
									String key = d.getPackid()+d.getVideoid()+d.getCourseperiod();
									DownLoader downloader_old = Global.downloaders.get(key);
									if (downloader_old != null)
									{
										downloader_old.pause();
										Global.downloaders.remove(key);
										dao.delete(d.getVideoid());
										delVideoFiles(d.getVideoid());
									} else
									{//删除下载记录 删除缓存文件
										dao.delete(d.getVideoid());
										delVideoFiles(d.getVideoid());
									}
                                    // The list refresh and the toast happen back on the UI thread
                                    // through the handler.
                                    Message message = new Message();
                                    message.what = 57;
                                    handler.sendMessage(message);
								};
							}.start();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				
			});
			return convertView;
		}
		
		/**
		 * View holder for one unfinished row, kept as the row view's tag.
		 */
		private class ListViewAdapter_view{
			public TextView tv1;
			public Button btn;
			public Button btn_del;
			public ProgressBar pgr;
			public LinearLayout show_layout;
		}
	}
	
	
	/**
	 * Binds finished downloads, whose rows offer only play and delete.
	 */
	class DownLoad_B_Adapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return mydownload_b_list.size();
		}

		@Override
		public Object getItem(int position) {
			return mydownload_b_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListViewAdapter_view item;
			if (convertView == null)
			{
				item = new ListViewAdapter_view();
				convertView = inflater.inflate(MyUtil.getResourceId(Download.this,"download_b_item", "layout"), null);
				item.tv = (TextView) convertView.findViewById(MyUtil.getResourceId(Download.this,"tv_b", "download_b_item"));
				item.play_btn = (Button)convertView.findViewById(MyUtil.getResourceId(Download.this,"play_btn", "download_b_item"));
				item.btn_del = (Button)convertView.findViewById(MyUtil.getResourceId(Download.this,"btn_del", "download_b_item"));
				item.show_layout = (LinearLayout)convertView.findViewById(MyUtil.getResourceId(Download.this,"show_layout", "download_b_item"));
				convertView.setTag(item);
			}else{
				item = (ListViewAdapter_view) convertView.getTag();
			}
			if (check_b == position && !hide_b)
            {
                item.show_layout.setVisibility(View.VISIBLE);
            } else
            {
                item.show_layout.setVisibility(View.GONE);
            }
			
			final DownloadInfo d = mydownload_b_list.get(position);
			item.tv.setText(d.getTitle());
			
			item.play_btn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The item is fetched again by position at click time, from whatever list is
					// current then.
					DownloadInfo d = mydownload_b_list.get(position);
					String folder = d.getPath();
					Global.VIDEOID =d.getVideoid();
					Global.VIDEONAME =d.getTitle();
					
					StringBuffer str = new StringBuffer(folder);  
			        // The encrypted copy is expected next to the target with a dot before its
			        // name. For a path a/b/v, a dot is inserted right after the last slash, giving
			        // a/b/.v.
			        String folder_temp = str.insert(str.lastIndexOf("/")+1,".").toString();
			        
			        try {
						// The encrypted text is decrypted with SimpleCrypto and written out
						// without the dot. For a/b/.v the directory argument is a/b/ and the name,
						// taken two characters past the last slash, is v, so the plain file lands
						// at the path Play receives. Any failure is only printed, and Play still
						// starts.
						String data = TestUtil.readFile(new File(folder_temp));   //读取原来的文件 经加密的文本
						/**************解密*****************/
						//读取加"."文件中的加密文本 解密后写入到去掉"."的文件
						String originalText = SimpleCrypto.decrypt("dezhiwkcjar", data);//密码          文本
						//写入到新的.后的名字
						TestUtil.writeFile(originalText,folder_temp.substring(0,folder_temp.lastIndexOf("/")+1),
								folder_temp.substring(folder_temp.lastIndexOf("/")+2));
					} catch (Exception e) {
						
						e.printStackTrace();
					}
	        
					// Request code 200 pairs with onActivityResult. vtime is passed as the string
					// "-1".
					Intent intent = new Intent(Download.this,Play.class);
					intent.setData(Uri.parse(folder));
					
					intent.putExtra("vtime", "-1");
					startActivityForResult(intent,200);
				}
				
			});
			item.btn_del.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(Download.this).setTitle("警告:删除的内容无法恢复")
					.setMessage("是否继续执行删除操作")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same deletion as in the unfinished list, except that a found
							// downloader is paused but left in Global.downloaders.
							new Thread()
							{
								public void run() {
									String key = d.getPackid()+d.getVideoid()+d.getCourseperiod();
									DownLoader downloader_old = Global.downloaders.get(key);
									if (downloader_old != null)
									{
										downloader_old.pause();
										dao.delete(d.getVideoid());
										delVideoFiles(d.getVideoid());
									} else
									{
										dao.delete(d.getVideoid());
										delVideoFiles(d.getVideoid());
									}
                                    Message message = new Message();
                                    message.what = 57;
                                    handler.sendMessage(message);
								};
							}.start();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				
			});
			return convertView;
		}
		/**
		 * View holder for one finished row, kept as the row view's tag.
		 */
		private class ListViewAdapter_view{
			public TextView tv;
			public Button play_btn;
			public Button btn_del;
			public LinearLayout show_layout;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Called from the delete worker threads. The path is the cache dir string followed directly by
	 * the video id, with no separator added. Only plain files directly inside the directory are
	 * deleted before the directory itself, and File.delete returns false for a directory that
	 * still has entries. A path that exists but is a regular file is left alone.
	 */
	private void delVideoFiles(String Videoid){//文件删除
		FileCache  file = new FileCache(this);
		File file_temp = new File(file.getCacheDir()+Videoid);  
        if(file_temp.exists()){  
            if (file_temp.isDirectory()) {  
                File[] files = file_temp.listFiles();   
                for(int i=0;i<files.length;i++){  
                    if(files[i].isFile()){  
                    	files[i].delete();   
                    }  
                }  
                file_temp.delete();   
            }
        }else{  
        	P.systemOut("文件不存在！");  
        } 
	}
	
	/**
	 * Fires on the DOWNLOAD action and rereads both lists, so progress updates show and finished
	 * items move from the first tab to the second.
	 */
	private BroadcastReceiver mReceiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mydownload_a_list = dao.getDoinginfo();
			mydownload_b_list = dao.getDoneInfos();
			mydownload_a_adapter.notifyDataSetChanged();
			mydownload_b_adapter.notifyDataSetChanged();
		}
		
	};
	/**
	 * Fires on DOWNLOADWAIT. It removes the string in the wait extra from wait_list, so getView
	 * sets that row's button again, then rereads both lists. If the extra is absent the removal
	 * looks for null and changes nothing unless null was added.
	 */
	private BroadcastReceiver mReceiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			wait_list.remove(intent.getStringExtra("wait"));
			mydownload_a_list = dao.getDoinginfo();
			mydownload_b_list = dao.getDoneInfos();
			mydownload_a_adapter.notifyDataSetChanged();
			mydownload_b_adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a result of 100 from the Play launch with request code 200 shows the
		// finished-playback toast. Other results pass silently to the superclass.
		if(requestCode==200&&resultCode==100)
		{
			TispToastFactory.getToast(this, "播放完成").show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 继续下载操作
	 */
	private void continuedownload(final View v,final int position,final DownloadInfo d,final String key) {
		//进行网络请求，获取m3u8地址
		if(dao.getAllDownNum() <= 10)
		{
			// The limit counts unfinished and finished records together: a count of exactly 10
			// still proceeds, while 11 shows the dialog below. The button is disabled and the key
			// queued before the request, so the row cannot start a second request meanwhile.
			v.setBackgroundResource(MyUtil.getResourceId(Download.this, "wait", "drawable"));
			v.setEnabled(false);
			v.setClickable(false);
			if(!wait_list.contains(key)){
				wait_list.add(key);
			}
			// The dialog is cancelable and kept in pd. Every callback path dismisses it.
			pd = ProgressDialog.show(Download.this, "", "loading...", true, true);
			// TreeMap keeps the parameters in key order before MyUtil.addSigned adds its
			// signature. type is sent as 2.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("commandid", "getplayurl");
			map.put("videoid", d.getVideoid());
			map.put("userid", Global.UserID);
			map.put("type", "2");
			map.put("channel", Global.CHANNEL);
			new PostManager().doInBackground(MyUtil.addSigned(map),
					new PostManager.ICallBack() {

						@Override
						public void onSuccess(String result) {
							P.systemOut("获取m3u8视频下载地址 ==> " + result);
							JsonForVideoPlayer json = new JsonForVideoPlayer();  
							// On a decoded response the hls address is stored on the item. A new
							// DownLoader is then registered under key, so later pause and delete
							// taps can find it, and is resumed with the item. On a decode failure
							// the server's message is shown instead.
							if (json.decodeVido(result)) {
								String hls_str = json.getVideo_address();
								d.setHls_str(hls_str);
								DownLoader downloader = new DownLoader(Download.this);
								Global.downloaders.put(key, downloader);
								downloader.ContinuedownloadVideo(d);
								if (pd != null) {
									pd.dismiss();
								}
							}else{
								TispToastFactory.getToast(Download.this,json.getmMessage()).show();
								if (pd != null) {
									pd.dismiss();
								}
							}
							
						}

						@Override
						public void onFailed(Integer error) {
							// Network or server failures are turned into text by Err.formatError
							// and toasted. The button stays disabled until a wait broadcast or a
							// list refresh rebinds the row.
							TispToastFactory.getToast(Download.this,Err.formatError(error)).show();
							if (pd != null) {
								pd.dismiss();
							}
						}
					});
		}else{
			// Shown when over the limit. The button, wait_list and pd are left untouched, and no
			// request is sent.
			AlertDialog.Builder builder = new AlertDialog.Builder(Download.this);
			builder.setCancelable(true);  //是否能点取消按钮退出
			builder.setTitle("无法执行下载操作");
			builder.setIcon(android.R.drawable.ic_menu_info_details);
			builder.setMessage("正在下载和已下载的视频总数超过10个,请清理后再试");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			final AlertDialog alertdialog = builder.create();
				alertdialog.show();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// The back key is always consumed, both press and release. The activity finishes only on
		// the first press, not on auto-repeat, so holding the key calls finish once. Every other
		// key goes to the default dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	} 
}

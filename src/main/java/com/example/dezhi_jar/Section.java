/*
 * Shows the lessons held in Global.CLASS as a list whose rows can stream or download a video. Both
 * actions send a signed "getplayurl" request through PostManager and differ only in the "type"
 * value. Playing passes the returned address to Play with request code 200, and onActivityResult
 * reads what Play reports back. Downloading checks login, WiFi and a ten-item limit, writes a
 * DownloadInfo row through Dao, then starts a DownLoader registered in Global.downloaders. Both
 * flows share the progressDialog field and read and write static Global fields, so Global.VIDEOID
 * must be set before PlayVideo runs.
 */
package com.example.dezhi_jar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dezhi_jar.cache.FileCache;
import com.example.dezhi_jar.cache.ImageLoader;
import com.example.dezhi_jar.common.ImageButtonTool;
import com.example.dezhi_jar.common.MyUtil;
import com.example.dezhi_jar.common.NetWorkUtil;
import com.example.dezhi_jar.common.P;
import com.example.dezhi_jar.common.TispToastFactory;
import com.example.dezhi_jar.db.Dao;
import com.example.dezhi_jar.entity.ClassInfo;
import com.example.dezhi_jar.entity.DownloadInfo;
import com.example.dezhi_jar.entity.Global;
import com.example.dezhi_jar.jsonfor.JsonForVideoPlayer;
import com.example.dezhi_jar.net.Err;
import com.example.dezhi_jar.net.PostManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class Section extends Activity {

	private MyShowClassAdapter myAdapter;
	
	/**
	 * Takes no parameter and requests the stream for Global.VIDEOID, so callers must set it first,
	 * as the row's play listener does. A TreeMap keeps the request keys sorted before
	 * MyUtil.addSigned receives them.
	 */
	protected void PlayVideo() {
		// The dialog can be cancelled by the user, and it is kept in a field so that each callback
		// branch can dismiss it.
		progressDialog = ProgressDialog.show(this, "", "loading...", true, true);
		// 获取HLS流
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("commandid", "getplayurl");								// 命令码
		map.put("videoid", Global.VIDEOID);								// 视频编号
		map.put("userid", Global.UserID);								// 用户编号
		map.put("type", "1");								// 1=在线播放 2=下载
		map.put("channel", Global.CHANNEL);								// 渠道标识
		new PostManager().doInBackground(MyUtil.addSigned(map), new PostManager.ICallBack() {
			
			@Override
			public void onSuccess(String response) {
				P.systemOut("获取m3u8视频下载地址 ==> " + response);
				// 解析json
				JsonForVideoPlayer json = new JsonForVideoPlayer();
				// When decoding succeeds, the decoded path is appended to
				// Global.PLAY_VIDEO_ADDRESS_HEAD and sent as the Intent data. Request code 200 is
				// what lets onActivityResult tell this launch apart from others.
				if (json.decodeVido(response)) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Intent intent = new Intent(Section.this, Play.class);
					intent.setData(Uri.parse(Global.PLAY_VIDEO_ADDRESS_HEAD + json.getVideo_address()));
					startActivityForResult(intent, 200);
				} else {
					// A decode failure shows the message held in the parsed JSON instead of
					// opening the player.
					TispToastFactory.getToast(Section.this, json.getmMessage()).show();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
			
			@Override
			public void onFailed(Integer error) {
				// A transport failure arrives as an integer code that Err.formatError turns into
				// toast text.
				TispToastFactory.getToast(Section.this, Err.formatError(error)).show();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request 200 are handled: 201 opens the membership dialog with a dial
		// button, and 100 shows a playback-finished toast. Any other pair goes straight to super.
		if (requestCode == 200 && resultCode == 201) {
			new AlertDialog.Builder(Section.this)
			.setTitle("您还不是会员,请购买并激活会员卡之后再试")
			.setMessage("购卡热线:4000-000-000")
			.setPositiveButton("拨号", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// Android allows only with the CALL_PHONE permission.
					Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
					startActivity(phoneIntent);
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}else if (requestCode == 200 && resultCode == 100) {
			TispToastFactory.getToast(Section.this, "播放完成").show();
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}

	private ListView lv;
	private TextView tv_title;
	
	private ProgressDialog progressDialog;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			int what = msg.what;
			switch (what) {
			
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and view ids are looked up by name at run time through MyUtil.getResourceId
		// rather than through R constants, and every view in this class is found the same way.
		setContentView(MyUtil.getResourceId(this, "section", "layout"));
		dao = new Dao(this);
		// Must run before the adapter is set, because it assigns lv and the inflater that getView
		// uses.
		initView();
		
		mImageLoader = new ImageLoader(this);
		myAdapter = new MyShowClassAdapter();
		lv.setAdapter(myAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override		//点击跳转课程信息页
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped ClassInfo is handed to SectionInfo through a static field rather than
				// Intent extras, so it is assigned before the activity starts.
				SectionInfo.CURRENT_CLASSINFO = (ClassInfo)myAdapter.getItem(position);
				startActivity(new Intent(Section.this, SectionInfo.class));
			}
		});
	}

	public ImageButton title_back;
	private TextView title_tv;
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private Dao dao;
	
	private void initView() {
		inflater = LayoutInflater.from(this);
		
		title_back = (ImageButton) findViewById(MyUtil.getResourceId(this, "title_back", "title"));
		// 设置点击时候的图标
		ImageButtonTool.setButtonStateChangeListener(title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv = (TextView) findViewById(MyUtil.getResourceId(this, "title_tv", "title"));
		// The title-bar label is fixed, while the section label below takes the current
		// Global.CLASS_NAME.
		title_tv.setText("播放视频");
		tv_title = (TextView) findViewById(MyUtil.getResourceId(this, "tv_title", "section"));
		tv_title.setText(Global.CLASS_NAME);
		
		lv = (ListView) findViewById(MyUtil.getResourceId(this, "listview", "section"));
	}
	
	//设置ListView的适配器
	class MyShowClassAdapter extends BaseAdapter {
		
		/**
		 * Keeps no copy of the data: getCount, getItem and getView read Global.CLASS on every
		 * call.
		 */
		public MyShowClassAdapter() {
		}
		
		@Override
		public int getCount() {//Global.CLASS对应条目数量
			return Global.CLASS.size();
		}

		@Override
		public Object getItem(int position) {//获取Global.CLASS的指定对象
			return Global.CLASS.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Returns 0 for every row, so click handling relies on position, not on the id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListViewAdapter_view item;
			// Follows the view-holder pattern. A new row is inflated once and its child views are
			// cached in the tag, so a recycled row skips the findViewById lookups.
			if (convertView == null) {
				item = new ListViewAdapter_view();
				convertView = inflater.inflate(MyUtil.getResourceId(Section.this, "section_item", "layout"), null);
				// 加载新视图定位控件
				item.image = (ImageView) convertView.findViewById(MyUtil.getResourceId(Section.this, "image", "section_item"));
				item.tv1 = (TextView) convertView.findViewById(MyUtil.getResourceId(Section.this, "tv1", "section_item"));
				item.tv2 = (TextView) convertView.findViewById(MyUtil.getResourceId(Section.this, "tv2", "section_item"));
				item.tv3 = (TextView) convertView.findViewById(MyUtil.getResourceId(Section.this, "tv3", "section_item"));
				// tv4 is the play control and tv6 the download control. These ids differ from the
				// field names, so match them by the resource name.
				item.tv4 = (TextView) convertView.findViewById(MyUtil.getResourceId(Section.this, "tv_play", "section_item"));
				item.tv5 = (TextView) convertView.findViewById(MyUtil.getResourceId(Section.this, "tv_collection", "section_item"));
				item.tv6 = (TextView) convertView.findViewById(MyUtil.getResourceId(Section.this, "tv_download", "section_item"));
				convertView.setTag(item);
			} else {
				item = (ListViewAdapter_view) convertView.getTag();
			}
			// 传来要加载的数据对象
			ClassInfo c = Global.CLASS.get(position);
			item.tv1.setText(c.getVideoname());
			item.tv2.setText(c.getCourse_teacherName());
			item.tv3.setText(c.getRank());
			
			// 图片更新
			String url = c.getImgUrl();
			// When the image URL equals this fixed string, a local placeholder drawable is shown
			// instead of loading from the network.
			if (url.equals("http://data.example/")) {
				item.image.setImageDrawable(getResources().getDrawable(MyUtil.getResourceId(Section.this, "img_null", "drawable")));
			} else {
				mImageLoader.DisplayImage(url, item.image, false);
			}
		    
		    //播放按钮监听
		    item.tv4.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		
		    		Global.VIDEOID = Global.CLASS.get(position).getVideoid();
		    		Global.VIDEONAME = Global.CLASS.get(position).getVideoname();
		    		
		    		// On WiFi playback starts at once; otherwise a confirm dialog asks first, and
		    		// only "继续" calls PlayVideo.
		    		if(NetWorkUtil.isWiFiActive(Section.this)){
		    			PlayVideo();
		    		}else{
		    			//提示使用非wifi网络播放
		    			new AlertDialog.Builder(Section.this)
						.setTitle("wifi设置提示")
						.setMessage("wifi连接不可用,是否继续播放?")
						.setPositiveButton("继续", new DialogInterface.OnClickListener() {//继续播放
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								PlayVideo();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {//取消继续
										
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   dialog.dismiss();
						   }
						})
						.show();
		    		 }
		        }
		    });
		    
		    //下载按钮监听
		    item.tv6.setOnClickListener(new View.OnClickListener() {
		    	
		    	public void onClick(View v) {
		    		
		    		// An empty Global.UserID counts as not logged in, and no download is attempted
		    		// in that branch.
		    		if(Global.UserID.equals("")){
		    			/*
		    			 * 显示用户登录弹出框---------------开始
		    			 */
		    			AlertDialog.Builder builder=new AlertDialog.Builder(Section.this);  
		    		    builder.setCancelable(true);  
		    		    builder.setTitle("您还没有登录"); 
		    		    builder.setIcon(android.R.drawable.ic_menu_info_details);
		    		    builder.setMessage("请您先登录学园");  
		    		    builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {  
		    		        
		    		        @Override  
		    		        public void onClick(DialogInterface dialog, int which) {  
		    		            dialog.dismiss();
		    		        }  
		    		    });  	   
		    		    builder.setNegativeButton("取消",null);  
		    		    AlertDialog  alertdialog=builder.create();  
		    		    alertdialog.show();
		    		}else{
		    			/*
		    			 * 用户登录发起下载---------------开始
		    			 */
		    			
		    			if(NetWorkUtil.isWiFiActive(Section.this)){
		    				DownLoadVieo(position);
		    			}else{
		    				//提示使用非wifi网络下载
			    			new AlertDialog.Builder(Section.this)
							.setTitle("wifi设置提示")
							.setMessage("wifi连接不可用,是否确定下载?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {//确定下载
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									DownLoadVieo(position);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {//取消继续
											
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								   dialog.dismiss();
							   }
							})
							.show();
			    		 }
		    		}
		        }
		    });
		    
		    return convertView;
		}
		
		private class ListViewAdapter_view {
			public ImageView image;
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
			public TextView tv5;
			public TextView tv6;
		}
	}
	
	/**
	 * Gated by the number of download rows in Dao: with 9 the download proceeds, with 10 or more
	 * the limit dialog appears.
	 */
	private void DownLoadVieo(final int position) {
		// 正在下载和已下载的视频总数不超过10个时才允许下载
		if(dao.getAllDownNum() < 10){
			// When this DAO check returns true, the download address is fetched; when it returns
			// false, a toast reports the task as already finished.
			if(dao.isDownloadListHas(Global.CLASS.get(position).getVideoid())){
				
				progressDialog = ProgressDialog.show(Section.this, "", "loading...", true, true);
				// 获取HLS流
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("commandid", "getplayurl");								// 命令码
				map.put("videoid", Global.CLASS.get(position).getVideoid());	// 视频编号
				map.put("userid", Global.UserID);								// 用户编号
				map.put("type", "2");											// 1=在线播放 2=下载
				map.put("channel", Global.CHANNEL);								// 渠道标识
				new PostManager().doInBackground(MyUtil.addSigned(map), new PostManager.ICallBack() {
					
					@Override
					public void onSuccess(String response) {
						P.systemOut("获取m3u8视频下载地址 ==> " + response);
						// 解析json
						JsonForVideoPlayer json = new JsonForVideoPlayer();
						if (json.decodeVido(response)) {
							String hls_str = json.getVideo_address();
							// Builds the lesson label from the sort number, so sort 3 gives "第3节".
							// This label joins the list and chapter names in the stored title.
							Global.ClASS_JIE = "第" + Global.CLASS.get(position).getSort() + "节";
							// 保存路径: 缓存目录/视频编号/文件名
							String filePath = new FileCache(Section.this).getCacheDir() + Global.CLASS.get(position).getVideoid() + "/" + hls_str.substring(hls_str.lastIndexOf("/") + 1);
							// The database row is written before the downloaders map is checked,
							// so it is inserted whether or not a downloader already exists for
							// this video.
							dao.insertInfos(new DownloadInfo(
									Global.CLASS.get(position).getVideoid(),
									filePath,
									Global.COURSEPERIOD,
									Global.PACKID,
									"无教师名称",
									Global.CLASS_LIST_NAME + " " + Global.ClASS_JIANG + " "+ Global.ClASS_JIE,
									"1",
									"",
									"",
									"",
									new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
									"",
									"",
									"",
									// 该地址为下载地址
									hls_str
									));
							
							// Built by plain concatenation with no separator: PACKID "p1", video
							// id "v12" and period "5" give "p1v125".
							String key = Global.PACKID + Global.CLASS.get(position).getVideoid() + Global.COURSEPERIOD;
							DownLoader downloader = Global.downloaders.get(key);
							//判断该链接是否已经在下载线程中
							if (downloader == null) {
								// The new downloader goes into the shared map before downloadVideo
								// is called, so a repeated tap finds it and takes the "already in
								// list" branch. Its DownloadInfo uses the bare video name as
								// title, unlike the database row.
								DownLoader downloader1 = new DownLoader(Section.this);
								Global.downloaders.put(key, downloader1);
								// 开始下载
								downloader1.downloadVideo(new DownloadInfo(
										Global.CLASS.get(position).getVideoid(),
										filePath,
										Global.COURSEPERIOD,
										Global.PACKID,
										"无教师名称",
										Global.CLASS.get(position).getVideoname(),
										"1",
										"",
										"",
										"",
										new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
										"",
										"",
										"",
										// 该地址为下载地址
										hls_str
										));
								if(progressDialog != null){
									progressDialog.dismiss();
								}
								// The toast repeats the lesson label built above, together with
								// the video name.
								TispToastFactory.getToast(Section.this, "开始下载   第" + Global.CLASS.get(position).getSort() + "节" + Global.CLASS.get(position).getVideoname()).show();
							}else{
								if(progressDialog != null){
									progressDialog.dismiss();
								}
								TispToastFactory.getToast(Section.this, "本节已在下载课程列表中").show();
							}
							
						} else {
							TispToastFactory.getToast(Section.this, json.getmMessage()).show();
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
					
					@Override
					public void onFailed(Integer error) {
						TispToastFactory.getToast(Section.this, Err.formatError(error)).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
				
			}else{
				TispToastFactory.getToast(Section.this, "该下载任务已下载完成").show();
			}
			
		}else{
			// Shown when the limit is reached. No request is sent and no database row is written.
			AlertDialog.Builder builder=new AlertDialog.Builder(Section.this);  
		    builder.setCancelable(true);  
		    builder.setTitle("无法执行下载操作"); 
		    builder.setIcon(android.R.drawable.ic_menu_info_details);
		    builder.setMessage("正在下载和已下载的视频总数超过10个,请清理后再试");  
		    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		        
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		            dialog.dismiss();
		        }  
		    });    	    
		    AlertDialog  alertdialog=builder.create();  
		    alertdialog.show();
		}
		
		//关闭数据库
		dao.closeDb();
		
	}
	
	/*
	 * 重写按下返回键的动作
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is always consumed. finish runs only on the first key-down, and every other
		// key goes to super.
		boolean flag = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {// 表示按返回键
			// Checking for a zero repeat count keeps a held back key from calling finish again on
			// auto-repeat events.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				finish();
			}
			break;
		}
		default: {
			flag = super.dispatchKeyEvent(event);
		}
		}
		return flag;
	}
}

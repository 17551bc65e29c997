/*
 * Shows the details of the lesson held in the static CURRENT_CLASSINFO and lets the user play or
 * download it. Playing sends a signed request of type "1" through PostManager, and the callback
 * decodes the JSON and opens Play with the returned address. Downloading first checks for WiFi,
 * then DownLoadVieo checks the Dao record count and sends a type "2" request. Its callback stores
 * a DownloadInfo row and starts a DownLoader, registered in Global.downloaders. Both paths share
 * the progressDialog field, and each callback dismisses it on success, on a decode failure and on
 * a network error.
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.dezhi_jar.view.CollapsibleTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

public class SectionInfo extends Activity implements View.OnClickListener{
	/**
	 * Static, so it is shared by every instance and outlives the activity. The caller must set it
	 * before starting this screen, because onCreate binds the lesson views only when it is
	 * non-null.
	 */
	public static ClassInfo CURRENT_CLASSINFO = null;
	private RelativeLayout play_video;
	private TextView tv_class_name;
	private TextView tv_teacher_name;
	private TextView tv_teacher_rank;
	private CollapsibleTextView tv_teacher_intro;
	private CollapsibleTextView tv_course_intro;
	private ImageView tv_teacher_avatar;
	private TextView downloadView;
	private TextView collectionView;
	/**
	 * Every play or download request overwrites this field, so a callback dismisses whichever
	 * dialog is stored when it runs.
	 */
	private ProgressDialog progressDialog;
	private ImageLoader mImageLoader;
	private Dao dao;
	public ImageButton title_back;
	private TextView title_tv;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and view ids are looked up by name and type through MyUtil.getResourceId rather
		// than by generated constants, and every findViewById here follows the same pattern.
		setContentView(MyUtil.getResourceId(this, "sectioninfo", "layout"));

		setMyTitleType();

		mImageLoader = new ImageLoader(this);
		dao = new Dao(this);

		// With no lesson set, only the title bar is bound, so the play and download views never
		// get listeners.
		if(CURRENT_CLASSINFO != null)
			initView();
	}

	private void setMyTitleType() {
		title_back = (ImageButton) findViewById(MyUtil.getResourceId(this,
				"title_back", "title"));
		ImageButtonTool.setButtonStateChangeListener(title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SectionInfo.this.finish();
			}
		});
		title_tv = (TextView) findViewById(MyUtil.getResourceId(this,
				"title_tv", "title"));
		title_tv.setText("课程详情");
	}

	private void initView(){
		tv_class_name = (TextView)findViewById(MyUtil.getResourceId(this, "tv_class_name", "sectioninfo"));
		tv_class_name.setText(CURRENT_CLASSINFO.getVideoname());
		
		tv_teacher_name = (TextView)findViewById(MyUtil.getResourceId(this, "tv_teacher_name", "sectioninfo"));
		tv_teacher_name.setText(CURRENT_CLASSINFO.getCourse_teacherName());
		
		tv_teacher_rank = (TextView)findViewById(MyUtil.getResourceId(this, "tv_teacher_rank", "sectioninfo"));
		tv_teacher_rank.setText(CURRENT_CLASSINFO.getRank());
		// The collapsed state lives in this listener instance. The first tap clears the ellipsis
		// and calls setSingleLine(false) to show the full rank. The next tap restores one line
		// with an ellipsis at the end.
		tv_teacher_rank.setOnClickListener(new View.OnClickListener() {
			Boolean collapsed = true;
			@Override
			public void onClick(View arg0) {
				if(collapsed){
					collapsed = false;
					tv_teacher_rank.setEllipsize(null);
					tv_teacher_rank.setSingleLine(collapsed);
				}else{
					collapsed = true;
					tv_teacher_rank.setEllipsize(TextUtils.TruncateAt.END);
					tv_teacher_rank.setLines(1);
				}
			}
		});
		
		tv_course_intro = (CollapsibleTextView)findViewById(MyUtil.getResourceId(this, "tv_course_intro", "sectioninfo"));
		tv_course_intro.setDesc(CURRENT_CLASSINFO.getCourse_intro(), TextView.BufferType.NORMAL);
		
		tv_teacher_intro = (CollapsibleTextView)findViewById(MyUtil.getResourceId(this, "tv_teacher_intro", "sectioninfo"));
		tv_teacher_intro.setDesc(CURRENT_CLASSINFO.getIntro(), TextView.BufferType.NORMAL);
		
		tv_teacher_avatar = (ImageView)findViewById(MyUtil.getResourceId(this, "tv_teacher_avatar", "sectioninfo"));
		// The avatar is fetched through ImageLoader using the address carried by the lesson.
		mImageLoader.DisplayImage(CURRENT_CLASSINFO.getTeacherAvatar(), tv_teacher_avatar, false);
		
		play_video = (RelativeLayout)findViewById(MyUtil.getResourceId(this, "play_video", "sectioninfo"));
		play_video.setOnClickListener(this);
		//收藏文件
		collectionView = (TextView) findViewById(MyUtil.getResourceId(this,
				"tv_collection", "sectioninfo"));
		collectionView.setOnClickListener(this);
		//下载文件
		downloadView = (TextView)findViewById(MyUtil.getResourceId(this, "tv_download", "sectioninfo"));
		downloadView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The clicked id is compared with ids resolved by name on each click. Ids with no matching
		// branch do nothing.
		int viewId = v.getId();
		
		if(viewId == MyUtil.getResourceId(this, "play_video", "sectioninfo")){
			// The two trailing true arguments make the dialog indeterminate and cancelable, so the
			// user can dismiss it while the request is still running.
			progressDialog = ProgressDialog.show(SectionInfo.this, "",
					"loading...", true, true);
			// These globals are written before the request is sent, so they stay set even when the
			// request fails.
			Global.VIDEOID = CURRENT_CLASSINFO.getVideoid();
			Global.VIDEONAME = CURRENT_CLASSINFO.getVideoname();
			
			// A TreeMap hands the parameters to addSigned in sorted key order: channel, commandid,
			// type, userid, videoid.
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			treeMap.put("commandid", "getplayurl");
			treeMap.put("videoid", Global.VIDEOID);
			treeMap.put("userid", Global.UserID);
			// Type "1" asks for a play address, while DownLoadVieo sends "2" with the same
			// command.
			treeMap.put("type", "1");
			treeMap.put("channel", Global.CHANNEL);
			
			PostManager postManager = new PostManager();
			postManager.doInBackground(MyUtil.addSigned(treeMap), new PostManager.ICallBack() {
				@Override
				public void onSuccess(String response) {// response为JSON
					P.systemOut("获取m3u8视频播放地址 ==> "+ response);
					JsonForVideoPlayer jsonVideo = new JsonForVideoPlayer();
					if (jsonVideo.decodeVido(response)) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Intent intent = new Intent(SectionInfo.this, Play.class);
						// The decoded address is only a suffix: Global.PLAY_VIDEO_ADDRESS_HEAD is
						// prefixed before parsing it into the Play intent's data URI.
						intent.setData(Uri.parse(Global.PLAY_VIDEO_ADDRESS_HEAD + jsonVideo.getVideo_address()));
						startActivity(intent);
					} else {
						// When decoding fails, the parser's own message is shown to the user
						// instead of an error code.
						TispToastFactory.getToast(SectionInfo.this, jsonVideo.getmMessage()).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				}

				@Override
				public void onFailed(Integer errorCode) {
					// Err.formatError turns the numeric failure code into the toast text.
					TispToastFactory.getToast(SectionInfo.this, Err.formatError(errorCode)).show();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});
		}
		//下载按钮
		else if(viewId == MyUtil.getResourceId(this, "tv_download", "sectioninfo")){
			// Only WiFi is checked. On mobile data or with no network, the user must confirm
			// before DownLoadVieo runs, and Cancel just closes the dialog.
			boolean hasNetWorkBol = NetWorkUtil.isWiFiActive(SectionInfo.this);
			if (!hasNetWorkBol) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						SectionInfo.this);
				builder1.setTitle("wifi设置提示")
						.setMessage("wifi连接不可用,是否确定下载?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										DownLoadVieo();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			} else {
				DownLoadVieo();
			}
		}
	}

	private void DownLoadVieo(){
		// The limit counts all stored download records. For example, 9 existing records lets the
		// download proceed, while 10 shows the alert below.
		if (dao.getAllDownNum() < 10) {
			// The request is sent only when isDownloadListHas returns true. When it returns false,
			// the "download already finished" toast is shown instead.
			if (dao.isDownloadListHas(CURRENT_CLASSINFO.getVideoid())) {
				
				progressDialog = ProgressDialog.show(SectionInfo.this, "", "loading...", true, true);
				
				TreeMap<String, String> treeMap = new TreeMap<String, String>();
				treeMap.put("commandid", "getplayurl");
				treeMap.put("videoid", CURRENT_CLASSINFO.getVideoid());
				treeMap.put("userid", Global.UserID);
				treeMap.put("type", "2");
				treeMap.put("channel", Global.CHANNEL);

				PostManager postManager = new PostManager();
				postManager.doInBackground(MyUtil.addSigned(treeMap), new PostManager.ICallBack() {
					@Override
					public void onSuccess(String response) {// response为JSON
						P.systemOut("获取m3u8视频下载地址 ==> " + response);
						JsonForVideoPlayer jsonVideo = new JsonForVideoPlayer();
						if (jsonVideo.decodeVido(response)) {
							String videoAddress = jsonVideo.getVideo_address();
							// The file name is the text after the last slash, so
							// ".../42/index.m3u8" gives "index.m3u8". With no slash, lastIndexOf
							// returns -1, so the whole address is kept.
							String fileName = videoAddress.substring(videoAddress.lastIndexOf("/") +1);
							// This global feeds the lesson title stored in the database row just
							// below, for example "第3节" when getSort() returns 3.
							Global.ClASS_JIE = "第"+CURRENT_CLASSINFO.getSort() + "节";
							// Downloads are grouped per video. A cache dir of "C/", video id "42"
							// and file "index.m3u8" give "C/42/index.m3u8".
							String saveDir = (new FileCache(SectionInfo.this)).getCacheDir() + CURRENT_CLASSINFO.getVideoid()+"/"+fileName;
							
							// The row is inserted before the downloader pool is checked, so it is
							// written even when an existing downloader means no new download
							// starts. Its title joins the list name, the chapter and the lesson
							// label.
							dao.insertInfos(new DownloadInfo(CURRENT_CLASSINFO.getVideoid(),
									saveDir,
									Global.COURSEPERIOD,
									Global.PACKID, "无教师名称",
									Global.CLASS_LIST_NAME + " " + Global.ClASS_JIANG+ " " + Global.ClASS_JIE, 
									"1", "", "", "", 
									new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
									"", "","", videoAddress));
							
							// The key is a plain concatenation with no separator. For example,
							// pack "7", video "42" and period "3" give "7423".
							String MapID = Global.PACKID + CURRENT_CLASSINFO.getVideoid() + Global.COURSEPERIOD;
							DownLoader downloader = Global.downloaders.get(MapID);
							// The new loader is put in the pool before downloadVideo is called, so
							// a later tap with the same key finds it and gets the "already in the
							// download list" toast. The DownloadInfo passed to the loader uses the
							// video name as its title, not the combined title stored in the
							// database.
							if (downloader == null) {
								DownLoader loader = new DownLoader(SectionInfo.this);
								Global.downloaders.put(MapID, loader);// 放入对象池中
								loader.downloadVideo(new DownloadInfo(CURRENT_CLASSINFO.getVideoid(), saveDir,
										Global.COURSEPERIOD, Global.PACKID, "无教师名称", CURRENT_CLASSINFO.getVideoname(), 
										"1", "", "", "", 
										new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
										"", "","", videoAddress));
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								TispToastFactory.getToast(
										SectionInfo.this,
										"开始下载" + "   " + "第"
												+ CURRENT_CLASSINFO.getSort()+ "节" + CURRENT_CLASSINFO.getVideoname()).show();
							} else {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								TispToastFactory.getToast(SectionInfo.this,
										"本节已在下载课程列表中").show();
							}
						} else {
							TispToastFactory.getToast(SectionInfo.this, jsonVideo.getmMessage()).show();
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
					
					@Override
					public void onFailed(Integer errorCode) {
						TispToastFactory.getToast(SectionInfo.this, Err.formatError(errorCode)).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
				
			} else {
				TispToastFactory.getToast(SectionInfo.this,"该下载任务已下载完成").show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(SectionInfo.this);
			builder.setCancelable(true);
			builder.setTitle("无法执行下载操作");
			builder.setIcon(android.R.drawable.ic_menu_info_details);
			builder.setMessage("正在下载和已下载的视频总数超过10个,请清理后再试");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		// This runs on every branch, right after the request is sent and before its callback
		// fires.
		dao.closeDb();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item closes the screen. Other items return false so the default menu handling
		// can take them.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dao is created in onCreate, and closeDb is called here once more when the activity is
		// destroyed.
		if (dao != null)
			dao.closeDb();
	}

}

/*
 * Shows one student-circle post with its first-level comments and their nested replies, and lets
 * the user like, report or delete the post, reply to a comment, and post a comment with an
 * optional picture. A locally stored copy of the post fills the header first; then a DES-encrypted
 * POST through httpTools fetches the full post, and requestSuccess rebinds the header and the
 * list. Scrolling to the bottom pulls further comments in pages of three. Likes, comments,
 * replies, deletion and reports run on plain threads that post result codes to mainHandler, which
 * shows a toast and usually reloads the post with startId reset. A picture travels from the
 * gallery or camera through CutActivity, with the static fileName and the "addImage1" entry of
 * imagerFile_map carrying its path between the steps.
 */
package com.valletro.view.activity.happycircle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.HttpClientTool;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.util.JSONHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.read.BookDetails;
import com.valletro.view.activity.wrongnote.CutActivity;
import com.valletro.view.activity.wrongnote.ErrorLogUnits;
import com.valletro.view.custom.RoundCornerImageView;
import com.renmelin.kxx.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程圈-学生专区-详情
 */
public class CircleStudentDetail extends Activity implements View.OnClickListener, AppConstans {
	/**
	 * Serves the cached copy of the post for the first header, and drops that record when the
	 * server no longer returns the post or the user deletes it.
	 */
	private CircleSqliteMethod csMethod;//数据库操作
	/**
	 * First-level comments shown by CircleStudentAdapter. Case 1 replaces this list and case 14
	 * reassigns it to a merged copy. The adapter reads the field on every call, so reassigning it
	 * before notifyDataSetChanged is enough.
	 */
	private List<CircleStudentDetailFirstBean> csdFirstList;
	private List<CircleStudentDetailSecondBean> csdSecondList;
	/**
	 * Recreated and reattached each time a detail response arrives in case 1.
	 */
	private CircleStudentAdapter allFirstCirStuAdapter;
	private HttpClientTool httpTools; // 网络请求
	/**
	 * Holds the locally cached record until the server's detail response replaces it in case 1.
	 */
	private CircleStudentDetailBean csdbean;//学生圈详情bean
	private ListView list_view;
	/**
	 * Placeholder avatar decoded from assets in onCreate; ImageDownloadTaskTouxiang always hands
	 * this bitmap to its view.
	 */
	private Bitmap bm;
	/**
	 * Built by appending "" to the intent extra, so a missing extra becomes the text "null" rather
	 * than a null reference.
	 */
	private String circleStudentId;//获取上一个actiity传来的学生圈ID
	/**
	 * Set to "2" in initContents and not changed anywhere shown, so changeHeadView takes the liked
	 * state from the server's isgood flag alone.
	 */
	private String isgoodstr;
	private ImageView top_back,top_share, f_addimg;//返回
	private EditText f_reply;
	private TextView f_send_reply;
	private TextView cir_stu_useraccount, cir_stu_time, cir_stu_content,cir_stu_fromtext,cir_goodpost,cir_comment_counts,cir_jubao;
	private RoundCornerImageView cir_touxiang;
	private RelativeLayout cir_stu_head;
	private String bookId,bookName;//专区来源书名
	private ImageView q_cir_stu_pic1,q_cir_stu_pic2;
	/**
	 * First taken from the intent, then overwritten in initHeadView with the cached record's local
	 * picture paths.
	 */
	private String pic1,pic2;
	/**
	 * The key "addImage1" marks a pending comment attachment, and its value is the file path that
	 * the picked or taken picture is written to.
	 */
	public Map<String, String> imagerFile_map ;
    //选择图片的临时文件夹  
    private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()+ "/KXX/Portrait/";  
	/**
	 * Static, so every instance of this activity shares it. getPhotoFileName sets it, and the
	 * camera intent, getCameraImage, getImage and the crop results in onActivityResult all read
	 * it.
	 */
	public static String fileName = null;
	public static String oldFileName = null;
	private Handler mainHandler;
	private LayoutInflater layoutInflater;
	/**
	 * Page index for first-level comments; the request offset is startId*3. Sending a comment or
	 * reply and reloading the post both reset it to 0.
	 */
	private int startId;//获取一级分页评论的页数
	/**
	 * Kept so the add-picture button can be restored after a comment is sent.
	 */
	private Drawable drawable;//添加图片按钮的默认图片
	/**
	 * Preferences file scoped to the current account, opened in initContents.
	 */
	private SharedPreferences sp;// 简单存取
	private AppContext appTools;
	/**
	 * Read once in initContents; each send in onClick stores this value plus one.
	 */
	private int replyCount; // 发布评论次数
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window resizes around the soft keyboard rather than
        // panning.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整布局
    	super.onCreate(savedInstanceState);
        // Must run before setContentView, which follows; Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //设置显示模式为无标题
    	// A fresh screen starts at the first comment page.
    	startId=0;
    	imagerFile_map = new HashMap<String, String>();
    	bm = getImageFromAssetsFile("q_unkonw_user.png");
    	
        setContentView(R.layout.q_circle_student_detail);
        appTools = ((AppContext) getApplication());
        // Appending the extra to "" turns a missing bookId into the text "null". That text passes
        // the "-1"/empty check in initHeadView, so the source line is still shown.
        bookId = ""+this.getIntent().getStringExtra("bookId");
        bookName = ""+this.getIntent().getStringExtra("bookName");
		// initHttpContent has to run before initContents, because initContents calls
		// httpStudentCoopDetail, which needs httpTools and its listener.
		csMethod = new CircleSqliteMethod(this);
        initHttpContent();
        initContents();
    }
    
    private void initContents() {
    	layoutInflater = LayoutInflater.from(this);
    	csdbean = new CircleStudentDetailBean();
        // The name includes the account, so each user keeps a separate replyCount.
        sp = getSharedPreferences("myTask:" + appTools.getUserAccount(), MODE_PRIVATE);
		replyCount = sp.getInt("replyCount", 0); // 读取回复次数

    	top_back = (ImageView)findViewById(R.id.top_back);
    	top_back.setOnClickListener(this);
    	f_addimg = (ImageView)findViewById(R.id.f_addimg);
    	top_share = (ImageView)findViewById(R.id.top_share);
    	top_share.setVisibility(View.GONE);
    	// Stored so the handler can reset f_addimg after a successful comment without looking the
    	// resource up again.
    	drawable = getResources().getDrawable(R.drawable.f_addpic); //提前给f_addimg设定图片
    	f_addimg.setOnClickListener(this);
    	f_reply = (EditText)findViewById(R.id.f_reply);
    	f_send_reply = (TextView)findViewById(R.id.f_send_reply);
    	f_send_reply.setOnClickListener(this);
    	
        Intent getintent = this.getIntent();
        if(getintent != null){
        	circleStudentId = getintent.getStringExtra("id")+"";
        	// Fixed at "2", so changeHeadView never takes its "1" branch through this field.
        	isgoodstr = "2";
        	pic1 = getintent.getStringExtra("pic1");
        	pic2 = getintent.getStringExtra("pic2");
        }
        // Loads the cached record before initHeadView reads it on the next lines, so the header
        // shows content before the network answers.
        csdbean = csMethod.getStudentMessage(circleStudentId);
		list_view = (ListView) findViewById(R.id.list_view);
		// The header is added before setAdapter. Its views become fields that changeHeadView and
		// the handler update later.
		list_view.addHeaderView(initHeadView());//添加头view
		allFirstCirStuAdapter = new CircleStudentAdapter();
		list_view.setAdapter(allFirstCirStuAdapter);
	    // This fires before mainHandler is assigned below. Only threads started by later clicks
	    // post to mainHandler, so it exists by then; the response goes to the httpTools listener.
	    httpStudentCoopDetail();//请求学生圈的详细内容
	    // Created on the UI thread, so handleMessage runs there and can touch views. Worker
	    // threads post codes 11, 12, 13, 15, 16 and 99, and also 2 and 14, which fall to default
	    // and are ignored.
	    mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11://点赞
					Toast.makeText(CircleStudentDetail.this, "点赞成功", Toast.LENGTH_LONG).show();
					cir_goodpost.setText("已赞");
					break;
				case 12://一级评论,动态评论
					Toast.makeText(CircleStudentDetail.this, "评论成功", Toast.LENGTH_LONG).show();
					// Clears the picked picture and the typed text, then reloads from page 0 so
					// the new comment appears in the refreshed list.
					f_addimg.setImageDrawable(drawable);
					f_reply.setText("");
					startId=0;
				    httpStudentCoopDetail();//请求学生圈的详细内容
					break;
				case 13://二级评论
					Toast.makeText(CircleStudentDetail.this, "评论成功", Toast.LENGTH_LONG).show();
					startId=0;
					httpStudentCoopDetail();//请求学生圈的详细内容
					break;
				// Runs only when the delete request returned HTTP 200; the local record is removed
				// before the screen closes.
				case 15://删除学习圈：删除本地数据库的记录并关闭界面
			        AppContext.sysLogMessage("", "case 15 学习圈删除返回");
					Toast.makeText(CircleStudentDetail.this, "删除成功", Toast.LENGTH_LONG).show();
					csMethod.deleteStudentCircleBySid(circleStudentId);
					finish();
					break;
				case 16:
					Toast.makeText(CircleStudentDetail.this, "提交成功!", Toast.LENGTH_SHORT).show();
					break;
				case 99: // 子线程传来的错误信息
		            // Code 99 from the report thread carries no object, so the toast falls back to
		            // the generic text. The delete thread supplies its own message.
		            String messMessage = (String) msg.obj == null ? "未知错误" : (String) msg.obj;
					Toast.makeText(CircleStudentDetail.this, messMessage, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		
		//设置滚动到底部的监听
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Loads more only once scrolling settles, not during a fling. The count includes
				// the header. For example, with a header and 3 comments the count is 4, and seeing
				// position 3 triggers a load.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断滚动到底部
					if (list_view.getLastVisiblePosition() == (list_view.getCount() - 1)) {
						System.out.println("现在是底部");
						// Advances the page before the request. Every settle at the bottom moves
						// one page further, even when the previous page came back empty. For
						// example, startId going from 0 to 1 requests offset 3.
						startId = startId+1;
						System.out.println("startId:"+startId);
							httpGetFirstComment();
					}
				}
			}
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
    }

	/**
	 * 初始化请求
	 */
	public void initHttpContent(){
		httpTools = new HttpClientTool();
		// messageWhat matches the code given to sendPostMethod: 1 is the detail, 11 a like, 12 and
		// 13 comments, and 14 a comment page. Any other code is ignored.
		httpTools.setHttpRequestListener(new HttpClientTool.HttpRequestListener() {
			public void requestSuccess(int messageWhat,ByteArrayInputStream responseBodyAsStreame,String successMessage) {
				AppContext.sysLogMessage("CircleStudnet messageWhat", "CircleStudnet messageWhat: " + messageWhat);
				try {
					switch (messageWhat) {
					case 1: // 学习圈单一详细
						try{
							AppContext.sysLogMessage("", "case 1 学习圈详细");
							AppContext.sysLogMessage("CircleStudnet", "1-"+"successMessage:" + successMessage);
							// Replaces the cached record wholesale with the server version; its
							// scflist becomes the comment list.
							csdbean = (CircleStudentDetailBean) JSONHelper.deserialize(CircleStudentDetailBean.class, successMessage);
							csdFirstList = csdbean.getScflist();
							allFirstCirStuAdapter = new CircleStudentAdapter();
							list_view.setAdapter(allFirstCirStuAdapter);
							
							changeHeadView();
							allFirstCirStuAdapter.notifyDataSetChanged();
						}catch (NullPointerException e) {
							Toast.makeText(CircleStudentDetail.this, "该分享已被删除", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							csMethod.deleteStudentCircleBySid(circleStudentId);
							finish();
						}
						break;
					case 11://点赞
						AppContext.sysLogMessage("", "case 11 学习圈点赞返回");
						AppContext.sysLogMessage("CircleStudnet", "11-"+"successMessage:" + successMessage);
						Toast.makeText(CircleStudentDetail.this, "点赞成功", Toast.LENGTH_LONG).show();
						cir_goodpost.setText("已赞");
						break;
					case 12://一级评论,动态评论
						AppContext.sysLogMessage("", "case 12学习圈评论返回");
						AppContext.sysLogMessage("CircleStudnet", "12-"+"successMessage:" + successMessage);
						Toast.makeText(CircleStudentDetail.this, "评论成功", Toast.LENGTH_LONG).show();
						break;
					case 13://二级评论
						AppContext.sysLogMessage("", "case 13学习圈二级评论返回");
						AppContext.sysLogMessage("CircleStudnet", "13-"+"successMessage:" + successMessage);
						Toast.makeText(CircleStudentDetail.this, "评论成功", Toast.LENGTH_LONG).show();
						break;
					case 14://获取一级分页评论
						try{
							AppContext.sysLogMessage("", "case 14学习圈一级评论分页返回");
							AppContext.sysLogMessage("CircleStudnet", "14-"+"successMessage:" + successMessage);
							// Parses by hand with optString, so a missing key becomes an empty
							// string rather than an exception.
							JSONArray arr = new JSONArray(successMessage);
							List<CircleStudentDetailFirstBean> fbList = new ArrayList<CircleStudentDetailFirstBean>();
							for (int i = 0; i < arr.length(); i++) {
								CircleStudentDetailFirstBean fb = new CircleStudentDetailFirstBean();
								JSONObject object = arr.getJSONObject(i);
								String id = object.optString("id");
								fb.setId(id);
								String pic1 = object.optString("pic1");
								fb.setPic1(pic1);
								String useraccount = object.optString("useraccount");
								fb.setUseraccount(useraccount);
								String content = object.optString("content");
								fb.setContent(content);
								String ftime = object.optString("ftime");
								fb.setFtime(ftime);
								String userphoto = object.optString("userphoto");
								fb.setUserphoto(userphoto);
								String uname = object.optString("uname");
								fb.setUname(uname);
								if (object.has("scflist")) {
									// optString returns the nested array as JSON text, and the
									// next line parses it again into second-level beans.
									String scflist = object.optString("scflist");
									if (scflist != null) {
										JSONArray scarr = new JSONArray(scflist);
										List<CircleStudentDetailSecondBean> sbList = new ArrayList<CircleStudentDetailSecondBean>();
										for (int j = 0; j < scarr.length(); j++) {
											CircleStudentDetailSecondBean sb = new CircleStudentDetailSecondBean();
											JSONObject scobj = scarr.getJSONObject(j);
											String suseraccount = scobj.optString("useraccount");
											sb.setUseraccount(suseraccount);
											String scontent = scobj.optString("content");
											sb.setContent(scontent);
											String sftime = scobj.optString("ftime");
											sb.setFtime(sftime);
											String suname = scobj.optString("uname");
											sb.setUname(suname);
											sbList.add(sb);
										}
										fb.setScflist(sbList);
									}
								}
								fbList.add(fb);
							}
							/* 新拉到的条数可能与原列表的条数有交集,所以在合并前去除重复项   */
							List<CircleStudentDetailFirstBean> tempList = new ArrayList<CircleStudentDetailFirstBean>(csdFirstList);
							tempList.retainAll(fbList);
							csdFirstList.removeAll(tempList);
							fbList.removeAll(tempList);
							List<CircleStudentDetailFirstBean> allList = new ArrayList<CircleStudentDetailFirstBean>();
							allList.addAll(csdFirstList);
							allList.addAll(fbList);
							csdFirstList.clear();
							// The merged list replaces the field, and the adapter reads the field
							// again on notifyDataSetChanged.
							csdFirstList = allList;
							allFirstCirStuAdapter.notifyDataSetChanged();

						}catch(Error e){
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Failures are only logged, so the user gets no message and no retry happens.
			public void requestFail(int messageWhat, String errorMessage) {
				AppContext.sysLogMessage("CircleStudent", "CircleStudent error:" +errorMessage);
			}
		});
	}
	
	/**
	 * 请求学生圈的详细内容
	 */
	private void httpStudentCoopDetail(){
		try {
			// The whole request is one multipart "msg" part holding the JSON encrypted with
			// DES.encryptDES. The response returns through messageWhat 1.
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("userAccount", appTools.getUserAccount());
			object.put("id", circleStudentId + "");
			object.put("appversion", "160513");
			object.put("token", "YOUR_TOKEN");
			AppContext.sysOutMessage("发送获取学习圈的详情的json字段:" + object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(), "YOUR_KEY"));
			httpTools.sendPostMethod(1, "http://service.example:8080/kxx/StudentCir_GetStudentCircle.action", parts);

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化头view
	 */
	public View initHeadView(){
		// Must run before changeHeadView: it inflates the header and assigns the header view
		// fields that changeHeadView and the handler later write to.
		View head_view = layoutInflater.inflate(R.layout.q_circle_stu_detail_top_view, null);
		cir_stu_head = (RelativeLayout) head_view.findViewById(R.id.q_cir_stu_head);
		cir_touxiang = (RoundCornerImageView) cir_stu_head.findViewById(R.id.q_cir_stu_touxiang);
		// Decodes a local path from the cached record. BitmapFactory.decodeFile returns null for a
		// missing or unreadable file, which leaves the avatar empty until changeHeadView loads
		// one.
		cir_touxiang.setImageBitmap(BitmapFactory.decodeFile(csdbean.getAddruserphoto()));
		cir_stu_useraccount = (TextView) cir_stu_head.findViewById(R.id.q_cir_stu_useraccount);
		cir_stu_time = (TextView) cir_stu_head.findViewById(R.id.q_cir_stu_time);
		cir_stu_content = (TextView) cir_stu_head.findViewById(R.id.q_cir_stu_content);
		cir_stu_fromtext = (TextView) cir_stu_head.findViewById(R.id.q_cir_stu_fromtext);
		cir_goodpost = (TextView) cir_stu_head.findViewById(R.id.cir_goodpost);
		cir_comment_counts = (TextView) cir_stu_head.findViewById(R.id.cir_comment_counts);
		cir_jubao = (TextView) cir_stu_head.findViewById(R.id.q_cir_jubao);
        q_cir_stu_pic1 = (ImageView) cir_stu_head.findViewById(R.id.q_cir_stu_pic1);
        q_cir_stu_pic2 = (ImageView) cir_stu_head.findViewById(R.id.q_cir_stu_pic2);
		// Guards Html.fromHtml and the text setters against missing fields in the cached record.
		// Later steps still run because the exceptions are caught.
		try {
			cir_stu_time.setText(csdbean.getFtime());
			cir_stu_content.setText(Html.fromHtml(csdbean.getContent()));

			cir_stu_useraccount.setText(csdbean.getUserAccount());
			pic1 = csdbean.getPic1();
			pic2 = csdbean.getPic2();
        	// Only pictures whose path is non-null are decoded and made visible; the rest keep
        	// their layout visibility.
        	if(pic1!=null){
        		Bitmap bit = BitmapFactory.decodeFile(pic1);
        		q_cir_stu_pic1.setImageBitmap(bit);
        		q_cir_stu_pic1.setVisibility(View.VISIBLE);
        	}
        	if(pic2!=null){
        		Bitmap bit = BitmapFactory.decodeFile(pic2);
        		q_cir_stu_pic2.setImageBitmap(bit);
        		q_cir_stu_pic2.setVisibility(View.VISIBLE);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Links to BookDetails only when a book id was passed that is not "-1"; otherwise the
		// source line is blanked.
		if(!bookId.equals("-1") && bookId.length() > 0){
			cir_stu_fromtext.setText("来自《"+bookName+"》");
			cir_stu_fromtext.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(CircleStudentDetail.this,BookDetails.class);
					intent.putExtra("BookId", bookId);
					startActivity(intent);
				}
			});
		}else{
			cir_stu_fromtext.setText("");
		}
		// The label text doubles as the like state. The click listener compares it against "已赞" to
		// decide whether a like may be sent.
		cir_goodpost.setText(csdbean.getGoodpost());
		cir_comment_counts.setText(csdbean.getComments());
		cir_jubao.setText("举报");
		//点赞监听器
		cir_goodpost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!cir_goodpost.getText().equals("已赞")){
					// An account of "0" is treated as not logged in throughout this class.
					if(appTools.getUserAccount().equals("0")){
						Toast.makeText(CircleStudentDetail.this, "亲，您还未登入哦~", Toast.LENGTH_SHORT).show();
					}else{
						// The like runs on its own thread and reports back through mainHandler
						// code 11, which switches the label to "已赞".
						sendGoodPostMessage();
					}
				}else{
					Toast.makeText(CircleStudentDetail.this, "您已经赞过了", Toast.LENGTH_LONG).show();
				}
			}
		});
		return head_view;
	}
	
	/**
	 * 详细页面请求后，改变头部view
	 */
	public void changeHeadView(){
		// 获取头像
		if(csdbean.getUserPhoto()!=null && !csdbean.getUserPhoto().equals("") && !csdbean.getUserPhoto().equals("null")){
			setViewImage(cir_touxiang, csdbean.getUserPhoto());
		}else{
			// The placeholder task ignores its URL and always ends by showing bm.
			setViewImageTouxiang(cir_touxiang, "");
		}
		try {
			cir_stu_time.setText(csdbean.getFtime());
			cir_stu_content.setText(Html.fromHtml(csdbean.getContent()));
			cir_stu_useraccount.setText(csdbean.getUserAccount());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if(!bookId.equals("-1") && bookId.length() > 0){
			cir_stu_fromtext.setText("来自《"+bookName+"》");
			cir_stu_fromtext.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(CircleStudentDetail.this,BookDetails.class);
					intent.putExtra("BookId", bookId);
					startActivity(intent);
				}
			});
		}else{
			cir_stu_fromtext.setText("");
		}
		// The server's isgood value of "1" overrides the count text with "已赞". Because isgoodstr
		// is fixed at "2", the first branch always runs first.
		if(!isgoodstr.equals("1")){
			cir_goodpost.setText(csdbean.getGoodpost());
		}else{
			cir_goodpost.setText("已赞");
		}
		if(csdbean.getIsgood().equals("1")){
			cir_goodpost.setText("已赞");
		}
		cir_comment_counts.setText(csdbean.getComments());
		cir_jubao.setText("举报");
		// Ownership is decided by comparing the post's userAccount with the current user's uname.
		// A match turns the report link into a delete link.
		if(csdbean.getUserAccount().equals(appTools.getUserUname())){
			cir_jubao.setText("删除");
		}else{
			cir_jubao.setText("举报");
		}
		// A click listener is attached only when the server gives a non-empty picture address. It
		// opens CircleStudentDetailWebView with that address in the "add" extra.
		if(csdbean.getPic1()!=null && !csdbean.getPic1().equals("")){
			q_cir_stu_pic1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CircleStudentDetail.this,CircleStudentDetailWebView.class);
					intent.putExtra("add", csdbean.getPic1());
					startActivity(intent);
				}
			});
		}
		if(csdbean.getPic2()!=null && !csdbean.getPic2().equals("")){
			q_cir_stu_pic2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CircleStudentDetail.this,CircleStudentDetailWebView.class);
					intent.putExtra("add", csdbean.getPic2());
					startActivity(intent);
				}
			});
		}
		//监听的数据可能有变化,所以每次请求都需要重新设置监听器								
		cir_jubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The branch is chosen by the label text set just above, so delete and report
				// share one listener.
				if(cir_jubao.getText().equals("删除")){
					View view_item = layoutInflater.inflate(R.layout.q_comment_dialag,null);
					final EditText edit_name = (EditText) view_item.findViewById(R.id.edit_name);
					// INVISIBLE rather than GONE keeps the input's space in the dialog layout
					// while hiding it for the confirmation.
					edit_name.setVisibility(View.INVISIBLE);
					TextView title_1 = (TextView) view_item.findViewById(R.id.title_1);
					title_1.setText("是否要删除这条分享？");
					TextView sp_line = (TextView) view_item.findViewById(R.id.sp_line);
					sp_line.setVisibility(View.GONE);
					final TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
					final TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
					final Dialog d = new Dialog(CircleStudentDetail.this, R.style.myDialogTheme);
					d.setCanceledOnTouchOutside(false);
					d.setContentView(view_item);
					btn_exit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
							// Deletion is confirmed only through mainHandler code 15, which
							// requires HTTP 200; any other status shows "删除失败" via code 99.
							sendToDelStudentCirCleMessage(); //向服务器删除
						}
					});
					d.show();
				}else{
					// Login is checked before the dialog opens and again on confirm inside it.
					if (appTools.getUserAccount().equals("0")) {
						Toast.makeText(CircleStudentDetail.this, "亲，您还未登入哦~", Toast.LENGTH_SHORT).show();
					} else {
						View view_item = layoutInflater.inflate(R.layout.q_comment_dialag,null);
						final EditText edit_name = (EditText) view_item.findViewById(R.id.edit_name);
						TextView title_1 = (TextView) view_item.findViewById(R.id.title_1);
						title_1.setText("请输入您举报的原因：");
						final TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
						final TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
						final Dialog d = new Dialog(CircleStudentDetail.this,R.style.myDialogTheme);
						d.setCanceledOnTouchOutside(false);
						d.setContentView(view_item);
						btn_exit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								d.dismiss();
							}
						});
						btn_ok.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								String inPut_text = edit_name.getText().toString();
								// An empty reason keeps the dialog open with a toast; only
								// non-empty text dismisses it and sends the report.
								if(StringUtils.isEmpty(inPut_text)){
									Toast.makeText(CircleStudentDetail.this, "输入数据为空!", Toast.LENGTH_SHORT).show();
								}else{
									d.dismiss();
									if (appTools.getUserAccount().equals("0")) {
										Toast.makeText(CircleStudentDetail.this, "亲，您还未登入哦~", Toast.LENGTH_SHORT).show();
									} else {
										UserReport_UserFeedback_V2(inPut_text);
									}
								}
							}
						});
						d.show();
					}
				}
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.f_addimg:
			CharSequence[] items1 = { "相册", "拍照" };
			// Choosing again discards the previous pending picture and restores the add icon
			// before the chooser opens.
			if(imagerFile_map.containsKey("addImage1")){
				if(imagerFile_map.get("addImage1")!=null){
					imagerFile_map.remove("addImage1");
					f_addimg.setImageResource(R.drawable.f_addpic);
				}	
			}
			imageChoose(items1);
			break;
		case R.id.f_send_reply://发布评论
			String str = f_reply.getText().toString();
			// A comment needs either text or a pending picture entry; the entry is checked by key
			// alone, not by whether its file exists.
			if(StringUtils.isEmpty(str) && !imagerFile_map.containsKey("addImage1")){
				appTools.showToast(CircleStudentDetail.this, "请添加图片或输入回复！");
				break;
			} else if (appTools.getUserAccount().equals("0")) { // 判断登录
				appTools.showToast(CircleStudentDetail.this, "亲，您还未登入哦~");
				break;
			}
			// The send starts on a background thread. The counter is written right away, whatever
			// the outcome.
			sendFirstCommentMessage(str);
			SharedPreferences.Editor ed=sp.edit();
	    	// Stores the value read in initContents plus one; the field itself is not updated
	    	// here.
	    	ed.putInt("replyCount", replyCount+1);
	    	ed.commit();
			break;
		default:
			break;
		}
	}
	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Request code 2 is the camera and 3 the gallery; both go on to CutActivity with
	        // request code 101.
	        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
				getCameraImage(data);
	        }else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
				getImage(data);
	        }else if(resultCode == 2000000002){
	        	if(imagerFile_map.containsKey("addImage1")){
		    		imagerFile_map.remove("addImage1");
		    		File file1 = new File(fileName); 
		    		if(file1.exists()) file1.delete();
		    	}
	        }else if(resultCode == 1000000001){ //裁剪成功
				try{
					File file_1 = new File(fileName); 					
					if(file_1.exists()){
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						// A bounds-only decode returns no bitmap but fills outHeight for the scale
						// below.
						Bitmap bitmap = BitmapFactory.decodeFile(fileName,options);
						options.inJustDecodeBounds = false;
						// The scale is the height divided by 1000, truncated. For example, 2500
						// pixels gives 2, while 800 gives 0, which the next line raises to 1.
						int be = (int)(options.outHeight/(float)1000);  //图片显示的缩放大小，进行压缩后保存    
						if(be<=0) be=1;  
						options.inSampleSize = be; 
						Bitmap bitmap2 = BitmapFactory.decodeFile(fileName, options);//重新读入图片，注意这次要把options.inJustDecodeBounds 设为false  	  	
						f_addimg.setImageBitmap(bitmap2);
					}
				}catch(Error e){
					e.printStackTrace();
					Helper_UI.ToastMessage(CircleStudentDetail.this, "亲,图片获取失败，请重新尝试!");
					ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName + " " + e.getMessage());
				}catch(Exception e){
					e.printStackTrace();
					Helper_UI.ToastMessage(CircleStudentDetail.this, "亲,图片获取失败，请重新尝试!");
					ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult", "fileName  =" + fileName + " " + e.getMessage());
				}
			}
	    } 
	 
	  public void imageChoose(CharSequence[] items) {  
	      AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("选择图片")  
	              .setItems(items, new DialogInterface.OnClickListener() {  
	  
	                  public void onClick(DialogInterface dialog, int item) {  
	                      // Both choices write into FILE_SAVEPATH, so the directory is created
	                      // before either picker starts.
	                      File savedir = new File(FILE_SAVEPATH);  
	                      if (!savedir.exists()) {  
	                          savedir.mkdirs();  
	                      }  
	  
	                      if (item == 0) {
	                    	  startActionPickCrop();
	                      } else if (item == 1) {
	                    	  startActionCamera();
	                      }  
	                  }  
	              }).create();
	      imageDialog.show();  
	  }  
	  
	    /** 
	     * 获取新的照片路径和名称 
	     */  
	    private String getPhotoFileName() {  
	    	// Also sets the static fileName as a side effect. The name has one-second resolution,
	    	// and hh gives a 12-hour clock.
	    	fileName = FILE_SAVEPATH + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";  
	        return fileName;
	    } 
	    
		private void addFileNameToList() {
			// The entry is added before the picker starts, so it stays present if the user
			// cancels. sendFirstCommentMessage then attaches the file only if it exists.
			imagerFile_map.put("addImage1", getPhotoFileName());
		}

		/**
		 * 本地相册选择图片
		 */
		protected void startActionPickCrop() {
			addFileNameToList();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 3);
		}

		/**
		 * 手机照相选择图片
		 */
		private void startActionCamera() {
			addFileNameToList();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size photo straight to fileName, which is why
			// getCameraImage reads the file rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			startActivityForResult(intent, 2);
		}

		/**
		 * 拍照返回数据
		 * 
		 * @param data
		 */
		private void getCameraImage(Intent data) {
			try{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Bounds-only decode: fills outWidth and outHeight so the sample size can be
				// chosen before loading pixels.
				Bitmap bitmap = BitmapFactory.decodeFile(fileName, options); // 此时返回bm为空
				options.inJustDecodeBounds = false;
				Display currentDisplay = getWindowManager().getDefaultDisplay();
				int dw = currentDisplay.getWidth();
				int dh = currentDisplay.getHeight();
				// 缩放比
				int heightRatio = (int) Math.ceil(options.outHeight / (float) dh);
				int widthRatio = (int) Math.ceil(options.outWidth / (float) dw);
				// 如果都大于1，缩放比取两者中较大的
				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio <= widthRatio) {
						options.inSampleSize = widthRatio;
					} else {
						options.inSampleSize = heightRatio;
					}
				}
				
				Bitmap bitmap2 = BitmapFactory.decodeFile(fileName, options); // 重新读入图片
				FileOutputStream fOut = null;
				// Overwrites the original photo at fileName with the downsampled PNG; CutActivity
				// then receives that same path with type 0.
				fOut = new FileOutputStream(fileName);
				bitmap2.compress(Bitmap.CompressFormat.PNG, 20, fOut);
				fOut.flush();
				fOut.close();
				// Recycled only after it has been written out, since nothing else holds this
				// bitmap.
				if (bitmap2 != null && !bitmap2.isRecycled()) {
					bitmap2.recycle();
				}
				Intent intent = new Intent(CircleStudentDetail.this, CutActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("fileName", fileName);
				startActivityForResult(intent, 101);
			} catch (Error e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			} catch (Exception e) {
				e.printStackTrace();
				Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
			}
		}

		/**
		 * 获取本地图片
		 * 
		 * @param data
		 */
		private void getImage(Intent data) {
			Bundle extras = data.getExtras();
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData(); // 获得图片的uri
			if (originalUri != null) {
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Reads the media DATA column for the picked URI to get the original path,
					// which is passed to CutActivity as oldFileName. A null cursor or missing
					// column ends in the catch below with a toast and a log entry.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String uploadPhotPath = cursor.getString(column_index);
					oldFileName = uploadPhotPath;
					// The picture is copied as a JPEG at quality 20 into the app's own fileName,
					// so CutActivity works on the copy while the original stays untouched.
					FileOutputStream out = new FileOutputStream(fileName);
					ContentResolver cr = getContentResolver();
					Bitmap bitmap2 = BitmapFactory.decodeStream(cr .openInputStream(originalUri));
					bitmap2.compress(Bitmap.CompressFormat.JPEG, 20, out);
					out.flush();
					out.close();
					if (!bitmap2.isRecycled())
						bitmap2.recycle();
					Intent intent = new Intent(CircleStudentDetail.this, CutActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("fileName", fileName);
					intent.putExtra("oldFileName", oldFileName);
					startActivityForResult(intent, 101);
				} catch (Error e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
					ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " oldFileName = "+ oldFileName + e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
					ErrorLogUnits.writeLog("ErrorAddPage", "getImage", "fileName  =" + fileName + " oldFileName = "+ oldFileName + e.getMessage());
	            }
			}
		}
	
	/**
	 * 发送点赞的网络请求
	 */
	private int i=0;
	/**
	 * Sends a like through httpTools; the reply lands in requestSuccess case 11. The counter i
	 * only feeds the log line.
	 */
	private void httpGoodPost() {
		try {
			AppContext.sysOutMessage("!!!!!!!!!!!!!!!!!次数i:"+i);
			i++;
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("userAccount", appTools.getUserAccount());
			object.put("stuId", circleStudentId + "");
			object.put("appversion", "160513");
			object.put("token", "YOUR_TOKEN");
			AppContext.sysOutMessage("发送获取学习圈点赞的json字段:" + object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(),"YOUR_KEY"));
			httpTools.sendPostMethod(11, "http://service.example:8080/kxx/StudentCir_StudentGoodpost.action", parts);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送评论的网络请求
	 */
	private void httpFirstComment(String input_content) {
		try {
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("appversion", "160513");
			object.put("token", "YOUR_TOKEN");
			JSONObject objComment = new JSONObject();
			objComment.put("sid", circleStudentId);
			objComment.put("useraccount", appTools.getUserAccount());
			objComment.put("fsid", 0);
			objComment.put("content", input_content);
			object.put("studentFeedback", objComment);
			AppContext.sysOutMessage("发送学习圈一级评论的json字段:" + object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(),"YOUR_KEY"));
			httpTools.sendPostMethod(12, "http://service.example:8080/kxx/StudentCir_StudentFeedback.action", parts);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送评论的网络请求
	 */
	private void httpSecondComment(String fid, String content) {
		try {
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("appversion", "160513");
			object.put("token", "YOUR_TOKEN");
			JSONObject objComment = new JSONObject();
			objComment.put("sid", circleStudentId);
			objComment.put("useraccount", appTools.getUserAccount());
			objComment.put("fsid", fid);
			objComment.put("content", content);
			object.put("studentFeedback", objComment);
			AppContext.sysOutMessage("发送学习圈二级评论的json字段:" + object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(),"YOUR_KEY"));
			httpTools.sendPostMethod(13, "http://service.example:8080/kxx/StudentCir_StudentFeedback.action", parts);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取评论列表
	 */
	private void httpGetFirstComment() {
		try{
			Part[] parts = new Part[1];
			JSONObject object = new JSONObject();
			object.put("appversion", "160513");
			object.put("token", "YOUR_TOKEN");
			object.put("stuId", circleStudentId);
			object.put("startId", startId*3);
			object.put("pageSize", "3");
			AppContext.sysOutMessage("发送获取学习圈一级评论列表的json字段:"+ object.toString());
			parts[0] = new StringPart("msg", DES.encryptDES(object.toString(),"YOUR_KEY"));
			httpTools.sendPostMethod(14, "http://service.example:8080/kxx/StudentCir_GetStudentFeedbackList.action", parts);
		}catch(Error e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送点赞的网络请求
	 */
	private void sendGoodPostMessage() {
		// Sends the like on a plain thread with a 6-second HttpClient timeout. The response is
		// only logged, and code 11 is posted whenever no exception occurs, whatever the status.
		Thread thread = new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("userAccount", appTools.getUserAccount());
					json_msg.put("appversion", "160513");
					json_msg.put("stuId", circleStudentId + "");
					json_msg.put("token", "YOUR_TOKEN");
					
					String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
					Part[] parts = { new StringPart("msg", msg)};
					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod("http://service.example:8080/kxx/StudentCir_StudentGoodpost.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					AppContext.sysOutMessage("发送点赞str_return:" + str_return);
				
					mainHandler.sendEmptyMessage(11);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
		        }
			}
		};
		thread.start();
	}
	
	/**
	 * 发送一级评论的网络请求
	 * @param input_content
	 */
	private void sendFirstCommentMessage(final String input_content){
	   final String str = input_content;
		Thread thread = new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("appversion", "160513");
					json_msg.put("token", "YOUR_TOKEN");
					JSONObject objComment = new JSONObject();
					objComment.put("sid", circleStudentId);
					objComment.put("useraccount", appTools.getUserAccount());
					objComment.put("fsid", 0);
					objComment.put("content", str);
					json_msg.put("studentFeedback", objComment);
					AppContext.sysOutMessage("发送学习圈一级评论的json字段:" + json_msg.toString());
					
					String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
					  Part[] parts;
					    // The picture is attached as a second "pic1" part only when the entry
					    // holds a path whose file exists; otherwise the request carries text
					    // alone.
					    if(imagerFile_map.containsKey("addImage1")){
					         if(imagerFile_map.get("addImage1")!=null && new File(imagerFile_map.get("addImage1")).exists()){
						         File file_1 = new File(imagerFile_map.get("addImage1")); 
						         parts = new Part[2];
						         parts[1] = new FilePart("pic1", file_1);
					         }else{
					        	 parts = new Part[1];
					         }
					    }else{
					    	parts = new Part[1];
					    }
					    
						// The encrypted "msg" part is always slot 0, whether or not a picture part
						// fills slot 1.
						parts[0] = new StringPart("msg", msg);
						
						HttpClient httpClient = new HttpClient();
						httpClient.setTimeout(6000);
						PostMethod httpPost = new PostMethod("http://service.example:8080/kxx/StudentCir_StudentFeedback.action");
						httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						InputStream inputStream = httpPost.getResponseBodyAsStream();
						String str_return = AppContext.showReturnMess(inputStream);
						AppContext.sysOutMessage("发送一级评论返回str_return:" + str_return);
						// Posted whenever the request completes without throwing; the handler then
						// resets the input and reloads page 0.
						mainHandler.sendEmptyMessage(12);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 发送二级评论的网络请求
	 * @param fsid
	 * @param input_content
	 */
	private void sendSecondCommentMessage(final String fsid,final String input_content){
		// Sends a reply to the comment whose id is fsid. Code 13 makes the handler reload the post
		// from page 0 so the reply shows under its parent.
		Thread thread = new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("appversion", "160513");
					json_msg.put("token", "YOUR_TOKEN");
					JSONObject objComment = new JSONObject();
					objComment.put("sid", circleStudentId);
					objComment.put("useraccount", appTools.getUserAccount());
					objComment.put("fsid", fsid);
					objComment.put("content", input_content);
					json_msg.put("studentFeedback", objComment);
					AppContext.sysOutMessage("发送学习圈二级评论的json字段:" + json_msg.toString());

					String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
					Part[] parts = new Part[1];
					parts[0] = new StringPart("msg", msg);
					
					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod("http://service.example:8080/kxx/StudentCir_StudentFeedback.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					AppContext.sysOutMessage("发送二级评论返回str_return:" + str_return);
					mainHandler.sendEmptyMessage(13);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 发送分页获取一级评论的网络请求
	 */
	private void sendToGetFirstCommentMessage(){
		// Sends startId as a plain page index rather than startId*3. It posts code 14, which
		// mainHandler ignores, so the fetched page is only logged.
		Thread thread = new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("appversion", "160513");
					json_msg.put("token", "YOUR_TOKEN");
					json_msg.put("stuId", circleStudentId);
					json_msg.put("startId", startId+"");
					json_msg.put("pageSize", "3");
					AppContext.sysOutMessage("发送获取学习圈一级评论列表的json字段:"+ json_msg.toString());

					String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
					Part[] parts = new Part[1];
					parts[0] = new StringPart("msg", msg);
					
					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod("http://service.example:8080/kxx/StudentCir_GetStudentFeedbackList.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					AppContext.sysOutMessage("一级分页评论列表str_return:" + str_return);
					mainHandler.sendEmptyMessage(14);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 发送删除学习圈的网络请求
	 */
	private void sendToDelStudentCirCleMessage(){
		Thread thread = new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("userAccount", appTools.getUserAccount());
					json_msg.put("appversion", "160513");
					json_msg.put("scId", circleStudentId+"");
					json_msg.put("token", "YOUR_TOKEN");

					String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
					Part[] parts = {new StringPart("msg", msg)};
					
					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod("http://service.example:8080/kxx/StudentCir_DeleteStudentCircle.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
					// The HTTP status alone decides success; the response text is only logged.
					int status = httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					AppContext.sysOutMessage("发送删除str_return:" + str_return);
					if (status == HttpStatus.SC_OK) {
						mainHandler.sendEmptyMessage(15);
					} else {
						mainHandler.obtainMessage(99, "删除失败").sendToTarget();
					}
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 发送提交举报
	 * 
	 * @param content
	 */
	private void UserReport_UserFeedback_V2(final String content) {
		// Builds the report map, serializes it with fastjson, encrypts it and posts it through
		// BizJSONRequest. resultCode "0" in the first element gives code 16. Any other value gives
		// code 99 with no text. An exception gives code 2, which the handler ignores.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put("token", "YOUR_TOKEN");
					paramsMap.put("ctype","1");
					paramsMap.put("stuId", circleStudentId);
					paramsMap.put("content", content);
					
					String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
					HttpParams params = new HttpParams();
					params.add("msg", msg);
					JSONArray result = BizJSONRequest.sendForJSONArray("http://service.example:8080/kxx/UserReport_userReport.action", params);
					AppContext.sysOutMessage("举报返回：" + result);
					if (result.getJSONObject(0).getString("resultCode").equals("0")) {
						mainHandler.sendEmptyMessage(16);
					} else {
						mainHandler.sendEmptyMessage(99);
					}
				} catch (Error e) {
					e.printStackTrace();
					mainHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.sendEmptyMessage(2);
				}
			}
		};
		thread.start();
	}
	
	public String timeChangeUtil(String oldtime){
		// Always returns null regardless of input.
		return null;
	}
	
	public void setViewImage(ImageView v, String value) {
		// Starts a background download of the URL in value into v; a failed load leaves v with no
		// image.
		new ImageDownloadTask().execute(value, v);
	}

	public void setViewImageTouxiang(ImageView v, String value) {
		new ImageDownloadTaskTouxiang().execute(value, v);
	}

	/**
	 * 从assets中获取图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened, and then the placeholder avatar is null
		// too.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);// 把图片读出来
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * 异步设置默认头像
	 *
	 */
	private class ImageDownloadTaskTouxiang extends AsyncTask<Object, Object, Bitmap> {
		private ImageView imageView = null;
		protected Bitmap doInBackground(Object... params) {
			imageView = (ImageView) params[1];
			try {
                BitmapFactory.decodeStream(new URL((String)params[0]).openStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bm;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the UI thread, so setting the bitmap here is allowed.
			imageView.setImageBitmap(result);
		}
	}
	
	/**
	 * 异步获取头像或图片网络图片
	 *
	 */
	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
		private ImageView imageView = null;
		/**
		 * Returns null when the URL is malformed or the stream fails; onPostExecute then clears
		 * the view's image.
		 */
		protected Bitmap doInBackground(Object... params) {
			Bitmap bmp = null;
			imageView = (ImageView) params[1];
			try {
				bmp = BitmapFactory.decodeStream(new URL((String)params[0]).openStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
		}
	}
	
	/**
	 * Draws each first-level comment with its avatar, optional picture, time, text and nested
	 * replies. The header view is not counted here because ListView adds it separately.
	 */
	class CircleStudentAdapter extends BaseAdapter {
		public int getCount() {
			return csdFirstList != null ? csdFirstList.size() : 0;
		}

		public Object getItem(int position) {
			// Returns Integer 0 rather than null when no list has been loaded yet.
			return csdFirstList != null ? csdFirstList.get(position) : 0;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final CircleStudentDetailFirstBean model = csdFirstList.get(position);
			// A new row is inflated on every call and convertView is not reused. Each bind
			// therefore starts fresh image downloads for the avatar and picture.
			View view = layoutInflater.inflate(R.layout.q_circle_stu_detail_item, null);
			// 获取头像
			RoundCornerImageView touxiang = (RoundCornerImageView) view.findViewById(R.id.q_cir_stu_touxiang);
			if(model.getUserphoto()!=null && !model.getUserphoto().equals("")){
				setViewImage(touxiang, model.getUserphoto());
			}else{
				setViewImageTouxiang(touxiang, "");
			}
			ImageView q_cir_stu_pic1 = (ImageView) view.findViewById(R.id.q_cir_stu_pic1);
			if(model.getPic1()!=null && !model.getPic1().equals("")){
				q_cir_stu_pic1.setVisibility(View.VISIBLE);
				setViewImage(q_cir_stu_pic1, model.getPic1());
			}else{
				q_cir_stu_pic1.setVisibility(View.GONE);
			}
			TextView useraccount = (TextView) view.findViewById(R.id.q_cir_stu_useraccount);
			useraccount.setText(model.getUname());
			TextView time = (TextView) view.findViewById(R.id.q_cir_stu_time);
			if(model.getFtime()!=null){
				try{
					// ftime is taken as seconds and multiplied by 1000 for Date. A non-numeric
					// value, or one beyond int range, throws, and the catch blanks the time.
					long timelong = Integer.valueOf(model.getFtime()) ;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sdf.format(new Date(timelong*1000L));
					time.setText(date);
				}catch (Exception e) {
					time.setText("");
					e.printStackTrace();
				}
			}else{
				time.setText("");
			}
			TextView repeat = (TextView) view.findViewById(R.id.q_cir_stu_repeat);
			
			// Captured per row so the reply dialog sends the id of the comment it was opened from.
			final String fsid = model.getId();
			repeat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					View view_item = layoutInflater.inflate(R.layout.q_comment_dialag,null);
					final EditText edit_name = (EditText) view_item.findViewById(R.id.edit_name);
					final TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
					final TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
					final Dialog d = new Dialog(CircleStudentDetail.this,R.style.myDialogTheme);
					d.setCanceledOnTouchOutside(false);
					d.setContentView(view_item);
					btn_exit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String inPut_text = edit_name.getText().toString();
							if(StringUtils.isEmpty(inPut_text)){
								Toast.makeText(CircleStudentDetail.this, "输入数据为空!", Toast.LENGTH_SHORT).show();
							}else{
								d.dismiss();
								if (appTools.getUserAccount().equals("0")) {
									Toast.makeText(CircleStudentDetail.this, "亲，您还未登入哦~", Toast.LENGTH_SHORT).show();
								} else {
									sendSecondCommentMessage(fsid, inPut_text);
								}
							}
						}
					});
					d.show();
				}
			});
			TextView content = (TextView) view.findViewById(R.id.q_cir_stu_content);
			content.setText(model.getContent());
			
			LinearLayout secondCommmentLin = (LinearLayout)view.findViewById(R.id.q_second_comment_l);
			View[] view1 = null;
			if(model.getScflist()!=null){
				for (int i = 0; i < model.getScflist().size(); i++) {
					// The array is reallocated on every pass, so it only ever holds the current
					// row. Each row survives because it is added to secondCommmentLin at the end
					// of the pass.
					view1 = new View[(model.getScflist().size())];
					view1[i] = layoutInflater.inflate(R.layout.q_circle_stu_detail_second_item, null);
					TextView q_second_time = (TextView)view1[i].findViewById(R.id.q_second_time);
					if(model.getScflist().get(i).getFtime()!=null){
						try{
							long q_timelong = Integer.valueOf(model.getScflist().get(i).getFtime()) ;
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String q_date = sdf.format(new Date(q_timelong*1000L));
							q_second_time.setText(q_date);
						}catch (Exception e) {
							q_second_time.setText("");
							e.printStackTrace();
						}
					}else{
						q_second_time.setText("");
					}
					TextView q_second_useraccount = (TextView)view1[i].findViewById(R.id.q_second_useraccount);
					q_second_useraccount.setText(model.getScflist().get(i).getUname());
					TextView q_second_content = (TextView)view1[i].findViewById(R.id.q_second_content);
					q_second_content.setText(model.getScflist().get(i).getContent());
					secondCommmentLin.addView(view1[i]);
				}
			}
			return view;
		}
	}
}

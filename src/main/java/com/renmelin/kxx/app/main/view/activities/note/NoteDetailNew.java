/*
 * Displays one note and lets the user share or delete it. onCreate reads the NotesEntity passed
 * under "Entity", fills the user name, avatar and time from local user data and that entity, then
 * requests the full detail. One Handler receives every network result and switches on msg.what: -1
 * fills the text and up to two pictures, -2 ends the screen after a delete. initHandler must run
 * before initData, because the network helpers are built with that handler, and initView must run
 * before the listeners are attached.
 */
package com.renmelin.kxx.app.main.view.activities.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.SdCardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.share.Share;
import com.renmelin.kxx.app.main.control.util.Options;
import com.renmelin.kxx.app.main.model.entity.note.NoteDetailModle;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.entity.note.NotesEntity;
import com.renmelin.kxx.app.main.model.net.note.NetDeleteNote;
import com.renmelin.kxx.app.main.model.net.note.NetGetNoteDetail;
import com.renmelin.kxx.app.main.view.activities.webview.ImageWebView;

public class NoteDetailNew extends BaseActivity implements View.OnClickListener{
	
	private final String FILE_SAVEPATH=SdCardUtils.getExternalSdCardPath()+"/KXX/Portrait/";
	
	private NotesEntity notesEntity;
	
	private Handler handler;
	
	private NetGetNoteDetail netGetNoteDetail;
	
	private CircleImageView icon;
	private TextView uname,content,time,level;
	private ImageView img,img2;
	private RelativeLayout rl;
	
	private NetDeleteNote netDeleteNote;
	
	private NoteDetailModle noteDetailModle;
	
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options=ImageUtils.getDisplayImageOptions();
	
	private Share share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_note_detail_item);
		initHandler();
		initView();
		initListener();
		initData();
		getNoteDetail();
	}
	private void initHandler() {
		// Built on the thread running onCreate, so handleMessage can update views directly. Codes
		// -1 and -2 are the ones this activity passes to its own requests, so both helpers can
		// share this single handler.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 连接异常
				case 2:
					Toast.makeText(NoteDetailNew.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				// 获取失败
				case 200:
					Toast.makeText(NoteDetailNew.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// The model is stored before the views are filled because onClick and
				// toImageDetail read this field again later.
				case -1:
					noteDetailModle=(NoteDetailModle)msg.obj;
					setNoteDetailView();
					break;
				// RESULT_OK with an empty intent tells the calling screen that the note is gone.
				case -2:
					Toast.makeText(NoteDetailNew.this, "删除笔记成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
				}
				
			}
		};
	}
	private void initView() {
		icon=(CircleImageView) findViewById(R.id.icon);
		uname=(TextView) findViewById(R.id.uname);
		content=(TextView) findViewById(R.id.content);
		img=(ImageView) findViewById(R.id.img);
		img2=(ImageView) findViewById(R.id.img2);
		time=(TextView) findViewById(R.id.time);
		level=(TextView) findViewById(R.id.level);
		rl=(RelativeLayout) findViewById(R.id.rl);
	}
	private void initListener() {
		setBtnRight(R.drawable.main_btn_share, this);
		rl.setOnClickListener(this);
		img.setOnClickListener(this);
		img2.setOnClickListener(this);
	}
	private void setNoteDetailView() {
		MyLog.v(NoteDetailNew.class.getSimpleName(), "获取笔记详情返回"+noteDetailModle.result.pic1);
		MyLog.v(NoteDetailNew.class.getSimpleName(), "获取笔记详情返回"+noteDetailModle.result.pic2);
		NoteListModleResult noteListModleResult=noteDetailModle.result;
		content.setText(noteListModleResult.content);
		// Each picture box is 40% of the screen width, cast down to an int, for example 1080 px
		// gives 432 x 432.
		int size=(int) (Helper_Phone.getScreenWidth(this)*0.4);
		ImageUtils.setViewSize(img, size, size);
		ImageUtils.setViewSize(img2, size, size);
		// A picture view is only made visible and loaded when its URL is non-empty, so a note with
		// only pic1 leaves img2 untouched.
		if(!TextUtils.isEmpty(noteListModleResult.pic1)){
			img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(noteListModleResult.pic1, img, options);
		}
		if(!TextUtils.isEmpty(noteListModleResult.pic2)){
			img2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(noteListModleResult.pic2, img2, options);
		}
	}
	private void initData() {
		share=new Share(this);
		setTitleText("笔记详情");
		// Replaces the options set in the field initializer, so the avatar and the note pictures
		// both load with the list options.
		options=Options.getListOptions();
		// The caller must supply a NotesEntity under "Entity". Its id drives both the detail and
		// delete requests.
		notesEntity=(NotesEntity) getIntent().getSerializableExtra("Entity");
		uname.setText(LocalDataManager.instance.LoadLocalEnUserInfo().uname);
		time.setText(notesEntity.ftime);
		netGetNoteDetail=new NetGetNoteDetail(handler);
		netDeleteNote=new NetDeleteNote(handler);
		initIcon();
	}
	
	private void initIcon() {
		imageLoader.displayImage(LocalDataManager.instance.LoadLocalEnUserInfo().userphoto, icon, options);
	}
	private void getNoteDetail() {
		// The -1 passed here comes back as msg.what and selects the detail branch in the handler.
		netGetNoteDetail.getUserNoteList(notesEntity.id, -1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// noteDetailModle stays null until the detail reply arrives, so an early tap on share
			// falls back to sharing without an image.
			if(noteDetailModle!=null && !TextUtils.isEmpty(noteDetailModle.result.pic1)){
				share.shareHaveImage(noteDetailModle.result.pic1);
			}else{
				share.shareHaveNoImage();
			}
			break;
		case R.id.img:
			toImageDetail(1);
			break;
		case R.id.img2:
			toImageDetail(2);
			break;
		case R.id.rl:
				deleteNote();
			break;
		default:
			break;
		}
	}
	/**
	 * Type 1 opens pic1 and any other value opens pic2. The URL goes to ImageWebView under the
	 * "add" extra and is read from the loaded detail.
	 */
	private void toImageDetail(int type) {
		Intent intent=new Intent(this, ImageWebView.class);
		intent.putExtra("add", type==1?noteDetailModle.result.pic1:noteDetailModle.result.pic2);
		startActivity(intent);
	}
	private void deleteNote() {
		// Sent with code -2 so the handler's delete branch handles the reply.
		netDeleteNote.deleteNote(notesEntity.id, -2);
	}
}

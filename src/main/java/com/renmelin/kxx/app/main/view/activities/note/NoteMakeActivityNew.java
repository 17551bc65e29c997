/*
 * Edits a note and submits it again. initData takes the NoteListModleResult passed under
 * "notemodle", shows its text and up to two existing pictures. commit checks that the text is not
 * empty, shows a progress dialog, writes the displayed pictures to fixed jpg files and sends
 * everything through NetSaveNote with code -1. The handler reports success, a server message (200)
 * or a timeout (119), and hides the dialog after every message. initHandler must run before
 * initData, because NetSaveNote is constructed with that handler.
 */
package com.renmelin.kxx.app.main.view.activities.note;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_UI;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.net.note.NetSaveNote;

public class NoteMakeActivityNew extends BaseActivity implements
		View.OnClickListener {
	private Button bt_commit;
	private Button bt_cancer;
	private ImageView iv_image1, iv_image2;
	private TextView tv_title;
	private EditText ed_content;
	private Handler handler;
	private NetSaveNote netSaveNote;
	/**
	 * These are fixed file names, so each commit overwrites the files written by the previous one.
	 */
	private final String pic1path=KxxApiUtil.FILE_SAVEPATH+"notemakepic1.jpg";
	private final String pic2path=KxxApiUtil.FILE_SAVEPATH+"notemakepic2.jpg";
	/**
	 * The extra read in initData replaces this instance, so every field used later comes from the
	 * caller's note.
	 */
	private NoteListModleResult notemodle=new NoteListModleResult();
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options=ImageUtils.getDisplayImageOptionsConner();
	
	private String newpic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_notemake);
		initView();
		initHandler();
		initData();
		initListener();
	}

	private void initView() {
		setTitleText("编辑笔记");
		this.bt_commit = (Button) this.findViewById(R.id.notemake_bt_commit);
		this.bt_cancer = (Button) this.findViewById(R.id.notemake_bt_cancer);
		this.iv_image1 = (ImageView) this.findViewById(R.id.notemake_iv_iamge1);
		this.iv_image2 = (ImageView) this.findViewById(R.id.notemake_iv_iamge2);
		this.tv_title = (TextView) this.findViewById(R.id.notemake_tv_title);
		this.ed_content = (EditText) this.findViewById(R.id.notemake_et_content);
	}
	private void initHandler() {
		handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// -1 is the code passed in commit, so it marks a successful save. RESULT_OK lets
				// the caller refresh.
				case -1:
					Helper_UI.ToastMessage(NoteMakeActivityNew.this, "提交成功");
					Intent intent=new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 200:
					Helper_UI.ToastMessage(NoteMakeActivityNew.this, msg.obj+"");
					break;
				case 119:
					Helper_UI.ToastMessage(NoteMakeActivityNew.this, "网络请求超时！");
					break;
				default:
					break;
				}
				// This runs for every message code, including unknown ones, so the dialog opened
				// in commit is always closed once a reply arrives.
				hideMydialog();
			};
		};
	}
	private void initData() {
		netSaveNote=new NetSaveNote(handler);
		notemodle=(NoteListModleResult) getIntent().getSerializableExtra("notemodle");
		ed_content.setText(notemodle.content);
		if(!TextUtils.isEmpty(notemodle.pic1)){
			iv_image1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(notemodle.pic1, iv_image1,options);
		}
		if(!TextUtils.isEmpty(notemodle.pic2)){
			iv_image2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(notemodle.pic2, iv_image2,options);
		}
	}
	private void initListener() {
		bt_cancer.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notemake_bt_commit:
			commit();
			break;
		case R.id.notemake_bt_cancer:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void commit() {
		String content = ed_content.getText().toString();
		// TextUtils.isEmpty only rejects null or zero length, so text made only of spaces is still
		// submitted.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "笔记不能为空", Toast.LENGTH_SHORT).show();
		} else {
			showMyDialog();
				
			// The three ids are turned into strings by concatenation, and -1 is the code echoed
			// back as msg.what.
			netSaveNote.saveNote(notemodle.articleId+"", notemodle.subjectId+"", notemodle.bookId+"", content, getImagePaths(),-1);
		}

	}
	/**
	 * The pictures are rebuilt from what the ImageViews show rather than from their URLs. With
	 * only pic1 the result is {pic1path}, when pic2 is set it is {pic1path, pic2path}, and with
	 * neither it is an empty array.
	 */
	private String[] getImagePaths() {
		String[] paths = new String[] {};
		if (!TextUtils.isEmpty(notemodle.pic1)) {
			// The drawing cache is enabled just long enough to capture and save the bitmap.
			// Disabling it afterwards releases the cache, so the save has to happen first.
			iv_image1.setDrawingCacheEnabled(true);
			Bitmap bitmap1 = iv_image1.getDrawingCache();
			ImageUtils.saveBitmap(bitmap1, pic1path);
			paths = new String[] {pic1path};
			iv_image1.setDrawingCacheEnabled(false);
		}
		if (!TextUtils.isEmpty(notemodle.pic2)) {
			iv_image2.setDrawingCacheEnabled(true);
			Bitmap bitmap2 = iv_image2.getDrawingCache();
			ImageUtils.saveBitmap(bitmap2, pic2path);
			paths = new String[] {pic1path,pic2path};
			iv_image2.setDrawingCacheEnabled(false);
		}
		return paths; 
	}
	
}

/*
 * Edits an existing note or writes a new one, then submits it to the server. The caller passes the
 * note in the "notemodle" extra and, for a new note, "isnewnote" set to true. commit picks a save
 * or an update call on NetSaveNote and shows a progress dialog. The Handler then hides that dialog
 * for every reply and closes the screen on success.
 */
package com.renmelin.kxx.app.main.view.activities.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_UI;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.listener.imageview.ImageViewMathWidthNoPadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.net.note.NetSaveNote;

public class NoteMakeActivity extends BaseActivity implements View.OnClickListener
{
	private EditText et_content;
	private ImageView iv_content;
	private Button bt_connit;
	private NoteListModleResult notemodle = new NoteListModleResult();
	private NetSaveNote netSaveNote;
	private Handler handler;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options= ImageUtils.getDisplayImageOptionsConner();
	/**
	 * True only when the caller says so. It decides how pic1 is loaded and whether commit saves a
	 * new note or updates one.
	 */
	private boolean isnewnote=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_notemake);
		// The Handler is built first because initData hands it to NetSaveNote.
		initHandler();
		initView();
		initData();
		initListner();
	}
	
	private void initView()
	{
		iv_content=(ImageView) findViewById(R.id.notemake_iv_content);
		et_content = (EditText) findViewById(R.id.notemake_et);
		bt_connit = (Button) findViewById(R.id.notemake_bt_commit);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
	}

	private void initData()
	{
		setTitleText("写笔记");
		netSaveNote=new NetSaveNote(handler);
		Intent intent=getIntent();
		// Required: its fields are read right away, so a missing extra fails here.
		notemodle=(NoteListModleResult) intent.getSerializableExtra("notemodle");
		isnewnote=intent.getBooleanExtra("isnewnote", false);
		if (!TextUtils.isEmpty(notemodle.pic1))
		{
			iv_content.setVisibility(View.VISIBLE);
			ImageViewMathWidthNoPadingListener	imageViewMathWidthListener	=new ImageViewMathWidthNoPadingListener(this, iv_content);
			if (!isnewnote)
				imageLoader.displayImage(notemodle.pic1, iv_content, options,imageViewMathWidthListener);
			else
				imageLoader.displayImage("file://" + notemodle.pic1, iv_content, options,imageViewMathWidthListener);
			
		}
		// Existing text is filled in only when it is non-empty, so the hint stays visible
		// otherwise.
		if (notemodle.content!=null&&!notemodle.content.equals("")) 
		et_content.setText(notemodle.content);
	};

	private void initHandler()
	{
		handler = new Handler()
		{
			 public void handleMessage(Message msg)
			 {
				 switch (msg.what)
				 {
				 case -1:
					 Helper_UI.ToastMessage(NoteMakeActivity.this, "提交成功");
						finish();
					break;
					case 200:
						Helper_UI.ToastMessage(NoteMakeActivity.this, "" + msg.obj);
						break;
					case 119:
						Helper_UI.ToastMessage(NoteMakeActivity.this, "网络请求超时！");
					default:
						break;
				}
				// Runs for every message, so the dialog shown in commit is closed whatever the
				// outcome.
				hideMydialog();
			}
		};
	}
	
	private void initListner()
	{
		bt_connit.setOnClickListener(this);
		findViewById(R.id.notemake_bt_cancer).setOnClickListener(this);
		setBackListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Result code 102 lets the caller tell a back press apart from a finished submit.
				NoteMakeActivity.this.setResult(102);
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.notemake_bt_commit:
				commit();
				break;
			case R.id.notemake_bt_cancer:
				// Cancel closes without setting a result.
				finish();
				break;
		}
	}
	
	public void commit()
	{
		String content=et_content.getText().toString();
		// Empty text shows a toast and sends nothing, so no progress dialog is left open.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "笔记不能为空",Toast.LENGTH_SHORT).show();
		}else 
		{
			showMyDialog();
			// A new note is sent with its article and book ids and its single picture; an update
			// sends only the id and the new text.
			if (isnewnote) 
				netSaveNote.saveNote(notemodle.articleId+"", notemodle.bookId+"", content, new String[]{notemodle.pic1}, -1);
			else 
			netSaveNote.updataNote(notemodle.id+"", content, -1);
		}
	}
}

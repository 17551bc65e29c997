/*
 * Shows one note fetched from the server and lets the user edit or delete it through a menu in the
 * title bar. onCreate builds the views, then the Handler, then starts the detail request with the
 * "noteinfo" extra's id. Every network reply comes back through the Handler, keyed by the request
 * code passed in: -1 fills the views and -2 ends the screen after a delete. noteListModleResult is
 * the shared state that the menu, the image clicks and the edit screen all read, and it is
 * replaced by the server copy once the detail arrives.
 */
package com.renmelin.kxx.app.main.view.activities.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.listener.imageview.ImageViewMathWidthListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.MenuDialog;
import com.renmelin.kxx.app.main.model.entity.note.NoteDetailModle;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;
import com.renmelin.kxx.app.main.model.net.note.NetDeleteNote;
import com.renmelin.kxx.app.main.model.net.note.NetGetNoteDetail;

public class NoteDetail extends BaseActivity implements View.OnClickListener
{
	private TextView tv_title;
	private TextView tv_content;
	private ImageView iv_image1;
	private ImageView iv_image2;
	
	/**
	 * The order matters: position 0 opens the edit screen and position 1 deletes, matching the
	 * switch in getMenuBack.
	 */
	private String[] menus = new String[] { "编辑", "删除" };
	/**
	 * Remembers the last chosen menu position so the next dialog opens with it preselected.
	 */
	private int index = 0;
	private NetGetNoteDetail netGetNoteDetail;
	private NetDeleteNote netDeleteNote;
	
	private Handler handler;
	private NoteListModleResult noteListModleResult=new NoteListModleResult();
	private NoteDetailModle noteDetailModle;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options= ImageUtils.getDisplayImageOptionsConner();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_notedetail);
		initView();
		initHandler();
		initData();
		initListener();
	}
	
	private void initView()
	{
		setTitleText("笔记本详情");
		tv_title=(TextView)findViewById(R.id.nodetail_tv_title);
		tv_content=(TextView)findViewById(R.id.nodetail_tv_content);
		iv_image1=(ImageView)findViewById(R.id.nodetail_iv1);
		iv_image2=(ImageView)findViewById(R.id.nodetail_iv2);
		setBtnRight(R.drawable.libv3_gengduo, new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The dialog is given the current index and reports the chosen item back through
				// getMenuBack.
				MenuDialog menuDialog = new MenuDialog(NoteDetail.this, menus, index,
						new MenuDialog.MenuDailogCallBack()
						{
							
							@Override
							public void getMenuBack(String menu, int index)
							{
								NoteDetail.this.index = index;
								switch (index)
								{
									case 0:
										Intent intent=new Intent(NoteDetail.this,NoteMakeActivity.class);
										// No "isnewnote" extra is sent, so NoteMakeActivity reads
										// false and takes its update path for this note id.
										intent .putExtra("notemodle", noteListModleResult);
										startActivity(intent);
										break;
									case 1:
										// The -2 code is echoed back to the Handler, whose -2
										// branch reports success and closes this screen.
										netDeleteNote.deleteNote(noteListModleResult.id+"", -2);
										break;
									default:
										break;
								}
							}
						});
				menuDialog.show();
			}
		});
	}

	private void initData()
	{
		// The caller must supply this extra: its id is dereferenced on the next lines, so a
		// missing extra fails here.
		noteListModleResult=(NoteListModleResult)getIntent().getSerializableExtra("noteinfo");
		netGetNoteDetail = new NetGetNoteDetail(handler);
		netDeleteNote = new NetDeleteNote(handler);
		// Request code -1 routes the reply to the branch that stores the detail and fills the
		// views.
		netGetNoteDetail.getUserNoteList(noteListModleResult.id+"", -1);
	}
	
	private void initListener()
	{
		iv_image1.setOnClickListener(this);
		iv_image2.setOnClickListener(this);
	}
	
	private void initHandler()
	{
		handler = new Handler()
		{
			
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case -1:
						noteDetailModle = (NoteDetailModle) msg.obj;
						setNoteDetailView();
						break;
					case -2:
						Toast.makeText(NoteDetail.this, "删除笔记成功",Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						// RESULT_OK tells the caller the note was deleted.
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 2:
						Toast.makeText(NoteDetail.this, "网络异常",Toast.LENGTH_SHORT).show();
						break;
					case 200:
						Toast.makeText(NoteDetail.this, (String) msg.obj,Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}
	
	private void setNoteDetailView()
	{
		// From here on edit, delete and image clicks use the server's copy rather than the one
		// from the Intent.
		noteListModleResult=noteDetailModle.result;
		// Appending "" turns a null content into the text "null" instead of failing.
		tv_content.setText(noteListModleResult.content+"");
		// For example, a null articleTitle gives "章节：无章节信息", while "Intro" gives "章节：Intro".
		String titleText = "章节："
				+ (noteListModleResult.articleTitle == null ? "无章节信息"
						: noteListModleResult.articleTitle);
		tv_title.setText(titleText);
		// An empty or null URL leaves the view with its layout visibility; only a present picture
		// is shown and loaded.
		if (!TextUtils.isEmpty(noteListModleResult.pic1))
		{
		iv_image1.setVisibility(View.VISIBLE);
		ImageViewMathWidthListener	imageViewMathWidthListener	=new ImageViewMathWidthListener(this, iv_image1);
		imageLoader.displayImage(noteListModleResult.pic1, iv_image1, options,imageViewMathWidthListener );
		}
		if (!TextUtils.isEmpty(noteListModleResult.pic2))
		{
			iv_image2.setVisibility(View.VISIBLE);
			ImageViewMathWidthListener	imageViewMathWidthListener	=new ImageViewMathWidthListener(this, iv_image2);
		imageLoader.displayImage(noteListModleResult.pic2, iv_image2, options,imageViewMathWidthListener);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.nodetail_iv1:
				// Opens the picture through the shared image helper using the URL of the current
				// model.
				ImageUtils.ImageClick(this, noteListModleResult.pic1);
				break;
			case R.id.nodetail_iv2:
				ImageUtils.ImageClick(this, noteListModleResult.pic2);
				break;
		}
	}
}

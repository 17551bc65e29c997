/*
 * Pop-up dialog showing a promotional bitmap that opens a link when tapped. onCreate inflates the
 * layout, sizes the image to 80% of the screen width and registers click and cancel handlers.
 * Tapping the image or the delete icon, or cancelling the dialog, writes "0" through
 * SharPrePlushMessage.setPopMessage.
 */
package com.renmelin.kxx.app.main.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.sharepre.SharPrePlushMessage;
import com.renmelin.kxx.R;
import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.app.main.control.tool.jumptool.JumpToActivityTool;

public class ActionDialog extends AlertDialog implements android.view.View.OnClickListener,android.content.DialogInterface.OnCancelListener {

	private String tag = "ActionDialog";
	
	private Activity context;
	private ImageView iv_im,iv_delete;
	private Bitmap bitmap;
	private String link;

	public ActionDialog(Activity context,Bitmap bitmap,String link) {
		super(context, R.style.style_dialog_action);
		this.context = context;
		this.bitmap = bitmap;
		this.link = link;
		// Touching outside cancels the dialog, which reaches onCancel.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.libv3_layout_actiondialog);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_im = (ImageView) findViewById(R.id.action_dialog_im);
		iv_delete = (ImageView) findViewById(R.id.action_dialog_im_delete);
	}
	
	private void initData() {
		// A null bitmap leaves the image view as the layout defines it. The width multiplies
		// before dividing in integers, e.g. 1080 * 8 / 10 = 864.
		if (bitmap != null) {
			/*
			 * 改变图片大小后也改变这里
			 */
			ImageUtils.getInstance().setBgImage(context, iv_im, Helper_Phone.getScreenWidth(context) * 8 / 10, bitmap,true);
		}
		
	}

	private void initListener() {
		iv_delete.setOnClickListener(this);
		iv_im.setOnClickListener(this);
		this.setOnCancelListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.action_dialog_im) {
			JumpToActivityTool jumpToActivityTool= new JumpToActivityTool();
			jumpToActivityTool.jump(context,link,null);
		} 
		
		// Runs for both the image and the delete icon. dismiss does not invoke the cancel
		// listener, so the flag is written here as well.
		SharPrePlushMessage.setPopMessage(context, "0");
		this.dismiss();
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SharPrePlushMessage.setPopMessage(context, "0");
	}

}

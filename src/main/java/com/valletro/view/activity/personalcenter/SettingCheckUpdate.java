/*
 * Drives the upgrade prompt UI for a given Context: a handler maps message codes to an upgrade
 * dialog or a toast, checkUpdata builds the horizontal download progress dialog, and the dialog's
 * confirm button prepares a folder on external storage before showing that progress dialog.
 * progressDialog is only created in checkUpdata, so that call must come before the user can press
 * confirm.
 */
package com.valletro.view.activity.personalcenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

public class SettingCheckUpdate {
	private Context context;
	
	private int version;
	private ProgressDialog progressDialog;
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object; what 1 opens the upgrade prompt, 0 and 3 show toasts, and other codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			if (msg.what == 1) {
				showUpdatedialog();
			} else if (msg.what == 0) {
				// 已是最新版本，无需更新
				Toast.makeText(context, "已是最新版本，无需更新", Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				Toast.makeText(context, "网络连接异常，请检查网络连接", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	public SettingCheckUpdate(Context context) {
		this.context = context;
	}
	
	public void checkUpdata() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载.....");
	}
	
	private void showUpdatedialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("升级提醒");
		// Not cancelable, so the prompt only closes through one of its two buttons.
		builder.setCancelable(false);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// SD卡是否存在
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					File file = new File(Environment.getExternalStorageDirectory(),
							"/KXX/update");
					// mkdirs also creates the parent KXX folder when it is missing.
					if(!file.exists())
						file.mkdirs();
					String filePath = Environment.getExternalStorageDirectory()+ "/KXX/update/new.apk";
					progressDialog.show();
				}
			}
		});
		builder.setNegativeButton("取消",null);
		builder.create().show();
	}
	
	private class UpdateTask implements Runnable{
		private String path;  // 新版本下载路径
		private String filePath;
		public UpdateTask(String path,String filePath){
			this.path = path;
			this.filePath = filePath;
		}
		@Override
		public void run() {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				Toast.makeText(context, "更新失败！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void install(File file){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// This MIME type routes a file Uri to the system package installer.
		i.setDataAndType(Uri.fromFile(file), 
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
}

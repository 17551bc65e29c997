/*
 * Checks for a newer app release and, when one exists, asks the user whether to download it.
 * checkUpdate fetches an XML description on a background thread and parses it with XMLParserUtil
 * into the info field. It then sends message 3 to a Handler, which compares the installed
 * versionCode with the server's and shows the dialog when the server's is higher. The dialog's two
 * buttons route to onClick, which either starts KxxUpdateService with info as an extra or just
 * dismisses the dialog. info is written on the worker thread before the message is sent and read
 * later on the Handler's thread.
 */
package com.valletro.control.updata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.updata.KxxUpdateService;
import com.valletro.common.util.updata.VersionInfo;
import com.valletro.common.util.updata.XMLParserUtil;
import com.valletro.control.tool.AppConstans;
import com.renmelin.kxx.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class KxxUpdateManager implements AppConstans,View.OnClickListener {
    private Context mContext;
	private Dialog dialog;
	private VersionInfo info = null;
	 public KxxUpdateManager(Context context) {
	        this.mContext = context;
	 }
	 
	 /**
	  * Bound to the Looper of the thread that constructs this object, so the version comparison
	  * and the dialog run there. Only what=3 is handled.
	  */
	 private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 3:
	            	/*更新提示*/
	            	if(info!=null)
	            	{
	            		try {
	                    	String packageName = mContext.getPackageName();  //从manifest中获取自己apk的包名
	                    	PackageInfo  pi =  mContext.getPackageManager().getPackageInfo(packageName, 0x00004000);
	                        // The installed code comes from PackageManager, and the server's
	                        // string is converted with Integer.valueOf. For example, installed 12
	                        // and server "13" shows the dialog. Equal codes do nothing, and a
	                        // non-numeric string only prints the exception.
	                        int versionCode = pi.versionCode;
	                        if(versionCode<Integer.valueOf(info.versionCode).intValue())
	                        {
	                        	showUpdateDialog1();
	                        }
	                    }
	                    catch(Exception e) {
	                        e.printStackTrace();
	                    }
	            	}
	                break;
	                 
	            }
	        }
	    };

	 public void checkUpdate(){
	    	// If the download or parse fails, info is null and the Handler skips the comparison.
	    	Thread thread = new Thread() {
	            public void run() {  //读取网络文件的操作必须在非主线程里做
	            	super.run();
	            	info = getVersionInfoFromServer();
                  /*从服务器拿回当前最新的版本信息后，就可以交给handle处理*/
	            	handler.sendEmptyMessage(3); 	            }
	        };
	        thread.start(); //启动线程
	    }

    private VersionInfo getVersionInfoFromServer() {
        VersionInfo info = null;
        try{
        	URL url = new URL("http://update.example/app/client/MobileAppVersion1.xml");
        	HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
        	// Allows six seconds to connect.
        	urlConn.setConnectTimeout(6000);
        	info=XMLParserUtil.getUpdateInfo(urlConn.getInputStream());
        	urlConn.disconnect();
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        return info;
    }
    
	/*更新提示框*/
	private void showUpdateDialog1(){
		// Inflated with no parent. Both buttons use this object as their click listener.
		View view=  LayoutInflater.from(mContext).inflate(R.layout.f_download_dialog, null);
		TextView f_download_ok = (TextView) view.findViewById(R.id.f_download_ok);
		f_download_ok.setOnClickListener(this);
		TextView f_download_exit = (TextView) view.findViewById(R.id.f_download_exit);
		f_download_exit.setOnClickListener(this);
		TextView f_update_content = (TextView) view.findViewById(R.id.f_update_content);
		f_update_content.setText(info.upDateLog);
		// Kept in a field so that onClick can dismiss it.
		dialog=new Dialog(mContext, R.style.Dialog);
		dialog.setContentView(view);
		dialog.show();
	}
    
    private void toDownLoadService(){
    	Intent intent = new Intent(mContext,KxxUpdateService.class);
    	// Works because VersionInfo is Serializable, so it can travel in the Intent to the
    	// service.
    	intent.putExtra("versioninfo", info);
    	mContext.startService(intent);
    }

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
		case R.id.f_download_ok:
			// Starts the service before dismissing the dialog, so the download runs independently
			// of it.
			Toast.makeText(mContext, "更新包下载中", Toast.LENGTH_SHORT).show();
			toDownLoadService();
			dialog.dismiss();
			break;
		case R.id.f_download_exit:
			dialog.dismiss();
			break;
		}
	}
}

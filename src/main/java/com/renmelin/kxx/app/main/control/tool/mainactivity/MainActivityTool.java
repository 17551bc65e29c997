/*
 * Shows a promotional dialog built from a push message stored in shared preferences.
 * checkActionDialog parses the stored JSON into a UMessage and loads the image named by its "bg"
 * extra. When loading completes, it posts message -1 to a Handler created in the constructor, and
 * the handler opens an ActionDialog with the saved activity, bitmap and "link" value. The context,
 * bitmap and link fields are shared between the request and the callback.
 */
package com.renmelin.kxx.app.main.control.tool.mainactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.sharepre.SharPrePlushMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.message.entity.UMessage;
import com.renmelin.kxx.app.main.view.dialog.ActionDialog;

import org.json.JSONObject;

public class MainActivityTool {

	
	private Activity context;
	private Handler handler;
	private String tag="MainActivityTool";
	private DisplayImageOptions options;
	private String link="";
	private ImageLoader imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private Bitmap bitmap;	
	/**
	 * The Handler is created here, so dialogs are shown on the looper of the thread that
	 * constructs this object.
	 */
	public MainActivityTool(){		
		options=ImageUtils.getDisplayImageOptions();
		initHandler();
	}
	
	/**
	 * 初始化handler
	 * 用于从子线程抛消息到ui线程
	 * ***/
	private void initHandler(){
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					ActionDialog actionDialog=new ActionDialog(context,bitmap,link);
					actionDialog.show();
					break;

				default:
					break;
				}
			}
		};
	}
	
	/**
	 * A stored value of "0" skips everything; otherwise any JSON parsing error is logged and no
	 * dialog appears.
	 */
	public void checkActionDialog(Activity context){
		this.context=context;
		String popMessage=SharPrePlushMessage.getPopMessage(context);
		Log.v(tag,"获取推送消息"+popMessage);
		if(!popMessage.equals("0")){
			try {
				JSONObject jsonObject=new JSONObject(popMessage);
				UMessage uMessage=new UMessage(jsonObject);
				String imageurl=uMessage.extra.get("bg");
				link=uMessage.extra.get("link");
				Log.v(tag,"图片地址"+imageurl+"==="+"链接地址"+link);
				imageLoader.loadImage(imageurl, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					// Only a completed load leads to a dialog; failed or cancelled loads do
					// nothing. The bitmap is passed through the field before the message is sent,
					// so the handler reads the new image.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						bitmap=loadedImage;
						handler.sendEmptyMessage(-1);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
			} catch (Exception e) {
				Log.v(tag,"解析推送消息出错");
				e.printStackTrace();
			}
		}
	}
}

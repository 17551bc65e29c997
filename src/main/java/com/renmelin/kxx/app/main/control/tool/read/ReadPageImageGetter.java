/*
 * Supplies images for Html.fromHtml on the reading page. Web URLs are looked up by file name in
 * the online-reading cache folder and, if absent, downloaded asynchronously while null is
 * returned; other sources are read as local file paths.
 */
package com.renmelin.kxx.app.main.control.tool.read;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.CheckBox;

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.net.KxxApiUtil;

import java.io.File;

public class ReadPageImageGetter implements Html.ImageGetter {
	
	private CheckBox checkbox;
	private String html;
	
	public ReadPageImageGetter(CheckBox checkbox,String html){
		this.checkbox=checkbox;
		this.html=html;
	}
	
	public Drawable getDrawable(String source) {
		
		Drawable drawable = null;
		try{
			
			if(source.startsWith("http")){
				String images[] = source.split("/");
				// The cache file name is the last path segment, so two URLs ending in the same
				// name share one cached file.
				String imagename=images[images.length - 1];
				String imagepath=KxxApiUtil.CACHE_PATH_READONLINE_ROOTPATH_NOHEAD+"/"+imagename;
				File file = new File(imagepath);
				if(file.exists()){
					drawable = Drawable.createFromPath(imagepath);
					// Small images are enlarged fivefold on tall screens: a 20x30 image on a
					// screen 1280 pixels high is drawn 100x150.
					if(drawable.getIntrinsicHeight() < 40 && Helper_Phone.SCREEN_HEIGHT >=1280){
						drawable.setBounds(0, 0, 5*drawable.getIntrinsicWidth(), 5*drawable.getIntrinsicHeight()); 
					}else{
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
					}
				}else{
					
					/** 异步获取网络图片 **/
					ReadPageAsyncLoadNetworkPic networkPic = new ReadPageAsyncLoadNetworkPic(checkbox, html, this,imagename);
					networkPic.execute(new String[]{source});
					
				}
			}else{
				drawable = Drawable.createFromPath(source);
				if(drawable.getIntrinsicHeight() < 40 && Helper_Phone.SCREEN_HEIGHT >=1280){
					drawable.setBounds(0, 0, 5*drawable.getIntrinsicWidth(), 5*drawable.getIntrinsicHeight()); 
				}else{
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
				}
			}
			
		}catch(Exception e){
			// A source that cannot be decoded makes createFromPath return null, so the size call
			// throws and null is returned.
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}

}

/*
 * Shows the bundled about page in a WebView under a title-less window, with a back arrow that
 * closes the activity. Page views and session time go to the analytics SDK in onResume and
 * onPause.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

public class SettingAboutActivity extends Activity {
	private WebView webview ;
	private ImageView back;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.set_about);
	        webview=(WebView)findViewById(R.id.aboutwebview);
	        webview.loadUrl("file:///android_asset/about.html");
			back =(ImageView)findViewById(R.id.about_imgbtn_back);
			
			back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
	        
	    }
	 
	 //友盟的：
	 @Override
	    public void onResume() {
	        super.onResume();
	        // onPageStart here and onPageEnd in onPause use the same page name, so each visit is
	        // counted between resume and pause.
	        MobclickAgent.onPageStart("SettingAboutActivity"); // 统计页面
	        MobclickAgent.onResume(this);          //统计时长  
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("SettingAboutActivity");
	        MobclickAgent.onPause(this);
	    }
}

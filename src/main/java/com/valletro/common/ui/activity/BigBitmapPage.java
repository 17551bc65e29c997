/*
 * Shows one image full-screen with no title bar, taken from the "image_url" intent extra and
 * placed in a WebView page built inline. The page's onload script offsets the image's container by
 * half the difference between the body size and the image size. Pinch zoom lets the user enlarge
 * the image.
 */
package com.valletro.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BigBitmapPage extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below; the window rejects features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		if (intent != null) 
		{
			WebView wb = new WebView(this);
			setContentView(wb);

			// A missing extra becomes an empty string, so the page is still built and only the
			// image source is empty.
			String bitmapUrl = intent.getStringExtra("image_url") == null?"":intent.getStringExtra("image_url");
			
			WebSettings webSettings = wb.getSettings();
			
			// A wide viewport with overview mode opens the page zoomed out to fit, and the
			// built-in zoom controls then allow scaling up.
			webSettings.setUseWideViewPort(true);
		    webSettings.setLoadWithOverviewMode(true);
		    webSettings.setSupportZoom(true);  
		    webSettings.setBuiltInZoomControls(true);
		    
		    
		    
		   
		    // JavaScript must be on for the onload script in the page below to run.
		    webSettings.setJavaScriptEnabled(true);
		    
		    // Margin example: a body 800px tall and an image 300px tall give marginTop =
		    // (800-300)/2 = 250px, and the width is handled the same way. htmlEncode stops quotes
		    // in the URL from closing the src attribute early.
		    String html = "<!DOCTYPE html><html><head><meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\">" +
		    		"<meta http-equiv=\"description\" content=\"this is my page\">  " +
		    		"  <meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">" +
		    		"  " +
		    		"</head>" +
		    		"  <style type=\"text/css\">" +
		    		"  </style>" +
		    		"  <script type=\"text/javascript\">" +
		    		"  window.onload = function(){" +
		    		"\t\tvar height1 = document.body.scrollHeight;" +
		    		"\t\tvar height2 = document.getElementById(\"imgTs\").offsetHeight;" +
		    		"\t\tvar height = (height1*1-height2*1)/2;" +
		    		"\t\tvar width1 = document.body.scrollWidth;" +
		    		"\t\tvar width2 = document.getElementById(\"imgTs\").offsetWidth;" +
		    		"\t\tvar width = (width1*1-width2*1)/2;  " +
		    		"\t\tdocument.getElementById(\"testdiv\").style.marginTop = height+\"px\";  " +
		    		"\t\tdocument.getElementById(\"testdiv\").style.marginLeft = width+\"px\";  " +
		    		"\t}" +
		    		"  </script>" +
		    		"  <body>" +
		    		"    <div class=\"test\" id=\"testdiv\"><img style=\"position:absolute;width:100%;\" src=\""+TextUtils.htmlEncode(bitmapUrl)+"\" /></div>" +
		    		"  </body>" +
		    		"</html>";
		    
		    // With a null base URL there is nothing to resolve a relative src against, so
		    // image_url needs to be absolute.
		    wb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			
		}
		
	}
}

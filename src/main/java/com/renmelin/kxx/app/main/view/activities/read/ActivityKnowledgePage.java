/*
 * Shows one knowledge point's article in a WebView. onCreate builds the handler before the network
 * helper that receives it, and each onResume requests the article for the "articleId" extra,
 * tagged -1. The handler's -1 case stores the reply's result and renders it. Rendering rewrites
 * image placeholders in the HTML body to the book image base URL, then loads the page with
 * JavaScript enabled and a "toolbox" bridge attached.
 */
package com.renmelin.kxx.app.main.view.activities.read;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.webviewtool.ReadPageWebViewClient;
import com.valletro.common.util.webviewtool.WebViewJavaScript;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageTool;
import com.renmelin.kxx.app.main.model.entity.read.ArticleContent;
import com.renmelin.kxx.app.main.model.entity.read.ArticleModel;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleContentKnowledge;

public class ActivityKnowledgePage extends BaseActivity{
	
	private Handler handler;
	private String articleid;//知识点的id
	private NetGetArticleContentKnowledge netGetArticleContentKnowledge;
	private ArticleContent data = new ArticleContent();
	private WebView webView;
	private ReadPageWebViewClient readPageWebViewClient;
	private WebViewJavaScript webViewJavaScript;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_read_knowledge);
		// Must run before initData, which passes handler to the network helper; otherwise the
		// helper would be built with null.
		initHandler();
		initView();
		initData();
		initListener();
	}

	private void initView() {
		setTitleText("知识点详情");
		webView = (WebView) findViewById(R.id.read_knowledge_webview);
	}
	
	private void initData() {
		articleid = getIntent().getStringExtra("articleId");
		netGetArticleContentKnowledge = new NetGetArticleContentKnowledge(handler);
	}
	
	private void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// -1 is the tag onResume passes with the request, so only that reply is rendered;
				// other codes are ignored.
				case -1:
					ArticleModel articleModel = (ArticleModel) msg.obj;
					data = articleModel.result;
					showKnowledgePage();
					break;
				default:
					break;
				}
			};
		};
	}
	
	private void initListener() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the page fetches and reloads the article again.
		netGetArticleContentKnowledge.getArticleDetailKnowledge(articleid, -1);
	}
	
	@SuppressWarnings("deprecation")
	private void showKnowledgePage(){
		if(data != null){
			// replaceAll treats the first argument as a regex and the second as a replacement
			// pattern; every occurrence of the placeholder becomes the image base URL.
			String web_content = data.body.replaceAll("ClientGetPicPath", KxxApiUtil.BOOK_IMAGE_URL);
			web_content = ReadBookPageTool.changeImgType(web_content);
			ReadBookPageTool.initWebViewBackground(webView);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置网页自适应
			webView.getSettings().setJavaScriptEnabled(true);
			//addJavascriptInterface这个设置必须放在setJavaScriptEnabled代码后面
			webViewJavaScript = new WebViewJavaScript(this);
			webView.addJavascriptInterface(webViewJavaScript, "toolbox");
			readPageWebViewClient = new ReadPageWebViewClient(webView);
			webView.setWebViewClient(readPageWebViewClient);
			webView.loadDataWithBaseURL(null, web_content, "text/html", "utf-8",null);
		}
	}
	

}

/*
 * Lets the user submit a correction text for one article of a book. onCreate builds the UI handler
 * and wires the buttons. onClick rejects empty input, and sendContent then posts the request from
 * a background thread. That thread reports back only through mainHandler "what" codes: 3 shows a
 * progress dialog, 1 hides it and closes the screen, 2 hides it and reports failure. Code 0 is
 * sent from the UI thread when there is no network.
 */
package com.valletro.view.activity.read;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.R;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 
 * 错误纠正
 * 
 * 
 */
public class ArticleWrongCorrectActivity extends Activity implements OnClickListener,AppConstans
{
	private ImageButton back;
	private ImageButton ok;
	private EditText inPutText;
	private AppContext appTools;
	/**
	 * Both ids are read from the launching Intent extras "bookid" and "articleid"; they stay null
	 * if the extras are absent and are sent as they are.
	 */
	private String book_id;
	private String article_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_wrong_correct_add);
		initMainHandler();
		initComponent();
	}
	
	private void initComponent()
	{
		appTools = (AppContext)getApplication();
		inPutText = (EditText)findViewById(R.id.error_page_add_inputEd);
		back = (ImageButton)findViewById(R.id.error_page_add_back);
		back.setOnClickListener(this);
		ok = (ImageButton)findViewById(R.id.error_page_add_ok);
		ok.setOnClickListener(this);
		Intent inIntent = getIntent();
		if (inIntent != null) {
			book_id = inIntent.getStringExtra("bookid");
			article_id = inIntent.getStringExtra("articleid");
		}
	}
	
	private Handler mainHandler;
	
	private void initMainHandler()
	{
		
		// The no-argument Handler binds to the Looper of the creating thread, here the UI thread,
		// so the worker thread's messages run their UI calls on the main thread.
		mainHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					appTools.showToast(ArticleWrongCorrectActivity.this,"当前网络不可用，请检查网络设置！");
					break;

				case 1:
					appTools.dialogHide();
					appTools.showToast(ArticleWrongCorrectActivity.this,"提交成功");
					finish();
					break;
					
				case 2:
					appTools.dialogHide();
					appTools.showToast(ArticleWrongCorrectActivity.this,"提交失败，请稍后再试");
					break;
					
				case 3:
					appTools.dialogShow("提交中...", ArticleWrongCorrectActivity.this);
					break;
				default:
				
					break;
				}
			}
		};
	}
	
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.error_page_add_back:
			finish();
			break;
			
		case R.id.error_page_add_ok:
			
			String content = inPutText.getText().toString();
			// Only an exactly empty string is rejected; whitespace-only text is still submitted.
			if (content.equals("")) {
				appTools.showToast(ArticleWrongCorrectActivity.this,"输入内容不能为空");
			}else
			{
				sendContent(content);
			}
			
			break;
		default:
		
			break;
		}
		
	}
	
	private void sendContent(final String content)
	{
		
		// Code 0 shows a toast and nothing else, because no progress dialog has been shown yet.
		if (!BaseHelper.hasInternet(ArticleWrongCorrectActivity.this)) 
		{
			mainHandler.sendEmptyMessage(0);
			return;
		}
		
		Thread thread = new Thread()
		{
			public void run()
			{
				try 
				{
					// The dialog is shown first, and every later path in this try sends 1 or 2,
					// each of which hides it.
					mainHandler.sendEmptyMessage(3);
					
					HashMap<String,Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put("bookId", book_id);
					paramsMap.put("articleId", article_id);
					paramsMap.put("content", content);
					paramsMap.put("token", "YOUR_TOKEN");
					
					// The parameter map becomes JSON, is DES-encrypted with a fixed key, and is
					// sent as the single "msg" field.
					String jsonString = JSON.toJSON(paramsMap).toString();
					String msg = DES.encryptDES(jsonString, "YOUR_KEY");
					
					HttpParams params = new HttpParams();
					params.add("msg", msg);
					String url = "http://api.example:8080/kxx/Read_wrongBook.action";
					String data = BizJSONRequest.send(url, params);
					AppContext.sysOutMessage("纠错返回：" + data );
					// Success means the first object of the returned JSON array has resultCode
					// "0"; unparsable data or an empty array throws and is handled as failure
					// below.
					if (new JSONArray(data).getJSONObject(0).getString("resultCode").equals("0")) {
						mainHandler.sendEmptyMessage(1);
					} else {
						mainHandler.sendEmptyMessage(2);
					}
					
					
				}catch(Error e)
				{
					// Errors as well as Exceptions end in code 2, so the dialog is hidden on any
					// failure.
					e.printStackTrace();
					mainHandler.sendEmptyMessage(2);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mainHandler.sendEmptyMessage(2);
				}
				
			}
		};
		
		thread.start();
		
		
	}
	
}

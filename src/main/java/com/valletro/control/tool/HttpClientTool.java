/*
 * Runs one multipart POST at a time on a background thread and passes the outcome to a listener
 * through a Handler. Messages use what -1 for failure or the caller's code for success, with arg1
 * always carrying that code; handleMessage turns them into requestFail or requestSuccess. The
 * thread field acts as a busy flag: set when a request starts and cleared only when a result
 * message reaches the handler.
 */
package com.valletro.control.tool;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * httpclient请求类
 *
 */
public class HttpClientTool {

	/**
	 * Connection timeout in milliseconds, given to HttpClient in the constructor.
	 */
	private int TIME_OUT = 5 * 1000;

	private PostMethod httpPost;
	private GetMethod httpGet;

	private HttpClient httpClient;
	private Handler mainhandler;

	private HttpRequestListener httpRequestListener;

	public interface HttpRequestListener{
		public void requestSuccess(int messageWhat, ByteArrayInputStream responseBodyAsStreame,String responString);
		public void requestFail(int messageWhat, String message);
	}

	public HttpClientTool(){

		initMainHadler();

		this.httpClient=new HttpClient();
		this.httpClient.setConnectionTimeout(TIME_OUT);

	}

	private void initMainHadler() {

		// The no-argument Handler binds to the Looper of the constructing thread, so the tool must
		// be created on a thread that has one, and listener callbacks run there.
		mainhandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					// arg2 is 1 only on the busy rejection; that message must not clear thread, or
					// the pending request's slot would be freed early.
					if(msg.arg2!=1){
						thread=null;
					}
					// A caller code of -1 cannot be told apart from a failure here, since success
					// messages use the caller's code as what.
					if(msg.what==-1){
						String errorMessage=(String)msg.obj;
						int messageWhat=msg.arg1;
						if(httpRequestListener!=null){
							httpRequestListener.requestFail(messageWhat,errorMessage);
						}
					}else {
						int messageWhat=msg.arg1;
						String successMessage=(String)msg.obj;
						// The body string is re-encoded with the platform default charset to give
						// the listener a stream alongside the text.
						ByteArrayInputStream responseBodyAsStreame = new ByteArrayInputStream(successMessage.getBytes());
						if(httpRequestListener!=null){
							httpRequestListener.requestSuccess(messageWhat,responseBodyAsStreame,successMessage);
						}
					}
				}catch (Error e) {
					e.printStackTrace();
					AppContext.sysLogMessage("", "server error"+"1");
				}catch (Exception e) {
					e.printStackTrace();
					AppContext.sysLogMessage("", "server error"+"2");
				}


			}

		};
	}

	private Thread thread;

	public void sendPostMethod(final int messageWhat,final String uriPath,final Part[] parts){
		// A call while a request is pending is rejected with a failure message. Thread stays
		// set until the pending request delivers its result.
		if(thread==null){
			thread = new Thread(){
				@Override
				public void run() {
					super.run();
					try {

						httpPost = new PostMethod(uriPath);
						httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
						// Any status but 200, including other 2xx codes, is reported as a failure
						// carrying the status.
						int statusCode = httpClient.executeMethod(httpPost);
						if(statusCode == HttpStatus.SC_OK){
							String inputStream=httpPost.getResponseBodyAsString();
							Message message=new Message();
							message.what=messageWhat;
							message.arg1=messageWhat;
							message.obj=inputStream;
							mainhandler.sendMessage(message);
						}else{
							Message message=new Message();
							message.what=-1;
							message.arg1=messageWhat;
							message.obj="server return is "+statusCode;
							mainhandler.sendMessage(message);
						}

					}catch (Error e) {
						String errorMessage=e.getMessage();
						Message message=new Message();
						message.what=-1;
						message.obj=errorMessage;
						message.arg1=messageWhat;
						mainhandler.sendMessage(message);
					}catch (Exception e) {
						String errorMessage=e.getMessage();
						Message message=new Message();
						message.what=-1;
						message.arg1=messageWhat;
						message.obj=errorMessage;
						mainhandler.sendMessage(message);
					}
					// Runs after both success and failure, releasing the connection before the
					// field is dropped.
					if(httpPost!=null){
						httpPost.releaseConnection();
					}

					httpPost=null;

				}
			};
			thread.start();
		}else{
			Message message=new Message();
			message.what=-1;
			message.arg1=messageWhat;
			message.arg2=1;
			message.obj="request thread is start";
			mainhandler.sendMessage(message);
		}
	}

	public void stopHttpMethod(){
		try {
			if(httpPost!=null){
				httpPost.releaseConnection();
				httpPost=null;
			}
			if(httpGet!=null){
				httpGet.releaseConnection();
				httpGet=null;
			}
		}catch (Error e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHttpRequestListener(HttpRequestListener httpRequestListener) {
		this.httpRequestListener = httpRequestListener;
	}

}

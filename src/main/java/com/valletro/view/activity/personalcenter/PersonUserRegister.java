/*
 * Runs a sign-up screen: a phone number and an image captcha are checked on the device, the server
 * is asked whether the number is already bound, and an unbound number goes to the SMS verification
 * page and then to FRegeisterSubmit. Every request follows one pattern: a JSON message is
 * DES-encrypted, sent as the single multipart field "msg" with a 6-second timeout, and the reply
 * is read through AppContext.showReturnMess. sendRegister runs its request on a worker thread and
 * reports back through mainHandler. The captcha check compares against whatever text Code's shared
 * instance last drew, so the image and the expected answer always change together.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.Code;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 注册
 */
@SuppressWarnings("deprecation")
public class PersonUserRegister extends Activity implements View.OnClickListener, AppConstans {
	/**
	 * Receives results from the sendRegister worker thread: what 1 means success, and any other
	 * value carries an error string in obj.
	 */
	private Handler mainHandler;
	/**
	 * The first field holds the account (a phone number); the second holds the captcha the user
	 * typed.
	 */
	private EditText f_find_pwsd_et1,f_find_pwsd_et2;
	/**
	 * Shows the captcha bitmap from Code.getInstance(); it is redrawn on refresh and after a wrong
	 * entry.
	 */
	private ImageView f_find_pwsd_iv;
	private Button f_find_pwsd_bt1, f_find_pwsd_bt2;
	/**
	 * The first label is hidden at the start of each submit and shown only when the server says
	 * the phone is already bound.
	 */
	private TextView f_find_pwsd_tv1,f_find_pwsd_tv2;
	private RelativeLayout f_regeister;
	
	private AppContext appTools;
	private ImageView f_top_back;
	Code code = new Code();
	/**
	 * Set by TimeCount while it counts down, so it must point at a button before a TimeCount is
	 * started.
	 */
	private Button f_mail_check_code_bt2;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_find_pwsd);
		// On API levels above 9, this lifts every thread-policy check, so the blocking HTTP call
		// made inside onClick on the UI thread does not throw NetworkOnMainThreadException.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new   StrictMode.ThreadPolicy.Builder().permitAll().build();   
			StrictMode.setThreadPolicy(policy);   
		}
		// The handler is built before the views so it already exists when a background post
		// arrives.
		initMainHandler();
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initMainHandler() {
		// 初始化hander
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Success: hide the progress dialog that sendRegister opened, confirm with a
				// toast, and close the screen.
				case 1:
					appTools.dialogHide();
					Toast.makeText(PersonUserRegister.this, "注册成功!", Toast.LENGTH_SHORT).show();
					PersonUserRegister.this.finish();
					break;
				default:
					// A message without obj, such as a bare empty message with another what value,
					// falls back to a generic error text.
					String errorMsg = (String) msg.obj;
					if (errorMsg == null) {
						errorMsg = "未知错误";
					}
					Toast.makeText(PersonUserRegister.this, errorMsg, Toast.LENGTH_SHORT).show();
					appTools.dialogHide();
					break;
				}
			}
		};

	}

	
	// 初始化界面信息
	private void initView() {
		// appTools must be assigned here before any request or handler callback, because they call
		// dialogShow, dialogHide, MD5 or getUserAccount on it.
		appTools = (AppContext) getApplication();
		f_find_pwsd_et1 = (EditText) findViewById(R.id.f_find_pwsd_et1);
		f_find_pwsd_et2 = (EditText) findViewById(R.id.f_find_pwsd_et2);
		f_find_pwsd_iv = (ImageView) findViewById(R.id.f_find_pwsd_iv);
		f_find_pwsd_bt1 = (Button) findViewById(R.id.f_find_pwsd_bt1);
		f_find_pwsd_bt2 = (Button) findViewById(R.id.f_find_pwsd_bt2);
		f_find_pwsd_bt1.setOnClickListener(this);
		f_find_pwsd_bt2.setOnClickListener(this);
		f_regeister = (RelativeLayout) findViewById(R.id.f_regeister);
		f_regeister.setVisibility(View.VISIBLE);
		f_find_pwsd_tv1 = (TextView) findViewById(R.id.f_find_pwsd_tv1);
		f_find_pwsd_tv2 = (TextView) findViewById(R.id.f_find_pwsd_tv2);
		f_find_pwsd_tv2.setVisibility(View.VISIBLE);
		f_top_back = (ImageView) findViewById(R.id.f_top_back);
		f_top_back.setOnClickListener(this);
		// 设置code图片
		f_find_pwsd_iv.setImageBitmap(Code.getInstance()
				.createBitmap());
		
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_top_back:
			PersonUserRegister.this.finish();
			break;
		case R.id.f_find_pwsd_bt1:
			// Drawing a new bitmap also replaces the code that a later submit is checked against.
			f_find_pwsd_iv.setImageBitmap(Code.getInstance()
					.createBitmap());
			break;
		case R.id.f_find_pwsd_bt2:
			
			// Only the captcha is trimmed; surrounding spaces in the account make the phone
			// pattern fail.
			final String account = f_find_pwsd_et1.getText().toString();
			String yzm = f_find_pwsd_et2.getText().toString().trim();
			/**验证手机是否正确*/
			Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); // 判断手机号码是否正确
			Matcher m = p.matcher(account);
			/**验证邮箱是否正确*/
			Pattern p1 = Pattern.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
			Matcher m1 = p1.matcher(account);
			// Clear any earlier "already bound" notice before a new check.
			f_find_pwsd_tv1.setVisibility(View.GONE);
			// 手机号格式正确且验证码正确才继续，验证码错误则刷新
			if (m.matches()) {
				String code_str = Code.getInstance().getCode();
				// The comparison is exact and case-sensitive against the current shared captcha
				// text.
				if (yzm.equals(code_str)) {
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("token", "YOUR_TOKEN");
						json_msg.put("userAccount", account);
						json_msg.put("type", 1);
						AppContext.sysOutMessage("验证手机："+json_msg);
						String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
						Part[] part = new Part[1];
						part[0] = new StringPart("msg", msg);
						AppContext.sysOutMessage("json："+ json_msg.toString());
						HttpClient httpClient = new HttpClient();
						// Six seconds, and the call blocks the UI thread until a reply or a
						// timeout.
						httpClient.setTimeout(6000);
						PostMethod httpPost = new PostMethod(
								"http://service.example:8080/kxx/Uc_checkUser.action");
						MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(
								part, httpPost.getParams());
						httpPost.setRequestEntity(multipartRequestEntity);
						httpClient.executeMethod(httpPost);
						// 得到inputStream
						InputStream inputStream = httpPost
								.getResponseBodyAsStream();
						// 得到服务器返回的结果
						String str_return = AppContext
								.showReturnMess(inputStream);
						AppContext.sysOutMessage("验证手机是否绑定："+str_return);
						// The reply is expected to be a JSON array whose first object holds
						// resultCode as a string. Any other shape throws, which lands in the catch
						// blocks below and only prints the error.
						JSONArray data=new JSONArray(str_return);
						JSONObject info=data.getJSONObject(0);
						String resultCode=info.getString("resultCode");
						// resultCode=0,该手机已经绑定用户
						if(resultCode.equals("0")){
							f_find_pwsd_tv1.setVisibility(View.VISIBLE);
						}else if(resultCode.equals("1")){
							// 未绑定，进入短信验证注册
							RegisterPage registerPage = new RegisterPage();
							registerPage.setPhone(account);
							registerPage.setRegisterCallback(new EventHandler() {
								public void afterEvent(int event, int result, Object data) {
									// 解析注册结果
									if (result == SMSSDK.RESULT_COMPLETE) {
										@SuppressWarnings("unchecked")
										HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
										String country = (String) phoneMap.get("country");
										String phone = (String) phoneMap.get("phone");
										/**跳转至填写密码界面*/
										Intent intent = new Intent(PersonUserRegister.this, FRegeisterSubmit.class);
										// The account the user entered is forwarded, not the phone
										// returned in the SMS result; type 1 marks a phone
										// registration for the next screen.
										intent.putExtra("account", account);
										intent.putExtra("type", 1);
										startActivity(intent);
										finish();
										AppContext.sysOutMessage("国家：" + country + ",电话" + phone);
									}
								}
							});
							registerPage.show(this);
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				} else {
					// A wrong captcha always replaces the image, so each guess is made against a
					// fresh code.
					f_find_pwsd_iv.setImageBitmap(Code
							.getInstance().createBitmap());
					Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "您输入的内容格式不对！", Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
		
	}
	
	/**
	 * Asks the server to send a registration mail to the address given. It returns the raw reply
	 * text, or null if building, encrypting or sending the request failed.
	 */
	public String sendMail(String email){
		String str_return = null;
		JSONObject json_msg = new JSONObject();
		try {
			json_msg.put("token", "YOUR_TOKEN");
			json_msg.put("toEmail", email);
			
			String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
			Part[] part = new Part[1];
			part[0] = new StringPart("msg", msg);
			
			AppContext.sysOutMessage("json："+ json_msg.toString());
			HttpClient httpClient = new HttpClient();
			httpClient.setTimeout(6000);
			PostMethod httpPost = new PostMethod(
					"http://service.example:8080/kxx/userLogin_sendMailToRegister.action");
			MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(
					part, httpPost.getParams());
			httpPost.setRequestEntity(multipartRequestEntity);
			httpClient.executeMethod(httpPost);
			// 得到inputStream
			InputStream inputStream = httpPost.getResponseBodyAsStream();
			// 得到服务器返回的结果
			str_return = AppContext.showReturnMess(inputStream);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_return;
	}

	
	/**
	 * Sends the logged-in account from appTools, together with the given address as "email" and
	 * the code, to the verification endpoint with type "0" as a string. It returns the raw reply
	 * or null on any failure.
	 */
	public String checkcode(final String validateCode, final String UserAccount){
		String str_return = null;
		JSONObject json_msg = new JSONObject();
		try {
			json_msg.put("token", "YOUR_TOKEN");
			json_msg.put("userAccount", appTools.getUserAccount());
			json_msg.put("email", UserAccount);
			json_msg.put("validateCode", validateCode);
			json_msg.put("type", "0");
			String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
			Part[] part = new Part[1];
			part[0] = new StringPart("msg", msg);
			AppContext.sysOutMessage("json："+ json_msg.toString());
			HttpClient httpClient = new HttpClient();
			httpClient.setTimeout(6000);
			PostMethod httpPost = new PostMethod(
					"http://service.example:8080/kxx/Uc_verifyValidateCode.action");
			MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(
					part, httpPost.getParams());
			httpPost.setRequestEntity(multipartRequestEntity);
			httpClient.executeMethod(httpPost);
			// 得到inputStream
			InputStream inputStream = httpPost.getResponseBodyAsStream();
			// 得到服务器返回的结果
			str_return = AppContext.showReturnMess(inputStream);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_return;
	}
	/**
	 * 设置计时器
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Both arguments are in milliseconds: the total run time, then the interval between ticks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Once the countdown ends, the button becomes clickable again with a retry label.
			f_mail_check_code_bt2.setText("重新验证");
			f_mail_check_code_bt2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			f_mail_check_code_bt2.setClickable(false);
			// Integer division rounds down to whole seconds; for example, 59500 ms left shows
			// "59秒".
			f_mail_check_code_bt2.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	// 判断邮箱是否合法
	private boolean isCheck(String account) {
		// Spaces before and after the address are allowed. For example, "a.b@x-y.com" passes: "a"
		// and ".b" form the local part, "x" and "-y" the domain labels, and ".com" the final
		// letters-only suffix.
		String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(account);
		boolean isMatched = matcher.matches();
		return isMatched;

	}

	/**
	 * 提交注册：账号，密码，邀请码
	 * */
	private void sendRegister(final String account, final String pwd,final String inviteCode) {
		// The dialog opened here is closed by mainHandler or by the catch blocks below. If the
		// reply has no errorCode, or has a non-success code but no errorMessage, nothing is posted
		// and the dialog stays open.
		appTools.dialogShow("注册中......",PersonUserRegister.this);
		Thread thread = new Thread() {
			public void run() {
				super.run();
				try {
					// 拼写json串
					StringBuffer json_msg = new StringBuffer();
					json_msg.append("{");
					json_msg.append("'userAccount':'").append(account).append("',");
					json_msg.append("'userPassword':'").append(appTools.MD5(pwd)).append("',");
					json_msg.append("'email':'").append("").append("',");
					json_msg.append("'appversion':'").append("150918").append("',");
					json_msg.append("'token':'").append("YOUR_TOKEN").append("',");
					json_msg.append("'inviteCode':'").append(inviteCode).append("'");
					json_msg.append("}");
					String msg = DES.encryptDES(json_msg.toString(),"YOUR_KEY");
					Part[] part = new Part[1];
					part[0] = new StringPart("msg", msg);
					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod("http://service.example:8080/kxx/userLogin_register_v3.action");
					MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(part,httpPost.getParams());
					httpPost.setRequestEntity(multipartRequestEntity);
					httpClient.executeMethod(httpPost);
					// 得到inputStream
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					if (null != inputStream) {
						
						Map<String, String> item = new HashMap<String, String>();
						// Unlike the other endpoints, this one answers in XML. Only the text of
						// errorCode and errorMessage elements is kept, and a later element with
						// the same name overwrites an earlier one.
						XmlPullParser xmlParser = Xml.newPullParser();
						// 第二个参数表示所要解析的流的字符编码
						xmlParser.setInput(inputStream, "UTF-8");
						int evtType = xmlParser.getEventType();
						while (evtType != XmlPullParser.END_DOCUMENT) {
							String tag = xmlParser.getName();
							switch (evtType) {
							case XmlPullParser.START_TAG:
								if (tag.equalsIgnoreCase("errorCode")) {
									item.put("errorCode", xmlParser.nextText());
								} else if (tag.equalsIgnoreCase("errorMessage")) {
									item.put("errorMessage",xmlParser.nextText());
								}
								break;
								default:
								break;
							}
							evtType = xmlParser.next();
						}
						
						if (item.containsKey("errorCode")) {
							// A non-numeric errorCode throws NumberFormatException here, which the
							// Exception catch handles by hiding the dialog.
							switch (Integer.valueOf(item.get("errorCode"))) {
							case 1:
								mainHandler.sendEmptyMessage(1);
								break;
							default:
								if (item.containsKey("errorMessage")) {
									String errorMsg = item.get("errorMessage");
									Message msg_1 = new Message();
									// Any what other than 1 reaches the handler's error branch; 2
									// is used with the server's message as obj.
									msg_1.what = 2;
									msg_1.obj = errorMsg;
									mainHandler.sendMessage(msg_1);
								}
								break;
							}
						}
					}
				} catch (Error e) {
					e.printStackTrace();
					appTools.dialogHide();
				} catch (Exception e) {
					e.printStackTrace();
					appTools.dialogHide();
				}
			}
		};
		thread.start();
	}
	/**
	 * 统计页面
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed by the literal name "PersonUserRegister", and onPause must end
		// the same name to pair with this start.
		MobclickAgent.onPageStart("PersonUserRegister"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the same page name and session that onResume started, keeping each start and end
		// paired.
		MobclickAgent.onPageEnd("PersonUserRegister");
		MobclickAgent.onPause(this);
	}
}

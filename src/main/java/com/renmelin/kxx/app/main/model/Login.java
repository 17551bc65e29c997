/*
 * Drives user login by SMS code, password, third-party OAuth through UMShareAPI, or Xiaomi OAuth,
 * and reports every outcome to the caller's Handler as a Message. Each entry point stores its
 * inputs in instance fields and builds a parameter map holding the app version and token. It
 * DES-encrypts the map's JSON form and picks the endpoint in kxx_params before login_result posts
 * it. A successful server reply is saved locally and then used to log into the community SDK in
 * loginToUMen, whose status code decides the final message. Inputs and the chosen endpoint live in
 * fields shared between calls and background runnables.
 */
package com.renmelin.kxx.app.main.model;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.model.EnUserResponse;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.des.DES;
import com.valletro.common.util.http.KxxRequestParams;
import com.valletro.common.util.net.KxxApiUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class Login {

	/**
	 * Receives every result; this class sends what codes 110, 119, 120, 121, 10000, 10005 and
	 * 10006, some with a text or id in obj.
	 */
	private Handler handler;
	/**
	 * Request whose URL is chosen by login type or platform; login_result reads it, so it must be
	 * set before that call.
	 */
	private KxxRequestParams kxx_params;
	private Context context;
	private String userName, identitycode, nickName,authCode,headerUrl,str_platform,login_type;
	private EnUserInfo enUser = null;
	private UMShareAPI mShareAPI; 
	private Activity activity;
	/**
	 * Defaults to QQ, and login_getInfoThird leaves the previous value when str_platform is none
	 * of qq, weixin or sina.
	 */
	private SHARE_MEDIA platform = SHARE_MEDIA.QQ;
	  /**第三方授权监听*/
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        	// The authorization data is ignored; a profile request follows, and its result goes to
        	// umAuthListener2.
        	mShareAPI.getPlatformInfo(activity, platform, umAuthListener2);
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    
    /**第三方授权后获取用户信息监听*/
    private UMAuthListener umAuthListener2 = new UMAuthListener() {
	    @Override
	    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
	    	String openid=null,screen_name=null,photo=null;
	    	// Each platform names its id, nickname and avatar keys differently; for any other
	    	// platform all three stay null, yet login_getInfo is still called.
	    	if (data != null) {
	    		if (platform == SHARE_MEDIA.QQ) {
	    			openid=data.get("openid");
	    			screen_name=data.get("screen_name");
					photo=data.get("profile_image_url");
	    		}else if (platform == SHARE_MEDIA.WEIXIN) {
	    			openid=data.get("openid");
	    			screen_name=data.get("nickname");
					photo=data.get("headimgurl");
				} else if (platform == SHARE_MEDIA.SINA) {
					openid=data.get("uid");
					screen_name=data.get("screen_name");
					photo=data.get("profile_image_url");
				}
	    		// str_platform was set by login_getInfoThird, so it selects the matching server
	    		// endpoint.
	    		login_getInfo(openid, screen_name, photo,str_platform);
			}else {
				// A null profile map is reported as what=119 with a fixed failure text.
				Message m = handler.obtainMessage();
				m.what = 119;
				m.obj = "第三方登入失败";
				handler.sendMessage(m);
			}
	    }
	    @Override
	    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	    }
	    @Override
	    public void onCancel(SHARE_MEDIA platform, int action) {
	    }
	};
    
	public Login(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * get login-result from network (SMS / password)
	 */
	public void login_getInfo( String userName, String identitycode,String login_type) {
		this.userName = userName;
		this.identitycode = identitycode;
		this.login_type=login_type;
		// For sms only the code is checked, so an empty userName passes; any other login_type
		// skips validation. Example: "pwd" with userName "" sends what=110 with the empty-account
		// text and makes no request.
		if(login_type.equals("sms")){
			if(TextUtils.isEmpty(identitycode)){
				Message m = handler.obtainMessage();
				m.what = 110;
				m.obj = "验证码不能为空";
				handler.sendMessage(m);
				return;
			}
		}else if (login_type.equals("pwd")) {
			if (TextUtils.isEmpty(userName)) {
				Message m = handler.obtainMessage();
				m.what = 110;
				m.obj = "账号不能为空";
				handler.sendMessage(m);
				return;
			}
			if (TextUtils.isEmpty(identitycode)) {
				Message m = handler.obtainMessage();
				m.what = 110;
				m.obj = "密码不能为空";
				handler.sendMessage(m);
				return;
			}
		}
		
		// When offline, what=121 is sent and no request is built.
		if (Helper_Phone.isNetworkConnected(context)) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userName", this.userName);
			// The SMS code and the password both travel under the key authCode.
			paramsMap.put("authCode", this.identitycode);
			paramsMap.put("appversion", KxxApiUtil.getInstance().VERSION);
			paramsMap.put("token", KxxApiUtil.getInstance().TOKEN);
			try {
				// The map is serialized to JSON and DES-encrypted; the ciphertext becomes the POST
				// body in login_result.
				String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString());
				if(this.login_type.equals("sms")){
					kxx_params = new KxxRequestParams(KxxApiUtil.getInstance().LOGIN_BY_SMS);
				}else if(this.login_type.equals("pwd")){
					kxx_params = new KxxRequestParams(KxxApiUtil.getInstance().LOGIN_BY_PWD);
				}
				// Runs on the calling thread, unlike the third-party overload, which uses the
				// thread pool.
				login_result(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure during encryption or request setup is reported as what=120.
				handler.sendEmptyMessage(120);
			}
		} else {
			handler.sendEmptyMessage(121);
		}
	}
	
	/**
	 * get login-result from network (3rd)
	 */
	public void login_getInfo(final String authCode, final String nickName,final String headerUrl,final String str_platform) {
		// Values are copied into fields because the runnable reads them through Login.this, not
		// from the parameters.
		this.authCode=authCode;
		this.nickName=nickName;
		this.headerUrl=headerUrl;
		this.str_platform=str_platform;
		if (Helper_Phone.isNetworkConnected(context)) {
			MyApp.threadPool.submit(new Runnable() {
				@Override 
				public void run() {
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("nickName", Login.this.nickName);
					paramsMap.put("authCode", Login.this.authCode);
					paramsMap.put("headerUrl", Login.this.headerUrl);
					paramsMap.put("appversion", KxxApiUtil.getInstance().VERSION);
					paramsMap.put("token", KxxApiUtil.getInstance().TOKEN);
					try {
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString());
						// str_platform selects one of four endpoints; xiaomi comes from
						// login_getInfoXiaoMi, the others from umAuthListener2.
						if(Login.this.str_platform.equals("qq")){
							kxx_params = new KxxRequestParams(KxxApiUtil.getInstance().LOGIN_BY_QQ);
						}else if(Login.this.str_platform.equals("weixin")){
							kxx_params = new KxxRequestParams(KxxApiUtil.getInstance().LOGIN_BY_WX);
						}else if(Login.this.str_platform.equals("sina")){
							kxx_params = new KxxRequestParams(KxxApiUtil.getInstance().LOGIN_BY_SN);
						}else if(Login.this.str_platform.equals("xiaomi")){
							kxx_params = new KxxRequestParams(KxxApiUtil.getInstance().LOGIN_BY_XM);
						}
						login_result(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(120);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(121);
		}
	}
	
	/**Get the login-result from the third part*/
	public void login_getInfoThird(final UMShareAPI mShareAPI,final String str_platform,final Activity activity) {
		this.mShareAPI = mShareAPI;
		this.str_platform=str_platform;
		this.activity=activity;
		// Maps the string key to the SHARE_MEDIA value that doOauthVerify needs.
		if(str_platform.equals("qq")){
			platform = SHARE_MEDIA.QQ;
		}else if(str_platform.equals("weixin")){
			platform = SHARE_MEDIA.WEIXIN;
		}else if(str_platform.equals("sina")){
			platform = SHARE_MEDIA.SINA;
		}
		// Starts authorization; the result arrives in umAuthListener, which chains to the profile
		// fetch and then to the server login.
		mShareAPI.doOauthVerify(activity, platform, umAuthListener);
	}
	/**
	 * Xiaomi flow state, written by the background runnable in login_getInfoXiaoMi.
	 */
	XiaomiOAuthFuture<XiaomiOAuthResults>  future1;
	XiaomiOAuthResults results;
	XiaomiOAuthFuture<String> future;
	String xiaomiresult,accessToken,macKey,macAlgorithm;
	int errorCode;
	String errorMessage;
	public void login_getInfoXiaoMi(Activity activity) {
		this.activity=activity;
		if (Helper_Phone.isNetworkConnected(context)) {
			// The scope array is passed as it stands; the returned future is read by the runnable
			// below.
			future1 = new XiaomiOAuthorize().setAppId(KxxApiUtil.xm_clientId).setRedirectUrl(KxxApiUtil.xm_redirectUri).setScope(new int[] { 1, 3 }).startGetAccessToken(activity);
			MyApp.threadPool.submit(new Runnable() {
				@Override 
				public void run() {
					try {
						// Waiting on the authorization future happens on the thread pool, off the
						// calling thread.
						results = future1.getResult();
						if (results.hasError()) {
							errorCode = results.getErrorCode();
							errorMessage = results.getErrorMessage();
						} else {
							accessToken = results.getAccessToken();
							macKey = results.getMacKey();
							macAlgorithm = results.getMacAlgorithm();
						}
						// The profile call is signed with the token, MAC key and algorithm taken
						// from the authorization result.
						future = new XiaomiOAuthorize().callOpenApi(context, KxxApiUtil.xm_clientId, "/user/profile", accessToken, macKey, macAlgorithm);
						xiaomiresult = future.getResult();
						// Only a reply containing userId proceeds: it reads data.userId and
						// data.miliaoNick and logs in with an empty header URL and platform
						// "xiaomi". Otherwise nothing is sent to the handler.
						if (xiaomiresult.contains("userId")) {
							JSONObject response = new JSONObject(xiaomiresult).getJSONObject("data");
							String userId = response.getString("userId");
							String screen_name = response.getString("miliaoNick");
							login_getInfo(userId, screen_name,"","xiaomi");
						}
					} catch (IOException | JSONException | OperationCanceledException | XMAuthericationException e) {
						// IO, JSON, cancellation and authorization exceptions all become what=119
						// with a fixed failure text.
						e.printStackTrace();
						Message m = handler.obtainMessage();
						m.what = 119;
						m.obj = "小米登入失败";
						handler.sendMessage(m);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(121);
		}
	}
	
	/**login to the Umen*/
	public void loginToUMen(final EnUserInfo enUser) {
			// Builds a CommUser from the server profile for the community SDK login.
			final CommunitySDK sdk = CommunityFactory.getCommSDK(context);
			CommUser commUser = new CommUser();
			commUser.name = enUser.uname;
			commUser.id=enUser.id;
			// A sex of "女" maps to FEMALE and any other value to MALE.
			commUser.gender = enUser.sex.equals("女") ? CommUser.Gender.FEMALE:CommUser.Gender.MALE;
			commUser.iconUrl = enUser.userphoto;
			// Names that fail isrightusername skip the SDK login and send what=10006 with no obj.
			if(isrightusername(enUser.uname)){
				sdk.loginToUmengServerBySelfAccount(context, commUser, new LoginListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(int stCode, CommUser commUser) {
						MyLog.d("loginToUMen", "登入友盟结果码：" + stCode);
						// Status 0 marks kxxlogin, saves the user again and sends 10000; status
						// 10013 sends 10006 with the user id as obj; any other status sends 10005.
						if (stCode == 0) {
							enUser.kxxlogin = true;
							// Saved a second time so the stored copy includes kxxlogin = true.
							LocalDataManager.instance.saveLocalEnUserInfo(enUser);
							handler.sendEmptyMessage(10000);
						} else if(stCode == 10013){
							Message m=handler.obtainMessage();
							m.what=10006;
							m.obj=enUser.id;
							handler.sendMessage(m);
						}else {
							handler.sendEmptyMessage(10005);
						}
					}
				});
				
			}else{
				handler.sendEmptyMessage(10006);
			}
	}
	//检查用户名否合格
	public  boolean isrightusername(String str) {
		String regEx = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{2,20}";
		Pattern pattern = Pattern.compile(regEx);
		// matches requires the whole string to fit, so "ab" passes while "a" and "a b" fail.
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	private void login_result(String msg) {
		// An empty ciphertext sends what=120 without making a request.
		if (!TextUtils.isEmpty(msg)) {
			// kxx_params must already hold the endpoint chosen by the calling login_getInfo.
			kxx_params.setBodyContent(msg);
			x.http().post(kxx_params, new Callback.CommonCallback<EnUserResponse>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
					// Cancellation shows a toast but sends nothing to the handler.
					Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					handler.sendEmptyMessage(120);
				}
				@Override
				public void onFinished() {
				}
				@Override
				public void onSuccess(EnUserResponse result) {
                    // Success needs resultCode 200 and a non-null user; otherwise the server's
                    // resultMessage goes out as what=119.
                    if (200 == result.resultCode&&result.enUser!=null) {
						enUser = result.enUser;
						saveInfo(enUser);
					}else{
						Message m=handler.obtainMessage();
						m.obj=result.resultMessage;
						m.what=119;
						handler.sendMessage(m);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(120);
		}
	}

	/**
	 * Stores the user before the community login, so local data exists even when that login fails.
	 */
	private void saveInfo(EnUserInfo enUser) {
		/*
		 * Save userInfo locally
		 */
		 LocalDataManager.instance.saveLocalEnUserInfo(enUser);
		 // Continues to the SDK login, whose status code decides the final handler message.
		 loginToUMen(enUser);
	}

}

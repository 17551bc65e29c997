/*
 * Shows a server page in a JavaScript-enabled WebView for the signed-in account and turns the
 * page's navigations into native actions. MyWebViewClient intercepts every URL the page tries to
 * load. The last path segment of that URL selects closing, sharing a screenshot or opening another
 * screen, and the view itself never navigates. The share path writes a timestamped screenshot and
 * passes it to a ShareAction that reports to umShareListener. onActivityResult forwards results to
 * UMShareAPI, and onResume/onPause report the page to MobclickAgent.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.ScreenShot;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.view.activity.user.UserLonginActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.renmelin.kxx.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class FRotateWebView extends Activity implements AppConstans{
    private AppContext appTools;
    private String url;
    private WebView fWebView;

    //调用native友盟分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);

            Toast.makeText(FRotateWebView.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(FRotateWebView.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(FRotateWebView.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Screenshots are written under this directory on external storage; the path is built once per
     * instance.
     */
    private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Portrait/"; //文件路径

    /**
     * The field is static and overwritten by each getPhotoFileName call, so it holds the most
     * recent screenshot path across instances.
     */
    public static String fileName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_rotate_webview);
        initContents();
    }
    private void initContents() {
        appTools = (AppContext)getApplication();
        // The current time in milliseconds is appended as an extra query part, so every open
        // requests a different URL. Without a network only a toast is shown and the view stays
        // blank.
        url = "http://service.app.example:8080/kxx/rotate.jsp?userAccount=" + appTools.getUserAccount() + "&" + System.currentTimeMillis();
        fWebView = (WebView) findViewById(R.id.fWebView);
        fWebView.getSettings().setJavaScriptEnabled(true);
        fWebView.setWebViewClient(new MyWebViewClient());
        if (appTools.isNetworkConnected()) {
            fWebView.loadUrl(url);
        }else{
            appTools.showToast(this, "连接网络失败，请检查网络设置");
        }
    }

    private String getPhotoFileName() {
        String s = FILE_SAVEPATH;
        DateFormat df = new DateFormat();
        // The name is built as directory + yyyyMMdd_hhmmss + ".jpg" from the current time, kept in
        // fileName and returned.
        fileName = s + df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        return fileName;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the text after the last '/' is compared. For ".../share" the key is "share",
            // and any key beginning with "sharePrize" also shares. A null URL yields an empty key,
            // which matches nothing.
            String add = "";
            if (url!=null) {
                add = url.substring(url.lastIndexOf("/") + 1);
            }
            if (add.equals("back")) {
                FRotateWebView.this.finish();
            }else if(add.equals("share")||add.startsWith("sharePrize")){
                File file = new File(getPhotoFileName());
                // The screenshot is taken before the share sheet opens, so the image shows the
                // page as it was at the tap.
                ScreenShot.shoot(FRotateWebView.this, file);
                ShareBean sharebean = new ShareBean();
                String text="开心学就是宠你！帮你学习，还给红米！到开心学的怀里来，让你享受霸道总裁般的爱！http://www.app.example/app/share.php";
                sharebean.setText(text);
                sharebean.setImagepath1(file.getPath());
                UMImage image = new UMImage(FRotateWebView.this,file);
                new ShareAction(FRotateWebView.this)
                        .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(text)
                        .withTargetUrl("http://www.app.example/app/share.php")
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .open();
            }else if (add.equals("myGoods")) {
                Intent intent = new Intent(FRotateWebView.this,FMyGoods.class);
                FRotateWebView.this.startActivity(intent);
            }else if (add.equals("howCollect")) {
                Intent intent = new Intent(FRotateWebView.this,FGetScoreActivity.class);
                FRotateWebView.this.startActivity(intent);
            }else if (add.equals("store")) {
                Intent intent = new Intent(FRotateWebView.this,FIntegralMall.class);
                FRotateWebView.this.startActivity(intent);
            }else if (add.equals("myTask")) {
                Intent intent = new Intent(FRotateWebView.this,FMytask.class);
                FRotateWebView.this.startActivity(intent);
            }else if (add.equals("login")) {
                // finish() only marks this activity to close; the login screen is still started
                // from it on the next line.
                FRotateWebView.this.finish();
                Intent intent = new Intent(FRotateWebView.this,UserLonginActivity.class);
                FRotateWebView.this.startActivity(intent);
            }
            // Returning true for every URL means the WebView never follows a link itself, and keys
            // that match no branch are simply ignored.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FRotateWebView");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FRotateWebView");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share library so it gets the outcome of the app it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

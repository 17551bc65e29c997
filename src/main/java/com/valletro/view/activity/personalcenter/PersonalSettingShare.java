/*
 * Shows the user's invite code and lets them share a promotional message that contains it.
 * onCreate loads the layout, takes the application-wide AppContext and then fills the title and
 * code text. The share button builds the message and opens a panel of five social platforms.
 * Results come back through umShareListener as toasts, and onActivityResult forwards to the share
 * SDK so that platforms which answer with an activity result still reach that listener.
 */
package com.valletro.view.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.common.ui.activity.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renmelin.kxx.R;

public class PersonalSettingShare extends BaseActivity{
	/** title标题*/
	private String TITLE = "开心分享";
	private TextView title_8;
	private TextView share;
	private AppContext appTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_personal_dialog_share);
		// initData must run first, because initView reads appTools to show the invite code.
		initData();
		initView();
	}
	private void initData() {
		appTools = (AppContext) getApplication();
	}
	private void initView() {
		setTitleText(TITLE);
		title_8 = (TextView) findViewById(R.id.title_1);
		share = (TextView) findViewById(R.id.share);
		title_8.setText(appTools.getUserInviteCode());
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareBean sharebean = new ShareBean();
				// When the stored code is "暂无", eight zeros are put in the text instead. For
				// example, a user with code 12345678 shares "…专属邀请码：12345678，…", while one without
				// a code shares "00000000".
				String text = "我在示例App，果壳挣满兜，抽奖抽到手软！填邀请码立马抢红米！专属邀请码："+(appTools.getUserInviteCode().equals("暂无")?"00000000":appTools.getUserInviteCode()) +"，请叫我红领巾！下载地址：http://www.app.example/app/share.php";
				sharebean.setText(text);
				new ShareAction(PersonalSettingShare.this).setDisplayList( SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE )
						.withText(text)
						.withTargetUrl("http://www.app.example/app/share.php")
						.setCallback(umShareListener).open();
			}
		});


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, platforms that reply through an activity result would never
		// reach umShareListener.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
	}
	/**
	 * Each callback only shows a toast naming the platform; no state changes on success, failure
	 * or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat","platform"+platform);

			Toast.makeText(PersonalSettingShare.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(PersonalSettingShare.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(PersonalSettingShare.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();

		}
	};
}

/*
 * Shows one authority-circle message loaded from the local database by the "id" extra. When a
 * "videoscreen" URL is given, it also shows that screenshot and opens the locally downloaded video
 * on tap. The detail object is kept in a field because the click listener reads its pic1 later.
 */
package com.valletro.view.activity.happycircle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.app.main.control.util.Options;
import com.renmelin.kxx.R;

import java.io.File;

/**
 * 权威圈消息详情: 本机保存的这条消息("id"), 有视频时显示截图("videoscreen"), 点击播放已下载的视频
 */
public class AuthorityMessageDetailsV2 extends Activity {
	private CircleStudentDetailBean detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authority_message_details);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detail = new CircleSqliteMethod(this).getGfCircleDetail(getIntent().getStringExtra("id"));
		((TextView) findViewById(R.id.authority_uname)).setText(detail.getUserAccount());
		((TextView) findViewById(R.id.authority_ftime)).setText(detail.getFtime());
		((TextView) findViewById(R.id.authority_content)).setText(detail.getContent());
		((TextView) findViewById(R.id.authority_goodpost)).setText(detail.getGoodpost());
		((TextView) findViewById(R.id.authority_comments)).setText(detail.getComments());

		ImageView video_screen = (ImageView) findViewById(R.id.video_screen);
		String videoscreen = getIntent().getStringExtra("videoscreen");
		// The caller may pass the literal string "null", which is treated the same as a missing
		// URL.
		if (TextUtils.isEmpty(videoscreen) || "null".equals(videoscreen)) {
			video_screen.setVisibility(View.GONE);
			// Returning here also means no click listener is set, so a message without a
			// screenshot cannot start playback.
			return;
		}
		ImageLoader.getInstance().displayImage(videoscreen, video_screen, Options.getListOptions());
		video_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pic1 是下载到本机的视频
				if (detail.getPic1() == null || !new File(detail.getPic1()).exists()) {
					Toast.makeText(AuthorityMessageDetailsV2.this, "视频还未下载完成", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(detail.getPic1())), "video/*");
				startActivity(intent);
			}
		});
	}
}

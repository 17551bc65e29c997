/*
 * Reads the "vid" and "path" extras from its intent and immediately starts IjkVideoActicity in
 * landscape mode with them. A non-empty path is played as a URL; otherwise the vid is passed as
 * the video id, even when it is null.
 */
package com.renmelin.kxx.app.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.renmelin.kxx.R;

public class MainActivity extends Activity {
	
	private IjkVideoView videoview;
	private MediaController mediaController;
	private ProgressBar progressBar;
	private String path;
	private String vid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Log.v("bolicyactivity", "onCreate");
		
		Intent intent=getIntent();
		vid=intent.getStringExtra("vid");
		path=intent.getStringExtra("path");
		Log.v("bolicyactivity", "oncreate vid="+vid +" path="+path);
		
		// An empty path "" counts as absent, so it falls through to the vid branch.
		if (path != null && path.length() > 0) {
			IjkVideoActicity.intentTo(this, IjkVideoActicity.PlayMode.landScape, IjkVideoActicity.PlayType.url, path, false);
		} else {
			IjkVideoActicity.intentTo(this, IjkVideoActicity.PlayMode.landScape, IjkVideoActicity.PlayType.vid, vid, false);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}

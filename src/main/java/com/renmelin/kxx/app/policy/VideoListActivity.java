/*
 * Fetches a list of videos from the Polyv SDK client on a background task and shows them in a
 * ListView through a VideoAdapter. The adapter exists only after a successful load, and onDestroy
 * unbinds its service connection only in that case.
 */
package com.renmelin.kxx.app.policy;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.RestVO;
import com.renmelin.kxx.R;

import java.util.List;

import org.json.JSONException;

public class VideoListActivity extends Activity {

	private ListView list;
	private static final String TAG="VideoList";
	private VideoAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_videolist);
		
		list=(ListView)findViewById(R.id.videolist);
		
		new LoadVideoList().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// adapter stays null when the load failed or had not finished, so nothing is unbound then.
		if (adapter != null) {
			unbindService(adapter.getSerConn());
		}
	}
	

	class LoadVideoList extends AsyncTask<String, String, List<RestVO>> {

		@Override
		protected List<RestVO> doInBackground(String... arg0) {
			List<RestVO> videoList=null;
			try {
				// A JSONException is caught and leaves videoList null, which onPostExecute treats
				// as no result.
				videoList = PolyvSDKClient.getInstance().getVideoList(1, 10);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return videoList;
		}
		
		@Override
		protected void onPostExecute(List<RestVO> result) {
			super.onPostExecute(result);
			
			// A null result leaves the list empty and the adapter unset.
			if (result != null) {
				adapter=new VideoAdapter(VideoListActivity.this, result);
				list.setAdapter(adapter);
				String resultText=result.toString();
				Log.i(TAG,resultText);
			}
		}
	}
}

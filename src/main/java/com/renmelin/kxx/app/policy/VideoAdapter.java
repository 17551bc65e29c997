/*
 * Lists videos from a list of RestVO, one row each with cover image, title and duration. The
 * constructor binds PlayService with BIND_AUTO_CREATE, so the service is created if needed and
 * kept alive until the caller unbinds with getSerConn. A row click pauses any audio playing in
 * PlayService's static player, then opens IjkVideoActicity in landscape with the row's vid,
 * starting at once.
 */
package com.renmelin.kxx.app.policy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.RestVO;
import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.server.PlayService;

import java.util.List;

import org.xutils.x;

/**
 * 保利威视账号下的视频列表, 点一行用 vid 播放。列表在时绑定音频播放服务, 播视频前先暂停音频
 */
public class VideoAdapter extends BaseAdapter {
	private Activity context;
	private List<RestVO> datas;
	// PlayService 不返回 binder, 两个回调无事可做; 绑定只为列表在时保住音频服务
	private ServiceConnection serconn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public VideoAdapter(Activity context, List<RestVO> datas) {
		this.context = context;
		this.datas = datas;
		// Binding happens once per adapter instance, so each new adapter needs its own unbind.
		context.bindService(new Intent(context, PlayService.class), serconn, Context.BIND_AUTO_CREATE);
	}

	/** 调用方退出时用它解绑 */
	public ServiceConnection getSerConn() {
		return serconn;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no recycled view, and the holder kept in the tag
		// saves repeated findViewById lookups.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.item_videolist, parent, false);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.item_videolist_image);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_videolist_title);
			viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.item_videolist_duration);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final RestVO data = datas.get(position);
		x.image().bind(viewHolder.iv_image, data.getFirstImage(), ImageUtils.getImageOptions());
		viewHolder.tv_title.setText(data.getTitle());
		viewHolder.tv_duration.setText(data.getDuration());
		// The listener is set on every bind, not only on creation, so a recycled row opens its
		// current item rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mMediaPlayer is static and may be null, hence the check.
				if (PlayService.mMediaPlayer != null && PlayService.mMediaPlayer.isPlaying()) {
					PlayService.mMediaPlayer.pause();
				}
				IjkVideoActicity.intentTo(context, IjkVideoActicity.PlayMode.landScape, IjkVideoActicity.PlayType.vid, data.getVid(), true);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_title;
		TextView tv_duration;
	}
}

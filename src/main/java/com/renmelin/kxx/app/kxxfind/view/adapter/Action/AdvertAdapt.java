/*
 * Adapts the contents of an MTabContent to full-width advert images. Each getView call inflates a
 * new row rather than reusing convertView and binds the item's image URL through xUtils. When the
 * image loads, the callback resizes the view to the screen width and keeps the image's aspect
 * ratio.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.Action;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;

import org.xutils.common.Callback;
import org.xutils.x;

public class AdvertAdapt extends BaseAdapter {

	private Activity context;
	private LayoutInflater layoutInflater;
	private MTabContent datas;
	/**
	 * Holds the image view from the most recent getView call; the load callback uses its own
	 * captured reference instead.
	 */
	private ImageView iv_special_current;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();
	
	public AdvertAdapt(Activity context, LayoutInflater layoutInflater,
						MTabContent datas) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.contents.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MTabRecommendContent data = datas.contents.get(position);
		ViewHolder_Im viewHolder_im = null;
			viewHolder_im = new ViewHolder_Im();
			// Inflated against parent without attaching, so the row gets layout params for the
			// parent's type, which onSuccess later edits.
			View viertual = layoutInflater.inflate(R.layout.find_item_singleimage, parent, false);
			viewHolder_im.iv_special = (ImageView) viertual.findViewById(R.id.item_singleimage_iv);
			viertual.setTag(viewHolder_im);
			ViewHolder_Im viewHolder_im1 = (ViewHolder_Im) viertual.getTag();
		iv_special_current = viewHolder_im1.iv_special;
		// the callback runs later, so it must resize this item's view, not the latest one
		final ImageView targetView = iv_special_current;
		x.image().bind(iv_special_current, data.imageUrl,ImageUtils.getImageOptions(),new Callback.CommonCallback<Drawable>() {
			
			@Override
			public void onSuccess(Drawable result) {
				// The height keeps the image's aspect ratio using integer arithmetic: on a
				// 1080-pixel-wide screen a 600x300 image gets 1080 * 300 / 600 = 540.
				ViewGroup.LayoutParams params = targetView.getLayoutParams();
				params.width = Helper_Phone.getScreenWidth(context);
				params.height = params.width
						* result.getIntrinsicHeight()
						/ result.getIntrinsicWidth();
				targetView.setLayoutParams(params);
			}
			
			// Completion, errors and cancellation are ignored, so the view keeps its inflated
			// size.
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		});
		return viertual;
	}

	class ViewHolder_Im {
		
		/**广告*/
		ImageView iv_special;
	}
}

/*
 * Holds a row of dot images, one per banner page, inside an inner horizontal LinearLayout, and
 * marks one of them as current. BannerView calls addDotsView once for each page it adds and
 * setCurrentDot whenever the shown page changes.
 */
package com.valletro.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmelin.kxx.R;

/**
 * 一个LinearLayout的封装类, 主要负责显示Banner中页面的指示器, 
 * (暂时) 只包含小圆点;
 * 
 * 
 * **/
public class BannerPageIndicator extends LinearLayout{
	
	private LinearLayout mLinearLayout = null;
	
	private Context mContext = null;
	
	public BannerPageIndicator(Context context){
		super(context);
		
		mContext = context;
		
		//初始化页面所有指示器视图 ;
		initPageIndicatorViews();
	}
	
	public BannerPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		//初始化页面所有指示器视图 ;
		initPageIndicatorViews();
	}
	
	/**初始化页面所有指示器视图 ; **/
	private void initPageIndicatorViews(){
		
		mLinearLayout = new LinearLayout(mContext);
		
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		addView(mLinearLayout);
	}
	
	/**创建小圆点控件 **/
	public void addDotsView(){
		
		ImageView imageView = new ImageView(mContext);
		
		imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_point_selector));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		layoutParams.setMargins(10, 10, 10, 10);
		
		mLinearLayout.addView(imageView, layoutParams);
	}
	
	/**设置当前显示的小圆点 ***/
	public void setCurrentDot(int index){
		// The current dot is the one left disabled, so the selector drawable decides how it looks:
		// with three dots and index 1, dots 0 and 2 are enabled and dot 1 disabled, and an index
		// outside 0..count-1 leaves every dot enabled.
		int dotCount = mLinearLayout.getChildCount();
		for(int i=0; i<dotCount; i++){
			if(i == index){
				mLinearLayout.getChildAt(i).setEnabled(false);
			}else{
				mLinearLayout.getChildAt(i).setEnabled(true);
			}
		}
	}
}

/*
 * A ViewPager subclass whose constructors both run prepareUI to apply pageCount as the offscreen
 * page limit. A setter records a page number, and onMeasure defers entirely to ViewPager.
 */
package com.renmelin.kxx.app.kxxfind.view.tool.view.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPageForScroll extends ViewPager {
	/**
	 * Static, so every instance reads and writes one shared value through setcurrentPageNumber.
	 */
	private static int  currentPageNumber;
	private static final int MATCH_PARENT = 1073742592;

	
	private int pageCount;
	
	public ViewPageForScroll(Context context) {
		super(context);
		prepareUI();
	}
	
	public ViewPageForScroll(Context context,AttributeSet attr){
		super(context,attr);
		prepareUI();
	}
	
	public void setcurrentPageNumber(int page)
	{
		currentPageNumber = page;
	}
	
	private void prepareUI(){
		this.setOffscreenPageLimit(pageCount);
	}
	
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Shows five inflated intro pages in a ViewPager, with a row of indicator dots for every page but
 * the last, and opens the login screen once the last page is selected or myclick is called.
 * onCreate must call setViewPager before addPoints, because addPoints sizes the dot array from
 * vList. setAdapterForViewPager then attaches the page listener that repaints the dots. vList and
 * pointImgViews are shared by the adapter, the dot builder and the listener.
 */
package com.renmelin.kxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.app.main.view.activities.user.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends Activity {
    private ViewPager mViewPager;
    /**
     * Page views in display order; the adapter count and the dot count both come from its size.
     */
    private List<View> vList;//存放引导页面的List
    /**
     * 底部小点图片
     */
    private LinearLayout pointGroup;
    /**
     * 小点集合
     */
    private ImageView[] pointImgViews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_introduction_page);
        mViewPager=(ViewPager)findViewById(R.id.read_page_viewpager);
        pointGroup=(LinearLayout)findViewById(R.id.viewPoints);
        // Runs before any page is built, so the stored state changes as soon as this screen opens,
        // whether or not the user reaches the end.
        LocalDataManager.instance.changeFistStartAPPState(false);
        setViewPager();
        addPoints();
        setAdapterForViewPager();
    }

    //设置ViewPager的显示
    private void setViewPager() {
        LayoutInflater inflater=getLayoutInflater();
        vList=new ArrayList<View>();
        vList.add(inflater.inflate(R.layout.navigation_page1, null));
        vList.add(inflater.inflate(R.layout.navigation_page2, null));
        vList.add(inflater.inflate(R.layout.navigation_page3, null));
        vList.add(inflater.inflate(R.layout.navigation_page4, null));
        // The fifth page, at index 4, is the one without a dot; selecting it triggers the jump to
        // login.
        vList.add(inflater.inflate(R.layout.pageguide, null));
        PagerAdapter myAdapter=new PagerAdapter() {

            @Override
            public int getCount() {
                return vList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }
            //进行页面销毁
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Looks the view up by position in vList rather than casting object; this works
                // because instantiateItem returns that same vList view.
                container.removeView(vList.get(position));
            }
            //在条目被添加的时候回调
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are inflated once and reused, so a page must have been removed by
                // destroyItem before it is added again, since a View can have only one parent.
                container.addView(vList.get(position));
                return vList.get(position);
            }
        };
        mViewPager.setAdapter(myAdapter);
    }
    public void myclick(View view){
        toLoginActivity();
    }
    public void toLoginActivity(){
        Intent intent = new Intent(IntroductionActivity.this, UserLoginActivity.class);
        startActivity(intent);
        // finish drops this screen from the back stack, so pressing back on the login screen does
        // not return here.
        finish();
    }

    /**
     * 添加底部小点图片
     */
    private void addPoints() {
        // With five pages this makes four dots, indices 0 to 3.
        pointImgViews = new ImageView[vList.size()-1];
        //创建底部指示位图
        for (int i = 0; i < vList.size()-1; i++) {
            ImageView pointImgView = new ImageView(IntroductionActivity.this);
            // Each dot is 50 by 50 pixels with 15 pixels of padding on the left and right.
            pointImgView.setLayoutParams(new LinearLayout.LayoutParams(50,50));
            pointImgView.setPadding(15,0,15,0);
            pointImgViews[i] = pointImgView;
            if (i==0){
                //默认选中第一张图片
                pointImgViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
            }else {
                pointImgViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
            }
            pointGroup.addView(pointImgViews[i]);
        }
    }

    private void setAdapterForViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each dot is first reset to unfocused, and only the dot whose index equals
                // position is then focused.
                for(int i=0;i<pointImgViews.length;i++){
                    pointImgViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    if(position==i){
                        pointImgViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    }
                   // The check sits inside the loop, so for position 4 it fires at i = 0: dot 0 is
                   // reset, the pager is moved back to page 3, login opens and break skips dots 1
                   // to 3.
                   if(position==vList.size()-1){
                       mViewPager.setCurrentItem(position-1);
                       toLoginActivity();
                       break;
                   }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}

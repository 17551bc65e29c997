/*
 * Turns a list of CircleEntity items into list rows, each built from one layout that holds both a
 * banner view and a friend-item view, only one of which is shown. When isBanner is set, the entity
 * at position 0 fills the banner view. Every other row fills the friend item and loads the user's
 * photo through the shared ImageLoader, using the options from Options.getUserListOptions(). The
 * scroll callbacks do nothing, and the AutoListView is only stored and handed back.
 */
package com.valletro.control.adapter.circle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.model.circle.CircleEntity;
import com.renmelin.kxx.app.main.view.widgets.AutoListView;
import com.valletro.view.custom.BannelView;
import com.valletro.view.custom.CircleItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;

import java.util.List;

/**
 * 首页动态列表的adapter
 */
public class CircleAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, AppConstans {

    /**
     * Only stored and returned through the getter and setter; no adapter method reads it.
     */
    private AutoListView autoListView; // 下拉刷新ListView
    private Activity activity;
    private List<CircleEntity> circleList; // 网络请求到的数据
    /**
     * When true, position 0 is drawn as the banner instead of as a friend row.
     */
    private boolean isBanner; // 是否需要显示轮循图
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private AppContext appTools;

    /**
     * @param activity
     * @param appTools
     * @param circleList 首页动态列表中的数据
     * @param isBanner   标志是否要显示轮循图
     */
    public CircleAdapter(Activity activity, AppContext appTools,
                         List<CircleEntity> circleList, boolean isBanner) {
        this.activity = activity;
        this.circleList = circleList;
        this.isBanner = isBanner;
        this.appTools = appTools;
        // One options object is shared by the banner and friend rows and passed into each child
        // view.
        options = Options.getUserListOptions();

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the position, so position 0 gives 1 and position 3 gives 0;
        // together with getViewTypeCount this keeps two separate recycle pools.
        if (position > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return circleList == null ? 0 : circleList.size();
    }

    @Override
    public CircleEntity getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must lie inside the list.
        return (circleList == null || circleList.size() == 0) ? null
                : circleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each row gets fresh
        // child views.
        View api = LayoutInflater.from(activity).inflate(
                R.layout.circle_list_item, null);
        CircleItemView circle_item = (CircleItemView) api
                .findViewById(R.id.circle_item);
        BannelView bannel_item = (BannelView) api
                .findViewById(R.id.bannel_item);

        CircleEntity circle = circleList.get(position);
        // The banner is used only when both conditions hold; with isBanner false, position 0
        // becomes an ordinary friend row.
        if (position == 0 && isBanner) { // 轮播图
            bannel_item.setCircleEntity(circle, options, imageLoader, activity);
            circle_item.setVisibility(View.GONE);
            bannel_item.setVisibility(View.VISIBLE);
        } else { // 好友动态
            circle_item.setCircleEntity(circle, appTools, options, imageLoader,
                    activity);
            // A null or empty photo URL sets a default drawable as the head view's background;
            // otherwise the photo loads asynchronously into that view.
            if (!TextUtils.isEmpty(circle.getUserPhoto())) {
                imageLoader.displayImage(circle.getUserPhoto(),
                        circle_item.getHead_iv(), options);
            } else {
                circle_item.getHead_iv().setBackgroundResource(R.drawable.unkonw_user);
            }
            // Exactly one of the two child views is visible in each row.
            bannel_item.setVisibility(View.GONE);
            circle_item.setVisibility(View.VISIBLE);
        }

        return api;
    }

    static class ViewHolder {

    }

    public AutoListView getAutoListView() {
        return autoListView;
    }

    public void setAutoListView(AutoListView autoListView) {
        this.autoListView = autoListView;
    }

    /**
     * Scroll-state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Scroll positions are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
}

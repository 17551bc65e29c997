/*
 * Turns the recommendation entries in an MTabContent's contents list into list rows that show an
 * image, a title and a brief text. Images go through Universal Image Loader's shared instance,
 * with display options from ImageUtils and one AnimateFirstDisplayListener that is made in the
 * constructor and shared by all rows. getView inflates a row only when no recycled view is
 * supplied and keeps its child views in a ViewHolder tag, so recycled rows are only rebound.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.imageviewtool.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;

/**
 * 推荐
 */
public class RecommecdAdapt extends BaseAdapter
{
    /**
     * Universal Image Loader needs its singleton initialised before displayImage runs.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();              // 初始化ImageLoader
    private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();// 图片显示参数初始化
    private AnimateFirstDisplayListener animateFirstDisplayListener;

    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * A null value gives zero rows; otherwise its contents list supplies each row in order.
     */
    private MTabContent datas;

    /**
     * @param context 上下文对象
     * @param layoutInflater LayoutInflater对象
     * @param datas 页面显示的数据
     */
    public RecommecdAdapt(Activity context, LayoutInflater layoutInflater, MTabContent datas)
    {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.datas = datas;
        animateFirstDisplayListener = new AnimateFirstDisplayListener();
    }


    @Override
    public int getCount()
    {
        return datas==null?0: datas.contents.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas==null?null: datas.contents.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // The entry is read before the view check because both new and recycled rows are rebound
        // from it.
        MTabRecommendContent data = datas.contents.get(position);
        if(convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.find_item_action1, null);

            viewHolder = new ViewHolder();
            viewHolder.iv_action = (ImageView) convertView.findViewById(R.id.main_item_action_iv);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.main_item_action_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.main_item_action_begintime);

            convertView.setTag(viewHolder);
        }
        // Reads the holder back whether the row was just inflated or recycled.
        viewHolder = (ViewHolder) convertView.getTag();

        // 图片加载
        imageLoader.displayImage(data.imageUrl, viewHolder.iv_action, options, animateFirstDisplayListener);

        // 其他信息设置
        viewHolder.tv_title.setText(data.title);
        // The brief text goes into the view found by the begin-time id.
        viewHolder.tv_time.setText(data.brief);

        return convertView;
    }

    class ViewHolder{
        ImageView iv_action;
        TextView tv_title;
        TextView tv_time;
    }
}

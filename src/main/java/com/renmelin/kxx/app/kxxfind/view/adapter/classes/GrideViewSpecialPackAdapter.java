/*
 * Binds a list of ClassDetail entries to grid cells that show a cover image, a name, a price with
 * a validity period, and a lesson-period count. The list comes from the constructor or from
 * setDatas, which also calls notifyDataSetChanged so the grid asks getCount and getView again.
 * getView reuses recycled cells through the ViewHolder stored as the view tag, so each call only
 * rebinds the data.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GrideViewSpecialPackAdapter extends BaseAdapter
{
    /**
     * May be null; getCount then reports zero rows and getItem returns null.
     */
    private List<ClassDetail> datas;
    private LayoutInflater layoutInflater;

    public GrideViewSpecialPackAdapter(LayoutInflater layoutInflater, List<ClassDetail> datas)
    {
        this.layoutInflater = layoutInflater;
        this.datas = datas;
    }

    public void setDatas(List<ClassDetail> datas)
    {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = new ViewHolder();
        // Only a newly inflated cell looks up its child views; a recycled cell already carries its
        // holder in the tag read just below.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.find_item_videos2, parent, false);
            viewHolder.iv_ = (ImageView) convertView.findViewById(R.id.item_videos2iv);
            viewHolder.iv_price = (ImageView) convertView.findViewById(R.id.video2_imjiage);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_videos2title);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.video2_tvjiage);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.video2_tvtime);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();

        ClassDetail data = datas.get(position);
        // 图片加载
        String imageUrl =  data.coverImg;
        ImageOptions imageOptions = ImageUtils.getImageOptions();
        // xUtils loads the cover URL into the image view using the shared options from ImageUtils.
        x.image().bind(viewHolder.iv_, imageUrl,imageOptions);
        viewHolder.tv_title.setText(datas.get(position).name);
        viewHolder.iv_price.setVisibility(View.VISIBLE);
        // Joins the price, a slash, the validity and a day suffix, so a price of 99 with a
        // validity of 30 gives "99/30天".
        String price=data.price+"/"+data.validity+"天";
        viewHolder.tv_price.setText(price);
        String time="课时："+data.period;
        viewHolder.tv_time.setText(time);
        return convertView;

    }


    class ViewHolder
    {
        ImageView iv_;
        TextView tv_title;
        ImageView iv_price;
        TextView tv_price, tv_time;
    }
}

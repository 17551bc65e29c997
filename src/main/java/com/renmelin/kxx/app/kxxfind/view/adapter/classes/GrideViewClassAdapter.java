/*
 * Fills a grid with TabVideoContent items from a TabContent, one find_item_videos2 cell each with
 * a cover image, a title, a price line and a second text line. The section type of the shared
 * TabContent picks the cell style for the whole grid. Section 2 shows a green free label and the
 * teacher name; any other section shows the price with its unit, a price icon and the lesson
 * count. Child views are found once at inflation and kept in a ViewHolder tag.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.config.TranslatePrice;
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabContent;
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabVideoContent;

import org.xutils.x;

public class GrideViewClassAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private TabContent tabContent;

    public GrideViewClassAdapter(Context context, LayoutInflater layoutInflater, TabContent tabContent) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.tabContent = tabContent;
    }

    @Override
    public int getCount() {
        // A null tabContent gives zero cells; otherwise its contents list is read as is.
        return tabContent == null ? 0 : tabContent.contents.size();
    }

    @Override
    public Object getItem(int position) {
        return tabContent == null ? null : tabContent.contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.find_item_videos2,parent,false);
            viewHolder.iv_ = (ImageView)convertView.findViewById(R.id.item_videos2iv);
            viewHolder.iv_price = (ImageView)convertView.findViewById(R.id.video2_imjiage);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.item_videos2title);
            viewHolder.tv_price = (TextView)convertView.findViewById(R.id.video2_tvjiage);
            viewHolder.tv_time = (TextView)convertView.findViewById(R.id.video2_tvtime);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder1 = (ViewHolder)convertView.getTag();
        TabVideoContent data = tabContent.contents.get(position);
        // The cover is bound through the xUtils image manager with the shared ImageUtils options.
        x.image().bind(viewHolder1.iv_, data.imageUrl, ImageUtils.getImageOptions());
        viewHolder1.tv_title.setText(data.title);
        // sectionType belongs to the shared TabContent, not to the item, so every cell of one
        // adapter takes the same branch.
        if(tabContent.sectionType == 2){
            viewHolder1.iv_price.setVisibility(View.GONE);
            viewHolder1.tv_price.setText("免费");
            // The text colour is set only in this branch; cells in other sections keep the colour
            // from the layout.
            viewHolder1.tv_price.setTextColor(Color.parseColor("#3CAD32"));
            String a = "讲师:" + data.teacherName;
            viewHolder1.tv_time.setText(a);
            viewHolder1.tv_time.setVisibility(View.VISIBLE);
        }else {
            viewHolder1.tv_time.setVisibility(View.VISIBLE);
            viewHolder1.iv_price.setVisibility(View.VISIBLE);
            // The price text is the price followed by the unit suffix that TranslatePrice derives
            // from validity.
            String a = data.price + TranslatePrice.translateUnit(data.validity);
            viewHolder1.tv_price.setText(a);
            String b = "课时：" + data.period;
            viewHolder1.tv_time.setText(b);
        }
        return convertView;

    }

    class ViewHolder {
        ImageView iv_;
        ImageView iv_price;
        TextView tv_title;
        TextView tv_price;
        TextView tv_time;
    }
}

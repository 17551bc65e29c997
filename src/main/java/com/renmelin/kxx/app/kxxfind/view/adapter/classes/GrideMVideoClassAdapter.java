/*
 * Fills a grid from an MTabContent's contents list, one find_item_video3 cell per item with an
 * image and a title. The type given at construction decides, for every cell, where the image goes.
 * With 1 it loads into the book image view; any other value hides that view and loads into the
 * video image view. Cells are inflated only when no recycled view is given, and their children are
 * cached in a ViewHolder tag for reuse.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;

import org.xutils.x;

public class GrideMVideoClassAdapter extends BaseAdapter {

    static int numFlushTextView = 0;
    static int heightTextView = 0;

    private Context context;
    private LayoutInflater layoutInflater;
    private MTabContent tabContent;
    private int type;

    public GrideMVideoClassAdapter(Context context, LayoutInflater layoutInflater, MTabContent tabContent, int type) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.tabContent = tabContent;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null tabContent gives zero cells; otherwise its contents list is read directly and
        // must not be null.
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
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.find_item_video3, parent, false);
            viewHolder.iv_book = (ImageView) convertView.findViewById(R.id.item_iv_book);
            viewHolder.iv_video = (ImageView) convertView.findViewById(R.id.item_iv_video);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_videos3title);
            convertView.setTag(viewHolder);
        }
        // The holder always comes from the tag, since a fresh view was tagged just above and a
        // recycled one was tagged when it was inflated.
        ViewHolder viewHolder1 = (ViewHolder) convertView.getTag();
        MTabRecommendContent data = tabContent.contents.get(position);
        // type is fixed for the adapter, so every cell takes the same branch and a recycled cell
        // never switches between the two image views.
        if(type == 1){
            x.image().bind(viewHolder1.iv_book, data.imageUrl, ImageUtils.getImageOptions());
        }else{
            viewHolder1.iv_book.setVisibility(View.GONE);
            viewHolder1.iv_video.setVisibility(View.VISIBLE);
            x.image().bind(viewHolder1.iv_video, data.imageUrl, ImageUtils.getImageOptions());
        }
        viewHolder1.tv_title.setText(data.title);
        return convertView;

    }

    class ViewHolder {
        ImageView iv_book;
        ImageView iv_video;
        TextView tv_title;
    }
}

/*
 * Shows a list of strings, one per row. The public constructor uses find_item_freeclass with
 * item_freeclass_tv, and subclasses pass their own row layout and TextView id through the
 * protected constructor. getView inflates a row only when no recycled view is given and keeps its
 * TextView in a ViewHolder tag, so a reused row only has its text reset.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelin.kxx.R;

import java.util.List;

/**
 * 免费试看的目录, 每行一个课时名称
 */
public class FreeClassAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<String> datas;
    private int layoutId;
    private int textViewId;

    public FreeClassAdapter(LayoutInflater layoutInflater, List<String> datas) {
        this(layoutInflater, datas, R.layout.find_item_freeclass, R.id.item_freeclass_tv);
    }

    /**
     * 每行一个文字, 布局和其中的 TextView 由子类指定
     */
    protected FreeClassAdapter(LayoutInflater layoutInflater, List<String> datas, int layoutId, int textViewId) {
        this.layoutInflater = layoutInflater;
        this.datas = datas;
        this.layoutId = layoutId;
        this.textViewId = textViewId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false applies the row's XML layout params, while
            // the list adds the view itself.
            convertView = layoutInflater.inflate(layoutId, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(textViewId);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tv_name.setText(datas.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}

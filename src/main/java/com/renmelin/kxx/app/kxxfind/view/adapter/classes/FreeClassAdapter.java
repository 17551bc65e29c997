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

    public FreeClassAdapter(LayoutInflater layoutInflater, List<String> datas) {
        this.layoutInflater = layoutInflater;
        this.datas = datas;
    }

    @Override
    public int getCount() {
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
            convertView = layoutInflater.inflate(R.layout.find_item_freeclass, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_freeclass_tv);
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

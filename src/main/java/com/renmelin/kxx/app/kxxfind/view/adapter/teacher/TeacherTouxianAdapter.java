package com.renmelin.kxx.app.kxxfind.view.adapter.teacher;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelin.kxx.R;

import java.util.List;

/**
 * 老师头衔标签, 网格中每格一个
 */
public class TeacherTouxianAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater layoutInflater;
    private List<String> datas;

    public TeacherTouxianAdapter(Activity context, LayoutInflater layoutInflater, List<String> datas) {
        this.context = context;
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
            convertView = layoutInflater.inflate(R.layout.find_item_touxian, parent, false);
            viewHolder.tv_touxian = (TextView) convertView.findViewById(R.id.item_touxian_tv);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tv_touxian.setText(datas.get(position));
        viewHolder.tv_touxian.setTextColor(context.getResources().getColor(R.color.activity_head_bg));
        return convertView;
    }

    class ViewHolder {
        TextView tv_touxian;
    }
}

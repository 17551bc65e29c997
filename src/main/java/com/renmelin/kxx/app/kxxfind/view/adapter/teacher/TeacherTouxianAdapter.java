/*
 * Reuses FreeClassAdapter's one-string-per-cell binding with the find_item_touxian layout. After
 * the parent has inflated or recycled the cell and set its text, it sets the text colour of
 * item_touxian_tv to activity_head_bg.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.teacher;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.FreeClassAdapter;

import java.util.List;

/**
 * 老师头衔标签, 网格中每格一个
 */
public class TeacherTouxianAdapter extends FreeClassAdapter {
    private Activity context;

    public TeacherTouxianAdapter(Activity context, LayoutInflater layoutInflater, List<String> datas) {
        super(layoutInflater, datas, R.layout.find_item_touxian, R.id.item_touxian_tv);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's ViewHolder is package-private in another package, so the TextView is found
        // again by id here instead of taken from the tag.
        convertView = super.getView(position, convertView, parent);
        TextView tv_touxian = (TextView) convertView.findViewById(R.id.item_touxian_tv);
        tv_touxian.setTextColor(context.getResources().getColor(R.color.activity_head_bg));
        return convertView;
    }
}

/*
 * Shows a list of strings, each as a single-line TextView built in code rather than inflated.
 * Styling is applied only when a view is created, and a recycled view keeps it while only its text
 * is replaced. This works because backgroundId is fixed for the adapter's lifetime.
 */
package com.valletro.common.ui.adapter.text;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.common.util.Helper_Phone;

import java.util.List;

/**
 * 只显示一行文字的适配器(搜索历史、热门搜索)
 * backgroundId 为 -1 时是列表行, 否则为带该背景的居中标签
 */
public class SingleTextAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> datas;
    private int backgroundId;

    public SingleTextAdapter(LayoutInflater inflater, List<String> datas, int backgroundId) {
        this.inflater = inflater;
        this.datas = datas;
        this.backgroundId = backgroundId;
    }

    public void setDatas(List<String> datas) {
        // Replaces the list and notifies the view; null is allowed and shows no rows.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(inflater.getContext());
            // Padding is 10 passed through Helper_Phone.dip2px, and the text size 14 is in sp,
            // TextView's default unit.
            int padding = Helper_Phone.dip2px(inflater.getContext(), 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setSingleLine(true);
            // Any value other than -1 is used as a background resource, and that text is centred.
            if (backgroundId != -1) {
                textView.setBackgroundResource(backgroundId);
                textView.setGravity(Gravity.CENTER);
            }
        }
        textView.setText(datas.get(position));
        return textView;
    }

}

/*
 * Gives a ZrcListView a pull-down header and a pull-up footer, both tinted with the
 * activity_head_bg color read from the activity's resources.
 */
package com.valletro.common.util;

import android.app.Activity;

import com.core.android.R;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

public class Help_ZrcListView
{
    /**
     * 初始化下拉刷新和上拉加载
     * @param zrcListView
     * @param activity
     */
    public static void initArcListView(ZrcListView zrcListView, Activity activity)
    {
        int defaultColor = activity.getResources().getColor(R.color.activity_head_bg);
        //设置HeadView
        SimpleHeader header = new SimpleHeader(activity);
        header.setTextColor(defaultColor);
        header.setCircleColor(defaultColor);
        // The header takes the color for both its text and its circle; the footer below takes it
        // only for its circle.
        zrcListView.setHeadable(header);
        //设置FootView
        SimpleFooter footer = new SimpleFooter(activity);
        footer.setCircleColor(defaultColor);
        zrcListView.setFootable(footer);
    }
}

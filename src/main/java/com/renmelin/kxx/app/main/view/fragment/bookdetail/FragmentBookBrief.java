/*
 * Shows a book's brief text; the text can arrive before or after the view exists, so setBookBrife
 * stores it in brief and onCreateView applies whatever was stored once tv_brief is inflated.
 */
package com.renmelin.kxx.app.main.view.fragment.bookdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmelin.kxx.R;

/**
 * 书籍简介
 */
public class FragmentBookBrief extends Fragment {
    private TextView tv_brief;
    private String brief = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_bookbrief, container, false);
        tv_brief = (TextView) v.findViewById(R.id.bookbrief_tv_brief);
        // Applies text that was set before the view was created; if nothing was set yet, it shows
        // the empty default.
        tv_brief.setText(brief);
        return v;
    }

    /**
     * 详情可能先于页面返回, 先保存, 页面建好后显示
     */
    public void setBookBrife(String brief) {
        this.brief = brief;
        if (tv_brief != null) {
            tv_brief.setText(brief);
        }
    }

}

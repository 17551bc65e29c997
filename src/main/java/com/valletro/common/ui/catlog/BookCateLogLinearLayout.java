/*
 * Builds a vertical tree of TextViews from a nested list of BookLogcat entries, with one row per
 * entry and each level indented by another 12dp. An entry with children gets a bold row plus a
 * child container directly below it, and clicking the row shows or hides that container. A leaf
 * row passes its entry to the listener set through setCateLogLinearLayoutListener. setBookCataLogs
 * rebuilds the whole tree on every call.
 */
package com.valletro.common.ui.catlog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.util.Helper_Phone;

import java.util.List;

/**
 * 书本目录: 按层级缩进显示目录树.
 * 点击章节展开/收起下级, 点击文章(没有下级)回调 cateLogReturn
 */
public class BookCateLogLinearLayout extends LinearLayout {

    /**
     * Read at click time rather than when rows are built, so it can be set before or after
     * setBookCataLogs.
     */
    private CateLogLinearLayoutListener cateLogLinearLayoutListener;

    public BookCateLogLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BookCateLogLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCateLogLinearLayoutListener(CateLogLinearLayoutListener listener) {
        this.cateLogLinearLayoutListener = listener;
    }

    public void setBookCataLogs(List<BookLogcat> bookLogcats) {
        // Old rows are removed first so repeated calls replace the tree instead of appending to
        // it; a null list leaves the layout empty.
        removeAllViews();
        if (bookLogcats != null)
            addCataLogs(this, bookLogcats, 0);
    }

    private void addCataLogs(LinearLayout parent, List<BookLogcat> bookLogcats, int leven) {
        int padding = Helper_Phone.dip2px(getContext(), 12);
        for (final BookLogcat logcat : bookLogcats) {
            TextView tv = new TextView(getContext());
            tv.setText(logcat.name);
            tv.setTextSize(leven == 0 ? 16 : 14);
            tv.setTextColor(Color.parseColor("#333333"));
            // Left padding grows with depth: at 12dp per step, level 0 gets 12dp and level 2 gets
            // 36dp, while the other three sides stay 12dp.
            tv.setPadding(padding * (leven + 1), padding, padding, padding);
            parent.addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (logcat.children != null && logcat.children.size() > 0) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                final LinearLayout childLayout = new LinearLayout(getContext());
                childLayout.setOrientation(VERTICAL);
                // The child container is filled recursively and then added right after its header
                // row, so it sits just below it; it starts visible, so the tree first shows fully
                // expanded.
                addCataLogs(childLayout, logcat.children, leven + 1);
                parent.addView(childLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GONE rather than INVISIBLE, so a collapsed branch takes no space and the
                        // rows below move up.
                        childLayout.setVisibility(childLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
                    }
                });
            } else {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a leaf click does nothing.
                        if (cateLogLinearLayoutListener != null)
                            cateLogLinearLayoutListener.cateLogReturn(logcat);
                    }
                });
            }
        }
    }

    public interface CateLogLinearLayoutListener {
        void cateLogReturn(BookLogcat model_catLog);
    }

}

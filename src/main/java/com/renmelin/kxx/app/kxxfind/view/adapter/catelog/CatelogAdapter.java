/*
 * Feeds a list view with a catalog held in one list of CateLog items that mixes two row kinds:
 * title rows (type -1) and entry rows (type 0). getView inflates find_item_catelog only when no
 * recycled view is given and caches its child views in a ViewHolder stored as the view's tag. It
 * then shows one of the two row sections and sets the text, the free badge, the dot background and
 * the connector style. Because rows are recycled, each branch sets the visibility of every view it
 * depends on rather than trusting the inflated defaults.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.catelog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.CateLog;

import java.util.ArrayList;
import java.util.List;

public class CatelogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly; a null list gives zero rows.
     */
    private List<CateLog> datas = new ArrayList<>();

    public CatelogAdapter(Context context, LayoutInflater layoutInflater, List<CateLog> datas) {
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
        // Only a freshly inflated view gets a new holder; a recycled view already carries its
        // holder in its tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.find_item_catelog, parent, false);
            holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.item_catelog_layouttitle);
            holder.rl_catelog = (RelativeLayout) convertView.findViewById(R.id.item_catelog_layoutcatelog);
            holder.tv_title = (TextView) convertView.findViewById(R.id.item_catelog_layouttitletv);
            holder.tv_catelog = (TextView) convertView.findViewById(R.id.item_catelog_tv);
            holder.tv_free = (TextView) convertView.findViewById(R.id.item_catelog_free);
            holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.item_catelog_catelogstyle1);
            holder.ll_2 = (LinearLayout) convertView.findViewById(R.id.item_catelog_catelogstyle2);
            holder.ll_3 = (LinearLayout) convertView.findViewById(R.id.item_catelog_catelogstyle3);
            holder.v_circle = convertView.findViewById(R.id.item_catelog_realview);
            // The layout's own background is kept here so that a row that is not rendered can get
            // it back after recycling left the real-circle drawable on the view.
            holder.circle_bg = holder.v_circle.getBackground();

            convertView.setTag(holder);
        }
        ViewHolder curentholder = (ViewHolder) convertView.getTag();
        CateLog data = datas.get(position);
        // A type other than -1 or 0 matches no case, so the recycled view keeps whatever its
        // earlier row set.
        switch (data.type) {
            // title row
            case -1:

                curentholder.rl_title.setVisibility(View.VISIBLE);
                curentholder.rl_catelog.setVisibility(View.GONE);
                curentholder.tv_title.setText(data.text);

                break;
            // catalog entry row
            case 0:
                curentholder.rl_title.setVisibility(View.GONE);
                curentholder.rl_catelog.setVisibility(View.VISIBLE);

                if (data.free) {
                    curentholder.tv_free.setVisibility(View.VISIBLE);
                } else {
                    curentholder.tv_free.setVisibility(View.GONE);
                }

                if (data.rended) {
                    curentholder.v_circle.setBackgroundResource(R.drawable.libv3_circle_small_real);
                } else {
                    curentholder.v_circle.setBackgroundDrawable(curentholder.circle_bg);
                }
                // The four checks run in order and later ones overwrite earlier ones: a middle
                // item shows ll_2, a first item ll_1, an end item ll_3, and an item that is both
                // first and end shows none. For example, with first=true and end=true, the second
                // check shows ll_1, the third switches to ll_3, and the fourth hides all three.
                if (!data.first && !data.end) {
                    curentholder.ll_1.setVisibility(View.GONE);
                    curentholder.ll_2.setVisibility(View.VISIBLE);
                    curentholder.ll_3.setVisibility(View.GONE);
                }
                if (data.first) {
                    curentholder.ll_1.setVisibility(View.VISIBLE);
                    curentholder.ll_2.setVisibility(View.GONE);
                    curentholder.ll_3.setVisibility(View.GONE);
                }
                if (data.end) {
                    curentholder.ll_1.setVisibility(View.GONE);
                    curentholder.ll_2.setVisibility(View.GONE);
                    curentholder.ll_3.setVisibility(View.VISIBLE);
                }
                if(data.first && data.end){
                    curentholder.ll_1.setVisibility(View.GONE);
                    curentholder.ll_2.setVisibility(View.GONE);
                    curentholder.ll_3.setVisibility(View.GONE);
                }
                curentholder.tv_catelog.setText(data.text);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        RelativeLayout rl_title;
        RelativeLayout rl_catelog;
        TextView tv_title;
        TextView tv_free;
        TextView tv_catelog;
        LinearLayout ll_1;
        LinearLayout ll_2;
        LinearLayout ll_3;
        View v_circle;
        Drawable circle_bg;
    }
}

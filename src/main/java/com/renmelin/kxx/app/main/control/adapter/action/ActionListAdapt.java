/*
 * Binds a list of ActionResult entries to rows of the find_item_action layout. setDatas swaps the
 * backing list and asks the view to redraw, and getCount treats a null list as empty. getView
 * inflates a row only once and caches its child views in a ViewHolder kept as the row's tag. On
 * every bind it loads the picture through the shared ImageLoader and fills in the title, start
 * time and price.
 */
package com.renmelin.kxx.app.main.control.adapter.action;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.imageviewtool.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.action.ActionResult;

import java.util.List;

public class ActionListAdapt extends BaseAdapter {

    /**
     * Held by reference, not copied; setDatas replaces it, and a null list yields zero rows.
     */
    private List<ActionResult> actionList;
    private Activity context;
    private LayoutInflater layoutInflater;
    private AnimateFirstDisplayListener animateFirstDisplayListener;
    /**
     * The loader and display options are fetched once per adapter and reused for every row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();

    public ActionListAdapt(List<ActionResult> actionList, Activity context) {
        this.actionList = actionList;
        this.context = context;
        layoutInflater = context.getLayoutInflater();
        animateFirstDisplayListener = new AnimateFirstDisplayListener();
    }

    public void setDatas(List<ActionResult> actionList) {
        this.actionList = actionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actionList == null ? 0 : actionList.size();
    }

    @Override
    public Object getItem(int position) {
        return actionList == null ? 0 : actionList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Read before convertView is checked, so position must already lie within getCount.
        ActionResult actionResult = actionList.get(position);
        // Only a fresh row is inflated and has its children looked up; a recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.find_item_action, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iv_action = (ImageView) convertView.findViewById(R.id.main_item_action_iv);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.main_item_action_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.main_item_action_begintime);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.main_item_action_price);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        imageLoader.displayImage(actionResult.pic, viewHolder.iv_action, options, animateFirstDisplayListener);
        viewHolder.tv_title.setText(actionResult.name);
        // Prefixes the raw dateStart value with the label "开始时间：" (start time); the date itself is
        // not formatted.
        String startTime="开始时间：" + actionResult.dateStart;

        viewHolder.tv_time.setText(startTime);

        // Every row shows the price view with the fixed text "免费" (free), whatever the entry
        // holds.
        viewHolder.tv_price.setVisibility(View.VISIBLE);
        viewHolder.tv_price.setText("免费");


        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        ImageView iv_action;
        TextView tv_price;
        TextView tv_time;
        ImageView iv_book;
        TextView tv_title;
    }


}

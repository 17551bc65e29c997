/*
 * Binds a list of ClassDetail courses to find_item_video rows, with an optional checkbox per row
 * for multi-select. The type given at construction picks the row style for the whole adapter: 0
 * shows the price block, and 1 shows study progress and a purchase-state label. Selection lives in
 * each item's select flag: selectAll and deselectAll set it in bulk, while the shared checkbox
 * listener writes single changes back and notifies the CheckSelect callback. setDatas,
 * openCheckbutton and both select methods call notifyDataSetChanged so that visible rows are
 * rebound.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.config.TranslatePrice;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class ClassAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Row style for every row: 0 gives the price view and 1 gives progress and purchase state;
     * other values skip both branches.
     */
    private int type = 0;
    private List<ClassDetail> datas = new ArrayList<>();
    /**
     * When false, each row's checkbox is hidden; the items' select flags are kept either way.
     */
    private boolean opencheckbutton = false;
    /**
     * Optional; the checked listener skips the callback when none is set.
     */
    private CheckSelect checkSelect;

    public ClassAdapter(Activity context, List<ClassDetail> datas, int type) {
        this.context = context;
        layoutInflater = context.getLayoutInflater();
        this.datas = datas;
        this.type = type;
    }

    public void setDatas(List<ClassDetail> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setCheckListener(CheckSelect checkSelect){
        this.checkSelect = checkSelect;
    }

    public void openCheckbutton(boolean open) {
        this.opencheckbutton = open;
        notifyDataSetChanged();
    }

    /**
     * Iterates the current list directly, so it needs a non-null list.
     */
    public void selectAll() {
        for (ClassDetail data : datas) {
            data.select = true;
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (ClassDetail data : datas) {
            data.select = false;
        }
        notifyDataSetChanged();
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
            ClassHolder classHolder = new ClassHolder();
            convertView = layoutInflater.inflate(R.layout.find_item_video, parent, false);
            classHolder.im_ = (ImageView) convertView.findViewById(R.id.item_video_im);
            classHolder.im_new = (ImageView) convertView.findViewById(R.id.item_video_im_new);
            classHolder.tv_title = (TextView) convertView.findViewById(R.id.item_video_tvtitle);
            classHolder.tv_learntime = (TextView) convertView.findViewById(R.id.item_learntime);
            classHolder.tv_progress = (TextView) convertView.findViewById(R.id.item_progress);
            classHolder.tv_price = (TextView) convertView.findViewById(R.id.item_price);

            classHolder.tv_isbuy = (TextView) convertView.findViewById(R.id.item_tvisbuy);
            classHolder.ll_price = (LinearLayout) convertView.findViewById(R.id.item_ll_price);
            classHolder.ll_isbuy = (LinearLayout) convertView.findViewById(R.id.item_ll_isbuy);

            classHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_videos_checkbutton);
            classHolder.position = position;
            convertView.setTag(classHolder);
        }
        ClassHolder classHolder = (ClassHolder) convertView.getTag();
        ClassDetail data = datas.get(position);
        try {

            if (opencheckbutton) {
                classHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                classHolder.checkBox.setVisibility(View.GONE);
            }
            // The position tag is set before setChecked. If a recycled checkbox still holds the
            // listener, the change that setChecked triggers is then written to this row's own item
            // with its own value, not to the row the view showed before.
            classHolder.checkBox.setTag(position);
            classHolder.checkBox.setChecked(data.select);
            classHolder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
            if (data.isNew) {
                classHolder.im_new.setVisibility(View.VISIBLE);
            } else {
                classHolder.im_new.setVisibility(View.GONE);
            }
            if (type == 0) {
                classHolder.ll_price.setVisibility(View.VISIBLE);
                classHolder.ll_isbuy.setVisibility(View.GONE);
            } else if (type == 1) {
                classHolder.ll_price.setVisibility(View.GONE);
                classHolder.tv_learntime.setVisibility(View.GONE);
                classHolder.tv_progress.setVisibility(View.VISIBLE);
                classHolder.tv_progress.setText("课程进度" + data.progress + "/" + data.period);
                classHolder.ll_isbuy.setVisibility(View.VISIBLE);
                // These defaults also cover buyType values outside 0 to 2, which show an empty
                // label in the red style.
                int background = R.drawable.libv3_bg_red_conner3_stoken;
                int textColor = R.color.text_red;
                String a = "";
                switch (data.buyType) {
                    case 0:
                        background = R.drawable.libv3_bg_red_conner3_stoken;
                        textColor = R.color.text_red;
                        a = "未购买";
                        break;
                    case 1:
                        background = R.drawable.libv3_bg_blue_conner3_stoken;
                        textColor = R.color.activity_head_bg;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // dateend holds the parsed dateStart and startTime holds the current time.
                        // A parse failure throws into the catch below, which skips the remaining
                        // bindings for this row, so the title, price and cover keep what the
                        // recycled view or the layout had.
                        Date dateend = sdf.parse(data.dateStart);
                        Date date = new Date();
                        long startTime = date.getTime();
                        long endTime = dateend.getTime();
                        // whole days elapsed since the start date
                        long t = (startTime - endTime) / (1000 * 60 * 60 * 24);
                        // The division truncates, so partial days are dropped: a course started 10
                        // days and 5 hours ago with validity 30 gives t = 10 and a count of 20;
                        // past the validity the count goes negative.
                        a = "剩余" + (data.validity - t) + "天";
                        break;

                    case 2:
                        background = R.drawable.libv3_bg_red_conner3_stoken;
                        textColor = R.color.text_red;
                        a = "已到期";
                        break;
                    default:

                        break;
                }
                // These padding values are in pixels, not dp.
                classHolder.tv_isbuy.setPadding(10, 0, 10, 0);
                classHolder.tv_isbuy.setText(a);
                classHolder.tv_isbuy.setTextColor(context.getResources().getColor(textColor));
                classHolder.tv_isbuy.setBackgroundResource(background);
            }

            // Concatenating with an empty string shows a null name as the text null.
            String n = "" + data.name;
            classHolder.tv_title.setText(n);

            String p = "课时：" + data.period;
            classHolder.tv_learntime.setText(p);

            // The price text is the price followed by a unit suffix that TranslatePrice derives
            // from validity.
            String a = data.price + TranslatePrice.translateUnit(data.validity);
            classHolder.tv_price.setText(a);
            // Cover loading goes through the xUtils image manager with the shared options from
            // ImageUtils.
            x.image().bind(classHolder.im_, data.coverImg, ImageUtils.getImageOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * One listener is shared by all rows; it finds the item through the position tag on the
     * checkbox, so that tag must be set before the checkbox can be toggled.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = (int) buttonView.getTag();
            datas.get(index).select = isChecked;
            if (checkSelect != null) {
                checkSelect.selecchange();
            }
        }
    };

    /**
     * position holds the row index at inflation time and is not updated on reuse; getView
     * refreshes the checkbox tag on every bind instead.
     */
    public class ClassHolder {
        ImageView im_;
        ImageView im_new;
        TextView tv_title;
        TextView tv_learntime;
        TextView tv_progress;
        TextView tv_price;
        TextView tv_isbuy;
        LinearLayout ll_price;
        LinearLayout ll_isbuy;
        public int position;
        CheckBox checkBox;
    }

    /**
     * Called after each change made through the checkbox listener. selectAll and deselectAll do
     * not call it directly, though rebinding visible checkboxes to new values can trigger the
     * listener.
     */
    public interface CheckSelect {
        public void selecchange();
    }
}

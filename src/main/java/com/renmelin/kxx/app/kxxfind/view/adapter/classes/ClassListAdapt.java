/*
 * Binds a list of ClassDetail courses to find_item_video rows in a fixed price style: new badge,
 * title, lesson count, price with unit, and cover image. getView inflates a row and caches its
 * child views in a ClassHolder tag only when no recycled view is given. It then rebinds each field
 * from the item at that position. setDatas swaps in a whole new list and notifies the view to
 * redraw.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.imageviewtool.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.config.TranslatePrice;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ClassListAdapt extends BaseAdapter {
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor and setDatas replace this list with the caller's list; a null list gives
     * zero rows.
     */
    private List<ClassDetail> datas = new ArrayList<>();
    private ClassDetail classDetail;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private AnimateFirstDisplayListener animateFirstDisplayListener;

    public ClassListAdapt(Activity context, List<ClassDetail> datas) {
        this.context = context;
        layoutInflater = context.getLayoutInflater();
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
        options = ImageUtils.getDisplayImageOptions();
        animateFirstDisplayListener = new AnimateFirstDisplayListener();
    }

    public void setDatas(List<ClassDetail> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? 0 : datas.get(position);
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
            convertView.setTag(classHolder);
        }
        ClassHolder classHolder = (ClassHolder) convertView.getTag();
        ClassDetail data = datas.get(position);
        // Any exception while binding is printed, and the rest of the row's bindings are skipped,
        // leaving those views as the recycled or inflated view had them.
        try {

            if (data.isNew) {
                classHolder.im_new.setVisibility(View.VISIBLE);
            } else {
                classHolder.im_new.setVisibility(View.GONE);
            }

            // This adapter always shows the price block and never the purchase-state block, since
            // it has no type switch; ClassAdapter uses the same layout and can show either.
            classHolder.ll_price.setVisibility(View.VISIBLE);
            classHolder.ll_isbuy.setVisibility(View.GONE);

            // Concatenating with an empty string shows a null name as the text null.
            String n = "" + data.name;
            classHolder.tv_title.setText(n);

            String p = "课时：" + data.period;
            classHolder.tv_learntime.setText(p);

            // The suffix after the price comes from TranslatePrice, based on validity.
            String a = data.price + TranslatePrice.translateUnit(data.validity);
            classHolder.tv_price.setText(a);
            // Cover loading is handed to the xUtils image manager, which binds the URL to the
            // ImageView with the shared ImageUtils options.
            x.image().bind(classHolder.im_, data.coverImg, ImageUtils.getImageOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Holds the row's child views found at inflation, so that rebinding needs no findViewById
     * calls.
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
    }
}

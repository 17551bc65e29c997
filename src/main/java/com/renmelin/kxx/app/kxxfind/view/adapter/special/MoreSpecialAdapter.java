/*
 * Feeds a list with MoreSpecialDetail rows, choosing per item between a teacher row (name, period,
 * image and a tag grid) and a single cover-image row. The list is held by reference and swapped
 * through setDatas, which triggers a redraw. getView builds a fresh row on each call and fills it
 * from the item at that position. Images load through xUtils, and cover rows also load through
 * Universal Image Loader.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.special;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.listener.imageview.ImageViewMathWidthListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.special.MoreSpecialDetail;
import com.renmelin.kxx.app.kxxfind.view.adapter.teacher.TeacherTouxianAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.grideview.GrideViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MoreSpecialAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();
    /**
     * Points at the image view of the most recently built cover row; each cover row overwrites it.
     */
    private ImageView iv_special_current;

    private Activity context;
    private LayoutInflater layoutInflater;
    private List<MoreSpecialDetail> datas;

    public MoreSpecialAdapter(Activity context, LayoutInflater layoutInflater, List<MoreSpecialDetail> datas) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.datas = datas;
    }

    /**
     * Keeps the passed list by reference; passing null makes the list empty, since getCount then
     * returns 0.
     */
    public void setDatas(List<MoreSpecialDetail> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; otherwise List.get throws for a position outside 0 to size-1.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView is only called for positions below getCount, so the list is non-null here.
        MoreSpecialDetail data = datas.get(position);
        // Type 2 picks the teacher layout; every other type value falls through to the cover-image
        // layout.
        if (data.type == 2) {
            ViewHolder viewHolder;
            viewHolder = new ViewHolder();
            // A new row view is inflated on every call, so the recycled convertView is not reused
            // and no holder carries over between rows.
            convertView = layoutInflater.inflate(R.layout.find_item_teacher, parent, false);
            viewHolder.im_teacher = (ImageView) convertView.findViewById(R.id.item_teacher_im);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_teacher_tvtitle);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.item_teacher_learntime);
            viewHolder.gridView_touxian = (GrideViewForScrollView) convertView.findViewById(R.id.item_teacher_gride);
            convertView.setTag(viewHolder);

            // The holder is read back from the tag just set, so it is the same object created
            // above.
            viewHolder = (ViewHolder) convertView.getTag();


            x.image().bind(viewHolder.im_teacher, data.coverImg, ImageUtils.getImageOptions());
            // Concatenating with an empty string turns a null name into the text null rather than
            // throwing.
            String title = "" + data.name;
            viewHolder.tv_title.setText(title);
            String timeText = "课时：" + data.period;
            viewHolder.tv_time.setText(timeText);
            List<String> touxiantatas = new ArrayList<>();
            // The tag grid gets an adapter over an empty list, so teacher rows built here show no
            // tags.
            viewHolder.gridView_touxian.setAdapter(new TeacherTouxianAdapter(context, layoutInflater, touxiantatas));
        } else {
            ViewHolder_Im viewHolder_im;
            viewHolder_im = new ViewHolder_Im();
            convertView = layoutInflater.inflate(R.layout.find_item_singleimage, parent, false);
            viewHolder_im.iv_special = (ImageView) convertView.findViewById(R.id.item_singleimage_iv);
            convertView.setTag(viewHolder_im);

            viewHolder_im = (ViewHolder_Im) convertView.getTag();

            x.image().bind(viewHolder_im.iv_special, data.coverImg, ImageUtils.getImageOptions());
            iv_special_current = viewHolder_im.iv_special;
            ImageViewMathWidthListener imageViewMathWidthListener = new ImageViewMathWidthListener(context, iv_special_current);
            // The cover is loaded through Universal Image Loader with the shared options, passing
            // a listener built for this view and activity.
            imageLoader.displayImage(data.coverImg, iv_special_current, options, imageViewMathWidthListener);
        }


        return convertView;
    }

    class ViewHolder {
        ImageView im_teacher;
        TextView tv_title;
        TextView tv_time;
        GrideViewForScrollView gridView_touxian;
    }

    class ViewHolder_Im {
        ImageView iv_special;
    }

}

/*
 * Renders the contents of one TabContent as list rows, where each TabVideoContent becomes either a
 * teacher row or a cover-image row depending on its target type. Teacher rows show title, period,
 * image and a grid of tags parsed from a whitespace- or comma-separated string. Cover rows load
 * their image through Universal Image Loader with a listener built for the view.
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
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabContent;
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabVideoContent;
import com.renmelin.kxx.app.kxxfind.view.adapter.teacher.TeacherTouxianAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.grideview.GrideViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class SpecialAdapter extends BaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();
    /**
     * Holds the image view of the last cover row built; it is overwritten on each cover row.
     */
    private ImageView iv_special_current;

    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Set once in the constructor; its contents list must be non-null whenever datas is, since
     * getCount, getItem and getView read it without a check.
     */
    private TabContent datas;

    public SpecialAdapter(Activity context, LayoutInflater layoutInflater, TabContent datas) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        // A null TabContent counts as empty; a non-null one reports the size of its contents list.
        return datas == null ? 0 : datas.contents.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabVideoContent data = datas.contents.get(position);
        //2为老师
        if (data.contentTargerType == 2) {

            ViewHolder viewHolder;
            viewHolder = new ViewHolder();
            // A new row view is inflated on every call, so the recycled convertView is not reused
            // and the holder never carries over between rows.
            convertView = layoutInflater.inflate(R.layout.find_item_teacher, parent, false);
            viewHolder.im_teacher = (ImageView) convertView.findViewById(R.id.item_teacher_im);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_teacher_tvtitle);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.item_teacher_learntime);
            viewHolder.gridView_touxian = (GrideViewForScrollView) convertView.findViewById(R.id.item_teacher_gride);
            convertView.setTag(viewHolder);

            viewHolder = (ViewHolder) convertView.getTag();


            x.image().bind(viewHolder.im_teacher, data.imageUrl, ImageUtils.getImageOptions());
            // Prefixing an empty string makes a null title appear as the text null instead of
            // throwing.
            String title = "" + data.title;
            viewHolder.tv_title.setText(title);
            String timeText = "课时：" + data.period;
            viewHolder.tv_time.setText(timeText);
            List<String> touxiantatas = new ArrayList<>();
            // Whitespace runs become commas before splitting, so both separators work: A B,C gives
            // A, B and C. A comma followed by a space yields an empty entry, so A, B gives A, an
            // empty string and B. split drops trailing empties. data.tag must be non-null.
            String[] tags = data.tag.replaceAll("\\s+", ",").split(",");
            for (String tag : tags) {
                touxiantatas.add(tag);
            }
            viewHolder.gridView_touxian.setAdapter(new TeacherTouxianAdapter(context, layoutInflater, touxiantatas));
            viewHolder.gridView_touxian.setNoTouch();
        } else {
            ViewHolder_Im viewHolder_im;
            viewHolder_im = new ViewHolder_Im();
            convertView = layoutInflater.inflate(R.layout.find_item_singleimage, parent, false);
            viewHolder_im.iv_special = (ImageView) convertView.findViewById(R.id.item_singleimage_iv);
            convertView.setTag(viewHolder_im);

            viewHolder_im = (ViewHolder_Im) convertView.getTag();

            iv_special_current = viewHolder_im.iv_special;
            ImageViewMathWidthListener imageViewMathWidthListener = new ImageViewMathWidthListener(context, iv_special_current);
            // Universal Image Loader fetches imageUrl with the shared display options and reports
            // to the listener built for this view and activity.
            imageLoader.displayImage(data.imageUrl, iv_special_current, options, imageViewMathWidthListener);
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

/*
 * Lists collected audio entries with a checkbox on each row for selecting them. openCheckbutton
 * shows or hides all the checkboxes, while selectAll and deselectAll set every entry's select
 * flag. Ticking a box writes its entry's flag through one shared listener, which finds the entry
 * by the position stored in the checkbox's tag and then notifies the CheckSelect callback.
 * Selection state lives on the AudioResult objects themselves, so it survives scrolling and row
 * reuse.
 */
package com.renmelin.kxx.app.main.control.adapter.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valletro.common.ui.imageview.XCRoundRectImageView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MyAudioCollectAdapt extends BaseAdapter {
    /**
     * False by default, so checkboxes stay hidden until openCheckbutton(true) is called.
     */
    private boolean opencheckbutton = false;
    /**
     * Held by reference, so selectAll and deselectAll change the caller's objects directly.
     */
    private List<AudioResult> datas;
    private Activity context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private CheckSelect checkSelect;


    public MyAudioCollectAdapt(Activity context, List<AudioResult> list) {
        this.datas = list;
        this.context = context;
        layoutInflater = context.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        options = ImageUtils.getDisplayImageOptions();

    }


    public void setDatas(List<AudioResult> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setCheckListener(CheckSelect checkSelect) {

        this.checkSelect = checkSelect;

    }


    /**
     * Redraws so every visible row picks up the new checkbox visibility.
     */
    public void openCheckbutton(boolean opencheckbutton) {

        this.opencheckbutton = opencheckbutton;
        notifyDataSetChanged();
    }

    /**
     * Rebinding after the flags change calls setChecked on each visible box, which can fire the
     * shared listener and, through it, the CheckSelect callback.
     */
    public void selectAll() {
        for (AudioResult audioResult : datas) {

            audioResult.select = true;
        }
        notifyDataSetChanged();

    }

    public void deselectAll() {
        for (AudioResult audioResult : datas) {

            audioResult.select = false;
        }
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? 0 : (Serializable) datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.find_item_audiocollect, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iv = (XCRoundRectImageView) convertView.findViewById(R.id.item_audiocollect_iv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_audiocollect_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_audiocollect_time);
            viewHolder.playnum = (TextView) convertView.findViewById(R.id.item_audiocollect_playnum);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_audiocollect_checkbutton);
            viewHolder.position = position;

            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        AudioResult audioResult = datas.get(position);


        if (opencheckbutton) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // The tag is set before setChecked. If a recycled box still holds the shared listener and
        // its state changes, the callback reads this row's position and writes back this entry's
        // own flag.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setChecked(audioResult.select);
        // The same listener instance is attached every time; it needs no per-row state beyond the
        // tag.
        viewHolder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);


        String imgUrl = audioResult.cover;
        imageLoader.displayImage(imgUrl, viewHolder.iv, options);
        String tittle = audioResult.name;
        viewHolder.title.setText(tittle);
        int duration = audioResult.duration;
        // Same as in the audio list: 125 seconds shows as "02:05", with an hour field once it
        // reaches an hour.
        int mstime = duration * 1000;
        Date dateDuration = new Date(mstime);//获得时间
        SimpleDateFormat formatDuration = new SimpleDateFormat(duration >= 3600 ? "H:mm:ss" : "mm:ss");
        formatDuration.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Unlike the audio list, no label is added before the duration.
        String timeText = formatDuration.format(dateDuration);
        viewHolder.time.setText(timeText);
        int click = audioResult.click;
        viewHolder.playnum.setText("" + click);
        return convertView;
    }

    class ViewHolder {

        XCRoundRectImageView iv;
        TextView title;
        TextView time;
        TextView playnum;
        CheckBox checkBox;
        public int position;
    }

    /**
     * Reads the row index from the checkbox tag, so one instance serves every row.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            int index = (Integer) compoundButton.getTag();
            datas.get(index).select = b;

            if (checkSelect != null) {
                checkSelect.selecchange();
            }

        }
    };


    /**
     * Callback fired after a checkbox changes an entry's select flag.
     */
    public interface CheckSelect {


        void selecchange();

    }


}

/*
 * Lists audio entries with a cover, title, play count and formatted duration, and marks the entry
 * at currentPosition as playing with an icon and an orange title. The marked index is not pushed
 * in. Instead, updatePlayingPosition and updatePlayingPositionAF copy it from static fields of
 * AudioList and AudioFragment, and the caller must then refresh the view for the change to show.
 * getView reuses cached child views through a ViewHolder stored as the row's tag.
 */
package com.renmelin.kxx.app.main.control.adapter.audio;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.ui.imageview.XCRoundRectImageView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.view.activities.audio.AudioList;
import com.renmelin.kxx.app.main.view.fragment.AudioFragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AudioListAdapt extends BaseAdapter {

    private List<AudioResult> datas;
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Starts at 0, so the first row is marked until one of the update methods runs.
     */
    private int currentPosition;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AudioListAdapt(List<AudioResult> list, Activity activity) {
        this.datas = list;
        this.context = activity;
        layoutInflater = context.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        options = ImageUtils.getDisplayImageOptions();
    }

    public void setDatas(List<AudioResult> list) {
        // Kept by reference; null means zero rows.
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // The cast succeeds only if the stored element is Serializable.
        return datas == null ? 0 : (Serializable) datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.find_item_audiolist, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.audio_item_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.audio_item_tittle);
            viewHolder.cover = (XCRoundRectImageView) convertView.findViewById(R.id.audio_item_cover);
            viewHolder.time = (TextView) convertView.findViewById(R.id.audio_item_time);
            viewHolder.playnum = (TextView) convertView.findViewById(R.id.audio_item_playnum);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Both branches set visibility and color, because a recycled row may still carry the other
        // state.
        if (i == currentPosition) {
            viewHolder.iv.setVisibility(View.VISIBLE);
            viewHolder.title.setTextColor(Color.parseColor("#ff6000"));
        } else {
            // INVISIBLE keeps the icon's space, so titles stay aligned between marked and unmarked
            // rows.
            viewHolder.iv.setVisibility(View.INVISIBLE);
            viewHolder.title.setTextColor(Color.parseColor("#000000"));
        }
        AudioResult audioResult = datas.get(i);
        String imgUrl = audioResult.cover;
        imageLoader.displayImage(imgUrl, viewHolder.cover, options);
        String tittle = audioResult.name;
        viewHolder.title.setText(tittle);
        int duration = audioResult.duration;
        // Converts seconds to milliseconds in an int. 125 gives 125000, shown as "02:05", with an
        // hour field once it reaches an hour. The Date is formatted in UTC.
        int mstime = duration * 1000;
        Date dateDuration = new Date(mstime);//获得时间
        // The pattern is chosen per row: 4000 seconds gives "1:06:40", and 59 gives "00:59".
        SimpleDateFormat formatDuration = new SimpleDateFormat(duration >= 3600 ? "H:mm:ss" : "mm:ss");
        // UTC keeps the device's zone offset out, so a date of 0 ms formats as zero rather than as
        // local clock time.
        formatDuration.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeText = "时长 " + formatDuration.format(dateDuration);
        viewHolder.time.setText(timeText);
        int click = audioResult.click;
        // Concatenating with "" turns the int into text; setText given a plain int would read it
        // as a resource id.
        viewHolder.playnum.setText("" + click);
        return convertView;
    }


    /**
     * Only copies the index and does not call notifyDataSetChanged, so the caller must redraw.
     */
    public void updatePlayingPosition() {
        if (AudioList.currentPosition != currentPosition)
            currentPosition = AudioList.currentPosition;
    }

    /**
     * Works the same way as updatePlayingPosition but reads AudioFragment's static index instead.
     */
    public void updatePlayingPositionAF() {
        if (AudioFragment.currentPosition != currentPosition)
            currentPosition = AudioFragment.currentPosition;
    }


    class ViewHolder {

        ImageView iv;
        XCRoundRectImageView cover;
        TextView title;
        TextView time;
        TextView playnum;
    }


}

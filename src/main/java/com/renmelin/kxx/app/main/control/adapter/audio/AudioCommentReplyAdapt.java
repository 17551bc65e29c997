/*
 * Shows one comment's replies as single lines of "sender：text", with the sender part in blue and
 * the text in gray. AudioCommentAdapt creates one of these per comment row and calls addDatas with
 * that comment's replies, while clearAll empties it. Both copy into the adapter's own list and
 * trigger a redraw.
 */
package com.renmelin.kxx.app.main.control.adapter.audio;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentReplyResult;

import java.util.ArrayList;
import java.util.List;

public class AudioCommentReplyAdapt extends BaseAdapter {

    /**
     * Never reassigned, so it is never null; callers' lists are copied into it.
     */
    private List<AudioCommentReplyResult> datas = new ArrayList<>();
    private Activity context;
    private LayoutInflater layoutInflater;


    public AudioCommentReplyAdapt(Activity context) {

        this.context = context;
        layoutInflater = context.getLayoutInflater();
    }

    /**
     * Replaces the contents rather than appending: the list is cleared before the new replies are
     * added.
     */
    public void addDatas(List<AudioCommentReplyResult> list) {

        this.datas.clear();
        this.datas.addAll(list);
        notifyDataSetChanged();
    }


    public void clearAll() {

        this.datas.clear();
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas == null ? 0 : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.find_item_audiocommentreply, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.content = (TextView) convertView.findViewById(R.id.audioconmment_replay_content);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        AudioCommentReplyResult audioCommentReplyResult = datas.get(i);

        // The full-width colon belongs to the sender span, so the span boundary is the length of
        // this prefix. For sender "ab" and text "ok", the text is "ab：ok", with blue covering 0–3
        // and gray covering 3–5.
        String fromMemberName = audioCommentReplyResult.fromMemberName + "：";
        String content = audioCommentReplyResult.content;
        String text = fromMemberName + content;
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing over text inserted at their edges.
        style.setSpan(new ForegroundColorSpan(0xFF0099FF), 0, fromMemberName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xFF979797), fromMemberName.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        viewHolder.content.setText(style);


        return convertView;
    }

    class ViewHolder {

        TextView content;

    }


}

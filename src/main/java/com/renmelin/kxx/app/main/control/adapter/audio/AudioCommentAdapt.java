/*
 * Shows comments, each with an avatar, name, time, text, a reply button and a nested list of its
 * replies. The comments and the flat reply list arrive separately through setDatas and setDatas1,
 * and each is copied into an adapter-owned list before a redraw. On every bind, getView regroups
 * all replies by replyId with list4Map and prints the groups with outOfMap. It then feeds the
 * group whose key equals the comment's id into that row's own AudioCommentReplyAdapt. Tapping the
 * reply button hands the row's comment to the RePlayListener set with addRePlayListener.
 */
package com.renmelin.kxx.app.main.control.adapter.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentReplyResult;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AudioCommentAdapt extends BaseAdapter {

    /**
     * Both lists are created here and are only ever cleared and refilled, so they are never null,
     * and callers' lists are copied rather than kept.
     */
    private List<AudioCommentResult> datas = new ArrayList<>();
    private List<AudioCommentReplyResult> datas1 = new ArrayList<>();
    private Activity context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Rebuilt from datas1 on each getView call; holds the replies grouped by replyId.
     */
    private Map<Integer, List<AudioCommentReplyResult>> map;
    /**
     * Points at the nested adapter of the last inflated row; each row reads its own adapter back
     * from its ListView, not from this field.
     */
    private AudioCommentReplyAdapt adapt;
    /**
     * Set to the comment being bound just before the click listener is created, and the listener
     * copies it.
     */
    private AudioCommentResult audioCommentResult;
    private RePlayListener rePlayListener;


    public AudioCommentAdapt(Activity context, List<AudioCommentResult> list) {
        this.context = context;
        this.datas.clear();
        this.datas.addAll(list);
        layoutInflater = context.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        options = ImageUtils.getDisplayImageOptions();
    }

    public void setDatas(List<AudioCommentResult> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setDatas1(List<AudioCommentReplyResult> datas1) {
        this.datas1.clear();
        this.datas1.addAll(datas1);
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.find_item_audiocomment, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photo = (CircleImageView) convertView.findViewById(R.id.audiocomment_item_photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.audiocomment_item_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.audiocomment_item_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.audiocomment_item_content);
            viewHolder.replay = (ImageView) convertView.findViewById(R.id.audiocomment_iv_replay);
            viewHolder.replay_list = (ListView) convertView.findViewById(R.id.audioconmment_replay_list);
            // Each inflated row gets its own reply adapter, which stays with the row's ListView
            // when the row is recycled.
            adapt = new AudioCommentReplyAdapt(context);
            viewHolder.replay_list.setAdapter(adapt);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        AudioCommentResult audioCommentResult = datas.get(position);
        // Must run before the anonymous listener below is constructed, because that listener's
        // field initializer reads this value at that moment.
        this.audioCommentResult = audioCommentResult;
        String avatar = audioCommentResult.avatar;
        // A null avatar falls back to the bundled default head image instead of going through the
        // loader.
        if (avatar != null) {
            imageLoader.displayImage(avatar, viewHolder.photo, options);
        } else {
            viewHolder.photo.setImageResource(R.drawable.main_my_head);
        }

        String name = audioCommentResult.uname;
        viewHolder.name.setText(name);
        String time = audioCommentResult.dateTime;
        viewHolder.time.setText(time);
        String content = audioCommentResult.content;
        viewHolder.content.setText(content);
        // A new listener replaces the old one on each bind, so a recycled row reports the comment
        // it currently shows.
        viewHolder.replay.setOnClickListener(new View.OnClickListener() {

            // Captured when the listener is built; later binds change the adapter's field but not
            // this copy.
            private AudioCommentResult result = AudioCommentAdapt.this.audioCommentResult;

            @Override
            public void onClick(View v) {

                // Taps made before a listener is registered do nothing.
                if (rePlayListener != null) {

                    rePlayListener.rePlay(result);
                }


            }
        });


        // The grouping runs over all replies for every row bound, so the work grows with the
        // number of replies times the number of rows bound.
        map = list4Map(datas1);
        outOfMap(map);

        Iterator<Map.Entry<Integer, List<AudioCommentReplyResult>>> iterator = map.entrySet().iterator();
        System.out.println("---------------------");
        // Hidden up front so that a recycled row which showed replies for another comment stays
        // hidden unless a match is found.
        viewHolder.replay_list.setVisibility(View.GONE);
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<AudioCommentReplyResult>> vo = iterator.next();
            int key = vo.getKey();

            // The first key equal to this comment's id fills and shows the nested list, then stops
            // the loop. Keys that don't match hide it. With no replies at all the loop never runs,
            // and the list stays hidden.
            if (audioCommentResult.id == key) {

                // This is the row's own adapter. addDatas clears it before adding, so replies from
                // the comment this row showed earlier are replaced rather than appended.
                AudioCommentReplyAdapt adapt = (AudioCommentReplyAdapt) viewHolder.replay_list.getAdapter();

                adapt.addDatas(vo.getValue());

                viewHolder.replay_list.setVisibility(View.VISIBLE);
                viewHolder.replay_list.setAdapter(adapt);
                viewHolder.replay_list.setClickable(false);
                break;
            } else {
                viewHolder.replay_list.setVisibility(View.GONE);

            }


        }


        return convertView;
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addRePlayListener(RePlayListener rePlayListener) {
        this.rePlayListener = rePlayListener;

    }

    /**
     * 将list集合按照replyId转换成map集合的形式
     */
    public Map<Integer, List<AudioCommentReplyResult>> list4Map(List<AudioCommentReplyResult> list) {
        // Groups the replies under their replyId, keeping the input order within each group. For
        // replies with replyId 7, 9 and 7, the map holds 7 -> [first, third] and 9 -> [second].
        // Null or empty input gives an empty map.
        Map<Integer, List<AudioCommentReplyResult>> map = new HashMap<>();
        if (list == null || list.size() == 0)
            return map;

        List<AudioCommentReplyResult> testList = null;
        for (AudioCommentReplyResult testVo : list) {
            // A missing key gives null, which starts a new group; put then stores the list, which
            // changes nothing when the key already exists.
            testList = map.get(testVo.replyId);
            if (testList == null)
                testList = new ArrayList<>();
            testList.add(testVo);
            map.put(testVo.replyId, testList);
        }
        return map;
    }


    /**
     * 按格式输出map
     */
    public void outOfMap(Map<Integer, List<AudioCommentReplyResult>> map) {
        // Writes each key, followed by its replies' sender names and text, to standard output; it
        // has no other effect.
        Set<Integer> keySet = map.keySet();
        Iterator<Integer> i = keySet.iterator();
        while (i.hasNext()) {
            Integer key = i.next();

            System.out.println(key + " <--: ");

            List<AudioCommentReplyResult> testList = map.get(key);

            for (AudioCommentReplyResult test : testList) {
                System.out.print("<--" + test.fromMemberName + "--" + test.content + "-->");
            }// end for
            System.out.println();
        }// end while
    }


    /**
     * Sets the ListView's height to the sum of its items' measured heights plus the dividers
     * between them, so it can show every item without scrolling. For example, three items of 40px
     * with a 2px divider give 120 + 2×2 = 124.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each item is built fresh, with no recycled view, only so it can be measured.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    class ViewHolder {
        CircleImageView photo;
        TextView name;
        TextView time;
        TextView content;
        ImageView replay;
        ListView replay_list;
    }

    /**
     * Callback for the reply button; it receives the comment of the tapped row.
     */
    public interface RePlayListener {


        void rePlay(AudioCommentResult audioCommentResult);
    }
}

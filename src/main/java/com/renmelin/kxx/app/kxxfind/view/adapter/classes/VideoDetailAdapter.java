/*
 * Builds a list whose first three rows are fixed headers (a main-info block, an info-detail block,
 * and a list header whose "more" area is made visible), followed by one row per ClassDetail. Each
 * getView call ignores convertView and inflates a fresh layout chosen by position alone. For class
 * rows, the type passed to the constructor decides whether the price area or the purchase-status
 * area is visible.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends BaseAdapter
{
    /**
     * Read only for class rows: 0 and 1 select the price layout or the purchase layout, and any
     * other value leaves both layouts as the inflated XML sets them.
     */
    private int type = 0;
    private Context context;
    private List<ClassDetail>  datas = new ArrayList<ClassDetail>();
    private LayoutInflater layoutInflater;
    /**
     * Shared across calls and overwritten by each class row, so after getView it refers to the
     * last class row built.
     */
    private ClassHolder classHolder;



    public VideoDetailAdapter(Context context, LayoutInflater layoutInflater, int type)
    {
        this.context = context;
        this.layoutInflater=layoutInflater;
        this.type = type;

    }

    @Override
    public int getCount()
    {
        // The row count is the list size plus the three header rows. Rows 0 to 2 never read datas,
        // so class rows use the list entry three below the row.
        return datas.size() + 3;
    }

    @Override
    public Object getItem(int position)
    {
        // Header rows have no backing item, so they return null; position 5 maps to datas index 2.
        return position < 3 ? null : datas.get(position - 3);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView;
        // Each branch inflates a new layout, so a header row never receives a class row's view.
        if(position==0){
            itemView = layoutInflater.inflate(R.layout.find_layout_videomaininfo, parent, false);


        }else if(position==1){
            itemView = layoutInflater.inflate(R.layout.find_layout_videoinfodetail, parent, false);


        }else if(position==2){
            itemView = layoutInflater.inflate(R.layout.find_layout_listview_head, parent, false);
            RelativeLayout rl_teachertop= (RelativeLayout) itemView.findViewById(R.id.teacherinfo_layoutmore);
            rl_teachertop.setVisibility(View.VISIBLE);

        }else{
            classHolder = new ClassHolder();
            itemView = layoutInflater.inflate(R.layout.find_item_video, parent, false);

            classHolder.im_ = (ImageView) itemView.findViewById(R.id.item_video_im);
            classHolder.tv_title = (TextView) itemView.findViewById(R.id.item_video_tvtitle);
            classHolder.tv_learntime = (TextView) itemView.findViewById(R.id.item_learntime);
            classHolder.tv_price = (TextView) itemView.findViewById(R.id.item_price);
            classHolder.tv_isbuy = (TextView) itemView.findViewById(R.id.item_tvisbuy);

            classHolder.ll_price = (LinearLayout) itemView.findViewById(R.id.item_ll_price);
            classHolder.ll_isbuy = (LinearLayout) itemView.findViewById(R.id.item_ll_isbuy);
            // Stores the adapter position with the row's tag; position 3 is the first class row.
            classHolder.position = position;
            itemView.setTag(classHolder);
            classHolder = (ClassHolder) itemView.getTag();
            // The three header rows are skipped to get the list index.
            ClassDetail data = datas.get(position - 3);
            // 0：显示价格，1：显示购买状态
            if(type==0){
                classHolder.ll_price.setVisibility(View.VISIBLE);
                classHolder.ll_isbuy.setVisibility(View.GONE);
            }else if(type==1){
                classHolder.ll_price.setVisibility(View.GONE);
                classHolder.ll_isbuy.setVisibility(View.VISIBLE);
                // The buy flag chooses between the purchased and not-purchased labels.
                classHolder.tv_isbuy.setText(data.buy ? "已购买" : "未购买");
            }
        }




        return itemView;
    }


    public class ClassHolder
    {
        ImageView im_;
        TextView tv_title,   //标题
                tv_learntime,  //学习
                tv_isbuy,    //状态
                tv_price;   //价格
        public int position;    // 第几个item
        LinearLayout ll_price;
        LinearLayout ll_isbuy;

    }
}

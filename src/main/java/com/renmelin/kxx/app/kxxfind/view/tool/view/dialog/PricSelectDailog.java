/*
 * Shows a popup list of price options near the bottom left of the activity and reports which one
 * was tapped. The constructor stores the PriceBean list and the highlighted position, then calls
 * init. init builds one row per bean, labelled with a currency sign, the bean's amount and a unit
 * text that TranslatePrice derives from its validity, and wires each row to recolour itself,
 * report its position through PriceCallBack and dismiss the popup. show places the window.
 */
package com.renmelin.kxx.app.kxxfind.view.tool.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.config.TranslatePrice;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;

import java.util.List;

public class PricSelectDailog {
    private Activity activity;
    private PriceCallBack listener;
    private PopupWindow popWind;
    private View parentView;
    private List<PriceBean> datas;
    /**
     * Position whose price text is coloured text_red when the rows are built; -1 highlights none.
     */
    private int index = -1;
    private int xOffset;
    private int yOffset;

    public PricSelectDailog(Activity activity, List<PriceBean> menus, int index, PriceCallBack listener) {
        this.activity = activity;
        this.listener = listener;
        this.datas = menus;
        this.index = index;

        init();
    }

    public void init() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);


        // 自定义偏移
        yOffset = (int) activity.getResources().getDimension(R.dimen.space_45);
        xOffset = Dp2Px(activity, 5);

        parentView = activity.getLayoutInflater().inflate(R.layout.find_activity_main, null);
        View popView = activity.getLayoutInflater().inflate(R.layout.find_layout_myclassmenu, null);
        LinearLayout ly_menu = (LinearLayout) popView.findViewById(R.id.layout_myclassmenu);

        //动态添加view
        for (int i = 0; i < datas.size(); i++) {
            View v = activity.getLayoutInflater().inflate(R.layout.find_item_price2, null);

            ViewHolder viewHolder = new ViewHolder();
            // The tag carries the bean and its position so the click handler works from the tapped
            // view alone.
            viewHolder.data = datas.get(i);
            viewHolder.index = i;
            v.setTag(viewHolder);

            TextView tv = (TextView) v.findViewById(R.id.item_price2_tvprice);
            tv.setText("¥" + viewHolder.data.payAmount + TranslatePrice.translateUnit(viewHolder.data.validity));


            if (index == i) {
                tv.setTextColor(activity.getResources().getColorStateList(R.color.text_red));
            }


            ly_menu.addView(v);
            //添加事件
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) v.findViewById(R.id.item_price2_tvprice)).setTextColor(activity.getResources().getColorStateList(R.color.text_red));
                    if (listener != null) {
                        // Only the position is reported, so the caller maps it back into the list
                        // it passed in.
                        listener.getPriceIndex(((ViewHolder) v.getTag()).index);
                    }
                    popWind.dismiss();
                }
            });
        }

        //宽+高
        popWind = new PopupWindow(popView, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT, true);

        // 需要设置一下此参数，点击外边可消失
        popWind.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // 设置点击窗口外边窗口消失
        popWind.setOutsideTouchable(true);
        // 设置popwindow出现和消失动画
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
    }


    public void show() {
        // 显示窗口
        popWind.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int Dp2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as in MenuDialog: 5 dp at density 3 gives 15 + 0.5 = 15.5, truncated to
        // 15.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * @desc 获取选中项
     */
    public interface PriceCallBack {
        /**
         * Receives the zero-based position of the tapped price row in the list passed to the
         * constructor.
         */
        public void getPriceIndex(int index);
    }


    /**
     * Per-row tag pairing a PriceBean with its position in the list.
     */
    class ViewHolder {
        PriceBean data;
        int index;
    }


}

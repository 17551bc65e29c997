/*
 * Builds a popup menu from a string array and shows it either at the top right or centred at the
 * top of the activity. The constructor stores the items, the highlighted position and the
 * placement, then calls init. init inflates one row per string, tags each row with a ViewHolder
 * holding its text and position, sets the offsets and background for the placement, and creates
 * the PopupWindow. Tapping a row colours its text, reports the text and position through
 * MenuDailogCallBack and dismisses the popup. show places the already built window.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.valletro.common.util.Helper_Phone;
import com.renmelin.kxx.R;

public class MenuDialog {
    private Activity activity;
    private MenuDailogCallBack listener;
    private PopupWindow popWind;
    private View parentView;
    private String[] menus;
    /**
     * Position whose text gets the highlight colour when the rows are built; the default -1
     * matches no row.
     */
    private int index = -1;
    private int xOffset = 0;
    private int yOffset;


    /**
     * Placement switch read by init and show: 0 is top right, 1 is centred at the top. The first
     * constructor leaves it at 0.
     */
    private int location = 0;//0右上，1头部居中

    public MenuDialog(Activity activity, String[] menus, int index, MenuDailogCallBack listener) {
        this.activity = activity;
        this.listener = listener;
        this.menus = menus;
        this.index = index;

        init();
    }

    /**
     * location must be assigned before init, because init chooses the divider size, offsets and
     * background from it.
     */
    public MenuDialog(Activity activity, String[] menus, int index, MenuDailogCallBack listener, int location) {
        this.activity = activity;
        this.listener = listener;
        this.menus = menus;
        this.index = index;
        this.location = location;

        init();
    }


    public void init() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);


        // Inflated only to serve as the parent view passed to showAtLocation in show.
        parentView = activity.getLayoutInflater().inflate(R.layout.find_activity_main, null);
        View popView = activity.getLayoutInflater().inflate(R.layout.find_layout_myclassmenu, null);
        ScrollView scrollView = (ScrollView) popView.findViewById(R.id.layout_myclassmenu_scroll);
        LinearLayout ly_menu = (LinearLayout) popView.findViewById(R.id.layout_myclassmenu);

        //动态添加view
        for (int i = 0; i < menus.length; i++) {
            View v = activity.getLayoutInflater().inflate(R.layout.find_item_popmenu, null);

            //*实例化了ViewHolder并放置数据
            ViewHolder viewHolder = new ViewHolder();
            // Storing the text and position on the view lets the click handler read them back from
            // whichever row was tapped.
            viewHolder.menu = menus[i];
            viewHolder.index = i;
            v.setTag(viewHolder);

            TextView tv = (TextView) v.findViewById(R.id.item_popmenu_tv);
            View line = v.findViewById(R.id.item_popmenu_view);

            if (location == 1) {
                // For the centred placement each divider gets a fixed size of 250 by 3 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(250, 3);
                line.setLayoutParams(params);
            }
            tv.setText(menus[i]);

            if (index == i) {
                tv.setTextColor(activity.getResources().getColorStateList(R.color.activity_head_bg));
            }

            // The last row hides its divider, so n items show n-1 dividers; with 3 items, only
            // rows 0 and 1 keep one.
            if (i == menus.length - 1) {
                line.setVisibility(View.GONE);
            }

            ly_menu.addView(v);
            //添加事件
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) v.findViewById(R.id.item_popmenu_tv)).setTextColor(activity.getResources().getColorStateList(R.color.activity_head_bg));

                    if (listener != null) {
                        listener.getMenuBack(((ViewHolder) v.getTag()).menu, ((ViewHolder) v.getTag()).index);
                    }
                    // popWind is assigned later in init, but a click can only happen after show,
                    // by which time init has finished.
                    popWind.dismiss();

                }
            });
        }

        switch (location) {
            case 0://右上
                xOffset = 10;// 自定义偏移
                // Drops the popup below the top area by the space_43 dimension plus the status bar
                // height plus 3 px; e.g. 86 px + 48 px + 3 = 137 px from the top.
                yOffset = (int) activity.getResources().getDimension(R.dimen.space_43) + Helper_Phone.getStatHeight(activity) + 3;  // 自定义偏移
                scrollView.setBackgroundResource(R.drawable.libv3_bg_gray_conner6_stroke);
                scrollView.setPadding(10, 3, 10, 3);
                break;
            case 1://头部居中
                // popupwindow位置
                yOffset = (int) activity.getResources().getDimension(R.dimen.space_33) + Helper_Phone.getStatHeight(activity);
                scrollView.setBackgroundResource(R.drawable.libv3_bg_menudailog_centertop);
                scrollView.setPadding(10, 20, 10, 10);
                break;
        }


        //宽+高
        if (menus.length > 3) {
            popWind = new PopupWindow(popView, AbsListView.LayoutParams.WRAP_CONTENT, (int) activity.getResources().getDimension(R.dimen.space_225), true);
        } else {
            popWind = new PopupWindow(popView, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT, true);
        }

        // 需要设置一下此参数，点击外边可消失
        popWind.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // 设置点击窗口外边窗口消失
        popWind.setOutsideTouchable(true);
        // 设置popwindow出现和消失动画
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
    }


    /**
     * popWind is never null here, because both constructors run init.
     */
    public void show() {
        // 显示窗口
        switch (location) {
            case 0:
                popWind.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
                break;
            case 1:
                popWind.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
                break;
        }
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int Dp2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Scales by the screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel; 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * @desc 获取选中项
     */
    public interface MenuDailogCallBack {
        /**
         * Receives the text and zero-based position of the tapped row.
         */
        public void getMenuBack(String strMenu, int index);
    }


    /**
     * Per-row tag; non-static, so each instance holds a reference to its MenuDialog.
     */
    class ViewHolder {
        String menu;
        int index;
    }


}

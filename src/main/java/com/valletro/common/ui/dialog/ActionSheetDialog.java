/*
 * Builds a bottom menu in code: a white column of option rows, with a separate cancel row below
 * it, inside a borderless dialog pinned to the bottom edge at full screen width. builder() must
 * run first, because it creates the dialog and the content column that every other method uses.
 * addSheetItem only records items, and show() turns the recorded list into rows just before
 * displaying them. Every row click dismisses the dialog before the item's listener receives the
 * row's index.
 */
package com.valletro.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.common.util.Helper_Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单
 * 用法: new ActionSheetDialog(context).builder().addSheetItem(...).show()
 */
public class ActionSheetDialog {

    private Context context;
    /**
     * Null until builder() runs, so setCancelable, setCanceledOnTouchOutside and show all depend
     * on builder() having been called.
     */
    private Dialog dialog;
    /**
     * Holds only the option rows and dividers; the cancel row sits outside it in the root layout.
     */
    private LinearLayout lLayout_content;
    /**
     * Keeps insertion order, which sets both the on-screen order and the index passed to each
     * listener.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        int padding = Helper_Phone.dip2px(context, 8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        lLayout_content.setBackgroundColor(Color.WHITE);
        root.addView(lLayout_content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row always uses the Blue color and is built by the same factory as the option
        // rows, so it matches their size and padding.
        TextView txt_cancel = createItemView("取消", SheetItemColor.Blue.getName());
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin leaves a visible gap between the option block and the cancel row.
        lp.topMargin = padding;
        root.addView(txt_cancel, lp);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // 贴在屏幕底部, 宽度占满
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom-left gravity with x and y at 0 places the window flush in the bottom-left corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.x = 0;
        wlp.y = 0;
        // Width is set to the full screen width in pixels so the sheet spans edge to edge.
        wlp.width = Helper_Phone.getScreenWidth(context);
        dialogWindow.setAttributes(wlp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Items are only stored here; no views exist until show() calls setSheetItems.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private TextView createItemView(String text, String color) {
        int padding = Helper_Phone.dip2px(context, 14);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(color));
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    /**
     * 按添加顺序生成条目, 点击后先关闭菜单再回调
     */
    private void setSheetItems() {
        // Clearing first means calling show() again rebuilds the rows rather than duplicating
        // them.
        lLayout_content.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i);
            // A null color falls back to Blue.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            TextView textView = createItemView(sheetItem.name, color.getName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the listener runs after the menu has
                    // started closing.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null)
                        sheetItem.itemClickListener.onClick(index);
                }
            });
            // The divider goes before every row except the first, so n items get n-1 one-pixel
            // lines.
            if (i > 0) {
                // 条目之间的分割线
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E0E0E0"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        // Rows are built from the current list at display time, so items added after builder()
        // still appear.
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        /**
         * which is the zero-based position in the order of addSheetItem calls.
         */
        void onClick(int which);
    }

    private class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant carries a hex color string that createItemView parses with
         * Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}

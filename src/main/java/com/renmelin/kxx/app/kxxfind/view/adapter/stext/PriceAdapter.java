/*
 * Lists price options as checkable rows. Each row shows the amount with a unit derived from its
 * validity, a discount label when one applies, and red or gray text for the selected or unselected
 * state. Rows are recycled through a ViewHolder stored in the view's tag, and setDatas swaps the
 * list and redraws.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.stext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.config.TranslatePrice;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;

import java.util.List;

public class PriceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<PriceBean> datas;

    public PriceAdapter(Context context, LayoutInflater layoutInflater, List<PriceBean> datas) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.datas = datas;
    }

    public void setDatas(List<PriceBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and wired only when the list supplies no recycled row; otherwise the
        // holder already stored in the tag is reused.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.find_item_price, parent, false);
            viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.item_price_discount);
            viewHolder.cb_price = (CheckBox) convertView.findViewById(R.id.item_price_checkbox);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        PriceBean data = datas.get(position);

        // Both branches set the checked state and text color, because a recycled row would
        // otherwise keep the state of the price it showed before.
        if (data.select) {
            viewHolder.cb_price.setChecked(true);
            viewHolder.cb_price.setTextColor(context.getResources().getColorStateList(R.color.text_red));
        } else {
            viewHolder.cb_price.setChecked(false);
            viewHolder.cb_price.setTextColor(context.getResources().getColorStateList(R.color.text_gray));
        }
        // The null test must come first, because comparing a null boxed discount with 1 would
        // unbox it and throw. A value of exactly 1 also hides the label.
        if (data.discount == null || data.discount == 1) {
            viewHolder.tv_discount.setVisibility(View.GONE);
        } else {
            // The discount is scaled by ten and followed by 折, with the digits coming from the
            // number's own string form.
            String discountText = data.discount * 10 + "折";
            viewHolder.tv_discount.setText(discountText);
            viewHolder.tv_discount.setVisibility(View.VISIBLE);
        }
        // The shown text joins the yen sign, payAmount and the unit text TranslatePrice builds
        // from validity.
        String priceText = "¥" + data.payAmount + TranslatePrice.translateUnit(data.validity);
        viewHolder.cb_price.setText(priceText);


        return convertView;
    }

    class ViewHolder {
        TextView tv_discount;
        CheckBox cb_price;
    }
}

/*
 * Shows a user's orders as list rows with a title, an order code, a creation time, the paid amount
 * with a payment-method icon, a status label and a type image. The list comes from the constructor
 * or from setDatas, which notifies the view so it redraws; the inflater is taken from the given
 * Activity. getView inflates a row and stores its child views in a ClassHolder tag only when no
 * recycled view is supplied. It then binds every field inside one try block.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.order;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.orders.MyOrdersResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单适配器
 */
public class MyOrdersAdapter extends BaseAdapter
{
    /**
     * This empty list is replaced by the constructor's argument, which may be null; getCount then
     * reports no rows.
     */
    private List<MyOrdersResults> datas = new ArrayList<MyOrdersResults>();
    private Activity context;
    private LayoutInflater layoutInflater;
    public MyOrdersAdapter(Activity context,List<MyOrdersResults> datas)
    {
        this.context = context;
        this.layoutInflater=context.getLayoutInflater();
        this.datas=datas;

    }

    public void setDatas(List<MyOrdersResults> datas)
    {
        this.datas = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount()
    {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            ClassHolder classHolder = new ClassHolder();
            convertView = layoutInflater.inflate(R.layout.find_item_myorders, parent, false);
            classHolder.im_ = (ImageView) convertView.findViewById(R.id.item_myorders_im);
            //标题
            classHolder.tv_title = (TextView) convertView.findViewById(R.id.item_myorders_tvtitle);
            //订单号
            classHolder.tv_ordernumbere = (TextView) convertView.findViewById(R.id.item_myorders_ordernumber);
            //订单状态
            classHolder.tv_orderstatu = (TextView) convertView.findViewById(R.id.item_myorders_orderstatu);
            //订单时间
            classHolder.tv_ordercreatetime = (TextView) convertView.findViewById(R.id.item_myorders_createtime);
            //价格
            classHolder.tv_price = (TextView) convertView.findViewById(R.id.item_myorders_price);
            convertView.setTag(classHolder);
        }
        ClassHolder classHolder = (ClassHolder) convertView.getTag();
        MyOrdersResults data = datas.get(position);
        // Any exception thrown while binding is printed and swallowed, so the row is still
        // returned with whatever fields were set before the failure.
        try{
            // String concatenation turns a null name into the text "null" instead of throwing.
            String title="" + data.name;
            classHolder.tv_title.setText(title);
            classHolder.tv_ordernumbere.setText(data.code);
            classHolder.tv_ordercreatetime.setText(data.createTime);
            String product=  "";
            Drawable drawable = null;;
            // The payment type chooses the icon and the amount format; any type other than 0, 1 or
            // 2 leaves an empty amount and no icon.
            switch (data.payType) {
                case 0:
                    //学币
                    drawable = context.getResources().getDrawable(R.drawable.libv3_xuebi_regtagle);
                    // The coin amount is cut to a whole number, so 12.5 shows as "12" followed by
                    // the unit suffix.
                    product = data.paidAmount == null ? "" : data.paidAmount.intValue() + "个";
                    break;
                case 1:
                    //支付宝
                    drawable = context.getResources().getDrawable(R.drawable.libv3_zfb_regtagle);
                    // Puts a yuan sign before the amount's own text, so 12.5 shows as "¥12.5".
                    product = data.paidAmount == null ? "" : "¥" +data.paidAmount.toString();
                    break;
                case 2:
                    //微信
                    drawable = context.getResources().getDrawable(R.drawable.libv3_weixin_regtagle);
                    product = data.paidAmount == null ? "" : "¥" +data.paidAmount.toString();
                    break;
                default:
                    break;
            }
            classHolder.tv_price.setText(product);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size here, or the icon would not appear.
                drawable.setBounds(0, 0,  drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // Passing a null drawable removes any icon a recycled row still shows from an earlier
            // order.
            classHolder.tv_price.setCompoundDrawables(drawable, null, null, null);
              //订单状态(-1 : 关闭 0 : 初始 10 : 已支付 15 : 失败 20 : 已完成)
            switch (data.status) {
                case -1:
                    //关闭
                    classHolder.tv_orderstatu.setText("关闭");
                    break;
                case 0:
                    //初始
                    classHolder.tv_orderstatu.setText("初始");
                    break;
                case 10:
                    //已支付
                    classHolder.tv_orderstatu.setText("已支付");
                    break;
                case 15:
                    //失败
                    classHolder.tv_orderstatu.setText("失败");
                    break;
                case 20:
                    //已完成
                    classHolder.tv_orderstatu.setText("已完成");
                    break;
                default:
                    break;
            }
            //订单类型
            classHolder.im_.setImageLevel(data.type);
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    public class ClassHolder
    {
        ImageView im_;
        TextView tv_title,   //标题
                tv_ordernumbere,  //订单号
                tv_orderstatu,    //订单状态
                tv_ordercreatetime,
                tv_price;   //价格

    }
}

/*
 * Shows the user's invitation totals, lets them share an invitation link, and opens either the
 * rules page or the list of their invitations. NetGetPromotionData fetches the totals in onResume,
 * so they reload each time the screen becomes visible again. The reply comes back through this
 * activity's Handler as a PromotionDataBean. updataView writes each total into its TextView with
 * the number coloured and an icon on the left. Activity results are passed on to the share SDK in
 * onActivityResult.
 */
package com.renmelin.kxx.app.main.view.activities.promotion;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.KxxApiUtil;
import com.umeng.socialize.UMShareAPI;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.share.Share;
import com.renmelin.kxx.app.main.model.entity.promotion.PromotionDataBean;
import com.renmelin.kxx.app.main.model.net.promotion.NetGetPromotionData;
import com.renmelin.kxx.app.main.view.activities.webview.AppCommendActivity;

import org.xutils.x;

public class InvatationActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_invatation;
    private TextView tv_rule, tv_people, tv_xuebi;
    //数据相关
    private Handler handler;
    private NetGetPromotionData netGetPromotionData;
    private PromotionDataBean promotionDataBean;
    /**
     * Built with this activity; the invite button uses it to share a link built from the stored
     * user account.
     */
    private Share share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_invatation);
        // initHandler comes before initData because NetGetPromotionData takes the handler when it
        // is constructed.
        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        bt_invatation = (Button) findViewById(R.id.invatation_bt_invate);
        tv_rule = (TextView) findViewById(R.id.invatation_tv_ruel);
        tv_people = (TextView) findViewById(R.id.invatation_tv_invatepeoplecount);
        tv_xuebi = (TextView) findViewById(R.id.invatation_tv_invatexuebicount);
    }

    private void initData() {
        setTitleText("邀请好友");
        // The right side of the title bar opens MyPromotionActivity, the paged invitation list.
        setRightLayout("我的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvatationActivity.this, MyPromotionActivity.class);
                startActivity(intent);
            }
        });
        share = new Share(this);
        netGetPromotionData = new NetGetPromotionData(handler);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the success code is handled; for any other code nothing is shown to the
                // user.
                switch (msg.what) {
                    case -1://成功
                        promotionDataBean = (PromotionDataBean) msg.obj;
                        updataView();
                        break;
                }
            }
        };
    }

    private void initListener() {
        bt_invatation.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
    }

    private void updataView() {
        // A reply with a null result shows a toast and leaves both text views as they were.
        if (promotionDataBean.result == null) {
            Toast.makeText(x.app(), "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            // One dimension serves as both width and height for the two icons, so they are drawn
            // square.
            int drawableleftbound = (int) getResources().getDimension(R.dimen.space_25);
            String count = "" + promotionDataBean.result.count;
            String temp = "已邀请" + count + "人";
            tv_people.setText(temp);

            // Finds the number inside the built string so that only the number is coloured. For
            // example, count 3 gives 已邀请3人; the prefix is three chars, so start is 3 and the span
            // covers [3, 4).
            int start = temp.indexOf(count);
            // The builder is made from the text just set, so the plain string is replaced by a
            // spanned copy of itself.
            SpannableStringBuilder builder = new SpannableStringBuilder(tv_people.getText().toString());
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_invatation));
            builder.setSpan(greenSpan, start, start + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_people.setText(builder);
            Drawable drawable = getResources().getDrawable(R.drawable.libv3_icon_people);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set here first.
            drawable.setBounds(0, 0, drawableleftbound, drawableleftbound);
            tv_people.setCompoundDrawables(drawable, null, null, null);
            ///
            count = "" + promotionDataBean.result.points;
            temp = "已获得" + count + "个";
            tv_xuebi.setText(temp);

            start = temp.indexOf(count);
            builder = new SpannableStringBuilder(tv_xuebi.getText().toString());
            greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_invatation));
            builder.setSpan(greenSpan, start, start + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_xuebi.setText(builder);
            drawable = getResources().getDrawable(R.drawable.libv3_xuebi_invatation);
            drawable.setBounds(0, 0, drawableleftbound, drawableleftbound);
            tv_xuebi.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the totals refresh
        // after returning from another screen.
        netGetPromotionData.getPromotionData(-1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invatation_bt_invate:
                // The invite link carries the current user's account, read from LocalDataManager.
                share.shareHaveUrl(KxxApiUtil.getInvatationUrl(LocalDataManager.instance.getUserAccount()), " 开心学邀你抢学币啦！");
                break;
            case R.id.invatation_tv_ruel:
                Intent intent = new Intent(this, AppCommendActivity.class);
                // The rules page opens in AppCommendActivity, which receives the url and the title
                // as extras.
                intent.putExtra("url", KxxApiUtil.Invatation_Rule_Url);
                intent.putExtra("title", "活动规则");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so that share actions started from this
        // screen can report their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

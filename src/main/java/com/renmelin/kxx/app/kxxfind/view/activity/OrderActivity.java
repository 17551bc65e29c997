/*
 * Builds a purchase screen for either a single course (intent type 0) or a course bundle (type 1),
 * identified by the intent's code. The type picks which section is visible and which request is
 * sent: NetClassDetail replies with message 200 and fills the single-course price list, while
 * NetGetSpecialInfo replies with -1 and fills the bundle's course list, brief and first price.
 * Both paths fill pricees and payGuokes, two lists read at the same index, which the inline price
 * list or the price dialog changes. Submitting passes the chosen price and its paired entry to
 * FindBuyWindow, and an activity result code of 1 closes the screen.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.MyLog;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.config.TranslatePrice;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.VideoDetailBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.SpecialInfoBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PayGuoke;
import com.renmelin.kxx.app.kxxfind.modle.bean.price.PriceBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetSpecialInfo;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.stext.PriceAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.FindBuyWindow;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.PricSelectDailog;
import com.renmelin.kxx.app.kxxfind.view.tool.view.listview.ListViewForScrollView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.find_activity_order)
public class OrderActivity extends BaseActivity {
    /**
     * Courses of a bundle, set from the bundle reply and shown by adapter_videos.
     */
    private List<ClassDetail> datas;
    private ClassAdapter adapter_videos;
    @ViewInject(R.id.order_tvdetail)
    private TextView tv_detail;
    @ViewInject(R.id.order_lv)
    private ListView listView;
    @ViewInject(R.id.order_btsubmit)
    private Button bt_buy;
    private TextView tv_title;

    private NetGetSpecialInfo netGetSpecialInfo;
    private NetClassDetail netClassDetail;
    private SpecialInfoBean specialInfoBean;

    private VideoDetailBean videoDetailBean;

    @ViewInject(R.id.order_amount)
    private TextView tv_amountprice;
    @ViewInject(R.id.order_paymony)
    private TextView tv_realprice;
    @ViewInject(R.id.order_rlbuttomleft)
    private RelativeLayout rl_seleprice;
    @ViewInject(R.id.order_iv_openpricedialog)
    private ImageView iv_selectprice;

    //----单课
    private ImageView iv_im;
    /**
     * Price list inside the single-course section; its rows are the entries of pricees.
     */
    private ListView listView_price;

    /**
     * Price options of whichever item was loaded; index selects one, and payGuokes is read at that
     * same index, so the two lists are used in parallel.
     */
    private List<PriceBean> pricees;
    private List<PayGuoke> payGuokes;
    private PriceAdapter adapter_price;


    @ViewInject(R.id.order_includely_singlepay)
    private RelativeLayout ly_singlepay;
    //--video
    @ViewInject(R.id.order_lyvideos)
    private LinearLayout ly_videospay;


    private Handler handler;

    /**
     * Position of the chosen price in pricees and payGuokes; starts at 0, matching the first price
     * shown after loading.
     */
    private int index = 0;


    /**
     * Read from the intent; values other than 0 or 1 send no request.
     */
    private int type;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // initHandler comes first so the request classes get a non-null handler, and initView must
        // precede initListener and initData since both use listView_price.
        initHandler();
        initView();
        initListener();
        initData();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Bundle reply, only requested when type is 1.
                    case -1: // 加载成功
                        specialInfoBean = (SpecialInfoBean) msg.obj;
                        adapterView();
                        break;
                    case 121: // 没有网络
                        noNetWork();
                        break;
                    // Single-course reply, only requested when type is 0.
                    case 200:
                        videoDetailBean = (VideoDetailBean) msg.obj;
                        updataPriceVew();
                        break;
                }
                // Called for every message, closing the dialog opened in initData.
                hideMydialog();
            }
        };
    }

    private void initView() {
        super.setTitleText("购买课程");
        // These views sit inside the included single-pay layout, so they are looked up through
        // ly_singlepay rather than injected.
        listView_price = (ListViewForScrollView) ly_singlepay.findViewById(R.id.singlepay_listview);
        iv_im = (ImageView) ly_singlepay.findViewById(R.id.singlepay_im);
        tv_title = (TextView) ly_singlepay.findViewById(R.id.singlepay_tvtitle);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        code = getIntent().getStringExtra("code");
        // The dialog stays up until the handler receives a reply.
        showMyDialog();
        if (type == 0) {
            ly_singlepay.setVisibility(View.VISIBLE);
            ly_videospay.setVisibility(View.GONE);
            netClassDetail = new NetClassDetail(handler);
            netClassDetail.getClassDetal(code);
        } else if (type == 1) {

            ly_singlepay.setVisibility(View.GONE);
            ly_videospay.setVisibility(View.VISIBLE);
            netGetSpecialInfo = new NetGetSpecialInfo(handler);
            netGetSpecialInfo.getSpecialInfo(code, -1);
        }

        // Both adapters start empty and are filled from the handler once data arrives.
        adapter_videos = new ClassAdapter(this, null, 0);
        listView.setAdapter(adapter_videos);

        adapter_price = new PriceAdapter(this, getLayoutInflater(), null);
        listView_price.setAdapter(adapter_price);
    }


    private void initListener() {
        listView_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.v("OrderActivity", "listView_price click" + position);
                // Keeps index in step with the tapped row so submit uses that price and its paired
                // payGuokes entry.
                index = position;
                // Clears every select flag and sets only the tapped one, so exactly one row is
                // marked when the adapter redraws.
                for (int i = 0; i < pricees.size(); i++) {
                    pricees.get(i).select = false;
                    if (i == position) {
                        pricees.get(position).select = true;
                    }
                }
                adapter_price.notifyDataSetChanged();
                showAmountPrice(pricees.get(position));
            }
        });
    }

    private void updataPriceVew() {
        x.image().bind(iv_im, videoDetailBean.result.descImg, ImageUtils.getImageOptions());
        tv_title.setText(videoDetailBean.result.name);
        pricees = videoDetailBean.result.payPrice;
        payGuokes = videoDetailBean.result.payGuoke;
        // Marks and shows the first price, matching the initial index of 0; the reply's price list
        // must be non-empty here.
        pricees.get(0).select = true;
        showAmountPrice(pricees.get(0));
        adapter_price.setDatas(pricees);

    }

    private void showAmountPrice(PriceBean priceBean) {
        // Paid amount followed by the unit text TranslatePrice returns for the validity value.
        String string = "¥" + priceBean.payAmount + TranslatePrice.translateUnit(priceBean.validity);
        tv_realprice.setText(string);
        String string_acount = "¥" + priceBean.amount;
        // The original amount is shown struck through only for a real discount: a discount of 0.8
        // shows it, while a null discount or 1.0 hides it.
        if (priceBean.discount != null && priceBean.discount.floatValue() != 1.0F) {
            tv_amountprice.setVisibility(View.VISIBLE);
            tv_amountprice.setText(string_acount);
            tv_amountprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_amountprice.setVisibility(View.GONE);
        }

    }


    private void adapterView() {
        // pricees and payGuokes are replaced wholesale by the bundle reply; index keeps its
        // current value.
        datas = specialInfoBean.result.courses;
        pricees = specialInfoBean.result.payPrice;
        payGuokes = specialInfoBean.result.payGuoke;
        adapter_videos.setDatas(datas);
        String string = specialInfoBean.result.brief + "";
        tv_detail.setText(string);
        // Unlike the single-course path, a null or empty price list is tolerated here and simply
        // shows no price.
        if (null != pricees && !pricees.isEmpty()) {
            showAmountPrice(pricees.get(0));
        }
        if(null != pricees)
        {
            // The price picker arrow appears only when there is more than one option.
            if(pricees.size() > 1)
            {
                iv_selectprice.setVisibility(View.VISIBLE);
            }
        }


    }

    @Event({R.id.order_btsubmit, R.id.order_iv_openpricedialog, R.id.order_rlbuttomleft})
    private void click(View v) {
        // Any exception raised while handling the tap, for example when pricees is still null, is
        // printed and the tap is dropped.
        try {
            switch (v.getId()) {
                case R.id.order_btsubmit:
                    Helper_Mobclick.cart_submit(this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ordertype", type);
                    bundle.putString("code", code);
                    // The price and payGuokes entry at the same index go to the buy window
                    // together with the order type and code.
                    FindBuyWindow findBuyWindow = new FindBuyWindow(this, bundle, pricees.get(index), payGuokes.get(index));
                    findBuyWindow.showAlertDialog();
                    break;
                case R.id.order_iv_openpricedialog:
                    showPriceSelect();
                    break;
                case R.id.order_rlbuttomleft:
                    // The bottom-left area opens the picker only when there is a choice, while the
                    // arrow icon calls showPriceSelect directly.
                    if(pricees.size() > 1)
                    {
                        showPriceSelect();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showPriceSelect() {
        // Only bundles get the dialog; for a single course it does nothing, since that section
        // chooses from the inline price list.
        if (type == 1) {
            // The dialog lists the bundle reply's payPrice, the same list adapterView stored in
            // pricees, and opens on the current index; its callback updates index and the shown
            // price.
            PricSelectDailog pricSelectDailog = new PricSelectDailog(this, specialInfoBean.result.payPrice, index, new PricSelectDailog.PriceCallBack() {
                @Override
                public void getPriceIndex(int _index) {
                    index = _index;
                    showAmountPrice(pricees.get(_index));
                }
            });
            pricSelectDailog.show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.v("OrderActivity", "requestCode" + requestCode + "  resultCode" + resultCode);
        // Any activity result with code 1 closes this screen; other codes are only logged.
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retries the request initData chose for this type; for other types nothing is sent.
        if (type == 0) {

            netClassDetail.getClassDetal(code);
        } else if (type == 1) {

            netGetSpecialInfo.getSpecialInfo(code, -1);
        }
    }
    /**
     * Ensures Helper_Mobclick.cart_load runs only on the first resume, not on later returns to the
     * screen.
     */
    private boolean first = true;
    @Override
    protected void onResume() {
        super.onResume();
        if(first)
        {
            Helper_Mobclick.cart_load(this);
            first = false;
        }

    }
}

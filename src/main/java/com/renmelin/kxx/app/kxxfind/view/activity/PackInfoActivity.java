/*
 * Shows one course's detail screen, with a cover image, a collect toggle, a "learn now" button and
 * two tabs: catalog first, then details. The intent extras become the fragments' arguments in
 * initData. Each onResume shows the dialog and asks NetClassDetail for the course, and the reply
 * arrives on the shared handler. A code-200 reply stores videoDetailBean, passes its result to
 * both fragments and refreshes the header. The collect and learn-now clicks read videoDetailBean,
 * so they only take effect once a detail reply has arrived.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.activity.BaseFragmentActivity;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.VideoDetailBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.net.NetColectionClass;
import com.renmelin.kxx.app.kxxfind.view.adapter.fragment.PackInfoFragmentAdapter;
import com.renmelin.kxx.app.kxxfind.view.fragment.CatalogFragment;
import com.renmelin.kxx.app.kxxfind.view.fragment.DetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 课程信息
 */
public class PackInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String tag = "PackInfoActivity";
    private Handler handler;
    /**
     * Index 0 holds a CatalogFragment and index 1 a DetailFragment, matching the order of titles;
     * the handler, onClick and clickerror cast by these indexes.
     */
    private Fragment[] fragments = new Fragment[2];
    private String[] titles = {"目录", "详情"};

    private int currentFragment = 0;

    private String code;//课程编号
    private String specialcode;//专题编号

    private ImageView iv_back;
    private ImageView iv_colection;
    private ImageView iv_head;
    private ImageView iv_head_new;
    private Button bt_learnnow;


    private TabLayout tab;
    private ViewPager viewPager;

    private boolean moreteacherclass = false;//课程中的类型，默认为否

    private NetColectionClass netColectionClass;//网络收藏
    private NetClassDetail netClassDetail;//网请求课程详情



    private VideoDetailBean videoDetailBean;
    private int type;//课程类型

    /**
     * The removed key drops any saved fragment state, so the fragment manager does not restore old
     * fragments next to the fresh ones that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        setContentView(R.layout.find_activity_detail);

        // The handler must exist before initData, because both network helpers are built with it
        // there.
        initHandler();

        initView();

        initData();

        initListener();


    }

    private void initHandler() {

        // Messages from both network helpers share this handler, so code -1 (collect toggle), 200
        // (details), 119 (error text in obj) and 121 (network failure) must stay distinct.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case -1:
                            //取消收藏或者收藏成功
                            updateColection();
                            break;
                        case 200:
                            videoDetailBean = (VideoDetailBean) msg.obj;
                            ((DetailFragment) fragments[1]).setData(videoDetailBean.result);
                            ((CatalogFragment) fragments[0]).setData(videoDetailBean.result);
                            updateView();
                            break;
                        case 119:
                            Toast.makeText(x.app(), msg.obj + "", Toast.LENGTH_SHORT).show();
                            break;
                        case 121:
                            Toast.makeText(x.app(), "网络异常", Toast.LENGTH_SHORT).show();
                            showError(R.drawable.libv3_wuwangluo_, "网络异常！");
                            break;
                    }
                } catch (Exception e) {
                    // An exception here, for example in a cast or on a null result, is only
                    // printed, and the dialog is still hidden below.
                    e.printStackTrace();
                }

                // This runs after every message, including codes the switch ignores, so any reply
                // ends the loading dialog.
                hideMydialog();
            }
        };
    }

    /**
     * 更新收藏
     */
    private void updateColection() {
        try {
            // The flag is flipped locally rather than re-fetched: a true flag means this reply
            // un-collected the course. If no detail has loaded yet, videoDetailBean is null, the
            // exception is caught, and nothing changes.
            if (videoDetailBean.result.collectFlag) {
                Toast.makeText(x.app(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                videoDetailBean.result.collectFlag = false;
                iv_colection.setImageResource(R.drawable.find_shoucang_2);
            } else {
                Toast.makeText(x.app(), "收藏成功", Toast.LENGTH_SHORT).show();
                videoDetailBean.result.collectFlag = true;
                iv_colection.setImageResource(R.drawable.find_shoucandianliang_2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        hideHead();

        iv_back = (ImageView) findViewById(R.id.packinfo_head_back);
        iv_head = (ImageView) findViewById(R.id.packinfo_head_image);
        iv_head_new = (ImageView) findViewById(R.id.packinfo_head_image_new);
        iv_colection = (ImageView) findViewById(R.id.packinfo_head_collection);
        bt_learnnow = (Button) findViewById(R.id.detail_learn_now);
        tab = (TabLayout) findViewById(R.id.packinfo_tabs);
        viewPager = (ViewPager) findViewById(R.id.packinfo_viewpager);
    }

    /**
     * 初始化控件监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_colection.setOnClickListener(this);
        bt_learnnow.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only records the selected tab index.
                currentFragment = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The launching intent must carry a code extra, because it is trimmed directly.
        // SearchActivity sends only code and type, so specialcode stays null and moreteacherclass
        // stays false.
        code = getIntent().getStringExtra("code").trim();
        type = getIntent().getIntExtra("type", 0);
        specialcode = getIntent().getStringExtra("specialcode");
        moreteacherclass = getIntent().getBooleanExtra("moreteacherclass", false);

        fragments[0] = new CatalogFragment();
        fragments[1] = new DetailFragment();
        // One Bundle instance is set as the arguments of both fragments, so both see the same
        // type, code and moreteacherclass.
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("code", code);
        data.putBoolean("moreteacherclass", moreteacherclass);
        fragments[0].setArguments(data);
        fragments[1].setArguments(data);
        PackInfoFragmentAdapter adapter_fra = new PackInfoFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter_fra);
        tab.setupWithViewPager(viewPager);

        netColectionClass = new NetColectionClass(handler);
        netClassDetail = new NetClassDetail(handler);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.packinfo_head_back:
                finish();
                break;
            case R.id.packinfo_head_collection:
                //收藏课程
                List<String> codes = new ArrayList<>();
                codes.add(code);
                // The -1 passed here is the same code the handler's toggle case listens on.
                netColectionClass.clectionClass(codes, -1);
                break;
            case R.id.detail_learn_now:
                //立即学习：buyType为1时由目录页播放，否则跳转订单页面
                try {
                    // If no detail reply has arrived yet, videoDetailBean is null and the catch
                    // swallows the click. When buyType is 1, the catalog fragment starts playback.
                    // Any other value opens OrderActivity with type 0 and this course code.
                    if (videoDetailBean.result.buyType == 1) {
                        ((CatalogFragment) fragments[0]).playfirse();
                    } else {
                        Helper_Mobclick.course_buy(this, "立即学习");
                        Intent intent = new Intent(this, OrderActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Super is not called, so nothing is saved. Together with the key removal in onCreate, this
     * means the screen always rebuilds from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    /**
     * 更新包含课程数据的视图
     */
    private void updateView() {
        // These changes only go one way: the badge is only ever shown, and the button only ever
        // hidden. For example, a price of 0.00 gives floatValue 0f, which hides the button, and a
        // later reply does not bring it back.
        if (videoDetailBean.result.isNew)
            iv_head_new.setVisibility(View.VISIBLE);
        if (videoDetailBean.result.buyType == 1 || videoDetailBean.result.price.floatValue() == 0f) {
            bt_learnnow.setVisibility(View.GONE);
        }
        x.image().bind(iv_head, videoDetailBean.result.descImg, ImageUtils.getImageOptions());
        // A false flag leaves whatever icon is already set; updateColection handles switching the
        // icon back.
        if (videoDetailBean.result.collectFlag) {
            iv_colection.setImageResource(R.drawable.find_shoucandianliang_2);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Type 0, 1 and 2 map to analytics labels; any other type logs nothing but still loads.
        switch (type) {
            case 0: Helper_Mobclick.course_load(this, "普通课程");
                break;
            case 1: Helper_Mobclick.course_load(this, "同步课程");
                break;
            case 2: Helper_Mobclick.course_load(this, "教师课程");
                break;
        }
        // The detail is fetched on every resume, not once, so returning from OrderActivity reloads
        // values such as buyType.
        getClassDetails();
    }

    /**
     * 数据获取，从网络
     */
    private void getClassDetails() {
        showMyDialog();
        netClassDetail.getClassDetal(code);
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retrying reloads the course detail plus each fragment's own data; a failure in the
        // fragment calls is printed and ignored.
        try{
            getClassDetails();
            ((CatalogFragment) fragments[0]).getCataLogs();
            ((DetailFragment) fragments[1]).getCommendOrTeacher();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}

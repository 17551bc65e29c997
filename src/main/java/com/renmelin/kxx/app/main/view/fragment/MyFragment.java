/*
 * Shows the signed-in user's profile page (avatar, name, coin count, grade and a level progress
 * bar) and routes taps to the profile, grade, book, video, order, collection and settings screens.
 * Every display refresh goes through setUserInfo, which reads the locally stored user record
 * rather than a network reply. initData starts a NetGetUserInfo request on baseHandler with code
 * -1, and initHandler answers code -1 by calling setUserInfo. onResume and a grade-selection
 * result (request 11) trigger the same refresh, so the page picks up edits made on other screens.
 */
package com.renmelin.kxx.app.main.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.common.app.config.Config_META_DATA;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.ui.progress.MyProgressBar;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.net.NetGetUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.kxxfind.view.activity.MyClassActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.MyOrderActivity;
import com.renmelin.kxx.app.main.control.util.SetMsg;
import com.renmelin.kxx.app.main.view.activities.book.MyBookList;
import com.renmelin.kxx.app.main.view.activities.user.MyCollectActivity;
import com.renmelin.kxx.app.main.view.activities.user.SelectGradeActivity;
import com.renmelin.kxx.app.main.view.activities.user.UserInfoActivity;
import com.renmelin.kxx.app.main.view.activities.user.UserSettingActivity;

/**
 * 名称：我的
 * 
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView head_iv;
    private TextView name_tv;
    private TextView guoke_tv;
    private TextView tv_dengjileft, tv_dengjiright;
    /**
     * Last user record loaded by setUserInfo; updataExp reads its experience fields, so
     * setUserInfo must assign it first.
     */
    private EnUserInfo enUserInfo;
    private LinearLayout user_info_layout;
    private TextView grade_tv;
    private MyProgressBar progress;
    private FragmentManager fm;
    private FragmentTransaction ft;

    private String channelid;
    private NetGetUserInfo netGetUserInfo;// 获取更新用户信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        user_info_layout = (LinearLayout) findViewById(R.id.my_ll_edituseinfo);// 用户信息布局

        head_iv = (CircleImageView) findViewById(R.id.my_head_iv);
        name_tv = (TextView) findViewById(R.id.my_name_tv);
        guoke_tv = (TextView) findViewById(R.id.my_guoke_tv);
        grade_tv = (TextView) findViewById(R.id.my_grade_tv);

        // The progress bar and its two level labels belong to the included progress layout, so
        // each is looked up inside that container rather than at the top level.
        progress = (MyProgressBar) findViewById(R.id.include_mytask_ly_progress)
                .findViewById(R.id.progress_myprogressbar);
        tv_dengjileft = (TextView) findViewById(R.id.include_mytask_ly_progress).findViewById(R.id.progress_tv_left);
        tv_dengjiright = (TextView) findViewById(R.id.include_mytask_ly_progress).findViewById(R.id.progress_tv_right);

        findViewById(R.id.my_grade_layout).setOnClickListener(this);
        findViewById(R.id.my_mybooks_layout).setOnClickListener(this);
        findViewById(R.id.my_myvideos_layout).setOnClickListener(this);
        findViewById(R.id.my_myorders_layout).setOnClickListener(this);
        findViewById(R.id.my_collection_layout).setOnClickListener(this);
        findViewById(R.id.my_info_layout).setOnClickListener(this);
        findViewById(R.id.my_set_layout).setOnClickListener(this);
        head_iv.setOnClickListener(this);
        user_info_layout.setOnClickListener(this);

    }
    @Override
    public void initData() {
        super.initData();
        // The request object posts to the BaseFragment handler, whose messages arrive in
        // initHandler.
        netGetUserInfo = new NetGetUserInfo(baseHandler);
        getUserInfo();
    }

    @Override
    public int initFragmentLayout() {
        // The channel name is read from the application's manifest metadata while the layout id is
        // being supplied, so it is set before initView and initData run.
        channelid = Config_META_DATA.getQuDaoName(getActivity().getApplication());
        return R.layout.main_fragment_my_main;
    }

    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);
        try {
            // Code -1 is the same code getUserInfo passes to the request. Any exception thrown
            // while filling the views is caught and printed, so a bad record does not crash the
            // handler.
            switch (msg.what) {
                case -1:// setUserInfo
                    setUserInfo();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setUserInfo() {

        // The data comes from the local cache, not from the network reply, so this shows whatever
        // LocalDataManager holds at the time of the call.
        enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
        String levelText = "LV" + enUserInfo.level;// 等级
        name_tv.setText(enUserInfo.uname);
        String coinText = "我的学币" + enUserInfo.points + "个";// 学币
        guoke_tv.setText(coinText);

        // SetMsg.setgrade turns the stored grade into an index into the grage string array. That
        // index must fall inside the array, or the lookup throws.
        String[] mItemTexts = getResources().getStringArray(R.array.grage);
        grade_tv.setText(mItemTexts[SetMsg.setgrade(enUserInfo.grade)]);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // 头像
        imageLoader.displayImage(enUserInfo.userphoto + "?dt=" + System.currentTimeMillis(), head_iv,
                ImageUtils.getDisplayImageOptions());

        updataExp();
    }

    /**
     * 更新进度条
     */
    private void updataExp() {
        // nextExp is the bar's maximum and exp its current value, so exp 30 with nextExp 100 shows
        // the bar 30 out of 100 full. The labels show the current and next level names at the two
        // ends.
        progress.setMax(enUserInfo.nextExp);
        progress.setProgress(enUserInfo.exp);

        tv_dengjileft.setText(enUserInfo.levelName);
        tv_dengjiright.setText(enUserInfo.nextLevelName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit-info row, the avatar and the info row all open the same profile screen.
            case R.id.my_ll_edituseinfo:
            case R.id.my_head_iv:
            case R.id.my_info_layout:
                Intent intent0 = new Intent(getActivity(), UserInfoActivity.class);
                // No case in onActivityResult handles request code 3; the page refreshes on return
                // through onResume instead.
                startActivityForResult(intent0, 3);
                break;
            // 年级
            case R.id.my_grade_layout:
                Helper_Mobclick.index_left(getActivity(), "年级");
                Intent intent = new Intent(getActivity(), SelectGradeActivity.class);
                // The extra type 1 is passed to SelectGradeActivity, and request code 11 is what
                // onActivityResult uses to refresh the grade shown.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 11);
                break;
            // 我买的图书
            case R.id.my_mybooks_layout:
                Intent intent1 = new Intent(getActivity(), MyBookList.class);
                startActivity(intent1);
                break;
            // 我收藏的视频
            case R.id.my_myvideos_layout:
                Helper_Mobclick.index_course(getActivity());
                Intent intent2 = new Intent(getActivity(), MyClassActivity.class);
                // This starts the screen through the host activity, so its result goes to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent2, 1);
                break;
            // 我的订单
            case R.id.my_myorders_layout:
                Helper_Mobclick.index_left(getActivity(), "订单");
                Intent intent3 = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent3);
                break;
            // 我的收藏
            case R.id.my_collection_layout:
                Intent intent4 = new Intent(getActivity(), MyCollectActivity.class);
                getActivity().startActivity(intent4);
                break;
            // 设置
            case R.id.my_set_layout:
                Helper_Mobclick.index_left(getActivity(), "设置");
                Intent intent5 = new Intent(getActivity(), UserSettingActivity.class);
                startActivity(intent5);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads from local data each time the page becomes active, covering returns from
        // every screen opened in onClick.
        setUserInfo();
    }

    public void getUserInfo() {
        netGetUserInfo.getUserInfo(-1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the grade request is handled here; the other request codes fall through and leave
        // the views unchanged.
        switch (requestCode) {
            case 11: // 年级
                setUserInfo();
                break;
        }
    }

}

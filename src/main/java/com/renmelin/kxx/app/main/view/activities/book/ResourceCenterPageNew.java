/*
 * Book resource center: one scrollable tab and one Fragment_BookList page for each subject in
 * strs. Every page receives its subject index and the ids of books the local database marks as
 * readable. Tags are fetched at start with code -1, which only stores the menu. The select button
 * fetches again with -2, which stores the menu and shows a MenuDialog. The chosen tag is sent to
 * every page's handler with code 1. The search screen is opened for a result, and a 102 result is
 * passed upward.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.activity.BaseFragmentActivity;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.MenuDialog;
import com.renmelin.kxx.app.main.control.adapter.book.ResourseCenterFragmentAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.tag.ModelSubject;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookTags;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivitynew;
import com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookList;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**书本资源中心
 */
public class ResourceCenterPageNew extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rela_back;
    private ImageView iv_search;
    private ImageView iv_selectdialog;
    private Handler handler;
    private ResourseCenterFragmentAdapter adapter;
    /**
     * Holds one page per strs entry, in the same order as the tabs, and only Fragment_BookList
     * instances, which changeTag relies on when it casts.
     */
    private List<Fragment> fragments=new ArrayList<>(0);
    /**
     * A tab's position is also the subjectId put into its page's arguments and the index
     * onPageSelected reads.
     */
    private String[] strs={"全部","语文","数学","英语","物理","化学","生物","政治","历史","地理","学法"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NetGetBookTags netGetBookTags;
    private ModelSubject modelSubject;
    /**
     * Empty until a tag reply arrives.
     */
    private String[] menus=new String[0];
    /**
     * Last chosen dialog position, passed back in as the preselected entry.
     */
    private int index_menudialog=0;
    //本地数据库的操作
    private ReadBookDBTools dbTools;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_resoursecenter);
        if (savedInstanceState != null) {
// 移除保存的Fragment的状态
            String FRAGMENTS_TAG = "android:support:fragments";
            // Dropping the support library's saved fragment key stops old pages being restored,
            // because initData always builds a fresh set.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }

        // The handler is created first because initData gives it to NetGetBookTags.
        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        hideHead();
        rela_back = (RelativeLayout) findViewById(R.id.resourse_back_layout);
        iv_search = (ImageView) findViewById(R.id.resourse_base_head_ivsearch);
        iv_selectdialog = (ImageView) findViewById(R.id.resourse_btn_select);
        tabLayout = (TabLayout) findViewById(R.id.resourse_tabs);
        viewPager = (ViewPager) findViewById(R.id.resourse_packinfo_viewpager);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //查询已经拥有的文章
        dbTools = new ReadBookDBTools(this);
        // One list object is placed in every page's bundle.
        ArrayList<String> canreadbookids = dbTools.getBookCanReadIds();
        netGetBookTags=new NetGetBookTags(handler);

        for (int i=0;i<strs.length;i++){
            Fragment_BookList fragment = new Fragment_BookList();
            Bundle bundle=new Bundle();
            bundle.putInt("subjectId",i);//分类id
            bundle.putStringArrayList("canreadbookids", canreadbookids); //已经拥有的文章id
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new ResourseCenterFragmentAdapter(getSupportFragmentManager(),fragments,strs);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A limit of 10 with 11 pages keeps every page's fragment alive from any position.
        viewPager.setOffscreenPageLimit(10);

        // The -1 reply only updates menus; no dialog opens at start.
        netGetBookTags.getBookTagsFromServer(-1);
    }

    /**
     * 定义handler
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //大专业网络请求
                    case -1:
                        // Both cases take the menu from the tags of the first entry in result.
                        modelSubject = (ModelSubject)msg.obj;
                        menus=new String[modelSubject.result.get(0).tags.size()];
                        menus= StringUtils.arrayToStrings(modelSubject.result.get(0).tags);
                        break;
                    case -2:
                        modelSubject = (ModelSubject)msg.obj;
//                        更新数据
                        menus=new String[modelSubject.result.get(0).tags.size()];
                        menus=StringUtils.arrayToStrings(modelSubject.result.get(0).tags);

                        //弹出dialog
                        MenuDialog menuDialog = new MenuDialog(ResourceCenterPageNew.this, menus, index_menudialog, new MenuDialog.MenuDailogCallBack() {
                            @Override
                            public void getMenuBack(String menu, int index) {
                                //  友盟事件统计
                                Helper_Mobclick.recourse_filter(ResourceCenterPageNew.this, menu);

                                index_menudialog=index;
                                //通知所有的fragment更换数据
                                changeTag(menu);
                            }
                        });
                        // Skips showing the dialog if the reply arrives after the activity has
                        // begun closing.
                        if (!isFinishing()) {
                            menuDialog.show();
                        }
                        break;
                    case 121:
                        Toast.makeText(x.app(),"网络异常！",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     *定义监听器
     */
    private void initListener() {
        rela_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_selectdialog.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.resourse_back_layout:
                finish();
                break;
            case R.id.resourse_base_head_ivsearch:
                //  友盟事件统计
                Helper_Mobclick.recourse_search(this);
                Intent intent=new Intent(this,SearchBookActivitynew.class);
                startActivityForResult(intent,1);
                break;
            case R.id.resourse_btn_select:
                // Each tap sends a new request, and the dialog opens only when the -2 reply
                // arrives.
                netGetBookTags.getBookTags(-2);
                break;
        }
    }

    //当小弹窗选择之后，通知所有的fragment更新数据
    private void changeTag(String tag) {
        for (int i=0;i<fragments.size();i++){
            Fragment_BookList fragment = (Fragment_BookList) fragments.get(i);
            // A new Message is built for each page because one Message cannot be queued twice.
            Message message = new Message();
            message.what=1;
            message.obj=tag;
            fragment.getHandler().sendMessage(message);
        }
    }

    //如果从搜索页面返回了102，就再次给上一级返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; any 102 from a child closes this screen and forwards 102 to
        // its caller.
        if (resultCode==102){
            setResult(102);
            finish();
        }
    }

    /**
     * With no super call, nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // position indexes strs, which has exactly one entry per page. Any exception is
            // printed so the page change still completes.
            Helper_Mobclick.recourse_load(this,strs[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

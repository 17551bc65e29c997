/*
 * Hosts the resource-center tabs: the first page is a home fragment and each later page is a book
 * list for one subject, all built once in initData. Every list fragment receives its subject id
 * and the ids of readable books taken from the local database. Tag lists arrive from the server
 * through initHandler: a -1 reply only stores them as menus, while a -2 reply also opens a menu
 * dialog whose choice changeTag sends to every list fragment. Page switches log the selected tab's
 * title for analytics, and onResume asks the home page to refresh its ebook count.
 */
package com.renmelin.kxx.app.main.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.MenuDialog;
import com.renmelin.kxx.app.main.control.adapter.book.ResourseCenterFragmentAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.tag.ModelSubject;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookTags;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivitynew;
import com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookHome;
import com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookList;
import com.renmelin.kxx.app.main.view.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class EBookFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout ll_search;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>(0);
    /**
     * Tab titles whose position i is also the subjectId passed to the list fragment on tab i;
     * position 0 is the home page.
     */
    private String[] strs = new String[]{"推荐", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "学法"};
    private String[] menus = new String[]{};

    private int index_menudialog = 0;

    private ModelSubject modelSubject;

    private ResourseCenterFragmentAdapter adapter;

    private NetGetBookTags netGetBookTags;

    private ReadBookDBTools dbTools;

    @Override
    public int initFragmentLayout() {
        return R.layout.main_fragment_ebook_main;
    }

    @Override
    public void initView() {
        super.initView();
        ll_search = (LinearLayout) findViewById(R.id.ebook_ll_search);
        tabLayout = (TabLayout) findViewById(R.id.ebook_tabs);
        viewPager = (NoScrollViewPager) findViewById(R.id.ebook_packinfo_viewpager);
        viewPager.setNoScroll(true);

    }

    @Override
    public void initData() {
        super.initData();

        dbTools = new ReadBookDBTools(getActivity());

        // One database read of readable book ids, shared by all ten list fragments through their
        // arguments.
        ArrayList<String> canreadbookids = dbTools.getBookCanReadIds();

        netGetBookTags = new NetGetBookTags(baseHandler);
        // Builds one page per title: index 0 becomes the home fragment and 1 to 10 become list
        // fragments, so page positions line up with strs.
        for (int i = 0; i < strs.length; i++) {
            if (i == 0) {
                Fragment_BookHome f = new Fragment_BookHome();
                fragments.add(f);
            } else {
                Fragment_BookList fb = new Fragment_BookList();
                Bundle bundle = new Bundle();
                bundle.putInt("subjectId", i);
                bundle.putStringArrayList("canreadbookids", canreadbookids);
                fb.setArguments(bundle);
                fragments.add(fb);
            }
        }

        adapter = new ResourseCenterFragmentAdapter(getChildFragmentManager(), fragments, strs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // With 11 pages, keeping 10 offscreen on each side means pages are not destroyed once
        // created, so their handlers stay alive for changeTag.
        viewPager.setOffscreenPageLimit(10);

        // The reply arrives as -1 and only fills menus for later use.
        netGetBookTags.getBookTagsFromServer(-1);

    }

    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);
        try {
            switch (msg.what) {
                case -1:

                    modelSubject = (ModelSubject) msg.obj;
                    // Menus are taken from the tags of the first result entry; an empty result
                    // makes get(0) throw, which the catch prints.
                    menus = new String[modelSubject.result.get(0).tags.size()];

                    menus = StringUtils.arrayToStrings(modelSubject.result.get(0).tags);
                    break;
                // Same tag update as -1, but this reply also shows the menu dialog preselected at
                // the last chosen index.
                case -2:
                    modelSubject = (ModelSubject) msg.obj;
                    menus = new String[modelSubject.result.get(0).tags.size()];
                    menus = StringUtils.arrayToStrings(modelSubject.result.get(0).tags);
                    MenuDialog dialog = new MenuDialog(getActivity(), menus, index_menudialog, new MenuDialog.MenuDailogCallBack() {

                        @Override
                        public void getMenuBack(String title, int index) {
                            Helper_Mobclick.recourse_filter(getActivity(), title);

                            // Remembers the chosen position so the next dialog opens with it
                            // selected.
                            index_menudialog = index;

                            changeTag(title);
                        }
                    });
                    dialog.show();
                    break;
                case 121:
                    Toast.makeText(x.app(), "网络异常！", Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initListner() {
        super.initListner();
        ll_search.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ebook_ll_search:
                    Helper_Mobclick.recourse_search(getActivity());
                    Intent intent = new Intent(getActivity(), SearchBookActivitynew.class);
                    // The fragment's own startActivityForResult is used, so request 1's result
                    // comes back to this fragment.
                    startActivityForResult(intent, 1);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts message what=1 carrying the chosen tag to each list fragment's handler, one new Message per
     * list fragment.
     */
    private void changeTag(String tag) {

        // Starts at 1 because position 0 holds the home fragment, which cannot be cast to
        // Fragment_BookList.
        for (int i = 1; i < fragments.size(); i++) {

            Fragment_BookList f = (Fragment_BookList) fragments.get(i);
            Message message = new Message();
            message.what = 1;
            message.obj = tag;
            f.getHandler().sendMessage(message);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Positions match strs because the adapter receives the same titles array, so the
            // logged name is the selected tab's title.
            Helper_Mobclick.recourse_load(getActivity(), strs[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();

        ((Fragment_BookHome) fragments.get(0)).getEbookNum();
    }

}

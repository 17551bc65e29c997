/*
 * Builds the resource center's recommendation page: an advert banner, a bookshelf entry with the
 * count of locally saved books, and one block per content section of the first tab. initData sends
 * three requests, and their replies all return through initHandler: adverts under -8, tabs under
 * 200 and the user's books under -7. The tab reply in turn requests that tab's content, handled
 * under -1. The page body is rebuilt from scratch on each -1 reply. The bookshelf count it shows
 * is whatever modleList holds at that moment, so it depends on the -7 reply having been handled
 * first.
 */
package com.renmelin.kxx.app.main.view.fragment.resoursecenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.Tab;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.TabResult;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMainTabContent;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTab;
import com.renmelin.kxx.app.kxxfind.view.adapter.Action.ActionAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.Action.AdvertAdapt;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.GrideMVideoClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.RecommecdAdapt;
import com.renmelin.kxx.app.kxxfind.view.tool.view.grideview.GrideViewForScrollView;
import com.renmelin.kxx.app.kxxfind.view.tool.view.listview.ListViewForScrollView;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.jumptool.JumpToActivityTool;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContentBean;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.model.net.book.NetGetUserBooks;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.book.MyBookList;
import com.renmelin.kxx.app.main.view.bannerview.CircleFlowIndicator;
import com.renmelin.kxx.app.main.view.bannerview.ImagePagerAdapter;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.x;

/**
 * 资源中心推荐页面
 */
public class Fragment_BookRecommend extends BaseFragment implements View.OnClickListener {

    /**
     * 获取轮播图
     */
    private NetGetAdvert netGetAdvert;
    private AdvertBean advertBean;
    private List<Advert> adverts = new ArrayList<>();
    private LinearLayout ll_banner;
    /**
     * 轮播图
     */
    private ImagePagerAdapter imagePagerAdapter;
    private CircleFlowIndicator mFlowIndicator;
    private ViewFlow mViewFlow;
    private NetGetTab netGetTab;
    /**
     * Tabs from the latest 200 reply; only the first one's id is used.
     */
    private List<TabResult> result = new ArrayList<>(0);
    private int tabid;
    private NetGetMainTabContent netGetMainTabContent;
    private MTabContentBean mtabcontent;//数据源
    /**
     * Section being rendered. adapterView sets it before each helper call, because the helpers
     * build their adapters from this field rather than from their parameter.
     */
    private MTabContent mcrrent_tabContent;//当前数据源
    private LinearLayout ll_content;
    private LinearLayout ll_error;
    private boolean topview = true;
    /**
     * 一些控件
     */
    private ReadBookDBTools dbTools;
    private NetGetUserBooks netGetUserBooks;
    /**
     * Bookcase rows read from the local database in reversed order, with an empty placeholder at
     * index 0; its size minus one is the shelf count.
     */
    private ArrayList<BookCaseItemModle> modleList = new ArrayList<>();
    private TextView booknum;

    private String[] titles = {"全部", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "学法"};
    /**
     * Filter passed as a string to the bookcase query; it is never changed here, so the query
     * always uses "0".
     */
    private int typeid=0;
    @Override
    public int initFragmentLayout() {
        return R.layout.main_fragment_bookrecommend;
    }


    @Override
    public void initView() {
        super.initView();
        ll_banner = (LinearLayout) findViewById(R.id.bookrecommend_ll_banner);
        ll_content = (LinearLayout) findViewById(R.id.bookrecommend_ll_contain);
        ll_error = (LinearLayout) findViewById(R.id.bookrecommend_ll_error);
        ll_error.setVisibility(View.GONE);
        mViewFlow = (ViewFlow) ll_banner.findViewById(R.id.banner_viewflow);
        mFlowIndicator = (CircleFlowIndicator) ll_banner.findViewById(R.id.banner_viewflowindic);
    }

    @Override
    public void initData() {
        super.initData();
        // All setup shares one try block, so if any step throws, the requests after it are not
        // sent.
        try {
            dbTools = new ReadBookDBTools(getContext());
            netGetAdvert = new NetGetAdvert(baseHandler);
            netGetAdvert.getAdvertList(2, -8);

            netGetTab = new NetGetTab(baseHandler);
            netGetTab.getTab(2);
            netGetMainTabContent = new NetGetMainTabContent(baseHandler);
            netGetUserBooks = new NetGetUserBooks(baseHandler, getActivity().getApplicationContext());
            netGetUserBooks.getUserBookList(-7);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);
        try {
            switch (msg.what) {
                case -8:   //广告接口
                    advertBean = (AdvertBean) msg.obj;
                    updataAdverts();
                    break;
                case 200://获取模块
                    Tab tab = (Tab) msg.obj;
                    result.clear();
                    result.addAll(tab.result);
                    // An empty tab list makes get(0) throw, and the surrounding catch prints it,
                    // so no content request goes out; a first tab with id 0 is skipped the same
                    // way.
                    tabid = result.get(0).id;
                    if (tabid != 0) {
                        netGetMainTabContent.getMTabContent(tabid, -1);
                    }
                    break;
                case -1://资源中心根据页签请求数据
                    mtabcontent = (MTabContentBean) msg.obj;
                    adapterView();
                    break;
                case -7://在资源中心根据筛选项查询数据库模块==把查到的书加入列表
                    // The reply's payload is ignored; the list is reread from the local database,
                    // reversed and given a placeholder at index 0. For example, 3 stored books
                    // give a list of 4, shown as 3. This case does not redraw the page, so the new
                    // count appears on the next -1 reply.
                    modleList = dbTools.selectAllBookCaseBook("" + typeid);
                    Collections.reverse(modleList);
                    modleList.add(0, new BookCaseItemModle());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
    }


    /*
    * 更新轮播图
    * */
    private void updataAdverts() {
        adverts = advertBean.result;
        // A null or empty advert list leaves the banner untouched.
        if (adverts != null && adverts.size() != 0) {
            imagePagerAdapter = new ImagePagerAdapter(getActivity(), adverts);
            mViewFlow.setAdapter(imagePagerAdapter);
            // A single advert gets a side buffer of 0; otherwise the buffer equals the advert
            // count, so 4 adverts give 4. The banner then starts its timer from the first item
            // with a time span of 3000.
            if (adverts.size() == 1) {
                mViewFlow.setmSideBuffer(0);
            } else {
                mViewFlow.setmSideBuffer(adverts.size());
            }
            mViewFlow.setFlowIndicator(mFlowIndicator);
            mViewFlow.setTimeSpan(3000);
            mViewFlow.setSelection(0);
            mViewFlow.startAutoFlowTimer();
        }
    }


    private void adapterView(){
        try {
            // Clearing first lets a repeated -1 reply replace the sections rather than duplicate
            // them; the bookshelf entry is then added ahead of every section.
            ll_content.removeAllViews();
            List<MTabContent> tabContents = mtabcontent.result;
            addbookshelf();
            for (int i = 0; i < tabContents.size(); i++) {
                MTabContent tabContent = tabContents.get(i);
                mcrrent_tabContent=tabContent;
                // Sections with no contents get neither header nor body. sectionType 3 adds a book
                // block, 5 an advert list, and any other type only its header.
                if (tabContent.contents != null && tabContent.contents.size() > 0) {
                    adapterHead(tabContent);
                    switch (tabContent.sectionType) {
                        case 3:
                            adapterBook(tabContent);
                            break;
                        case 5:
                            adaptAdvert();
                            break;

                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while building shows a short toast and keeps whatever views were already
            // added.
            Toast.makeText(x.app(), "适配课程出错", Toast.LENGTH_SHORT).show();
        }

    }
    /*
    * 添加书架
    * */
    private void addbookshelf() {
        View v_head = baseLayoutInflater.inflate(R.layout.find_layout_bookshelf, null);
        booknum = (TextView) v_head.findViewById(R.id.main_ebook_num);
        // Shows the list size without the placeholder at index 0.
        booknum.setText(""+(modleList.size()-1));
        v_head.findViewById(R.id.main_ll_bookshelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MyBookList.class);
                startActivity(intent);
            }
        });
        ll_content.addView(v_head);
    }


    /*
    * 适配TITLE
    * */
    private void adapterHead(MTabContent tabContent) {
        // With hideName set, a title layout is still added but its content row is hidden. The more
        // button is shown only for visible titles that have more set.
        if (!tabContent.hideName) {
            View v_head = baseLayoutInflater.inflate(R.layout.find_layout_title, null);
            TextView tv = (TextView) v_head.findViewById(R.id.title_name);
            tv.setText("" + tabContent.section);
            ll_content.addView(v_head);

            if (tabContent.more) {
                setHeadListener(v_head);
            }
        } else {
            View v_head = baseLayoutInflater.inflate(R.layout.find_layout_title, null);
            RelativeLayout tv_content = (RelativeLayout) v_head.findViewById(R.id.title_rl_content);
            tv_content.setVisibility(View.GONE);
            ll_content.addView(v_head);
        }
    }

    /*
    * 设置更多监听
    * */
    private void setHeadListener(View v) {
        // The more button becomes visible, but its click handler does nothing.
        v.findViewById(R.id.title_more).setVisibility(View.VISIBLE);
        v.findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /*
    * 适配课程
    * */
    private void adapterBook(MTabContent tabContent) {
        // styleType picks the layout: 12 is a grid with GrideMVideoClassAdapter, 2 a list with
        // RecommecdAdapt, and 1 a list with ActionAdapter. Any other style adds nothing below the
        // header.
        if (tabContent.styleType == 12) {
            View v_list = baseLayoutInflater.inflate(R.layout.find_layout_grideview1, null);
            GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro1);
            gridView.setAdapter(new GrideMVideoClassAdapter(getActivity(), getActivity().getLayoutInflater(),
                    mcrrent_tabContent, 1));
            ll_content.addView(v_list);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The field initializer copies the current section when the listener is created,
                // so later reassignments of mcrrent_tabContent in the loop don't change which
                // section a click reads.
                private MTabContent gridview_tabcontent = mcrrent_tabContent;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the captured section's contents; the item's code goes to
                    // the details screen as the book id.
                    MTabRecommendContent bean = gridview_tabcontent.contents.get(position);
                    Helper_Mobclick.recourse_open(getActivity());
                    Intent intent = new Intent(getActivity(), BookDetailsNew.class);
                    intent.putExtra("bookid", bean.code);
                    getActivity().startActivity(intent);
                }
            });
        } else if (tabContent.styleType == 2) {
            View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
            ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
            listView.setAdapter(new RecommecdAdapt(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent));
            ll_content.addView(v_list);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Captures the section at creation time, as in the grid case above.
                private MTabContent gridview_tabcontent = mcrrent_tabContent;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MTabRecommendContent bean = gridview_tabcontent.contents.get(position);
                    Helper_Mobclick.recourse_open(getActivity());
                    Intent intent = new Intent(getActivity(), BookDetailsNew.class);
                    intent.putExtra("bookid", bean.code);
                    getActivity().startActivity(intent);
                }
            });
        }else if (tabContent.styleType == 1) {
            View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
            ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
            listView.setAdapter(new ActionAdapter(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent,2));
            ll_content.addView(v_list);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Captures the section at creation time, as in the grid case above.
                private MTabContent gridview_tabcontent = mcrrent_tabContent;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MTabRecommendContent bean = gridview_tabcontent.contents.get(position);
                    Helper_Mobclick.recourse_open(getActivity());
                    Intent intent = new Intent(getActivity(), BookDetailsNew.class);
                    intent.putExtra("bookid", bean.code);
                    getActivity().startActivity(intent);
                }
            });
        }
    }
    /*
    * 适配广告
    * */
    private void adaptAdvert(){
        View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
        ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
        // A zero divider height keeps no gap between advert rows.
        listView.setDividerHeight(0);
        listView.setAdapter(new AdvertAdapt(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent));
        ll_content.addView(v_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Captures the section when the listener is made, so clicks keep reading this advert
            // section.
            private MTabContent gridview_tabcontent = mcrrent_tabContent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MTabRecommendContent bean = gridview_tabcontent.contents.get(position);
                JumpToActivityTool jumpTool=new JumpToActivityTool();
                // Advert clicks go through JumpToActivityTool with the item's link instead of
                // opening book details.
                jumpTool.jump(getActivity(),bean.link,null);
            }
        });
    }
}

/*
 * Builds a recommendation page by starting four network helpers that all report back through the
 * shared baseHandler. initHandler then reacts to each reply by its message code: -8 fills the
 * auto-scrolling banner, -10 stores the class list, and 200 delivers tabs. The first tab id from
 * the 200 reply triggers a further content request, which is answered with -1. The -1 reply
 * rebuilds the content column from scratch: a video-shelf header first, then a title and a list or
 * grid for each non-empty section. Replies can arrive in any order, so the shelf count shows
 * whatever the class list holds at that moment.
 */
package com.renmelin.kxx.app.kxxfind.view.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.MyClassBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.Tab;
import com.renmelin.kxx.app.kxxfind.modle.bean.tab.TabResult;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMainTabContent;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMyClass;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTab;
import com.renmelin.kxx.app.kxxfind.view.activity.MyClassActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.SpecialActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.Action.AdvertAdapt;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.GrideMVideoClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.grideview.GrideViewForScrollView;
import com.renmelin.kxx.app.kxxfind.view.tool.view.listview.ListViewForScrollView;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContentBean;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;
import com.renmelin.kxx.app.main.model.entity.advert.Advert;
import com.renmelin.kxx.app.main.model.entity.advert.AdvertBean;
import com.renmelin.kxx.app.main.model.net.advert.NetGetAdvert;
import com.renmelin.kxx.app.main.view.bannerview.CircleFlowIndicator;
import com.renmelin.kxx.app.main.view.bannerview.ImagePagerAdapter;
import com.renmelin.kxx.app.main.view.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class Fragment_VideoRecommend extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_banner ,ll_content,ll_error;

    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;

    private TextView videonum;
    private NetGetTab netGetTab;
    private NetGetAdvert netGetAdvert;
    private NetGetMyClass netGetMyClass;
    private AdvertBean advertBean;
    /**
     * Replaced wholesale by the advert reply; the banner adapter is built on this list.
     */
    private List<Advert> adverts = new ArrayList<Advert>();
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Id of the first tab from the 200 reply; a value of 0 means no content request is made.
     */
    private int tabid;
    private List<TabResult> result = new ArrayList<>(0);
    private NetGetMainTabContent netGetMainTabContent;
    private MTabContentBean mtabcontent;
    private MyClassBean myClassBean;
    /**
     * Section currently being rendered; adaptAdvert and adapterClass read it instead of taking a
     * parameter, so adapterView must set it before calling them.
     */
    private MTabContent mcrrent_tabContent;
    /**
     * start and courseType are passed unchanged as the first two arguments of the class-list
     * request and are not changed anywhere in this class.
     */
    private int start = 0;
    private int courseType = -1;
    /**
     * Starts empty, so the shelf count reads 0 if the content reply arrives before the -10
     * class-list reply.
     */
    private List<ClassDetail> datas = new ArrayList<ClassDetail>();

    @Override
    public int initFragmentLayout() {
        return R.layout.main_fragment_videorecommend;
    }

    @Override
    public void initView() {
        super.initView();
        ll_banner = (LinearLayout) findViewById(R.id.videorecommend_ll_banner);
        ll_content = (LinearLayout) findViewById(R.id.videorecommend_ll_contain);

        ll_error = (LinearLayout) findViewById(R.id.videorecommend_ll_error);
        ll_error.setVisibility(View.GONE);
        mViewFlow = (ViewFlow) ll_banner.findViewById(R.id.banner_viewflow);
        mFlowIndicator = (CircleFlowIndicator) ll_banner.findViewById(R.id.banner_viewflowindic);

    }

    @Override
    public void initData() {
        super.initData();
        // Each request carries the message code its reply is handled under in initHandler (-8 for
        // adverts, -10 for classes). The tab-content helper is only created here, and it must
        // exist before the 200 reply because that branch calls it.
        try {
             netGetAdvert = new NetGetAdvert(baseHandler);
            netGetAdvert.getAdvertList(3, -8);
             netGetTab = new NetGetTab(baseHandler);
            netGetTab.getTab(3);

             netGetMainTabContent = new NetGetMainTabContent(baseHandler);

             netGetMyClass = new NetGetMyClass(baseHandler);
            netGetMyClass.getMyClass(start, courseType, -10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);
        // Any exception while handling a reply, such as a null payload or an empty tab list, is
        // printed and dropped, so that part of the page stays unfilled.
        try{
            switch (msg.what) {
                case -8:
                    advertBean = (AdvertBean) msg.obj;
                    updataAdverts();
                    break;
                case -10:
                    myClassBean = (MyClassBean) msg.obj;
                    datas = myClassBean.result.result;
                    int i = datas.size();
                    System.out.println(i);
                    break;
                case 200:
                    Tab tab = (Tab) msg.obj;
                    result.clear();
                    result.addAll(tab.result);
                    // Only the first tab is used; with an empty list get(0) throws, and the catch
                    // below leaves the page without content.
                    tabid = result.get(0).id;
                    if (tabid != 0) {
                        netGetMainTabContent.getMTabContent(tabid,-1);
                    }

                    break;

                case -1:
                    MTabContentBean result1 = (MTabContentBean) msg.obj;
                    mtabcontent = result1;
                    adapterView();
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the banner from the advert reply; with a null or empty list it returns early and the
     * banner keeps whatever adapter it already had.
     */
    private void updataAdverts() {
        adverts = advertBean.result;
        if (adverts == null || adverts.size() == 0) {
            return;
        }
        imagePagerAdapter = new ImagePagerAdapter(getActivity(), adverts);
        mViewFlow.setAdapter(imagePagerAdapter);
        // A single advert gets a side buffer of 0; otherwise the buffer equals the advert count,
        // so 4 adverts give 4.
        if (adverts.size() == 1) {
            mViewFlow.setmSideBuffer(0);
        } else {
            mViewFlow.setmSideBuffer(adverts.size());
        }
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(3000);
        mViewFlow.setSelection(0);
        // The timer starts last, after the adapter, indicator, span and selection are all set.
        mViewFlow.startAutoFlowTimer();
    }

    private void adapterView() {
        try {
            // Removing all views first makes each -1 reply replace the column rather than append
            // to it.
            ll_content.removeAllViews();
            List<MTabContent> tabContents = mtabcontent.result;

            addvideoshelf();

            for (int i = 0; i < tabContents.size(); i++) {
                MTabContent tabContent = tabContents.get(i);
                mcrrent_tabContent = tabContent;
                // Sections with null or empty contents get neither a header nor a body; a section
                // whose sectionType is neither 0 nor 1 gets a header only.
                if (tabContent.contents != null && tabContent.contents.size() > 0) {
                    adapterHead(tabContent);
                    switch (tabContent.sectionType) {
                        case 0:
                            adaptAdvert();
                            break;
                        case 1:
                            adapterClass();
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "适配课程出错", Toast.LENGTH_SHORT).show();
        }
    }
    private void adapterHead(MTabContent tabContent) {
        // With hideName set, no title view is added, but the caller still renders the section
        // body.
        if (tabContent.hideName) {
            return;
        }
        View v_head = baseLayoutInflater.inflate(R.layout.find_layout_title, null);
        ((TextView) v_head.findViewById(R.id.title_name)).setText("" + tabContent.section);
        ll_content.addView(v_head);


        if (tabContent.more) {
        }
    }

    private void addvideoshelf(){
        View v_head = baseLayoutInflater.inflate(R.layout.find_layout_videoshelf, null);
        videonum = (TextView) v_head.findViewById(R.id.main_video_num);
        // The count comes from datas at render time and is not updated when a later -10 reply
        // replaces the list.
        videonum.setText(""+datas.size());
        v_head.findViewById(R.id.main_ll_videoshelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper_Mobclick.index_course(getActivity());
                Intent intent = new Intent(getActivity(), MyClassActivity.class);
                // Launched through the host activity with request code 1, so the result goes to
                // that activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent,1);
            }
        });
        ll_content.addView(v_head);
    }

    private void adapterClass() {
        View v_list = baseLayoutInflater.inflate(R.layout.find_layout_grideview, null);
        GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro);
        gridView.setAdapter(new GrideMVideoClassAdapter(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent,2));
        ll_content.addView(v_list);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private MTabContent gridview_tabcontent;

            {
                // Copies the current section when the listener is created, so clicks keep pointing
                // at this section after the loop moves mcrrent_tabContent on.
                gridview_tabcontent = mcrrent_tabContent;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as a direct index into contents, so the adapter has to show
                // items in the same order.
                MTabRecommendContent recommend = gridview_tabcontent.contents.get(position);
                // Type 1 opens the course pack screen with a type extra of 1, type 0 opens the
                // special screen, and any other type does nothing.
                if (recommend.type == 1) {
                    Helper_Mobclick.pcourse_open_course(getActivity(), "同步课程");
                    Intent intent = new Intent(getActivity(), PackInfoActivity.class);
                    intent.putExtra("code", recommend.code);
                    intent.putExtra("type", 1);
                    getActivity().startActivity(intent);
                } else if (recommend.type == 0) {
                    Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
                    Intent intent2 = new Intent(getActivity(), SpecialActivity.class);
                    intent2.putExtra("code", recommend.code);
                    getActivity().startActivity(intent2);
                }
            }
        });


    }

    private void adaptAdvert() {
        View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
        ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
        // A zero divider height removes the separators between advert rows.
        listView.setDividerHeight(0);
        listView.setAdapter(new AdvertAdapt(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent));
        ll_content.addView(v_list);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private MTabContent gridview_tabcontent;

            {
                // Captured at creation for the same reason as in adapterClass: later sections must
                // not change what this list's clicks open.
                gridview_tabcontent = mcrrent_tabContent;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the special screen with its code, whatever the item's type.
                MTabRecommendContent recommend = gridview_tabcontent.contents.get(position);

                Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
                Intent intent2 = new Intent(getActivity(), SpecialActivity.class);
                intent2.putExtra("code", recommend.code);
                getActivity().startActivity(intent2);
            }
        });
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }


}

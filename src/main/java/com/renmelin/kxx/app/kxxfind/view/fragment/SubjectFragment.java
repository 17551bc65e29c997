/*
 * Renders one subject tab: initData reads the tab id from the arguments and requests its sections,
 * and initHandler turns the 200 reply into a stack of titled lists and grids inside ll_content.
 * Section types 0, 1 and 2 become a special list, a class grid and a free-class grid, each with
 * click handlers that open course, special or teacher screens. A section header can carry a more
 * link whose comma-separated parameters either send a tab switch to the handler set through
 * setMainachandler or open a more-listing screen. onRefresh and clickerror both re-request the
 * same tab, and every reply ends with onRefreshOk.
 */
package com.renmelin.kxx.app.kxxfind.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.SwipeFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabContent;
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabContentBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent.TabVideoContent;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetTabContent;
import com.renmelin.kxx.app.kxxfind.view.activity.MoreClassActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.MoreSpecialActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.SpecialActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.TeacherActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.GrideViewClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.special.SpecialAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.grideview.GrideViewForScrollView;
import com.renmelin.kxx.app.kxxfind.view.tool.view.listview.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class SubjectFragment extends SwipeFragment {
	
	private TabContentBean tabcontent;
	private int tabid ; 
	
	
	private NetGetTabContent netGetTab;
	
	/**
	 * Section being rendered; the builder methods and the listeners they create read it, so
	 * adapterView sets it before each call.
	 */
	private TabContent crrent_tabContent;
	/**
	 * Supplied through setMainachandler; it must be set before a more link with a tab parameter is
	 * clicked, or that click throws.
	 */
	private Handler mainachandler;
	
	/**
	 * True until the first header is built; that header then hides its title_v_mathtop view.
	 */
	private boolean topview = true;
    private String subname;

    @Override
	public void initData() {

        // The arguments must hold an Integer under tabid; a missing key unboxes null and throws.
        tabid = (Integer) getArguments().get("tabid");
        subname = (String) getArguments().get("subname");

		netGetTab = new NetGetTabContent(baseHandler);
		// The first load goes through getTabContent, while refresh and retry below call
		// getTabContentFromServer instead.
		netGetTab.getTabContent(tabid);
	}

    @Override
    public void initListner() {
        super.initListner();
    }

    @Override
	public void initHandler(Message msg) {
		// Code 200 carries the section list, 121 shows the no-network error view with its message,
		// and 119 shows the reply object as toast text.
		switch (msg.what) {
		case 200:
			TabContentBean result = (TabContentBean) msg.obj;
			tabcontent = result;
			adapterView();

			break;
		case 121:
			showError(R.drawable.libv3_wuwangluo_, "网络不给力!");
			break;
		case 119:
			Toast.makeText(x.app(), "" + msg.obj, Toast.LENGTH_SHORT).show();

			break;

		default:
			break;
		}
		// Called for every code, including error codes and ones the switch ignores.
		onRefreshOk();
	}

	public void setMainachandler(Handler mainachandler) {
		this.mainachandler = mainachandler;
	}

    private void adapterView() {
        try {
            ll_content.removeAllViews();

            List<TabContent> tabContents = tabcontent.result;
            // Resetting topview on each rebuild means only the first rendered header hides its top
            // view.
            topview = true;
            for (int i = 0; i < tabContents.size(); i++) {
                TabContent tabContent = tabContents.get(i);
                crrent_tabContent = tabContent;
                // Null or empty sections are skipped entirely; an unknown sectionType still gets
                // its header.
                if (tabContent.contents != null && tabContent.contents.size() > 0) {
                    adapterHead(tabContent);

                    switch (tabContent.sectionType) {
                        case 0:
                            adapterSpecial();
                            break;
                        case 1:
                            adapterClass();
                            break;
                        case 2:
                            adapterFree();
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "适配课程出错", Toast.LENGTH_SHORT).show();
        }
    }

    private void adapterHead(TabContent tabContent) {
        View v_head = baseLayoutInflater.inflate(R.layout.find_layout_title, null);
        ((TextView) v_head.findViewById(R.id.title_name)).setText("" + tabContent.section);
        ll_content.addView(v_head);

        // Which header counts as first depends on skipped sections, because empty ones never reach
        // this method.
        if (topview) {
            topview = false;
            v_head.findViewById(R.id.title_v_mathtop).setVisibility(View.GONE);
        }

        if (tabContent.more) {
            setHeadListener(v_head);
        }
    }

    private void setHeadListener(View v_head) {
        v_head.findViewById(R.id.title_more).setVisibility(View.VISIBLE);
        v_head.findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {

            TabContent tabContent;

            {
                // Captured at creation so the click uses this header's section, not whichever
                // section was rendered last.
                tabContent = crrent_tabContent;
            }


            @Override
            public void onClick(View v) {
                // moreParams is a comma-separated list of key:value pairs; for example,
                // discipline:3,type:1 yields {discipline=3, type=1}. A pair without a colon throws
                // on content[1], and a repeated key keeps its last value.
                String[] params = tabContent.moreParams.split(",");
                Intent intent = null;
                HashMap<String, String> map = new HashMap<String, String>();

                for (String s : params) {
                    String[] content = s.split(":");
                    map.put(content[0], content[1]);
                }
                // A tab key takes precedence over everything else: tab:2 sends a message with what
                // 1 and obj "2" to mainachandler and opens no screen.
                if (map.containsKey("tab")) {

                    Message msg = mainachandler.obtainMessage();
                    msg.obj = map.get("tab");
                    msg.what = 1;
                    mainachandler.sendMessage(msg);
                } else {

                    // Without a tab key, sectionType 0 opens the more-special list and types 1 and
                    // 2 open the more-class list; any other type leaves intent null, so nothing
                    // starts.
                    switch (tabContent.sectionType) {
                        case 0:
                            intent = new Intent(getActivity(), MoreSpecialActivity.class);
                            break;
                        case 1:
                            intent = new Intent(getActivity(), MoreClassActivity.class);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), MoreClassActivity.class);
                            break;
                    }

                    if (intent != null) {
                        // Each extra is the key's value parsed as an Integer, or null when the key
                        // is absent; a non-numeric value makes Integer.valueOf throw.
                        intent.putExtra("discipline", map.get("discipline") == null ? null : Integer.valueOf(map.get("discipline")));
                        intent.putExtra("type", map.get("type") == null ? null : Integer.valueOf(map.get("type")));
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

    }

    private void adapterSpecial() {
        View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
        ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
        listView.setAdapter(new SpecialAdapter(getActivity(), getActivity().getLayoutInflater(), crrent_tabContent));
        ll_content.addView(v_list);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private TabContent tabContent;
            {
                tabContent = crrent_tabContent;
            }
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			TabVideoContent video = tabContent.contents.get(position);
    			// Target type 2 sends type 1 to the course pack screen and type 0 to the teacher
    			// screen; every other target sends type 0 to the special screen. In both branches
    			// type 1 opens the pack screen without a type extra.
    			switch (video.contentTargerType) {
    			case 2:
    				if(video.type == 1){
    					Helper_Mobclick.pcourse_open_course(getActivity(), "名师课程");
    					 Intent intent = new Intent(getActivity(),PackInfoActivity.class);
    					 intent.putExtra("code",video.code);
    					 getActivity().startActivity(intent);
    				}else if(video.type == 0){
    					Helper_Mobclick.pcourse_open_theme(getActivity(), "名师专讲");
  	                      Intent intent = new Intent(getActivity(),TeacherActivity.class);
  	                      intent.putExtra("code",video.code);
  	                      getActivity().startActivity(intent);
    				}
    				break;

				default:
    				// Unlike the target-type 2 branch, this path makes no Helper_Mobclick call for
    				// type 1.
    				if(video.type == 1){
    					 Intent intent = new Intent(getActivity(),PackInfoActivity.class);
    					 intent.putExtra("code",video.code);
    					 getActivity().startActivity(intent);

    				}else if(video.type == 0){
    					Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
  	                    Intent intent = new Intent(getActivity(),SpecialActivity.class);
  	                    intent.putExtra("code",video.code);
  	                    getActivity().startActivity(intent);
    				}
    				break;
    			}
            }
        });
    }

    private void adapterClass() {
        View v_list = baseLayoutInflater.inflate(R.layout.find_layout_grideview, null);
        GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro);

        gridView.setAdapter(new GrideViewClassAdapter(getActivity(), getActivity().getLayoutInflater(), crrent_tabContent));
        ll_content.addView(v_list);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private TabContent gridview_tabcontent;

            {
                gridview_tabcontent = crrent_tabContent;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			TabVideoContent video = gridview_tabcontent.contents.get(position);
    			// In the class grid, type 1 opens the pack screen with a type extra of 1, type 0
    			// opens the special screen, and other types do nothing.
    			if(video.type == 1){
    				Helper_Mobclick.pcourse_open_course(getActivity(), "同步课程");
   				     Intent intent = new Intent(getActivity(),PackInfoActivity.class);
				     intent.putExtra("code",video.code);
  				     intent.putExtra("type",1);
				     getActivity().startActivity(intent);
    			}else if(video.type == 0){
    				Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
                    Intent intent2 = new Intent(getActivity(),SpecialActivity.class);
                    intent2.putExtra("code",video.code);
                    getActivity().startActivity(intent2);
    			}
            }
        });
    }


    private void adapterFree() {
        View v_list = baseLayoutInflater.inflate(R.layout.find_layout_grideview, null);
        GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro);

        gridView.setAdapter(new GrideViewClassAdapter(getActivity(), getActivity().getLayoutInflater(), crrent_tabContent));
        ll_content.addView(v_list);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private TabContent gridview_tabcontent;

            {
                gridview_tabcontent = crrent_tabContent;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			TabVideoContent video = gridview_tabcontent.contents.get(position);
    			// The free grid treats types 1 and 2 alike, opening the pack screen with a type
    			// extra of 2 and the moreteacherclass flag set.
    			if(video.type == 1 || video.type ==2){
    				Helper_Mobclick.pcourse_open_course(getActivity(), "名师课程");
   				     Intent intent = new Intent(getActivity(),PackInfoActivity.class);
				     intent.putExtra("code",video.code);
  				     intent.putExtra("type",2);
  				     intent.putExtra("moreteacherclass", true);
				     getActivity().startActivity(intent);
    			}else if(video.type == 0){
    				Helper_Mobclick.pcourse_open_theme(getActivity(), "普通专题");
                    Intent intent2 = new Intent(getActivity(),SpecialActivity.class);
                    intent2.putExtra("code",video.code);
                    getActivity().startActivity(intent2);
    			}
            }
        });
    }

    @Override
    public void clickerror() {
		super.clickerror();
		// Retry re-requests the same tab, and the reply comes back through initHandler just like
		// the first load.
		netGetTab.getTabContentFromServer(tabid);
		
	}
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Uses the same request as retry; initHandler ends the refresh by calling onRefreshOk
        // whatever reply code arrives.
        netGetTab.getTabContentFromServer(tabid);
    }
    
}

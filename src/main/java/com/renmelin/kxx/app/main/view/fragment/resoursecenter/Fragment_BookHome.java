/*
 * Builds a book-store home page inside ll_content: a banner at the top, a bookshelf row with the
 * count of locally stored books, then one section per content entry of the first channel. initData
 * fires three requests whose replies reach initHandler by code. -8 rebuilds the banner. -7 reloads
 * the shelf from the local database. 200 delivers the channel list and triggers a content request
 * answered as -1, and adapterView then rebuilds the whole page. Swipe refresh, error retry and a
 * broadcast with a fixed action all request again. The receiver registered in initOrthers is
 * unregistered in onDestroy.
 */
package com.renmelin.kxx.app.main.view.fragment.resoursecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.SwipeFragment;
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
 * 电子书城
 */
public class Fragment_BookHome extends SwipeFragment {
	private List<Advert> adverts = new ArrayList<Advert>(); // Banner广告
	private AdvertBean advertBean; // Banner广告
	/**
	 * Both ViewFlows come from the banner layout, but addAdverts hides this one and feeds only
	 * mViewFlow1.
	 */
	private ViewFlow mViewFlow;
	private ViewFlow mViewFlow1;
	private CircleFlowIndicator mFlowIndicator;
	private View v_banner; // 当前的Banner布局

	private NetGetAdvert netGetAdvert;// 获取广告
	private NetGetUserBooks netGetUserBooks;// 获取用户书籍

	private TextView booknum;
	private ImagePagerAdapter imagePagerAdapter;
	private NetGetTab netGetTab;    // 获取频道
	private NetGetMainTabContent netGetMainTabContent; // 获取频道下的内容

	private MTabContentBean mtabcontent;  //获取频道下的内容
	private MTabContent mcrrent_tabContent; //当前频道下的内容
	/**
	 * Channels from the latest 200 reply; only the first entry is used, to pick tabid.
	 */
	private List<TabResult> result = new ArrayList<TabResult>(0);
	/**
	 * Id of the first channel, kept so onRefresh can request its content again; it stays 0 until a
	 * 200 reply arrives.
	 */
	private int tabid;
	private boolean topview = true;

	/**
	 * Shelf books read from the database and reversed, with an empty placeholder at index 0, so
	 * the displayed count is size minus one.
	 */
	private ArrayList<BookCaseItemModle> modleList = new ArrayList<BookCaseItemModle>();
	private ReadBookDBTools dbTools;
	private String [] titles = {"全部", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "学法"};
	/**
	 * Sent to selectAllBookCaseBook as the string "0".
	 */
	private int typeid = 0;

	@Override
	public void initData() {
		try {
			dbTools = new ReadBookDBTools(getContext());
			netGetAdvert =new NetGetAdvert(baseHandler);
			netGetTab = new NetGetTab(baseHandler);
			netGetMainTabContent = new NetGetMainTabContent(baseHandler);
			netGetUserBooks = new NetGetUserBooks(baseHandler,getActivity().getApplicationContext());

			// This first load calls getAdvertList, while getData, onRefresh and clickerror call
			// getAdvertListFromServer with the same arguments.
			netGetAdvert.getAdvertList(2, -8);//首页广告获取
			netGetUserBooks.getUserBookList(-7);//获取用户书籍
			netGetTab.getTab(2); // 获取频道
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same three requests as initData but with the FromServer advert call; used by
	 * BookHomeReceiver.
	 */
	private void getData() {
		netGetAdvert.getAdvertListFromServer(2, -8);//首页广告获取
		netGetUserBooks.getUserBookList(-7);//获取用户书籍
		netGetTab.getTab(2); // 获取频道

	}
	@Override
	public void initListner() {
		super.initListner();

	}
	@Override
	public void initOrthers() {
		initReceiver();
	}

	private BookHomeReceiver bookHomeReceiver;
	private void initReceiver() {
		// Guards against registering a second receiver when initOrthers runs again.
		if(bookHomeReceiver == null){
			if(getActivity()!=null){
				bookHomeReceiver = new BookHomeReceiver();
				IntentFilter myIntentFilter = new IntentFilter();
				// Only broadcasts with exactly this action string cause a reload.
				myIntentFilter.addAction("com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookHome.BookHomeReceiver");
				getActivity().registerReceiver(bookHomeReceiver, myIntentFilter);

			}
		}
	}
	/**
	 * Non-static inner class, so onReceive can call the fragment's getData directly.
	 */
	public class BookHomeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
			System.out.println("BookHomeReceiver");
		}
	}

	@Override
	public void initHandler(Message msg) {
		super.initHandler(msg);
		try {
			switch (msg.what) {
				case -8:
					advertBean = (AdvertBean) msg.obj;
					addAdverts();
					break;
				case -7:
					// The -7 reply only signals a reload; the data comes from the local database,
					// not from msg.obj, and booknum is updated only when addbookshelf or
					// getEbookNum runs later.
					modleList = dbTools.selectAllBookCaseBook(typeid+"");
					Collections.reverse(modleList);
					// Placeholder first item; for example, 3 books in the database give a list of
					// 4 and a shown count of 3.
					modleList.add(0, new BookCaseItemModle());
					break;
				case -1:
					mtabcontent = (MTabContentBean) msg.obj;
					adapterView();
					break;
				case 121:
					showError(R.drawable.libv3_wuwangluo_,"网络不给力!");
					break;
				case 200:
					Tab tab = (Tab) msg.obj;
					result.clear();
					result.addAll(tab.result);
					// Only the first channel is used; an empty tab.result throws here, and the
					// exception is caught below, skipping onRefreshOk.
					tabid = result.get(0).id;
					// A channel id of 0 skips the content request, so the page is not rebuilt.
					if (tabid != 0) {
						netGetMainTabContent.getMTabContent(tabid, -1);
					}
					break;
				case 119:
					Toast.makeText(x.app(),msg.obj+"",Toast.LENGTH_SHORT).show();
					break;
			}
			// Runs after every message, handled code or not, unless a case above threw.
			onRefreshOk();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加广告
	 */
	private void addAdverts() {
		// Replaces only the previous banner and keeps the banner at the top, whatever order the
		// replies arrive in.
		if (v_banner != null) {
			ll_content.removeView(v_banner);
		}
		View v_adverts = baseLayoutInflater.inflate(R.layout.main_layout_banner, null);
		mViewFlow = ((ViewFlow) v_adverts.findViewById(R.id.banner_viewflow));
		mViewFlow1 = ((ViewFlow) v_adverts.findViewById(R.id.banner_viewflow1));
		mViewFlow.setVisibility(View.GONE);
		mViewFlow1.setVisibility(View.VISIBLE);

		mFlowIndicator = ((CircleFlowIndicator) v_adverts.findViewById(R.id.banner_viewflowindic));
		// Reads advertBean.result straight into the field; with no adverts, the banner layout is
		// still added but without an adapter or timer.
		adverts = advertBean.result;
		if(adverts != null && adverts.size()!=0){
			imagePagerAdapter = new ImagePagerAdapter(getActivity(),adverts);
			mViewFlow1.setAdapter(imagePagerAdapter);
			// Side buffer is 0 for a single advert, otherwise the advert count; for example, 3
			// adverts give 3.
			if(adverts.size()==1){
				mViewFlow1.setmSideBuffer(0);
			}else{
				mViewFlow1.setmSideBuffer(adverts.size());
			}
			mViewFlow1.setFlowIndicator(mFlowIndicator);
			mViewFlow1.setTimeSpan(30000L);
			mViewFlow1.setSelection(0);
			mViewFlow1.startAutoFlowTimer();
		}
		// Index 0 keeps the banner above any sections already present, whichever reply arrives
		// first.
		ll_content.addView(v_adverts, 0);
		v_banner = v_adverts;
	}


	/**
	 * 获取频道，适配频道里面的具体分类
	 */
	private void adapterView() {
		// Clears ll_content, keeps the current banner, then appends the sections.
		try{
			ll_content.removeAllViews();
			if (v_banner != null) {
				ll_content.addView(v_banner);
			}
			// Each section is read from the -1 reply stored in mtabcontent.
			List<MTabContent> tabContents = mtabcontent.result;
			// 添加 书架
			addbookshelf();
			// Sections with null or empty contents get no header and no body.
			for(int i = 0;i <tabContents.size(); i++){
				MTabContent a = tabContents.get(i);
				// Set before the helpers run because adapterBook and adaptAdvert read this field,
				// not the argument; each click listener copies it at creation so it keeps its own
				// section.
				mcrrent_tabContent = a;
				if(a.contents != null && a.contents.size()>0)
					adapterHead(a);
				else{
					continue;
				}
				// Type 3 is books and type 5 is adverts; any other type gets only its header.
				switch (a.sectionType) {
					case 3:
						adapterBook(a); // 适配书籍
						break;
					case 5:
						adaptAdvert(); // 适配广告
						break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(x.app(),"适配课程出错",Toast.LENGTH_SHORT).show();
		}
	}
	private void addbookshelf() {
		View v_head = baseLayoutInflater.inflate(R.layout.find_layout_bookshelf, null);
		booknum = (TextView) v_head.findViewById(R.id.main_ebook_num);
		// Minus one leaves out the placeholder inserted at index 0 by the -7 case.
		booknum.setText((modleList.size()-1) + "");
		v_head.findViewById(R.id.main_ll_bookshelf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MyBookList.class);
				// Started on the activity, so the result goes back to the activity rather than to
				// this fragment.
				getActivity().startActivityForResult(intent,1);
			}
		});
		ll_content.addView(v_head);
	}
	/**
	 * @category 处理每个分类的头部标题
	 */
	private void adapterHead(MTabContent t){
		if(!t.hideName){
			View v_head = baseLayoutInflater.inflate(R.layout.find_layout_title, null);
			((TextView) v_head.findViewById(R.id.title_name)).setText(t.section + "");
			ll_content.addView(v_head);
			if (t.more) {
				setHeadListener(v_head);
			}
		}else{
			// When hideName is set, the title view is still added, with its title_rl_content
			// hidden.
			View v_head = baseLayoutInflater.inflate(R.layout.find_layout_title, null);
			RelativeLayout rl_layout  = (RelativeLayout) v_head.findViewById(R.id.title_rl_content);
			rl_layout.setVisibility(View.GONE);
			ll_content.addView(v_head);
		}

	}

	/**
	 * @category 设置头部监听
	 */
	private void setHeadListener(View v){
		v.findViewById(R.id.title_more).setVisibility(View.VISIBLE);
		v.findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * @category 适配书籍
	 */
	private void adapterBook(MTabContent t) {
		// Style 12 uses a grid with GrideMVideoClassAdapter, style 2 a list with RecommecdAdapt,
		// and style 1 a list with ActionAdapter; any other style adds nothing. Every item opens
		// BookDetailsNew with its code as "bookid".
		if (t.styleType == 12) {
			View v_list = baseLayoutInflater.inflate(R.layout.find_layout_grideview1, null);
			GridView gridView = (GrideViewForScrollView) v_list.findViewById(R.id.layout_grideviewforscro1);
			gridView.setAdapter(new GrideMVideoClassAdapter(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent, 1));
			ll_content.addView(v_list);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				private MTabContent gridview_tabcontent = mcrrent_tabContent;
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					MTabRecommendContent g = gridview_tabcontent.contents.get(position);
					Helper_Mobclick.recourse_open(getActivity());
					Intent intent = new Intent(getActivity(),BookDetailsNew.class);
					intent.putExtra("bookid",g.code);
					getActivity().startActivity(intent);
				}
			});
		} else if (t.styleType == 2) {
			View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
			ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
			listView.setAdapter(new RecommecdAdapt(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent));
			ll_content.addView(v_list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				private MTabContent gridview_tabcontent = mcrrent_tabContent;

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MTabRecommendContent g = gridview_tabcontent.contents.get(position);
					Helper_Mobclick.recourse_open(getActivity());
					Intent intent = new Intent(getActivity(), BookDetailsNew.class);
					intent.putExtra("bookid", g.code);
					getActivity().startActivity(intent);
				}
			});
		} else if (t.styleType == 1) {
			View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview, null);
			ListView listView = (ListViewForScrollView) v_list.findViewById(R.id.layout_listviewforscro);
			listView.setAdapter(new ActionAdapter(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent, 2));
			ll_content.addView(v_list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				private MTabContent gridview_tabcontent = mcrrent_tabContent;

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MTabRecommendContent g = gridview_tabcontent.contents.get(position);
					Helper_Mobclick.recourse_open(getActivity());
					Intent intent = new Intent(getActivity(), BookDetailsNew.class);
					intent.putExtra("bookid", g.code);
					getActivity().startActivity(intent);
				}
			});
		}
	}
	/**
	 * @category 适配广告
	 */
	private void adaptAdvert() {
		View v_list = baseLayoutInflater.inflate(R.layout.find_layout_listview,null);
		ListView listView = (ListViewForScrollView)v_list.findViewById(R.id.layout_listviewforscro);
		listView.setDividerHeight(0);
		listView.setAdapter(new AdvertAdapt(getActivity(), getActivity().getLayoutInflater(), mcrrent_tabContent));
		ll_content.addView(v_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private MTabContent gridview_tabcontent = mcrrent_tabContent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Advert items open whatever their link points to through JumpToActivityTool
				// instead of a book detail screen.
				MTabRecommendContent g = gridview_tabcontent.contents.get(position);
				JumpToActivityTool jumpToActivityTool = new JumpToActivityTool();
				jumpToActivityTool.jump(getActivity(),g.link,null);
			}
		});
	}



	/**
	 * 点击错误页面的监听，重新获取数据
	 */
	@Override
	public void clickerror() {
		super.clickerror();
		// Retry starts from the channel list, so the content is fetched again through the 200
		// case.
		netGetTab.getTab(2); // 获取频道
		netGetAdvert.getAdvertListFromServer(2, -8);//首页广告获取
		netGetUserBooks.getUserBookList(-7);//获取用户书籍
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Reuses the saved tabid without asking for the channel list again.
		netGetMainTabContent.getMTabContentFromServer(tabid, -1);
		netGetAdvert.getAdvertListFromServer(2, -8);//首页广告获取
		netGetUserBooks.getUserBookList(-7);//获取用户书籍
	}

	/**
	 * @category 读取本地的书的数量
	 * */
	public void getEbookNum() {
		// The helper is null until initData has run, so calls made earlier do nothing.
		if(netGetUserBooks !=null){
			netGetUserBooks.getUserBookList(-7);//获取用户书籍
			if(booknum != null){
				// Shows the count from modleList as last loaded by a -7 reply, not from the
				// request just made.
				booknum.setText((modleList.size() - 1) + "");
			}
		}

	}
	@Override
	public void onDestroy() {
		try{
			// unregisterReceiver throws if the receiver was never registered or is null; the
			// exception is printed so super.onDestroy still runs.
			getActivity().unregisterReceiver(bookHomeReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}

		super.onDestroy();
	}
}

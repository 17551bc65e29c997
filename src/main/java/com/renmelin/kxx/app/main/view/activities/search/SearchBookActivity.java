/*
 * Searches books by keyword: a query typed, picked from saved history or picked from the hot-term
 * grid is sent through NetSearch with the current tab (0 book, 1 title, 2 knowledge), a paging
 * offset startId and the trimmed text. Replies come back to mainHandler, and updata turns them
 * into row maps in allSelectReturnMessage, the list that SeachListViewAdapter shows. firstLayout
 * (history and hot terms) and search_layout (results) are toggled so that one of them is visible.
 * Scrolling to the end with at least a full page listed sets startId to the row count and asks for
 * the next page, while switching tab resets startId to 0 so the reply replaces the list. Hot terms
 * are fetched again on each onResume through NetGetHot.
 */
package com.renmelin.kxx.app.main.view.activities.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.model.hot.Hot;
import com.valletro.common.model.hot.HotBean;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.adapter.text.SingleTextAdapter;
import com.valletro.common.util.ActivityCollector;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.net.NetGetHot;
import com.valletro.common.util.sharepre.SharPreSearchHistory_book;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.search.SeachListViewAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.entity.search.SearchModle;
import com.renmelin.kxx.app.main.model.entity.search.SearchResult;
import com.renmelin.kxx.app.main.model.net.search.NetSearch;
import com.renmelin.kxx.app.main.view.activities.book.BookDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索界面
 * 搜索书籍
 *
 */
@ContentView(R.layout.main_layout_search)
public class SearchBookActivity extends BaseActivity implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	@ViewInject(R.id.search_edit)
	private EditText seach_input;
	private NetSearch netSearch;
	private SearchModle searchModle;
	private HotBean hotBean;
	private Handler mainHandler;
	private List<String> datas_history=new ArrayList<String>();
    private ImageView clear_tv;
    private TextView type_book_tv,type_knowledge_tv,type_title_tv;
	private ReadBookDBTools dbTools;
    private LinearLayout firstLayout;
	private ListView content_list,history_listview;
	private SeachListViewAdapter adapter;
	/**
	 * Row maps shared by the adapter, the scroll listener and the handler, keyed "type",
	 * "bookname", "articleid", "articleTitle", "bookid", "status", "bookPic" and "bookDesc".
	 */
	private ArrayList<Map<String,Object>> allSelectReturnMessage;
	private  LinearLayout search_layout;
	private  GridView hot_gw;
	/**
	 * Tab sent with every search and stored as each row's "type": 0 book, 1 title, 2 knowledge, as
	 * set in switchTab.
	 */
	private int mCurTab = 0;
	private  InputMethodManager imm;
	private SingleTextAdapter hotAdapter,historyAdapter; // 热搜
	private String input_mess;
	private SharPreSearchHistory_book sharPreSearchHistoryBook;
	private NetGetHot netGetHot;
	private WebView mWebView;
	private LinearLayout hot_layout;

	/**
	 * A reply with fewer rows than this posts the "no more" message, and scroll paging only fires
	 * once at least this many rows are listed.
	 */
	private int pageSize = 8; //每个分页返回的数据条数

	/**
	 * Offset sent with each search; at 0, updata replaces the list instead of appending to it.
	 */
	private int startId = 0;

	private View FooterView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Injection applies the @ContentView layout, so it must come before findControls looks the
        // views up.
        x.view().inject(this);
		ActivityCollector.getInstance().addActivity(this);
		findControls();
		initListener();
		// mainHandler must exist before initData, which passes it to NetSearch and NetGetHot; the
		// listeners set earlier only touch those objects when they fire.
		initMainHandler();
		initData();
	}
	private void findControls() {
		layoutInflater = LayoutInflater.from(this);
        clear_tv= (ImageView) findViewById(R.id.clear_tv);
        type_book_tv=(TextView)findViewById(R.id.type_book_tv);
        type_knowledge_tv=(TextView)findViewById(R.id.type_knowledge_tv);
        type_title_tv=(TextView)findViewById(R.id.type_title_tv);
        FooterView = layoutInflater.inflate(R.layout.main_w_list_footer, null);
        firstLayout= (LinearLayout) findViewById(R.id.first_layout);
		content_list=(ListView)findViewById(R.id.seach_list);
		search_layout=(LinearLayout)findViewById(R.id.search_layout);
		hot_gw=(GridView)findViewById(R.id.search_hot_gw);
		history_listview=(ListView)findViewById(R.id.search_history_listview);
		mWebView=(WebView)findViewById(R.id.web_container);
		hot_layout=(LinearLayout)findViewById(R.id.hot_layout);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initListener() {
        // initSearchHead takes two listeners and returns the input box. The first listener returns
        // to the start screen: it clears the text, reloads history and shows firstLayout. The
        // second runs a search.
        seach_input=initSearchHead(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideError();
                seach_input.setText("");
                adapterHistory();
				search_layout.setVisibility(View.GONE);
                firstLayout.setVisibility(View.VISIBLE);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                input_mess = seach_input.getText().toString();
                // The query is stored in history before the list is emptied and the request is
                // sent.
                sharPreSearchHistoryBook.saveSearchHistory(input_mess);
				allSelectReturnMessage.clear();
				adapter.updataData(allSelectReturnMessage);
				adapter.notifyDataSetChanged();
                FooterView.setVisibility(View.VISIBLE);
				Find_FindByKey_V3new();

				// The footer shows loading text and a spinner until a handler case or updata hides
				// it.
				if (FooterView != null) {
					TextView moreView = (TextView)FooterView.findViewById(R.id.lv_foot_more);
					moreView.setText("正在读取.....");
					FooterView.setVisibility(View.VISIBLE);
					ProgressBar pb = (ProgressBar) FooterView.findViewById(R.id.lv_foot_progress);
					pb.setVisibility(View.VISIBLE);
				}
			}
		});
		seach_input.setHint("请输入关键字搜索");
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The history entry fills the box, and switchTab(0) resets startId and searches on
				// the book tab.
				seach_input.setText(datas_history.get(position));
				allSelectReturnMessage.clear();
				adapter.updataData(allSelectReturnMessage);
				adapter.notifyDataSetChanged();
                switchTab(0);
			}
		});
		hot_gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes hotBean.result directly, which works because setHot builds
				// the grid's texts in that same order.
				seach_input.setText(hotBean.result.get(position).text);
				allSelectReturnMessage.clear();
				adapter.updataData(allSelectReturnMessage);
				adapter.notifyDataSetChanged();
                switchTab(0);
			}
		});
		clear_tv.setOnClickListener(this);
        type_book_tv.setOnClickListener(this);
        type_knowledge_tv.setOnClickListener(this);
        type_title_tv.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient());
		content_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:  //空闲状态 , 停止状态

                    /*
		                 * 当ListView滚动到最后的时候，则会判断当前是否连接可用的网络
		                 * 如果网络未打开的情况下弹出提示信息，否则从服务端读取更多信息
		                 */
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // With pageSize 8, a list of 5 rows means the last reply was short, so no
                        // page is asked for; 8 or more rows asks for the next one.
                        if (allSelectReturnMessage.size() > pageSize - 1) {
						//连接网络，获取更多数据
						if (Helper_Phone.isNetworkConnected(getApplicationContext())) {
							// The offset is the number of rows listed. For example, after a
							// first page of 8, startId becomes 8.
							startId = allSelectReturnMessage.size();
							Find_FindByKey_V3new();
						}else {
							Toast.makeText(SearchBookActivity.this, "网络未打开,请检查网络!", Toast.LENGTH_SHORT).show();
						}

					}
				}
				break;
				// A fling reveals the footer so the loading row is visible as the list nears its
				// end.
				case SCROLL_STATE_FLING: //自由飞奔状态
					if (FooterView.getVisibility() == View.GONE) {
						FooterView.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {


			}
		});
		content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is the list's last item, so its position equals the row count and is
				// ignored here.
				if (position >= allSelectReturnMessage.size()) {
					return;
				}
				Map<String, Object> cont = allSelectReturnMessage.get(position);
				if (cont.containsKey("type")) {
					// "type" is the tab that was current when the row was built. Only book rows
					// (0) open BookDetails, with the Integer "bookid" passed as a string extra
					// "BookId".
					int type = (Integer) cont.get("type"); // 数据类型
					if (type == 0) {
						String book_id = ((Integer) cont.get("bookid")).intValue() + ""; // 书的ID
						Intent intent = new Intent(SearchBookActivity.this, BookDetails.class);
						intent.putExtra("BookId", book_id);
						startActivity(intent);

					}
				}
			}
		});
	}

	private void initData() {
		imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		netSearch=new NetSearch(mainHandler);
		netGetHot=new NetGetHot(mainHandler);
		sharPreSearchHistoryBook=new SharPreSearchHistory_book(getApplicationContext());
		// History comes from the shared-preferences store, and the history adapter is built on
		// this same list.
		datas_history=sharPreSearchHistoryBook.getLocalHistoryData();
		historyAdapter=new SingleTextAdapter(getLayoutInflater(),datas_history,-1);
		history_listview.setAdapter(historyAdapter);
		dbTools = new ReadBookDBTools(this);
		allSelectReturnMessage=new ArrayList<>();
		adapter = new SeachListViewAdapter(SearchBookActivity.this,dbTools,allSelectReturnMessage);
         // The footer starts hidden and is added before setAdapter, so the list wraps the adapter
         // with the footer in place.
         FooterView.setVisibility(View.GONE);
        content_list.addFooterView(FooterView);
		content_list.setAdapter(adapter);
        // An "input_mess" extra from the starting intent makes the screen search it at once on the
        // book tab, or shows a toast when there is no network.
        input_mess = getIntent().getStringExtra("input_mess");

        if(input_mess!=null){
            seach_input.setText(input_mess);
            firstLayout.setVisibility(View.GONE);

            if (Helper_Phone.isNetworkConnected(getApplicationContext())) {
                allSelectReturnMessage.clear();
                adapter.updataData(allSelectReturnMessage);
                adapter.notifyDataSetChanged();
                sharPreSearchHistoryBook.saveSearchHistory(input_mess);
                search_layout.setVisibility(View.VISIBLE);
                Find_FindByKey_V3new();
                FooterView.setVisibility(View.VISIBLE);
                if (FooterView != null) {
                    TextView moreView = (TextView)FooterView.findViewById(R.id.lv_foot_more);
                    moreView.setText("正在读取.....");
                    FooterView.setVisibility(View.VISIBLE);
                    ProgressBar pb = (ProgressBar) FooterView.findViewById(R.id.lv_foot_progress);
                    pb.setVisibility(View.VISIBLE);
                }
            }else {
                Toast.makeText(SearchBookActivity.this, "网络未打开,请检查网络!", Toast.LENGTH_SHORT).show();
            }
        }
	}
	@Override
	public void onClick(View v) {
		// The knowledge label maps to tab 2 and the title label to tab 1, matching the order of
		// cases in switchTab.
		switch (v.getId()) {
		case R.id.clear_tv:
			sharPreSearchHistoryBook.cleanHistory();
			adapterHistory();
			break;
            case R.id.type_book_tv:
                switchTab(0);
                break;
            case R.id.type_knowledge_tv:
                switchTab(2);
                break;
		case R.id.type_title_tv:
			switchTab(1);
			break;
		}
	}
    /**
     * Each case highlights the chosen label, whitens the other two, sets mCurTab, resets startId
     * to 0 and searches, so switching tab always starts again from the first page.
     */
    private void switchTab(int currTab) {
        switch (currTab) {
            case 0: // 书籍
			type_book_tv.setBackgroundResource(R.drawable.main_f_choose);
                type_book_tv.setTextColor(ContextCompat.getColor(this, R.color.activity_head_bg));
                type_knowledge_tv.setBackgroundColor(0);
                type_knowledge_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                type_title_tv.setBackgroundColor(0);
                type_title_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                mCurTab = 0;
                input_mess = seach_input.getText().toString();
				startId = 0;
                Find_FindByKey_V3new();
                break;
            case 1: // 标题
                type_book_tv.setBackgroundColor(0);
                type_book_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                type_knowledge_tv.setBackgroundColor(0);
                type_knowledge_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                type_title_tv.setBackgroundResource(R.drawable.main_f_choose);
                type_title_tv.setTextColor(ContextCompat.getColor(this, R.color.activity_head_bg));
                mCurTab = 1;
                input_mess = seach_input.getText().toString();
				startId = 0;
                Find_FindByKey_V3new();
                break;
            case 2: // 知识点
                type_book_tv.setBackgroundColor(0);
                type_book_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                type_knowledge_tv.setBackgroundResource(R.drawable.main_f_choose);
                type_knowledge_tv.setTextColor(ContextCompat.getColor(this, R.color.activity_head_bg));
                type_title_tv.setBackgroundColor(0);
                type_title_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                mCurTab = 2;
                input_mess = seach_input.getText().toString();
				startId = 0;
                Find_FindByKey_V3new();
                // Only the knowledge tab reports an analytics event.
                Helper_Mobclick.SearchBook_Knowledge(this);
                break;
        }
		FooterView.setVisibility(View.VISIBLE);
		if (FooterView != null) {
			TextView moreView = (TextView)FooterView.findViewById(R.id.lv_foot_more);
			moreView.setText("正在读取.....");
			FooterView.setVisibility(View.VISIBLE);
			ProgressBar pb = (ProgressBar) FooterView.findViewById(R.id.lv_foot_progress);
			pb.setVisibility(View.VISIBLE);
		}
    }
	private void initMainHandler() {
		mainHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code -1 is the search reply (the code passed to getSearchInfo), -2 is the
				// hot-term reply (the code passed to getBookHot), and 200 is posted by updata
				// itself; the other codes only show toasts or redraw the list.
				switch (msg.what) {
				case -1:
					searchModle= (SearchModle) msg.obj;
                    updata();
				break;
				case -2:
					hotBean=(HotBean)msg.obj;
					setHot();
					break;
				// Appends the rows carried in msg.obj. A null or empty payload adds nothing, but
				// the list is still redrawn and the footer hidden.
				case 2: //追加

					content_list.getLastVisiblePosition();
					ArrayList<Map<String, Object>> send = (ArrayList<Map<String, Object>>) msg.obj;
					if (send != null && send.size() != 0) {
						for (int i = 0; i < send.size(); i++) {
							allSelectReturnMessage.add(send.get(i));
						}
					}
					adapter.updataData(allSelectReturnMessage);
					adapter.notifyDataSetChanged();

					// 更新了数据之后隐藏底部按键
					if (FooterView != null) {
						FooterView.setVisibility(View.GONE);
						content_list.setDivider(getResources().getDrawable(R.drawable.main_line_common));
					}
					break;
				// Hides the footer, gives hot_layout full-size params with a 1-pixel top margin
				// and removes the list divider.
				case 5:
					// 更新了数据之后隐藏底部按键
					if (FooterView != null) {
						FooterView.setVisibility(View.GONE);
						android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.setMargins(0, 1, 0, 0);
						hot_layout.setLayoutParams(lp);
						content_list.setDivider(null);
					}
					break;
				case 6:
					adapter.updataData(allSelectReturnMessage);
					adapter.notifyDataSetChanged();
					break;
				case 9:
					String mess=(String)msg.obj;
					Toast.makeText(SearchBookActivity.this, mess, Toast.LENGTH_SHORT).show();
					break;
				case 200: //没有更多内容了

					Toast.makeText(SearchBookActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
					break;
				case 119:
					Toast.makeText(SearchBookActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	/**
	 * Each SearchResult becomes a row map tagged with the current tab. For example, with startId 8
	 * and 8 more results, the list grows from 8 to 16 rows; a 3-row first page replaces the list
	 * and also posts 200, because 3 is less than 8.
	 */
	private void updata() {
        ArrayList<Map<String, Object>> resultdata = new ArrayList<Map<String,Object>>();
		Map<String, Object> item;
        for (SearchResult searchResult : searchModle.result.result) {
			item = new HashMap<String, Object>();
			item.put("type", mCurTab);
			item.put("bookname", searchResult.bookName);
			item.put("articleid",searchResult.articleId);
			item.put("articleTitle", searchResult.articleTitle);
			item.put("bookid", searchResult.id);
			item.put("status",searchResult.collectStatus);
			item.put("bookPic", searchResult.bookImg);
			item.put("bookDesc", searchResult.brief);
			resultdata.add(item);
		}
		// A fresh search (a tab switch resets startId to 0) drops the old rows before adding the
		// new ones.
		if (startId == 0) { //下拉更新数据界面
			allSelectReturnMessage.clear();
			allSelectReturnMessage.addAll(resultdata);
		}else {
			allSelectReturnMessage.addAll(resultdata);
		}


		if (searchModle.result.result.size() < pageSize) {
			mainHandler.sendEmptyMessage(200);
		}

		adapter.updataData(allSelectReturnMessage);
		adapter.notifyDataSetChanged();
		if (FooterView != null) {
			// 更新了数据之后隐藏底部按键
					FooterView.setVisibility(View.GONE);
					content_list.setDivider(getResources().getDrawable(R.drawable.main_line_common));
		}
	}


	/**
	 * Shows the results pane, trims the query, closes the keyboard and asks for one page at the
	 * current tab and offset, with reply code -1.
	 */
	private void Find_FindByKey_V3new() {
		 search_layout.setVisibility(View.VISIBLE);
         firstLayout.setVisibility(View.GONE);
        input_mess = seach_input.getText().toString().trim();
		imm.hideSoftInputFromWindow(seach_input.getWindowToken(), 0);
		netSearch.getSearchInfo(mCurTab, startId, input_mess,-1);
	}
	/**
	 * Collects the hot texts in server order and sets a new adapter on each reply, so the grid
	 * always matches the latest hotBean.
	 */
	private void setHot() {
		List<String> texts=new ArrayList<>();
		for(Hot result:hotBean.result){
			texts.add(result.text);
		}
		hotAdapter=new SingleTextAdapter(getLayoutInflater(),texts,R.drawable.libv3_bg_roundconner_grays);
		hot_gw.setAdapter(hotAdapter);
	}
	/**将保存在本地的历史数据设置给返回的adapter*/
	private void adapterHistory(){

		// datas_history is reassigned as well as pushed to the adapter, so history clicks index
		// the fresh list.
		datas_history=sharPreSearchHistoryBook.getLocalHistoryData();
		historyAdapter.setDatas(datas_history);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Hot terms are requested on every resume, and the reply arrives as code -2.
		netGetHot.getBookHot(-2);
		MobclickAgent.onPageStart("SearchBookActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchBookActivity");
		MobclickAgent.onPause(this); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
	}

@Override
protected void onDestroy() {
	// Removes the activity from ActivityCollector, pairing the addActivity call in onCreate.
	ActivityCollector.getInstance().removeActivity(this);
	super.onDestroy();
}

}

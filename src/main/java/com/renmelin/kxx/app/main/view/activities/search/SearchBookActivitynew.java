/*
 * Search screen that switches between a saved-history list and a two-tab result pager, with
 * knowledge points at index 0 and books at 1. A search trims the input, hides the keyboard, saves
 * the term to history and posts the term as a what=1 message to both tab fragments' handlers,
 * which do the searching. Clearing the input or the history brings the history list back, reloaded
 * from storage. Page views and tab switches are reported to analytics, and a 102 result from a
 * launched screen is forwarded to this screen's caller before it closes.
 */
package com.renmelin.kxx.app.main.view.activities.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valletro.common.ui.adapter.text.SingleTextAdapter;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.sharepre.SharPreSearchHistory_book;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.search.SearchFragmentPageAdapter;
import com.renmelin.kxx.app.main.view.fragment.search.Fragment_BooklistSearch;
import com.renmelin.kxx.app.main.view.fragment.search.Fragment_Knowledgelist;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 搜索页面
 */
public class SearchBookActivitynew extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	//头部布局
	private RelativeLayout layout_back;
	private ImageView iv_search;
	private EditText seach_input;
	
	private ImageView iv_search_delete;
	//搜索历史
	private LinearLayout historyLayout;
	private ListView history_listview;
	private ImageView history_clear_tv;
	//搜索结果
	private LinearLayout result_layout;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private SearchFragmentPageAdapter adapter_fra;
	/**
	 * Parallel to datas_str: the fragment at each index is shown under the title at the same
	 * index.
	 */
	private List<Fragment> datas_fra=new ArrayList<Fragment>(0);
	private List<String> datas_str =new ArrayList<String>();
	private Fragment_BooklistSearch fra_book;
	private Fragment_Knowledgelist fra_knowledge;

	private InputMethodManager imm;
	private String input_mess;
	
	private SharPreSearchHistory_book sharPreSearchHistoryBook;

	
	//下界面
	private SingleTextAdapter historyAdapter;
	private List<String> datas_history=new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_searchnew);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		layout_back = (RelativeLayout) findViewById(R.id.search_back_layout);
		iv_search = (ImageView) findViewById(R.id.search_base_head_ivsearch);
		seach_input = (EditText) findViewById(R.id.search_edit);
		
		iv_search_delete = (ImageView) findViewById(R.id.search_search_head_delete);
		
		historyLayout = (LinearLayout) findViewById(R.id.search_history_layout);
		history_listview = (ListView) findViewById(R.id.search_history_listview);
		history_clear_tv = (ImageView) findViewById(R.id.search_clear_tv);
		
		result_layout=(LinearLayout)findViewById(R.id.search_result);
		tabLayout=(TabLayout)findViewById(R.id.search_packinfo_tabs);
		viewPager=(ViewPager)findViewById(R.id.search_packinfo_viewpager);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initListener() {
		layout_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_search_delete.setOnClickListener(this);
		history_clear_tv.setOnClickListener(this);
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Reads datas_history at click time, so it sees the list last loaded by initData
				// or adapterHistory, even though this listener is set up before either runs.
				seach_input.setText(datas_history.get(position));
				search();
			}
		});
		//切换监听
		viewPager.addOnPageChangeListener(this);//获取被选中的Fragment的索引，用来统计打点
	}
	
	private void initData() {
		// Titles must stay in the same order as datas_fra below; onPageSelected also relies on
		// index 0 being knowledge points and index 1 being books.
		datas_str.add("知识点");
		datas_str.add("书本");
		//初始化fragment
		fra_book = new Fragment_BooklistSearch();
		fra_knowledge = new Fragment_Knowledgelist();
		
		datas_fra.add(fra_knowledge);
		datas_fra.add(fra_book);
		//viewpager和tablayout联动
		adapter_fra=new SearchFragmentPageAdapter(getSupportFragmentManager(), datas_fra,datas_str);
		viewPager.setAdapter(adapter_fra);
		tabLayout.setupWithViewPager(viewPager);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//初始化历史记录
		sharPreSearchHistoryBook=new SharPreSearchHistory_book(getApplicationContext());
		datas_history=sharPreSearchHistoryBook.getLocalHistoryData();
		historyAdapter=new SingleTextAdapter(getLayoutInflater(), datas_history,-1);
		history_listview.setAdapter(historyAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_layout:
			finish();
			break;
		case R.id.search_base_head_ivsearch:
			search();
			break;
		case R.id.search_search_head_delete:
			cleanSearh();
			break;
		case R.id.search_clear_tv:
			// History is cleared in storage first, then reloaded into the adapter so the list
			// empties.
			sharPreSearchHistoryBook.cleanHistory();
			adapterHistory();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns to the history view with a freshly loaded list and an empty input; nothing is sent
	 * to the result fragments.
	 */
	private void cleanSearh() {
		result_layout.setVisibility(View.GONE);
		historyLayout.setVisibility(View.VISIBLE);
		adapterHistory();
		input_mess = "";
		seach_input.setText(input_mess);
	}
	
	private void search(){
		try {
			// The result pager is shown and the history hidden before validation, so an empty
			// query still leaves the result view on screen alongside the toast.
			result_layout.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
			input_mess = seach_input.getText().toString().trim();//去空格
			//隐藏软件盘
			imm.hideSoftInputFromWindow(seach_input.getWindowToken(), 0);
			if(TextUtils.isEmpty(input_mess)){
				Toast.makeText(x.app(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			}else {
				//保存历史记录
				sharPreSearchHistoryBook.saveSearchHistory(input_mess);
				//交给fragment处理
				Message message_book=new Message();
				// Each fragment gets its own Message object, since one Message cannot be queued to
				// two handlers at once; both use what=1 with the trimmed term as obj.
				message_book.what=1;
				message_book.obj=input_mess;
				fra_book.getHandler().sendMessage(message_book);
				Message message_kno=new Message();
				message_kno.what=1;
				message_kno.obj=input_mess;
				fra_knowledge.getHandler().sendMessage(message_kno);
			}
		} catch (Exception e) {
			// Any exception in the steps above is only printed, and views already switched stay as
			// they are.
			e.printStackTrace();
		}
	}
	
	private void adapterHistory() {
		datas_history=sharPreSearchHistoryBook.getLocalHistoryData();
		historyAdapter.setDatas(datas_history);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same name so the analytics library can pair them; onPause
		// closes what onResume opens.
		MobclickAgent.onPageStart("SearchBookActivity");
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchBookActivity");
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 102 from a child screen is passed on to this screen's caller, and the search screen
		// closes too.
		if(resultCode==102){
			setResult(102);
			finish();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		// Index 1 is the book tab and index 0 the knowledge tab, matching the order set in
		// initData.
		if(position==1){
			Helper_Mobclick.booksearch_open(SearchBookActivitynew.this,"书本");
		}else if(position==0){
			Helper_Mobclick.booksearch_open(SearchBookActivitynew.this,"知识点");
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}
}

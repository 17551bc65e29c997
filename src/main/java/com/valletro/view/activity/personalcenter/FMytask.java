/*
 * Shows the user's daily and newcomer task progress as a two-group expandable list and opens a
 * rules dialog for each task. onCreate calls initContents, which reads the per-user counters from
 * SharedPreferences and then calls LoadListDate to turn them into row text in GroupData and
 * ChildrenData. Only after that does it attach ExpandableAdapter, which renders those lists as
 * plain TextViews. Tapping a child row inflates a dialog layout chosen by group and child
 * position. Its confirm button then opens ReadPage with the stored book id, returns to
 * MainActivity, or just closes the dialog.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppContext;
import com.valletro.view.activity.MainActivity;
import com.valletro.view.activity.read.ReadPage;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FMytask extends Activity {
	/**
	 * Group titles, indexed by groupPosition. ChildrenData holds one row-text list per group in
	 * the same order, so the two lists must stay the same length.
	 */
	private List<String> GroupData;
	private List<List<String>> ChildrenData;
	
	private AppContext appTools;
	private LayoutInflater layoutInflater;
	/**
	 * Counters loaded from the per-user task preferences. LoadListDate caps the first four before
	 * they are shown.
	 */
	private int pageCount;	//刷题
	private int shareCount;	//分享
	private int notesCount;	//笔记
	private int replyCount;	//回复
 	private int readTime;	//刷题时间
 	private int loginDays;	//登录时长
	/**
	 * Supplies the id of a downloaded book for the dialogs that jump to ReadPage, and the record
	 * read by ReadBookTen.
	 */
	private ReadBookDBTools dbTools;
	
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.f_mytask);
	  initContents();
	  
	  // 友盟统计
	  Map<String, String> ss = new HashMap<String, String>();
	  // appTools is assigned inside initContents, so this event must be sent after that call.
	  ss.put("用户ID", appTools.getUserAccount());
	  ss.put("设备串号", appTools.getMIEI());
	  MobclickAgent.onEventValue(FMytask.this, "Mytask",ss, 1);
	}
	/**
	 * 页面基本内容
	 */
	private void initContents() {
		layoutInflater = LayoutInflater.from(FMytask.this);
		appTools = (AppContext) getApplication();
		dbTools =new ReadBookDBTools(FMytask.this);
		// The preference file name includes the account, so each user keeps separate counters. A
		// missing key reads as 0.
		SharedPreferences sp = getSharedPreferences("myTask:"+ appTools.getUserAccount(), Context.MODE_PRIVATE); 
		pageCount = sp.getInt("pageCount", 0);
		shareCount = sp.getInt("shareCount", 0);
		notesCount = sp.getInt("notesCount", 0);
		replyCount = sp.getInt("replyCount", 0);
		readTime = sp.getInt("readTime", 0);
		loginDays = sp.getInt("loginDays", 0);
		// Must run after the counters are read and before the adapter is set, because it builds
		// the row text from them.
		LoadListDate();
		//头部
		TextView f_mt_back = (TextView)findViewById(R.id.f_mt_back);
		f_mt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			  finish();
		  }
		});
		
		ExpandableListView myExpandableListView = (ExpandableListView) findViewById(R.id.myExpandableListView);
		// 计算宽度
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Places the expand indicator in the last 70 pixels of each row; on a 1080-pixel-wide
		// screen it spans 1010 to 1080.
		myExpandableListView.setIndicatorBounds(width - 70, width);
		// 适配
		myExpandableListView.setAdapter(new ExpandableAdapter());
		// 事件响应
		myExpandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
				  final int childPosition, long id) {
				
				// Group 0 rows map one-to-one to dialogs by childPosition, in the order
				// LoadListDate adds them: 0 pages, 1 notes, 2 replies, 3 reading time, 4 login
				// days.
				if (groupPosition==0) {
					if(childPosition==0){
						// Inflated with no parent because the view becomes the dialog's whole
						// content.
						View vv = layoutInflater.inflate(R.layout.f_exprules0, null);
						TextView btn_ok = (TextView) vv.findViewById(R.id.btn_ok);
						
						final Dialog d =new Dialog(FMytask.this, R.style.myDialogTheme);	
						d.setContentView(vv);
		
						TextView exit = (TextView) vv.findViewById(R.id.exit);
						exit.setOnClickListener(new OnClickListener() {
			
							@Override
							public void onClick(View v) {
							d.dismiss();
							}
						});
						
						btn_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
								// A book id of "0" makes it show a toast instead of opening
								// ReadPage. This screen finishes only when the reader is actually
								// started.
								String bookId = dbTools.getBookId();
								if(bookId.equals("0")){
									appTools.showToast(FMytask.this, "您还没有下载书本！");
								} else {
									Intent intent = new Intent(FMytask.this, ReadPage.class);
									intent.putExtra("book_id", bookId);
									startActivity(intent);
									finish();
								}
							}
						});
							d.show();
					}else if(childPosition==1){
						// Same flow as the pages row, with its own rules layout.
						View vv = layoutInflater.inflate(R.layout.f_exprules2, null);
						TextView btn_ok = (TextView) vv.findViewById(R.id.btn_ok);
						
						final Dialog d =new Dialog(FMytask.this, R.style.myDialogTheme);	
						d.setContentView(vv);
					
						TextView exit = (TextView) vv.findViewById(R.id.exit);
						exit.setOnClickListener(new OnClickListener() {
			              @Override
			              public void onClick(View v) {
			              d.dismiss();
			              }
		                 });
					
		
				        btn_ok.setOnClickListener(new OnClickListener() {
					        @Override
							 public void onClick(View v) {
								d.dismiss();
								String bookId = dbTools.getBookId();
								if(bookId.equals("0")){
									appTools.showToast(FMytask.this, "您还没有下载书本！");
								} else {
									Intent intent = new Intent(FMytask.this, ReadPage.class);
									intent.putExtra("book_id", bookId);
									startActivity(intent);
									finish();
								}
							   }
						     });
			            	d.show();
						
						
					}
				else if(childPosition==2){
					View vv = layoutInflater.inflate(R.layout.f_exprules3, null);
					TextView btn_ok = (TextView) vv.findViewById(R.id.btn_ok);
					
					final Dialog d =new Dialog(FMytask.this, R.style.myDialogTheme);	
					d.setContentView(vv);
					
					TextView exit = (TextView) vv.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {
		
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
					
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						// Finishes this screen and brings MainActivity to the front with
						// FLAG_ACTIVITY_CLEAR_TOP, passing the Module extra set to "Module4".
						d.dismiss();
						finish();
						Intent intent = new Intent(FMytask.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				      	intent.putExtra("Module", "Module4");
						startActivity(intent);
						}
					});
					d.show();
				}else if(childPosition==3){
					View vv = layoutInflater.inflate(R.layout.f_exprules4, null);
					TextView btn_ok = (TextView) vv.findViewById(R.id.btn_ok);
					
					final Dialog d =new Dialog(FMytask.this, R.style.myDialogTheme);	
					d.setContentView(vv);
		
					TextView exit = (TextView) vv.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {
		
						@Override
						public void onClick(View v) {
						d.dismiss();
						}
					});
					
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							// Same book check and hand-off to ReadPage as the pages and notes
							// rows.
							String bookId = dbTools.getBookId();
							if(bookId.equals("0")){
								appTools.showToast(FMytask.this, "您还没有下载书本！");
							} else {
								Intent intent = new Intent(FMytask.this, ReadPage.class);
								intent.putExtra("book_id", bookId);
								startActivity(intent);
								finish();
							}
						}
					});
        			d.show(); 
				}else if(childPosition==4){
					View vv = layoutInflater.inflate(R.layout.f_exprules5, null);
					TextView btn_ok = (TextView) vv.findViewById(R.id.btn_ok);
					
					final Dialog d =new Dialog(FMytask.this, R.style.myDialogTheme);	
					d.setContentView(vv);
		
					TextView exit = (TextView) vv.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {
		
						@Override
						public void onClick(View v) {
						d.dismiss();
						}
					});
					
					// The login-days dialog only informs; its confirm button just closes it.
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();								
						}
					});
                 	d.show();
				}
			}
		// The single newcomer row shows the invite code saved in userConfig. When none is stored,
		// it shows a prompt text instead.
		if(groupPosition==1 && childPosition==0){
			SharedPreferences preferencesConfig=
					FMytask.this.getSharedPreferences("userConfig", Context.MODE_PRIVATE);
			final String inviteCode = preferencesConfig.getString("inviteCode", "点击头像获取邀请码");	
			View vv = layoutInflater.inflate(R.layout.f_exprules6, null);
			TextView btn_ok = (TextView) vv.findViewById(R.id.btn_ok);
			TextView title_1 = (TextView) vv.findViewById(R.id.title_1);
			title_1.setText("我的邀请码："+inviteCode);
			
			final Dialog d =new Dialog(FMytask.this, R.style.myDialogTheme);	
			d.setContentView(vv);
			
			TextView exit = (TextView) vv.findViewById(R.id.exit);
			exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show(); 
				
					}
					// Returning true marks every child click as handled, including positions that
					// open no dialog.
					return true;
				}
		});
		// 展开列表
		myExpandableListView.expandGroup(0);
		myExpandableListView.expandGroup(1);
	}
	//列表
	private class ExpandableAdapter extends BaseExpandableListAdapter {
		// 得到子item需要关联的数据
		public Object getChild(int groupPosition, int childPosition) {
			// Both indices come straight from the list view, so they must lie within GroupData and
			// the matching ChildrenData list.
			return ChildrenData.get(groupPosition).get(childPosition);
		}

		// 得到子item的ID
		public long getChildId(int groupPosition, int childPosition) {
			// Every child reports id 0. Because hasStableIds returns false, the list does not rely
			// on these ids.
			return 0;
		}

		// 设置子item的组件
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView myText;
			// A recycled row is reused by resetting its text. The cast holds because createView
			// builds every row as a TextView.
			if (convertView != null) {
				myText = (TextView) convertView;
				myText.setText(ChildrenData.get(groupPosition).get(
						childPosition));
			} else {
				myText = createView(ChildrenData.get(groupPosition).get(
						childPosition));
			}
			return myText;
		}

		// 获取当前父item下的子item的个数
		public int getChildrenCount(int groupPosition) {
			return ChildrenData.get(groupPosition).size();
		}
		
		// 获取当前父item的数据
		public Object getGroup(int groupPosition) {
			return GroupData.get(groupPosition);
		}

		// 获取父item的个数
		public int getGroupCount() {
			return GroupData.size();
		}

		// 得到父item的ID
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		//获取父item组件
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView myText;
			if (convertView != null) {
				// Group rows follow the same reuse rule as child rows, so group and child views
				// are interchangeable TextViews.
				myText = (TextView) convertView;
				myText.setText(GroupData.get(groupPosition));
			} else {
				myText = createView(GroupData.get(groupPosition));
			}
			return myText;
		}
		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Each row is a fixed 80-pixel-high TextView, left-aligned and vertically centred, with an
		 * 80-pixel left indent.
		 */
		private TextView createView(String title) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 80);
			TextView myText = new TextView(FMytask.this);
			myText.setLayoutParams(layoutParams);
			myText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			myText.setPadding(80, 0, 0, 0);
			myText.setText(title);
			return myText;
		}
	}
	
	/**
	 * list列表初始化
	 */

	private void LoadListDate() {
	  GroupData = new ArrayList<String>();
      GroupData.add("日常任务");
      GroupData.add("新手任务");
		
		//二级列表对应的数据
		ChildrenData = new ArrayList<List<String>>();
		
		//两个二级列表对应数据
		List<String> Child1 = new ArrayList<String>();
		List<String> Child2 = new ArrayList<String>();
					
		// Caps progress at each task's goal so the shown fraction never passes it; a stored
		// pageCount of 9 shows as 5/5. The fields themselves are overwritten. readTime and
		// loginDays are not capped.
		if(pageCount>5){
			pageCount=5;
		}
		if(shareCount>2){
			shareCount=2;
		}
		if(notesCount>2){
			notesCount=2;
		}
		if(replyCount>2){
			replyCount=2;
		}
		
		// The spaces pad the label so the count sits towards the right of the row.
		Child1.add("每天看5页（+10EXP）                             "+ pageCount +"/5");
	
		Child1.add("每天记2次笔记（+10EXP）                     "+ notesCount +"/2");

		Child1.add("每天回复2次开心圈（+10EXP）             "+ replyCount +"/2");

		Child1.add("看题累计时间（+20EXP）                   已看："+ readTime +"分钟");

		// The reward label depends on the streak: 0 days shows none, 1 day 10, 2 days 15, and any
		// other value 20.
		if(loginDays==0){
			Child1.add("已连续登录"+loginDays+"天");
		}else 	if(loginDays==1){
			Child1.add("已连续登录"+loginDays+"天（10EXP）");
		}else if(loginDays==2){
			Child1.add("已连续登录"+loginDays+"天（15EXP）");
		}else{   
			Child1.add("已连续登录"+loginDays+"天（20EXP）");
		}
		Child2.add("通过邀请码推荐好友使用（+50果壳）");
			
		// Added in group order, so ChildrenData index 0 belongs to the daily group and index 1 to
		// the newcomer group.
		ChildrenData.add(Child1);
		ChildrenData.add(Child2);

	}
	
	public void onResume() {
		super.onResume();
		// Page and session tracking here is paired with the matching calls in onPause.
		MobclickAgent.onPageStart("FMytask");
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FMytask");
		MobclickAgent.onPause(this);
	}
	
    public void ReadBookTen(){
    	// Opens ReadPage with the book id of the record returned by the database helper, or closes
    	// this screen when the helper returns null.
    	JSONObject jsonObject = dbTools.qureatReadBookForOne();
    	if(jsonObject==null){
    		finish();
    	}else{
    		Intent intent = new Intent(FMytask.this, ReadPage.class);
			intent.putExtra("book_id", jsonObject.optString("book_id"));
    		startActivity(intent);
    	}
	}
}

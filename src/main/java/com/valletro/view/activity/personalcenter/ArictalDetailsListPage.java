/*
 * Shows the books the current user has read, each with a count, and opens a detail page for the
 * book that is tapped. onCreate loads the layout, initContents creates the empty array, the
 * database helper and the adapter, and requstListener wires row taps. onResume then replaces
 * arr_content with the database result for the logged-in account and notifies the adapter. The
 * inner adapter reads the outer arr_content field on every call, so swapping the array and calling
 * notifyDataSetChanged is enough to refresh the rows.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:书籍阅读详情列表
 * 
 */
public class ArictalDetailsListPage extends Activity implements View.OnClickListener{
	
	private LayoutInflater layoutInflater;
	
	
	/**
	 * Rows from the reading database, one JSONObject per list position; it stays empty until the
	 * first onResume fills it.
	 */
	private JSONArray arr_content;
	
	private ImageView top_left;
	
	private ArictalDetailsListAdapter adapter;
	
	private ListView list_view;
	
	private ReadBookDBTools dbTools;
	
	private AppContext appTools;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arictal_details_list);
	    
		// initContents must run first, because requstListener uses list_view, which initContents
		// looks up.
		initContents();
		
		requstListener();
	}

	/** 
	 * Description：数据监听
	 */
	private void requstListener() {
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	    		try {
					// The position maps straight to the array index, because the adapter's
					// getCount is arr_content.length().
					JSONObject object = arr_content.getJSONObject(position);
					// optString returns an empty string when book_id is absent, so the detail page
					// can receive an empty id.
					String book_id = object.optString("book_id") + "";
					
					
					Intent intent = new Intent(ArictalDetailsListPage.this, PersonalArictalDetails.class);
					intent.putExtra("book_id", book_id);
					startActivity(intent);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/** 
	 * Description：初始化变量
	 */
	private void initContents() {
		layoutInflater = LayoutInflater.from(this);
		
		arr_content = new JSONArray();
		
		appTools = (AppContext) getApplication();
		
		dbTools = new ReadBookDBTools(this);
		
		top_left =(ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		
		list_view = (ListView) findViewById(R.id.list_view);
		
		adapter = new ArictalDetailsListAdapter();
		list_view.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The query runs on every resume rather than once in onCreate, so counts that changed
		// while the detail page was open appear on return.
		arr_content = dbTools.getBookNameHaveHowCount(appTools.getUserAccount());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_left:
				this.finish();
				break;
		}
	}
	
	class ArictalDetailsListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arr_content.length();
		}

		@Override
		public Object getItem(int position) {
			JSONObject object = new JSONObject();
			try {
				object = arr_content.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row and fills it from the object at that position; a
			// missing book_name or count key shows as empty text.
			View view = layoutInflater.inflate(R.layout.arivtal_details_list_item, null);
			
			try {
				JSONObject object = arr_content.getJSONObject(position);
		
				TextView book_name = (TextView) view.findViewById(R.id.book_name);
				book_name.setText(object.optString("book_name") + "");
				
				TextView book_size = (TextView) view.findViewById(R.id.book_size);
				book_size.setText(object.optString("count") + "");

			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
}

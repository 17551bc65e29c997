/*
 * Shows the current user's saved articles for one book, read from the local database. The book id
 * arrives in the book_id extra. onCreate loads the rows and attaches the adapter, and onResume
 * reloads them so the list is read again whenever the screen returns. Each row is a WebView that
 * renders the book name, the bracketed type name and the article title as HTML. Lifting a finger
 * on a row opens KnowledgePointDetails with that article's fields.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.view.activity.read.KnowledgePointDetails;
import com.renmelin.kxx.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalArictalDetails extends Activity implements AppConstans {

	private ReadBookDBTools dbTools;// 数据库操作类
	private JSONArray arrArticles;
	private ListView arclie_list;
	private ImageView top_back;// 左侧按钮
	private ArticleAdapter adapter;
	private LayoutInflater layoutInflater;
	private AppContext appTools;
	private String book_id;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_arictal_details);
		initContents();
	}

	private void initContents() {
		// Kept only when there is no intent; if the intent lacks the extra, getStringExtra returns
		// null and replaces this value.
		book_id = "0";
		appTools = (AppContext) getApplication();
		dbTools = new ReadBookDBTools(this);
		layoutInflater = LayoutInflater.from(this);
		path = "file://" + appTools.getSdKardFile().getPath()
				+ "/KXX/book_download";
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		if (null != intent) {
			book_id = intent.getStringExtra("book_id");
		}
		arrArticles = dbTools.getPersonalAllArticles(
				appTools.getUserAccount(), book_id);
		arclie_list = (ListView) findViewById(R.id.arclie_list);
		adapter = new ArticleAdapter();
		arclie_list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate loads the same rows a second time; later resumes pick up
		// any change in the database.
		arrArticles = dbTools.getPersonalAllArticles(
				appTools.getUserAccount(), book_id);
		adapter.notifyDataSetChanged();
	}

	class ArticleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows whichever array the latest load stored.
			return arrArticles.length();
		}

		@Override
		public Object getItem(int position) {
			// An index that can't be read yields an empty object instead of throwing.
			JSONObject object = new JSONObject();
			try {
				object = arrArticles.getJSONObject(position);
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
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
			// A new row is inflated on every call; convertView is not reused.
			View view = layoutInflater.inflate(R.layout.message_item, null);
			try {
				final JSONObject object = arrArticles.getJSONObject(position);
				final String type_name = object.optString("type_name");
				final String article_id = object.optString("article_id");
				String article_title = object.optString("article_title");
				final String book_name = object.optString("book_name");
				WebView message_web = (WebView) view
						.findViewById(R.id.message_web);
				message_web.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				// Script is off and the view can't take focus, so the row shows static content and
				// leaves focus to the list.
				message_web.getSettings().setJavaScriptEnabled(false);
				message_web.setFocusable(false);
				message_web.setFocusableInTouchMode(false);
				String body = "<div style=\"float:left;top:0;font-weight:bold;position:relative; "
						+ "width:70%; height:20px; line-height:20px; text-overflow:ellipsis; "
						+ "white-space:nowrap; *white-space:nowrap; overflow:hidden; \">"
						+ book_name
						+ "</div>"
						+ "<div style=\"float: right;top:0;font-weight:bold;position:relative; "
						+ "width:25%; height:20px; line-height:20px; text-overflow:ellipsis; "
						+ "white-space:nowrap; *white-space:nowrap; overflow:hidden; \">"
						+ "[" + type_name + "]" + "</div>"
						+ "<br /><br />" + article_title;
				// Replaces the ClientGetPicPath marker in the HTML so that image references point
				// into the local book_download folder.
				body = body.replaceAll("ClientGetPicPath", path);
				AppContext.sysOutMessage(body);
				message_web.loadDataWithBaseURL(null, body, "text/html",
						"utf-8", null);
				message_web.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Only ACTION_UP starts the detail screen, so one press and release opens
						// it once.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent intent = new Intent(
									PersonalArictalDetails.this,
									KnowledgePointDetails.class);
							intent.putExtra("pointDetailsId", article_id);
							intent.putExtra("book_id", object.optString("book_id"));
							intent.putExtra("book_name", book_name);
							intent.putExtra("type_name", type_name);
							intent.putExtra("articleTitle", object.optString("article_title"));
							intent.putExtra("articleType", 1);
							startActivity(intent);
						}
						// Returning false leaves the touch event to the WebView as well.
						return false;
					}
				});
			} catch (Error e) {
				// A row whose JSON can't be read is returned blank instead of breaking the list.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}

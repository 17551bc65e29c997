/*
 * Lists the books the local database holds as deleted, three to a row, and lets the user pick some
 * or all of them for permanent removal. queryDeleteBook fills adapter_use_content, and the adapter
 * draws one row per entry and flips each model's isSelete when its cover is tapped. The delete
 * button starts a worker thread that updates the database, removes download folders and posts the
 * ids to the server. The worker then sends message 1 so the main thread reloads the grid. Leaving
 * by back or by the top-left icon always returns RESULT_OK.
 */
package com.valletro.view.activity.read;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteBookPage extends Activity implements OnClickListener,AppConstans
{
	private ImageView top_left;
	private TextView top_right;
	private LayoutInflater layoutInflater;
	private ListView bookcase_listview;
	private DeleteBookAdapter adapter;
	private TextView delete;
	/**
	 * Each inner list is one row of up to three books: book i sits in row i/3 at slot i%3. The UI
	 * thread and the delete worker both read it.
	 */
	private ArrayList<ArrayList<DeleteBookModle>> adapter_use_content;
	private AppContext appTools;
	private ReadBookDBTools dbTools;
	private Handler mainHandler;
	
	/**
	 * Each downloaded book has a folder named by its book_id under this directory, and deletebook
	 * removes that folder.
	 */
	private static final String ALBUM_PATH = AppContext.getExternalSdCardPath() + "/KXX/book_download/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.w_delete_book);
		
		// Only code 1 is handled. The delete worker sends it when it finishes, and rereading the
		// database drops the removed books from the grid.
		mainHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what) 
				{
					case 1:
						queryDeleteBook();
						adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
		
		initContents();
	}
	
	private void initContents()
	{
		dbTools = new ReadBookDBTools(this);
		appTools = (AppContext)getApplication();
		layoutInflater = LayoutInflater.from(this);
		top_left = (ImageView)findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		top_right = (TextView)findViewById(R.id.top_right);
		top_right.setOnClickListener(this);
		delete = (TextView)findViewById(R.id.delete);
		delete.setOnClickListener(this);
		adapter_use_content = new ArrayList<ArrayList<DeleteBookModle>>();
		bookcase_listview = (ListView)findViewById(R.id.bookcase_listview);
		adapter = new DeleteBookAdapter();
		bookcase_listview.setAdapter(adapter);
		// The first load runs synchronously on the UI thread, after dbTools and adapter exist,
		// because queryDeleteBook uses both.
		queryDeleteBook();
		
	}
	
	/**
	 * Rebuilds all rows from scratch. For example, 7 books start new rows at i = 0, 3 and 6,
	 * giving row sizes 3, 3 and 1. Because i%3 == 0 holds at i = 0, item_arr is set before the
	 * first add. Missing keys become empty strings through optString. If anything throws, it is
	 * only printed, and the rows built so far stay without a refresh.
	 */
	private void queryDeleteBook()
	{
		try {
			JSONArray deleteBookArr = dbTools.qureyAllDeleteBook();
			ArrayList<DeleteBookModle> item_arr = null;
			adapter_use_content.clear();
			for (int i = 0;i < deleteBookArr.length();i++) 
			{
				if (i%3 == 0) 
				{
					item_arr = new ArrayList<DeleteBookModle>();
					adapter_use_content.add(item_arr);
				}
				JSONObject item = deleteBookArr.getJSONObject(i);
				String book_id = item.optString("book_id");
				String book_name = item.optString("book_name"); 
				String book_pic = item.optString("book_pic");
				item_arr.add(new DeleteBookModle(book_id, book_name, book_pic, false));
			}
			adapter.notifyDataSetChanged();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.top_left:
			finishView();
		break;
		case R.id.top_right:
			// The label's own text holds the mode. When it reads 全选, every book is selected and
			// the label switches to 取消; tapping again clears every selection and switches it back.
			if ("全选".equals(top_right.getText()))
			{
				changeAllToOutherState(true);
				top_right.setText("取消");
			}else if ("取消".equals(top_right.getText())) 
			{
				changeAllToOutherState(false);
				top_right.setText("全选");
			}
			adapter.notifyDataSetChanged();
		break;
		case R.id.delete:
			ArrayList<DeleteBookModle> item_arr;
			// If nothing is selected, both loops finish and no dialog or thread starts.
			for (int i = 0;i < adapter_use_content.size();i++) 
			{
				item_arr = adapter_use_content.get(i);
				for (int j = 0;j < item_arr.size();j++) 
				{
					if (item_arr.get(j).isSelete) 
					{
						// deletebook() removes all selected books at once
						deletebook();
						return;
					}
				}
			}
		break;
		default:
			break;
		}
	}
	
	/**彻底删除书本**/
	public void deletebook()
	{
		// The dialog is shown on the UI thread, and the worker hides it when it ends.
		appTools.dialogShow("书本删除中....", this);
		Thread thread = new Thread()
		{
			public void run()
			{
				super.run();
				ArrayList<DeleteBookModle> item_arr;
				String bookIds = "";
				// For each selected book, its database flag is changed, its id is appended with a
				// trailing comma and its folder is deleted. Ids 12 and 40 give "12,40,".
				for (int i = 0;i < adapter_use_content.size();i++) 
				{
					item_arr = adapter_use_content.get(i);
					for (int j = 0;j < item_arr.size();j++) 
					{
						DeleteBookModle modle = item_arr.get(j);
						if (modle.isSelete) 
						{
							String book_id = modle.book_id;
							dbTools.changeBookFlageTo3(book_id,appTools.getUserAccount());
							bookIds += modle.book_id + ",";
							appTools.delFolder(ALBUM_PATH +modle.book_id);
						}	
					}
				}
				// The trailing comma is dropped for this call, so "12,40," becomes "12,40". These
				// local steps run outside the try, so they complete even when the server request
				// fails.
				dbTools.deleteBookItem(bookIds.substring(0, bookIds.length()-1),appTools.getUserAccount());
				
				try {
					// The substring above was not stored, so bookIds still ends in a comma and is
					// trimmed here for the request body.
					bookIds = bookIds.substring(0, bookIds.length()-1);
					StringBuffer json_msg = new StringBuffer();
					json_msg.append("{");
					json_msg.append("'bookIds':'").append(bookIds).append("',");
					json_msg.append("'userAccount':'").append(appTools.getUserAccount()).append("',");
					json_msg.append("'appversion':'").append("160513").append("',"); 
					json_msg.append("'token':'").append("YOUR_TOKEN").append("'");
					json_msg.append("}");
					
					// The encrypted text goes out as one multipart string part named msg, and the
					// response stream is passed to showReturnMess.
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_KEY");
					Part[] parts = {
			                new StringPart("msg", msg)
			              };
					HttpClient httpClient = new HttpClient();
					PostMethod httpPost = new PostMethod("http://api.example:8080/kxx/Read_DeleteBooks_V4.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					AppContext.showReturnMess(inputStream);
				} catch (Error e) {
					e.printStackTrace();
					appTools.dialogHide();
				} catch (Exception e) {
					e.printStackTrace();
					appTools.dialogHide();
				}
				// This is reached after success and after either catch, so the grid reloads
				// whenever the local steps finished; a second dialogHide after a catch is
				// harmless.
				appTools.dialogHide();
				mainHandler.sendEmptyMessage(1);
			};
		};
		thread.start();
	};
	
	/**删除文件夹**/
	public void deleteAll(File file) 
	{
		//判断是否为单个文件，如果是直接删除，如果是多个文件，则递归删除；
		if (file.isFile() || (file.isDirectory() && file.list().length==0)) 
		{
			file.delete();
		}else
		{
			File[] files = file.listFiles();
			for (File f : files) 
			{
				deleteAll(f);
				f.delete();
			}
		}
	}
	
	/**
	 * Gives one list item per row of three; getItem returns the whole row list, not a single book.
	 */
	class DeleteBookAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount() 
		{
			return adapter_use_content.size();
		}

		@Override
		public Object getItem(int position)
		{
			return adapter_use_content.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new view is inflated on every call instead of reusing convertView, so checkboxes
			// and listeners always bind to the current models of this row.
			View view = layoutInflater.inflate(R.layout.w_delete_book_item, null);
			try {
				RelativeLayout delete_book_layout_1 = (RelativeLayout)view.findViewById(R.id.delete_book_layout_1);
				// All three slots start hidden and are shown only when the row has a model for
				// them, so a final row of one or two books leaves the other slots empty.
				delete_book_layout_1.setVisibility(View.GONE);
				RelativeLayout delete_book_layout_2 = (RelativeLayout)view.findViewById(R.id.delete_book_layout_2);
				delete_book_layout_2.setVisibility(View.GONE);
				RelativeLayout delete_book_layout_3 = (RelativeLayout)view.findViewById(R.id.delete_book_layout_3);
				delete_book_layout_3.setVisibility(View.GONE);
				
				CheckBox book_selete_1 = (CheckBox)view.findViewById(R.id.book_selete_1);
				CheckBox book_selete_2 = (CheckBox)view.findViewById(R.id.book_selete_2);
				CheckBox book_selete_3 = (CheckBox)view.findViewById(R.id.book_selete_3);
				
				ImageView book_pic_1 = (ImageView)view.findViewById(R.id.book_pic_1);
				ImageView book_pic_2 = (ImageView)view.findViewById(R.id.book_pic_2);
				ImageView book_pic_3 = (ImageView)view.findViewById(R.id.book_pic_3);
				
				TextView book_name_1 = (TextView)view.findViewById(R.id.book_name_1);
				TextView book_name_2 = (TextView)view.findViewById(R.id.book_name_2);
				TextView book_name_3 = (TextView)view.findViewById(R.id.book_name_3);
				
				ArrayList<DeleteBookModle> item_arr = adapter_use_content.get(position);
				for (int i = 0;i < item_arr.size();i++) 
				{
					final DeleteBookModle modle =  item_arr.get(i);
					if (i == 0) 
					{
						delete_book_layout_1.setVisibility(View.VISIBLE);
						if (modle.isSelete) 
						{
							book_selete_1.setChecked(true);
						}else
						{
							book_selete_1.setChecked(false);
						}
						try 
						{
							if ("file:///".equals(modle.book_pic) || StringUtils.isEmpty(modle.book_pic)) 
							{
								book_pic_1.setImageResource(R.drawable.book_text);
							}else
							{
								book_pic_1.setImageURI(Uri.fromFile(new File(modle.book_pic)));
							}
						}catch(Error e)
						{
							e.printStackTrace();
							book_pic_1.setImageResource(R.drawable.book_text);
						}catch(Exception e)
						{
							e.printStackTrace();
							book_pic_1.setImageResource(R.drawable.book_text);
						}
						
						// A tap flips this model's isSelete. Deselecting resets the label to 全选
						// because not every book is chosen anymore. notifyDataSetChanged redraws
						// the rows, so the checkbox follows the new state.
						book_pic_1.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (modle.isSelete) 
								{
									modle.isSelete = false;
									top_right.setText("全选");
								}else
								{
									modle.isSelete = true;
								}
								adapter.notifyDataSetChanged();
							}
						});
						book_name_1.setText(modle.book_name);
					}else if (i == 1) 
					{
						// The second slot repeats the first slot's binding for the row's model at
						// index 1.
						delete_book_layout_2.setVisibility(View.VISIBLE);
						if (modle.isSelete) 
						{
							book_selete_2.setChecked(true);
						}else
						{
							book_selete_2.setChecked(false);
						}
						try 
						{
							if ("file:///".equals(modle.book_pic) || StringUtils.isEmpty(modle.book_pic)) 
							{
								book_pic_2.setImageResource(R.drawable.book_text);
							}else
							{
								book_pic_2.setImageURI(Uri.fromFile(new File(modle.book_pic)));
							}
						}catch(Error e)
						{
							e.printStackTrace();
							book_pic_2.setImageResource(R.drawable.book_text);
						}catch(Exception e)
						{
							e.printStackTrace();
							book_pic_2.setImageResource(R.drawable.book_text);
						}
						book_pic_2.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (modle.isSelete) 
								{
									modle.isSelete = false;
									top_right.setText("全选");
								}else
								{
									modle.isSelete = true;
								}
								adapter.notifyDataSetChanged();
							}
						});
						book_name_2.setText(modle.book_name);
					}else if (i == 2) 
					{
						// The third slot does the same for index 2, the last one a row can hold.
						delete_book_layout_3.setVisibility(View.VISIBLE);
						if (modle.isSelete) 
						{
							book_selete_3.setChecked(true);
						}else
						{
							book_selete_3.setChecked(false);
						}
						try 
						{
							if ("file:///".equals(modle.book_pic) || StringUtils.isEmpty(modle.book_pic)) 
							{
								book_pic_3.setImageResource(R.drawable.book_text);
							}else
							{
								book_pic_3.setImageURI(Uri.fromFile(new File(modle.book_pic)));
							}
						}catch(Error e)
						{
							e.printStackTrace();
							book_pic_3.setImageResource(R.drawable.book_text);
						}catch(Exception e)
						{
							e.printStackTrace();
							book_pic_3.setImageResource(R.drawable.book_text);
						}
						book_pic_3.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (modle.isSelete) 
								{
									modle.isSelete = false;
									top_right.setText("全选");
								}else
								{
									modle.isSelete = true;
								}
								adapter.notifyDataSetChanged();
							}
						});
						book_name_3.setText(modle.book_name);
					}
				}
				
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
	
	/**
	 * Holds per-book state. Cover taps and changeAllToOutherState change isSelete in place, and
	 * the delete worker reads it.
	 */
	class DeleteBookModle
	{
		public String book_id;
		public String book_name;
		public String book_pic;
		public boolean isSelete;
		
		public DeleteBookModle(String book_id,String book_name,String book_pic,boolean isSelete)
		{
			this.book_id = book_id;
			this.book_name = book_name;
			this.book_pic = book_pic;
			this.isSelete = isSelete;
		}
		
	}
	
	/**
	 * Sets every model to the given selection; callers redraw the list afterwards.
	 */
	private void changeAllToOutherState(boolean isSelete)
	{
		ArrayList<DeleteBookModle> item_arr;
		DeleteBookModle modle;
		for (int i = 0;i < adapter_use_content.size();i++) 
		{
			item_arr = adapter_use_content.get(i);
			for (int j = 0;j < item_arr.size();j++) 
			{
				modle = item_arr.get(j);
				if (isSelete) 
				{
					modle.isSelete = true;
				}else
				{
					modle.isSelete = false;
				}
			}
		}
	}
	
	private void finishView()
	{
		// The caller always receives RESULT_OK, whether or not anything was deleted.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back goes through finishView, so the back key returns the same result as the top-left
		// icon.
		finishView();
	}
}

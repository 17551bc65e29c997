/*
 * Shows the user's wrong-note category labels in a list and lets them add, rename and delete
 * labels. Each edit takes one of two routes. When flag is true it calls ErrorTitleTool with
 * mainHandler, and the result comes back as a message. Otherwise it writes straight to
 * WrongNoteSqliteMethod and then posts message 101 so the handler rereads the categories from the
 * database. mainHandler is where results land: it rebuilds allErrorType through initAllConfig and
 * dismisses the shared loadingDialog. The back button sends an unordered broadcast with action
 * "org.great.zy" before finishing.
 */
package com.valletro.view.activity.wrongnote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.view.dialog.LoadingDialog;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 错题本配置页面
 */

@SuppressLint("NewApi")
public class AskQuestListConfigActivity extends Activity implements
		OnClickListener {
	private ImageView bmp_back_iv;
	private TextView bmp_add_tag;
	private ListView content_lv;
	/**
	 * Backing list for ErrorConfigAdapter; initAllConfig refills it in place, so the adapter keeps
	 * the same reference and only needs notifyDataSetChanged.
	 */
	private ArrayList<ViewInfor> allErrorType;
	private Handler mainHandler;
	private ErrorConfigAdapter adapter;
	private AppContext appContext;
	/**
	 * Shared by every operation: an edit replaces it with a new dialog, and whichever handler case
	 * delivers the result dismisses it.
	 */
	private LoadingDialog loadingDialog;
	//错题本标签操作工具类
	private ErrorTitleTool tool;
	//标记是否在线
	private boolean flag ;
	//用户账号
	private String userAccount;
	//离线版的数据库数据
	private WrongNoteSqliteMethod wnMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error_page_list_config);
		// With flag false, every add, rename and delete below takes the SQLite branch instead of
		// the ErrorTitleTool branch.
		flag = false;
		wnMethod = new WrongNoteSqliteMethod(this);
		initHandler();
		initComponent();
	}

	/*
	 *  初始化Handler
	 */
	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread, so handleMessage can touch views directly.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				@SuppressWarnings("unchecked")
				Map<String, String> resultMap;
				// msg.what decides how msg.obj is read: 1 carries an ArrayList<String> of names, 2
				// to 4 carry a result Map<String,String>, and 10 and 101 use no payload.
				switch (msg.what) {
				// 获取所有Tag成功
				case 1:
					@SuppressWarnings("unchecked")
					ArrayList<String> datas = (ArrayList<String>) msg.obj;
					getAllType(datas);
					break;
				// 添加Tag后返回的信息
				case 2:
					resultMap = (Map<String, String>) msg.obj;
					addReturnMess(resultMap);
					break;
				// 删除Tag后返回的信息
				case 3:
					resultMap = (Map<String, String>) msg.obj;
					delReturnMess(resultMap);
					break;
				// 修改后返回的信息
				case 4:
					resultMap = (Map<String, String>) msg.obj;
					modifyReturnMess(resultMap);
					break;
				// 操作失败
				case 10:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "亲,操作失败了,请重新尝试哦!");
					break;
				// 离线版操作后重新读取数据库中的分类
				case 101:
					// Offline edits post this with no payload, so the names are read fresh from
					// the database here; getAllType also dismisses the loading dialog shown after
					// the edit.
					getAllType((ArrayList<String>)wnMethod.sqliteSelectWrongTitle());
					break;
				}
			}

		};
	}

	/*
	 * 修改后返回的信息
	 */
	private void modifyReturnMess(Map<String, String> resultMap) {
		// 获取错误码
		if (resultMap.containsKey("errorCode")) {
			// A rename succeeds only when errorCode is present, non-empty and parses to 0 and
			// errorMessage is non-empty. For example, {"errorCode":"0","errorMessage":"ok"}
			// requests a reload and toasts "ok". Every other outcome dismisses the dialog and
			// shows a toast.
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode != null && str_errorCode.length() > 0) {
				int i_errorCode = -1;
				try {
					// Integer.valueOf throws NumberFormatException for a code such as "12a", which
					// the catch below treats as a failure.
					i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						String str_return = resultMap.get("errorMessage");
						if (str_return != null && str_return.length() > 0) {
							// 错误码为0,表示修改成功
							if (i_errorCode == 0) {
								// 修改成功获取新的List
								tool.getWrongNoteTypeList(mainHandler, userAccount);
								// loadingDialog is deliberately left showing here; getAllType
								// dismisses it when the reloaded list arrives as message 1.
								Helper_UI.ToastMessage(this, str_return);
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Helper_UI.ToastMessage(this, str_return);
							}
						}else {
							// 操作失败
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Helper_UI.ToastMessage(this, "亲,操作失败哦!");
						}
					}else {
						// 操作失败
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(this, "亲,操作失败哦!");
					}
				} catch (NumberFormatException e) {
					// 操作失败
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				}
			}else {
				// 操作失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
			}
		}else {
			// 操作失败
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(this, "亲,操作失败哦!");
		}
	}

	/**
	 * 获取所有Type
	 * 
	 * @param obj
	 */
	private void getAllType(ArrayList<String> obj) {
		initAllConfig(obj);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/*
	 * 删除tag后返回的信息
	 */
	private void delReturnMess(Map<String, String> resultMap) {
		// 获取错误码
		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode != null && str_errorCode.length() > 0) {
				int i_errorCode = -1;
				try {
					// Delete reports success as code 1, unlike add and rename which use 0. So
					// {"errorCode":"0","errorMessage":"x"} here is treated as refused: it toasts
					// "x" and dismisses the dialog.
					i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						String str_return = resultMap.get("errorMessage");
						if (str_return != null && str_return.length() > 0) {
							// 错误码为1,表示删除成功
							if (i_errorCode == 1) {
								// 删除成功获取新的List
								tool.getWrongNoteTypeList(mainHandler, userAccount);
								Helper_UI.ToastMessage(this, str_return);
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Helper_UI.ToastMessage(this, str_return);
							}
						} else {
							// 操作失败
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Helper_UI.ToastMessage(this, "亲,操作失败哦!");
						}
					} else {
						// 操作失败
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(this, "亲,操作失败哦!");
					}
				} catch (NumberFormatException e) {
					// 操作失败
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				}
			} else {
				// 操作失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
			}
		} else {
			// 操作失败
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(this, "亲,操作失败哦!");
		}
	}

	/*
	 * 添加tag后返回的信息
	 */
	private void addReturnMess(Map<String, String> resultMap) {
		// 获取错误码
		if (resultMap.containsKey("errorCode")) {
			String str_errorCode = resultMap.get("errorCode");
			if (str_errorCode != null && str_errorCode.length() > 0) {
				int i_errorCode = -1;
				try {
					// Same contract as renaming: code 0 with a non-empty message reloads the list,
					// any other parsed code toasts the server's message.
					i_errorCode = Integer.valueOf(str_errorCode);
					if (resultMap.containsKey("errorMessage")) {
						String str_return = resultMap.get("errorMessage");
						if (str_return != null && str_return.length() > 0) {
							// 错误码为0,表示添加成功
							if (i_errorCode == 0) {
								// 添加成功获取新的List
								tool.getWrongNoteTypeList(mainHandler, userAccount);
								Helper_UI.ToastMessage(this, str_return);
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Helper_UI.ToastMessage(this, str_return);
							}
						} else {
							// 操作失败
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Helper_UI.ToastMessage(this, "亲,操作失败哦!");
						}
					} else {
						// 操作失败
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Helper_UI.ToastMessage(this, "亲,操作失败哦!");
					}
				} catch (NumberFormatException e) {
					// 操作失败
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Helper_UI.ToastMessage(this, "亲,操作失败哦!");
				}
			} else {
				// 操作失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Helper_UI.ToastMessage(this, "亲,操作失败哦!");
			}
		} else {
			// 操作失败
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Helper_UI.ToastMessage(this, "亲,操作失败哦!");
		}
	}

	/*
	 *  初始化组件
	 */
	private void initComponent() {
		appContext = (AppContext) getApplication();
		//初始化标签操作工具类
		tool = new ErrorTitleTool(this);
		
		bmp_back_iv = (ImageView) findViewById(R.id.bmp_back_iv);
		bmp_back_iv.setOnClickListener(this);

		bmp_add_tag = (TextView) findViewById(R.id.bmp_add_tag);
		bmp_add_tag.setOnClickListener(this);

		// 内容列表
		content_lv = (ListView) findViewById(R.id.error_add_lv);
		// Created before the adapter because getCount reads it as soon as the ListView lays out.
		allErrorType = new ArrayList<ViewInfor>();
		adapter = new ErrorConfigAdapter(this);
		content_lv.setAdapter(adapter);
		
		// 第一次初始化
		ArrayList<String> arr = null;
		Intent inIntent = getIntent();
		if (inIntent != null) {
			// The first list comes from the launching intent's "wrongType" extra. Without it the
			// list stays empty and nothing is read from the database at this point.
			arr = inIntent.getStringArrayListExtra("wrongType");
		}
		if (arr !=null) {
			initAllConfig(arr);
		}
	}

	/**
	 * 初始化所有数据
	 */
	private void initAllConfig(ArrayList<String> arr) {
		// Visibility is decided on the raw size before "默认" is filtered out, so ["默认"] leaves the
		// list visible with zero rows.
		if (arr.size() == 0) {
			content_lv.setVisibility(View.INVISIBLE);
		} else {
			content_lv.setVisibility(View.VISIBLE);
		}
		// Rebuilding every ViewInfor resets each row's delete toggle to off after every reload.
		allErrorType.clear();
		for (int i = 0; i < arr.size(); i++) {
			if (!arr.get(i).equals("默认")) {
				allErrorType.add(new ViewInfor(arr.get(i), false));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 展示添加Dialog
	 */
	private void showAddDialog() {
		AddDialog addDialog = new AddDialog(this);
		addDialog.show();

	}

	/**
	 * 配置完毕，返回
	 */
	private void configFinish() {
		Intent intent = new Intent();
		intent.setAction("org.great.zy");
		//发送无序广播
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.bmp_back_iv:
			configFinish();
			break;
		// 添加标签
		case R.id.bmp_add_tag:
			showAddDialog();
			break;
		}

	}

	/*
	 * 发送消息
	 */
	private void sendMsg(int msgwhat) {
		// obtainMessage reuses a pooled Message and obj stays null, which suits case 101 because
		// it reads the database itself.
		Message mess = mainHandler.obtainMessage();
		mess.what = msgwhat;
		mainHandler.sendMessage(mess);
	}
	
	  
	/**展示加载框*/  
	private void showDialogOffLine() {
		// Dismisses any dialog still showing before the field is overwritten, so no shown dialog
		// loses its only reference.
		if(loadingDialog != null ){
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(AskQuestListConfigActivity.this);
		loadingDialog.setLoadText("操作中");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}
	 
	/**取消加载框*/  
	private void dismissDialogOffLine() {
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}
	/**
	 * 任务添加Dialog
	 *
	 */
	public class AddDialog extends Dialog {
		private EditText inputView;
		private Button btn_can;
		private Button btn_ok;
		private Context mContext;
		private LayoutInflater inflater;

		public AddDialog(Context context) {
			super(context, R.style.AddDialog);
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.error_list_config_add_dialog, null);
			inputView = (EditText) layout
					.findViewById(R.id.err_add_dialog_input);
			
			btn_can = (Button) layout.findViewById(R.id.error_dialog_cansol);
			btn_can.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();

				}
			});
			
			btn_ok = (Button) layout.findViewById(R.id.error_dialog_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strInput = inputView.getText().toString();
					// On empty input it toasts and keeps the dialog open, since dismiss is reached
					// only in the else branch.
					if (StringUtils.isEmpty(strInput)) {
						Helper_UI.ToastMessage(mContext, "输入为空哦,亲!");
					} else {
						if(flag){
							//在线版操作
							tool.addWrongNoteType(mainHandler, strInput, userAccount);
						}else{
							//离线版操作
							showDialogOffLine();
							// The insert returns 0 when added, 2 when the name already exists, and
							// any other value on failure. Each path dismisses the loading dialog
							// and toasts, and 101 is then queued in every case so the list matches
							// the database.
							int errorcodeoffline = wnMethod.sqliteInsertWrongTitle(strInput);
							if(errorcodeoffline == 0){
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "添加成功");
							}else if(errorcodeoffline == 2){
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "分类已存在,请选择其他分类名称");
							}else{
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "操作失误请重新尝试");
							}
							// Only queued, not handled yet: it runs after this click returns. By
							// then the lines below have shown a new loadingDialog, which
							// getAllType then dismisses.
							sendMsg(101);
						}
						// 销毁Dialog
						dismiss();
						// On the online branch this dialog stays up until handler case 10, a
						// refused result, or the reloaded list dismisses it.
						loadingDialog = new LoadingDialog(AskQuestListConfigActivity.this);
						loadingDialog.setLoadText("操作中");
						loadingDialog.setCancelable(false);
						loadingDialog.show();
					}

				}
			});
			setContentView(layout);
			// Not cancelable, so the back key and outside taps cannot close it; only the two
			// buttons can.
			setCancelable(false);
		}

	}

	/**
	 * 任务单元Dialog 用于修改标题
	 *
	 */
	public class ModifyDialog extends Dialog {
		private EditText inputView;
		private Button btn_can;
		private Button btn_ok;
		private Context mContext;
		private LayoutInflater inflater;

		public ModifyDialog(Context context, final ViewInfor infor) {
			super(context, R.style.AddDialog);
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.error_list_config_add_dialog, null);
			TextView title_1 = (TextView) layout.findViewById(R.id.title_1);
			// Reuses the add dialog's layout and changes only its heading; the input starts empty
			// rather than holding the old name.
			title_1.setText("修改分类");
			inputView = (EditText) layout
					.findViewById(R.id.err_add_dialog_input);
			
			btn_can = (Button) layout.findViewById(R.id.error_dialog_cansol);
			btn_can.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();

				}
			});
			
			btn_ok = (Button) layout.findViewById(R.id.error_dialog_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strInput = inputView.getText().toString();
					if (StringUtils.isEmpty(strInput)) {
						Helper_UI.ToastMessage(mContext, "输入为空哦,亲!");
					} else {
						//在线版操作
						if(flag){
							// infor.str_title is the current name and strInput the new one; infor
							// is captured final, so it is always the row whose title was tapped.
							tool.modifyWrongNoteType(mainHandler, strInput, infor.str_title, userAccount);
						}else{
							//离线版操作
							showDialogOffLine();
							// Same return codes as inserting; 2 means the new name is already
							// taken.
							int errorcodeoffline = wnMethod.sqliteUpdateWrongNoteAllTitle(infor.str_title,strInput);
							if(errorcodeoffline == 0){
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "修改成功");
							}else if(errorcodeoffline == 2){
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "分类已存在,请选择其他分类名称");
							}else{
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "操作失误请重新尝试");
							}
							sendMsg(101);
						}
						dismiss();
						loadingDialog = new LoadingDialog(AskQuestListConfigActivity.this);
						loadingDialog.setLoadText("操作中");
						loadingDialog.setCancelable(false);
						loadingDialog.show();
					}

				}
			});
			setContentView(layout);
			setCancelable(false);
		}

	}

	/**
	 * 适配器
	 */
	class ErrorConfigAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ErrorConfigAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return allErrorType.size();
		}

		@Override
		public Object getItem(int position) {
			return allErrorType.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses position as the id, so ids follow list order rather than a particular category
			// across reloads.
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewInfor infor = allErrorType.get(position);
			// Inflates a fresh row on every call and ignores convertView, so the listeners below
			// always bind to this position's infor.
			View view = inflater.inflate(R.layout.error_list_config_item, null);
			TextView title = (TextView) view
					.findViewById(R.id.error_list_item_text);
			ImageView mageLeft = (ImageView) view
					.findViewById(R.id.error_list_item_candelete);
			ImageView imageRight = (ImageView) view
					.findViewById(R.id.error_list_item_delete);
			title.setText(infor.str_title);
			// 点击文本展示Dialog
			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ModifyDialog dialog = new ModifyDialog(context ,infor);
					dialog.show();
				}
			});

			// The armed state picks the delete icon: config_delete_type_2 when armed,
			// config_delete_type_1 otherwise.
			if (infor.imageRightState) {
				imageRight.setImageResource(R.drawable.config_delete_type_2);
			} else {
				imageRight.setImageResource(R.drawable.config_delete_type_1);
			}
			// 左侧按钮点击监听器,切换删除状态
			mageLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle is stored in ViewInfor rather than the view, so it survives
					// redraws until the next initAllConfig rebuild.
					if (infor.imageRightState) {
						infor.imageRightState = false;
					} else {
						infor.imageRightState = true;
					}
					adapter.notifyDataSetChanged();
				}
			});

			// 删除按钮点击监听器
			imageRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deleting takes two steps: this icon does nothing until the left icon has
					// armed the row.
					if (infor.imageRightState) {
						// 在线版操作
						if(flag){
							tool.delWrongNoteType(mainHandler, infor.str_title, userAccount);
						}else{
							//离线版操作
							int errorcodeoffline = wnMethod.sqliteDelUpdateWrongNoteTitle(infor.str_title);
							if(errorcodeoffline == 0){
								dismissDialogOffLine();
								//刪除对应的錯題內容
								wnMethod.delDataWithoutToUpdate();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "删除成功");
							}else if(errorcodeoffline == 2){
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "分类已存在,请选择其他分类名称");
							}else{
								dismissDialogOffLine();
								Helper_UI.ToastMessage(AskQuestListConfigActivity.this, "操作失误请重新尝试");
							}
							sendMsg(101);
						}
						// Shown after the online request is sent or after 101 is queued.
						// getAllType or a failure case dismisses it later.
						loadingDialog = new LoadingDialog(AskQuestListConfigActivity.this);
						loadingDialog.setLoadText("操作中");
						loadingDialog.setCancelable(false);
						loadingDialog.show();
					}
				}
			});
			return view;
		}
	}

	/**
	 * State of one row: the category name and whether its delete button is armed.
	 */
	class ViewInfor {
		public String str_title;
		public boolean imageRightState;

		public ViewInfor(String str_title, boolean imageRightState) {
			super();
			this.str_title = str_title;
			this.imageRightState = imageRightState;
		}

	}

}

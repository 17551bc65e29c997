/*
 * Lets the user pick a grade from a circular menu of six items, where position i means grade 7 +
 * i. The "type" extra picks the mode: 0 (the default) is first-time setup, where a "下一步" (Next)
 * button or the title back button submits the chosen grade and the hardware back key is refused. 1
 * submits as soon as a grade is tapped. Each submission goes through ChangeUserInfo, which reports
 * to the Handler. Code 1 stores the derived school section, then either opens MainActivity (when
 * the "login" extra is set) or sends refresh broadcasts. Both paths return result 11 and finish.
 * Codes 119, 120 and 121 show an error dialog.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.translate.TransLateSection;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.model.net.user.ChangeUserInfo;
import com.renmelin.kxx.app.main.view.dialog.LoginReturnDialog;
import com.renmelin.kxx.app.main.view.widgets.CircleMenuLayout;

/**
 * 要求年级页面
 * 
 */
public class SelectGradeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One icon per grade; initData swaps the current grade's icon for the highlighted drawable
	 * before the menu is built.
	 */
	private int[] mItemImgs = { R.drawable.main_yuanxingnianji_1,
			R.drawable.main_yuanxingnianji_1,
			R.drawable.main_yuanxingnianji_1,
			R.drawable.main_yuanxingnianji_1,
			R.drawable.main_yuanxingnianji_1,
			R.drawable.main_yuanxingnianji_1 };

	/**
	 * Menu position maps to grade by index, e.g. position 3 submits grade 10.
	 */
	private int grade[] = {7, 8, 9, 10, 11, 12 };
	private Handler handler;
	private LoginReturnDialog returnDialog;
	/**
	 * Selected menu position, sent as grade[index] on submit; it starts at 3 (grade 10) when no
	 * grade is stored.
	 */
	private int index = 0;
	/**
	 * Screen mode from the "type" extra: 0 is setup with Next, 1 submits on tap.
	 */
	private int userinfo;
	private boolean login = false;
	private CircleMenuLayout mCircleMenuLayout;
	private int localgrade;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_select_grade);
		initHandler();
		inintView();
		initData();
		initListaner();
	}
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// The stored user is read back and its section is recomputed from its grade
					// with TransLateSection before saving, so grade and section are stored
					// together.
					EnUserInfo enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
					enUserInfo.section=TransLateSection.getSection(enUserInfo.grade);
					LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
					// After a login flow the main screen opens with both login flags set;
					// otherwise the open screens are told to reload for the new grade.
					if (login) {
						Intent intent = new Intent(SelectGradeActivity.this,MainActivity.class);
						intent.putExtra("islogin", true);
						intent.putExtra("isfirstlogin", true);
						startActivity(intent);
					} else {
						//通知findfragment更新数据  
						sendBrodecaseReceiver();
						sendBrodecaseReceiverVideo();
						sendBrodecaseReceiverEbook();
						//通知首页   更新课程
						sendBrodecaseReceiverMain();
					}
					// Result 11 is set on both paths so the caller sees the grade was saved.
					setResult(11);
					finish();
					break;

				case 119:
					// Each error builds a new dialog with the server's message or a fixed network
					// or connection text, and the loading dialog is hidden below for every code.
					returnDialog = null;
					returnDialog = new LoginReturnDialog(SelectGradeActivity.this,
							"" + msg.obj);
					returnDialog.show();
					break;
				case 121:
					returnDialog = null;
					returnDialog = new LoginReturnDialog(SelectGradeActivity.this,
							"网络异常！");
					returnDialog.show();
					break;
				case 120:
					returnDialog = null;
					returnDialog = new LoginReturnDialog(SelectGradeActivity.this,
							"服务器连接失败！");
					returnDialog.show();
					break;

				default:
					break;
				}
				hideMydialog();
			}
		};
	}
	private void inintView() {
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		setTitleText("选择年级");
		// A missing extra gives 0, the setup mode, which is the only mode that shows the Next
		// button.
		userinfo = getIntent().getIntExtra("type", 0);
		if (userinfo == 0) {
			setRightLayout("下一步", this);
		}
	}
	private void initData() {
		this.login = getIntent().getBooleanExtra("login", false);
		
		localgrade = LocalDataManager.instance.LoadLocalEnUserInfo().grade;
		//1:判断年级是否为空
		if (localgrade != 0) {
			for (int i = 0; i < grade.length; i++) {
				if (localgrade == grade[i]) {
					mItemImgs[i] = R.drawable.main_yuanxingxuanzhong_1;
					index = i;
					break;
				}
			}
			
		} else {
			// With no stored grade, position 3 (grade 10) is preselected and highlighted.
			mItemImgs[3] = R.drawable.main_yuanxingxuanzhong_1;
			index = 3;
		}
		// Menu labels come from the grage_2 array resource and are paired with the icons by
		// position.
		String[] mItemTexts = this.getResources().getStringArray(R.array.grage_2);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		
		
		
	}

	private void initListaner() {
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
			@Override
			public void itemClick(View view, int pos) {
				// Every tap updates the selection, but only mode 1 sends it at once, with an
				// analytics event and the loading dialog.
				index = pos;
				if (userinfo == 1) {
					Helper_Mobclick.ugrade_click(SelectGradeActivity.this, "" + grade[index]);  //友盟统计
					showMyDialog();
					ChangeUserInfo changeUserInfo = new ChangeUserInfo(handler,getApplicationContext());
					changeUserInfo.setInfo("grade", "" + grade[index]);
				}
			}

			@Override
			public void itemCenterClick(View view) {
			}
		});
		if (userinfo == 0) {
			// In setup mode the title back button submits the current grade instead of leaving,
			// without showing the loading dialog.
			setBackListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ChangeUserInfo changeUserInfo = new ChangeUserInfo(handler,getApplicationContext());
					changeUserInfo.setInfo("grade", "" + grade[index]);
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The Next button shown in setup mode submits grade[index] and shows the loading dialog
		// until the Handler replies.
		case R.id.top_right_click:
			showMyDialog();
			ChangeUserInfo changeUserInfo = new ChangeUserInfo(handler,getApplicationContext());
			changeUserInfo.setInfo("grade", "" + grade[index]);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Each of these four senders broadcasts one fixed action, so whichever screen registered that
	 * action reloads for the new grade.
	 */
	private void sendBrodecaseReceiver() {
		Intent intent =new Intent();
		intent.setAction("com.renmelin.kxx.app.kxxfind.MainFragment.MainFragmentReceiver");
		sendBroadcast(intent);
	}
	private void sendBrodecaseReceiverVideo() {
		Intent intent =new Intent();
		intent.setAction("com.renmelin.kxx.app.kxxfind.view.fragment.Fragment_VideoHome.VideoHomeReceiver");
		sendBroadcast(intent);
	}
	private void sendBrodecaseReceiverEbook() {
		Intent  intent = new Intent();
		intent.setAction("com.renmelin.kxx.app.main.view.fragment.resoursecenter.Fragment_BookHome.BookHomeReceiver");
		sendBroadcast(intent);
	}
	private void sendBrodecaseReceiverMain() {
		Intent intent =new Intent();
		intent.setAction("com.renmelin.kxx.app.main.view.fragment.MainHFragment.MainHomeReceiver");
		sendBroadcast(intent);
	}
	
	/**
	 * 返回操作,要选定年级后才能进行下一步操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// In setup mode the back key is consumed and a toast says no grade has been chosen, so the
		// grade must be saved through Next or the title button; other keys and mode 1 get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && userinfo == 0) {
				Toast.makeText(this, "您还未选择年级！", Toast.LENGTH_SHORT).show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;	
	}
	
}

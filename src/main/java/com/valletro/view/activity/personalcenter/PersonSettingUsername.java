/*
 * Edits the user's nickname: the field is prefilled from AppContext, and the title-bar confirm
 * button stores the trimmed text back into AppContext, returns RESULT_OK and closes.
 */
package com.valletro.view.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

/**
 * 修改昵称
 * 
 */
public class PersonSettingUsername extends BaseActivity implements
		View.OnClickListener {

	private EditText username_et;
	private AppContext appTools;
	private final String NO_NEW_USERNAME = "昵称不能为空！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_username);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		username_et = (EditText) findViewById(R.id.username_et);
	}

	private void initData() {
		appTools = (AppContext) getApplication();
		setTitleText("昵称");
		username_et.setText(appTools.getUserUname());
	}

	private void setListener() {
		setRightLayout("确定", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_click:
			// Trimming first means a name made only of spaces counts as empty; it is rejected with
			// a toast and the screen stays open.
			String newsuername = username_et.getText().toString().trim();
			if (StringUtils.isEmpty(newsuername)) {
				Toast.makeText(this, NO_NEW_USERNAME, 3).show();
			} else {
				appTools.setUserUname(newsuername);
				setResult(RESULT_OK);
				finish();

			}
			break;

		default:
			break;
		}
	}

}

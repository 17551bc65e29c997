/*
 * Lets the user pick either a grade or a sex from a single-choice list and saves the choice into
 * AppContext. An intent extra "type" of "grage" selects grade mode; anything else selects sex
 * mode. The stored value preselects a row, the adapter's radio callback moves currIndex, and the
 * title-bar save button writes the value at currIndex, returns RESULT_OK and closes.
 */
package com.valletro.view.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renmelin.kxx.app.main.control.adapter.RadioListViewRightAdapter;
import com.valletro.control.tool.AppContext;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

import java.util.HashMap;

public class PersonSettingSex extends BaseActivity implements View.OnClickListener {
	private AppContext appTools;
	private int type;
	private ListView listView;
	private RadioListViewRightAdapter adapter;
	/**
	 * Grade number by list position: row i of R.array.grage saves grage[i], so that string array
	 * may not be longer than this one, or the loop reads past its end.
	 */
	private int grage[] = { 7, 8, 9, 10, 11, 12 };
	private String[] items;
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/**
	 * Index saved on confirm. It stays 0 when no stored value matches a row, so row 0 is saved
	 * unless the user picks another.
	 */
	public int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_sex);
		if (getIntent().getStringExtra("type") != null
				&& getIntent().getStringExtra("type").equals("grage")) {
			type = 1;
		}
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.radio_listview);
	}

	private void initData() {
		appTools = (AppContext) getApplication();
		setRightLayout("保存", this);
		if (type == 1) {
			setTitleText("选择年级");
			items = getResources().getStringArray(R.array.grage);
			for (int i = 0, len = items.length; i < len; i++) {
				// The stored grade is parsed as an integer: "9" equals grage[2], so row 2 starts
				// checked. A non-numeric stored value throws here.
				boolean checked = Integer.valueOf(appTools.getUserOldGrade()).intValue() == grage[i];
				states.put(items[i], checked);
				if (checked) {
					currIndex = i;
				}
			}
		} else {
			setTitleText("选择性别");
			items = getResources().getStringArray(R.array.sex);
			for (int i = 0, len = items.length; i < len; i++) {
				// Sex mode checks a row only when its text equals the stored sex exactly.
				boolean checked = appTools.getUserSex().equals(items[i]);
				states.put(items[i], checked);
				if (checked) {
					currIndex = i;
				}
			}
		}
		adapter = new RadioListViewRightAdapter(this, items, states, listener);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_click:
			select(currIndex);
			break;

		default:
			break;
		}
	}

	/**
	 * 选择
	 */
	private void select(int id) {
		if (type == 1) {
			appTools.setUserOldGrade(grage[id] + "");
		} else {
			appTools.setUserSex(items[id]);
		}
		setResult(RESULT_OK);
		finish();

	}

	/**
	 * Assigned when the object is built, before onCreate, so it is already set when initData hands
	 * it to the adapter.
	 */
	private RadioListViewRightAdapter.RadioClick listener = new RadioListViewRightAdapter.RadioClick() {

		@Override
		public void positionclick(int position) {
			currIndex = position;
		}
	};

}

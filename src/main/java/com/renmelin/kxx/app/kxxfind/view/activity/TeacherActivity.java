/*
 * Shows a teacher's topic. onResume requests the topic details by code through NetGetSpecialInfo.
 * The reply (what 200) fills the name, brief, photo and a pull-list of courses, and hides the
 * learn button once the topic is bought. Tapping a course opens PackInfoActivity with type 2 and
 * closes this screen. The learn button opens the first course if the topic is bought, otherwise
 * OrderActivity with type 1. Every message hides the waiting dialog that onResume and clickerror
 * show.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.SpecialInfoBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetSpecialInfo;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

/**
 * 教师专题页面
 */
@ContentView(R.layout.find_activity_teacher)
public class TeacherActivity extends BaseActivity
{

	@ViewInject(R.id.teacher_imback)
	private ImageView iv_back;// 返回

	@ViewInject(R.id.teacher_tvname)
	private TextView tv_teachername;// 老师名字

	@ViewInject(R.id.teacher_btlearn)
	private Button bt_learn;// 立即学习按钮

	@ViewInject(R.id.teacher_listview)
	private ZrcListView listView;// 课程列表listview

	@ViewInject(R.id.teacher_tv_detail)
	private TextView tv_detail;// 简介

	@ViewInject(R.id.teacher_imhead)
	private ImageView iv_teacher;// 老师头像

	private String code;// 专题CODE

	/**
	 * Created in initHandler before initData, which hands it to NetGetSpecialInfo.
	 */
	private Handler handler;// 处理器

	private ClassAdapter adapter;// 课程适配器
	private NetGetSpecialInfo netGetSpecialInfo;// 获取专题详情的类

	private List<ClassDetail> datas;// 课程集合

	private SpecialInfoBean specialInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		x.view().inject(this);

		// 初始化handler
		initHandler();
		// 初始化视图
		initView();
		// 初始化数据
		initData();
		// 初始化listener
		initListener();
	}

	public void initHandler()
	{
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				switch (msg.what)
				{
					case 200:// 请求专题信息
						specialInfoBean = (SpecialInfoBean) msg.obj;
						adapterView();
						break;

					case 121:// 网络请求失败
						noNetWork();
						break;

				}
				hideMydialog();
			};
		};
	}

	private void initView()
	{
		// The layout carries its own back image, wired to finish() in click.
		hideHead();

		// 设置刷新样式
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
	}

	private void initData()
	{
		// Unlike the code in SpecialActivity, this one is not trimmed; it is passed as-is to the
		// request and to OrderActivity.
		code = getIntent().getStringExtra("code");
		// 适配器
		adapter = new ClassAdapter(this, null, 0);
		listView.setAdapter(adapter);
		// 获取网络数据
		netGetSpecialInfo = new NetGetSpecialInfo(handler);
	}

	/**
	 * 更新页面
	 */
	private void adapterView()
	{

		// 按钮状态
		if (specialInfoBean.result.buyType == 1)
		{// 已购买
			bt_learn.setVisibility(View.GONE);
		}

		tv_detail.setText(specialInfoBean.result.brief + "");
		tv_teachername.setText(specialInfoBean.result.name);

		// 图片
		x.image().bind(iv_teacher, specialInfoBean.result.descImg, ImageUtils.getImageOptions());

		// 课程列表
		datas = specialInfoBean.result.courses;
		adapter.setDatas(datas);

		// Needs result.courses to be non-null; an empty list shows the no-resource state.
		if (datas.size() == 0)
		{
			noResourse();
		}

	}

	/**
	 * 监听初始化
	 */
	private void initListener()
	{
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener()
		{

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id)
			{
				Intent intent = new Intent(TeacherActivity.this, PackInfoActivity.class);
				intent.putExtra("code", datas.get(position).code);
				intent.putExtra("type", 2);// 传type为2过去
				startActivity(intent);
				// Finishing after the start means returning from PackInfoActivity skips this
				// screen.
				finish();

			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 统计
		Helper_Mobclick.coursetheme_load(this, "教师专题");

		showMyDialog();

		netGetSpecialInfo.getSpecialInfo(code);// 请求网络
	}

	/**
	 * xUtils routes clicks on both view ids to this method, so no listener is set in initListener.
	 */
	@Event(
	{ R.id.teacher_imback, R.id.teacher_btlearn })
	private void click(View view)
	{
		switch (view.getId())
		{
			case R.id.teacher_imback:
				finish();
				break;

			case R.id.teacher_btlearn:// 立即学习
			{
				try
				{
					// If the details have not arrived or the course list is empty, the exception
					// is caught below and the tap does nothing.
					if (specialInfoBean.result.buyType == 1)
					{// 已购买
						Intent intent = new Intent(TeacherActivity.this, PackInfoActivity.class);
						intent.putExtra("code", datas.get(0).code);
						intent.putExtra("type", datas.get(0).type);
						startActivity(intent);
					}
					else
					{// 未购买
						Intent intent = new Intent(TeacherActivity.this, OrderActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("code", code);
						startActivity(intent);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
				break;
		}
	}

	@Override
	public void clickerror()
	{

		super.clickerror();
		showMyDialog();
		// Retry resends the same request onResume makes, with the dialog shown first.
		netGetSpecialInfo.getSpecialInfo(code);
	}

}

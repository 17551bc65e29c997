/*
 * Shows a course-topic screen. onResume requests the topic details through NetGetSpecialInfo, and
 * the reply arrives on the handler, which fills the header image, title, price and brief, then
 * picks a layout by course count. With one course, a catalog is fetched through NetGetCateLog and
 * arrives as what -2; with several courses, a grid opens PackInfoActivity. Catalog taps and the
 * learn button either request a play link, which arrives as what -1 and goes to play(), or open
 * OrderActivity, depending on buyType and the entry's free flag. Every message, matched or not,
 * hides the waiting dialog that onResume and clickerror show.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.MyLog;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.play.PlayTool;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.CateLogBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.SpecialInfoBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.video.VideoInfoBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetCateLog;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetSpecialInfo;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetVideoPlayInfo;
import com.renmelin.kxx.app.kxxfind.view.adapter.catelog.CatelogAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.GrideViewSpecialPackAdapter;
import com.renmelin.kxx.app.kxxfind.view.tool.view.listview.ListViewForScrollView;
import com.renmelin.kxx.app.kxxfind.view.tool.view.textview.ExpandableTextView;
import com.renmelin.kxx.app.main.control.server.PlayService;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专题页面
 */
@ContentView(R.layout.find_activity_special)
public class SpecialActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Topic code read from the launching intent in initData; it is sent to getSpecialInfo on every
	 * resume and retry, and forwarded to OrderActivity.
	 */
	private String code;

	/**
	 * Receives every network reply; initHandler must run before initData, because each Net* helper
	 * gets this handler in its constructor.
	 */
	private Handler handler;

	@ViewInject(R.id.special_gridepack)
	private GridView grideview_pack;

	@ViewInject(R.id.special_listviewcatelog)
	private ListViewForScrollView listview;

	@ViewInject(R.id.special_llsingle)
	private LinearLayout ly_single;

	@ViewInject(R.id.special_llpack)
	private LinearLayout ly_pack;

	@ViewInject(R.id.special_head_image)
	private ImageView iv_title;

	@ViewInject(R.id.special_scroll)
	private ScrollView scrollView;

	private Button bt_learnsmall;
	private CatelogAdapter adapter;// 目录
	private GrideViewSpecialPackAdapter adapter_pack;// 专题
	private NetGetSpecialInfo netGetSpecialInfo;// 获取专题详情的类
	private NetGetCateLog netGetCateLog;// 获取目录详情的类
	private NetGetVideoPlayInfo netGetVideoPlayInfo;// 线上点播播放

	@ViewInject(R.id.includely_videomaininfo2)
	private LinearLayout ly_maininfo2;

	private ExpandableTextView tv_detail;
	private TextView tv_price;
	private TextView tv_orig;
	private TextView tv_time;
	private TextView tv_title;

	private List<ClassDetail> datas;// 单节课详情
	private CateLogBean cateLogBean;// 目录详情
	private SpecialInfoBean specialInfoBean;// 专题详情
	/**
	 * Order type passed to OrderActivity; nothing here changes it, so it stays 1.
	 */
	private int type = 1;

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
				// The -2 and -1 cases match the what values passed to getCataLog and
				// getVideoPlayInfo, so those replies come back under the numbers chosen by the
				// caller.
				switch (msg.what)
				{
					case 119:
						Toast.makeText(x.app(), msg.obj + "", Toast.LENGTH_SHORT).show();
						break;
					case -2:// 目录列表回调
						cateLogBean = (CateLogBean) msg.obj;
						updataCategrary();
						break;
					case 200:// 专题详情
						specialInfoBean = (SpecialInfoBean) msg.obj;
						updateView();
						break;
					case 121:// 没网
						noNetWork();
						break;
					case -1:// 获取播放链接
						VideoInfoBean videoInfoBean = (VideoInfoBean) msg.obj;
						play(videoInfoBean.result.url);
						break;
				}
				// Runs after every case and for unmatched codes, so the dialog shown in onResume
				// or clickerror closes however the request ends.
				hideMydialog();
			}
		};

	}

	private void initView()
	{
		tv_detail = (ExpandableTextView) ly_maininfo2.findViewById(R.id.videomaininfo2_expandtv);
		tv_title = (TextView) ly_maininfo2.findViewById(R.id.videomaininfo2_tvtitle);
		tv_time = (TextView) ly_maininfo2.findViewById(R.id.videomaininfo2_tvtime);
		tv_price = (TextView) ly_maininfo2.findViewById(R.id.videomaininfo2_price);
		tv_orig = (TextView) ly_maininfo2.findViewById(R.id.videomaininfo2_priceorig);
		bt_learnsmall = (Button) ly_maininfo2.findViewById(R.id.videomaininfo2_btlearn);

		setTitleText("专题");// 设置标题

	}

	private void initData()
	{
		// The launcher must supply a "code" extra; getStringExtra returns null when it is absent,
		// and trim() would then throw.
		code = getIntent().getStringExtra("code").trim();// 获取专题code
		// 获取播放链接
		netGetVideoPlayInfo = new NetGetVideoPlayInfo(handler);

		// 目录
		adapter = new CatelogAdapter(this, getLayoutInflater(), null);
		// Starts with no data; updataCategrary later swaps in a new adapter holding the catalog.
		listview.setAdapter(adapter);

		// 专题
		adapter_pack = new GrideViewSpecialPackAdapter(getLayoutInflater(), null);
		grideview_pack.setAdapter(adapter_pack);

		// 初始化成功再获取网络信息
		netGetSpecialInfo = new NetGetSpecialInfo(handler);
		netGetCateLog = new NetGetCateLog(handler);

	}

	private void initListener()
	{
		bt_learnsmall.setOnClickListener(this);

		grideview_pack.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(SpecialActivity.this, PackInfoActivity.class);
				// datas is assigned only in updateView, which also fills this grid, so a grid
				// position indexes the same course.
				intent.putExtra("code", datas.get(position).code);
				intent.putExtra("type", 0);
				startActivity(intent);

			}
		});

		// 目录条目点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Playable when the whole topic is bought (buyType 1) or the tapped catalog entry
				// is free; otherwise the tap leads to the order screen.
				if ((specialInfoBean.result.buyType == 1) || (cateLogBean.result.get(position).free == true))
				{// 已购买或免费，直接播放
					Helper_Mobclick.coursetheme_open(SpecialActivity.this);
					// Sends the entry's roid and resCode plus the single course's code; the reply
					// arrives as what -1 and is passed to play().
					netGetVideoPlayInfo.getVideoPlayInfo(cateLogBean.result.get(position).roid, cateLogBean.result.get(position).resCode, datas.get(0).code, -1);

				}
				else
				{
					Helper_Mobclick.coursetheme_buy(SpecialActivity.this, "目录");
					toOrderActivity();

				}
			}
		});
	}

	/**
	 * 跳转到订单界面
	 */
	private void toOrderActivity()
	{
		Intent intent = new Intent(this, OrderActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("code", code);
		this.startActivity(intent);
	}

	private void updateView()
	{
		try
		{
			// Every later step reads fields of result; the surrounding try catches any exception
			// from a missing field, leaving the views not yet set unchanged.
			if (specialInfoBean.result == null)
			{
				Toast.makeText(x.app(), "暂无资源！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// 判断单节课还是专题
				datas = specialInfoBean.result.courses;
				if (datas != null)
				{
					// Exactly one course shows the single-lesson block and its catalog; more than
					// one shows the grid; an empty list changes neither block's visibility.
					if (datas.size() == 1)
					{// 单节课，获取目录
						ly_single.setVisibility(View.VISIBLE);
						ly_pack.setVisibility(View.GONE);
						// The catalog reply comes back as what -2 and reaches updataCategrary.
						netGetCateLog.getCataLog(datas.get(0).code, -2);
					}
					else if (datas.size() > 1)
					{
						ly_single.setVisibility(View.GONE);
						ly_pack.setVisibility(View.VISIBLE);
						updataClassListview();
					}
				}

				// 更新图片
				x.image().bind(iv_title, specialInfoBean.result.descImg, ImageUtils.getImageOptions(), new Callback.CommonCallback<Drawable>()
				{
					@Override
					public void onSuccess(Drawable result)
					{

						// 根据宽度判断高度占比适配图片
						ViewGroup.LayoutParams params = iv_title.getLayoutParams();
						params.width = Helper_Phone.getScreenWidth(SpecialActivity.this);
						// Keeps the image's aspect ratio at full screen width: a 1080 px screen
						// and a 750x500 image give 1080*500/750 = 720 px.
						params.height = params.width * result.getIntrinsicHeight() / result.getIntrinsicWidth();
						iv_title.setLayoutParams(params);

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback)
					{
					}

					@Override
					public void onCancelled(Callback.CancelledException cex)
					{
					}

					@Override
					public void onFinished()
					{
					}
				});

				// 信息部分
				// 标题
				String title = specialInfoBean.result.name + "";
				tv_title.setText(title);
				// Only the first price entry is shown, as amount over validity: amount 99 and
				// validity 365 give "¥99/365".
				String price = "¥" + specialInfoBean.result.payPrice.get(0).payAmount + "" + "/" + specialInfoBean.result.payPrice.get(0).validity + "";
				MyLog.v("SpecialActivity", "价格：" + price);
				tv_price.setText(price);

				// The two comparisons together mean orig differs from the first pay amount; only a
				// nonzero, different original price is shown, struck through.
				if ((specialInfoBean.result.orig != 0) && ((specialInfoBean.result.orig < specialInfoBean.result.payPrice.get(0).payAmount) || (specialInfoBean.result.orig > specialInfoBean.result.payPrice.get(0).payAmount)))
				{
					tv_orig.setText("¥" + specialInfoBean.result.orig);
					tv_orig.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}

				Spanned dectail = Html.fromHtml(specialInfoBean.result.brief);
				tv_detail.setText(dectail);

				String time = "课时：" + "" + specialInfoBean.result.period;
				tv_time.setText(time);

			}
		}
		catch (Exception e)// 空指针
		{
			e.printStackTrace();
		}

	}

	private void updataCategrary()
	{
		// Builds a fresh adapter around the catalog list instead of updating the existing one.
		adapter = new CatelogAdapter(SpecialActivity.this, getLayoutInflater(), cateLogBean.result);
		listview.setAdapter(adapter);// 更新视频目录

	}

	private void updataClassListview()
	{
		adapter_pack.setDatas(datas);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 统计
		Helper_Mobclick.coursetheme_load(this, "普通专题");

		// Returns to the top of the page on every resume.
		scrollView.smoothScrollTo(0, 0);

		// 请求网络数据
		netGetSpecialInfo.getSpecialInfo(code);

		showMyDialog();// 请求网络的时候弹出等待框

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.videomaininfo2_btlearn:// 立即学习
			try
			{
				if (specialInfoBean.result.buyType == 1)
				{
					Helper_Mobclick.coursetheme_open(SpecialActivity.this);
					// The single-lesson case plays the first catalog entry; cateLogBean is set
					// only by the -2 reply, and until then the resulting exception is caught below
					// and the tap does nothing.
					if (datas.size() == 1)
					{// 一节课
						// 获取播放信息
						netGetVideoPlayInfo.getVideoPlayInfo(cateLogBean.result.get(0).roid, cateLogBean.result.get(0).resCode, datas.get(0).code, -1);

					}
					else if (datas.size() > 1)
					{// 专题
						// Opens the first course, passing that course's own type rather than a
						// fixed one.
						Intent intent = new Intent(SpecialActivity.this, PackInfoActivity.class);
						intent.putExtra("code", datas.get(0).code);
						intent.putExtra("type", datas.get(0).type);
						startActivity(intent);
					}

				}
				else
				{
					Helper_Mobclick.coursetheme_buy(SpecialActivity.this, "立即学习");
					Intent intent = new Intent(SpecialActivity.this, OrderActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("type", type);
					startActivity(intent);

				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void clickerror()
	{

		// Retry repeats what onResume does: shows the dialog and resends the details request.
		super.clickerror();// 点击重试
		showMyDialog();// 显示等待框

		netGetSpecialInfo.getSpecialInfo(code);
	}

	/**
	 * 播放
	 * 
	 * @param url
	 */

	private void play(String url)
	{
		// The player is shared through PlayService's static field; the old one is stopped and
		// released before it is replaced, so only one exists at a time.
		if (PlayService.mMediaPlayer != null)
		{
			PlayService.mMediaPlayer.stop();
			PlayService.mMediaPlayer.release();
			PlayService.mMediaPlayer = null;
		}
		PlayService.mMediaPlayer = new MediaPlayer();
		// The fresh player is already in the static field when PlayTool.play receives the URL.
		PlayTool.play(SpecialActivity.this, url);

	}
}

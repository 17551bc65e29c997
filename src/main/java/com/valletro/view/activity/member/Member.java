/*
 * Shows the signed-in user's membership status and lets them pick a 1-, 3-, 6- or 12-month plan to
 * pay for. onCreate fills the profile fields, then fetches member info through FactoryNet. That
 * callback stores the result in MemberInfoSharepre and posts message 1 to HandlerMain, which
 * redraws the status areas and only then fetches the plan group; the group callback posts message
 * 2, which sets the monthly price. The open-membership button raises a bottom sheet whose radio
 * group sets payamount and count, and its buy button passes both to PayActivity in a Bundle.
 */
package com.valletro.view.activity.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.control.inte.GetBeanListener;
import com.valletro.common.util.ActivityCollector;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.net.FactoryNet;
import com.valletro.control.tool.sharepre.FactorySharePreferences;
import com.valletro.control.tool.sharepre.MemberInfoSharepre;
import com.valletro.util.BaseHelper;
import com.valletro.view.custom.RoundCornerImageView;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Member extends Activity implements View.OnClickListener{
	private String LOG = "Member";
	private ImageView iv_back;//返回
	
	private RoundCornerImageView iv_head;//头像
	private ImageView iv_sex;//性别
	private TextView tv_name;//用户名
	private TextView tv_timelive;//剩余时间
	private RelativeLayout layout_member;//会员展示区
	private RelativeLayout layout_unmember;//非会员展示区
	private RelativeLayout layout_unmember2;//非会员展示区
	private Button bt_openmember;//开通会员
	
	private AppContext appTools;
	private MemberInfoSharepre memberInfoSharepre;//本地存储
	private MemberBean memberBean;
	private MemberGroupBean memberGroupBean;
	private Handler HandlerMain;
	private int pay_type = 2;
	/**
	 * Months chosen in the sheet; starts at 3 so it agrees with payamount, which message 2 sets to
	 * three times the monthly price before any radio button is touched.
	 */
	private int count = 3;
	private float payamount;
	/**
	 * Price of one month, taken from the first entry of the plan group; it stays 0 until message 2
	 * arrives, so a sheet opened earlier shows 0.0.
	 */
	private float oneamoun;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openmember);
		ActivityCollector.getInstance().addActivity(this);
		// The handler and appTools must exist before initView reads the user name and
		// getMenBerInfo posts results, hence this order.
		initHandler();
		initData();
		initView();		
		getMenBerInfo();
	}
		
	//更新UI数据
	private void updataView(){
		// Reads the level that saveMemberInfo has just written; -1 marks an expired or absent
		// membership, and any other value shows the member area and hides both non-member areas.
		if(memberInfoSharepre.getVipLevel() != -1){
			layout_member.setVisibility(View.VISIBLE);
			layout_unmember.setVisibility(View.GONE);
			layout_unmember2.setVisibility(View.GONE);
			tv_timelive.setVisibility(View.VISIBLE);
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat    sdformat   =   new SimpleDateFormat("yyyy-MM-dd");
			String    UserTime    =    sdformat.format(date);
			// Today's date is formatted as yyyy-MM-dd and passed with the VIP end date to
			// AppContext.getDay, whose result is shown as the days left.
			tv_timelive.setText("剩余"+AppContext.getDay(UserTime, memberBean.getResult().getVipEnd())+"天");
		}else{
			layout_member.setVisibility(View.GONE);
			layout_unmember.setVisibility(View.VISIBLE);
			layout_unmember2.setVisibility(View.VISIBLE);
			tv_timelive.setVisibility(View.GONE);
		}
	}
	
	private void initHandler() {
		// Created on the main thread with no Looper given, so network callbacks that post here
		// have their UI work run on the main thread.
		this.HandlerMain = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					updataView();
					// The plan group is fetched only after member info has been handled, so the
					// two requests run one after the other, each with its own listener set just
					// before it starts.
					getMenBerGroupInfo();
					break;
				case 2:
					if(memberGroupBean != null){
						if(memberGroupBean.getResult() != null){
							// Only the first plan's price is used, and every period is a multiple
							// of it. Example: a price of 10 gives oneamoun 10.0 and a default
							// three-month payamount of 30.0.
							oneamoun = (float) memberGroupBean.getResult().get(0).price;
							payamount = oneamoun * 3;
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	//初始化控件
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.opm_top_back);
		iv_back.setOnClickListener(this);
		
		//头像
	    iv_head = (RoundCornerImageView) findViewById(R.id.opm_head_iv);
	    initHeadImg();
		//性别
	    iv_sex = (ImageView) findViewById(R.id.opm_sex_iv);
	    setSex();
	    //昵称
	    tv_name = (TextView) findViewById(R.id.opm_name_tv);
	    tv_name.setText(appTools.getUserUname());
	    //剩余时间
	    tv_timelive = (TextView) findViewById(R.id.opm_menber_tv_timelive);
	    //开通会员
	    bt_openmember = (Button) findViewById(R.id.opm_bt_opmember);
	    bt_openmember.setOnClickListener(this);
		//展示区
	    layout_member = (RelativeLayout) findViewById(R.id.opm_re_member);
	    layout_unmember = (RelativeLayout) findViewById(R.id.opm_re_nomember);
	    layout_unmember2 = (RelativeLayout) findViewById(R.id.opm_re_nomember2);
	}
	
	//设置头像
	private void initHeadImg(){
		//头像设置
		 try {
			// new File throws NullPointerException on a null name, which the outer catch absorbs;
			// decode failures in the inner catches leave the layout's default image in place.
			File file = new File(appTools.getUserFaceFileName());
				if(file.exists()){
					try {
						Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
						iv_head.setImageBitmap(bmp);
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					}
				}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	private void setSex(){
	    String sex = appTools.getUserSex();
	    // Only the three recognised values set a drawable; null or any other text leaves the
	    // view's background unchanged.
	    if(sex != null){
	    	if(sex.equals("保密")){
	    		iv_sex.setBackgroundResource(R.drawable.p_gb);
	    	}else if(sex.equals("男")){
	    		iv_sex.setBackgroundResource(R.drawable.p_men);
	    	}else if(sex.equals("女")){
	    		iv_sex.setBackgroundResource(R.drawable.p_women);
	    	}
	    }
	}
	
	//初始化公共数据
	private void initData(){
		appTools = (AppContext) this.getApplication();
		memberInfoSharepre = FactorySharePreferences.getMemberInfoSharepreInstence(getApplicationContext());
	}
	//监听集合
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opm_top_back:
			this.finish();
			break;
		case R.id.opm_bt_opmember://开通会员按钮
			showAlertDialog();
			break;
		default:
			break;
		}
	}
	
	private AlertDialog myDialog;
	private Window pop_window;//mydialog的界面
	
	private void showAlertDialog() {
		myDialog =  new AlertDialog.Builder(this).create();
		// show must come before setContentView, because the AlertDialog builds its own content
		// when first shown and would replace a layout set earlier.
		myDialog.show();
		pop_window = myDialog.getWindow();
		pop_window.setContentView(R.layout.pop_opmember);
		// 获取屏幕宽度
		Display display =  getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		pop_window.setGravity(Gravity.BOTTOM);// 设置将AlertDialog显示的位置为底部。
		WindowManager.LayoutParams p = pop_window.getAttributes();// 获取对话框当前的参数值
		// Setting the width to the screen width makes the sheet span the full bottom edge.
		p.width = width;
		pop_window.setAttributes(p);
		pop_window.setWindowAnimations(R.style.ActionSheetDialogAnimation);// 添加动画
		initWinListener();
	}
	
	
	//对话框组件
	private ImageView iv_zfb;
	private ImageView iv_wx;
	private Button bt_by;
	private TextView tv_suername;
	private TextView tv_money;
	private void initWinListener() {
		ImageView iv_cancer = (ImageView) pop_window.findViewById(R.id.popopmember_iv_cancer);
		iv_cancer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		
		iv_zfb =  (ImageView) pop_window.findViewById(R.id.popopmember_iv_zfb);
		iv_wx =  (ImageView) pop_window.findViewById(R.id.popopmember_iv_wx);
		
		iv_zfb.setOnClickListener(selectpaytypeListener);
		iv_wx.setOnClickListener(selectpaytypeListener);
		
		this.tv_name = (TextView) pop_window.findViewById(R.id.popopmember_tv_ac);
		tv_name.setText(appTools.getUserUname());
		
		tv_money = (TextView) pop_window.findViewById(R.id.popopmember_tv_money);
		// Matches the default three-month choice; the text is the raw float, e.g. 30.0.
		tv_money.setText(""+oneamoun*3);
		
		RadioGroup radiogp = (RadioGroup) pop_window.findViewById(R.id.popopmember_radiogp);
		radiogp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice sets the shown price, payamount and count together, so the buy
				// button always sends a matching pair; e.g. 6 months at 10.0 gives 60.0 and 6.
				switch (checkedId) {
				case R.id.popopmember_radio_1m:
					tv_money.setText(""+oneamoun);
					payamount = oneamoun*1;
					count = 1;
					break;
				case R.id.popopmember_radio_3m:
					tv_money.setText(""+oneamoun*3);
					payamount = oneamoun*3;
					count = 3;
					break;
				case R.id.popopmember_radio_6m:
					tv_money.setText(""+oneamoun*6);
					payamount = oneamoun*6;
					count = 6;
					break;
				case R.id.popopmember_radio_12m:
					tv_money.setText(""+oneamoun*12);
					payamount = oneamoun*12;
					count = 12;
					break;
				default:
					break;
				}
			}
		});
		
		bt_by = (Button) pop_window.findViewById(R.id.popopmember_bt_buy);
		bt_by.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(Member.this, "金额"+tv_money.getText(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(Member.this,PayActivity.class);
				Bundle data =new Bundle();
				data.putString("type", "member");
				data.putFloat("payamount", payamount);
				// The payment type and VIP level are fixed here, so PayActivity always takes its
				// order-request path when started from this screen.
				data.putInt("paytype",2);
				data.putInt("viplevel", 0);
				data.putInt("count", count);
				intent.putExtra("pay", data);
				startActivity(intent);
			}
			
		});
	}
	//选择付款方式的监听
	View.OnClickListener selectpaytypeListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			System.out.println("Member OnClick pay_type"+pay_type);
			switch (v.getId()) {
			case R.id.popopmember_iv_zfb:
				Toast.makeText(Member.this, "暂时不支持支付宝支付！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	//获取会员分组信息
	public void getMenBerGroupInfo(){
		// Without a connection nothing is fetched, and the price stays 0.
		if(BaseHelper.hasInternet(Member.this)){
			// The listener is attached before getMemberGroup starts the request, and its cast
			// assumes the result is a MemberGroupBean.
			FactoryNet.getGetMemberInstence().setGetBeanListener(new GetBeanListener(){
				@Override
				public void resultbean(Object result) {
					memberGroupBean = (MemberGroupBean) result;
					HandlerMain.sendEmptyMessage(2);//直接访问
				}
			});
			FactoryNet.getGetMemberInstence().getMemberGroup();//开始获取信息
		}
	}
		
	//获取会员信息
	public void getMenBerInfo(){
		// With no connection neither fetch runs, so the status areas keep their layout defaults.
		if(BaseHelper.hasInternet(Member.this)){
			FactoryNet.getGetMemberInstence().setGetBeanListener(new GetBeanListener(){
				@Override
				public void resultbean(Object result) {
					memberBean = (MemberBean) result;
					// The result is saved before message 1 is posted, so updataView reads the
					// fresh level.
					saveMemberInfo(memberBean);
					HandlerMain.sendEmptyMessage(1);//直接访问
				}
			});
			FactoryNet.getGetMemberInstence().getMemberInfo(appTools.getUserAccount());//开始获取信息
		}
	}
	
	//存储会员信息
	private void saveMemberInfo(MemberBean memberBean){
		if(memberBean != null){
			if(memberBean.getResult()!= null){
				MemberBeanMain memberBeanMain = memberBean.getResult();
				// When the end date is missing, the stored values are left as they were.
				if(memberBean.getResult().getVipEnd() != null){
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat    sdformat   =   new SimpleDateFormat("yyyy-MM-dd");
					String    UserTime    =    sdformat.format(date);
					
					int lessdays = AppContext.getDay(UserTime, memberBean.getResult().getVipEnd());
					// A day count of 0 still counts as active, so a membership ending today stays
					// valid; a negative count stores level -1, which updataView treats as
					// non-member.
					if(lessdays >= 0){
						memberInfoSharepre.setVipLevel(memberBeanMain.getVipLevel());
						memberInfoSharepre.setVipStart(memberBeanMain.getVipStart());
						memberInfoSharepre.setVipEnd(memberBeanMain.getVipEnd());
						memberInfoSharepre.setDiscount(memberBeanMain.getDiscount());
					}else{
						memberInfoSharepre.setVipLevel(-1);
					}
				}
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the user returns, e.g. by backing out of PayActivity, a sheet left open by the buy
		// button is hidden.
		if(myDialog != null ){
			if( myDialog.isShowing() ){
				myDialog.hide();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate.
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}
}

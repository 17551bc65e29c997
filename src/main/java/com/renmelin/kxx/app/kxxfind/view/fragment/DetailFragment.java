/*
 * Shows a video's detail panel with its title, study time, clicks, the first price option and a
 * brief, plus either a recommended-course list (type 0 or 1) or a teacher block (type 2),
 * depending on the "type" argument. onCreate reads the arguments and builds the Handler.
 * onCreateView then finds the views for that type, starts the recommended-course request for types
 * 0 and 1, and attaches the click listeners. Video details come in from outside through setData.
 * Recommended courses come in as message 200 on the Handler and fill the list in updataComment. A
 * click on either part opens another activity and finishes the host.
 */
package com.renmelin.kxx.app.kxxfind.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.config.TranslatePrice;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.VideoDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassesCommentBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetCommendClass;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.activity.TeacherActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.VideoDetailAdapter;

import org.xutils.x;

/**
 * @class describe 视频详情页---》目录/详情/讲师 （加载数据/显示/跳转）
 */
public class DetailFragment extends Fragment{
	private ImageView iv_teacherhead;
	private TextView tv_title,tv_time,tv_click,tv_price,tv_sendxuebi;
	private TextView tv_detial;
	private TextView tv_teachername, tv_teacherdetail,tv_moreteacherclass;
	private ListView listview_comment;

	private ClassesCommentBean classesBean;
	private VideoDetailAdapter adapter;
	private ClassAdapter adapter_commend;

	/**
	 * Starts non-null and is replaced by each setData call. The teacher-link click reads its theme
	 * code.
	 */
	private VideoDetail data = new VideoDetail();

	private Handler handler;
	private NetGetCommendClass netGetCommendClass;

	/** type=0、1 --》 显示推荐课程列表 * type=2 --》 显示讲师信息 */
	private int type = 0;
	private LinearLayout ll_teacher,ll_videoinfo;
	private ScrollView scrollView;
	private boolean moreteacherclass = false;
	private String code;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must hold a "type" entry, because the value is cast and unboxed to int and
		// a missing key fails here. "code" falls back to "" and "moreteacherclass" falls back to
		// false.
		type = (int) getArguments().get("type");
		code=getArguments().getString("code", "");
		moreteacherclass = getArguments().getBoolean("moreteacherclass", false);

		initHandler();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.find_fragment_detail_teacher, container, false);

		initView(v);
		initViewData();
		initListener();
		return v;
	}

	public void initHandler() {
		// Built without a Looper argument, so the Handler binds to the looper of the thread
		// running onCreate, which is the main thread. View updates in handleMessage therefore run
		// on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:// 获取评论的课程
					// Kept in a field because the list's click listener looks up the clicked row
					// in this same result list, so list positions match adapter positions.
					classesBean = (ClassesCommentBean) msg.obj;
					updataComment();
					break;
				}
			}
		};
	}

	private void initView(View v) {
		/* 设置详情需要的View */
		LinearLayout ll_videomaininfo = (LinearLayout) v.findViewById(R.id.includely_videomaininfo);
		tv_title = (TextView) ll_videomaininfo .findViewById(R.id.layout_videomaininfo_title);
		tv_time = (TextView) ll_videomaininfo.findViewById(R.id.layout_videomaininfo_learntime);
		tv_click = (TextView) ll_videomaininfo.findViewById(R.id.layout_videomaininfo_click);
		tv_price = (TextView) ll_videomaininfo .findViewById(R.id.layout_videomaininfo_price);
		tv_sendxuebi  = (TextView) ll_videomaininfo .findViewById(R.id.layout_videomaininfo_sendguohe);
		
		ll_videoinfo = (LinearLayout) v.findViewById(R.id.includely_videoinfodetail);  
		tv_detial = (TextView) ll_videoinfo .findViewById(R.id.videoinfo_detail); 
		
		/* 设置评论需要的View */
		if(type==0||type==1){
			// The comment block appears only for types 0 and 1. For any type other than 0, 1 or 2,
			// neither block is set up and listview_comment stays null.
			v.findViewById(R.id.fra_det_llcomment).setVisibility(View.VISIBLE);
			listview_comment = (ListView) v.findViewById(R.id.frament_detail_lv);
			listview_comment.setFocusable(false);
		}
			
		/* 设置讲师需要的View */
		else if(type==2){
			// The field holds the outer teacher container, which updataView hides when there is no
			// theme. The local of the same name below shadows it and is used only to find the
			// inner views.
			ll_teacher =(LinearLayout) v.findViewById(R.id.fra_det_llteacher);
			ll_teacher.setVisibility(View.VISIBLE);
			
			LinearLayout ll_teacher = (LinearLayout) v.findViewById(R.id.includely_teacherinfo);//讲师View主要区域
			tv_moreteacherclass = (TextView) ll_teacher.findViewById(R.id.teacherinfo_tvmore);
			// The "more classes" link stays hidden unless the moreteacherclass argument is true.
			if(moreteacherclass)
				tv_moreteacherclass.setVisibility(View.VISIBLE);//显示讲师页面的更多同班同学的课程
			iv_teacherhead = (ImageView) ll_teacher.findViewById(R.id.teacherinfo_iv);//讲师头像
			tv_teachername = (TextView) ll_teacher.findViewById(R.id.teacherinfo_tvname);//讲师名字
			tv_teacherdetail = (TextView) ll_teacher .findViewById(R.id.teacherinfo_tvdetail);//讲师信息
			
		}
	}

	private void initViewData() {
		// The request is handed this fragment's Handler, whose case 200 takes the
		// ClassesCommentBean reply.
		netGetCommendClass = new NetGetCommendClass(handler);
		getCommendOrTeacher();

	}

	/**
	 * Type 2 requests nothing here, so the teacher block is filled only from the VideoDetail
	 * passed to setData.
	 */
	public void getCommendOrTeacher(){
		if(type==1||type==0)
			netGetCommendClass.getCommendClass(code, 0, 3);
		else if(type==2) {
		}
	}
	
	private void initListener() {
		if(type==0||type==1){
			// The row position indexes classesBean.result, the same list given to the
			// ClassAdapter. The chosen course opens with this fragment's type, and the current
			// activity is finished.
			listview_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent = new Intent(getActivity(), PackInfoActivity.class);
					intent.putExtra("code", classesBean.result.get(position).code);
					intent.putExtra("type", type);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			});
		}else if(type==2)
			tv_moreteacherclass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),TeacherActivity.class);
					// The Intent is built before this check, but with no theme nothing is launched
					// and the click does nothing.
					if (data == null || data.theme == null)
						return;
					intent.putExtra("code",data.theme.code);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			});
	}

	/**
	 * 接收视频详情的页面信息
	 * @param data
	 */
	public void setData(VideoDetail data) {
		// The views must exist before this is called. If setData runs before onCreateView, the
		// first setText throws and the catch in updataView drops the whole update.
		this.data = data;
		updataView();
	}

	/**
	 * 更新视频详情信息
	 */
	private void updataView() {
		try {
			tv_title.setText(data.name + "");
			tv_time.setText(data.period + "");
			tv_click.setText(data.click + "");
			
			// Only the first payPrice entry is shown. With payAmount 30 the text is the ¥ sign,
			// then 30, then whatever translateUnit returns for that entry's validity. A null or
			// empty payPrice throws here, and the catch skips the brief and teacher updates below.
			String price ="\u00A5"+data.payPrice.get(0).payAmount+TranslatePrice.translateUnit(data.payPrice.get(0).validity) ; 
			tv_price.setText(price);
			tv_sendxuebi.setText(data.payPrice.get(0).present+"学币");
			
			// A null or empty brief hides the block, and no later call makes it visible again.
			if(data.brief==null||data.brief.equals("")){
				ll_videoinfo.setVisibility(View.GONE);
			}else
				tv_detial.setText(data.brief+"");
			
			if(type==2){
				// Without a theme, the whole teacher container is hidden and the teacher name is
				// not shown.
				if(data.theme!=null){
					tv_teachername.setText(data.teacherName+"");
					x.image().bind(iv_teacherhead,data.theme.descImg,ImageUtils.getImageOptions());
					tv_teacherdetail.setText(data.theme.brief+ "");
				}else
					ll_teacher.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 适配评论列表
	 */
	private void updataComment() {
		try {
			// A new adapter is built on every message 200. With a null result or no list view
			// (type 2), the exception is printed and the list is left as it was.
			adapter_commend = new ClassAdapter(getActivity(), classesBean.result, 0);
			listview_comment.setAdapter(adapter_commend);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}

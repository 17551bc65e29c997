/*
 * Renders one circle post inside a list row and handles its collect, like and comment actions. The
 * layout is inflated once in the constructors. setCircleEntity then binds an entity's fields to
 * the views and stores the AppContext, image options and Activity that the click handlers rely on,
 * so it must be called before any tap arrives. Taps on the collect and like areas run an encrypted
 * request on MyApp.threadPool, then go back to the UI thread through the stored Activity to update
 * the count, icon and toast. The comment area opens NoteDetail for a result.
 */
package com.valletro.view.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.Helper_Date;
import com.valletro.model.circle.CircleEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.note.NoteDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class CircleItemView extends RelativeLayout implements OnClickListener, AppConstans
{
	private static final String TAG = "CircleListItemView";

	/**
	 * Set in setCircleEntity and read by onClick and both request methods, so it is null until
	 * that call.
	 */
	private AppContext appTools;

	private DisplayImageOptions options;
	
	private CircleEntity circle;

	private RoundCornerImageView head_iv;

	/**
	 * Used for toasts, resources, runOnUiThread and starting NoteDetail, while mContext is only
	 * used for inflation.
	 */
	private Activity mActivity;

	private Context mContext;

	RelativeLayout head_layout;
	
	RelativeLayout collecton_layout;
	
	RelativeLayout goodPoints_layout;
	
	RelativeLayout comments_layout;
	
	LinearLayout item_image_layout;
	
	TextView circle_content_tv;
	
	TextView un_tv;
	
	TextView level_v;
	
	TextView publish_time;
	
	TextView collecton_tv;
	
	TextView goodPoints_tv;
	
	TextView comments_tv;
	
	ImageView item_image_0;
	
	ImageView item_image_1;
	
	ImageView official_iv;

	public CircleItemView(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public CircleItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public CircleItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	

	/**
	 * 初始化
	 */
	private void init()
	{
		// Inflating with attachToRoot true makes this view the parent, so view is this and the
		// lookups below search the inflated children.
		View view = LayoutInflater.from(mContext).inflate(R.layout.circle_item_view, this, true);
		head_layout = (RelativeLayout)view.findViewById(R.id.head_layout);
		collecton_layout = (RelativeLayout)view.findViewById(R.id.collecton_layout);
		goodPoints_layout = (RelativeLayout)view.findViewById(R.id.goodPoints_layout);
		comments_layout = (RelativeLayout)view.findViewById(R.id.comments_layout);
		circle_content_tv = (TextView)view.findViewById(R.id.circle_content_tv);
		un_tv = (TextView)view.findViewById(R.id.un_tv);
		level_v = (TextView)view.findViewById(R.id.level_v);
		publish_time = (TextView)view.findViewById(R.id.circle_time_tv);
		collecton_tv = (TextView)view.findViewById(R.id.collecton_tv);
		goodPoints_tv = (TextView)view.findViewById(R.id.goodPoints_tv);
		comments_tv = (TextView)view.findViewById(R.id.comments_tv);
		item_image_layout = (LinearLayout)view.findViewById(R.id.item_image_layout);
		item_image_0 = (ImageView)view.findViewById(R.id.item_image_0);
		item_image_1 = (ImageView)view.findViewById(R.id.item_image_1);
		official_iv = (ImageView)view.findViewById(R.id.official_iv);
		
		head_iv = (RoundCornerImageView)view.findViewById(R.id.msc_lv_head_iv);
		// Default avatar shown until setCircleEntity loads a photo.
		head_iv.setBackgroundResource(R.drawable.unkonw_user);
		initListener();
	}
	/**
	 * Only the three action areas get listeners, and all of them route to onClick, which
	 * dispatches on the view id.
	 */
	private void initListener()
	{
		comments_layout.setOnClickListener(this);
		
		goodPoints_layout.setOnClickListener(this);
		
		collecton_layout.setOnClickListener(this);
	}

	public void initValue()
	{

	}

	public CircleEntity getCircleEntity()
	{
		return circle;
	}

	public RoundCornerImageView getHead_iv()
	{
		return head_iv;
	}

	/**
	 * Must run before any click, because onClick and the request methods use the stored appTools,
	 * options and activity. A count of zero shows a text label in place of the number, e.g.
	 * getGoodpost() 0 shows 点赞 while 5 shows 5.
	 */
	public void setCircleEntity(CircleEntity circle, AppContext appTools, DisplayImageOptions options, ImageLoader imageLoader, Activity activity)
	{
		this.circle = circle;
		this.appTools = appTools;
		this.options = options;
		this.mActivity = activity;
		//赋值
		circle_content_tv.setText(Html.fromHtml(circle.getContent()));
		// An empty time clears the field; otherwise the string is parsed and reformatted through
		// Helper_Date.
		if(TextUtils.isEmpty(circle.getFtime())){
			publish_time.setText("");
		}else{
			publish_time.setText(Helper_Date.DateToStr(Helper_Date.StrToDate(circle.getFtime())));
		}
		if(TextUtils.isEmpty(circle.getuName())){
			un_tv.setText("");
		}else{
			un_tv.setText(circle.getuName());
		}
		if(1 == circle.getLevel()){
			level_v.setText("LV."+1);
		}else{
			level_v.setText("LV."+circle.getLevel());
		}
				
		if(circle.getCollect() == 0){
			collecton_tv.setText("收藏");
		}else{
			// The collected icon follows the per-id flag kept by appTools, which
			// sendToDelStudentCirCleMessage sets after a successful collect.
			if(appTools.getisCollect(circle.getId()).equals("1")){
				collecton_tv.setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
						  .getDrawable(R.drawable.icon_collected), null, null, null);
			}																					
			collecton_tv.setText(""+circle.getCollect());
		}
		if(circle.getGoodpost() == 0){
			goodPoints_tv.setText("点赞");
		}else{
			goodPoints_tv.setText(""+circle.getGoodpost());
		}
		if(circle.getComments() == 0){
			comments_tv.setText("评论");
		}else{
			comments_tv.setText(""+circle.getComments());
		}
		// Ctype "0" shows the official badge; any other value, including null, hides it.
		if("0".equals(circle.getCtype())){
			official_iv.setVisibility(View.VISIBLE);
		}else{
			official_iv.setVisibility(View.GONE);
		}
		//加载用户头像
		if (!TextUtils.isEmpty(circle.getUserPhoto()))
		{
			imageLoader.displayImage(circle.getUserPhoto(), head_iv, options);
		}else{
			// With no photo URL the default avatar background is set instead of loading an image.
			head_iv.setBackgroundResource(R.drawable.unkonw_user);
		}
		//加载图片		
		if(!TextUtils.isEmpty(circle.getPic1())&&!TextUtils.isEmpty(circle.getPic2())){
			// Both URLs are present, so each picture gets its own slot.
			item_image_0.setVisibility(View.VISIBLE);
			item_image_1.setVisibility(View.VISIBLE);
			item_image_layout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(circle.getPic1(), item_image_0, options);
			imageLoader.displayImage(circle.getPic2(), item_image_1, options);
		}else if(!TextUtils.isEmpty(circle.getPic1())&&TextUtils.isEmpty(circle.getPic2())||
				TextUtils.isEmpty(circle.getPic1())&&!TextUtils.isEmpty(circle.getPic2())){
			// Exactly one URL is present, and it always goes in the first slot. For example, an
			// empty pic1 and a non-empty pic2 load pic2 into item_image_0. The second slot is
			// INVISIBLE, so it still keeps its space in the row.
			String imgurl = "";
			if(!TextUtils.isEmpty(circle.getPic1())&&TextUtils.isEmpty(circle.getPic2())){
				imgurl = circle.getPic1();
			}else if(!TextUtils.isEmpty(circle.getPic2())&&TextUtils.isEmpty(circle.getPic1())){
				imgurl  = circle.getPic2();
			}
			imageLoader.displayImage(imgurl, item_image_0, options);
			item_image_0.setVisibility(View.VISIBLE);
			item_image_1.setVisibility(View.INVISIBLE);
			item_image_layout.setVisibility(View.VISIBLE);
		}else{
			// With no pictures, GONE removes the whole strip so it takes no space.
			item_image_layout.setVisibility(View.GONE);
		}	
		// A post already liked shows the filled icon and disables the like area, so onClick never
		// receives a tap on it. getIsgood() must not be null here.
		if (circle.getIsgood().equals("1"))
		{
			goodPoints_tv.setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
					  .getDrawable(R.drawable.icon_goodpointed), null, null, null);
			goodPoints_layout.setEnabled(false);
		}
		else
		{
			goodPoints_tv.setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
					  .getDrawable(R.drawable.icon_goodpoints), null, null, null);
			goodPoints_layout.setEnabled(true);
		}
	}

	/**
	 * Returns false without inspecting the event, so this view never consumes touches itself. Taps
	 * on the action areas are still handled by their own click listeners.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the tapped view's id, and all three cases use the entity stored by
		// setCircleEntity.
		switch (v.getId())
		{
		case R.id.collecton_layout:
			//收藏
			if(appTools.getisCollect(getCircleEntity().getId()).equals("0")){
				// Only a post whose flag is "0" is sent. Any other flag, including one just set by
				// a successful request, shows the 已收藏 toast instead.
				sendToDelStudentCirCleMessage(getCircleEntity(), collecton_tv);
			}else{
				appTools.showToast(mActivity, "已收藏");
			}
			
			break;
		case R.id.goodPoints_layout:
			//点赞
			sendGoodPostMessage(getCircleEntity(), goodPoints_tv);
			break;
		case R.id.comments_layout:
			//评论
			Intent intent = new Intent(mActivity, NoteDetail.class);
			// NoteDetail gets the entity plus two "1" string flags, and the request code 10008
			// returns its result to the host Activity's onActivityResult.
			intent.putExtra("Entity", getCircleEntity());
			intent.putExtra("isCircle", "1");
			intent.putExtra("isComment", "1");
			mActivity.startActivityForResult(intent, 10008);
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * 点赞
	 */
	private void sendGoodPostMessage(final CircleEntity circleEntity, final TextView goodPoints_tv)
	{ 	
		// Without a connection the method returns silently, with no toast or state change.
		if (BaseHelper.hasInternet(mActivity))
		{
			// The request runs on the shared pool so the network call stays off the UI thread.
			MyApp.threadPool.submit(new Runnable()
			{
				public void run()
				{
					try
					{
						// Parameters are serialized to JSON with fastjson, encrypted with DES and
						// sent as the single msg field.
						HashMap<String, Object> paramsMap = new HashMap<String,Object>();
						paramsMap.put("userAccount", appTools.getUserAccount());
						paramsMap.put("token", "YOUR_TOKEN");
					    paramsMap.put("appversion", "160513");
						paramsMap.put("stuId", circleEntity.getId());
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),"YOUR_KEY");
						final HttpParams params = new HttpParams();
						params.add("msg", msg);
						
						final JSONArray result = BizJSONRequest.sendForJSONArray("http://service.app.example:8080/kxx/StudentCir_StudentGoodpost.action", params);
						// View and toast updates must happen on the UI thread, so the reply is
						// handled in a Runnable posted to the Activity.
						mActivity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								try
								{
									// Success is a resultCode of "0" in the first array element.
									// An empty array or a missing key throws JSONException, which
									// is only printed.
									if (result.getJSONObject(0).getString("resultCode").equals("0"))
									{
										appTools.showToast(mActivity, "点赞成功");
										// The shown count is derived from the entity, which is not
										// modified: goodpost 4 displays 5.
										goodPoints_tv.setText(""+(circleEntity.goodpost+1));
										
										goodPoints_tv.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources()
												  .getDrawable(R.drawable.icon_goodpointed), null, null, null);
									}
									else 
									{
										appTools.showToast(mActivity, "点赞失败");
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
					}
					catch (Error e)
					{
						// Any Error or Exception from encryption, the request or posting is
						// printed and otherwise dropped, leaving the row unchanged.
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});		
		}
	}
	
	
	/**
	 * 收藏
	 */
	private void sendToDelStudentCirCleMessage(final CircleEntity circleEntity, final TextView collection)
	{ 	
		// Follows the same encrypt, send and post-back flow as sendGoodPostMessage, sending sId
		// and an isCollect flag of "1".
		if (BaseHelper.hasInternet(mActivity))
		{
			MyApp.threadPool.submit(new Runnable()
			{
				public void run()
				{
					try
					{
						HashMap<String, Object> paramsMap = new HashMap<String,Object>();
						paramsMap.put("userAccount", appTools.getUserAccount());
						paramsMap.put("token", "YOUR_TOKEN");
						paramsMap.put("sId", circleEntity.getId());
						paramsMap.put("isCollect", "1");
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),"YOUR_KEY");
						final HttpParams params = new HttpParams();
						params.add("msg", msg);
						
						final JSONArray result = BizJSONRequest.sendForJSONArray("http://service.app.example:8080/kxx/StudentCir_collectNote.action", params);
						mActivity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								try
								{
									if (result.getJSONObject(0).getString("resultCode").equals("0"))
									{
										appTools.showToast(mActivity, "收藏成功");
										// With a count of 3 in the entity this displays 4, while
										// the entity itself keeps 3.
										collection.setText(""+(circleEntity.getCollect()+1));
										collection.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources()
												  .getDrawable(R.drawable.icon_collected), null, null, null);
										// Recording the id in appTools makes the next tap on this
										// post show the 已收藏 toast instead of sending again.
										appTools.setCollect(circleEntity.getId());
									}
									else 
									{
										appTools.showToast(mActivity, "收藏失败");
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
					}
					catch (Error e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});		
		}
	}

}

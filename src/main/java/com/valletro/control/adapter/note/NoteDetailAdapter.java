/*
 * Binds a list of first-level feedback entries to rows of a note-detail screen, each row showing
 * the author, text, optional picture, like count and any nested replies. With a null list it shows
 * one row offering Wi‑Fi settings, and with an empty list one row with a hint. Tapping a row, its
 * comment button or a nested reply points the shared EditText hint and feedbackMap at a reply
 * target and notifies Inte_NoteDetail. Liking runs a network request on MyApp.threadPool, and the
 * result comes back through mainHandler on the thread that built the adapter.
 */
package com.valletro.control.adapter.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.renmelin.kxx.app.main.control.inte.Inte_NoteDetail;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.app.main.model.entity.note.StudentCircleFeedback;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.happycircle.CircleStudentDetailWebView;
import com.valletro.view.activity.note.NoteDetail;
import com.valletro.view.custom.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Callers must call addInte before any row or comment button is tapped, because those click
 * handlers call inte_NoteDetail without a null check.
 */
public class NoteDetailAdapter extends BaseAdapter implements AppConstans {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * A null list and an empty list are treated differently by getView, so callers can signal a
	 * failed load by passing null.
	 */
	List<StudentCircleFeedback> firstComments;
	private EditText edit;
	private View mview;
	private Context mContext;
	/**
	 * Owned by the caller and filled in place here with "toUserAccount" and "toId", so the caller
	 * can read the current reply target when it sends the text from edit.
	 */
	private Map<String, String> feedbackMap;
	private DisplayImageOptions options;
	/**
	 * Used to carry like results from the pool thread to the handler's thread. Message codes: 1
	 * means the like succeeded, 2 means the server refused with a message, 3 means the user is not
	 * logged in.
	 */
	private Handler mainHandler;
	private Inte_NoteDetail inte_NoteDetail;
	private int menuHeight;
	private LinearLayout menu;
	private AppContext appTools;
	/**
	 * The context must be an Activity whose Application is an AppContext, or the casts in the
	 * constructor throw. The handler is created here, so it binds to the Looper of the thread that
	 * runs the constructor.
	 */
	public NoteDetailAdapter(Context context,List<StudentCircleFeedback> firstComments ,EditText edit,Map<String, String> feedbackMap)
	{
		this.mContext=context;
		this.firstComments=firstComments;
		this.edit=edit;
		this.feedbackMap=feedbackMap;
		options=Options.getListOptions();
		appTools=(AppContext)((Activity) mContext).getApplication();
		this.initMainHandler();
	}
	/**
	 * Only stores the menu height and menu layout; nothing else in this class reads them.
	 */
	public void setLocationInput(int menuHeight,LinearLayout menu)
	{
		this.menuHeight=menuHeight;
		this.menu=menu;
	}
	@Override
	public int getCount() {
		// Returns 1 for a null or empty list so the placeholder row is still drawn. For example,
		// an empty list gives a count of 1, not 0.
		return (firstComments==null||firstComments.size()==0)?1:firstComments.size();
	}

	@Override
	public Object getItem(int position) {
		// In placeholder mode the item is the boxed position itself, not a feedback entry.
		return (firstComments==null||firstComments.size()==0)?position:firstComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (firstComments==null||firstComments.size()==0)?1:position;
	}

	/**
	 * Reuses convertView through the Holder tag. Every branch below sets the visibility of both
	 * layouts, so a recycled view never keeps the state of the mode it was last used in.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final Holder hold;
		if (convertView==null){
			hold=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(
					R.layout.note_detail_item, null);			
			hold.layout1=(RelativeLayout)convertView.findViewById(R.id.layout1);
			hold.layout2=(RelativeLayout)convertView.findViewById(R.id.layout2);
			hold.icon=(RoundCornerImageView) convertView.findViewById(R.id.icon);
			hold.uname=(TextView)convertView.findViewById(R.id.uname);
			hold.level=(TextView)convertView.findViewById(R.id.level);
			hold.content=(TextView)convertView.findViewById(R.id.content);
			hold.img=(ImageView)convertView.findViewById(R.id.img);
			hold.time=(TextView) convertView.findViewById(R.id.time);
			hold.goodpoints=(TextView) convertView.findViewById(R.id.goodpoints);
			hold.comments=(TextView) convertView.findViewById(R.id.comments);			
			hold.secondcomments=(LinearLayout) convertView.findViewById(R.id.secondcomments);			
			hold.set_net=(TextView)convertView.findViewById(R.id.set_net);
			hold.hintTv=(TextView)convertView.findViewById(R.id.hintTv);
			convertView.setTag(hold);
		}else{
			hold=(Holder)convertView.getTag();
		}
		// Null list: shows layout2 with a button that opens the system Wi‑Fi settings screen.
		if(firstComments==null){
			hold.layout1.setVisibility(View.GONE);
			hold.layout2.setVisibility(View.VISIBLE);
			hold.set_net.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
					mContext.startActivity(wifiSettingsIntent);
				}
			});
		}else if(firstComments.size()==0)
		{
			// Empty list: reuses layout2 but hides the settings button and shows only the hint
			// text.
			hold.layout1.setVisibility(View.GONE);
			hold.layout2.setVisibility(View.VISIBLE);
			hold.set_net.setVisibility(View.GONE);
			hold.hintTv.setText("夸我两句吧！");
		}
		else{
			hold.layout1.setVisibility(View.VISIBLE);
			hold.layout2.setVisibility(View.GONE);
			final StudentCircleFeedback scf = firstComments.get(position);
			imageLoader.displayImage(scf.getUserphoto(), hold.icon, options);
			hold.uname.setText(scf.getUname());
			hold.level.setText("LV." + scf.getLevel());
			if (scf.getContent().equals("")) {
				hold.content.setVisibility(View.GONE);
			} else {
				hold.content.setVisibility(View.VISIBLE);
				hold.content.setText(scf.getContent());
			}
			// The picture is always a square 40% of the screen width, for example 432×432 px on a
			// 1080 px screen, and it is sized even when it is then hidden.
			final int size =(int)(appTools.getScreenWidth(mContext)*0.4);
			appTools.setViewSize(hold.img, size,size);
			if(scf.getPic1().equals("")){
				hold.img.setVisibility(View.GONE);
			}else{
				hold.img.setVisibility(View.VISIBLE);
				//如果已经存在该图片，直接加载，否则再从网上加载
				imageLoader.displayImage(
						scf.getPic1(), hold.img, options);
				hold.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,CircleStudentDetailWebView.class);
						intent.putExtra("add", scf.getPic1());
						mContext.startActivity(intent);
					}
				});
			}
					
			// isgood 0 means the current user has not liked this entry yet; any other value shows
			// the "liked" icon.
			if (scf.getIsgood() == 0) {
				hold.goodpoints.setCompoundDrawablesWithIntrinsicBounds(
								mContext.getResources()
								.getDrawable(R.drawable.icon_goodpoints), null,
						null, null);
			}else{
				hold.goodpoints.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources()
						.getDrawable(R.drawable.icon_goodpointed), null,
						null, null);
			}
			final Holder holder=hold;
			hold.goodpoints.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the entry at click time, so after a successful like has set isgood to
					// 1, later taps do nothing. The request itself still uses the scf and goodpost
					// captured when the row was bound.
					StudentCircleFeedback temp = firstComments.get(position);
					if (temp.getIsgood() == 0) {
						if(appTools.getUserAccount().equals("0")){
							//未注册或者未登录
							mainHandler.sendEmptyMessage(3);
						}else{
							//点赞
							sendGoodPostMessage(scf.getId()+"", position, holder.goodpoints,scf.getGoodpost());
						}
					}
				}
			});
			// ftime is a long timestamp formatted as "MM-dd HH:mm".
			hold.time.setText(StringUtils.longToStrng(scf.getFtime(), "MM-dd HH:mm"));
			hold.goodpoints.setText(scf.getGoodpost()+"");
			// Nested replies are rebuilt as plain TextViews on every bind. removeAllViews clears
			// the ones a recycled row left behind.
			if (scf.getScflist() != null) {
				hold.secondcomments.setVisibility(View.VISIBLE);						
				try {
					List<StudentCircleFeedback> list = scf.getScflist();
					hold.secondcomments.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						TextView secondTv=new TextView(mContext);
						secondTv.setTextColor(Color.parseColor("#000000"));
						secondTv.setBackgroundResource(R.drawable.textview_bg);
						final StudentCircleFeedback item = list.get(i);
						// receive 0 means a plain reply, coloured only on the author's name.
						// Otherwise the text is "A回复B：…" and both names are coloured.
						if(item.getReceive()== 0){
							String text =item.getUname()
									+ "：" + item.getContent();
							SpannableString msp = new SpannableString(text);
							msp.setSpan(new ForegroundColorSpan(Color.parseColor("#127CD5")), 0,item.getUname().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							secondTv.setText(msp);
						}else {
							String text =
									item.getUname()+"回复"+item.getReceiveName()
									+ "：" + item.getContent();
							SpannableString msp = new SpannableString(text);
							msp.setSpan(new ForegroundColorSpan(Color.parseColor("#127CD5")), 0,item.getUname().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The second span skips the two characters of "回复". For example, with
							// uname "Ann" (3) and receiveName "Bo" (2), the first span covers 0–3
							// and the second covers 5–7.
							msp.setSpan(new ForegroundColorSpan(Color.parseColor("#127CD5")), item.getUname().length()+2,item.getUname().length()+item.getReceiveName().length()+2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							secondTv.setText(msp);
						}
						
						hold.secondcomments.addView(secondTv, layoutParams);
						secondTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Tapping a nested reply targets its author's account, but toId
								// stays the id of the first-level entry, so replies stay grouped
								// under that entry.
								NoteDetail.removeView();
								String hint = "回复" + item.getUname() + "：";
								edit.setHint(hint);
								feedbackMap.put("toUserAccount",
										item.getUseraccount());
								feedbackMap.put("toId",scf.getId()+"");
							}
						});
					}
				} catch (JSONException e) {
				}
			} else {
				hold.secondcomments.setVisibility(View.GONE);
			}	
			mview=convertView;
			hold.comments.setOnClickListener(new View.OnClickListener() {
				// Captures the row view just bound and assigned to mview, so later binds of other
				// rows do not change which view this listener measures.
				private View positionview=NoteDetailAdapter.this.mview;
				@Override
				public void onClick(View v) {
					
					InputMethodManager imm = (InputMethodManager) edit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					String hint = "回复"+scf.getUname() + "：";
					edit.setHint(hint);
					feedbackMap.put("toUserAccount",
							scf.getUseraccount());
					feedbackMap.put("toId", scf.getId()+"");
					imm.showSoftInput(edit, 0);
					// Measures the row and passes its height with the position so the host can
					// move the list to the row being answered. The plain row click below passes 0
					// instead.
					positionview.measure(0, 0);
					int positionHeight=positionview.getHeight();
					inte_NoteDetail.setpositionlocation(position, positionHeight);
				}
			});
			// A row tap sets the same reply target as the comment button but neither opens the
			// keyboard nor measures the row.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					StudentCircleFeedback scf = firstComments.get(position);
					String replyTo = "回复"+scf.getUname() + "：";
					edit.setHint(replyTo);
					feedbackMap.put("toUserAccount",
							scf.getUseraccount());
					feedbackMap.put("toId", scf.getId()+"");
					inte_NoteDetail.setpositionlocation(position, 0);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Decodes the image at the URL on an AsyncTask and puts it into v, without going through the
	 * ImageLoader cache.
	 */
	public void setIconImage(RoundCornerImageView v,String value){
		ImageDownloadTask1 fd = new ImageDownloadTask1();
		fd.execute(value,v);
	}
	
	private class ImageDownloadTask1 extends AsyncTask<Object, Object, Bitmap> {
		private RoundCornerImageView imageView = null;

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bmp = null;
			// params[0] is the URL string and params[1] the target view. A failed download leaves
			// bmp null, and onPostExecute then sets a null bitmap.
			this.imageView = (RoundCornerImageView) params[1];
			try {
				bmp = BitmapFactory.decodeStream(new URL((String) params[0])
						.openStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			this.imageView.setImageBitmap(result);
		}

	}
	
	/**
	 * Does nothing when there is no network. goodpost is the count as it was when the row was
	 * bound, and the success path adds one to it.
	 */
	private void sendGoodPostMessage(final String feedBackId,
			final int position, final TextView goodPoints,final int goodpost) {
		if(BaseHelper.hasInternet(mContext)){
			// Read on the calling thread before the task is submitted, so the position is resolved
			// against the list as it is at tap time.
			final StudentCircleFeedback liked = firstComments.get(position);
			MyApp.threadPool.submit(new Runnable() {
				
				@Override
				public void run() {
					try{
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("userAccount", appTools.getUserAccount());
						paramsMap.put("token", "YOUR_TOKEN");
						paramsMap.put("feedBackId", feedBackId);
						// The JSON of the parameter map is DES-encrypted and sent as the single
						// "msg" form field.
						String msg=DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						JSONArray result = BizJSONRequest.sendForJSONArray(
								"http://api.school.example:8080/app/StudentCir_feedBackGoodpost.action", params);
						// 返回码为0时才提示点赞成功
						if (result.getJSONObject(0).getString("resultCode").equals("0")) {
							// Updates the model before the UI, so a later rebind shows the new
							// count and the "liked" icon. For example, goodpost 7 stores 8, and
							// the handler shows "8".
							liked.setIsgood(1);
							liked.setGoodpost(goodpost+1);
							android.os.Message mess=new android.os.Message();
							mess.what=1;
							mess.obj=goodPoints;
							mess.arg1=goodpost;
							mainHandler.sendMessage(mess);
						} else {
							android.os.Message mess=new android.os.Message();
							mess.what=2;
							mess.obj=result.getJSONObject(0).getString("resultMessage");
							mainHandler.sendMessage(mess);
						}
					}catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void initMainHandler(){
		mainHandler=new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				// arg1 holds the old count and obj the TextView captured at tap time, so the label
				// becomes arg1 + 1.
				case 1:
					int goodpost=msg.arg1;
					TextView tv=(TextView)msg.obj;
					tv.setText(""+(goodpost+1));
					tv.setCompoundDrawablesWithIntrinsicBounds(
							mContext.getResources()
							.getDrawable(R.drawable.icon_goodpointed), null,
							null, null);
					appTools.showToast(mContext, "点赞成功");
					break;
				case 2:
					String resultMessage=(String)msg.obj;
					appTools.showToast(mContext, resultMessage);
					break;
				case 3:
					appTools.showToast(mContext, "亲，您还未登入哦~");
					break;
				default:
					break;
				}
			}

		};
	}
	
	/**
	 * Sets the callback that receives the row position and height when a reply target is chosen.
	 */
	public void addInte(Inte_NoteDetail inte_NoteDetail) {
		this.inte_NoteDetail=inte_NoteDetail;
	}
	
	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class Holder{
		public RelativeLayout layout1,layout2;
		public RoundCornerImageView icon;
		public TextView uname,level,content,time,goodpoints,comments,set_net,hintTv;
		public ImageView img;
		public LinearLayout secondcomments;
	}
	
}

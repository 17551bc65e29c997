/*
 * Shows the signed-in user's profile as a list and lets each row be edited through a dialog, a
 * picker or another activity. Every row reads its value from the shared AppContext held in
 * appTools, and every edit writes back to AppContext and then refreshes the list adapter. Phone,
 * email and invite-code checks send the server a DES-encrypted JSON string in a single "msg"
 * parameter and branch on the "resultCode" it returns. Avatar selection chains system pick, camera
 * and crop activities through onActivityResult using request codes 0, 1 and 2. When the activity
 * is destroyed, a background thread uploads the whole profile, with the avatar file when one
 * exists.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.alibaba.fastjson.JSON;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.Code;
import com.valletro.control.tool.EmailFormat;
import com.valletro.control.tool.Share;
import com.valletro.common.util.StringUtils;
import com.valletro.control.tool.Util;
import com.renmelin.kxx.app.main.model.entity.share.ShareBean;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class ModifyPersonalMessage extends Activity implements OnClickListener ,AppConstans{
	/**
	 * Used to inflate both the list rows and every dialog layout, so it must be set in
	 * initContents before the adapter draws.
	 */
	private LayoutInflater layoutInflater;
	private LinearLayout layout;
	/**
	 * Application-wide store of the user's profile; all reads and writes of profile values go
	 * through it.
	 */
	private AppContext appTools;
	private ImageView top_back;
	private ListView list_content;
	/**
	 * Bound phone number, copied from appTools at start and replaced when SMS verification
	 * completes; the empty string or "暂无" means no phone is bound.
	 */
	private String phone;//手机号
	/**
	 * Bound email, copied at start and replaced after a successful code check; the empty string or
	 * "暂无" means none is bound.
	 */
	private String mail;//邮箱
	/**
	 * Snapshot of the stored invite flag, taken once in initContents; the adapter uses it to
	 * decide whether the invite-code refill row exists.
	 */
	private String resultCode;//邀请码状态
	/**
	 * The two avatar-source buttons of the avatar dialog; the listeners read these fields, so they
	 * always act on the buttons of the dialog opened last.
	 */
	RadioButton dialog_btn_0_1 = null;
	RadioButton dialog_btn_0_2 = null;
	/**
	 * Shared by the sex dialog (buttons 1 to 3) and the grade dialog (buttons 1 to 6); each dialog
	 * reassigns them before attaching listeners, and the listeners read the fields, not local
	 * copies.
	 */
	RadioButton dialog_btn_1 = null;
	RadioButton dialog_btn_2 = null;
	RadioButton dialog_btn_3 = null;
	RadioButton dialog_btn_4 = null;
	RadioButton dialog_btn_5 = null;
	RadioButton dialog_btn_6 = null;
	/**
	 * Resend button of the email-code dialog, held in a field so TimeCount can change its text and
	 * clickability; each new code dialog overwrites it.
	 */
	private Button f_mail_check_code_bt2;//邮箱验证码重新验证
	private Share shareto;//第三方分享
	
    /**
     * Ends with a slash so that plain string concatenation with a file name in imageChoose yields
     * a full path.
     */
    private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()+"/KXX/Portrait/"; //图片裁剪后保存的路径
    /**
     * These paths are set in imageChoose and read later in onActivityResult, so they must keep
     * their values across the external pick, camera and crop activities.
     */
    private Uri origUri;//原始图片
    private Uri cropUri;//裁剪后图片
    private File protraitFile;//裁剪后生成的头像图片
    private String protraitPath;//头像路径
    private String tempPhotoPath;//临时头像路径
    /**
     * Width and height in pixels of the cropped avatar; with aspectX and aspectY both 1, the
     * result is a 150 by 150 square.
     */
    private static final int CROP = 150;//头像裁剪输出尺寸


    /**
     * Recreated in onResume; the item-click handlers read this field, so their
     * notifyDataSetChanged calls reach the adapter that is currently set.
     */
    private ModifyPersonalMessageAdapter adapter;
    

    @TargetApi(9)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_modify_message);
        // Permits every operation on the main thread, because checkphone, sendMail, checkcode,
        // Uc_checkInvite, Uc_logInvite_V2 and bindPhone all do blocking network I/O from UI
        // callbacks, and the default policy would otherwise throw NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
        // Must follow setContentView, because initContents looks up views by id in the inflated
        // layout.
        initContents();
    }

    /**
     * Loads the phone and email from AppContext, refreshes the invite flag from the server when
     * needed, sets the adapter, and installs one click listener that opens a different editor for
     * each list position.
     */
    private void initContents() {
    	appTools = (AppContext) getApplication();
    	layoutInflater = LayoutInflater.from(this);
    	shareto = new Share(this);
		phone = appTools.getUserMobile();//绑定手机号码
		mail = appTools.getUserEmail();//绑定邮箱
		
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		
		list_content = (ListView) findViewById(R.id.list_content);
		
		//本地记录为1时向服务器查询邀请码状态
		if(appTools.getUserCheckInvite().equals("1")){
			Uc_checkInvite();
		}
		// Read after Uc_checkInvite so the snapshot holds the value the server just returned; the
		// adapter's row count depends on it.
		resultCode = appTools.getUserCheckInvite();
		adapter = new ModifyPersonalMessageAdapter();
		list_content.setAdapter(adapter);
		// Positions match the rows built in getView: 0 avatar, 1 nickname, 2 sex, 3 age, 4 school,
		// 5 grade, 6 phone, 7 email, 8 invite code, 9 invite-code refill.
		list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0://上传头像
					
					final Dialog d_0 = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					View view_item_0 = layoutInflater.inflate(R.layout.w_personal_dialog, null);
					// Gives the avatar dialog's root view fixed layout params of 300 by 100.
					view_item_0.setLayoutParams(new ViewGroup.LayoutParams(300,100 ));
					
					TextView title_0 = (TextView) view_item_0.findViewById(R.id.title_1);
					title_0.setText("上传头像");
					RelativeLayout layout0_3 = (RelativeLayout) view_item_0.findViewById(R.id.layout2);
					// The shared dialog layout holds several sections; the avatar dialog hides the
					// text-entry section and shows only the two-button section.
					layout0_3.setVisibility(View.GONE);
					LinearLayout layout0_0 = (LinearLayout) view_item_0.findViewById(R.id.layout_0);
					layout0_0.setVisibility(View.VISIBLE);
					dialog_btn_0_1 = (RadioButton) view_item_0.findViewById(R.id.dialog_btn_0_1);
					dialog_btn_0_2 = (RadioButton) view_item_0.findViewById(R.id.dialog_btn_0_2);
					// Choosing either button closes the dialog and starts the matching source:
					// "相册" picks from the gallery with a crop, "拍照" opens the camera; the strings
					// must match those tested in imageChoose.
					dialog_btn_0_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							if(isChecked){
								dialog_btn_0_1.setTextColor(Color.WHITE);
								dialog_btn_0_2.setTextColor(Color.BLACK);
								d_0.dismiss();
								adapter.notifyDataSetChanged();
								imageChoose("相册");
							}
						}
					});
					dialog_btn_0_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							if(isChecked){
								dialog_btn_0_1.setTextColor(Color.BLACK);
								dialog_btn_0_2.setTextColor(Color.WHITE);
								d_0.dismiss();
								adapter.notifyDataSetChanged();
								imageChoose("拍照");
							}
						}
					});
					d_0.setContentView(view_item_0);
					d_0.show();
					break; 
				case 1://昵称
					
					// Nickname dialog: an empty entry shows a toast and keeps the dialog open;
					// otherwise the name is stored in AppContext and the row is redrawn.
					View view_item = layoutInflater.inflate(R.layout.w_personal_dialog, null);
					final EditText edit_name = (EditText) view_item.findViewById(R.id.edit_name);
					final RelativeLayout layout2 = (RelativeLayout) view_item.findViewById(R.id.layout2);
					layout2.setVisibility(View.VISIBLE);
					TextView btn_exit = (TextView) view_item.findViewById(R.id.btn_exit);
					TextView btn_ok = (TextView) view_item.findViewById(R.id.btn_ok);
					final Dialog d = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					d.setContentView(view_item);
					btn_exit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
					btn_ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String inPut_text = edit_name.getText().toString();
							// StringUtils.isEmpty decides what counts as empty; whitespace-only
							// input is not trimmed here before the check.
							if (StringUtils.isEmpty(inPut_text)) {
								appTools.showToast(ModifyPersonalMessage.this,"输入数据为空!");
							} else {
								appTools.setUserUname(inPut_text);
								d.dismiss();
								adapter.notifyDataSetChanged();
							}
						}
					});
					d.show();
					break;
				case 2://性别
					final Dialog d_3 = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					View view_item_3 = layoutInflater.inflate(R.layout.w_personal_dialog, null);
					TextView title_1 = (TextView) view_item_3.findViewById(R.id.title_1);
					title_1.setText("请选择性别");
					RelativeLayout layout2_3 = (RelativeLayout) view_item_3.findViewById(R.id.layout2);
					layout2_3.setVisibility(View.GONE);
					RelativeLayout layout3_3 = (RelativeLayout) view_item_3.findViewById(R.id.layout_3);
					layout3_3.setVisibility(View.VISIBLE);

					dialog_btn_1 = (RadioButton) view_item_3.findViewById(R.id.dialog_btn_1);
					dialog_btn_2 = (RadioButton) view_item_3.findViewById(R.id.dialog_btn_2);
					dialog_btn_3 = (RadioButton) view_item_3.findViewById(R.id.dialog_btn_3);
					// The stored sex is checked before the listeners are attached, so setChecked
					// here fires no listener and does not store the value or close the dialog;
					// reversing the two steps would close the dialog as soon as it opens.
					if("男".equals(appTools.getUserSex())){
						dialog_btn_1.setChecked(true);
						dialog_btn_1.setTextColor(Color.WHITE);
						dialog_btn_2.setTextColor(Color.BLACK);
						dialog_btn_3.setTextColor(Color.BLACK);
					}else if("女".equals(appTools.getUserSex())){
						dialog_btn_1.setTextColor(Color.BLACK);
						dialog_btn_2.setChecked(true);
						dialog_btn_2.setTextColor(Color.WHITE);
						dialog_btn_3.setTextColor(Color.BLACK);
					}else if("保密".equals(appTools.getUserSex())){
						dialog_btn_1.setTextColor(Color.BLACK);
						dialog_btn_2.setTextColor(Color.BLACK);
						dialog_btn_3.setChecked(true);
						dialog_btn_3.setTextColor(Color.WHITE);
					}
					// Each listener acts only on the button becoming checked: it highlights that
					// button in white, greys the others, closes the dialog and stores the matching
					// value ("男", "女" or "保密").
					dialog_btn_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.WHITE);
								dialog_btn_2.setTextColor(Color.BLACK);
								dialog_btn_3.setTextColor(Color.BLACK);
								d_3.dismiss();
								appTools.setUserSex("男");
								adapter.notifyDataSetChanged();
							}
						}
					});
					dialog_btn_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.BLACK);
								dialog_btn_2.setTextColor(Color.WHITE);
								dialog_btn_3.setTextColor(Color.BLACK);
								d_3.dismiss();
								appTools.setUserSex("女");
								adapter.notifyDataSetChanged();
							}
						}
					});
					dialog_btn_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.BLACK);
								dialog_btn_2.setTextColor(Color.BLACK);
								dialog_btn_3.setTextColor(Color.WHITE);
								d_3.dismiss();
								appTools.setUserSex("保密");
								adapter.notifyDataSetChanged();
							}
						}
					});
					d_3.setContentView(view_item_3);
					d_3.show();
					break;
				case 3://年龄
					// Age and school are edited in separate activities; onResume rebuilds the
					// adapter so their changes appear on return.
					startActivity(new Intent(ModifyPersonalMessage.this,FSetAge.class));
					break;
				case 4:
					startActivity(new Intent(ModifyPersonalMessage.this,FProvince.class));
					break;
				case 5://年级
					
					final Dialog d_4 = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					View view_item_4 = layoutInflater.inflate(R.layout.w_personal_dialog, null);
					TextView title_4 = (TextView) view_item_4.findViewById(R.id.title_1);
					title_4.setText("请选择年级");
					RelativeLayout layout2_4 = (RelativeLayout) view_item_4.findViewById(R.id.layout2);
					layout2_4.setVisibility(View.GONE);
					RelativeLayout layout_4 = (RelativeLayout) view_item_4.findViewById(R.id.layout_4);
					layout_4.setVisibility(View.VISIBLE);

					// The grade dialog reuses the dialog_btn_1 to dialog_btn_3 fields set by the
					// sex dialog and adds 4 to 6; button n stands for the stored string of n plus
					// 6, so button 1 is "7" and button 6 is "12".
					dialog_btn_1 = (RadioButton) view_item_4.findViewById(R.id.dialog_btn_4_1);
					dialog_btn_2 = (RadioButton) view_item_4.findViewById(R.id.dialog_btn_4_2);
					dialog_btn_3 = (RadioButton) view_item_4.findViewById(R.id.dialog_btn_4_3);
					dialog_btn_4 = (RadioButton) view_item_4.findViewById(R.id.dialog_btn_4_4);
					dialog_btn_5 = (RadioButton) view_item_4.findViewById(R.id.dialog_btn_4_5);
					dialog_btn_6 = (RadioButton) view_item_4.findViewById(R.id.dialog_btn_4_6);
					// Pre-checks the button for the stored grade before listeners are attached,
					// for the same reason as in the sex dialog; a value outside "7" to "12" leaves
					// every button unchecked.
					if("7".equals(appTools.getUserOldGrade())){
						dialog_btn_1.setChecked(true);
						dialog_btn_1.setTextColor(Color.WHITE);
						dialog_btn_2.setTextColor(Color.BLACK);
						dialog_btn_3.setTextColor(Color.BLACK);
						dialog_btn_4.setTextColor(Color.BLACK);
						dialog_btn_5.setTextColor(Color.BLACK);
						dialog_btn_6.setTextColor(Color.BLACK);
						
					} else if("8".equals(appTools.getUserOldGrade())){
						dialog_btn_1.setTextColor(Color.BLACK);
						dialog_btn_2.setChecked(true);
						dialog_btn_2.setTextColor(Color.WHITE);
						dialog_btn_3.setTextColor(Color.BLACK);
						dialog_btn_4.setTextColor(Color.BLACK);
						dialog_btn_5.setTextColor(Color.BLACK);
						dialog_btn_6.setTextColor(Color.BLACK);
					} else if("9".equals(appTools.getUserOldGrade())){
						dialog_btn_1.setTextColor(Color.BLACK);
						dialog_btn_2.setTextColor(Color.BLACK);
						dialog_btn_3.setChecked(true);
						dialog_btn_3.setTextColor(Color.WHITE);
						dialog_btn_4.setTextColor(Color.BLACK);
						dialog_btn_5.setTextColor(Color.BLACK);
						dialog_btn_6.setTextColor(Color.BLACK);
					} else if("10".equals(appTools.getUserOldGrade())){
						dialog_btn_1.setTextColor(Color.BLACK);
						dialog_btn_2.setTextColor(Color.BLACK);
						dialog_btn_3.setTextColor(Color.BLACK);
						dialog_btn_4.setChecked(true);
						dialog_btn_4.setTextColor(Color.WHITE);
						dialog_btn_5.setTextColor(Color.BLACK);
						dialog_btn_6.setTextColor(Color.BLACK);
					} else if("11".equals(appTools.getUserOldGrade())){
						dialog_btn_1.setTextColor(Color.BLACK);
						dialog_btn_2.setTextColor(Color.BLACK);
						dialog_btn_3.setTextColor(Color.BLACK);
						dialog_btn_4.setTextColor(Color.BLACK);
						dialog_btn_5.setChecked(true);
						dialog_btn_5.setTextColor(Color.WHITE);
						dialog_btn_6.setTextColor(Color.BLACK);
					} else if("12".equals(appTools.getUserOldGrade())){
						dialog_btn_1.setTextColor(Color.BLACK);
						dialog_btn_2.setTextColor(Color.BLACK);
						dialog_btn_3.setTextColor(Color.BLACK);
						dialog_btn_4.setTextColor(Color.BLACK);
						dialog_btn_5.setTextColor(Color.BLACK);
						dialog_btn_6.setChecked(true);
						dialog_btn_6.setTextColor(Color.WHITE);
					} 
					// Same pattern as the sex dialog: the button becoming checked is highlighted,
					// the dialog closes, and its grade string from "7" to "12" is stored.
					dialog_btn_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.WHITE);
								dialog_btn_2.setTextColor(Color.BLACK);
								dialog_btn_3.setTextColor(Color.BLACK);
								dialog_btn_4.setTextColor(Color.BLACK);
								dialog_btn_5.setTextColor(Color.BLACK);
								dialog_btn_6.setTextColor(Color.BLACK);
								d_4.dismiss();
								appTools.setUserOldGrade("7");
								adapter.notifyDataSetChanged();
							}
						}
					});
					dialog_btn_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.BLACK);
								dialog_btn_2.setTextColor(Color.WHITE);
								dialog_btn_3.setTextColor(Color.BLACK);
								dialog_btn_4.setTextColor(Color.BLACK);
								dialog_btn_5.setTextColor(Color.BLACK);
								dialog_btn_6.setTextColor(Color.BLACK);
								d_4.dismiss();
								appTools.setUserOldGrade("8");
								adapter.notifyDataSetChanged();
							}
						}
					});
					dialog_btn_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.BLACK);
								dialog_btn_2.setTextColor(Color.BLACK);
								dialog_btn_3.setTextColor(Color.WHITE);
								dialog_btn_4.setTextColor(Color.BLACK);
								dialog_btn_5.setTextColor(Color.BLACK);
								dialog_btn_6.setTextColor(Color.BLACK);
								d_4.dismiss();
								appTools.setUserOldGrade("9");
								adapter.notifyDataSetChanged();
							}
						}
					});
					dialog_btn_4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.BLACK);
								dialog_btn_2.setTextColor(Color.BLACK);
								dialog_btn_3.setTextColor(Color.BLACK);
								dialog_btn_4.setTextColor(Color.WHITE);
								dialog_btn_5.setTextColor(Color.BLACK);
								dialog_btn_6.setTextColor(Color.BLACK);
								d_4.dismiss();
								appTools.setUserOldGrade("10");
								adapter.notifyDataSetChanged();
							}
						}
					});
					dialog_btn_5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.BLACK);
								dialog_btn_2.setTextColor(Color.BLACK);
								dialog_btn_3.setTextColor(Color.BLACK);
								dialog_btn_4.setTextColor(Color.BLACK);
								dialog_btn_5.setTextColor(Color.WHITE);
								dialog_btn_6.setTextColor(Color.BLACK);
								d_4.dismiss();
								appTools.setUserOldGrade("11");
								adapter.notifyDataSetChanged();
							}
						}
					});
					dialog_btn_6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								dialog_btn_1.setTextColor(Color.BLACK);
								dialog_btn_2.setTextColor(Color.BLACK);
								dialog_btn_3.setTextColor(Color.BLACK);
								dialog_btn_4.setTextColor(Color.BLACK);
								dialog_btn_5.setTextColor(Color.BLACK);
								dialog_btn_6.setTextColor(Color.WHITE);
								d_4.dismiss();
								appTools.setUserOldGrade("12");
								adapter.notifyDataSetChanged();
							}
						}
					});
					d_4.setContentView(view_item_4);
					d_4.show();
					break;
				case 6:
					//手机号
					View v1 = layoutInflater.inflate(R.layout.f_phonel_check, null);
					final Dialog dl1 = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					dl1.setCanceledOnTouchOutside(true);
					dl1.setContentView(v1);
					final ImageView f_mail_check_iv1 = (ImageView) v1.findViewById(R.id.f_mail_check_iv);
			    	Button f_mail_check_bt11 = (Button) v1.findViewById(R.id.f_mail_check_bt1);
			    	final EditText f_mail_check_et11 = (EditText) v1.findViewById(R.id.f_mail_check_et1);
			    	final EditText f_mail_check_et21 = (EditText) v1.findViewById(R.id.f_mail_check_et2);
			    	Button f_mail_check_bt21 = (Button) v1.findViewById(R.id.f_mail_check_bt2);
			    	ImageButton f_mail_check_ib1 = (ImageButton) v1.findViewById(R.id.f_mail_check_ib);
			    	final TextView f_mail_check_tv31 = (TextView) v1.findViewById(R.id.f_mail_check_tv3);
			    	TextView f_mail_check_tv11 = (TextView) v1.findViewById(R.id.f_mail_check_tv1);
			    	TextView f_mail_check_tv21 = (TextView) v1.findViewById(R.id.f_mail_check_tv2);
			    	
			    	// Shows "未验证" when no phone is bound, else the number passed through
			    	// Util.mobileChange.
			    	if(phone.equals("")||phone.equals("暂无")){
				    	f_mail_check_tv21.setText("未验证");
					}else{
						f_mail_check_tv21.setText(Util.mobileChange(phone));
					}
			    	f_mail_check_tv11.setText(appTools.getUserUname());
					// The image code comes from the object returned by getInstance; drawing the
					// bitmap and later reading getCode both go through that call, so the code
					// checked is the one last drawn.
					final Code tool1 = new Code();
					f_mail_check_iv1.setImageBitmap(tool1.getInstance().createBitmap());
					f_mail_check_ib1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dl1.dismiss();
						}
					});
					// Draws a fresh code image when the user asks for another.
					f_mail_check_bt11.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							f_mail_check_iv1.setImageBitmap(tool1.getInstance().createBitmap());
							
						}
					});
					f_mail_check_bt21.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							f_mail_check_tv31.setVisibility(View.GONE);
							String code3 = f_mail_check_et21.getText().toString().trim();
							String code4 = tool1.getInstance().getCode();
							final String ph = f_mail_check_et11.getText().toString().trim();
							// Accepts exactly eleven characters: "1", one character from the class
							// [3,4,5,7,8], then nine digits. A ten-digit entry, or one starting
							// with "2", fails and shows the format toast.
							Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); //判断手机号码是否合法 
						    Matcher m = p.matcher(ph);
						    if(m.matches()){
						    	// The comparison is case-sensitive and exact after trimming the
						    	// user's input.
						    	if(code3.equals(code4)){//验证码正确
									// Proceeds to SMS only when the server's resultCode is "1";
									// any other code, or the empty string checkphone returns on
									// failure, shows the inline message and redraws the code
									// image.
									if(checkphone( ph).equals("1")){
										dl1.dismiss();
										RegisterPage registerPage = new RegisterPage();
										registerPage.setPhone(ph);
										//短信验证完成后绑定手机号
										registerPage.setRegisterCallback(new EventHandler() {
											public void afterEvent(int event, int result, Object data) {
												if (result == SMSSDK. RESULT_COMPLETE ) {
													HashMap<String,Object> phoneMap = (HashMap<String, Object>) data;
													String s =(String) phoneMap.get("country");
													phone = (String) phoneMap.get("phone");
													bindPhone(phone);
													appTools.setUserMobile(phone);
													 
												}
											}
									   });
										registerPage.show(ModifyPersonalMessage.this);
									}else{
										f_mail_check_tv31.setVisibility(View.VISIBLE);
										 f_mail_check_iv1.setImageBitmap(tool1.getInstance().createBitmap());
									}
								}else{
									Toast.makeText(ModifyPersonalMessage.this, "验证码错误！", Toast.LENGTH_SHORT).show();
									// A wrong code always gets a new image, so the next attempt
									// must match the new code.
									f_mail_check_iv1.setImageBitmap(tool1.getInstance().createBitmap());;
								}
						    }else{
						    	Toast.makeText(ModifyPersonalMessage.this, "手机格式错误！", Toast.LENGTH_SHORT).show();
						    }
						}
					});
			    	dl1.show();
			    	break;
				case 7:
					//邮箱
			    	View v = layoutInflater.inflate(R.layout.f_mail_check, null);
					final Dialog dl = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					dl.setCanceledOnTouchOutside(true);
					dl.setContentView(v);
					final ImageView f_mail_check_iv = (ImageView) v.findViewById(R.id.f_mail_check_iv);
			    	Button f_mail_check_bt1 = (Button) v.findViewById(R.id.f_mail_check_bt1);
			    	final EditText f_mail_check_et1 = (EditText) v.findViewById(R.id.f_mail_check_et1);
			    	final EditText f_mail_check_et2 = (EditText) v.findViewById(R.id.f_mail_check_et2);
			    	Button f_mail_check_bt2 = (Button) v.findViewById(R.id.f_mail_check_bt2);
			    	ImageButton f_mail_check_ib = (ImageButton) v.findViewById(R.id.f_mail_check_ib);
			    	final TextView f_mail_check_tv3 = (TextView) v.findViewById(R.id.f_mail_check_tv3);
			    	TextView f_mail_check_tv1 = (TextView) v.findViewById(R.id.f_mail_check_tv1);
			    	TextView f_mail_check_tv2 = (TextView) v.findViewById(R.id.f_mail_check_tv2);
					
			    	// Shows "未验证" when no email is bound, else the address passed through
			    	// Util.mailChange.
			    	if(mail.equals("")||mail.equals("暂无")){
				    	f_mail_check_tv2.setText("未验证");
					}else{
						f_mail_check_tv2.setText(Util.mailChange(mail));
					}
			    	f_mail_check_tv1.setText(appTools.getUserUname());
					final Code tool = new Code();
					f_mail_check_iv.setImageBitmap(tool.getInstance().createBitmap());
			    	f_mail_check_ib.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dl.dismiss();
						}
					});
			    	f_mail_check_bt1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							f_mail_check_iv.setImageBitmap(tool.getInstance().createBitmap());
							
						}
					});
			    	f_mail_check_bt2.setOnClickListener(new OnClickListener() {
						
						
						@Override
						public void onClick(View v) {
							f_mail_check_tv3.setVisibility(View.GONE);
							final String code1 = f_mail_check_et2.getText().toString().trim();
							String code2 = tool.getInstance().getCode();
							final String email =  f_mail_check_et1.getText().toString().trim();
							if(EmailFormat.emailFormat(email)){
								if(code1.equals(code2)){
									try {
										// If sendMail returns null on failure, getJSONObject
										// throws NullPointerException, which the catch below
										// swallows, so nothing is shown to the user.
										JSONObject info = sendMail(email).getJSONObject(0);
										// A local that shadows the resultCode field; the adapter's
										// snapshot is not touched here.
										String resultCode = info.getString("resultCode");
										// Server code "2" means the mailbox does not exist, "0"
										// means the code was sent; any other code shows the inline
										// message and redraws the image code.
										if(resultCode.equals("2")){//邮箱不存在
											appTools.showToast(ModifyPersonalMessage.this, "该邮箱不存在！");
										}else if(resultCode.equals("0")){//0代表验证码发送成功!
											dl.dismiss();
											View v1 = layoutInflater.inflate(R.layout.f_mail_check_code, null);
											final Dialog dl1 = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
											dl1.setCanceledOnTouchOutside(true);
											dl1.setContentView(v1);
											TextView f_mail_check_code_tv1 = (TextView) v1.findViewById(R.id.f_mail_check_code_tv1);
											final EditText f_mail_check_code_et1 = (EditText) v1.findViewById(R.id.f_mail_check_code_et1);
											Button f_mail_check_code_bt1 = (Button) v1.findViewById(R.id.f_mail_check_code_bt1);
											f_mail_check_code_bt2 = (Button) v1.findViewById(R.id.f_mail_check_code_bt2);
											
											f_mail_check_code_tv1.setText("您的邮箱："+email);
											// Counts down 5 × 60 × 1000 = 300000 ms in 1000 ms
											// ticks, so the resend button shows "299秒" after about
											// the first second and becomes usable again after five
											// minutes.
											final TimeCount time = new TimeCount(5*60*1000, 1000);
											time.start();
											f_mail_check_code_bt1.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													String validateCode = f_mail_check_code_et1.getText().toString().trim();
													try {
														// Server code "1" means the emailed code is wrong;
														// any other code counts as success. A null result
														// from checkcode throws inside the try, which is
														// caught and only logged.
														if(checkcode(validateCode,email).getJSONObject(0).getString("resultCode").equals("1")){
															appTools.showToast(ModifyPersonalMessage.this, "验证码错误！");
														}else{//验证成功
															dl1.dismiss();
															// Updates both the store and the field, so the email
															// row's label switches to "更换" the next time it is
															// drawn.
															appTools.setUserEmail(email);
															mail = email;
															appTools.showToast(ModifyPersonalMessage.this,"验证成功！");
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											f_mail_check_code_bt2.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// Resends only after TimeCount.onFinish has set this
													// exact text; while counting, the text is the
													// remaining seconds, so taps do nothing.
													if(f_mail_check_code_bt2.getText().equals("重新验证")){
														sendMail(email);
														time.start();
													}
												}
											});
											dl1.show();
											
										}else{
											f_mail_check_tv3.setVisibility(View.VISIBLE);
											f_mail_check_iv.setImageBitmap(tool.getInstance().createBitmap());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									Toast.makeText(ModifyPersonalMessage.this, "验证码错误！", Toast.LENGTH_SHORT).show();
									f_mail_check_iv.setImageBitmap(tool.getInstance().createBitmap());;
								}
							}else{
								Toast.makeText(ModifyPersonalMessage.this, "邮箱格式错误！", Toast.LENGTH_SHORT).show();
							}
						}
					});
					dl.show();
					break;
				case 8://邀请码
					View view8 = layoutInflater.inflate(R.layout.f_personal_dialog_share, null);
					final Dialog d8 = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					d8.setContentView(view8);
					TextView exit = (TextView) view8.findViewById(R.id.exit);
					TextView title_8 = (TextView) view8.findViewById(R.id.title_1);
					TextView share = (TextView) view8.findViewById(R.id.share);
					exit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							d8.dismiss();
						}
					});
					// Shows the invite code from AppContext in the dialog title.
					title_8.setText("你的邀请码："+appTools.getUserInviteCode());
					share.setOnClickListener(new OnClickListener() { 
							@Override public void onClick(View arg0) { 
							d8.dismiss(); 
							ShareBean sharebean = new ShareBean(); 
							// Builds the share text around the invite code; when the stored code
							// is "暂无", eight zeros are put in its place.
							sharebean.setText("我在开心学，开心果挤满兜，抽奖抽到手软！填邀请码立马抢红米！专属邀请码：" 
								+ 
								(appTools.getUserInviteCode().equals("暂无")?"00000000":appTools.getUserInviteCode()) 
								+ "，请叫我红领巾！下载地址：http://www.app.example/app/share.php"); 
							shareto.showShareNoKxx(ModifyPersonalMessage.this, sharebean); 
						} }); 
						d8.show(); 
					break;
				case 9:
					//补填邀请码
					View view9 = layoutInflater.inflate(R.layout.f_personal_dialog, null);
					final EditText edit = (EditText) view9.findViewById(R.id.edit_name);
					TextView tv_ok = (TextView) view9.findViewById(R.id.tv_ok);
					TextView tv_exit = (TextView) view9.findViewById(R.id.tv_exit);
					final Dialog d9 = new Dialog(ModifyPersonalMessage.this,R.style.myDialogTheme);
					d9.setContentView(view9);
					tv_exit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							d9.dismiss();
						}
					});
					tv_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String inviteCode  = edit.getText().toString().trim();
							if(appTools.isNetworkConnected())
							{	//验证邀请码
								if (StringUtils.isEmpty(inviteCode)) {
									appTools.showToast(ModifyPersonalMessage.this,"输入数据为空!");
								} else {
									// Uc_logInvite_V2 returns "1" on any failure, so network or
									// parse errors show the same message as a wrong code.
									if(Uc_logInvite_V2(inviteCode).equals("0")){//返回0填写正确
										appTools.showToast(ModifyPersonalMessage.this,"补填成功");
										appTools.setUserCheckInvite("3");
										adapter.notifyDataSetChanged();
										d9.dismiss();
									}else{
										appTools.showToast(ModifyPersonalMessage.this,"请填写正确的邀请码");
									}
								}
							}else{
								appTools.showToast(ModifyPersonalMessage.this,"连接网络失败，请检查网络设置");
							}
						}
					});
					d9.show();
					break;
				default:
					break;
				}
			}
		});
    }
    
    /**
     * Setting a new adapter redraws every row from AppContext, picking up edits made in FSetAge
     * and FProvince while this activity was paused.
     */
    @Override
	protected void onResume() {
		super.onResume();
		adapter = new ModifyPersonalMessageAdapter();
		list_content.setAdapter(adapter);
	}

	/**
	 * Only the back arrow is registered with this listener; it closes the screen, and onDestroy
	 * then uploads the profile.
	 */
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.top_back:
			ModifyPersonalMessage.this.finish();
			break;
		default:
			break;
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy; the upload runs on its own thread and reads AppContext,
		// not this activity's views.
		Uc_UserInformation_V3();//退出前将基本信息上传服务器
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
	
	/**
	 * 完善个人信息
	 */
	private void Uc_UserInformation_V3(){
		// Builds the profile as a single-quoted JSON-like string by hand, encrypts it with DES,
		// and posts it as multipart data, with the avatar as a second part when the file exists.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					StringBuffer json_msg = new StringBuffer();
					json_msg.append("{");
					json_msg.append("'userAccount':'").append(appTools.getUserAccount()).append("',");
					// Sends only the last path segment of the stored avatar path, so
					// "/a/b/kxx_crop_x.jpg" becomes "kxx_crop_x.jpg"; the file itself goes in the
					// "portrait" part.
					json_msg.append("'imageFileName':'").append(appTools.getUserFaceFileName().split("/")[appTools.getUserFaceFileName().split("/").length-1]).append("',");
					// Only the nickname is escaped, since it is free user text that may contain a
					// quote or backslash.
					json_msg.append("'uName':'").append(escapeJsonValue(appTools.getUserUname())).append("',");
					json_msg.append("'mobile':'").append(appTools.getUserMobile()).append("',");
					json_msg.append("'grade':'").append(appTools.getUserOldGrade()).append("',");
					json_msg.append("'sex':'").append(appTools.getUserSex()).append("',");
					json_msg.append("'birthday':'").append(appTools.getUserBirthday()).append("',");
					json_msg.append("'kaixinhao':'").append(appTools.getUserKaixinhao()).append("',");
					json_msg.append("'baBsc':'").append(appTools.getUserBaBsc()).append("',");
					json_msg.append("'school':'").append(appTools.getUserSchool()).append("',");
					json_msg.append("'appversion':'").append("150522").append("',");
					json_msg.append("'token':'").append("YOUR_API_TOKEN").append("'");
					json_msg.append("}");
					AppContext.sysOutMessage("完善信息" + json_msg.toString());
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					Part[] parts;
					File file = new File(appTools.getUserFaceFileName());
					// Without the avatar file, only the "msg" part is sent.
					if(file.exists()){
						parts = new  Part[]{new StringPart("msg", msg),new FilePart("portrait",new File(appTools.getUserFaceFileName()))};
					}
					else{
						parts = new  Part[]{new StringPart("msg", msg)};
					}
					HttpClient httpClient = new HttpClient();
					PostMethod httpPost = new PostMethod("http://api.example:8080/app/Uc_UserInformation_V5.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,httpPost.getParams()));  
					httpClient.executeMethod(httpPost);  
					// The response is only printed; nothing in the UI depends on it.
					String str = AppContext.showReturnMess(httpPost.getResponseBodyAsStream());
					System.out.print(str);
				} catch (Error e) {
					e.printStackTrace();
					appTools.dialogHide();
				} catch (Exception e) {
					e.printStackTrace();
					appTools.dialogHide();
				}
			}
		};
		thread.start();
	}
	/**
	 * Backslashes are doubled first, then single quotes are escaped; doing them the other way
	 * round would double the backslash just added to each quote. For example, a'b becomes a\'b.
	 * Null input returns null.
	 */
	private static String escapeJsonValue(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
	}
	/**
	 * 验证手机号码是否存在
	 */
	public String checkphone(String phone){
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("token", "YOUR_API_TOKEN");
			paramMap.put("userAccount", phone);
			paramMap.put("type", 1);
			String msg = DES.encryptDES(JSON.toJSON(paramMap).toString(), "YOUR_DES_KEY");
			HttpParams params = new HttpParams();
			params.add("msg", msg);
			String url = "http://api.example:8080/app/Uc_checkUser.action";
			return BizJSONRequest.sendForJSONArray(url, params).getJSONObject(0).getString("resultCode");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		
	}
	/**
	 *发送邮箱验证码
	 */
	public JSONArray sendMail(String email){
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userAccount", appTools.getUserAccount());
			paramMap.put("toEmail", email);
			paramMap.put("ctype", "0");
			paramMap.put("token", "YOUR_API_TOKEN");
			String msg = DES.encryptDES(JSON.toJSON(paramMap).toString(), "YOUR_DES_KEY");
			HttpParams params = new HttpParams();
			params.add("msg", msg);
			String url = "http://api.example:8080/app/Uc_sendValidateEmail.action";
			return new JSONArray(BizJSONRequest.send(url, params));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 验证邮箱验证码
	 */
	public JSONArray checkcode(String validateCode,String email){
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userAccount", appTools.getUserAccount());
			paramMap.put("email", email);
			paramMap.put("validateCode", validateCode);
			paramMap.put("type", "0");
			paramMap.put("token", "YOUR_API_TOKEN");
			String msg = DES.encryptDES(JSON.toJSON(paramMap).toString(), "YOUR_DES_KEY");
			HttpParams params = new HttpParams();
			params.add("msg", msg);
			String url = "http://api.example:8080/app/Uc_verifyValidateCode.action";
			return BizJSONRequest.sendForJSONArray(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 检查是否已经填写邀请码
	 */
	private void Uc_checkInvite() {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userAccount", appTools.getUserAccount());
			paramMap.put("token", "YOUR_API_TOKEN");
			String msg = DES.encryptDES(JSON.toJSON(paramMap).toString(),"YOUR_DES_KEY");
			HttpParams params = new HttpParams();
			params.add("msg", msg);
			String url = "http://api.example:8080/app/Uc_checkInvite.action";
			JSONObject json = BizJSONRequest.sendForJSONArray(url, params).getJSONObject(0);
			appTools.setUserCheckInvite(json.getString("resultCode"));
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 验证邀请码
	 */
	private String Uc_logInvite_V2(String code) {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userAccount", appTools.getUserAccount());
			paramMap.put("code", code);
			paramMap.put("token", "YOUR_API_TOKEN");
			String msg = DES.encryptDES(JSON.toJSON(paramMap).toString(),"YOUR_DES_KEY");
			HttpParams params = new HttpParams();
			params.add("msg", msg);
			String url = "http://api.example:8080/app/Uc_logInvite_V2.action";
			JSONObject json = BizJSONRequest.sendForJSONArray(url, params).getJSONObject(0);
			
			return json.getString("resultCode");
		} catch (Error e) {
			e.printStackTrace();
			return "1";
		} catch (Exception e) {
			e.printStackTrace();
			return "1";
		}
	
	}
	/**
	 * 上传头像
	 */
	public void imageChoose(String item) {
		 
	        // Creates the avatar folder, including missing parents, before any activity is asked
	        // to write into it.
	        File savedir = new File(FILE_SAVEPATH);
	        if (!savedir.exists()) {
	            savedir.mkdirs();
	        }
	        // The 14-digit yyyyMMddHHmmss stamp is shared by the original and cropped file names,
	        // so both files from one choice have the same stamp.
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
	                "yyyyMMddHHmmss");
	        String timeStamp = simpleDateFormat.format(new Date());
	        String origFileName = "kxx_" + timeStamp + ".jpg";
	        String cropFileName = "kxx_crop_" + timeStamp + ".jpg";
	        // Assigned but not read anywhere in this class.
	        tempPhotoPath = cropFileName;
	        protraitPath = FILE_SAVEPATH + cropFileName;
	        protraitFile = new File(protraitPath);
	        origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
	        cropUri = Uri.fromFile(protraitFile);
	        // Gallery picking asks the picker to crop straight into cropUri; camera capture writes
	        // to origUri and is cropped later in onActivityResult.
	        if (item.equals("相册")) {
	        	startActionPickCrop(cropUri);
			} else if (item.equals("拍照")) {
				startActionCamera(origUri);
			}
	}
	 /**
	  * Request code 0; the extras ask for a 1:1 crop of CROP pixels written to the output URI.
	  * Whether these extras are honoured depends on the picking app.
	  */
	 private void startActionPickCrop(Uri output) {
		 	Intent intent = new Intent(Intent.ACTION_PICK);
		    intent.setType("image/*");
		    intent.putExtra("output", output);
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", 1);// 裁剪框比例
		    intent.putExtra("aspectY", 1);
		    intent.putExtra("outputX", CROP);// 输出图片大小
		    intent.putExtra("outputY", CROP);
		    startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	    }

	    /**
	     * Request code 1; the camera writes the full photo to the given URI, which
	     * onActivityResult then passes to the crop step.
	     */
	    private void startActionCamera(Uri output) {
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	        startActivityForResult(intent, 1);
	    }

	    /**
	     * Request code 2; crops the captured photo into the output URI with the same 1:1
	     * CROP-pixel settings as the gallery path.
	     */
	    private void startActionCrop(Uri data, Uri output) {
	    	Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(data, "image/*");
	        intent.putExtra("output", output);
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", CROP);
	        intent.putExtra("outputY", CROP);
	        startActivityForResult(intent, 2);
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Any cancelled or failed step ends the chain here, leaving the stored avatar path
	    	// unchanged.
	    	if (resultCode != RESULT_OK) {
	            return;
	        }
	    	switch (requestCode) {
	        // Codes 0 and 2 both end with a cropped file at protraitPath; storing that path makes
	        // the avatar row and the upload in onDestroy use it.
	        case 0:
	        case 2:
	            appTools.setUserFaceFileName(protraitPath);
	        	adapter.notifyDataSetChanged();
	        	
	            break;

	        // After a camera capture, starts the crop, whose result returns as code 2.
	        case 1:
	            startActionCrop(origUri, cropUri);
	            break;
	    	}
	    }
	    /**
	     * 绑定手机号码
	     */
	    private void bindPhone(String phone){
	    	try {
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		    	paramsMap.put("token", "YOUR_API_TOKEN");
		    	paramsMap.put("userAccount", appTools.getUserAccount());
		    	paramsMap.put("ctype", "0");
		    	paramsMap.put("toPhone", phone);
		    	
		    	String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),"YOUR_DES_KEY");
		    	HttpParams params = new HttpParams();
		    	params.add("msg", msg);
		    	
		    	String url = "http://api.example:8080/app/Uc_logValidateSms.action";
		    	String result = BizJSONRequest.send(url, params);
		    	AppContext.sysOutMessage("绑定手机返回："+result);
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    /**
	     * 第三方分享统计
	     */
	    private void thirdPartyShare(final String target){
	    	Thread thread = new Thread(){//开启线程
				@Override
				public void run() {
					try {
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						HashMap<String, Object> paramsMap1 = new HashMap<String, Object>();
						paramsMap1.put("shareId", "0");
						paramsMap1.put("userAccount", appTools.getUserAccount());
						paramsMap1.put("target", target);
						paramsMap1.put("type", "9");
						paramsMap.put("appversion", "150522");
						paramsMap.put("token", "YOUR_API_TOKEN");
						paramsMap.put("recordshare", paramsMap1);
						
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						String url = "http://api.example:8080/app/StudentCir_UserShare.action";
						String result = BizJSONRequest.send(url, params);
						AppContext.sysOutMessage("第三方分享记录："+result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
	    }
	/**
	 * Builds each row fresh on every call from AppContext and the phone, mail and resultCode
	 * fields, so notifyDataSetChanged or a new adapter always shows current values.
	 */
	class ModifyPersonalMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// When the invite snapshot is "0" the list has 11 rows, so the refill row at position
			// 9 is shown; otherwise 10 rows, with position 9 drawn as an empty spacer.
			if(resultCode.equals("0")){
				return 11;
			}else{
				return 10;
			}
		}

		@Override
		public Object getItem(int position) {
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled view is ignored and a new row is inflated each time, because the rows
			// use several different layouts.
			convertView = new View(ModifyPersonalMessage.this);
			switch (position) {
			case 0:
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_1,null);
				ImageView face_image = (ImageView) convertView.findViewById(R.id.face_image);
				// new File throws NullPointerException when no avatar path is stored, which is
				// caught so the row keeps its default image.
				try {
					File file = new File(appTools.getUserFaceFileName());
					if(file.exists()){
						face_image.setImageURI(Uri.parse("file://"+appTools.getUserFaceFileName()));
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_3,null);
				ImageView image = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv2 = (TextView) convertView.findViewById(R.id.tv_2);
				image.setImageResource(R.drawable.pc_ic_persondata_nc);
				tv1.setText("昵称");
				tv2.setText(appTools.getUserUname());
				break;
			case 2:
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_2,null);
				ImageView image2 = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv21 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv22 = (TextView) convertView.findViewById(R.id.tv_2);
				image2.setImageResource(R.drawable.pc_ic_persondata_xb);
				tv21.setText("性别");
				tv22.setText(appTools.getUserSex());
				break;
			case 3:
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_2,null);
				ImageView image3 = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv31 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv32 = (TextView) convertView.findViewById(R.id.tv_2);
				image3.setImageResource(R.drawable.f_age);
				tv31.setText("年龄");
				tv32.setText(appTools.getUserAge()+"岁");
				break;
			case 4:
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_3,null);
				ImageView image41 = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv41 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv42 = (TextView) convertView.findViewById(R.id.tv_2);
				image41.setImageResource(R.drawable.f_school);
				tv41.setText("学校");
				tv42.setText(appTools.getUserSchool());
				break;
			case 5:
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_2,null);
				ImageView image5 = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv51 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv52 = (TextView) convertView.findViewById(R.id.tv_2);
				image5.setImageResource(R.drawable.pc_ic_persondata_nj);
				tv51.setText("年级");
				tv52.setText(appTools.getUserGrade());
				break;
			case 6://手机号码
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_3,null);
			   	ImageView image6 = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv611 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv612 = (TextView) convertView.findViewById(R.id.tv_2);
				image6.setImageResource(R.drawable.f_phone);
				tv611.setText("手机号");
				// The label offers "验证" when nothing is bound and "更换" when a number exists; it is
				// refreshed on redraw after phone changes.
				if(phone.equals("")||phone.equals("暂无")){
					tv612.setText("验证");
				}else{
					tv612.setText("更换");
				}
				break;
			case 7://邮箱
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_2,null);
				ImageView image7 = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv71 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv72 = (TextView) convertView.findViewById(R.id.tv_2);
				image7.setImageResource(R.drawable.f_mail);
				tv71.setText("邮箱");
				if(mail.equals("")||mail.equals("暂无")){
					tv72.setText("验证");
				}else{
					tv72.setText("更换");
				}
				break;
			case 8://邀请码
				convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_3,null);
				ImageView image8 = (ImageView) convertView.findViewById(R.id.item_ico_1);
				TextView tv81 = (TextView) convertView.findViewById(R.id.tv_1);
				TextView tv82 = (TextView) convertView.findViewById(R.id.tv_2);
				TextView ico_right_1 = (TextView) convertView.findViewById(R.id.ico_right_1);
				// Hides this row's right-hand indicator.
				ico_right_1.setVisibility(View.INVISIBLE);
				tv81.setText("邀请码");
				tv82.setText(appTools.getUserInviteCode());
				break;
			case 9://补填邀请码
				if(resultCode.equals("0")){
					convertView = layoutInflater.inflate(R.layout.personal_modify_message_item_2,null);
					ImageView image9 = (ImageView) convertView.findViewById(R.id.item_ico_1);
					TextView tv91 = (TextView) convertView.findViewById(R.id.tv_1);
					TextView tv92 = (TextView) convertView.findViewById(R.id.tv_2);
					image9.setImageResource(R.drawable.f_write);
					tv91.setText("补填邀请码");
					tv92.setText("");
				}else{
					// A plain 20-pixel-high TextView stands in for rows that should look empty,
					// keeping positions aligned with the click handler's switch.
					convertView = new TextView(ModifyPersonalMessage.this);
					convertView.setMinimumHeight(20);
				}
				break;
			// Position 10, the last of the 11 rows, is drawn as an empty spacer.
			default:
				convertView = new TextView(ModifyPersonalMessage.this);
				convertView.setMinimumHeight(20);
				break;
			}
			return convertView;
		}
	}
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Sets the exact text the resend handler checks for, which is what makes resending
			// possible again.
			f_mail_check_code_bt2.setText("重新验证");
			f_mail_check_code_bt2.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			f_mail_check_code_bt2.setClickable(false);

			// Integer division drops the fraction, so 299500 ms left shows as "299秒".
			f_mail_check_code_bt2.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}

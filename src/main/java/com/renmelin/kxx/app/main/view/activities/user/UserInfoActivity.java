/*
 * Shows the signed-in user's profile as a list and sends each row tap either to the photo chooser
 * or to an editor screen. Every editor returns through onActivityResult or onResume, which reload
 * the stored EnUserInfo and refresh the adapter. The avatar goes through several steps: choose,
 * crop (request 2), decode into bitmap, save it to the portrait path, resolve a file path, and
 * upload through NetSetUserPhoto. The upload reply arrives on handler as message -1, which stores
 * the new photo and posts message 3 to recycle bitmap and redraw. handler must exist before
 * initData, because NetSetUserPhoto is built around it.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.Helper_Permission;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.choosephoto.ChoosePhoto;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.user.UserInfoAdapter;
import com.renmelin.kxx.app.main.model.entity.user.UserPhoto;
import com.renmelin.kxx.app.main.model.net.user.NetSetUserPhoto;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {
    private String LOG="UserInfoActivity";
    private Handler handler;
    private ListView list_content;
    private UserInfoAdapter adapter;
    private EnUserInfo enUserInfo;

    private ChoosePhoto choosePhoto;
    private NetSetUserPhoto netSetUserPhoto;
    private UserPhoto userPhoto;
    private Bitmap bitmap;
    /**
     * Equals the 100023 case in onActivityResult, where the image path arrives in the "imageurl"
     * extra and is uploaded without cropping.
     */
    public static final int SELECTPHOTORETURN = 100023;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_user_info);
        initHandler();
        initView();
        initListener();
        initData();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message -1 matches the -1 that UserChangeHeadImg passes to setUserPhoto. Message
                // 3 is posted from the -1 branch, so the redraw runs on a later loop pass, after
                // the new photo has been saved.
                switch (msg.what) {
                    case -1:// 头像
                        userPhoto = (UserPhoto) msg.obj;
                        // Copies the returned photo value into the cached user and persists it
                        // before the refresh, so reloads in onResume see the new avatar.
                        enUserInfo.userphoto = userPhoto.result.userPhoto;
                        LocalDataManager.instance.saveLocalEnUserInfo(enUserInfo);
                        saveHeadToYoumen();
                        break;
                    case 2:
                        Toast.makeText(UserInfoActivity.this, "修改照片失败", Toast.LENGTH_SHORT).show();
                        // Skips recycling when no image was decoded or the bitmap was already
                        // recycled.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();// 记得释放资源，否则会内存溢出
                        }
                        break;
                    case 3:
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();// 记得释放资源，否则会内存溢出
                        }
                        adapter.notifyDataSetChanged();
                        Toast.makeText(UserInfoActivity.this, "修改照片成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void initView() {
        list_content = (ListView) findViewById(R.id.list_content);
    }

    private void initListener() {
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result code as the hardware back key in onKeyDown, so the caller sees 30003
                // whichever way the user leaves.
                setResult(30003);
                finish();
            }
        });
        list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are hard-coded, so reordering the list rows means changing these cases
                // too.
                switch (position) {
                    case 0:// 修改头像
                        Helper_Mobclick.uc_click(UserInfoActivity.this,"头像");
                        // When the helper returns false, the chooser is opened only later, from
                        // onRequestPermissionsResult, once the user grants access.
                        if(Helper_Permission.getPermissionCamera(UserInfoActivity.this))
                            choosePhoto.showChosePhotoDialog();
                        break;
                    case 1:// 修改昵称
                        Helper_Mobclick.uc_click(UserInfoActivity.this,"昵称");
                        // Name, sex and birthday share one editor chosen by the "type" extra, and
                        // all use request 10020, which onActivityResult answers by reloading the
                        // stored user.
                        Intent intent = new Intent(UserInfoActivity.this, ChangeUserInfoActivity.class);
                        intent.putExtra("type", "uname");
                        startActivityForResult(intent, 10020);
                        break;
                    case 2:// 修改性别
                        Helper_Mobclick.uc_click(UserInfoActivity.this,"性别");
                        Intent intent1 = new Intent(UserInfoActivity.this, ChangeUserInfoActivity.class);
                        intent1.putExtra("type", "sex");
                        startActivityForResult(intent1, 10020);
                        break;
                    case 3:// 修改年龄
                        Helper_Mobclick.uc_click(UserInfoActivity.this,"年龄");
                        Intent intent2 = new Intent(UserInfoActivity.this, ChangeUserInfoActivity.class);
                        intent2.putExtra("type", "birthday");
                        startActivityForResult(intent2, 10020);
                        break;
                    case 4:// 学校
                        Helper_Mobclick.uc_click(UserInfoActivity.this,"学校");
                        Intent intent3 = new Intent(UserInfoActivity.this, WheelViewActivity.class);
                        startActivityForResult(intent3, 10020);
                        break;
                    case 5:// 修改年级
                        Helper_Mobclick.uc_click(UserInfoActivity.this,"年级");
                        Intent intent4 = new Intent(UserInfoActivity.this, SelectGradeActivity.class);
                        intent4.putExtra("type", 1);
                        startActivityForResult(intent4, 10020);
                        break;
                    case 6://修改手机号
                        Helper_Mobclick.uc_click(UserInfoActivity.this,"手机号");
                        Intent intent5 = new Intent(UserInfoActivity.this, CheckPhoneActivity.class);
                        // Request 10014 has no case in onActivityResult; the profile is still
                        // refreshed because onResume reloads it.
                        startActivityForResult(intent5, 10014);
                        break;
                }
            }
        });
    }

    private void initData() {
        choosePhoto = new ChoosePhoto(UserInfoActivity.this);
        // The upload reports back through handler, so handler must be created first.
        netSetUserPhoto = new NetSetUserPhoto(handler);
        setTitleText("用户信息");
        enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
        // The adapter gets only the activity, not enUserInfo; changes are shown by reloading the
        // stored user and calling notifyDataSetChanged.
        adapter = new UserInfoAdapter(this);
        list_content.setAdapter(adapter);
    }

    private void UserChangeHeadImg(String imageurl){
        // The -1 is the value handler treats as a successful avatar upload.
        netSetUserPhoto.setUserPhoto(imageurl,-1);
        MyLog.v(LOG,"头像地址："+imageurl);
    }

    // 头像保存完成，刷新界面
    private void saveHeadToYoumen() {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Example path: a gallery pick returns here with the image Uri in data, is
                // cropped, comes back as request 2, is uploaded, then message -1 and message 3
                // update the screen.
                case 0:
                    if (data != null) {
                        Uri uri = data.getData();
                        choosePhoto.crop(uri);
                    }
                    break;
                case 1:
                    // Crops with a null Uri, so no Uri from data is used for this request.
                    choosePhoto.crop(null);
                    break;
                case 2:

                    try {

                        // Any failure here, such as an unreadable result Uri, is caught below, so
                        // the upload is skipped and only a stack trace is printed.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(choosePhoto.getPhotoResultUri()));

                        // 保存裁剪后的头像
                        ImageUtils.saveBitmap(bitmap, choosePhoto.getProtraitPath());
                        String imgurl = SdCardUtils.getImageAbsolutePath(this, choosePhoto.getPhotoResultUri());
                        Log.v("UserInfoActivity", "ImageUrl:" + imgurl);
                        // The upload is sent only when a file path could be resolved for the
                        // cropped image.
                        if (imgurl != null) {
                            //上传头像
                            UserChangeHeadImg(imgurl);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10011:
                    enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
                    adapter.notifyDataSetChanged();
                    break;
                case 10013:
                    enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
                    adapter.notifyDataSetChanged();
                    break;
                case 10016:
                    enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
                    adapter.notifyDataSetChanged();
                    break;
                case 10017:
                    // Unlike the neighbouring cases, this one redraws without reloading the stored
                    // user.
                    adapter.notifyDataSetChanged();
                    break;
                case 10020://修改名称，生日，性别
                    enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
                    adapter.notifyDataSetChanged();
                    break;
                case 100023:
                    //从相册返回
                    String imageurl=data.getStringExtra("imageurl");
                    UserChangeHeadImg(imageurl);
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after every return from another screen, so the list reflects
        // stored data even for request codes without a case above.
        enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(30003);
            finish();
            return true;
        }
        // Keys other than back are reported as not handled here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MyLog.v(LOG,"获取权限返回");
        // Only the first grant result is checked, and the request code is ignored; an empty array,
        // as on a cancelled request, counts as refusal and shows the hint dialog.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            //同意了
            choosePhoto.showChosePhotoDialog();
            Log.v(LOG,"获取权限通过");
        }else{
            //拒绝了
            Log.v(LOG,"获取权限没有通过");
            HintDialog hintDialog=new HintDialog(this,"获取相机权限被拒绝，需要您在权限管理中设置权限");
            hintDialog.show();
            Log.v(LOG,"权限被拒绝提示");
        }
    }
}

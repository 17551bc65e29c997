/*
 * Base screen for activities that share one frame: a title bar with a back control and optional
 * right-side buttons, a search bar, an error or empty view, and a content area that holds the
 * subclass's own layout. onCreate installs the frame and wires the back and error views. The
 * overridden setContentView then inflates a subclass layout into the content area, so subclasses
 * must call super.onCreate before setContentView. finish plays an exit slide chosen by the back
 * direction. A lazily created progress dialog and MyDialog are kept per activity; the progress
 * dialog is dismissed in onDestroy, and cancelling it closes the screen.
 */
package com.valletro.common.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.R;
import com.valletro.common.ui.dialog.MyDialog;

public class BaseActivity extends Activity {
    private RelativeLayout back_layout;

    // 顶层界面
    public RelativeLayout headLayout;
    // 顶层右侧布局
    protected RelativeLayout rightLayout;
    protected TextView rightTv;
    protected Button textButton;

    protected ImageButton btnRight;

    private LinearLayout ll_error;// 显示错误视图
    /** 常规ProgressDialog **/
    private ProgressDialog mProgress;

    private RelativeLayout rl_search;

    private ImageView iv_search;
    private ImageView iv_delete;
    private MyDialog myDialog;

    /**
     * Chooses the exit animation in backAnimation. The default BACK_RIGHT slides the previous
     * screen in from the left and this one out to the right; subclasses change it through
     * setBackDirection before finish runs.
     */
    private BackDirection mBackDirection = BackDirection.BACK_RIGHT;

    protected enum BackDirection {
        BACK_LEFT, BACK_RIGHT, BACK_UP, BACK_DOWN,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set, because window features cannot be requested once the
        // content view exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass version directly because the override below would try to insert
        // this layout into layout_content, which does not exist yet.
        super.setContentView(R.layout.libv3_activity_base);
        // initView has to run before initListener, which uses the back_layout and ll_error views
        // found here.
        initView();
        initListener();

        // 加转场动画
        overridePendingTransition(R.anim.libv3_slide_right_in, R.anim.libv3_slide_left_out);

    }

    private void initView() {
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        rightTv = (TextView) findViewById(R.id.right_tv);
        textButton = (Button) findViewById(R.id.rightbtn);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        ll_error = (LinearLayout) findViewById(R.id.activitybase_includely_error);
        rl_search = (RelativeLayout) findViewById(R.id.base_rl_search);
        iv_search = (ImageView) findViewById(R.id.base_head_ivsearch);
        iv_delete = (ImageView) findViewById(R.id.search_head_delete);

    }

    private void initListener() {
        // By default the back control closes the screen; setBackListener replaces this listener.
        back_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_error.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // clickerror is public and can be overridden, so a subclass can reload data when
                // the error view is tapped; the base version only hides the view.
                clickerror();
            }
        });
    }

    @Override
    protected void onDestroy() {
        this.dismissProgressDialog();//主要是为了避免,当前窗体消失时,对话框不消失的异常情况
        super.onDestroy();

    }

    // 设置头布局返回键的点击事件（比如需要在点击返回键时做处理）
    public void setBackListener(OnClickListener l) {
        // Replaces the default listener, so the back control no longer finishes the activity
        // unless the given listener calls finish itself.
        back_layout.setOnClickListener(l);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Wraps the subclass layout in the base frame instead of replacing the frame. Inflating
        // with a null parent and adding the view with explicit MATCH_PARENT params makes the child
        // fill layout_content. If this is called before onCreate has set the base layout,
        // findViewById returns null and addView throws.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(getApplicationContext()).inflate(layoutResID, null);
        ViewGroup layout = (ViewGroup) findViewById(R.id.layout_content);
        layout.addView(v, lp);
    }

    @Override
    public void finish() {
        // overridePendingTransition only takes effect when it is called right after finish, so
        // backAnimation follows super.finish.
        super.finish();
        backAnimation();
    }

    private void backAnimation() {
        if (mBackDirection == BackDirection.BACK_LEFT) {
            overridePendingTransition(R.anim.libv3_slide_right_in, R.anim.libv3_slide_left_out);
        } else if (mBackDirection == BackDirection.BACK_RIGHT) {
            overridePendingTransition(R.anim.libv3_slide_left_in, R.anim.libv3_slide_right_out);
        } else if (mBackDirection == BackDirection.BACK_UP) {
            overridePendingTransition(R.anim.libv3_slide_down_in, R.anim.libv3_slide_up_out);
        } else if (mBackDirection == BackDirection.BACK_DOWN) {
            overridePendingTransition(R.anim.libv3_slide_up_in, R.anim.libv3_slide_down_out);
        }
    }

    protected void setBackDirection(BackDirection direction) {
        mBackDirection = direction;
    }

    protected void setBtnBack(int imageID) {
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setImageResource(imageID);
    }

    protected void setTitleText(String title) {
        TextView text = (TextView) findViewById(R.id.text_title);
        text.setText(title);
    }

    protected void setTitleText(int rId) {
        TextView text = (TextView) findViewById(R.id.text_title);
        text.setText(rId);
    }

    protected void setBtnRight(int ImageID, OnClickListener listener) {
        // Looks the button up on each call and also stores it in btnRight so subclasses can reach
        // it later; this is also where the button is made visible.
        btnRight = (ImageButton) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(ImageID);
        btnRight.setOnClickListener(listener);
    }

    protected TextView getTvRight() {
        // Looks up baseactivity_right_tv on each call; this is a different view from the rightTv
        // field.
        TextView tv = (TextView) findViewById(R.id.baseactivity_right_tv);
        return tv;
    }

    protected void setBtnRight2(int ImageID, OnClickListener listener) {
        ImageButton btnRight2 = (ImageButton) findViewById(R.id.btn_right2);
        btnRight2.setVisibility(View.VISIBLE);
        btnRight2.setBackgroundResource(ImageID);
        btnRight2.setOnClickListener(listener);
    }

    /**
     * 设置按钮样式及其点击事件
     */
    public void setRightTextButton(int image, String btnName, OnClickListener listener) {
        textButton.setVisibility(View.VISIBLE);
        textButton.setBackgroundResource(image);
        textButton.setText(btnName);
        textButton.setOnClickListener(listener);
    }

    /**
     * 设置按钮样式，不带点击事件
     */
    public void setRightButtonText(int image, String btnName) {
        // Unlike setRightTextButton, this leaves the visibility and the click listener untouched.
        textButton.setBackgroundResource(image);
        textButton.setText(btnName);
    }

    /**
     * 设置右上角按钮
     */
    public void setRightLayout(String text, OnClickListener listener) {
        rightTv.setText(text);
        rightLayout.setVisibility(View.VISIBLE);
        // The listener goes on top_right_click, not on rightLayout itself.
        findViewById(R.id.top_right_click).setOnClickListener(listener);
    }

    /**
     * 设置右上角按钮
     */
    public void setRightLayout(String text) {
        rightTv.setText(text);
        rightLayout.setVisibility(View.VISIBLE);
    }

    public void showProgressDialog(String keyWord) {
        // One dialog is created on first use and then reused; later calls only show it again and
        // update its message.
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            // The back key can cancel the dialog, but a touch outside cannot. A cancel runs
            // mProgressOnCancel, which finishes the activity.
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setOnCancelListener(mProgressOnCancel);
        }

        mProgress.show();
        mProgress.setMessage(keyWord);

    }

    public void showProgressDialog() {
        showProgressDialog(getResources().getString(R.string.kxx_libv3_load_ing));
    }

    public void dismissProgressDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Created together with the activity instance, so it is never null when showProgressDialog
     * attaches it.
     */
    private OnCancelListener mProgressOnCancel = new OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
            finish();
        }
    };

    /**
     * 无网络界面
     */
    public void noNetWork() {
        noResourse(R.drawable.libv3_wuwangluo_, "网络不给力,点击重试下");
    }

    /**
     * 无内容界面
     */
    public void noResourse() {
        noResourse(R.drawable.libv3_wukecheng, "还没有课程，赶紧去逛逛");
    }

    /**
     * 无内容界面, 指定图片和提示语
     */
    public void noResourse(int imageId, String text) {
        // Any failure while filling the error view, such as a missing child view, is printed and
        // ignored so the caller keeps running.
        try {
            ll_error.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) ll_error.findViewById(R.id.layout_llerror_iv);
            iv.setImageResource(imageId);
            TextView layout_llerror_tv = (TextView) ll_error.findViewById(R.id.layout_llerror_tv);
            layout_llerror_tv.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏错误视图
     */
    public void clickerror() {
        try {
            // Same effect as hideError; this is the tap handler that initListener installs on the
            // error view.
            ll_error.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏
     */
    public void hideError() {
        try {
            ll_error.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideHead() {
        headLayout.setVisibility(View.GONE);
    }

    /**
     * 公用头部初始化 传递2个监听
     * 
     */
    public EditText initSearchHead(OnClickListener listener_delete, OnClickListener listener_search) {
        rl_search.setVisibility(View.VISIBLE);
        iv_delete.setOnClickListener(listener_delete);
        iv_search.setOnClickListener(listener_search);
        // The caller gets the search field so it can read or watch its text; taps on delete and
        // search go to the listeners passed in.
        return (EditText) findViewById(R.id.search_edit);
    }

    public void showMyDialog() {
        try {
            // Created lazily; after hideMydialog clears the field, a new dialog is built on the
            // next call.
            if (myDialog == null) {
                myDialog = new MyDialog(this);
            }
            myDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideMydialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showMyDialog always builds a
        // fresh instance.
        myDialog = null;
    }

}

/*
 * Shows the signed-in user's collected courses in a pull-to-refresh list and lets them remove
 * entries one at a time or in bulk. initData sends the list request, and every network reply comes
 * back through baseHandler to initHandler, which stores the list or shows a toast and then hides
 * the waiting dialog. Selection lives in each ClassDetail's select flag; countdel mirrors how many
 * are set, and showDeleText turns it into the delete button's label and colour. Two broadcast
 * receivers, registered on resume and unregistered on destroy, show or hide the checkboxes and the
 * bottom delete bar.
 */
package com.renmelin.kxx.app.main.view.fragment.mycollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseErrorFragment;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClasslistBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetColectionClass;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMyClectionClass;
import com.renmelin.kxx.app.kxxfind.view.activity.PackInfoActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;
import com.renmelin.kxx.app.main.view.dialog.SelfDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

public class MyVideoCollectFragment extends BaseErrorFragment {
    private ZrcListView listView;
    private ClassAdapter adapter;
    private CheckBox video_selectall;
    private ClasslistBean classlistBean;
    private List<ClassDetail> datas;
    private int countdel = 0;
    private SelfDialog selfDialog;
    private RelativeLayout rl_buttom;
    private Button bt_delete;
    private MyDialog myDialog;

    private VideoEditBroadcast videoEditBroadcast;
    private VideoCancelBroadcast videoCancelBroadcast;
    private NetGetMyClectionClass netGetMyClectionClass;

    @Override
    public void initView() {
        super.initView();
        // The layout is added into ll_content, the base fragment's container, so the base class
        // keeps its own error view around it.
        View v = baseLayoutInflater.inflate(R.layout.find_activity_collection, null);
        ll_content.addView(v);

        listView = (ZrcListView) findViewById(R.id.collection_listview);
        Help_ZrcListView.initArcListView(listView, getActivity());

        rl_buttom = (RelativeLayout) findViewById(R.id.collection_buttomly);
        video_selectall = (CheckBox) findViewById(R.id.collection_selectall);
        bt_delete = (Button) findViewById(R.id.collection_delete);


        SimpleHeader header = new SimpleHeader(getActivity());
        // Colours are ARGB values; the 0xff alpha byte makes them fully opaque.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter starts with no data; the list is only supplied once the 200 reply arrives in
        // updateView.
        adapter = new ClassAdapter(getActivity(), null,0);
        // Each checkbox change recounts the selected items from scratch and refreshes the delete
        // button label.
        adapter.setCheckListener(new ClassAdapter.CheckSelect() {
            @Override
            public void selecchange() {
                getSelectCount();
                showDeleText();
            }
        });
        listView.setAdapter(adapter);

        netGetMyClectionClass = new NetGetMyClectionClass(baseHandler);
        // The reply arrives later in initHandler as what 200 or 119; the waiting dialog shown next
        // is hidden there.
        netGetMyClectionClass.getMyClectionClass(LocalDataManager.instance.LoadLocalEnUserInfo().id);
        showMyDialog();
    }

    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);
        // -1 is the code that colection passes with the removal request, 200 carries the loaded
        // list, and 119 carries an error text in msg.obj.
        switch (msg.what) {
            case -1:
                Toast.makeText(x.app(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                break;

            case 200:
                classlistBean = (ClasslistBean) msg.obj;
                updateView();
                break;

            case 119:
                Toast.makeText(x.app(), "出错了" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every message, including removal replies; hideMydialog does nothing harmful
        // when no dialog is showing.
        hideMydialog();
    }

    @Override
    public void initListner() {
        super.initListner();
        bt_delete.setOnClickListener(this);

        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PackInfoActivity.class);
                // position indexes straight into datas, the same list the adapter was given in
                // updateView.
                intent.putExtra("code", datas.get(position).code);
                intent.putExtra("type",0);
                getActivity().startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
                // Marking the pressed item selected is how colection knows what to remove; any
                // other item already checked is removed along with it.
                final ClassDetail pressed = datas.get(position);
                pressed.select = true;
                selfDialog = new SelfDialog(getActivity());
                selfDialog.setTitle("移除课程");
                selfDialog.setMessage("确定移除该课程?");
                selfDialog.setConfirmOnclickListener("确定", new SelfDialog.onConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick() {
                        colection();
                        selfDialog.dismiss();
                        bgWhite();
                    }
                });
                selfDialog.setCancelOnclickListener("取消", new SelfDialog.onCancelOnclickListener() {
                    @Override
                    public void onCancelClick() {
                        // Clearing the flag again keeps a later bulk delete from including this
                        // item.
                        pressed.select = false;
                        selfDialog.dismiss();
                        bgWhite();
                    }
                });
                selfDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        pressed.select = false;
                    }
                });
                selfDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Any key restores full brightness; returning false still lets the dialog
                        // handle the key, for example back to close it.
                        bgWhite();
                        return false;
                    }
                });
                selfDialog.show();
                // Dims the screen behind the dialog; bgWhite undoes it when the dialog ends.
                bgBlack();
                return true;
            }
        });
        // 全选
        video_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Before the list has loaded there is nothing to select, so toggling does nothing.
                if (datas == null) {
                    return;
                }
                if (b) {
                    adapter.selectAll();
                    // Every item is now selected, so the count equals the list size without
                    // recounting.
                    countdel =datas.size();
                    showDeleText();
                } else {
                    adapter.deselectAll();
                    countdel =0;
                    showDeleText();
                }

            }
        });
    }

    /**
     * Gathers every item with select set, sends their codes in one removal request tagged -1, and
     * drops them from the local list at once without waiting for the reply. With nothing selected,
     * no request is sent but the adapter is still reset. For example, with items A, B and C where
     * B is checked, B's code is sent and the list becomes A, C.
     */
    private void colection() {
        // 删除选中的收藏数据
        if (datas == null) {
            return;
        }
        List<ClassDetail> datas_delete = new ArrayList<ClassDetail>();
        List<String> list_removequestionid = new ArrayList<String>();
        for (ClassDetail classDetail : datas) {
            if (classDetail.select == true) {
                datas_delete.add(classDetail);
                list_removequestionid.add(classDetail.code);
            }
        }
        if (list_removequestionid.size() != 0) {
            NetColectionClass netColectionClass = new NetColectionClass(baseHandler);
            netColectionClass.clectionClass(list_removequestionid, -1);
        }
        // Removal happens after the loop because changing datas while iterating it would throw
        // ConcurrentModificationException.
        datas.removeAll(datas_delete);

        adapter.setDatas(datas);
    }

    private void bgBlack() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 0.6 alpha dims the whole activity window while the dialog is up.
        lp.alpha = 0.6f;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void bgWhite() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retry from the error view repeats the initial list request for the same stored user id.
        netGetMyClectionClass.getMyClectionClass(LocalDataManager.instance.LoadLocalEnUserInfo().id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.collection_delete:
                colection();
                // The selected items have just been removed, so the count drops to zero and the
                // button returns to grey.
                countdel = 0;
                showDeleText();
                break;
        }
    }

    private void updateView() {
        // A reply with a null inner list leaves the previously shown data untouched.
        if (classlistBean.result.result != null) {
            datas = classlistBean.result.result;
            adapter.setDatas(datas);
        }
    }

    public void showMyDialog(){
        try{
            // The dialog is created lazily; any exception from creating or showing it is printed
            // and ignored.
            if(myDialog==null){
                myDialog = new MyDialog(getActivity());
            }
            myDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //隐藏等待对话框===================================================


    public void hideMydialog(){
        try{
            if(myDialog!=null&&myDialog.isShowing()){
                myDialog.dismiss();
            }
            // Clearing the reference makes the next showMyDialog build a fresh dialog.
            myDialog=null;
        }catch (Exception e){
            e.printStackTrace();
            myDialog=null;
        }
    }
    /**
     * 计算check数量
     */
    private void getSelectCount(){
        // For example, five items with two checked give countdel 2, which showDeleText turns into
        // "删除（2）" on a red button.
        int i = 0 ;
        for (ClassDetail classDetail:datas) {
            if (classDetail.select==true){
                i++ ;
            }
        }
        countdel = i ;
    }

    private void showDeleText(){
        String delete = "删除" ;
        // A non-zero count gets the red background and the count in brackets; zero gets the grey
        // background and the plain label.
        if(countdel!=0){
            bt_delete.setBackgroundResource(R.drawable.libv3_bg_red_noconner);
            delete = "删除（"+countdel+"）" ;
        }else {
            bt_delete.setBackgroundResource(R.drawable.libv3_bg_gray);
        }
        bt_delete.setText(delete);
    }

    //注册广播相关========================================================================

    //编辑广播
    private void initEditReceiver(){
        // Registers only once and only while attached to an activity, so repeated onResume calls
        // do not add duplicate receivers.
        if(videoEditBroadcast==null&&getActivity()!=null){
            videoEditBroadcast  = new VideoEditBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction(VideoEditBroadcast.MUSIC_COMPLETION_ACTION);
            getActivity().registerReceiver(videoEditBroadcast, filter);
        }
    }

    public class VideoEditBroadcast extends BroadcastReceiver {
        public static final String MUSIC_COMPLETION_ACTION = "com.example.videoCollect";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Entering edit mode shows the bottom delete bar and the adapter's checkboxes.
            rl_buttom.setVisibility(View.VISIBLE);
            adapter.openCheckbutton(true);
        }
    }

    //取消广播
    private void initCancelReceiver(){
        if(videoCancelBroadcast==null&&getActivity()!=null){
            videoCancelBroadcast  = new VideoCancelBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction(VideoCancelBroadcast.MUSIC_COMPLETION_ACTION);
            getActivity().registerReceiver(videoCancelBroadcast, filter);
        }
    }

    public class VideoCancelBroadcast extends BroadcastReceiver {
        public static final String MUSIC_COMPLETION_ACTION = "com.example.videoCancel";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Leaving edit mode hides the bar, clears every selection, and replaces the adapter
            // with a new one over the same list, re-attaching the same check listener.
            rl_buttom.setVisibility(View.GONE);
            if (datas != null) {
                for (ClassDetail classDetail : datas) {
                    classDetail.select = false;
                }
            }
            adapter = null;
            adapter = new ClassAdapter(getActivity(), datas,0);
            adapter.setCheckListener(new ClassAdapter.CheckSelect() {
                @Override
                public void selecchange() {
                    getSelectCount();
                    showDeleText();
                }
            });
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both receivers must be registered before the edit or cancel broadcasts can reach this
        // fragment.
        initEditReceiver();
        initCancelReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here, matching the registrations made in onResume.
        getActivity().unregisterReceiver(videoEditBroadcast);
        getActivity().unregisterReceiver(videoCancelBroadcast);
    }
}

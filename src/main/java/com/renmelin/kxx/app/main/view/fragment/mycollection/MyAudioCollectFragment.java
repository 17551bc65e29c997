/*
 * Lists the user's collected audio items and lets them play one or remove items from the
 * collection. initView builds the pull list with header and footer. initData binds an adapter to
 * the static collectlist and requests the collection, whose reply (what 200) replaces that list.
 * Tapping a row starts PlayService and opens AudioPlayPage. A long press confirms removal of one
 * item. Two broadcast receivers registered in onResume switch multi-select mode on and off; in
 * that mode the select-all box and the delete button act on each item's select flag, and colection
 * removes every flagged item locally and on the server.
 */
package com.renmelin.kxx.app.main.view.fragment.mycollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseErrorFragment;
import com.renmelin.kxx.app.main.control.adapter.audio.MyAudioCollectAdapt;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.net.audio.NetColectionAudio;
import com.renmelin.kxx.app.main.model.net.audio.NetGetMyClectionAudio;
import com.renmelin.kxx.app.main.view.activities.audio.AudioPlayPage;
import com.renmelin.kxx.app.main.view.dialog.SelfDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

public class MyAudioCollectFragment  extends BaseErrorFragment {
    /**
     * Index of the last tapped row, stored before AudioPlayPage starts. Being static, it is
     * readable from other classes.
     */
    public static int currentPosition = 0;
    private ZrcListView listView;
    private MyAudioCollectAdapt adapter;
    private RelativeLayout rl_buttom;
    private Button bt_delete;
    /**
     * Number of selected items shown on the delete button. getSelectCount recounts it, and
     * select-all sets it directly.
     */
    private int countdel = 0;
    private CheckBox video_selectall;
    private NetGetMyClectionAudio netGetMyClectionAudio;
    private SelfDialog selfDialog;
    private Audio audio;
    public static boolean mIsPause = true;


    private AudioEditBroadcast audioEditBroadcast;
    private AudioCancelBroadcast audioCancelBroadcast;
    @Override
    public void initView() {
        super.initView();
        View v = baseLayoutInflater
                .inflate(R.layout.find_activity_collection, null);
        ll_content.addView(v);
        listView = (ZrcListView)findViewById(R.id.collection_listview);
        Help_ZrcListView.initArcListView(listView, getActivity());
        rl_buttom = (RelativeLayout) findViewById(R.id.collection_buttomly);

        video_selectall = (CheckBox) findViewById(R.id.collection_selectall);
        bt_delete = (Button) findViewById(R.id.collection_delete);
        //下拉头部
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        //加载更多脚布局
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
    }

    /**
     * Static list shared by the adapter and removal logic. updateView replaces the reference, so
     * the adapter is given the new list through setDatas.
     */
    public static List<AudioResult> collectlist = new ArrayList<>();


    @Override
    public void initData() {
        super.initData();
        // The adapter first shows whatever collectlist holds, possibly an earlier load, until the
        // network reply arrives.
        adapter = new MyAudioCollectAdapt(getActivity(),collectlist);
        adapter.setCheckListener(new MyAudioCollectAdapt.CheckSelect() {
            @Override
            public void selecchange() {
                getSelectCount();
                showDeleText();
            }
        });
        listView.setAdapter(adapter);
        netGetMyClectionAudio = new NetGetMyClectionAudio(baseHandler);
        // The result is posted to baseHandler and handled in initHandler. LoadLocalEnUserInfo()
        // must return a user here.
        netGetMyClectionAudio.getMyClectionAudio(LocalDataManager.instance.LoadLocalEnUserInfo().id);

    }

    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);
        switch (msg.what) {
            // 200 delivers the loaded collection. -1 shows the removal-success toast. 119 shows an
            // error toast with msg.obj appended.
            case 200:
                audio = (Audio)msg.obj;
                updateView();
                break;
            case -1:
                Toast.makeText(x.app(), "取消收藏成功", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 119:

                Toast.makeText(x.app(), "出错了" + msg.obj, Toast.LENGTH_SHORT)
                        .show();

                break;
            default:

                break;
        }

    }

    @Override
    public void initListner() {
        super.initListner();
        bt_delete.setOnClickListener(this);
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                currentPosition = position;
                Intent intent = new Intent(getActivity(),
                        AudioPlayPage.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                mIsPause = false;
                intent.putExtra("mIsPause",mIsPause);
                intent.putExtras(bundle);
                // The service request is sent before the play page starts, passing 1 as both the
                // MSG and AUDIOTYPE extras.
                playMusic(1,1);//通知服务去播放
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
                final AudioResult item = collectlist.get(position);
                // Flags the pressed item so colection removes it. Confirming also removes any
                // other items already flagged in edit mode.
                item.select = true;
                selfDialog = new SelfDialog(getActivity());
                selfDialog.setTitle("移除音频");
                selfDialog.setMessage("确定移除该音频?");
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
                        // Cancel clears the flag so the item is not removed by a later delete.
                        item.select = false;
                        selfDialog.dismiss();
                        bgWhite();
                    }
                });
                selfDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        item.select = false;
                    }
                });
                // Any key restores full brightness. Returning false lets the dialog still handle
                // the key, e.g. back dismisses it and fires the cancel listener above.
                selfDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        bgWhite();
                        return false;
                    }
                });
                selfDialog.show();
                // Dims the window behind the dialog. Every dismissal path calls bgWhite to restore
                // alpha 1.
                bgBlack();
                return true;
            }
        });
        video_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    adapter.selectAll();
                    // Select-all sets the count to the list size instead of recounting, e.g. 5
                    // items gives "删除（5）".
                    countdel = collectlist.size();
                    showDeleText();
                } else {
                    adapter.deselectAll();
                    countdel = 0;
                    showDeleText();
                }
            }
        });

    }
    /**
     * 发送请求给service播放音乐
     */
    public void playMusic(int action,int audioType){
        Intent intent = new Intent();
        intent.putExtra("MSG", action);
        intent.putExtra("AUDIOTYPE",audioType);
        intent.setClass(getActivity(), PlayService.class);
        getActivity().startService(intent);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.collection_delete:
                colection();
                countdel = 0;
                showDeleText();
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void colection() {
        // Collects flagged items and their codes. The server request is sent only when at least
        // one code exists, but local removal happens at once without waiting for a reply. With
        // nothing flagged, nothing is removed and nothing is sent.
        List<AudioResult> datas_delete = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (AudioResult bean : collectlist) {
            if (bean.select) {
                datas_delete.add(bean);
                codes.add(bean.code);
            }
        }
        if (codes.size() != 0) {
            NetColectionAudio netColectionAudio = new NetColectionAudio(baseHandler);
            netColectionAudio.clectionAudio(codes, -1);
        }
        collectlist.removeAll(datas_delete);
        adapter.setDatas(collectlist);
    }

    /**
     * Recounts flagged items after each checkbox change, e.g. 2 of 4 checked sets countdel to 2.
     */
    private void getSelectCount() {
        int k = 0;
        for (AudioResult bean : collectlist) {
            if (bean.select) {
                k++;
            }
        }
        countdel = k;
    }


    private void showDeleText() {
        String text = "删除";
        // A nonzero count gives a red button labelled with it, e.g. 3 gives "删除（3）". Zero gives a
        // gray button labelled "删除".
        if (countdel != 0) {
            bt_delete.setBackgroundResource(R.drawable.libv3_bg_red_noconner);
            text = "删除（" + countdel + "）";
        } else {
            bt_delete.setBackgroundResource(R.drawable.libv3_bg_gray);
        }
        bt_delete.setText(text);
    }

    /*****************背景变黑****************/
    private void bgBlack() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Lowers the whole window's alpha to 0.6 while the dialog is shown.
        lp.alpha = 0.6f;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void bgWhite() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void updateView(){
        // audio.result must be non-null. A null inner list leaves the current list and adapter
        // unchanged.
        if(audio.result.result != null) {
            collectlist = audio.result.result;
            adapter.setDatas(collectlist);
        }
    }



    /**
     * Leaving edit mode hides the bottom bar, clears all selections, and installs a fresh adapter
     * over collectlist with the same selection callback, so rows lose their checkboxes.
     */
    public class AudioCancelBroadcast extends BroadcastReceiver {
        public static final String MUSIC_COMPLETION_ACTION = "com.example.audioCancel";
        @Override
        public void onReceive(Context context, Intent intent) {
            rl_buttom.setVisibility(View.GONE);
            adapter.deselectAll();
            adapter =null;
            adapter = new MyAudioCollectAdapt(getActivity(),collectlist);
            adapter.setCheckListener(new MyAudioCollectAdapt.CheckSelect() {
                @Override
                public void selecchange() {
                    getSelectCount();
                    showDeleText();
                }
            });
            listView.setAdapter(adapter);
        }
    }

    public class AudioEditBroadcast extends BroadcastReceiver {
        public static final String MUSIC_COMPLETION_ACTION = "com.example.audioCollect";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Entering edit mode shows the delete bar and turns on row checkboxes.
            rl_buttom.setVisibility(View.VISIBLE);
            adapter.openCheckbutton(true);
        }
    }

    private void initEditReceiver() {
        // The null check keeps a single registration across repeated onResume calls. The receiver
        // is registered on the activity, not the fragment.
        if (audioEditBroadcast  == null && getActivity() != null) {
            audioEditBroadcast  = new AudioEditBroadcast();
            IntentFilter intent = new IntentFilter();
            intent.addAction(AudioEditBroadcast.MUSIC_COMPLETION_ACTION);
            getActivity().registerReceiver(audioEditBroadcast , intent);
        }
    }

    private void initCancelReceiver() {
        if (audioCancelBroadcast  == null && getActivity() != null) {
            audioCancelBroadcast = new AudioCancelBroadcast();
            IntentFilter intent = new IntentFilter();
            intent.addAction(AudioCancelBroadcast.MUSIC_COMPLETION_ACTION);
            getActivity().registerReceiver(audioCancelBroadcast, intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        initEditReceiver();
        initCancelReceiver();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers stay registered from the first onResume until here, including while the
        // fragment is paused.
        getActivity().unregisterReceiver(audioEditBroadcast);
        getActivity().unregisterReceiver(audioCancelBroadcast);

    }

}

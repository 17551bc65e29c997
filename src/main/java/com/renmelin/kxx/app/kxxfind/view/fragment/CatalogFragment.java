/*
 * Shows a course catalog fetched by course code, splitting it into a list of free entries and a
 * list of all entries, and turns a tapped entry into a play request or an order screen. Network
 * helpers post results to one Handler: code 200 carries the catalog, -1 carries play info whose
 * url is then played, and 110 and 119 carry text shown as a toast. A progress dialog, shown when
 * the catalog request starts, is dismissed after each message. The host must supply a code
 * argument and call setData before taps on the full list can be judged.
 */
package com.renmelin.kxx.app.kxxfind.view.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.control.tool.play.PlayTool;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.CateLog;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.CateLogBean;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.VideoDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.video.VideoInfoBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetCateLog;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetVideoPlayInfo;
import com.renmelin.kxx.app.kxxfind.view.activity.OrderActivity;
import com.renmelin.kxx.app.kxxfind.view.adapter.catelog.CatelogAdapter;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.FreeClassAdapter;
import com.renmelin.kxx.app.main.control.server.PlayService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class CatalogFragment extends Fragment {
    private Handler handler;
    private MyDialog myDialog;
    private CatelogAdapter adapter;

    private List<CateLog> list_free = new ArrayList<>();
    private FreeClassAdapter adapter_free;

    private VideoDetail data;
    private DataOk dataOk;
    private String code;
    private NetGetCateLog netGetCateLog;
    private CateLogBean cateLogBean;
    private ListView listView_freelog;
    private ListView listView_catelog;
    private NetGetVideoPlayInfo netGetVideoPlayInfo;


    /**
     * Callback for the host; setdataok fires once both catalog lists have adapters.
     */
    public interface DataOk {
        void setdataok();

        void setViewPageheight(int height, int page);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before initData, because the play-info helper built there is
        // given it.
        initHandler();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.find_fragment_catalog, container, false);
        initView(v);
        initViewData();
        initListener();
        return v;
    }

    private void initHandler() {
        // Created on the thread running onCreate, so its messages are handled on that thread's
        // looper, the main thread for fragment callbacks.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case -1: {//获取url后播放
                            VideoInfoBean videoInfoBean = (VideoInfoBean) msg.obj;
                            play(videoInfoBean.result.url);
                        }
                        break;
                        case 110:
                        case 119:
                            Toast.makeText(x.app(), "" + msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        case 200: {//获取目录成功
                            cateLogBean = (CateLogBean) msg.obj;
                            adapterView();
                        }
                        break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after every message, including ones whose handling threw, since exceptions
                // are caught above.
                myDialog.dismiss();
            }
        };
    }

    public void setData(VideoDetail data) {
        this.data = data;
    }

    private void initView(View v) {
        listView_catelog = (ListView) v.findViewById(R.id.listview_catalog);
        listView_freelog = (ListView) v.findViewById(R.id.listview_freecatalog);
    }


    private void initData() {
        // The fragment must be created with arguments holding code; a missing Bundle throws here.
        code = getArguments().getString("code");
        myDialog = new MyDialog(getContext());
        netGetVideoPlayInfo = new NetGetVideoPlayInfo(handler);

    }

    private void initViewData() {
        netGetCateLog = new NetGetCateLog(handler);
        getCataLogs();
        // The dialog stays up until the handler receives its next message.
        myDialog.show();
    }

    public void getCataLogs() {
        netGetCateLog.getCataLog(code);
    }


    private void initListener() {
        listView_catelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // An entry is playable when the course is bought (buyType 1), the entry is
                    // free, or the course price is 0. Before the catalog arrives or before setData
                    // is called, the null access throws and is caught, so the tap does nothing.
                    if (data.buyType == 1 || cateLogBean.result.get(position).free || data.price == 0) {//已购买或免费,可以播放
                        netGetVideoPlayInfo.getVideoPlayInfo(cateLogBean.result.get(position).roid, cateLogBean.result.get(position).resCode, code, -1);
                    } else {//跳转购买
                        Helper_Mobclick.course_buy(getActivity(), "目录");
                        toOrderActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView_freelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here index list_free, which adapterView fills in step with the texts
                // given to the free adapter, so row i maps to list_free entry i.
                netGetVideoPlayInfo.getVideoPlayInfo(list_free.get(position).roid, list_free.get(position).resCode, code, -1);
            }
        });
    }

    private void toOrderActivity() {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    //适配目录
    private void adapterView() {
        try {
            List<String> datas_str = new ArrayList<>();
            // Free entries go to both the free list and the full list; list_free and datas_str
            // grow together, so their indexes match.
            for (CateLog cateLog : cateLogBean.result) {
                if (cateLog.free) {
                    list_free.add(cateLog);
                    datas_str.add(cateLog.text);
                }
            }
            adapter_free = new FreeClassAdapter(getActivity().getLayoutInflater(), datas_str);
            listView_freelog.setAdapter(adapter_free);
            adapter = new CatelogAdapter(getContext(), getActivity().getLayoutInflater(), cateLogBean.result);
            listView_catelog.setAdapter(adapter);
            // The host is told only after both lists have adapters; any failure above skips this
            // and shows a toast instead.
            if (dataOk != null) dataOk.setdataok();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "适配目录出错", Toast.LENGTH_SHORT).show();
        }


    }

    private void play(String url) {
        // The shared static player is stopped and released before it is replaced, so the old one
        // frees its resources, and the field never refers to a released player.
        if (PlayService.mMediaPlayer != null) {
            PlayService.mMediaPlayer.stop();
            PlayService.mMediaPlayer.release();
            PlayService.mMediaPlayer = null;
        }
        PlayService.mMediaPlayer = new MediaPlayer();
        PlayTool.play(getActivity(), url);
    }

    //目录默认播放目录中第一条
    public void playfirse() {
        try {
            // Requests play info for the first catalog entry; if the catalog has not arrived or is
            // empty, the exception is caught and no request is sent.
            netGetVideoPlayInfo.getVideoPlayInfo(cateLogBean.result.get(0).roid, cateLogBean.result.get(0).resCode, code, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

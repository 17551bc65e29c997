/*
 * Shows a list of courses from NetGetMyClass in a pull-to-refresh ZrcListView, paging through it
 * eight items at a time. Replies come back as Handler messages that replace the list, append to
 * it, or end the refresh or load-more spinner, decided by the shared start offset. Each onResume
 * reloads from offset zero, and refresh, load-more and the error retry all go through
 * getMyClassList. Tapping a course opens PackInfoActivity, the title's right button opens
 * CollectionActivity, and leaving by either back path sets result 30002 before finishing.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.MyClassBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMyClass;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

@ContentView(R.layout.find_activity_myclass)
public class MyClassActivity extends BaseActivity {

    @ViewInject(R.id.myclass_listview)
    private ZrcListView listView;

    private NetGetMyClass netGetMyClass;
    /**
     * Backing list for the adapter; item clicks index into it by position, so it must stay in step
     * with what the adapter shows.
     */
    private List<ClassDetail> datas = new ArrayList<>();

    private ClassAdapter adapter;

    private Handler handler;

    private MyClassBean myClassBean;

    /**
     * Offset of the page being requested: 0 for a refresh, then 8, 16, ... as load-more runs;
     * reply handling checks it to tell a refresh from an append.
     */
    private int start = 0;
    /**
     * Passed unchanged with every request.
     */
    private int courseType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // The handler must exist before initData hands it to NetGetMyClass, and the list view must
        // have its adapter before listeners are attached.
        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initHandler() {
        // Created on the UI thread in onCreate, so messages are handled on the main thread and can
        // touch views directly.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 200: // 加载成功
                        myClassBean = (MyClassBean) msg.obj;
                        updateView();
                        break;
                    // Shows msg.obj as text, then closes whichever spinner the current offset
                    // belongs to.
                    case 119:
                        Toast.makeText(x.app() , msg.obj+"" ,Toast.LENGTH_SHORT).show();
                        endLoading();
                        break;
                    case 121: // 没有网络
                        noNetWork();
                        endLoading();
                        break;
                }
                // Runs for every message, including unmatched codes, so the progress dialog opened
                // in onResume closes once any reply arrives.
                hideMydialog();
            }
        };
    }

    private void endLoading() {
        // An offset of 0 means the failed request was a refresh, so the header shows the failure;
        // otherwise only the footer's loading stops.
        if (start == 0) {
            listView.setRefreshFail("加载失败");
        } else {
            listView.stopLoadMore();
        }
    }

    private void updateView() {
        // A refresh replaces the list and turns load-more back on, since a short page during
        // earlier paging may have stopped it.
        if (start == 0) {
            listView.setRefreshSuccess();
            listView.startLoadMore();
            datas.clear();
            datas.addAll(myClassBean.result.result);
            adapter.setDatas(datas);
        } else{
            listView.setLoadMoreSuccess();
            datas.addAll(myClassBean.result.result);
            adapter.notifyDataSetChanged();
            // A page with fewer than eight items is taken as the last one: at start 16, a reply of
            // 5 items stops load-more and shows the no-more toast.
            if(myClassBean.result.result.size() < 8)
            {
                listView.stopLoadMore();
                Toast.makeText(x.app() , "没有更多资源了" ,Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initView() {
        setTitleText("我的课程");
        setBtnRight2(R.drawable.find_shoucan_1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Helper_Mobclick.ucs_collect(MyClassActivity.this);
                Intent intent = new Intent(MyClassActivity.this ,CollectionActivity.class);
                startActivity(intent);

            }
        });

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

    }

    private void initData() {
        // The adapter starts with no data; the first successful reply fills it through setDatas.
        adapter = new ClassAdapter(this, null, 1);
        listView.setAdapter(adapter);

        netGetMyClass = new NetGetMyClass(handler);
    }


    private void initListener() {
        setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(30002);
                finish();
            }
        });

        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });


        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoad();

            }
        });


        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Helper_Mobclick.ucs_open(MyClassActivity.this);
                Intent intent = new Intent(MyClassActivity.this, PackInfoActivity.class);
                // position is used directly against datas, so the extras come from the item at the
                // same index.
                intent.putExtra("code", datas.get(position).code);
                intent.putExtra("type", datas.get(position).type);
                startActivity(intent);
            }
        });
    }

    private void onRefresh() {
        start = 0;
        getMyClassList();
    }

    private void onLoad() {
        // Each load-more advances by one page of eight, matching the size check in updateView.
        start += 8;
        getMyClassList();
    }

    private void getMyClassList(){

        netGetMyClass.getMyClass(start , courseType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen restarts at the first page, so the next reply replaces the
        // list.
        start = 0 ;
        getMyClassList();
        showMyDialog();
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retries with the current offset, so a failed load-more is repeated for the same page.
        getMyClassList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 30002 and finishes like the title back button; other keys return false
        // without being passed to the superclass.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(30002);
            finish();
            result = true;
        }
        return result;
    }
}

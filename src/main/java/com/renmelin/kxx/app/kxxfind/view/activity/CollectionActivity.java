/*
 * Shows the user's collected courses and lets them be removed. onCreate builds the handler first,
 * then the views, then the adapter with the first fetch, then the listeners. Fetch results,
 * removal confirmations, network loss and errors all come back through one Handler keyed on
 * msg.what, which also closes the loading dialog. datas is the list behind the adapter, and edit
 * mode, the select-all box and per-item checks all update countdel, which showDeleText turns into
 * the delete button's label and colour.
 */
package com.renmelin.kxx.app.kxxfind.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassDetail;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClasslistBean;
import com.renmelin.kxx.app.kxxfind.modle.net.NetColectionClass;
import com.renmelin.kxx.app.kxxfind.modle.net.NetGetMyClectionClass;
import com.renmelin.kxx.app.kxxfind.view.adapter.classes.ClassAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.lib.widget.SimpleFooter;
import zrc.lib.widget.SimpleHeader;
import zrc.lib.widget.ZrcListView;

@ContentView(R.layout.find_activity_collection)
public class CollectionActivity extends BaseActivity {
    @ViewInject(R.id.collection_listview)
    private ZrcListView listView;
    private ClassAdapter adapter;
    @ViewInject(R.id.collection_buttomly)
    private RelativeLayout rl_buttom;
    private TextView tv_edit;
    @ViewInject(R.id.collection_selectall)
    private CheckBox cb_selectall;
    @ViewInject(R.id.collection_delete)
    private Button bt_dilete;
    /**
     * Stays null until the first successful fetch with a non-null result list, which is why the
     * select-all and removal paths return early on null.
     */
    private List<ClassDetail> datas;
    private int countdel = 0;// 标记删除计数
    private ClasslistBean classlistBean;
    private NetGetMyClectionClass netGetMyClectionClass;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // initHandler has to run before initData, because the network helper created there
        // captures the handler reference and would otherwise get null.
        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:// 成功
                        classlistBean = (ClasslistBean) msg.obj;
                        updateView();
                        break;
                    // -1 is the what value colection passes with its removal request, so this case
                    // is that request's confirmation.
                    case -1:
                        Toast.makeText(x.app(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 121:// 无网络
                        noNetWork();
                        break;
                    case 119:// 出错
                        Toast.makeText(x.app(), "出错了" + msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
                // Runs for every message, matched or not, closing the dialog opened in initData.
                hideMydialog();
            }
        };
    }

    private void initView() {
        setTitleText("我的收藏");
        tv_edit = getTvRight();
        tv_edit.setText("编辑");
        tv_edit.setVisibility(View.VISIBLE);
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
    }

    private void initData() {
        // Starts with no data; updateView hands over the list once the fetch returns.
        adapter = new ClassAdapter(this, null,0);
        adapter.setCheckListener(new ClassAdapter.CheckSelect() {

            @Override
            public void selecchange() {
                getSelectCount();
                showDeleText();
            }
        });
        listView.setAdapter(adapter);
        netGetMyClectionClass = new NetGetMyClectionClass(handler);
        // Collections are fetched for the id of the locally stored user.
        netGetMyClectionClass.getMyClectionClass(LocalDataManager.instance.LoadLocalEnUserInfo().id);
        showMyDialog();
    }

    private void initListener() {
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent = new Intent(CollectionActivity.this, PackInfoActivity.class);
                intent.putExtra("code", datas.get(position).code);
                intent.putExtra("type", 0);// 收藏的只有课程
                startActivity(intent);
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the mode flag, "编辑" meaning not editing. Entering
                // edit mode shows the bottom bar and opens the adapter's checkboxes; leaving it
                // hides the bar and puts a newly built adapter over the same datas in place of the
                // one in check mode.
                if (tv_edit.getText().toString().equals("编辑")) {
                    Helper_Mobclick.ucsc_edit(CollectionActivity.this);
                    tv_edit.setText("取消");
                    rl_buttom.setVisibility(View.VISIBLE);
                    adapter.openCheckbutton(true);
                } else {
                    tv_edit.setText("编辑");
                    rl_buttom.setVisibility(View.GONE);
                    adapter = null;
                    adapter = new ClassAdapter(CollectionActivity.this, datas,0);
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    @Event(value = {R.id.collection_selectall}, type = CompoundButton.OnCheckedChangeListener.class)
    private void oncbcheck(CompoundButton buttonView, boolean isChecked) {
        if (datas == null) {
            return;
        }
        // Select-all sets countdel straight to the list size without recounting the select flags,
        // e.g. 6 items give "删除（6）".
        if (isChecked) {
            adapter.selectAll();
            countdel = datas.size();
            showDeleText();
        } else {
            adapter.deselectAll();
            countdel = 0;
            showDeleText();
        }
    }
    @Event(R.id.collection_delete)
    private void onclick(View v){
        switch (v.getId()) {
            case R.id.collection_delete:// 删除
                Helper_Mobclick.ucsc_delete(this);
                colection();
                // Reset because the selected items have just been removed from datas.
                countdel = 0;
                showDeleText();
                break;
        }
    }

    /**
     * 获取选中的item
     */
    private void getSelectCount() {
        int temcount = 0;
        // Recounts the items whose select flag is set; called from the adapter's check callback so
        // the label follows each tap.
        for (ClassDetail bean : datas) {
            if (bean.select) {
                temcount++;
            }
        }
        countdel = temcount;
    }

    /**
     * 对item取消收藏
     */
    private void colection() {
        if (datas == null) {
            return;
        }
        // Example: 5 items with 2 selected give two codes, one removal request with what -1, and
        // datas shrinks to 3 at once, before the server answers.
        List<ClassDetail> datas_delete = new ArrayList<ClassDetail>();
        List<String> codes = new ArrayList<String>();
        for (ClassDetail bean : datas) {
            if (bean.select) {
                datas_delete.add(bean);
                codes.add(bean.code);
            }
        }
        // No request is sent when nothing is selected; the local removal below then runs over an
        // empty list and changes nothing.
        if (codes.size() != 0) {// 说明有选项
            NetColectionClass netColectionClass = new NetColectionClass(handler);
            netColectionClass.clectionClass(codes, -1);
        }
        datas.removeAll(datas_delete);
        adapter.setDatas(datas);
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // A reply whose inner list is null leaves datas and the adapter as they were.
        if (classlistBean.result.result!=null) {
            datas = classlistBean.result.result;
			adapter.setDatas(datas);
		}
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retry from the error view repeats the same fetch as initData.
        netGetMyClectionClass.getMyClectionClass(LocalDataManager.instance.LoadLocalEnUserInfo().id);
    }

    /**
     * 显示删除文字
     */
    private void showDeleText() {
        String stringtem = "删除";
        // A nonzero count gives a red button with the count in full-width brackets, e.g. 3 gives
        // "删除（3）"; zero gives a gray button reading "删除".
        if (countdel != 0) {
            bt_dilete.setBackgroundResource(R.drawable.libv3_bg_red_noconner);
            stringtem = "删除（" + countdel + "）";
        } else {
            bt_dilete.setBackgroundResource(R.drawable.libv3_bg_gray);
        }
        bt_dilete.setText(stringtem);
    }
}

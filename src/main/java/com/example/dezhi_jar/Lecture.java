/*
 * Shows the lecture (course) list for a pack and opens the section screen for the row the user
 * taps. onCreate copies the user id, pack id and list name from the launching Intent into static
 * fields of Global, builds the views, then posts a signed "getcourselist" request. On success the
 * decoded list replaces Global.CLASS_LIST, and the adapter, which reads that static list directly,
 * is told to redraw. Tapping a row posts a signed "getvideolist" request for that course, copies
 * the row's course and teacher details into each returned ClassInfo, stores name, period and
 * lecture label in Global, and starts Section. A shared progress dialog is shown before each
 * request and dismissed in each callback branch.
 */
package com.example.dezhi_jar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dezhi_jar.common.ImageButtonTool;
import com.example.dezhi_jar.common.MyUtil;
import com.example.dezhi_jar.common.P;
import com.example.dezhi_jar.common.TispToastFactory;
import com.example.dezhi_jar.entity.ClassInfo;
import com.example.dezhi_jar.entity.ClassListInfo;
import com.example.dezhi_jar.entity.Global;
import com.example.dezhi_jar.jsonfor.JsonForShowClass;
import com.example.dezhi_jar.jsonfor.JsonForShowClassList;
import com.example.dezhi_jar.net.Err;
import com.example.dezhi_jar.net.PostManager;

import java.util.TreeMap;

/**
 * 讲列表
 * 
 */
public class Lecture extends Activity {
    private ListView lv;
    private MyLectureAdapter myAdapter;
    private LayoutInflater inflater;
    public ImageButton title_back;
    private TextView title_tv;
    private TextView tv_title;
    /**
     * Holds the loading dialog shown most recently; each callback dismisses whatever this field
     * references at the moment it runs.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are resolved at runtime from a name and a type string through
        // MyUtil.getResourceId, here and for every view below.
        setContentView(MyUtil.getResourceId(this, "lecture", "layout"));
        Intent intent = getIntent();
        // These Global fields must be set before initView and initData run, because those read
        // CLASS_LIST_NAME, PACKID and UserID.
        Global.UserID = intent.getStringExtra("userid");
        Global.PACKID = intent.getStringExtra("packid");
        Global.CLASS_LIST_NAME = intent.getStringExtra("class_list_name");
        // initView has to come first: it creates myAdapter and tv_title, which the success
        // callback of initData uses.
        initView();
        initData();
    }

    /**
     * 访问服务器数据
     */
    private void initData() {
        // The last two arguments make the dialog indeterminate and cancelable, so the user can
        // close it before the response arrives.
        pd = ProgressDialog.show(this, "", "loading...", true, true);
        // A TreeMap iterates its keys in sorted order, so MyUtil.addSigned always receives these
        // parameters in the same order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("commandid", "getcourselist");
        params.put("packid", Global.PACKID);
        params.put("userid", Global.UserID);
        params.put("channel", Global.CHANNEL);

        // 新建Post管理员
        PostManager pm = new PostManager();
        // Post数据并回调处理
        pm.doInBackground(MyUtil.addSigned(params), new PostManager.ICallBack() {
            @Override
            public void onSuccess(final String response) {
                P.systemOut(response);
                // 新建Json处理器
                JsonForShowClassList jsft = new JsonForShowClassList();
                // 访问成功，decode数据
                if (jsft.decodeVido(response)) {
                    // 获取数据list 放入Global
                    Global.CLASS_LIST = jsft.getData_list();
                    // The list is replaced before the adapter is notified, so getCount and getView
                    // read the new data on the next redraw.
                    if (pd != null) {
                        pd.dismiss();
                    }

                    // 更新数据
                    tv_title.setText(Global.CLASS_LIST_NAME);
                    // This makes the ListView call getCount and getView again, and those read
                    // Global.CLASS_LIST directly.
                    myAdapter.notifyDataSetChanged();
                } else {
                    // 访问解析出错，提示错误信息
                    TispToastFactory.getToast(Lecture.this, jsft.getMsg()).show();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }

            }

            @Override
            public void onFailed(Integer code) {
                // Err.formatError turns the numeric failure code into the text shown to the user.
                TispToastFactory.getToast(
                        Lecture.this,
                        Err.formatError(code)).show();
                if (pd != null) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * 初始化控件和数据
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        // 页眉
        // ---返回键
        this.title_back = (ImageButton) this.findViewById(MyUtil.getResourceId(this,
                "title_back", "title"));
        ImageButtonTool.setButtonStateChangeListener(title_back);
        // 为返回键添加点击监听
        this.title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns to whichever screen launched it.
                Lecture.this.finish();
            }
        });
        // ---标题
        this.title_tv = (TextView) this.findViewById(MyUtil.getResourceId(this,
                "title_tv", "title"));
        // The header title is fixed, while tv_title shows the list name and is set again once the
        // data has loaded.
        title_tv.setText("课程列表");
        this.tv_title = (TextView) this.findViewById(MyUtil.getResourceId(this,
                "tv_title", "lecture"));
        tv_title.setText(Global.CLASS_LIST_NAME);

        // listview
        this.lv = (ListView) this.findViewById(MyUtil.getResourceId(this, "listview",
                "lecture"));
        // The adapter keeps no list of its own; each call reads Global.CLASS_LIST, so rows always
        // reflect the last successful load.
        myAdapter = new MyLectureAdapter();
        lv.setAdapter(myAdapter);
        // listview点击
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // 进入节列表Actity（Section）

                pd = ProgressDialog.show(Lecture.this, "", "loading...", true,
                        true);
                // 请求Post参数
                TreeMap<String, String> params = new TreeMap<String, String>();
                // Unlike the course-list request, this one sends only the command and the course
                // id of the tapped row, without user, pack or channel.
                params.put("commandid", "getvideolist");
                // position indexes the same Global.CLASS_LIST the adapter draws from; for example,
                // tapping the third row (position 2) sends the id from CLASS_LIST.get(2).
                params.put("courseid", Global.CLASS_LIST.get(position)
                        .getCourseid());
                // 新建Post管理员
                PostManager pm = new PostManager();
                pm.doInBackground(MyUtil.addSigned(params), new PostManager.ICallBack() {

                    @Override
                    public void onSuccess(String response) {
                        P.systemOut("节列表 表==> " + response);
                        JsonForShowClass json = new JsonForShowClass();

                        if (json.decodeVido(response)) {
                            // The decoded sections replace Global.CLASS before they are enriched
                            // below.
                            Global.CLASS = json.getData_list();
                            // 进入节列表

                            // 存储Section 页面所需参数
                            ClassListInfo cli = Global.CLASS_LIST
                                    .get(position);
                            ClassInfo ci = null;
                            // Every section of the course gets the same introduction, teacher
                            // intro, image URL, avatar and rank from the tapped course row, so
                            // these details travel with each ClassInfo.
                            for (int i = 0; i < Global.CLASS.size(); i++) {
                                ci = Global.CLASS.get(i);
                                ci.setCourse_intro(cli.getIntroduction());
                                ci.setIntro(cli.getTeacherintro());
                                ci.setImgUrl(cli.getImgUrl());
                                ci.setTeacherAvatar(cli.getTeacherAvatar());
                                ci.setRank(cli.getTeacherrank());
                            }
                            Global.CLASS_NAME = Global.CLASS_LIST
                                    .get(position).getCoursename();
                            Global.COURSEPERIOD = Global.CLASS_LIST.get(
                                    position).getCourseperiod();
                            // The label wraps the order value; if getOrder returns 3 the text
                            // becomes "第3讲", the same form the list row shows.
                            Global.ClASS_JIANG = "第"
                                    + Global.CLASS_LIST.get(position)
                                            .getOrder() + "讲";

                            // The Intent carries no extras, so Section receives the course data
                            // only through the Global fields set above.
                            Intent i = new Intent(Lecture.this, Section.class);
                            startActivity(i);
                            if (pd != null) {
                                pd.dismiss();
                            }

                        } else {
                            // 访问解析出错，提示错误信息
                            TispToastFactory.getToast(Lecture.this, json.getMsg())
                                    .show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailed(Integer code) {
                        TispToastFactory.getToast(Lecture.this, Err.formatError(code))
                                .show();
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                });

            }
        });
    }

    /**
     * 控制android物理键钮 让其点击一下就返回，而不是点击两下也返回
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        // 如果event的按键是返回键
        if (event.getKeyCode() == 4) {
            // 得到按键按下的状态
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                finish();
            }
            // 将按键处理交给该方法中进行处理
            // 如果返回的结果是true，那么对该按键的响应逻辑处理完毕
            flag = true;
        } else {
            // Every key other than code 4 goes through the normal dispatch, and its result is
            // returned unchanged.
            flag = super.dispatchKeyEvent(event);
        }

        return flag;
    }

    // 适配器
    class MyLectureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes straight from Global.CLASS_LIST, so that field must hold a list
            // whenever the ListView queries the adapter.
            return Global.CLASS_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            return Global.CLASS_LIST.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position, never on this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewAdapter_view viewhodel;
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                viewhodel = new ListViewAdapter_view();
                convertView = inflater.inflate(MyUtil.getResourceId(Lecture.this,
                        "lecture_item", "layout"), null);
                viewhodel.tv1 = (TextView) convertView
                        .findViewById(MyUtil.getResourceId(Lecture.this, "tv1",
                                "lecture_item"));
                viewhodel.tv2 = (TextView) convertView
                        .findViewById(MyUtil.getResourceId(Lecture.this, "tv2",
                                "lecture_item"));
                viewhodel.tv3 = (TextView) convertView
                        .findViewById(MyUtil.getResourceId(Lecture.this, "tv3",
                                "lecture_item"));
                viewhodel.tv4 = (TextView) convertView
                        .findViewById(MyUtil.getResourceId(Lecture.this, "tv4",
                                "lecture_item"));
                viewhodel.tv5 = (TextView) convertView
                        .findViewById(MyUtil.getResourceId(Lecture.this, "tv5",
                                "lecture_item"));
                viewhodel.pgr_tv = (TextView) convertView
                        .findViewById(MyUtil.getResourceId(Lecture.this,
                                "progressBar_tv", "lecture_item"));
                viewhodel.pgr = (ProgressBar) convertView
                        .findViewById(MyUtil.getResourceId(Lecture.this,
                                "progressBar", "lecture_item"));
                viewhodel.tv_show = (TextView) convertView.findViewById(MyUtil.getResourceId(Lecture.this, "tv_show", "lecture_item"));

                convertView.setTag(viewhodel);

            } else {
                viewhodel = (ListViewAdapter_view) convertView.getTag();
            }
            // For a row whose order is 5 and videopart is 12, tv1 shows "第5讲" and tv4 shows "12节".
            viewhodel.tv1.setText("第" + Global.CLASS_LIST.get(position).getOrder()
                    + "讲");
            viewhodel.tv2.setText(Global.CLASS_LIST.get(position).getCoursename());
            viewhodel.tv3.setText(Global.CLASS_LIST.get(position).getTeacher());
            viewhodel.tv4.setText(Global.CLASS_LIST.get(position)
                    .getVideopart() + "节");
            // The progress widgets and tv5 are hidden on each bind, so a recycled row never shows
            // them here either.
            viewhodel.pgr_tv.setVisibility(View.GONE);
            viewhodel.pgr.setVisibility(View.GONE);
            viewhodel.tv5.setVisibility(View.GONE);
            viewhodel.tv_show.setText(Global.CLASS_LIST.get(position).getIntroduction());
            return convertView;
        }

        /**
         * Caches the child views of one row so getView does not repeat findViewById on recycled
         * rows.
         */
        private class ListViewAdapter_view {
            public TextView tv1;
            public TextView tv2;
            public TextView tv3;
            public TextView tv4;
            public TextView tv5;
            public TextView pgr_tv;
            public ProgressBar pgr;
            public TextView tv_show;
        }

    }
}

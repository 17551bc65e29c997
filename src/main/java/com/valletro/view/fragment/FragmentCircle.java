/*
 * Shows a paged list of circle posts, optionally headed by an advertisement banner row. Building
 * the view the first time loads the banner on a pool thread, then on the UI thread creates the
 * adapter over dataList and asks for the first page. Pull-to-refresh and load-more call
 * getCircleList with codes 10001 and 10002, and notes_handler uses that code to decide whether the
 * page replaces or extends dataList. Each request turns a parameter map into JSON, encrypts it
 * with DES and sends it as "msg". Clicking a row opens a detail screen, and a 10008 message to
 * handler copies the returned counters onto the clicked entity.
 */
package com.valletro.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.control.adapter.circle.CircleAdapter;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.model.advertise.AdvertiseEntity;
import com.valletro.model.circle.CircleEntity;
import com.valletro.model.note.NotesEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.view.activity.note.NoteDetail;
import com.valletro.view.activity.note.NoteMakeActivity;
import com.renmelin.kxx.app.main.view.widgets.AutoListView;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentCircle extends Fragment implements AppConstans,
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    /**
     * Set after the first onCreateView, so later calls return the kept view without inflating
     * again or refetching data.
     */
    private boolean isfirst;

    private View view;
    private AppContext appTools;
    private AutoListView mListView;
    private Button rightbtn;

    private Activity activity;

    /**
     * The last page fetched. The pool thread writes it and the UI-thread runnable posted after
     * that fetch reads it.
     */
    private List<CircleEntity> notesList = new ArrayList<CircleEntity>();
    private List<AdvertiseEntity> advertiseList;
    /**
     * The rows the adapter shows. When a banner loaded, its entity sits at index 0 and the posts
     * follow it.
     */
    private List<CircleEntity> dataList = new ArrayList<CircleEntity>();
    private CircleEntity bannerEntity;

    private CircleAdapter mAdapter;
    private boolean isBanner;

    /**
     * A page index, not a record id: the request sends startId * pageSize as the offset, so page 2
     * with pageSize 20 sends 40.
     */
    private int startId = 0;
    private int pageSize = 20;

    /**
     * These remember the clicked row so a later 10008 message can update that entity in place.
     */
    private int currentlistposition = 1;
    private NotesEntity currentnotesEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order matters: initView finds the widgets that initListener wires, and initData then
        // starts the network chain that fills them.
        if (!isfirst) {
            view = inflater
                    .inflate(R.layout.circle_list_layout, container, false);
            initView();
            initListener();
            initData();
            isfirst = true;
        }
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        activity = getActivity();
        // Background tasks read appTools, so it must be set before getAdvertise submits work.
        appTools = (AppContext) getActivity().getApplication();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("用户ID", appTools.getUserAccount());
        map.put("设备串号", appTools.getMIEI());
        // Records an analytics event carrying the user account and the getMIEI value.
        MobclickAgent.onEventValue(getActivity(), "FragmentCircle", map, 1);
        getAdvertise();
    }

    private void initListener() {
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(itemListener);
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        NoteMakeActivity.class);
                intent.putExtra("subjectName", "0");
                intent.putExtra("isCircle", true);
                // Started through the host activity with request code 10008, so the result goes to
                // the activity and not to this fragment's onActivityResult.
                getActivity().startActivityForResult(intent, 10008);
            }
        });
    }

    private void initView() {
        rightbtn = (Button) view.findViewById(R.id.rightbtn);
        mListView = (AutoListView) view.findViewById(R.id.mListView);
        view.findViewById(R.id.btn_back).setVisibility(View.GONE);
    }

    public void setActivity(Activity activity) {
        // initData assigns activity again from getActivity, which replaces any value set here
        // before the view is built.
        this.activity = activity;
    }

    private void getAdvertise() {
        // Without a connection nothing is submitted, which also means the first page is not
        // requested until a refresh.
        if (BaseHelper.hasInternet(getActivity())) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("token", "YOUR_TOKEN");
                    try {
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap)
                                .toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        // Any Exception or Error is printed and swallowed, which leaves
                        // advertiseList null; the UI step then treats that as no banner.
                        advertiseList = BizJSONRequest.sendForEntityList(
                                "http://service.example:8080/kxx/goodsManage_getNewAdvertise.action", params,
                                AdvertiseEntity.class);
                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Activity act = getActivity();
                    // getActivity is null once the fragment is detached, and in that case the
                    // fetched result is dropped.
                    if (act == null) {
                        return;
                    }
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (advertiseList != null) {
                                // The banner travels in the list as a CircleEntity with id
                                // "bannerId", and isBanner tells the adapter whether it is
                                // present.
                                bannerEntity = new CircleEntity();
                                bannerEntity.setId("bannerId");
                                bannerEntity.setAdvertiseList(advertiseList);
                                dataList.add(bannerEntity);
                                isBanner = true;
                            } else {
                                isBanner = false;
                            }
                            // The adapter is only created here, so both handlers, which call
                            // mAdapter.notifyDataSetChanged, depend on this step having run.
                            mAdapter = new CircleAdapter(activity, appTools,
                                    dataList, isBanner);
                            mAdapter.setAutoListView(mListView);
                            mListView.setAdapter(mAdapter);
                            mListView.setNoDataTips(act
                                    .getResources()
                                    .getString(R.string.no_data_circle));
                            // The first page uses code 10001, so it replaces the list while
                            // keeping the banner.
                            getCircleList("", 10001);
                        }
                    });
                }
            });
        }
    }

    /**
     * The what argument is carried through to notes_handler: 10001 replaces the list and 10002
     * appends to it.
     */
    private void getCircleList(final String subjectId, final int what) {
        if (BaseHelper.hasInternet(getActivity())) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("userAccount", appTools.getUserAccount());
                    paramsMap.put("grade", appTools.getUserOldGrade());
                    paramsMap.put("appversion", "160513");
                    paramsMap.put("token", "YOUR_TOKEN");
                    paramsMap.put("startId", startId * pageSize);
                    paramsMap.put("pageSize", pageSize);
                    // Cleared before each request, so a failed call reads as an empty page and not
                    // as the previous one.
                    notesList = null;
                    try {
                        String msg = DES.encryptDES(JSON.toJSON(paramsMap)
                                .toString(), "YOUR_KEY");
                        HttpParams params = new HttpParams();
                        params.add("msg", msg);
                        notesList = BizJSONRequest.sendForEntityList(
                                "http://service.example:8080/kxx/StudentCir_GetStudentCircleList_V2.action",
                                params, CircleEntity.class);
                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Activity act = getActivity();
                    if (act == null) {
                        return;
                    }
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a non-empty page is forwarded with its own code; a null or
                            // empty one becomes 10003.
                            if (notesList != null && notesList.size() > 0) {
                                Message msg = notes_handler.obtainMessage();
                                msg.what = what;
                                msg.obj = notesList;
                                notes_handler.sendMessage(msg);
                            } else {
                                if (what == 10002) {
                                    // Undoes the increment made in onLoad so the next load asks
                                    // for the same page again; for example, startId 3 goes to 4 in
                                    // onLoad and back to 3 when the page comes back empty.
                                    startId--;
                                }
                                if (notesList == null || notesList.size() == 0) {
                                    Message msg = notes_handler.obtainMessage();
                                    msg.what = 10003;
                                    notes_handler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on the main thread and is the only place dataList is rewritten from a fetched page.
     */
    private Handler notes_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<CircleEntity> result = (List<CircleEntity>) msg.obj;
            switch (msg.what) {
                case 10001:// 刷新列表
                    mListView.onRefreshComplete();
                    // On refresh the banner is put back first so it stays at the top after the old
                    // rows are cleared.
                    dataList.clear();
                    if (bannerEntity != null) {
                        dataList.add(bannerEntity);
                    }
                    dataList.addAll(result);
                    // Each case ends the matching refresh or load state on the list view and
                    // passes it the page size.
                    mListView.setResultSize(result.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 10002:// 加载列表
                    mListView.onLoadComplete();
                    dataList.addAll(result);
                    mListView.setResultSize(result.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 10003:// 无数据
                    // When nothing at all is shown, loading is ended with a result size of 0. When
                    // rows already exist, further load-more is switched off instead.
                    if (dataList.size() == 0) {
                        mListView.onLoadComplete();
                        mListView.setResultSize(0);
                    } else {
                        mListView.setLoadEnable(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 0 is ignored and position - 1 is used as the index, so position 3 opens
            // dataList.get(2).
            if (position == 0) {
                return;
            }
            // Needs at least two rows, and when a banner exists, not exactly two, so a banner with
            // a single post opens nothing.
            if (dataList.size() > 1
                    && (bannerEntity == null || dataList.size() != 2)) {
                NotesEntity notesEntity = dataList.get(position - 1);
                currentlistposition = position;
                currentnotesEntity = notesEntity;
                Intent intent = new Intent(getActivity(), NoteDetail.class);
                // The entity is passed as an extra under "Entity", with the "isCircle" flag as the
                // string "1".
                intent.putExtra("Entity", notesEntity);
                intent.putExtra("isCircle", "1");
                getActivity().startActivityForResult(intent, 10008);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Refresh always starts again from offset 0.
        startId = 0;
        getCircleList("", 10001);
    }

    @Override
    public void onLoad() {
        // Advances the page before the request; an empty result rolls it back in getCircleList.
        startId++;
        getCircleList("", 10002);
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result is passed to the superclass.
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10008:
                    // Counters are read from the message data with Bundle defaults, so a missing
                    // int key sets 0 and a missing "return_idgood" sets null on the entity.
                    if (msg.getData() != null) {
                        Bundle bundle = msg.getData();
                        int collect = bundle.getInt("return_collect");
                        int goodpost = bundle.getInt("return_goodpost");
                        int comments = bundle.getInt("return_comments");
                        String isgood = bundle.getString("return_idgood");
                        if (currentnotesEntity != null) {
                            currentnotesEntity.setCollect(collect);
                            currentnotesEntity.setGoodpost(goodpost);
                            currentnotesEntity.setComments(comments);
                            currentnotesEntity.setIsgood(isgood);
                        }
                    }
                    // Redraws even when no row was clicked, so the adapter must already exist.
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exposes handler so other code can post 10008 messages with the detail screen's returned
     * counters.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        // Replacing the handler means 10008 messages sent to the new one no longer reach the
        // update logic above.
        this.handler = handler;
    }

    public void onResume() {
        super.onResume();
        // onPageStart here is paired with onPageEnd in onPause, so each visible period is timed
        // under the "FragmentCircle" name.
        MobclickAgent.onPageStart("FragmentCircle");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentCircle");
    }

}

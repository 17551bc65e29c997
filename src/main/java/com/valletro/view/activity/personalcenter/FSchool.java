/*
 * Lets the user pick a school from a list fetched for a region id, saves the choice in the
 * application object and closes the chain of location-picking screens. initContents reads roid and
 * starts Uc_chooseSchool on a background thread. That thread fills province from the reply and
 * then messages mainHandler, which attaches ProvinceAdapter. The adapter adds one extra "其他" row
 * after the fetched entries, and the click handler treats that last index as school code -1.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSchool extends Activity implements AppConstans{
    private LayoutInflater layoutInflater;
    private AppContext appTools;
    private Handler mainHandler;
    private ProvinceAdapter provinceadapter;
    private ListView list_view;
    /**
     * Each entry is a JSON array with the school code at index 0 and the display name at index 1.
     * The worker thread fills it before the adapter is attached.
     */
    private List<JSONArray> province;
    private TextView top_center;
    private ImageView top_left;
    private TextView textview;
    /**
     * Region id that the caller passes as the intent extra "roid"; it is sent to the server.
     */
    private String roid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_chooseschool);
        initContents();
    }

    private void initContents() {
        layoutInflater = LayoutInflater.from(this);
        appTools = (AppContext) getApplication();
        roid = getIntent().getStringExtra("roid");
        list_view = (ListView) findViewById(R.id.list_view);
        top_center = (TextView) findViewById(R.id.top_center);
        top_center.setText("选择所在学校");
        textview = (TextView) findViewById(R.id.textview);
        textview.setVisibility(View.VISIBLE);
        top_left = (ImageView) findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        province = new ArrayList<JSONArray>();
        Uc_chooseSchool();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // A position equal to province.size() is the extra last row from getCount; it
                    // is saved as code "-1" with the name 其他.
                    if (arg2 == province.size()) {
                        appTools.setUserSchoolCode("-1");
                        appTools.setUserSchool("其他");
                    } else {
                        JSONArray obj = province.get(arg2);
                        appTools.setUserSchoolCode(obj.get(0).toString());
                        appTools.setUserSchool(obj.get(1).toString());
                    }
                    appTools.showToast(FSchool.this, "选择成功");
                    // The picking screens are closed through their static instance fields.
                    // FProvince gets RESULT_OK so its caller sees success. FCity is null-checked,
                    // while FProvince and FCountry are used without a check.
                    FProvince.fprovince.setResult(RESULT_OK);
                    FProvince.fprovince.finish();
                    if (FCity.fcity != null) {
                        FCity.fcity.finish();
                    }
                    FCountry.fcountry.finish();
                    FSchool.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Created on the main thread, so the adapter is attached there; 1 is the only message code
        // handled.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    provinceadapter = new ProvinceAdapter();
                    list_view.setAdapter(provinceadapter);
                    break;
                }
            }
        };
    }

    private void Uc_chooseSchool() {
        // executeMethod blocks, so the request runs on its own thread, and results reach the list
        // only through mainHandler.
        Thread thread = new Thread(){
            @Override
            public void run(){
                try{
                    //向后台传送用户信息
                    JSONObject json_msg = new JSONObject();
                    // The request carries the grade from appTools, roid and a token. It is
                    // DES-encrypted, sent as the single multipart field msg, and has a 6000 ms
                    // timeout.
                    json_msg.put("grade", appTools.getGrade());
                    json_msg.put("roid", roid);
                    json_msg.put("token", "YOUR_API_TOKEN");
                    Log.v("FSchool", "roid=" + roid);

                    // 调用接口上传数据
                    String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
                    Part[] parts = { new StringPart("msg", msg) };
                    HttpClient httpClient = new HttpClient();
                    httpClient.setTimeout(6000);
                    PostMethod httpPost = new PostMethod("http://service.app.example:8080/kxx/Uc_chooseSchool.action");
                    httpPost.setRequestEntity(new MultipartRequestEntity(parts,
                    httpPost.getParams()));
                    httpClient.executeMethod(httpPost);

                    InputStream inputStream = httpPost.getResponseBodyAsStream();
                    String str_return = AppContext.showReturnMess(inputStream);
                    JSONObject json = new JSONObject(str_return);
                    // The reply is a JSON object whose "school" field is read as a string and
                    // parsed again as an array of arrays; each inner array becomes one row.
                    JSONArray jsonarr = new JSONArray(json.getString("school"));

                    //获取返回json对象的某个字段的值
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONArray obj = jsonarr.getJSONArray(i);
                        province.add(obj);
                    }

                    // Message 1 is sent on success and on every failure, so the list always
                    // appears. After a failure it holds the entries added before the error plus
                    // the 其他 row.
                    mainHandler.sendEmptyMessage(1);
                } catch (Error e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessage(1);
                }
            }
        };
        thread.start();
    }

    class ProvinceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the fetched entries: with 3 schools the list shows 4 rows, the last
            // being 其他, and with none it shows only 其他.
            return province.size() + 1;
        }
        @Override
        public Object getItem(int arg0) {
            // Selection does not go through getItem; the click handler reads province directly.
            return new Object();
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // A fresh row is inflated for each position with ico_right_1 hidden. The name comes
            // from index 1 of the entry, and an entry without it leaves the text unset after the
            // exception is printed.
            View view = layoutInflater.inflate(R.layout.f_chooseschool_item, null);
            TextView city = (TextView) view.findViewById(R.id.city);
            TextView ico_right_1 = (TextView) view.findViewById(R.id.ico_right_1);
            ico_right_1.setVisibility(View.GONE);
            if (position == province.size()) {
                city.setText("其他");
            } else {
                JSONArray array = province.get(position);
                try {
                    city.setText(array.get(1).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return view;
        }
    }
}

/*
 * Lets the user edit an existing wrong-question or note entry: the entry is found by the "Id"
 * extra in AskQuestPage.allWrongTitleList, and its subject, text and up to two pictures are shown
 * for editing. Tapping a picture slot sets type to 1 or 2, records a new timestamped target path
 * in modify_map and the static fileName, and then starts the gallery or the camera. The result is
 * rewritten to that path and sent to CutActivity, and onActivityResult updates or clears the slot
 * according to the returned code. On submit, the edits go to ErrorTitleTool when flag is true;
 * otherwise they are written to local SQLite and a success message is posted to mainHandler.
 * returnMess then broadcasts the change and closes the page.
 */
package com.valletro.view.activity.wrongnote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.view.dialog.LoadingDialog;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 修改错题
 */
@SuppressWarnings("deprecation")
public class ErrorModifyPage extends Activity implements View.OnClickListener {

    /**
     * 加载信息提示框
     */
    private LoadingDialog loadingDialog;

    // 后退键
    private ImageButton back;

    // 确认提交错题
    private ImageButton ok;

    // 输入框
    private EditText inPutText;

    // 类型选择框
    private TextView error_xueke_tv;

    // 添加图片
    private ImageView addImage1;

    // 添加图片
    private ImageView addImage2;

    // 是否可分享过
    private CheckBox isCanFen;

    /**
     * Page heading; initComponent sets it to edit-question or edit-note text depending on
     * appContext.errOrnote.
     */
    private TextView wn_title;

    /**
     * Sent as the account argument and map value in sendContent; no assignment to it appears in
     * this class.
     */
    private String userAccount;

    /**
     * Used only on the flag branch of sendContent to submit the modification together with
     * mainHandler, which receives the reply.
     */
    private ErrorTitleTool tool;

    /**
     * Which picture slot the current pick or crop belongs to: 1 for addImage1, 2 for addImage2.
     * onClick sets it, and addFileNameToList and onActivityResult read it to know which map key
     * and view to touch.
     */
    private int type;

    // 标题
    private ArrayList<String> arr;

    /**
     * Kept so popuwindo can call notifyDataSetChanged on later openings and recolour entries
     * against the current selection.
     */
    private BaseAdapter popAdapter;

    /**
     * Built lazily on the first tap of the subject label and reused afterwards, so its layout and
     * width are fixed by the state at that first tap.
     */
    private PopupWindow mPopupWindow;

    private AppContext appContext;

    // 消息处理
    private Handler mainHandler;

    //本地sqlOpenHelper;
    private WrongNoteSqliteMethod wnMethod;

    /**
     * Static map from slot key ("addImage1"/"addImage2") to the file path chosen for that slot.
     * initComponent replaces it with a fresh map when an entry is found, addFileNameToList fills
     * it before a pick, and sendContent drops paths whose files are gone before deciding what to
     * save.
     */
    public static Map<String, String> modify_map = new HashMap<String, String>();

    /**
     * The entry map matched by scanId. Its "pic1address"/"pic2address" keys are removed when the
     * matching slot is tapped, and sendContent reads that removal as a request to clear the stored
     * picture.
     */
    public Map<String, Object> modle;

    /**
     * Id of the entry being edited, taken from the intent; it selects modle and is written back as
     * the WrongNote id.
     */
    private String scanId;

    /**
     * Chooses the submit path in sendContent: true sends through tool, false updates local SQLite.
     * onCreate sets it to false.
     */
    private boolean flag;

    /**
     * Directory for new picture files; imageChoose creates it when storage is mounted, and
     * getPhotoFileName builds names inside it.
     */
    private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Portrait/";

    /**
     * Static path of the picture currently being produced. It is the camera output target, the
     * file the gallery image is re-encoded into, the file handed to CutActivity, and the file
     * deleted or previewed in onActivityResult.
     */
    public static String fileName;

    /**
     * Static original gallery path of the last picked image, passed to CutActivity and included in
     * error logs.
     */
    public static String oldFileName;

    /**
     * requestWindowFeature must come before setContentView, or Android rejects the window feature,
     * and setContentView must precede initComponent because its findViewById calls need the
     * inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
        setContentView(R.layout.error_page_add);
        flag = false;
        wnMethod = new WrongNoteSqliteMethod(this);
        initMainHandler();
        initComponent();
    }

    /**
     * Handler() binds to the looper of the calling thread, which is the UI thread here because
     * this runs from onCreate, so the cases below may touch views. Codes 2 and 102 both carry a
     * result map for returnMess, while 10 only dismisses the dialog and shows a failure toast.
     */
    private void initMainHandler() {
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 2:
                    returnMess((Map<String, String>) msg.obj);
                    break;

                case 10:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,操作失败了,请重新尝试哦!");
                    break;
                // Falls through into default, which only breaks, so 102 behaves exactly like 2.
                case 102:
                    returnMess((Map<String, String>) msg.obj);
                default:

                    break;
                }

            }
        };

    }

    /**
     * 公共返回信息
     * @param resultMap
     */
    private void returnMess(Map<String, String> resultMap) {
        // Success needs all three conditions: an "errorCode" that parses as an int, a non-empty
        // "errorMessage", and a code equal to 0. For example
        // {"errorCode":"0","errorMessage":"修改错题成功"} succeeds. A code of "abc" lands in the
        // NumberFormatException branch, and a missing or empty value gets the generic failure
        // toast. Any other non-zero code shows the server's own message.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // 定义错误代码和错误信息
        String str_errorCode;
        String str_return;
        // 定义解析后的代码
        int i_errorCode;
        // 获取解析错误代码
        if (resultMap.containsKey("errorCode")) {
            str_errorCode = resultMap.get("errorCode");
            if (str_errorCode != null && str_errorCode.length() > 0) {
                try {
                    i_errorCode = Integer.valueOf(str_errorCode);
                    // 获取错误信息
                    if (resultMap.containsKey("errorMessage")) {
                        str_return = resultMap.get("errorMessage");

                        if (str_return != null && str_return.length() > 0) {
                            // Only this branch closes the page; every other outcome leaves the
                            // user on it to retry.
                            if (i_errorCode == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("seleteType", 4);
                                // The broadcast carries seleteType 4 under action "org.great.zy"
                                // so a registered receiver elsewhere can refresh its list; it is
                                // sent before finish so it goes out even as the page closes.
                                intent.setAction("org.great.zy");
                                sendBroadcast(intent);
                                finish();
                                Helper_UI.ToastMessage(ErrorModifyPage.this,
                                        str_return);
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Helper_UI.ToastMessage(ErrorModifyPage.this,
                                        str_return);
                            }
                        } else { // 返回错误信息有问题
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Helper_UI.ToastMessage(ErrorModifyPage.this,
                                    "亲,操作失败哦!");
                        }
                    } else { // 没返回错误信息
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,操作失败哦!");
                    }
                } catch (NumberFormatException e) {
                    // 返回的错误代码不是int型
                    if (loadingDialog != null) {
                        // Reached when errorCode is non-empty but not an integer, for example
                        // "1.5" or "ok".
                        loadingDialog.dismiss();
                    }
                    Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,操作失败哦!");
                }
            } else { // 返回错误代码有问题
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,操作失败哦!");
            }
        } else { // 返回的参数没错误代码
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,操作失败哦!");
        }
    }

    /**
     * Wires the views and reads the intent. It builds the subject list, resolves the entry by Id
     * and fills the form. It closes the page when the Id is missing or matches nothing.
     */
    private void initComponent() {
        tool = new ErrorTitleTool(this);
        appContext = (AppContext) getApplication();
        inPutText = (EditText) findViewById(R.id.error_page_add_inputEd);
        isCanFen = (CheckBox) findViewById(R.id.error_page_add_fenxiang);
        isCanFen.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.error_page_add_back);
        back.setOnClickListener(this);
        ok = (ImageButton) findViewById(R.id.error_page_add_ok);
        ok.setOnClickListener(this);
        addImage1 = (ImageView) findViewById(R.id.error_page_add_getImage1);
        addImage1.setOnClickListener(this);
        addImage2 = (ImageView) findViewById(R.id.error_page_add_getImage2);
        addImage2.setOnClickListener(this);
        // 选择学科时弹出下拉框
        error_xueke_tv = (TextView) findViewById(R.id.error_xueke_tv);
        wn_title = (TextView) findViewById(R.id.page_title);
        // errOrnote is shared app state, so the heading follows whichever mode the app was left
        // in, not anything in the intent.
        if (appContext.errOrnote) {
            wn_title.setText("编辑错题");
        } else {
            wn_title.setText("编辑笔记");
        }
        Intent inIntent = getIntent();
        // The arr == null guard means the subject list is copied from the intent only once per
        // activity instance.
        if (inIntent != null && arr == null) {
            arr = new ArrayList<String>();

            ArrayList<String> inArr = inIntent
                    .getStringArrayListExtra("wrongList");
            for (int i = 0; i < inArr.size(); i++) {
                arr.add(inArr.get(i));
            }
            // Guarantees "默认" sits at index 0 and is shown first. For example, incoming
            // ["数学","语文"] becomes ["默认","数学","语文"], while a list already starting with "默认" is
            // kept as is. changView may then overwrite the label with the entry's own Type.
            if (arr != null && arr.size() > 0 && arr.get(0) != null) {
                if (arr.get(0).equals("默认")) {
                    error_xueke_tv.setText(arr.get(0));
                } else {
                    arr.add(0, "默认");
                    error_xueke_tv.setText(arr.get(0));
                }
            }
            // Without an Id there is nothing to edit, so the page finishes; finish only schedules
            // closing, so the toast is still shown.
            scanId = inIntent.getStringExtra("Id");
            if (scanId == null) {
                finish();
                Helper_UI.ToastMessage(this, "操作失败请重试");
            } else {

                // Linear scan over the shared list that compares each item's "Id" string with
                // scanId; the first match wins, and items with a missing or null Id are skipped.
                for (int i = 0; i < AskQuestPage.allWrongTitleList.size(); i++) {
                    Map<String, Object> item = AskQuestPage.allWrongTitleList.get(i);
                    if (item.containsKey("Id") && item.get("Id") != null) {
                        String str_id = (String) item.get("Id");
                        if (scanId.equals(str_id)) {
                            modle = item;
                            break;
                        }
                    }

                }
                // An Id that matches no item in the shared list also closes the page with the same
                // toast.
                if (modle == null) {
                    finish();
                    Helper_UI.ToastMessage(this, "操作失败请重试");
                }
            }

        }

        // A fresh map per opened entry, so slot paths left in the static map by an earlier page
        // are dropped before changView adds this entry's pictures.
        if (modle != null) {
            modify_map = new HashMap<String, String>();
            changView();
        }

        // Only logs the map contents; both branches of the inner check are empty, so no view
        // changes here.
        if (modify_map != null && modify_map.size() > 0) {
            try {
                AppContext.sysOutMessage("modify_map:"
                        + modify_map.toString()
                        + "  addImage1:"
                        + modify_map.get("addImage1")
                        + "      addImage2:"
                        + modify_map.get("addImage2"));
                if (modify_map.containsKey("addImage1")
                        && modify_map.get("addImage1") != null) {

                } else if (modify_map.containsKey("addImage2")
                        && modify_map.get("addImage2") != null) {

                }
            } catch (Error e) {
                Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
            } catch (Exception e) {
                Helper_UI.ToastMessage(this, "亲,图片获取失败，请重新尝试!");
            }
        }
        // Attached after the list and label are set up, so the first popup opening sees the final
        // arr.
        error_xueke_tv.setOnClickListener(this);
    }

    /**
     * Copies Type, Content and both picture paths from modle into the form. Each existing picture
     * file is decoded at reduced size into its slot and recorded in modify_map. Missing files fall
     * back to the add-image placeholder.
     */
    private void changView() {
        if (modle.containsKey("Type") && modle.get("Type") != null) {
            String str_typeName = (String) modle.get("Type");
            error_xueke_tv.setText(str_typeName);
        }
        if (modle.containsKey("Content") && modle.get("Content") != null) {
            String str_content = (String) modle.get("Content");
            inPutText.setText(str_content);
        }

        if (modle.containsKey("pic1address") && modle.get("pic1address") != null) {
            String pic1address = (String) modle.get("pic1address");

            try {
                File file_1 = new File(pic1address);
                if (file_1.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pic1address, options);
                    options.inJustDecodeBounds = false;

                    // Sample factor targets roughly 250 px of height: a 1000 px tall picture gives
                    // be = 4 and decodes at a quarter size. A 200 px one gives 0, which is raised
                    // to 1, meaning full size.
                    int be = (int) (options.outHeight / (float) 250);

                    if (be <= 0)

                        be = 1;
                    options.inSampleSize = be;
                    // 重新读入图片
                    Bitmap bitmap1 = BitmapFactory.decodeFile(pic1address,
                            options);
                    addImage1.setImageBitmap(bitmap1);
                    modify_map.put("addImage1", pic1address);
                } else {
                    addImage1.setImageResource(R.drawable.add_image);
                    AppContext.sysLogMessage("",
                            "编辑的第一个图片框框文件有路径但是文件不存在！！");
                }
            } catch (NullPointerException e) {
                // On a NullPointerException during decoding, the file is deleted and the slot
                // reset, and modify_map gets no entry for slot 1.
                File file = new File(pic1address);
                if (file.exists()) {
                    file.delete();
                }
                addImage1.setImageResource(R.drawable.add_image);
                AppContext.sysLogMessage("",
                        "编辑的第一个图片框框出问题了！！");
            }

        }

        // Same steps as slot 1, writing to addImage2 and key "addImage2".
        if (modle.containsKey("pic2address") && modle.get("pic2address") != null) {
            String pic2address = (String) modle.get("pic2address");
            try {
                File file_2 = new File(pic2address);
                if (file_2.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pic2address, options);
                    options.inJustDecodeBounds = false;

                    int be = (int) (options.outHeight / (float) 250);

                    if (be <= 0)

                        be = 1;
                    options.inSampleSize = be;
                    // 重新读入图片
                    Bitmap bitmap1 = BitmapFactory.decodeFile(pic2address,
                            options);
                    addImage2.setImageBitmap(bitmap1);
                    modify_map.put("addImage2", pic2address);
                } else {
                    addImage2.setImageResource(R.drawable.add_image);
                    AppContext.sysLogMessage("",
                            "编辑的第二个图片框框文件有路径但是文件不存在！！");
                }
            } catch (NullPointerException e) {
                File file = new File(pic2address);
                if (file.exists()) {
                    file.delete();
                }
                addImage2.setImageResource(R.drawable.add_image);
                AppContext.sysLogMessage("",
                        "编辑的第二个图片框框出问题了！！");
            }

        }
    }

    /**
     * Routes taps by view id. Picture slots remember which slot was tapped in type before opening
     * the source chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.error_page_add_back:
            this.finish();
            break;
        case R.id.error_page_add_ok:
            sendContent();
            break;
        case R.id.error_xueke_tv:
            popuwindo(v);
            break;
        case R.id.error_page_add_getImage1:
            type = 1;
            CharSequence[] items1 = { "相册", "拍照" };
            // The old picture is cleared from modle and modify_map as soon as the slot is tapped,
            // before a new source is picked. Because of this, sendContent later writes a null
            // pic1address unless a new file for the slot exists.
            if (modle.containsKey("pic1address")
                    && modle.get("pic1address") != null) {
                modle.remove("pic1address");
                addImage1.setImageResource(R.drawable.add_image);
            }
            if (modify_map.containsKey("addImage1")
                    && modify_map.get("addImage1") != null) {
                AppContext.sysOutMessage("modify_map.ge):"
                        + modify_map.get("addImage1"));
                modify_map.remove("addImage1");
                addImage1.setImageResource(R.drawable.add_image);
            }
            imageChoose(items1);
            break;

        case R.id.error_page_add_getImage2:
            type = 2;
            CharSequence[] items2 = { "相册", "拍照" };
            if (modle.containsKey("pic2address")
                    && modle.get("pic2address") != null) {
                AppContext.sysOutMessage("modle.ge):"
                        + modle.get("pic2address"));
                modle.remove("pic2address");
                addImage2.setImageResource(R.drawable.add_image);
            }
            if (modify_map.containsKey("addImage2")
                    && modify_map.get("addImage2") != null) {
                modify_map.remove("addImage2");
                addImage2.setImageResource(R.drawable.add_image);
            }
            imageChoose(items2);
            break;
        // The share box is forced back to unchecked, with a toast, on every tap.
        case R.id.error_page_add_fenxiang:
            isCanFen.setChecked(false);
            Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,此功能暂未开放哦!");
            break;

        default:
            break;
        }
    }

    /**
     * 提交修改后的错题
     */
    private void sendContent() {
        // The loading dialog is shown first and dismissed on every outcome below: directly for the
        // empty case and the local path, or in returnMess after the handler message.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("操作中");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        String account = userAccount;
        String type = error_xueke_tv.getText().toString();
        String content = inPutText.getText().toString();
        // Empty text is replaced with the placeholder "图片分享", which the check further down treats
        // as "no text".
        if (content == null || StringUtils.isEmpty(content)) {
            content = "图片分享";
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAccount", account);
        map.put("type", type);
        map.put("content", content);
        // Slot paths whose files no longer exist are dropped first, for example after a cancelled
        // camera shot, so the emptiness check and the save only see real pictures.
        if (modify_map.containsKey("addImage1")
                && modify_map.get("addImage1") != null) {
            File file_1 = new File(modify_map.get("addImage1"));
            if (!file_1.exists()) {
                modify_map.remove("addImage1");
            }
        }
        if (modify_map.containsKey("addImage2")
                && modify_map.get("addImage2") != null) {
            File file_2 = new File(modify_map.get("addImage2"));
            if (!file_2.exists()) {
                modify_map.remove("addImage2");
            }
        }
        // Rejected only when there is neither typed text nor any surviving picture path; text
        // alone or a picture alone is enough.
        if (content.equals("图片分享") && modify_map.size() == 0) {
            Helper_UI.ToastMessage(this, "亲，添加的数据都为空哦!");
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else if (flag) {
            // Remote path: the result arrives later on mainHandler, which dismisses the dialog
            // through returnMess.
            tool.modifyUserWrongNote(account, type, content, mainHandler,
                    modify_map, scanId);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Local path: builds a WrongNote from the form. For each slot, a removed modle key
            // sets the address to null, and a surviving modify_map path with an existing file sets
            // it to that path.
            WrongNote wrongNote = new WrongNote();
            wrongNote.setContent(content);
            wrongNote.setType(type);
            wrongNote.setId(scanId);
            String nulltemp = null;
            // modle only lacks the key after the slot was tapped in onClick (or if the entry never
            // had one), so an untouched slot leaves its address unset here.
            if (!modle.containsKey("pic1address")) {
                wrongNote.setPic1address(nulltemp);
            }
            if (!modle.containsKey("pic2address")) {
                wrongNote.setPic2address(nulltemp);
            }

            if (modify_map.containsKey("addImage1")
                    && modify_map.get("addImage1") != null) {
                File file1 = new File(modify_map.get("addImage1"));
                if (file1.exists()) {
                    wrongNote.setPic1address(modify_map.get("addImage1"));
                }

            }
            if (modify_map.containsKey("addImage2")
                    && modify_map.get("addImage2") != null) {
                File file1 = new File(modify_map.get("addImage2"));
                if (file1.exists()) {
                    wrongNote.setPic2address(modify_map.get("addImage2"));
                }
            }
            // After the SQLite update, a fake success result is posted as 102, so the local path
            // ends the same way as a successful remote call: broadcast, finish and toast.
            wnMethod.sqliteUpdateWrongNote(wrongNote);
            sendMsg(102);
        }
    }

    /**
     * @param v
     */
    // 显示topBar的学科框框
    private void popuwindo(View v) {
        // Height wraps the list content, and the width is taken from the anchor view when the
        // window is first built.
        int POPUPWIN_HEIGH = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Built on the first call only; later calls reuse the same window and adapter.
        if (mPopupWindow == null) {
            View popupView;
            // Up to four subjects use pop_window; longer lists use pop_window2.
            if (arr != null && arr.size() <= 4) {
                popupView = getLayoutInflater().inflate(R.layout.pop_window,
                        null);
            } else {
                popupView = getLayoutInflater().inflate(R.layout.pop_window2,
                        null);
            }
            ListView popLv = (ListView) popupView.findViewById(R.id.pop_lv);

            // Reads arr live, so count and texts follow the current list; a fresh row view is
            // inflated for each position without reusing convertView.
            popAdapter = new BaseAdapter() {
                LayoutInflater layoutInflater = LayoutInflater
                        .from(ErrorModifyPage.this);

                @Override
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View view = layoutInflater.inflate(R.layout.pop_list_item,
                            null);
                    TextView tv = (TextView) view
                            .findViewById(R.id.pop_item_text);
                    // Entries other than the current label text are drawn in grey (116,116,116),
                    // leaving the selected one in the layout's default colour.
                    if (error_xueke_tv != null) {
                        String str_text = error_xueke_tv.getText().toString();
                        if (!arr.get(position).equals(str_text)) {
                            tv.setTextColor(Color.rgb(116, 116, 116));
                        }
                    }
                    tv.setText(arr.get(position));
                    return view;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return arr.get(position);
                }

                @Override
                public int getCount() {
                    return arr.size();
                }
            };
            popLv.setAdapter(popAdapter);

            // The last argument makes the window focusable, so it takes key and touch focus while
            // shown.
            mPopupWindow = new PopupWindow(popupView, v.getWidth(),
                    POPUPWIN_HEIGH, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A background drawable is set together with setOutsideTouchable(true) so that taps
            // outside the list close the window.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
                    getResources(), (Bitmap) null));

            // Choosing a row copies its text into the subject label, which sendContent later
            // submits as type, and closes the popup.
            popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    TextView tv = (TextView) view
                            .findViewById(R.id.pop_item_text);

                    if (error_xueke_tv != null && tv.getText() != null) {
                        error_xueke_tv.setText(tv.getText());
                    }
                    mPopupWindow.dismiss();
                }
            });

        }
        // 当通过adapter绑定list变化时，调用此方法
        if (popAdapter != null) {
            // Needed on every opening because the grey/default colouring depends on the label
            // text, which may have changed since the last time.
            popAdapter.notifyDataSetChanged();
        }
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * 选择从哪里获取图片
     */
    public void imageChoose(CharSequence[] items) {

        // Builds a two-item chooser where index 0 opens the gallery and 1 opens the camera. Both
        // start a flow that writes into fileName under FILE_SAVEPATH.
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String storageState = Environment
                                .getExternalStorageState();
                        // Without mounted external storage the picture directory cannot be used,
                        // so the choice is abandoned before any path is reserved in modify_map.
                        if (storageState
                                .equals(Environment.MEDIA_MOUNTED)) {
                            File savedir = new File(FILE_SAVEPATH);
                            if (!savedir.exists()) {
                                savedir.mkdirs();
                            }
                        } else {
                            Helper_UI.ToastMessage(ErrorModifyPage.this,
                                    "无法保存上传的头像，请检查SD卡是否挂载");
                            return;
                        }

                        // Both start methods call addFileNameToList first, so the slot's map entry
                        // and fileName point at the new target before the other activity opens.
                        if (item == 0) {
                            startActionPickCrop();// 选择图片
                        } else if (item == 1) {
                            startActionCamera();// 拍摄照片
                        }
                    }

                }).create();
        imageDialog.show();

    }

    /**
     * 拍照回调
     *
     * @param data
     */
    private void getCameraImage(Intent data) {
        // Handles request code 2. The camera wrote its full picture to fileName; the method
        // re-decodes it at a screen-sized sample, overwrites the same file, and passes it to
        // CutActivity with type 0 under request 101.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            /**
             * 最关键在此，把options.inJustDecodeBounds = true; 这里再decodeFile()，返回的bitmap为空
             * ，但此时调用options.outHeight时，已经包含了图片的高了
             */
            options.inJustDecodeBounds = true;
            // Decoding twice into one Options object: this bounds-only pass fills outWidth and
            // outHeight, and the second pass does the real decode after the flag is cleared.
            Bitmap bitmap1 = BitmapFactory.decodeFile(fileName, options); // 此时返回的bitmap为null
            /**
             *options.outHeight为原始图片的高
             */
            options.inJustDecodeBounds = false;
            Display currentDisplay = getWindowManager().getDefaultDisplay();
            // 获取屏幕的宽和高

            int dw = currentDisplay.getWidth();

            int dh = currentDisplay.getHeight();

            // 根据屏幕的大小和图片大小计算出缩放比例

            int widthRatio = (int) Math.ceil(options.outWidth / (float) dw);

            // Ratios are rounded up, and sampling is applied only when both exceed 1, using the
            // larger. A 3000x4000 picture on a 1080x1920 screen gives ceil(2.78) = 3 and
            // ceil(2.08) = 3, so inSampleSize = 3. If only one side is larger than the screen, the
            // picture is decoded at full size.
            int heightRatio = (int) Math.ceil(options.outHeight / (float) dh);

            // 实现图片的拉伸或者缩放

            if (widthRatio > 1 && heightRatio > 1) {

                if (widthRatio > heightRatio) {

                    options.inSampleSize = widthRatio;

                } else {

                    options.inSampleSize = heightRatio;

                }

            }
            // The decoded picture overwrites the camera file in place, so fileName ends up holding
            // the resampled version.
            bitmap1 = BitmapFactory.decodeFile(fileName, options);
            FileOutputStream out = new FileOutputStream(fileName);
            // PNG is lossless, so the quality argument of 20 has no effect on this output.
            bitmap1.compress(Bitmap.CompressFormat.PNG, 20, out);
            out.flush();
            out.close();
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
            // Type 0 tells CutActivity the file came from the camera; its outcome returns through
            // onActivityResult as one of the result codes handled there.
            Intent intent = new Intent(this, CutActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("fileName", fileName);
            startActivityForResult(intent, 101);

        } catch (Error e) {
            e.printStackTrace();
            Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,图片获取失败，请重新尝试!");
            ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage",
                    "fileName  =" + fileName + " " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,图片获取失败，请重新尝试!");
            ErrorLogUnits.writeLog("ErrorAddPage", "getCameraImage",
                    "fileName  =" + fileName + " " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppContext.sysLogMessage("-------------onActivityResult----------------",
                        "Run");
        // Codes 2 and 3 are the camera and gallery requests started above. The two large result
        // codes are checked only by resultCode, whatever the request code, and act on the slot
        // named by type.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            getCameraImage(data);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            getImage(data);
        } else if (resultCode == 2000000002) {
            // For this result code the current slot's path is removed from modify_map and the file
            // at fileName is deleted. The deletion only happens if the slot still had a map entry.
            if (type == 1) {
                if (modify_map.containsKey("addImage1")) {
                    modify_map.remove("addImage1");
                    File file1 = new File(fileName);
                    if (file1.exists()) {
                        file1.delete();
                    }
                }
            } else {
                if (type == 2) {
                    if (modify_map.containsKey("addImage2")) {
                        modify_map.remove("addImage2");
                        File file2 = new File(fileName);
                        if (file2.exists()) {
                            file2.delete();
                        }
                    }
                }
            }
            AppContext.sysLogMessage("取消和back返回2000000002",
                            "~~~~~~~~~imagerFile_map:"
                                    + modify_map.toString());
        } else if (resultCode == 1000000001) {
            // For this result code the cropped file at fileName is previewed in the slot chosen by
            // type; modify_map already holds that path from addFileNameToList.
            try {
                if (type == 1) {
                    File file_1 = new File(fileName);
                    if (file_1.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(fileName, options);
                        options.inJustDecodeBounds = false;

                        // Same 250 px height target as changView: a 750 px tall crop gives be = 3.
                        int be = (int) (options.outHeight / (float) 250);

                        if (be <= 0)

                            be = 1;
                        options.inSampleSize = be;
                        // 重新读入图片
                        Bitmap bitmap1 = BitmapFactory.decodeFile(fileName,
                                options);
                        addImage1.setImageBitmap(bitmap1);
                    }

                } else if (type == 2) {
                    File file_2 = new File(fileName);
                    if (file_2.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(fileName, options);
                        options.inJustDecodeBounds = false;
                        int be = (int) (options.outHeight / (float) 250);

                        if (be <= 0)

                            be = 1;
                        options.inSampleSize = be;
                        
                        // 重新读入图片
                        Bitmap bitmap1 = BitmapFactory.decodeFile(fileName,
                                options);
                        addImage2.setImageBitmap(bitmap1);
                    }

                }
            } catch (Error e) {
                e.printStackTrace();
                Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,图片获取失败，请重新尝试!");
                ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult",
                        "fileName  =" + fileName + " " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,图片获取失败，请重新尝试!");
                ErrorLogUnits.writeLog("ErrorAddPage", "onActivityResult",
                        "fileName  =" + fileName + " " + e.getMessage());
            }
        }
    }

    /**
     * Handles request code 3. The picked content Uri is resolved to a file path through the
     * MediaStore DATA column, and the picture is decoded and re-encoded as JPEG at quality 20 into
     * fileName. That copy goes to CutActivity with type 1 and the original path.
     */
    private void getImage(Intent data) {
        Bundle extras = data.getExtras();
        ContentResolver resolver = getContentResolver();
        // 照片的原始资源地址
        Uri originalUri = data.getData();
        // A result without a data Uri is ignored, leaving the slot's reserved path in modify_map;
        // sendContent prunes it later if no file appears.
        if (originalUri != null) {
            try {
                String[] proj = { MediaStore.Images.Media.DATA };

                // 好像是android多媒体数据库的封装接口，具体的看Android文档
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);

                // 按我个人理解 这个是获得用户选择的图片的索引值

                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // 将光标移至开头

                cursor.moveToFirst();

                // 最后根据索引值获取图片路径

                String uploadPhotPath = cursor.getString(column_index);
                // The original path is stored before decoding so the error logs below can report
                // it whatever fails next.
                oldFileName = uploadPhotPath;

                // Decoded at full size with no sampling; a null bitmap, meaning an unreadable
                // file, stops here with a toast before anything is written.
                Bitmap bitmap = BitmapFactory.decodeFile(uploadPhotPath);
                if (bitmap == null) {
                    Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,图片获取失败，请重新尝试!");
                    return;
                }
                // FileOutputStream creates or truncates fileName, so a file exists at the reserved
                // path from this point on, even if the compress step later throws.
                FileOutputStream out = new FileOutputStream(fileName);
                /**
                 * 1.@FileNotFoundException 指定的路径fileName不存在
                 *
                 * 2.@IOException
                 * 写入文件失败，如fileName是一个目录而不是一个普通文件，或者因为某些其他原因而无法打开它进行写入的 。
                 * 3.@Exception 运行时出现异常
                 */

                /**
                 * 第一个参数为压缩格式 PNG JEPG WEBP等格式
                 * 第二个参数为图片压缩质量
                 * 第三个参数为压缩后写入的文件输出流
                 */
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                out.flush();
                out.close();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Type 1 tells CutActivity the picture came from the gallery; its result returns
                // through onActivityResult.
                Intent intent = new Intent(this, CutActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("fileName", fileName);
                intent.putExtra("oldFileName", oldFileName);
                startActivityForResult(intent, 101);

            } catch (Error e) {
                e.printStackTrace();
                Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,图片获取失败，请重新尝试!");
                ErrorLogUnits.writeLog("ErrorAddPage", "getImage",
                        "fileName  =" + fileName + " oldFileName = "
                                + oldFileName + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Helper_UI.ToastMessage(ErrorModifyPage.this, "亲,图片获取失败，请重新尝试!");
                ErrorLogUnits.writeLog("ErrorAddPage", "getImage",
                        "fileName  =" + fileName + " oldFileName = "
                                + oldFileName + e.getMessage());
            }
        }
    }

    // 选择摄像头
    private void startActionCamera() {
        // The output Uri points the camera at fileName, which addFileNameToList has just set, so
        // the picture lands where getCameraImage later reads it.
        addFileNameToList();
        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(fileName)));
        this.startActivityForResult(intent, 2);
    }

    // 选择相册
    protected void startActionPickCrop() {
        // The request asks for any image MIME type; the result comes back under request code 3 and
        // is handled by getImage.
        addFileNameToList();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // 圖片可以有cursor取屬性，當然可以直接取得FilePath
        startActivityForResult(intent, 3);
    }

    // 以年月日时分秒为文件名称保存至内存卡
    private String getPhotoFileName() {
        // The name is FILE_SAVEPATH plus a timestamp with second resolution in the China locale,
        // plus ".jpg". It also assigns the static fileName as a side effect, which later steps of
        // the flow read.
        String file = FILE_SAVEPATH;
        DateFormat dateFormat = new DateFormat();
        fileName = file + dateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        return fileName;
    }

    /**
     * Reserves a new file path for the slot in type before a picture source opens. Any type other
     * than 1 or 2 reserves nothing and leaves fileName unchanged.
     */
    private void addFileNameToList() {
        if (type == 1) {
            modify_map.put("addImage1", getPhotoFileName());
        } else if (type == 2) {
            modify_map.put("addImage2", getPhotoFileName());
        }

    }

    /**
     * Builds the same map shape returnMess expects, with errorCode "0" and a success message, so
     * the message always takes the success branch.
     */
    private void sendMsg(int msgwhat) {
        Message mess = mainHandler.obtainMessage();
        mess.what = msgwhat;
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("errorCode", "0");
        resultMap.put("errorMessage", "修改错题成功");
        mess.obj = resultMap;
        mainHandler.sendMessage(mess);
    }
}

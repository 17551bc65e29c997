/*
 * Splash screen that, on resume, runs one background thread to make sure configuration exists and,
 * when needed, installs a bundled book from the app's assets into KXX/book_download on external
 * storage. The thread talks to the main thread only through integer messages (0 show dialog, 1
 * hide, 2 introduction, 3 login or main, 5 busy toast) that the handler turns into UI actions and
 * navigation. Installing copies and unzips the archive, adds a bookshelf row, then walks the
 * book's .clg catalog files to collect .tit files into allTitFiles, which readTitContent then
 * turns into one database row per JSON entry.
 */
package com.valletro.view.activity.loading;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.DownLoadPic;
import com.valletro.control.tool.ZipUtils;
import com.valletro.view.activity.MainActivity;
import com.valletro.view.activity.user.UserLonginActivity;
import com.renmelin.kxx.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
@SuppressLint("NewApi")
public class WelcomePage extends Activity implements AppConstans {

    /**
     * Root layout of w_fist_layout, bound in findControls.
     */
    private RelativeLayout fist_bg;

    /**
     * Milliseconds used both as the minimum splash time on a normal start and as the delay before
     * navigation messages, so message 1 (hide dialog) is handled before 2 or 3 starts another
     * activity.
     */
    private final long DELAY_MILL = 500;
    /**
     * Created in initData; receives the bookshelf row in moveBook and every content row in
     * readTitContent.
     */
    private ReadBookDBTools readBookDBTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_fist_layout);
        // findControls must run after setContentView, because findViewById searches the layout set
        // here.
        findControls();
        initListener();
        // initData sets appTools, and onResume (which always follows onCreate) starts a thread
        // that depends on it.
        initData();
    }

    private void initData() {
        // A permitAll policy on API levels above 9 lets disk or network work on the main thread go
        // unflagged by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        appTools = (AppContext) getApplication();
        AppContext.getExternalSdCardPath();
        readBookDBTools = new ReadBookDBTools(this);

        SharedPreferences activeData = getSharedPreferences("firstBg", MODE_PRIVATE);
        String imgName = DownLoadPic.ALBUM_PATH + "fist_bg.png";
        // Both keys fall back to a fixed timestamp written in the same pattern as df below.
        String sendTime = activeData.getString("sendtime", "2000-01-01 00:00:00");
        String overTime = activeData.getString("overtime", "2000-01-01 00:00:00");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long nowTime = (System.currentTimeMillis());
    }

    /**
     * Application object cast to AppContext; shared by the handler and the worker thread for
     * configuration, login state, paths and file reading.
     */
    private AppContext appTools;

    private void initListener() {

    }

    private void findControls() {
        fist_bg = (RelativeLayout) findViewById(R.id.fist_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: the handler is rebuilt each time, but the worker thread starts
        // only once (see the null check in initContents).
        initContents();
    }

    private Handler handler;
    private Thread thread;

    private void initContents() {
        // Created in onResume on the main thread, so the no-argument Handler binds to the main
        // looper and handleMessage may touch UI while the worker only posts codes.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Checked on every message, including 0 and 1, so cleanLoginInfo can run several
                // times during one startup.
                if (appTools.getIsFirstFor1648()) {
                    appTools.cleanLoginInfo();
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        appTools.dialogShow("初始化中,请耐心等待!", WelcomePage.this);
                        break;
                    case 1:
                        appTools.dialogHide();
                        break;
                    case 2:// 进入引导页
                        Intent intent = new Intent(WelcomePage.this, IntroductionPage.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:// 进入登录页或主activity
                        // An account value of "0" leads to UserLonginActivity and any other value
                        // to MainActivity; getUserAccount must not return null here or equals
                        // throws.
                        if (appTools.getUserAccount().equals("0")) {
                            Intent intent1 = new Intent(WelcomePage.this, UserLonginActivity.class);
                            startActivity(intent1);
                            finish();
                        } else {
                            Intent intent1 = new Intent(WelcomePage.this, MainActivity.class);
                            startActivity(intent1);
                            finish();
                        }
                        break;
                    case 5:// 设备繁忙提示
                        Toast.makeText(WelcomePage.this, "设备繁忙，请结束程序后重新进入", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Prevents a second worker when onResume runs again; onDestroy clears the field after
        // interrupting the thread.
        if (thread == null) {
            thread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        // 加载配置文件
                        if (!appTools.isHaveConfiguration()) {
                            // A missing configuration is built first and the login info is cleared
                            // with it.
                            appTools.initConfiguration();
                            appTools.cleanLoginInfo();
                        }
                        if (appTools.isFistStartAPP()) {// 第一次启动APP
                            // First launch: show the dialog, install the bundled book, hide the
                            // dialog, then open the introduction page after DELAY_MILL.
                            handler.sendEmptyMessage(0);
                            moveBookToSdKard();
                            handler.sendEmptyMessage(1);
                            handler.sendEmptyMessageDelayed(2, DELAY_MILL);
                        } else {
                            // Later launches reinstall the book when the book_download directory
                            // is gone or configuration is still missing; otherwise they only wait
                            // DELAY_MILL so the splash is visible.
                            File file = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/");
                            if (!file.exists()) {
                                handler.sendEmptyMessage(0);
                                moveBookToSdKard();
                            } else if (!appTools.isHaveConfiguration()) {
                                handler.sendEmptyMessage(0);
                                moveBookToSdKard();
                            } else {
                                sleep(DELAY_MILL);
                            }
                            handler.sendEmptyMessage(1);
                            // Both reinstall and plain waiting end by hiding the dialog and
                            // routing through message 3.
                            handler.sendEmptyMessageDelayed(3, DELAY_MILL);
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessageDelayed(3, DELAY_MILL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessageDelayed(3, DELAY_MILL);
                    }
                    // Logged whichever branch or catch was taken.
                    AppContext.sysOutMessage("初始化结束........");
                }
            };
            thread.start();
        }
    }

    private void moveBookToSdKard() {
        try {
            // The directory is created with mkdirs so missing parent folders under KXX are made as
            // well.
            File sdKardFile = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/");
            if (!sdKardFile.exists())// 第一次启动时必须创建book_download
                sdKardFile.mkdirs();
            // A .nomedia file tells the Android media scanner to skip this directory, keeping the
            // book's images out of the gallery.
            File file = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/.nomedia");
            if (!file.exists()) {
                file.createNewFile();
            }
            // moveBook catches its own exceptions, so message 5 is sent only when creating the
            // directory or the .nomedia file fails.
            moveBook("6917");
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            handler.sendEmptyMessage(5);
            e.printStackTrace();
        }
    }

    /**
     * 初始化时，从assets预置一本书。
     *
     * @param book_id 书的id
     */
    private void moveBook(String book_id) {
        // Copies assets/<id>.zip to book_download/<id>.zip in 3072-byte chunks, unzips it,
        // registers the book and loads its content; any failure is only logged, leaving whatever
        // was already written.
        try {
            File targetFile = null;
            InputStream inputStream = null;
            targetFile = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id + ".zip");
            inputStream = getAssets().open(book_id + ".zip");

            BufferedInputStream bis = new BufferedInputStream(inputStream);
            OutputStream fos = new FileOutputStream(targetFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            byte word[] = new byte[1024 * 3];
            int len = 0;
            while ((len = bis.read(word)) != -1) {
                bos.write(word, 0, len);
            }
            bos.flush();
            bos.close();
            fos.close();
            bis.close();
            inputStream.close();

            // The archive is expected to unpack into a folder named after book_id inside
            // book_download; on a false result nothing further runs and the zip stays on disk.
            boolean unZipResult = ZipUtils.unZip(targetFile.getPath(), appTools.getSdKardFile().getPath() + "/KXX/book_download/");
            if (unZipResult) {
                String ico_path = null;
                File book_path = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id);
                // 找到. png && . jpg
                String[] fileNames = book_path.list();
                for (int i = 0; i < fileNames.length; i++) {
                    if (fileNames[i].endsWith(".png") || fileNames[i].endsWith(".jpg") || fileNames[i].endsWith(".PNG") || fileNames[i].endsWith(".JPG")) {
                        ico_path = book_path.getPath() + File.separator + fileNames[i];
                    }
                }
                // 获得书名
                File tit_file_book = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id + File.separator + "book.tit");
                String read_content = appTools.readBookContents(tit_file_book);
                JSONArray arr = new JSONArray(read_content);
                // Only the first element of book.tit is read; an empty array throws, so no
                // bookshelf row is written.
                JSONObject object = new JSONObject(arr.get(0).toString());
                String book_name = object.getString("book_name");
                String type_id = object.getString("type_id");
                // 将书信息存入书架
                readBookDBTools.addBookCaseBookV2(appTools.getUserAccount(), book_id, book_name, ico_path, "0", "0", "100", "1");
                // 读书的内容
                readBook(book_id, book_name);
                File file = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + book_id + ".zip");
                // The zip is deleted only on this success path.
                file.delete();// 删除zip包
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null) {
            // Interrupting ends the worker's sleep through InterruptedException; a copy or
            // database write already in progress keeps running.
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * 读书，读书内容保存到数据库内
     *
     * @param book_id   书的id
     * @param book_name 书的名字
     */
    private void readBook(String book_id, String book_name) {
        // Two phases: readBookAllTit fills allTitFiles from the catalog tree, then readTitContent
        // stores every entry of those files.
        File sdKardFilePath = appTools.getSdKardFile();
        File book_path = new File(sdKardFilePath.getPath() + "/KXX/book_download/" + book_id);
        readBookAllTit(book_path);

        readTitContent(book_id, book_name);
    }

    // 存所有TIT文件
    ArrayList<File> allTitFiles = new ArrayList<File>();

    /**
     * 读书上所有的TIT文件
     *
     * @param file 路径
     */
    private void readBookAllTit(File file) {
        // A directory is read through its own catalog <dir>/<dirname>.clg, a JSON array whose P
        // values are paths relative to book_download, and each is followed recursively. A
        // non-directory path is treated as a file stem: for P "id/ch1/s2" where s2 is not a
        // folder, id/ch1/s2.tit is added if it exists. Each call has its own try, so a failing
        // child is skipped while its siblings continue.
        try {
            if (file.exists() && file.isDirectory()) {
                File clgFile = new File(file.getPath() + File.separator + file.getName() + ".clg");
                // 读内容
                String read_content = appTools.readBookContents(clgFile);
                JSONArray arr = new JSONArray(read_content);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = new JSONObject(arr.get(i).toString());
                    String P = object.optString("P");
                    File f = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + P);
                    readBookAllTit(f);
                }
            } else {
                File titFile = new File(file.getPath() + ".tit");
                if (titFile.exists())
                    allTitFiles.add(titFile);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 读取tit的文件
     *
     * @param book_id   书的id
     * @param book_name 书的名字
     */
    private void readTitContent(String book_id, String book_name) {
        try {
            // Files are stored in list order, and the list index i is written as the first column
            // of each row.
            if (allTitFiles.size() > 0) {
                for (int i = 0; i < allTitFiles.size(); i++) {
                    File item_file = allTitFiles.get(i);
                    // 获得类型
                    String tit_name = item_file.getName();
                    if (tit_name.endsWith(".tit")) {
                        // Keeps the text before the first dot: "s2.tit" gives "s2", while
                        // "a.b.tit" gives "a".
                        tit_name = tit_name.split("\\.")[0];
                    }
                    // 读内容
                    String item_contents = appTools.readBookContents(item_file);
                    // Empty .tit files add no rows.
                    if (item_contents.length() > 0) {
                        JSONArray item_arr_json = new JSONArray(item_contents);
                        for (int j = 0; j < item_arr_json.length(); j++) {
                            JSONObject object = new JSONObject(item_arr_json.get(j).toString());
                            String type;
                            String typeId;
                            String title;
                            String parent_name;
                            String pressId;
                            String page_size;
                            String knowledge;
                            String body;
                            // A missing or non-numeric type makes Integer.valueOf throw, and the
                            // outer catch then stops all remaining files; types other than 0, 1
                            // and 3 are skipped without a row.
                            switch (Integer.valueOf(object.optString("type"))) {
                                case 0:
                                    // optString returns an empty string for an absent key, so each
                                    // of these ternaries yields the optString value.
                                    type = object.optString("type") == null ? "" : object.optString("type");
                                    typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
                                    title = object.optString("title") == null ? "" : object.optString("title");
                                    pressId = object.optString("aId") == null ? "" : object.optString("aId");
                                    // Parent name and page are looked up in the catalogs above the
                                    // .tit file by typeId and aId respectively.
                                    parent_name = readParentName(item_file, typeId);
                                    page_size = readPcontents(item_file, pressId);
                                    // Question entries store the literal text "null" for knowledge
                                    // and body; the subject fields carry the question itself.
                                    knowledge = "null";
                                    body = "null";
                                    String subjectType = object.optString("subjectType") == null ? "" : object.optString("subjectType");
                                    String subjectContent = object.optString("subjectContent") == null ? "" : object.optString("subjectContent");
                                    String subjectOpation = object.optString("subjectOpation") == null ? "" : object.optString("subjectOpation");
                                    String subjectAnswer = object.optString("subjectAnswer") == null ? "" : object.optString("subjectAnswer");
                                    String subjectAnalysis = object.optString("subjectAnalysis") == null ? "" : object.optString("subjectAnalysis");
                                    String clientId = object.optString("clientId") == null ? "" : object.optString("clientId");
                                    String subjectDirect = object.optString("subjectDirect") == null ? "" : object.optString("subjectDirect");
                                    String parentId = object.optString("parentID") == null ? "" : object.optString("parentID");
                                    String answerCount = object.optString("answerCount") == null ? "" : object.optString("answerCount");
                                    String subjectKnowledge = object.optString("subjectKnowledge") == null ? "" : object.optString("subjectKnowledge");
                                    // The subject variables declared in this case share the switch
                                    // block's scope, which is why case 3 can assign them without
                                    // declaring them again.
                                    readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, type, typeId, title, pressId, parent_name, page_size, knowledge, body, subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentId, answerCount, subjectKnowledge, "null");
                                    break;
                                // Type 1 entries carry knowledge and body and fill every question
                                // column with the literal "null".
                                case 1:
                                    type = object.optString("type") == null ? "" : object.optString("type");
                                    typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
                                    title = object.optString("title") == null ? "" : object.optString("title");
                                    knowledge = object.optString("knowledge") == null ? "" : object.optString("knowledge");
                                    pressId = object.optString("aId") == null ? "" : object.optString("aId");
                                    parent_name = readParentName(item_file, typeId);
                                    page_size = readPcontents(item_file, pressId);
                                    body = object.optString("body") == null ? "" : object.optString("body");
                                    readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, type, typeId, title, pressId, parent_name, page_size, knowledge, body, "null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null");
                                    break;
                                // Type 3 stores the same columns as type 0.
                                case 3:
                                    type = object.optString("type") == null ? "" : object.optString("type");
                                    typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
                                    title = object.optString("title") == null ? "" : object.optString("title");
                                    pressId = object.optString("aId") == null ? "" : object.optString("aId");
                                    parent_name = readParentName(item_file, typeId);
                                    page_size = readPcontents(item_file, pressId);
                                    knowledge = "null";
                                    body = "null";
                                    subjectType = object.optString("subjectType") == null ? "" : object.optString("subjectType");
                                    subjectContent = object.optString("subjectContent") == null ? "" : object.optString("subjectContent");
                                    subjectOpation = object.optString("subjectOpation") == null ? "" : object.optString("subjectOpation");
                                    subjectAnswer = object.optString("subjectAnswer") == null ? "" : object.optString("subjectAnswer");
                                    subjectAnalysis = object.optString("subjectAnalysis") == null ? "" : object.optString("subjectAnalysis");
                                    clientId = object.optString("clientId") == null ? "" : object.optString("clientId");
                                    subjectDirect = object.optString("subjectDirect") == null ? "" : object.optString("subjectDirect");
                                    parentId = object.optString("parentID") == null ? "" : object.optString("parentID");
                                    answerCount = object.optString("answerCount") == null ? "" : object.optString("answerCount");
                                    subjectKnowledge = object.optString("subjectKnowledge") == null ? "" : object.optString("subjectKnowledge");
                                    String childSub = object.optString("childSub") == null ? "" : object.optString("childSub");
                                    readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, type, typeId, title, pressId, parent_name, page_size, knowledge, body, subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentId, answerCount, subjectKnowledge, "null");
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件所在的页
     *
     * @param item_file tit文件
     * @param pressId   aId
     * @return 页码，找不到时为空串
     */
    private String readPcontents(File item_file, String pressId) {
        // Looks in the catalog of the .tit file's own folder: for id/ch1/s2.tit that is
        // id/ch1/ch1.clg. The first entry whose last P segment equals pressId wins, so P "ch1/a7"
        // matches pressId "a7"; a missing catalog, no match or any exception gives "".
        File fistParent = null;
        File clg_file = null;
        try {
            fistParent = new File(item_file.getParent());
            clg_file = new File(fistParent.getPath() + File.separator + fistParent.getName() + ".clg");
            if (clg_file.exists()) {
                String content = appTools.readBookContents(clg_file);
                JSONArray arr = new JSONArray(content);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    String p_value = object.optString("P");
                    String[] p_arr = p_value.split("/");
                    if (pressId.equals(p_arr[p_arr.length - 1])) {
                        String page = object.optString("Page");
                        // optString cannot return null, so page is the stored value or an empty
                        // string when the entry has no Page key.
                        page = page == null ? "" : page;
                        return page;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 父类的名字
     *
     * @param item_file tit文件
     * @param typeId    typeId
     * @return typrName
     */
    private String readParentName(File item_file, String typeId) {
        // Goes two folders up: for id/ch1/s2.tit it reads id/id.clg and returns the T value of the
        // first entry whose last P segment equals typeId. When the file has no grandparent, new
        // File(null) throws and the method returns "".
        File fistParent = null;
        File secontParent = null;
        File clg_file = null;
        try {
            fistParent = new File(item_file.getParent());
            secontParent = new File(fistParent.getParent());
            clg_file = new File(secontParent.getPath() + File.separator + secontParent.getName() + ".clg");
            if (clg_file.exists()) {
                String content = appTools.readBookContents(clg_file);
                JSONArray arr = new JSONArray(content);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    String p_value = object.optString("P");
                    String[] p_arr = p_value.split("/");
                    if (typeId.equals(p_arr[p_arr.length - 1])) {
                        String parentName = object.optString("T");
                        parentName = parentName == null ? "" : parentName;
                        return parentName;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

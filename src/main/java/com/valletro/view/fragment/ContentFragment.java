/*
 * Home bookshelf screen: it shows up to four recently read book covers and a grid of book
 * categories, both read from the local database through ReadBookDBTools for the current user
 * account. initData runs on every onStart and rebuilds both views, so they refresh whenever the
 * user returns from a reading or shelf activity. When message 10001 reaches the exposed handler
 * and the user is logged in, two worker tasks download the user's books and articles, write them
 * to the database, and then rebuild the grid on the UI thread. The host hands in mHandler through
 * setmHandler; the left button sends it message 1 and a left fling on the header sends it message
 * 10003.
 */
package com.valletro.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.app.MyApp;
import com.valletro.control.adapter.bookshelf.BookshelfAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.MyOkHttp;
import com.valletro.view.activity.BookShelfActivity;
import com.renmelin.kxx.app.main.view.activities.search.SearchBookActivity;
import com.valletro.view.activity.read.FSubject;
import com.valletro.view.activity.read.ReadPage;
import com.valletro.view.custom.OtherGridView;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Fragment that also acts as its own touch, gesture and click listener; all actions are routed
 * through the callbacks below.
 */
@SuppressLint("ValidFragment")
public class ContentFragment extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener,
        View.OnClickListener, AppConstans {
    /**
     * A fling must cover more than 200 px horizontally and reach more than 50 px/s; onFling
     * separately drops any gesture whose vertical travel exceeds 100 px.
     */
    private static final int FLING_MIN_DISTANCE = 200;        //最小识别路程
    private static final int FLING_MIN_VELOCITY = 50;        //最小检测移动速度
    /**
     * Captured in onAttach; used for the adapter context and for the intent that opens FSubject.
     */
    private Activity activity;
    private GestureDetector mGestureDetector;
    private View contentView;

    /**
     * Application object cast to AppContext; it supplies the user account, login state and the
     * progress dialog.
     */
    private AppContext appTools;

    private RelativeLayout headerLayout;
    private RelativeLayout learnLayout;
    private RelativeLayout downLayout;

    private ImageButton left_btn;
    private ImageButton search_btn;

    private ImageView headImage_1;
    private ImageView headImage_2;
    private ImageView headImage_3;
    private ImageView headImage_4;
    private TextView q_text_recent_read;

    /**
     * Host handler set through setmHandler; it must be set before the left button or a left fling
     * is handled, because both send to it directly.
     */
    private Handler mHandler;
    /**
     * Guard so a left fling sends 10003 only once per onStart cycle; initData sets it back to
     * true.
     */
    private boolean isStartAcitivity = true;

    private OtherGridView book_shelf_gw;

    private BookshelfAdapter bookshelfAdapter;

    /**
     * Grid rows built by getMyBookList; the click listener treats the last row as the extra cell
     * that opens FSubject rather than a category.
     */
    private List<HashMap<String, Object>> allBookCaseItems;

    private String[] bookTypes;

    private int[] bookIcons;

    /**
     * Handles taps on the category grid, and it depends on allBookCaseItems having the same order
     * as the adapter's rows.
     */
    private AdapterView.OnItemClickListener book_shelf_listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For example, with five rows, position 4 is the last cell and opens FSubject, while
            // positions 0 to 3 open their category.
            if (position == allBookCaseItems.size() - 1) {
                Intent intent = new Intent(activity, FSubject.class);
                // Started through the host activity, so the 10003 result goes to the activity's
                // onActivityResult and not to this fragment.
                getActivity().startActivityForResult(intent, 10003);
            } else {
                HashMap<String, Object> map = allBookCaseItems.get(position);
                // The "type" value is parsed to int, so a row whose type is not numeric throws
                // NumberFormatException here.
                ToBookShelfActivity(Integer.valueOf(map.get("type").toString()), map.get("typeName").toString());
            }
        }
    };

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    private ReadBookDBTools rbTools;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.layout_content, null);
        // The detector sends its callbacks to this fragment's OnGestureListener methods, and only
        // onFling acts on them.
        mGestureDetector = new GestureDetector(this);
        // Views must be found before initListener attaches listeners to them.
        findControls();
        initListener();

        return contentView;
    }

    /**
     * Because the data load sits in onStart, covers and grid are rebuilt every time the fragment
     * becomes visible again, not only once at creation.
     */
    public void onStart() {
        super.onStart();
        initData();

    }

    private void findControls() {
        headerLayout = (RelativeLayout) contentView.findViewById(R.id.header);
        learnLayout = (RelativeLayout) contentView.findViewById(R.id.learn_edit);
        downLayout = (RelativeLayout) contentView.findViewById(R.id.down);
        left_btn = (ImageButton) contentView.findViewById(R.id.left_btn);
        search_btn = (ImageButton) contentView.findViewById(R.id.search_btn);
        headImage_1 = (ImageView) contentView.findViewById(R.id.read_book_1);
        headImage_2 = (ImageView) contentView.findViewById(R.id.read_book_2);
        headImage_3 = (ImageView) contentView.findViewById(R.id.read_book_3);
        headImage_4 = (ImageView) contentView.findViewById(R.id.read_book_4);
        q_text_recent_read = (TextView) contentView.findViewById(R.id.q_text_recent_read);

        // Stays hidden until changeHeadImage decides whether any recent-read records exist.
        q_text_recent_read.setVisibility(View.GONE);

        book_shelf_gw = (OtherGridView) contentView.findViewById(R.id.book_shelf_gw);
    }

    private void initListener() {
        headerLayout.setOnTouchListener(this);
        left_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);

        book_shelf_gw.setOnItemClickListener(book_shelf_listener);
    }

    private void initData() {
        isStartAcitivity = true;
        // Empty list so the grid listener sees a non-null list before the database query replaces
        // it.
        allBookCaseItems = new ArrayList<>();
        appTools = (AppContext) getActivity().getApplication();

        // rbTools must be created before changeHeadImage and seleteBookCaseBook, which both query
        // it.
        appTools.initNotify();
        rbTools = new ReadBookDBTools(getActivity());
        changeHeadImage();

        // onStart runs on the main thread, so runOnUiThread runs seleteBookCaseBook at once, right
        // after the cover refresh.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seleteBookCaseBook();
            }
        });
    }

    /**
     * Reads the icon resource ids and the type names from two array resources and passes both
     * arrays to getMyBookList, which builds the grid rows; a fresh adapter then replaces the old
     * one.
     */
    private void seleteBookCaseBook() {
        TypedArray ar = getResources().obtainTypedArray(R.array.book_icon_list);
        int len = ar.length();
        bookIcons = new int[len];
        for (int i = 0; i < len; i++) {
            // A missing or non-resource entry gives id 0.
            bookIcons[i] = ar.getResourceId(i, 0);
        }
        // The TypedArray is released once the ids are copied into bookIcons.
        ar.recycle();
        bookTypes = getResources().getStringArray(R.array.book_type_list);
        // The result replaces the list that the click listener indexes, so adapter and listener
        // always refer to the same rows.
        allBookCaseItems = rbTools.getMyBookList(appTools.getUserAccount(), bookTypes, bookIcons);

        bookshelfAdapter = new BookshelfAdapter(activity, allBookCaseItems);
        book_shelf_gw.setAdapter(bookshelfAdapter);
        bookshelfAdapter.notifyDataSetChanged();
    }

    /**
     * Resets to the "no record" state (prompt visible, four covers hidden), then reveals one cover
     * slot for each record returned, in order; the loop stops at the fifth record, so at most four
     * are shown.
     */
    private void changeHeadImage() {
        try {

            //显示最近阅读书籍的封面，没有记录时显示提示文字
            q_text_recent_read.setVisibility(View.VISIBLE);
            headImage_1.setVisibility(View.GONE);
            headImage_2.setVisibility(View.GONE);
            headImage_3.setVisibility(View.GONE);
            headImage_4.setVisibility(View.GONE);

            // Each element is expected to carry "book_pic", a file path, and "book_id"; missing
            // keys give empty strings through optString.
            JSONArray arr = rbTools.qureatReadBook(appTools.getUserAccount());

            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                String book_pic = object.optString("book_pic");
                // Final so each slot's click listener captures its own book id and opens ReadPage
                // with it as the "book_id" extra.
                final String book_id = object.optString("book_id");
                if (i == 0) {
                    q_text_recent_read.setVisibility(View.GONE);
                    headImage_1.setVisibility(View.VISIBLE);
                    // An empty path or "0" shows the bundled placeholder cover; otherwise the
                    // image is decoded from the file path.
                    if (TextUtils.isEmpty(book_pic) || "0".equals(book_pic)) {
                        headImage_1.setImageResource(R.drawable.book_text);
                    } else {
                        headImage_1.setImageDrawable(Drawable.createFromPath(book_pic));
                    }
                    headImage_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ContentFragment.this.getActivity(), ReadPage.class);
                            intent.putExtra("book_id", book_id);
                            startActivity(intent);
                        }
                    });
                } else if (i == 1) {
                    q_text_recent_read.setVisibility(View.GONE);
                    headImage_2.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(book_pic) || "0".equals(book_pic)) {
                        headImage_2.setImageResource(R.drawable.book_text);
                    } else {
                        headImage_2.setImageDrawable(Drawable.createFromPath(book_pic));
                    }
                    headImage_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ContentFragment.this.getActivity(), ReadPage.class);
                            intent.putExtra("book_id", book_id);
                            startActivity(intent);
                        }
                    });
                } else if (i == 2) {
                    q_text_recent_read.setVisibility(View.GONE);
                    headImage_3.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(book_pic) || "0".equals(book_pic)) {
                        headImage_3.setImageResource(R.drawable.book_text);
                    } else {
                        headImage_3.setImageDrawable(Drawable.createFromPath(book_pic));
                    }
                    headImage_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ContentFragment.this.getActivity(), ReadPage.class);
                            intent.putExtra("book_id", book_id);
                            startActivity(intent);
                        }
                    });
                } else if (i == 3) {
                    q_text_recent_read.setVisibility(View.GONE);
                    headImage_4.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(book_pic) || "0".equals(book_pic)) {
                        headImage_4.setImageResource(R.drawable.book_text);
                    } else {
                        headImage_4.setImageDrawable(Drawable.createFromPath(book_pic));
                    }
                    headImage_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ContentFragment.this.getActivity(), ReadPage.class);
                            intent.putExtra("book_id", book_id);
                            startActivity(intent);
                        }
                    });
                } else if (i == 4) {
                    // The fifth record ends the loop; records after the fourth never get a slot.
                    break;
                }
            }

        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the header forwards touches here, so flings are detected only over the header area.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before super so the reference exists for anything the attach path triggers.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                Intent intent = new Intent(getActivity(), SearchBookActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.left_btn:
                // Message 1 tells the host handler the left button was pressed.
                mHandler.sendEmptyMessage(1);
                break;
            // Hides the edit and download bars and shows the header again.
            case R.id.delete:
                downLayout.setVisibility(View.GONE);
                learnLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Started from the fragment with request code 10006, so the result comes back to this fragment
     * rather than only to the host activity.
     */
    public void ToBookShelfActivity(int type, String typeName) {
        Intent intent = new Intent(getActivity(), BookShelfActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("typeName", typeName);
        startActivityForResult(intent, 10006);
    }

    /**
     * Gives other components the handler so they can post 10001 to start a server sync.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment;
     * its messages then run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    //这里获取数据
                    if (ContentFragment.this.appTools.isLanding()) {
                        // Skipped when isLanding is false, so a logged-out user never starts a
                        // download.
                        getUserBookCarti();
                    }
                    break;
            }
        }
    };

    /**
     * 获取用户下的所有书籍和文章
     */
    private void getUserBookCarti() {
        // The dialog is shown once, and then both download tasks run at the same time on the
        // shared thread pool. The books task hides it when it succeeds; either task hides it on
        // failure.
        appTools.dialogShow("数据获取中......", getActivity());
        //开始向服务器获取书籍列表
        getAllABooks();
        getAllArticles();
    }

    /**
     * Downloads the user's articles: builds the request text, encrypts it with DES, posts it
     * through MyOkHttp, and stores each article from the JSON array response through addArticle.
     * On success it leaves the dialog to the books task.
     */
    private void getAllArticles() {
        if (BaseHelper.hasInternet(getActivity())) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuffer json_msg = new StringBuffer();
                        // The request is built by hand, with single-quoted keys and values, before
                        // encryption.
                        json_msg.append("{");
                        json_msg.append("'userAccount':'").append(appTools.getUserAccount()).append("',");
                        json_msg.append("'appversion':'").append("160513").append("',");
                        json_msg.append("'token':'").append("YOUR_TOKEN").append("'");
                        json_msg.append("}");
                        //进行加密

                        String msg = DES.encryptDES(json_msg.toString(), "YOUR_KEY");

                        MyOkHttp okHttp = new MyOkHttp();
                        String content = okHttp.getStringResult("http://service.shelf.example:8080/app/Uc_UserArticle_V3.action", msg);
                        JSONArray arr = new JSONArray(content);
                        AppContext.sysOutMessage("artiacle count : " + arr.length());
                        for (int i = 0; i < arr.length(); i++) {
                            // Each element is read as text and parsed again, so an element may be
                            // a JSON object or a string that holds one.
                            JSONObject object_item = new JSONObject(arr.getString(i).toString());
                            String typeName = object_item.optString("typeName");
                            String bookId = object_item.optString("bookId");
                            String bookName = object_item.optString("bookName");
                            String articleId = object_item.optString("articleId");
                            String articleTitle = object_item.optString("articleName");
                            String articleContent = object_item.optString("ArticleBody");
                            //进行数据库的存储
                            rbTools.addArticle(appTools.getUserAccount(), typeName, bookId, bookName, articleId, articleTitle, articleContent);
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                    } catch (Exception e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                    }

                }
            });
        } else {
            // With no network the dialog closes at once; since both download methods check this,
            // dialogHide is called twice.
            appTools.dialogHide();
        }
    }

    /**
     * Downloads the user's books: sends the encrypted request as one multipart part named "msg",
     * reads the XML response with a pull parser into one JSONObject per Book element, stores each
     * one through addBookCaseBook, and then rebuilds the grid and hides the dialog on the UI
     * thread.
     */
    private void getAllABooks() {
        if (BaseHelper.hasInternet(getActivity())) {
            MyApp.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v("mytag", "向服务器获取全部书本");
                        StringBuffer json_msg = new StringBuffer();
                        json_msg.append("{");
                        json_msg.append("'userAccount':'").append(appTools.getUserAccount()).append("',");
                        json_msg.append("'appversion':'").append("160513").append("',");
                        json_msg.append("'token':'").append("YOUR_TOKEN").append("'");
                        json_msg.append("}");
                        //进行加密

                        String msg = DES.encryptDES(json_msg.toString(), "YOUR_KEY");

                        Part[] parts = {new StringPart("msg", msg)};
                        HttpClient httpClient = new HttpClient();
                        PostMethod httpPost = new PostMethod("http://service.shelf.example:8080/app/Read_UserBooks_V3.action");
                        httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost
                                .getParams()));
                        httpClient.executeMethod(httpPost);
                        InputStream inputStream = httpPost.getResponseBodyAsStream();
                        if (inputStream != null) {
                            ArrayList<JSONObject> arr = new ArrayList<>();
                            JSONObject object = null;
                            XmlPullParser xmlParser = Xml.newPullParser();
                            xmlParser.setInput(inputStream, "UTF-8");
                            int evtType = xmlParser.getEventType();
                            // Walks every event until END_DOCUMENT; only START_TAG events are
                            // handled, and tag names match regardless of case.
                            while (evtType != XmlPullParser.END_DOCUMENT) {
                                String tag = xmlParser.getName();
                                switch (evtType) {
                                    case XmlPullParser.START_TAG:
                                        // A Book start tag opens a new record, and the following
                                        // child tags are written into that most recent record.
                                        if (tag.equalsIgnoreCase("Book")) {
                                            object = new JSONObject();
                                            arr.add(object);
                                        } else if (tag.equalsIgnoreCase("BookId")) {
                                            // nextText reads the element's text and moves the
                                            // parser to its end tag, so the next() call below
                                            // continues after the element.
                                            object.put("BookId", xmlParser.nextText());
                                        } else if (tag.equalsIgnoreCase("DownloadUrl")) {
                                            object.put("DownloadUrl", xmlParser.nextText());
                                        } else if (tag.equalsIgnoreCase("FileSize")) {
                                            object.put("FileSize", xmlParser.nextText());
                                        } else if (tag.equalsIgnoreCase("TypeId")) {
                                            object.put("TypeId", xmlParser.nextText());
                                        } else if (tag.equalsIgnoreCase("BookName")) {
                                            object.put("BookName", xmlParser.nextText());
                                        } else if (tag.equalsIgnoreCase("UpdateTime")) {
                                            object.put("UpdateTime", xmlParser.nextText());
                                        }
                                        break;
                                }
                                evtType = xmlParser.next();
                            }

                            for (int i = 0; i < arr.size(); i++) {
                                JSONObject object_item = arr.get(i);
                                String bookId = object_item.optString("BookId");
                                String bookUrl = object_item.optString("DownloadUrl");
                                String size = object_item.optString("FileSize");
                                String typeid = object_item.optString("TypeId");
                                String book_name = object_item.optString("BookName");
                                String UpdateTime = object_item.optString("UpdateTime");
                                // The type id from the server is mapped through
                                // selectPartentTypeItem before storing; the fourth argument is an
                                // empty string and the fifth is "1".
                                rbTools.addBookCaseBook(
                                        appTools.getUserAccount(), bookId, book_name, "", "1", bookUrl,
                                        size, rbTools.selectPartentTypeItem(typeid), UpdateTime);
                            }
                            // The grid and adapter touch views, so they are rebuilt on the UI
                            // thread; the dialog is hidden only after the grid shows the new
                            // books.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seleteBookCaseBook();
                                    appTools.dialogHide();
                                }
                            });
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                    } catch (Exception e) {
                        e.printStackTrace();
                        appTools.dialogHide();
                    }
                }
            });
        } else {
            appTools.dialogHide();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Ignores gestures with more than 100 px of vertical travel. A leftward fling sends 10003
     * once, and a rightward fling is matched but does nothing. Example: start x=500, end x=250,
     * vertical drift 30, velocityX=-800 gives 250 > 200 and 800 > 50, so 10003 is sent and later
     * left flings are ignored until the next onStart. Always returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if ((e1.getY() - e2.getY()) > 100) { // 纵向滑动，忽略
            } else if ((e1.getY() - e2.getY()) < -100) { // 纵向滑动，忽略
            } else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // 向左滑动
                if (isStartAcitivity) {
                    mHandler.sendEmptyMessage(10003);
                    isStartAcitivity = false;
                }
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            }
        } catch (Exception e) {
            // Any exception thrown while reading the events is only logged.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause; the two calls use the same page name and
        // must stay paired.
        MobclickAgent.onPageStart("ContentFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContentFragment");
    }
}

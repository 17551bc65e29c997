/*
 * Shows the user's bookshelf from the local database, filtered by one subject. onResume refreshes
 * the grid from the database right away and also requests the user's books from the server with
 * code -7. On -7 the handler asks NetBookCompare to compare versions with code -10 and redraws. On
 * -10 it starts LoadBookTool loading. Tapping the title opens a MenuDialog of subjects present in
 * the database; the choice sets typeid and re-queries. Leaving by the back control or the back key
 * returns result 30004.
 */
package com.renmelin.kxx.app.main.view.activities.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.common.util.Helper_Mobclick;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.kxxfind.view.tool.view.dialog.MenuDialog;
import com.renmelin.kxx.app.main.control.adapter.book.DragAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.net.book.NetBookCompare;
import com.renmelin.kxx.app.main.model.net.book.NetGetUserBooks;
import com.renmelin.kxx.app.main.view.grideview.GrideViewForScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的书架
 * <p/>
 * 已上架的和未上架的
 */
public class MyBookList extends Activity implements View.OnClickListener {

    //views
    private RelativeLayout rl_back;
    private TextView tv_title;

    private GrideViewForScrollView mDragGridView;
    private ReadBookDBTools dbTools;
    /**
     * Replaced on each refresh. Its first element is always a blank BookCaseItemModle put there by
     * refreshbooklist.
     */
    private ArrayList<BookCaseItemModle> modleList = new ArrayList<>();

    private NetGetUserBooks netGetUserBooks;
    private NetBookCompare netBookCompare;

    private Handler handler;
    private DragAdapter mDragAdapter;
    private LoadBookTool loadBookTool;
    /**
     * A title's position is its type id: getMenus maps id to title and getTypeidByMenutitle maps
     * back, so "数学" is type 2.
     */
    private String[] titles = new String[]{"全部", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "学法"};
    /**
     * Empty until the first refreshbooklist, so the dialog shows whatever subjects the last
     * refresh found.
     */
    private String[] menus = new String[]{};
    /**
     * Position last chosen in the dialog; it is passed back in so the dialog opens on that entry.
     */
    private int index = 0;
    private int typeid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_mybook);

        // The handler is created first because initData gives it to NetGetUserBooks and
        // NetBookCompare.
        initHandler();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.mybook_rl_back);
        tv_title = (TextView) findViewById(R.id.mybook_text_title);
        mDragGridView = (GrideViewForScrollView) findViewById(R.id.mybook_dragGridView);
    }

    private void initData() {
        dbTools = new ReadBookDBTools(this);
        loadBookTool = LoadBookTool.instance();
        netGetUserBooks = new NetGetUserBooks(handler, getApplicationContext());
        netBookCompare = new NetBookCompare(handler, this, dbTools);

        // listener is a field initializer, so it is already set when onCreate reaches this line.
        mDragAdapter = new DragAdapter(this, modleList, listener);
        mDragAdapter.setmDragGridView(mDragGridView);
        mDragGridView.setAdapter(mDragAdapter);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // -7 answers the request sent in getMyBook.
                    case -7:
                        // Passing -10 routes the comparison's reply to the case below.
                        netBookCompare.compareBookVersion(-10);//请求服务器对比数据
                        refreshbooklist();
                        break;
                    case -10:
                        Log.v("BookFragment", "比较书本版本返回");
                        loadbook();//刷新数据
                        break;
                }
            }
        };
    }

    private void refreshbooklist() {
        menus = getMenus(dbTools.selectAllBookTypeId());//根据服务器数据，生成类别个数标签
        // typeid 0 ("全部") is sent as "0", the same way as every other id.
        modleList = dbTools.selectAllBookCaseBook("" + typeid);//已上系的书本
        // Reversed before the placeholder is inserted, so the placeholder stays at position 0.
        Collections.reverse(modleList);
        modleList.add(0, new BookCaseItemModle());//增加 加号
        mDragAdapter.setData(modleList);//刷新数据;
    }

    /**
     * 根据返回的ID 生成 对应的类别
     *
     * @param typeids
     * @return
     */
    private String[] getMenus(String[] typeids) {
        List<String> menuList = new ArrayList<String>(0);

        for (String id : typeids) {
            // Each id must parse as an int from 0 to 10. For ids {"2","3"} the result is
            // {"数学","英语"}. A non-numeric id throws NumberFormatException and a larger id throws
            // ArrayIndexOutOfBoundsException.
            int titleIndex = Integer.valueOf(id);
            menuList.add(titles[titleIndex]);
        }

        String[] result = new String[menuList.size()];

        for (int i = 0; i < menuList.size(); i++) {
            result[i] = menuList.get(i);
        }

        return result;
    }

    private void loadbook() {
        loadBookTool.loadAllNeedLoadBook();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mybook_rl_back:
                // The caller receives 30004 both here and from the back key in onKeyDown.
                this.setResult(30004);
                this.finish();
                break;
            case R.id.mybook_text_title:
                MenuDialog menuDialog = new MenuDialog(this, menus, index, new MenuDialog.MenuDailogCallBack() {
                    @Override
                    public void getMenuBack(String menu, int index) {
                        //  友盟事件统计
                        Helper_Mobclick.pbook_filter(MyBookList.this, menu);

                        // The callback parameter index shadows the field, so the field is
                        // qualified.
                        MyBookList.this.index = index;
                        tv_title.setText(menu);
                        // The title is mapped back to a type id; a title not in titles gives 0,
                        // the whole shelf.
                        typeid = getTypeidByMenutitle(menu);
                        refreshbooklist();
                    }
                }, 1);
                menuDialog.show();
                break;
        }
    }

    /**
     * 点击返回键处理
     *
     * @param keyCode 按键
     * @param event   事件
     * @return 是否消化事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExpose = false;

        // Only the back key is consumed. Other keys return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(30004);
            this.finish();
            isExpose = true;
        }
        return isExpose;
    }

    private int getTypeidByMenutitle(String menutitle) {
        int result = 0;
        // The first match wins. For "物理" the loop stops at i = 4.
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            if (title.equals(menutitle)) {
                result = i;
                break;
            }
        }
        return result;
    }

    private DragAdapter.DelClick listener = new DragAdapter.DelClick() {
        @Override
        public void positionclick() {
            // A failure to start ActivityBookControl is printed and the shelf stays open.
            try {
                Intent intent = new Intent(MyBookList.this, ActivityBookControl.class);
                MyBookList.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取我 的所有书本
     */
    private void getMyBook() {
        netGetUserBooks.getUserBookList(-7);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The server request is asynchronous. refreshbooklist shows the stored books now, and the
        // -7 reply redraws them.
        getMyBook();
        refreshbooklist();
    }
}

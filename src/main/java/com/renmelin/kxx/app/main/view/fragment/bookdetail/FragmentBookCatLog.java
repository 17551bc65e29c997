/*
 * Shows a book's table of contents in a custom linear layout and passes a tapped entry to a
 * registered callback. onCreate reads the detail flag and book id from the arguments. onCreateView
 * inflates the layout, attaches the listener, then either requests the catalog over the network
 * when opened from book detail or renders the list already held. Both paths end in upCatLog, which
 * runs the list through BookTool.setLeven with 0 before handing it to the layout.
 */
package com.renmelin.kxx.app.main.view.fragment.bookdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletro.common.model.bookcatlog.BookLogCatModel;
import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.ui.catlog.BookCateLogLinearLayout;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookCatalog;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍目录
 */
public class FragmentBookCatLog extends Fragment {
    /**
     * Created in the constructor, so it exists before initData hands it to NetGetBookCatalog. The
     * no-argument Handler binds to the looper of the constructing thread, so handleMessage runs
     * there.
     */
    private Handler handler;
    private List<BookLogcat> bookLogcats = new ArrayList<BookLogcat>(0);
    private BookLogCatModel bookLogCatModel;
    private BookCateLogLinearLayout bookCateLogLinearLayout;
    private inteBookCatLog inteBookCatLog;
    private NetGetBookCatalog netGetBookCatalog;
    /**
     * 是否从书籍详情页做的跳转
     */
    private boolean isbookdetail = false;
    private String bookid = "";

    /**
     * Forwards an entry picked in the layout to the callback set through setinteBookCatLog. If no
     * callback is set, the tap is ignored.
     */
    private BookCateLogLinearLayout.CateLogLinearLayoutListener cateLogLinearLayoutListener = new BookCateLogLinearLayout.CateLogLinearLayoutListener() {
        @Override
        public void cateLogReturn(BookLogcat model_catLog) {
            if (inteBookCatLog != null) {
                inteBookCatLog.clickCatLogId(model_catLog);
            }
        }
    };

    public FragmentBookCatLog() {
        initHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookLogcats = (List<BookLogcat>) getArguments().getSerializable("bookLogcats");
        bookLogcats = ReadPageNew.bookLogcats;
        // getArguments() must be set before onCreate. A missing "bookdetail" key yields false, so
        // the in-memory list is shown, and a missing "bookid" yields null.
        isbookdetail = getArguments().getBoolean("bookdetail");
        bookid = getArguments().getString("bookid");
    }

    /**
     * Returns whichever list is currently held, which changes once upCatLog or a network reply
     * reassigns it.
     */
    public List<BookLogcat> getBookLogcats() {
        return bookLogcats;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_bookcatlog, container, false);
        bookCateLogLinearLayout = (BookCateLogLinearLayout) v.findViewById(R.id.main_booklogcate_linear);
        // The listener is attached before initData, so the layout already has its callback when
        // entries are set.
        initListener();
        initData();
        return v;
    }

    private void initData() {

        netGetBookCatalog = new NetGetBookCatalog(handler);
        if(isbookdetail){
            // On this path the layout stays empty until the handler receives the reply with what
            // == -1.
            netGetBookCatalog.getBookCatalogNew(bookid,-1);
        }else{
            upCatLog();
        }
    }

    private void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        // The reply carries a BookLogCatModel whose result replaces the held list
                        // before rendering.
                        bookLogCatModel = (BookLogCatModel) msg.obj;
                        bookLogcats = bookLogCatModel.result;
                        upCatLog();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListener() {
        bookCateLogLinearLayout.setCateLogLinearLayoutListener(cateLogLinearLayoutListener);
    }

    private void upCatLog() {
        // The held list is replaced by what setLeven returns, so getBookLogcats afterwards yields
        // this processed list.
        bookLogcats = BookTool.setLeven(bookLogcats, 0);
        bookCateLogLinearLayout.setBookCataLogs(bookLogcats);

    }

    public void setinteBookCatLog(inteBookCatLog inteBookCatLog) {
        this.inteBookCatLog = inteBookCatLog;
    }

    public interface inteBookCatLog {
        void clickCatLogId(BookLogcat catid);
    }

}

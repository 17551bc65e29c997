/*
 * Shows a paged list of books for one subject and an optional tag, and lets the user open a
 * readable book or add one to the local bookcase. Requests go out through network helpers bound to
 * baseHandler, and every reply comes back into initHandler, which either rebuilds the list or
 * moves the add-book chain forward. startId is the shared paging offset: zero means a reply
 * replaces the list, any other value means it is appended. Adding a book runs in a fixed order:
 * collect, fetch the download URL, then save locally and queue a download. addbookdata carries the
 * book across those steps.
 */
package com.renmelin.kxx.app.main.view.fragment.resoursecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseErrorFragment;
import com.renmelin.kxx.app.main.control.adapter.book.BookListAdapterNew;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.load.BookCaseDownThread;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.book.BookUrl;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.model.entity.search.SearchModle;
import com.renmelin.kxx.app.main.model.entity.search.SearchResult;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionBook;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookDownLoadUrl;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookList;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zrc.lib.widget.ZrcListView;

/**
 * 资源中心- 搜索页面
 */

public class Fragment_BookList extends BaseErrorFragment implements BookListAdapterNew.AddBookListener {

    /**
     * 获取数据listview
     * 适配器
     */
    private ZrcListView listView;
    private BookListAdapterNew adapter;
    private List<SearchResult> datas = new ArrayList<SearchResult>();

    private ReadBookDBTools dbTools;

    private TextView tv_totlesize;
    /**
     * Offset of the page being requested. It grows by 8 per load-more, so pages start at 0, 8, 16,
     * and refresh, retry and a tag change reset it to 0.
     */
    private int startId = 0;
    private int subjectId = 0;
    /**
     * Tag filter sent with every list request; it stays null until a what=1 message sets it.
     */
    private String bookTag = null;
    /**
     * Ids of books the user may read, as strings; list items whose id matches are flagged open in
     * insertOpenBookid.
     */
    private ArrayList<String> canreadbookids = new ArrayList<>(0);

    private NetGetBookList netGetBookList;
    private NetCollectionBook netCollectionBook;
    private SearchModle searchModle;
    /**
     * Last book passed to addBook. The -2 and -3 replies read it again, so it must stay set until
     * addBookLocation finishes.
     */
    private SearchResult addbookdata;
    private BookUrl bookUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; subjectId falls back to 0 when the key is absent.
        subjectId = getArguments().getInt("subjectId");
        canreadbookids = getArguments().getStringArrayList
                ("canreadbookids");
    }

    @Override
    public void initHandler(Message msg) {
        super.initHandler(msg);
        // Reply codes match the "what" passed to each request: -1 from getBookList, -2 from
        // collectionBook, -3 from getBookDownLoadUrlDeal. 119 and 121 end the refresh or load-more.
        switch (msg.what) {
            case -1:     //获取书本列表
                searchModle = (SearchModle) msg.obj;
                refreshview();
                break;
            case -2:     //添加书籍成功,需要重新获取书籍链接再下载

                getBookUrl(addbookdata.id + "");

                break;
            case -3: //拿到书籍地址去下载书籍

                bookUrl = (BookUrl) msg.obj;
                addBookLocation();
                break;
            case 1:

                // Switches the tag filter: the text of msg.obj becomes bookTag and the list
                // restarts from the first page.
                bookTag = msg.obj.toString();
                startId = 0;
                getBookList();
                break;
            case 119:
            case 121:
                if (startId == 0) {
                    listView.setRefreshFail("加载失败");
                } else {
                    listView.stopLoadMore();
                }
                break;
        }
    }

    /**
     * Returns the handler whose messages land in initHandler, so code holding this fragment can
     * post to it, for example what 1 with a tag.
     */
    public Handler getHandler() {
        return baseHandler;
    }

    @Override
    public void initView() {
        super.initView();
        View v = baseLayoutInflater.inflate(R.layout.main_fragment_searchbooklist, null);
        ll_content.addView(v);

        listView = (ZrcListView) findViewById(R.id.fra_search_booklist);
        tv_totlesize = (TextView) findViewById(R.id.main_fra_shearbook_totlesize);
        Help_ZrcListView.initArcListView(listView, getActivity());
        tv_totlesize.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        netGetBookList = new NetGetBookList(baseHandler);
        netCollectionBook = new NetCollectionBook(baseHandler);
        adapter = new BookListAdapterNew(getActivity(), datas);
        listView.setAdapter(adapter);

        dbTools = new ReadBookDBTools(getActivity());
    }

    @Override
    public void initListner() {
        super.initListner();
        adapter.addAddBookListener(this);
        //listview 下拉刷新
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });
        //listview 上拉加载更多
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoad();
            }
        });

        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Helper_Mobclick.recourse_open(getActivity());
                Intent intent = new Intent(getActivity(), BookDetailsNew.class);
                // position indexes datas directly. The id is sent as a string, and the details
                // screen is started for result with request code 1 on the hosting activity.
                intent.putExtra("bookid", datas.get(position).id + "");
                getActivity().startActivityForResult(intent,1);
            }
        });
    }


    private void onRefresh() {
        startId = 0;
        getBookList();
    }


    private void onLoad() {
        // For example, after the first page (startId 0) the next call asks for offset 8.
        startId = startId + 8;
        getBookList();
    }

    private void getBookList() {
        try {
            // The reply arrives as what -1; an exception while sending is only printed.
            netGetBookList.getBookList(startId, subjectId, bookTag, null, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBookUrl(String bookid) {
        /**
         * 先获取文件下载链接
         */
        NetGetBookDownLoadUrl netGetBookDownLoadUrl = new NetGetBookDownLoadUrl(baseHandler);
        netGetBookDownLoadUrl.getBookDownLoadUrlDeal(bookid, -3);

    }


    private void refreshview() {
        // A zero offset is a fresh load: refresh is marked done, load-more is re-enabled and the
        // list is replaced. Otherwise the page is appended, and a page shorter than 8 counts as
        // the last one. For example, 5 results at offset 16 stop paging.
        if (startId == 0) {
            listView.setRefreshSuccess();
            listView.startLoadMore();
            datas.clear();
            datas.addAll(searchModle.result.result);
            insertOpenBookid(datas);
            adapter.setDatas(datas);
        } else {
            listView.setLoadMoreSuccess();
            datas.addAll(searchModle.result.result);
            insertOpenBookid(datas);
            adapter.setDatas(datas);
            if (searchModle.result.result.size() < 8) {
                listView.stopLoadMore();
            }
        }
        tv_totlesize.setText("共搜索到" + searchModle.result.totalSize + "条记录");
    }


    /*
    *
    * 可阅读的书籍需要显示 打开书籍,不可阅读的显示添加到书架
    * */
    private void insertOpenBookid(List<SearchResult> datas) {
        // Rescans the whole list on every page, so earlier items are checked again. Ids are
        // compared as decimal strings, and a match only ever sets open to true.
        for (SearchResult result : datas) {
            for (String bookId : canreadbookids) {
                if ((result.id + "").equals(bookId)) {
                    result.open = true;
                }
            }
        }
    }

    /*
    *
    * 从详情页面回来需要刷新界面,
    * */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page, so the reply replaces the list.
        onRefresh();
    }

    @Override
    public void addBook(SearchResult addbookdata) {
        Helper_Mobclick.recourse_add(getActivity());
        this.addbookdata = addbookdata;
        List<Integer> bookids = new ArrayList<>(0);
        bookids.add(addbookdata.id);
        // The reply arrives as what -2, which then requests the download URL for this same book.
        netCollectionBook.collectionBook(bookids, -2);
    }

    @Override
    public void openBook(SearchResult openbookdata) {
        Helper_Mobclick.recourse_read(getActivity());
        Intent intent = new Intent(getActivity(), ReadPageNew.class);
        intent.putExtra("bookid", openbookdata.id + "");
        getActivity().startActivity(intent);
    }

    @Override
    public void clickerror() {
        super.clickerror();
        startId = 0;
        getBookList();
    }

    /**
     * 把书保存到数据库
     * 并且刷新界面
     * 创建下载书线程,去下载小说
     */
    private void addBookLocation() {
        // The URL from the -3 reply is stored on the book before the database insert, so the local
        // row records it.
        addbookdata.downUrl = bookUrl.result.url;
        dbTools.addBookCaseBook(LocalDataManager.instance.LoadLocalEnUserInfo().id, addbookdata.id + "", addbookdata.bookName, addbookdata.bookImg, "1", addbookdata.downUrl, addbookdata.fileSize + "", addbookdata.subjectId + "",
                addbookdata.zipVersion + "", addbookdata.tagName,addbookdata.subjectName, addbookdata.versionname, addbookdata.lastUpdateTime);//本地添加
        // Each list item with this id is marked collected and the adapter is refreshed, so the row
        // reflects the add without a new request.
        for (SearchResult item : datas) {
            if (item.id == addbookdata.id) {
                item.collectStatus = true;
            }
        }
        adapter.setDatas(datas);
        LoadBookTool loadBookTool = LoadBookTool.instance();
        ImageUtils.loadBookImageToSdCard(addbookdata.bookImg, addbookdata.id + "");
        // The download task takes its book id and URL from the -3 reply, not from addbookdata.
        BookCaseDownThread downThread = new BookCaseDownThread(new BookCaseItemModle(bookUrl.result.bookid, addbookdata.bookName, "", "1", bookUrl.result.url,
                "", ""));
        loadBookTool.addLoadTask(downThread);
        Toast.makeText(x.app(), "添加书本" + addbookdata.bookName + "成功", Toast.LENGTH_SHORT).show();
    }
}

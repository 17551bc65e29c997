/*
 * Shows one search's book results in a pull-to-refresh list, eight per page, and lets the user add
 * a result to the bookshelf or open one that can already be read. Network replies and the outside
 * search trigger all arrive as messages on one Handler created in onCreate, so the paging and book
 * fields are read and written on the main thread. Adding a book takes three steps: a collect
 * request (reply -2), a download-address request (reply -3), and then a database insert, cover
 * save and download task. onCreate must run before onCreateView, because the network helpers are
 * given the handler.
 */
package com.renmelin.kxx.app.main.view.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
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
import com.renmelin.kxx.app.main.model.net.search.NetSearch;
import com.renmelin.kxx.app.main.view.activities.book.BookDetailsNew;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zrc.lib.widget.ZrcListView;

/**
 * 描述：搜索界面。-搜索结果-书单
 */
public class Fragment_BooklistSearch extends Fragment implements BookListAdapterNew.AddBookListener{
    //自定义下拉刷新ListView
    private ZrcListView listView;
    //数据
    private List<SearchResult>  datas = new ArrayList<>();
    //搜索结果列表的适配器
    private BookListAdapterNew adapter;
    //view
    private TextView tv_totlesize;
    //消息接受handler
    private Handler handler;
    //搜索网络请求
    private NetSearch netSearch;
    //搜索数据
    private SearchModle searchModle;
    //搜索关键字
    private String input_mess;
    //搜索书籍的开始位置
    private int startId = 0;
    //搜索类型标签
    private int mCurTab = 0;
    //对话框
    private MyDialog myDialog;
    //收藏书籍的网络请求
    private NetCollectionBook netCollectionBook;
    //添加的书籍数据
    private SearchResult addbookdata;
    //书籍下载地址信息
    private BookUrl bookUrl;
    //数据持久化
    private ReadBookDBTools dbTools;
    //能够阅读的书籍ids
    private ArrayList<String > canreadbookids = new ArrayList<>(0);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built here, before any view exists, because initData passes it to
        // NetSearch and NetCollectionBook, and getHandler hands it out so other code can post code
        // 1 with a keyword.
        initHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_searchbooklist, null);
        listView = (ZrcListView) v.findViewById(R.id.fra_search_booklist);
        tv_totlesize = (TextView) v.findViewById(R.id.main_fra_shearbook_totlesize);
        // The order matters: initData creates the adapter, and initListener calls
        // adapter.addAddBookListener, which would fail on a null adapter if the two were swapped.
        initView();
        initData();
        initListener();
        return v;
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 1 starts a new search with the keyword in obj; -1 carries a
                // search page; -2 means the collect request finished; -3 carries the download
                // address. Both -2 and -3 are request codes passed in by this class. 119 and 121
                // end the refresh or load-more.
                switch (msg.what){
                    //刷新数据
                    case -1:
                        searchModle = (SearchModle) msg.obj;
                        refreshview();
                        break;
                    //执行搜索任务
                    case 1:
                        // A new keyword resets the offset to 0, so refreshview replaces the list
                        // instead of appending to the previous search's results.
                        input_mess = msg.obj.toString();
                        startId = 0;
                        if (myDialog != null) {
                            myDialog.show();
                        }
                        getList();
                        break;
                    //添加书籍
                    case -2:
                        //获取书籍下载信息
                        getBookUrl(""+addbookdata.id);
                        break;
                    //添加书籍到书架
                    case -3:
                        // bookUrl must be stored before addBookLocation runs, because that method
                        // reads bookUrl.result for the download task.
                        bookUrl = (BookUrl) msg.obj;
                        addBookLocation();
                        break;
                    case 119:
                    case 121:
                        // An offset of 0 means the failed request was a refresh or a new search,
                        // so the pull header shows the failure; otherwise only the load-more
                        // footer is stopped.
                        if (startId == 0) {
                            listView.setRefreshFail("加载失败");
                        } else {
                            listView.stopLoadMore();
                        }
                        break;
                }

                // This runs after every message, so the first reply of any kind closes the dialog
                // shown in case 1.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    private void initView() {
        Help_ZrcListView.initArcListView(listView, getActivity());
    }

    private void initData(){
        myDialog = new MyDialog(getActivity());
        netSearch = new NetSearch(handler);
        adapter = new BookListAdapterNew(getActivity(), datas);
        listView.setAdapter(adapter);
        netCollectionBook = new NetCollectionBook(handler);
        dbTools = new ReadBookDBTools(getActivity());
        // The readable ids are read once here, and insertOpenBookid compares each result page
        // against this list.
        canreadbookids = dbTools.getBookCanReadIds();
    }

    private void initListener() {

        //设置刷新监听
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });

        //设置加载更多监听
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoad();
            }
        });

        //跳转到书籍详情页
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookDetailsNew.class);
                intent.putExtra("bookid",""+datas.get(position).id);
                // This is started from the activity, so the result with request code 1 goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent,1);
            }
        });

        //设置 添加按钮 监听
        adapter.addAddBookListener(this);
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        startId = 0;// 重置开始id
        getList();
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // startId is an item offset, and each page holds 8 items: from 0, two load-mores give 16,
        // which asks for the third page.
        startId =  startId + 8;
        getList();
    }

    /**
     * 获取列表，网络请求
     */
    private void getList() {
        // -1 is the message code the reply is posted with, and it is handled in case -1 of the
        // handler.
        netSearch.getSearchInfo(mCurTab, startId, input_mess, -1);
    }


    /**
     * 更新界面
     */
    private void refreshview() {

        // At offset 0 the list is replaced and load-more is enabled again; at any other offset the
        // new page is appended to the end.
        if (startId == 0) {
            listView.setRefreshSuccess();
            listView.startLoadMore();
            datas.clear();
            datas.addAll(searchModle.result.result);
            //设置已打开的书籍
            insertOpenBookid(datas);
            adapter.setDatas(datas);
        } else {
            listView.setLoadMoreSuccess();
            datas.addAll(searchModle.result.result);
            //设置已打开的书籍
            insertOpenBookid(datas);
            adapter.setDatas(datas);
            // A page shorter than 8 marks the end. For example, 5 items at offset 16 stop
            // load-more. If the last page is exactly 8 items long, the end is found only on the
            // next request, which returns 0 items.
            if (searchModle.result.result.size() < 8) {
                listView.stopLoadMore();
                Toast.makeText(x.app(), "没有更多资源了", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // The count shown is the server's totalSize, not datas.size(), so it can exceed the number
        // of rows loaded so far.
        tv_totlesize.setText("共搜索到" + searchModle.result.totalSize + "条记录");
    }

    /**
     * 设置已打开的书籍，以区别添加与打开。
     * @param datas
     */
    private void insertOpenBookid(List<SearchResult> datas) {
        // Each item is compared as a string against every stored id, so the cost is items times
        // ids. A match sets open, and nothing here ever clears it.
        for (SearchResult item : datas){
            for (String bookId : canreadbookids){
                if(new String(item.id + "").equals(bookId)){
                    item.open = true;
                }
            }
        }
    }

    /**
     * 添加书籍
     */
    @Override
    public void addBook(SearchResult addbookdata) {
        Helper_Mobclick.booksearch_add(getActivity());
        //添加书籍
        this.addbookdata = addbookdata;
        // The reply comes back as message -2, and case -2 then starts the download-address
        // request.
        netCollectionBook.collectionBook(""+addbookdata.id, -2);
    }

    /**
     * 打开书籍
     * @param openbookdata
     */
    @Override
    public void openBook(SearchResult openbookdata) {
        //打开书籍
        Helper_Mobclick.booksearch_read(getActivity());
        Intent intent = new Intent(getActivity(), ReadPageNew.class);
        intent.putExtra("bookid", ""+openbookdata.id);
        getActivity().startActivity(intent);
    }

    /**
     * 添加书籍，的第一步，获取下载地址
     */
    private void getBookUrl(String bookid){
        // A new helper is made for each add and is bound to this handler; its reply arrives as -3.
        NetGetBookDownLoadUrl netGetBookDownLoadUrl = new NetGetBookDownLoadUrl(handler);
        netGetBookDownLoadUrl.getBookDownLoadUrlDeal(bookid, -3);
    }

    /**
     * 添加书籍，第二步，加入到书架
     */
    private void addBookLocation() {
        //数据库持久化
        dbTools.addBookCaseBook(LocalDataManager.instance.LoadLocalEnUserInfo().id, "" + addbookdata.id,
                addbookdata.bookName, addbookdata.bookImg, "1", addbookdata.downUrl, ""+addbookdata.fileSize,
                ""+addbookdata.subjectId, ""+addbookdata.zipVersion, addbookdata.tagName, addbookdata.subjectName, addbookdata.versionname, addbookdata.lastUpdateTime);
        //刷新界面
        for ( SearchResult item : datas){
            // Every row with the added book's id is marked as collected, and then the adapter is
            // given the list again so the row can show that state.
            if (item.id == addbookdata.id){
                item.collectStatus = true;
            }
        }
        adapter.setDatas(datas);
        //更新sdcar封面
        ImageUtils.loadBookImageToSdCard(addbookdata.bookImg, "" + addbookdata.id);
        //立即下载新加入书籍
        LoadBookTool loadBookTool = LoadBookTool.instance();
        // The download task takes its book id and url from the download-address reply in bookUrl,
        // not from the search result.
        BookCaseDownThread downThread = new BookCaseDownThread(
                new BookCaseItemModle(bookUrl.result.bookid,
                        addbookdata.bookName, "", "1", bookUrl.result.url, "", ""));
        loadBookTool.addLoadTask(downThread);
        Toast.makeText(x.app(),"添加书本"+addbookdata.bookName+"成功",Toast.LENGTH_SHORT).show();
    }
}

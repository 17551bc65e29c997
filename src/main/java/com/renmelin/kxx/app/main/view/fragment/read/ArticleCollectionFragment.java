/*
 * Lists the articles a user has collected from one book, whose id comes from the "bookinfo"
 * argument, and reloads that list each time the fragment resumes. Requests go through two network
 * helpers that report back through baseHandler, where the message code selects the handling. A
 * long press offers removing one article or all of them; successful removals update the local
 * data, the shown list and ReadPageNew's shared collection list. Tapping a row passes its cid and
 * articleId to an optional callback set by the host.
 */
package com.renmelin.kxx.app.main.view.fragment.read;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.valletro.common.ui.dialog.ActionSheetDialog;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.base.fragment.BaseErrorFragment;
import com.renmelin.kxx.app.main.control.adapter.book.articlecollection.ArticleCollectionAdapter;
import com.renmelin.kxx.app.main.model.entity.book.articlecolection.ArticleColectionBean;
import com.renmelin.kxx.app.main.model.entity.book.articlecolection.ArticleColectionBeanResult;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookInfo_tit;
import com.renmelin.kxx.app.main.model.net.book.NetCollectionArticle;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleList;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zrc.lib.widget.ZrcListView;

public class ArticleCollectionFragment extends BaseErrorFragment {
    private ArticleCollectionAdapter adapter ;
    private NetGetArticleList netGetArticleList;
    private ZrcListView listView ;
    private int start = 0 ;
    private String bookId = "0" ;
    private BookInfo_tit bookInfo_tit ;
    private ArticleColectionBean data = new ArticleColectionBean() ;
    private List<ArticleColectionBeanResult> datas = new ArrayList<ArticleColectionBeanResult>(0);
    private NetCollectionArticle netCollectionArticle ;
    private int articleid_delete ;
    private inteArticleCollection inteArticleCollection; // 接口回调 点击后返回cid articleid

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a BookInfo_tit under "bookinfo"; its id becomes the book id for
        // every request.
        bookInfo_tit = (BookInfo_tit) getArguments().getSerializable("bookinfo");
        bookId = bookInfo_tit.id ;
    }

    //onresume 刷新
    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets start to 0 and requests the list again, so the shown list is rebuilt
        // from the reply.
        onRefreshlocal();
    }

    @Override
    public void initView() {
        super.initView();
        View view = baseLayoutInflater.inflate(R.layout.main_fragment_collectionartclelist,null) ;
        ll_content.addView(view);
        listView = (ZrcListView) v.findViewById(R.id.collectionartcle_listview);
    }

    @Override
    public void initHandler(Message msg) {
        // The message codes match those passed to the requests: -1 for the list, -2 for a single
        // removal and -3 for removing all. 119 and 121 end the refresh or load-more.
        switch (msg.what){
            case -1: // 获取收藏的文章列表
                data = (ArticleColectionBean) msg.obj ;
                getArticleCollectionOk();
                break;
            case -2: // 取消收藏单篇文章
                ArticleColectionBeanResult articleColectionBeanResult = null ;
                // Linear scan for the id saved by deleteCollection; if several match, the last one
                // wins.
                for (ArticleColectionBeanResult articleColectionBeanResult1:data.result) {
                    if (articleColectionBeanResult1.articleId==articleid_delete){
                        articleColectionBeanResult = articleColectionBeanResult1 ;
                    }
                }
                if (articleColectionBeanResult!=null) {
                    data.result.remove(articleColectionBeanResult);
                    // Resetting start makes getArticleCollectionOk rebuild the shown list from the
                    // shortened data.result.
                    start = 0 ;
                    getArticleCollectionOk();
                    Toast.makeText(x.app(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    // The same article is also dropped from ReadPageNew's shared list; breaking
                    // right after the removal stops the loop before it would touch the changed
                    // list again.
                    for (ArticleColectionBeanResult articleColectionBeanResult2:ReadPageNew.colectionarticlelist) {
                        if (articleColectionBeanResult2.articleId==articleColectionBeanResult.articleId){
                            ReadPageNew.colectionarticlelist.remove(articleColectionBeanResult2);
                            break;
                        }
                    }
                }
                break;
            case -3:// 取消收藏全部
                data.result.clear();
                start = 0 ;
                getArticleCollectionOk();
                ReadPageNew.colectionarticlelist.clear();
                Toast.makeText(x.app(), "取消收藏全部成功", Toast.LENGTH_SHORT).show();
                break ;
            case 119:
            case 121:
                // start 0 means a refresh was in progress, so the header shows the failure;
                // otherwise the load-more footer is stopped.
                if (start == 0) {
                    listView.setRefreshFail("加载失败");
                } else {
                    listView.stopLoadMore();
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        netGetArticleList  = new NetGetArticleList(baseHandler) ;
        netCollectionArticle = new NetCollectionArticle(baseHandler);
        // The adapter gets the datas list itself, which getArticleCollectionOk later clears and
        // refills in place.
        adapter = new ArticleCollectionAdapter(getActivity(),datas);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListner() {
        super.initListner();
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefreshlocal();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadlocal();
            }
        });
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // position indexes datas, the list the adapter displays.
                ArticleColectionBeanResult articleColectionBeanResult = datas.get(position);
                if (inteArticleCollection!=null){
                    inteArticleCollection.clickCollection(articleColectionBeanResult.cid,articleColectionBeanResult.articleId);
                }
            }
        });
        listView.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view, final int position, long id) {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("删除收藏", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The removal is only sent here; the list changes when the reply
                                // comes back as -2.
                                deleteCollection(false,position);
                            }
                        }).addSheetItem("删除全部", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                deleteCollection(true,position);
                            }
                        });
                actionSheetDialog.show();
                return true;
            }
        });
    }

    // 取消收藏 true为取消全部
    private void deleteCollection(boolean b , int position) {
        if (b){
            // Removing all needs only the book id; the reply arrives as -3.
            netCollectionArticle.desCollectionAllArticle(bookId,-3);
        }else {
            ArticleColectionBeanResult data = datas.get(position);
            // Saved so the -2 handler can find the removed article in data.result.
            articleid_delete = data.articleId;
            netCollectionArticle.collectionBookArticle(bookId,data.articleId+"",data.cid+"",-2);
        }
    }

    private void onRefreshlocal() {
        start = 0 ;
        getCollectionArticleList();
    }

    private void onLoadlocal() {
        // start advances in steps of 8, but the request does not carry it; a reply with start
        // non-zero only ends the load-more.
        start+=8;
        getCollectionArticleList();
    }

    //获取收藏列表
    private void getCollectionArticleList(){
        // -1 tags the reply so initHandler treats it as the collection list.
        netGetArticleList.getArticleList(bookId,-1);
    }

    private void getArticleCollectionOk() {
        // Only a refresh replaces the list. For example, with start 0 and three results, datas
        // becomes those three and the header reports success; with start 8, the reply leaves the
        // list as it is.
        if (start==0){
            listView.setRefreshSuccess();
            listView.startLoadMore();
            datas.clear();
            datas.addAll(data.result);
            adapter.setDatas(datas);
            if (datas.size()==0){
                // An empty collection switches to the base fragment's error view with the
                // empty-collection image.
                showError(R.drawable.libv3_nocollection,"抱歉，暂无收藏！");
            }
        }
        listView.stopLoadMore();
    }

    public void setInteArticleCollection(ArticleCollectionFragment.inteArticleCollection inteArticleCollection) {
        // A null callback is allowed; row taps then do nothing.
        this.inteArticleCollection = inteArticleCollection;
    }

    @Override
    public void clickerror() {
        super.clickerror();
        // Retry from the error view reloads the list for the same book.
        getCollectionArticleList();
    }

    /**
     * Lets the host open an article from its cid and articleId when a row is tapped.
     */
    public  interface inteArticleCollection{
        void clickCollection(int cid ,int articleid);
    }

}

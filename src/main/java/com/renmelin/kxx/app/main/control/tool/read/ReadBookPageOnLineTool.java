/*
 * Fetches book articles online by page position for a reader, caching sub-catalogs and a few
 * articles. A page request maps the position to a catalog entry, loads that entry's sub-catalog,
 * picks the article in it, loads the content and hands it to the listener. The same path runs with
 * pre=true for the next page, filling the cache without notifying anyone. Network replies arrive
 * on the Handler and are dispatched by msg.what, so each request code used here must match a case
 * in handleMessage.
 */
package com.renmelin.kxx.app.main.control.tool.read;

import android.os.Handler;
import android.os.Message;

import com.valletro.common.model.bookcatlog.BookLogCatModel;
import com.valletro.common.model.bookcatlog.BookLogcat;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.model.entity.read.ArticleContent;
import com.renmelin.kxx.app.main.model.entity.read.ArticleModel;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleContentKnowledge;
import com.renmelin.kxx.app.main.model.net.book.NetGetArticleContentTopit;
import com.renmelin.kxx.app.main.model.net.book.NetGetBookCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadBookPageOnLineTool {

	private List<BookLogcat> bookLogcatssingle = new ArrayList<BookLogcat>();
	/**
	 * Sub-catalogs keyed by parent catalog id, filled by the -1, -3 and -5 replies, so
	 * getBookLogCatLast does not request a cached catalog again.
	 */
	private HashMap<String, List<BookLogcat>> hashMap_logcat = new HashMap<String, List<BookLogcat>>();

	/**
	 * Article cache holding one single-entry map per article, searched linearly by id. The oldest
	 * entry is removed before an add only when size exceeds PRE_COUNT: at 11 entries one goes and
	 * one comes, so it never holds more than 11.
	 */
	private List<HashMap<String, ArticleContent>> list_hashMap_articles = new ArrayList<HashMap<String, ArticleContent>>(
			0);
	private NetGetArticleContentTopit netGetArticleContentTopit;
	private NetGetArticleContentKnowledge netGetArticleContentKnowledge;

	private NetGetBookCatalog netGetBookCatalog;
	private int PRE_COUNT = 10;

	private String articleid_search;

	private Handler handler;

	private ReadBookPageOnLineToolListener readBookPageOnLineToolListener;

	// 当前页
	private int currentPosition = 0;

	// 预加载页
	private int prePosition = 0;

	private int maxPosition = 0;

	public ReadBookPageOnLineTool(List<BookLogcat> bookLogcatssingle) {
		if (bookLogcatssingle != null) {
			this.bookLogcatssingle = bookLogcatssingle;
		}
		maxPosition = BookTool.getAllArticleCount(bookLogcatssingle);
		initHandler();
		initData();
	}

	private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread running the constructor, so
		// the tool must be built on a thread with a Looper, and every reply below is handled
		// there.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				try {
					switch (msg.what) {
					// Search reply: cache the sub-catalog, then find articleid_search in it to get
					// an overall page position; a result of -1 is not reported.
					case -5:
						BookLogCatModel catlogModel_sou = (BookLogCatModel) msg.obj;
						hashMap_logcat.put(catlogModel_sou.parentid,
								catlogModel_sou.result);
						int y = BookTool.getArticlePositionByLogcatidAndArticleID(
								catlogModel_sou.parentid, articleid_search,
								bookLogcatssingle, catlogModel_sou.result);
						sentPosition(y);
						break;
					// Current-page article reply: cache it and deliver it to the listener.
					case -2:
						// 从服务器上获取文章
						if (list_hashMap_articles.size() > PRE_COUNT) {
							list_hashMap_articles.remove(0);
						}
						ArticleModel articleModel = (ArticleModel) msg.obj;
						HashMap<String, ArticleContent> articleContentsHashMap = new HashMap<String, ArticleContent>(
								0);
						articleContentsHashMap.put(articleModel.result.id,
								articleModel.result);
						list_hashMap_articles.add(articleContentsHashMap);
						sentResult(articleModel.result);

						break;
					// Current-page sub-catalog reply: cache it, map currentPosition to an index
					// inside it and request that article, which ends in case -2 or a cache hit.
					case -1:
						BookLogCatModel catlogModel = (BookLogCatModel) msg.obj;
						hashMap_logcat.put(catlogModel.parentid,
								catlogModel.result);
						int positionarticle = BookTool.getArticlePosition(
								currentPosition, bookLogcatssingle);
						getArticle(
								catlogModel.result.get(positionarticle).type,
								catlogModel.result.get(positionarticle).id,
								false);
						break;
					case -3:
						// 获取预加载中未获取到的章节
						BookLogCatModel catlogModel_pre = (BookLogCatModel) msg.obj;
						hashMap_logcat.put(catlogModel_pre.parentid,
								catlogModel_pre.result);
						int prepositionarticle = BookTool.getArticlePosition(
								prePosition, bookLogcatssingle);
						getArticle(catlogModel_pre.result
								.get(prepositionarticle).type,
								catlogModel_pre.result
										.get(prepositionarticle).id, true);
						break;
					// Prefetched article reply is only cached; it reaches the listener later
					// through a cache hit in getArticle.
					case -4:
						if (list_hashMap_articles.size() > PRE_COUNT) {
							list_hashMap_articles.remove(0);
						}
						ArticleModel preArticlenModel = (ArticleModel) msg.obj;
						HashMap<String, ArticleContent> preArticleContentsHashMap = new HashMap<String, ArticleContent>(
								0);
						preArticleContentsHashMap.put(
								preArticlenModel.result.id,
								preArticlenModel.result);
						list_hashMap_articles.add(preArticleContentsHashMap);
						break;
					}

				} catch (Exception e) {
					// Any failure in a reply, such as a missing index, is only logged and that
					// request is dropped.
					e.printStackTrace();
				}

			};
		};
	}

	private void initData() {
		netGetArticleContentKnowledge = new NetGetArticleContentKnowledge(
				handler);
		netGetArticleContentTopit = new NetGetArticleContentTopit(handler);
		netGetBookCatalog = new NetGetBookCatalog(handler);
	}

	/**
	 * Records currentPosition, loads that page, then prefetches the next one; if the first step
	 * throws, the prefetch is skipped too.
	 */
	public void getArticleByPosition(int position) {
		try{
			currentPosition = position;
			BookLogcat logcat = BookTool.getBookLogcatByPosition(position,
					bookLogcatssingle);
			getBookLogCatLast(logcat.id, false);
			getPreArticle(position + 1);
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	private void getPreArticle(int position) {
		prePosition = position;
		// With 30 articles, reading page 30 prefetches 31, which exceeds maxPosition and is
		// ignored.
		if (prePosition > maxPosition || prePosition == 0) {
			return;
		}
		BookLogcat logcat = BookTool.getBookLogcatByPosition(prePosition,
				bookLogcatssingle);
		if(logcat != null){
			getBookLogCatLast(logcat.id, true);
		}
	}

	public void getBookLogCatLast(String catlogid, boolean pre) {
		// With the sub-catalog cached, the article index is picked at once; otherwise the catalog
		// is requested with -3 for a prefetch or -1 for the current page, and the matching handler
		// case finishes the step.
		if (hashMap_logcat.containsKey(catlogid)) {
			List<BookLogcat> logcats = hashMap_logcat.get(catlogid);
			if (pre) {
				int positionarticle = BookTool.getArticlePosition(prePosition,
						bookLogcatssingle);
				getArticle(logcats.get(positionarticle).type,
						logcats.get(positionarticle).id, true);
			} else {
				int positionarticle = BookTool.getArticlePosition(
						currentPosition, bookLogcatssingle);
				getArticle(logcats.get(positionarticle).type,
						logcats.get(positionarticle).id, false);
			}

		} else {
			if (pre) {
				new NetGetBookCatalog(handler).getBookCatalogLast(catlogid, -3);
			} else {
				netGetBookCatalog.getBookCatalogLast(catlogid, -1);
			}

		}
	}

	public void getArticle(int articletype, String articleid, boolean pre) {
		// A cached article is delivered only for a current-page request; a prefetch hit just
		// stops.
		for (HashMap<String, ArticleContent> articleMap : list_hashMap_articles) {
			if (articleMap.containsKey(articleid)) {
				ArticleContent articleContent = articleMap.get(articleid);
				if (!pre) {
					sentResult(articleContent);
				}
				return;
			}
		}
		// Type 0 uses the Topit service and type 1 the Knowledge service; any other type requests
		// nothing. Prefetches use reply code -4, current pages -2.
		if (pre) {
			if (articletype == 0) {
				NetGetArticleContentTopit topitNet = new NetGetArticleContentTopit(
						handler);
				topitNet.getArticleDetailTopit(articleid, -4);
			} else if (articletype == 1) {
				NetGetArticleContentKnowledge knowledgeNet = new NetGetArticleContentKnowledge(
						handler);
				knowledgeNet.getArticleDetailKnowledge(articleid, -4);
			}
		} else {
			if (articletype == 0) {
				netGetArticleContentTopit.getArticleDetailTopit(articleid, -2);
			} else if (articletype == 1) {
				// 知识
				netGetArticleContentKnowledge.getArticleDetailKnowledge(
						articleid, -2);
			}
		}
	}

	private void sentResult(ArticleContent article) {
		if (readBookPageOnLineToolListener != null && article != null) {
			readBookPageOnLineToolListener.getArticleOnline(article);
		}
	}

	private void sentPosition(int position) {
		if (readBookPageOnLineToolListener != null && position != -1) {
			readBookPageOnLineToolListener.getPositionOnLine(position);
		}
	}

	/*
	 * 搜索
	 */
	public void getPositonOnLine(String logcatid, String articleid) {
		// The id is kept for case -5, which reports the found position through getPositionOnLine.
		this.articleid_search = articleid;
		netGetBookCatalog.getBookCatalogLast(logcatid, -5);
	}

	public void setReadBookPageOnLineToolListener(
			ReadBookPageOnLineToolListener readBookPageOnLineToolListener) {
		this.readBookPageOnLineToolListener = readBookPageOnLineToolListener;
	}

	/**
	 * Both callbacks run on the handler's thread.
	 */
	public interface ReadBookPageOnLineToolListener {
		public void getArticleOnline(ArticleContent article);

		public void getPositionOnLine(int position);
	}
}

/*
 * Builds one FrameLayout page per article, each holding a ReadPageWebView kept in the page tag,
 * with readBookData.totalPage pages in all. For a local book, instantiateItem loads the page's
 * article straight from its chapter file. For online reading, a page shows only what
 * setOnLineArticle stored, which is filed under the position setPrimaryItem last marked as
 * current. setPrimaryItem also tracks the current WebView, so an article that arrives later is
 * drawn at once, and destroyItem drops that reference and destroys the WebView. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package com.renmelin.kxx.app.main.control.adapter.book.read;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.valletro.common.model.bookcatlog.BookLogcat;
import com.renmelin.kxx.app.main.control.listener.ReadPageShowAdapterListener;
import com.renmelin.kxx.app.main.control.tool.book.BookTool;
import com.renmelin.kxx.app.main.control.tool.read.ReadBookPageTool;
import com.renmelin.kxx.app.main.control.tool.webviewtool.ReadPageWebView;
import com.renmelin.kxx.app.main.model.entity.read.ArticleContent;
import com.renmelin.kxx.app.main.model.entity.read.ReadBookData;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

import java.util.List;

/**
 * 阅读页面的适配器, 每页显示一篇文章.
 * 本地阅读从书本文件读文章; 在线阅读由页面取到当前页的文章后通过 setOnLineArticle 给出
 */
public class ReadBookAdapter extends PagerAdapter {

	private Activity activity;
	private ReadBookData readBookData;
	private String bookid;
	private boolean online;
	private ReadPageShowAdapterListener readPageShowAdapterListener;
	// 在线阅读已取到的文章, 按页码
	private SparseArray<ArticleContent> onLineArticles = new SparseArray<ArticleContent>();
	/**
	 * This is -1 until the ViewPager first sets a primary item, so an article given before then is
	 * filed under -1.
	 */
	private int currentPosition = -1;
	private ReadPageWebView currentWebView;

	public ReadBookAdapter(Activity activity, ReadBookData readBookData, String bookid, boolean online) {
		this.activity = activity;
		this.readBookData = readBookData;
		this.bookid = bookid;
		this.online = online;
	}

	public void setReadPageAdapterListener(ReadPageShowAdapterListener readPageShowAdapterListener) {
		this.readPageShowAdapterListener = readPageShowAdapterListener;
	}

	/**
	 * 在线阅读: 当前页的文章
	 */
	public void setOnLineArticle(ArticleContent articleContent) {
		// Stored by position, so the page is drawn again if it is destroyed and re-created while
		// scrolling.
		onLineArticles.put(currentPosition, articleContent);
		if (currentWebView != null) {
			showArticle(currentWebView, articleContent);
		}
	}

	@Override
	public int getCount() {
		return readBookData.totalPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 切换夜间模式后全部页面重画
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout page = new FrameLayout(activity);
		// The background follows ReadPageNew.isNightModel as it is when the page is built.
		page.setBackgroundColor(Color.parseColor(ReadPageNew.isNightModel ? "#182432" : "#f0f0f0"));
		// 网页没有处理的点击(如文章还没取到时)也切换工具栏
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (readPageShowAdapterListener != null) {
					readPageShowAdapterListener.changeShowToolStatue();
				}
			}
		});
		ReadPageWebView webView = new ReadPageWebView(activity);
		// init 把背景设为透明, 要先有背景
		webView.setBackgroundResource(android.R.color.transparent);
		webView.init();
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		page.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The tag is how destroyItem and setPrimaryItem get from the page object back to its
		// WebView.
		page.setTag(webView);
		if (online) {
			if (onLineArticles.get(position) != null) {
				showArticle(webView, onLineArticles.get(position));
			}
		} else {
			BookLogcat bookLogcat = BookTool.getBookLogcatByPosition(position, readBookData.bookLogcats);
			List<ArticleContent> articleContents = BookTool.getArticleContentList(bookid, bookLogcat.id);
			// Index of the page within its chapter; for example, a chapter starting at page 10
			// shown at position 12 gives index 2, the third article of its .tit file.
			int index = position - bookLogcat.startPosition;
			// When the file yields fewer articles than the catalogue counted, including the empty
			// list returned on a read failure, the page stays blank.
			if (index < articleContents.size()) {
				showArticle(webView, articleContents.get(index));
			}
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View page = (View) object;
		container.removeView(page);
		// The current WebView is cleared only if it belongs to this page, so setOnLineArticle
		// never draws into a destroyed view.
		if (page.getTag() == currentWebView) {
			currentWebView = null;
		}
		((ReadPageWebView) page.getTag()).destroy();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentPosition = position;
		currentWebView = (ReadPageWebView) ((View) object).getTag();
	}

	private void showArticle(ReadPageWebView webView, ArticleContent articleContent) {
		// The title is put in a bold block above the body, and ReadBookPageTool then rewrites the
		// image references before loading.
		String content = "<div style=\"font-weight:bold;padding-bottom:10px\">" + articleContent.title + "</div>" + articleContent.body;
		content = ReadBookPageTool.changeImgUrl(ReadBookPageTool.changeImgType(content));
		if (ReadPageNew.isNightModel) {
			content = "<body style=\"color:#FFFFFF;\"> " + content + "</body>";
		}
		// With a null base URL the content loads as about:blank.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
}

/*
 * All paths start from the SD card root plus KxxApiUtil.BOOK_DOWNLOAD_PATH, and getBookFile adds
 * the book id and a file name. readinBookLogcata walks the .clg files recursively into a
 * BookLogcat tree whose chapter nodes hold their articles as children. The page methods expect the
 * list from extractLogcate after setBookLogcatPosition has run on it, because they rely on
 * startPosition and on every chapter having a children list. The file-reading methods catch every
 * exception and return null or an empty list, so a missing or bad file shows up as no data.
 */
package com.renmelin.kxx.app.main.control.tool.book;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valletro.common.model.bookcatlog.BookLogcat;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookInfo_tit;
import com.renmelin.kxx.app.main.model.entity.read.ArticleContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取下载到本地的书本, 以及阅读页面的位置计算.
 * 书本解压在 BOOK_DOWNLOAD_PATH/书本id/ 下: book.tit 书本信息, 书本id.clg 目录, 章节id.tit 该章节的文章
 * 阅读页面每一页是一篇文章, 目录中直接包含文章的章节按顺序排开, startPosition 是章节第一篇文章的页码
 */
public class BookTool {

	private static final String BOOK_INFO = "book.tit";

	private static File getBookFile(String bookid, String name) {
		// With an empty name, File drops the trailing separator, so getName() returns the book id,
		// which readinClg and findTit use to find bookid.clg.
		return new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + bookid + File.separator + name);
	}

	/**
	 * 书本信息, 本地没有这本书时返回null
	 */
	public static BookInfo_tit readinBookInfo(String bookid) {
		try {
			File file = getBookFile(bookid, BOOK_INFO);
			if (!file.exists()) {
				return null;
			}
			// book.tit 是数组, 第一项是书本信息
			List<BookInfo_tit> infos = JSON.parseArray(SdCardUtils.readBookContents(file), BookInfo_tit.class);
			// An empty array makes get(0) throw, and the catch turns that into null.
			return infos.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 书本目录树: 每个目录D下的D.clg列出它的下级 [{P: 相对BOOK_DOWNLOAD_PATH的路径, T: 标题, Page}],
	 * 不是目录的下级X是一个章节, 它的文章在同级的X.tit中
	 */
	public static List<BookLogcat> readinBookLogcata(String bookid) {
		try {
			// Starts at the book folder, so the first file read is bookid/bookid.clg.
			return readinClg(getBookFile(bookid, ""));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<BookLogcat>(0);
		}
	}

	private static List<BookLogcat> readinClg(File dir) throws Exception {
		List<BookLogcat> list = new ArrayList<BookLogcat>();
		// Each directory's catalogue is named after the directory; for example, a folder ch1 is
		// described by ch1/ch1.clg.
		for (Object o : JSON.parseArray(SdCardUtils.readBookContents(new File(dir, dir.getName() + ".clg")))) {
			// P is joined to the download root, not to dir, so a .clg at any depth names its
			// entries by their full relative path.
			File file = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + ((JSONObject) o).getString("P"));
			BookLogcat logcat = new BookLogcat();
			logcat.id = file.getName();
			logcat.name = ((JSONObject) o).getString("T");
			// A directory becomes a branch and is read recursively; any other entry is a chapter
			// whose .tit articles become leaf children.
			if (file.isDirectory()) {
				logcat.children = readinClg(file);
			} else {
				// Chapter nodes get type -1, while the article nodes below take their type from
				// the .tit entry.
				logcat.type = -1;
				logcat.children = new ArrayList<BookLogcat>();
				for (ArticleContent content : readinTit(new File(file.getPath() + ".tit"))) {
					BookLogcat article = new BookLogcat();
					article.id = content.id;
					article.name = content.title;
					article.type = content.type;
					logcat.children.add(article);
				}
			}
			list.add(logcat);
		}
		return list;
	}

	/**
	 * 一个.tit文件中的文章 [{type, typeId, title, aId, body}]
	 */
	private static List<ArticleContent> readinTit(File tit) throws Exception {
		List<ArticleContent> list = new ArrayList<ArticleContent>();
		for (Object o : JSON.parseArray(SdCardUtils.readBookContents(tit))) {
			ArticleContent content = new ArticleContent();
			content.id = ((JSONObject) o).getString("aId");
			content.title = ((JSONObject) o).getString("title");
			// fastjson's getIntValue gives 0 for a missing type, where getString gives null.
			content.type = ((JSONObject) o).getIntValue("type");
			content.body = ((JSONObject) o).getString("body");
			list.add(content);
		}
		return list;
	}

	/**
	 * 一个章节的全部文章
	 */
	public static List<ArticleContent> getArticleContentList(String bookid, String logcatId) {
		try {
			// Any exception during the search or the read yields an empty list, so the chapter
			// looks like it has no articles.
			return readinTit(findTit(getBookFile(bookid, ""), logcatId));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<ArticleContent>(0);
		}
	}

	/**
	 * Walks the same .clg tree as readinClg, depth-first, and stops at the first entry that is not
	 * a directory and whose file name equals logcatId; returns null if none matches.
	 */
	private static File findTit(File dir, String logcatId) throws Exception {
		for (Object o : JSON.parseArray(SdCardUtils.readBookContents(new File(dir, dir.getName() + ".clg")))) {
			File file = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + ((JSONObject) o).getString("P"));
			if (file.isDirectory()) {
				File tit = findTit(file, logcatId);
				if (tit != null) {
					return tit;
				}
			} else if (file.getName().equals(logcatId)) {
				return new File(file.getPath() + ".tit");
			}
		}
		return null;
	}

	/**
	 * 设置目录的层级, 顶层为leven
	 */
	public static List<BookLogcat> setLeven(List<BookLogcat> bookLogcats, int leven) {
		// Null children end the recursion; for example, setLeven(list, 0) on folder, chapter and
		// article levels gives them 0, 1 and 2.
		if (bookLogcats != null) {
			for (BookLogcat logcat : bookLogcats) {
				logcat.leven = leven;
				setLeven(logcat.children, leven + 1);
			}
		}
		return bookLogcats;
	}

	/**
	 * 取出直接包含文章的章节(下级不再有下级的节点)
	 */
	public static List<BookLogcat> extractLogcate(List<BookLogcat> bookLogcats) {
		List<BookLogcat> list = new ArrayList<BookLogcat>();
		if (bookLogcats == null) {
			return list;
		}
		for (BookLogcat logcat : bookLogcats) {
			// Nodes with no children, such as articles or empty chapters, are dropped.
			if (logcat.children == null || logcat.children.isEmpty()) {
				continue;
			}
			boolean haveChapter = false;
			for (BookLogcat child : logcat.children) {
				// If any child still has children, this node is a folder and its children are
				// searched; otherwise its children are articles and the node itself is a chapter.
				if (child.children != null && !child.children.isEmpty()) {
					haveChapter = true;
				}
			}
			if (haveChapter) {
				list.addAll(extractLogcate(logcat.children));
			} else {
				list.add(logcat);
			}
		}
		return list;
	}

	/**
	 * 按顺序设置每个章节及其文章的页码
	 */
	public static void setBookLogcatPosition(List<BookLogcat> bookLogcats) {
		// Pages run on across chapters; for example, chapters with 3 and 2 articles get
		// startPosition 0 and 3, and their articles pages 0, 1, 2 and 3, 4. Every chapter's
		// children must be non-null, which holds for lists from extractLogcate.
		int position = 0;
		for (BookLogcat logcat : bookLogcats) {
			logcat.startPosition = position;
			for (BookLogcat article : logcat.children) {
				article.startPosition = position++;
			}
		}
	}

	/**
	 * 文章总数, 即阅读页面的页数
	 */
	public static int getAllArticleCount(List<BookLogcat> bookLogcats) {
		int count = 0;
		for (BookLogcat logcat : bookLogcats) {
			// Once setBookLogcatPosition has run on the same list, this equals the last page
			// number plus one.
			count += logcat.children.size();
		}
		return count;
	}

	/**
	 * 页码所在的章节, 超出时返回null
	 */
	public static BookLogcat getBookLogcatByPosition(int position, List<BookLogcat> bookLogcats) {
		for (BookLogcat logcat : bookLogcats) {
			// A page belongs to the chapter whose range startPosition up to startPosition plus its
			// article count, exclusive, contains it; for example, page 3 with starts 0 and 3 and
			// sizes 3 and 2 picks the second chapter.
			if (position >= logcat.startPosition && position < logcat.startPosition + logcat.children.size()) {
				return logcat;
			}
		}
		return null;
	}

	/**
	 * 页码在所在章节中的序号
	 */
	public static int getArticlePosition(int position, List<BookLogcat> bookLogcats) {
		// Only valid for a position inside some chapter; in the example above, page 4 gives 4 - 3
		// = 1.
		return position - getBookLogcatByPosition(position, bookLogcats).startPosition;
	}

	/**
	 * 本地书本中章节cid里文章articleId的页码, 没有时返回-1
	 */
	public static int getArticlePositionByLogcatidAndArticleID(String bookid, String cid, String articleId, List<BookLogcat> bookLogcats) {
		for (BookLogcat logcat : bookLogcats) {
			if (logcat.id.equals(cid)) {
				// Article order is read back from the chapter's .tit file, the same file the
				// tree's article nodes came from, so the index matches the page layout.
				List<ArticleContent> articleContents = getArticleContentList(bookid, cid);
				for (int i = 0; i < articleContents.size(); i++) {
					if (articleContents.get(i).id.equals(articleId)) {
						return logcat.startPosition + i;
					}
				}
			}
		}
		// Also -1 when the chapter is found but the article is not in it.
		return -1;
	}

	/**
	 * 在线阅读: 章节cid(文章列表articles由服务器返回)里文章articleId的页码, 没有时返回-1
	 */
	public static int getArticlePositionByLogcatidAndArticleID(String cid, String articleId, List<BookLogcat> bookLogcats, List<BookLogcat> articles) {
		for (BookLogcat logcat : bookLogcats) {
			if (logcat.id.equals(cid)) {
				// Here the order of the articles list from the server decides the offset, not a
				// local file.
				for (int i = 0; i < articles.size(); i++) {
					if (articles.get(i).id.equals(articleId)) {
						return logcat.startPosition + i;
					}
				}
			}
		}
		return -1;
	}
}

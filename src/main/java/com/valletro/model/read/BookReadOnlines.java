/*
 * Serializable holder for a book's name and id, an int Index, and an ordered list of its articles
 * as name and id pairs. addBookArticel appends to the list, and cleanlist empties it in place.
 * Each article is an inner, non-static object, so it keeps a link to the book it was added to.
 */
package com.valletro.model.read;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class BookReadOnlines implements Serializable {
	public String BookName;
	public String BookId;

	/**
	 * Starts at 0, and nothing here checks it against the size of list.
	 */
	public int Index;

	public List<BookReadOnline> list;

	public BookReadOnlines(String BookName, String BookId) {
		// Created here so addBookArticel works at once on a new object.
		list = new ArrayList<BookReadOnlines.BookReadOnline>();
		this.BookName = BookName;
		this.BookId = BookId;

	}

	public void addBookArticel(String ArticleName, String ArticleId) {
		list.add(new BookReadOnline(ArticleName, ArticleId));
	}

	public List<BookReadOnline> getList() {
		return list;
	}

	/**
	 * Replaces the list reference, so later addBookArticel and cleanlist calls act on the caller's
	 * list object.
	 */
	public void setList(List<BookReadOnline> list) {
		this.list = list;
	}

	public void cleanlist() {
		list.clear();
	}

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		Index = index;
	}

	/**
	 * Being a non-static inner class, each instance holds a reference to its enclosing
	 * BookReadOnlines, so serializing one article also serializes the whole book object with it.
	 */
	public class BookReadOnline implements Serializable {
		public String ArticleName;
		public String ArticleId;

		public BookReadOnline(String ArticleName, String ArticleId) {
			this.ArticleName = ArticleName;
			this.ArticleId = ArticleId;
		}

		public String getArticleId() {
			return ArticleId;
		}

		public void setArticleId(String articleId) {
			ArticleId = articleId;
		}

		public String getArticleName() {
			return ArticleName;
		}

		public void setArticleName(String articleName) {
			ArticleName = articleName;
		}

	}
}

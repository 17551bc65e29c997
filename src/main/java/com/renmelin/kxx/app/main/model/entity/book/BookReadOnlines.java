/*
 * Keeps a book's name and id with an ordered list of chapter entries and an Index value, all
 * Serializable. Entries are appended by addBookArticel, emptied by cleanlist and replaced
 * wholesale by setList.
 */
package com.renmelin.kxx.app.main.model.entity.book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookReadOnlines implements Serializable{

    public String BookName;
    public String BookId;
    /**
     * Starts at 0 and is never checked against the list size here.
     */
    public int Index;
    public List<BookReadOnline> list = new ArrayList<>();
    
    public BookReadOnlines(String bookName,String bookId) {
        BookName = bookName;
        BookId = bookId;
    }

    public void addBookArticel(String ArticleName,String ArticleId){
        list.add(new BookReadOnline(ArticleName, ArticleId));
    }

    /**
     * Returns the live list, so changes the caller makes show up in this object.
     */
    public List<BookReadOnline> getList() {
        return list;
    }

    /**
     * After setList(null), addBookArticel and cleanlist throw NullPointerException.
     */
    public void setList(List<BookReadOnline> list) {
        this.list = list;
    }
    public void cleanlist(){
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
     * Being a non-static inner class, each entry keeps a reference to its enclosing object, which
     * is serialized along with it.
     */
    public class BookReadOnline implements Serializable {
        public String ArticleName;
        public String ArticleId;

        public BookReadOnline(String articleName, String articleId) {
            ArticleName = articleName;
            ArticleId = articleId;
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

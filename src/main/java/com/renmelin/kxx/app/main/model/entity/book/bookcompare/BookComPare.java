/*
 * Plain pair of an integer id and a version number, with no JSON annotations.
 */
package com.renmelin.kxx.app.main.model.entity.book.bookcompare;

public class BookComPare {
    public int id;
    public int version;
}

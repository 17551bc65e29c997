/*
 * One list entry that pairs a book id with its zip package version.
 */
package com.renmelin.kxx.app.main.model.entity.book.bookcompare;

public class BookComPareResult {
    public int id;
    public int zipVersion;
}

/*
 * Pairs a total page count with a list of BookLogcat entries; both start at 0 and an empty list
 * rather than null.
 */
package com.renmelin.kxx.app.main.model.entity.read;

import com.valletro.common.model.bookcatlog.BookLogcat;

import java.util.ArrayList;
import java.util.List;

public class ReadBookData {
    public int totalPage = 0;
    public List<BookLogcat> bookLogcats = new ArrayList<>(0);
}

/*
 * Keeps a queue of book download threads and runs them one at a time. addLoadTask appends a task
 * unless its book id is already queued, and DoingLoad starts the head of the list when nothing is
 * running; the running task calls loadBookComplete, which removes it and starts the next. The
 * isOnLoading flag and the list together track the active task, which is always the one at index 0
 * when started.
 */
package com.valletro.control.tool;

import android.util.Log;

import com.valletro.control.listener.LoadBookComplete;

import java.util.ArrayList;

/**
 * 书籍下载管理工具类 用来管理后台需要下载的书籍
 */
public class LoadBookTool implements LoadBookComplete {

    private static LoadBookTool loadBookTool = null;
    private ArrayList<BookCaseDownThread> loadlist = new ArrayList<BookCaseDownThread>();
    private boolean isOnLoading;

    private LoadBookTool() {

    }

    public static LoadBookTool instance() {
        if (loadBookTool == null) {
            // Double-checked locking: the lock is taken only while the instance is still null.
            synchronized (LoadBookTool.class) {
                if (loadBookTool == null) {
                    loadBookTool = new LoadBookTool();
                }
            }
            return loadBookTool;
        } else {
            return loadBookTool;
        }
    }

    public void addLoadTask(BookCaseDownThread loadthread) {
        boolean isonload = false;
        // The loop runs to the end, logging once for each queued task with the same id.
        for (BookCaseDownThread myloadthread : loadlist) {
            if (myloadthread.loadbookid.equals(loadthread.loadbookid)) {
                isonload = true;
                Log.v("mytag", "LoadBookTool:书本已在下载队列中");
            }
        }
        if (!isonload) {
            loadlist.add(loadthread);
            Log.v("mytag", "LoadBookTool:添加下载任务 书本id为" + loadthread.loadbookid);
            DoingLoad();
        }
    }

    public void DoingLoad() {
        if (!isOnLoading) {
            // 开始下载
            if (loadlist.size() != 0) {
                // Registers this tool as the listener before starting, which is how completion
                // reaches loadBookComplete.
                loadlist.get(0).setLoadCompletListener(this);
                loadlist.get(0).startThread();
                isOnLoading = true;
            } else {
                Log.v("mytag", "没有下载任务了");
            }

        } else {
            Log.v("mytag", "有书本正在下载中");
        }
    }

    @Override
    public void loadBookComplete(String bookid) {
        Log.v("mytag", "LoadBookTool:以下为下载下载列表中的任务");
        for (BookCaseDownThread myloadthread : loadlist) {
            Log.v("mytag", "LoadBookTool:bookid=" + myloadthread.loadbookid);
        }
        for (int i = 0; i < loadlist.size(); i++) {
            BookCaseDownThread myloadthread = loadlist
                    .get(i);
            if (myloadthread.loadbookid.equals(bookid)) {
                // Removes only the first task with that id; addLoadTask keeps ids unique in the
                // queue.
                loadlist.remove(i);
                break;
            }
        }
        Log.v("mytag", "LoadBookTool:以下为下载完成bookid=" + bookid + "后的列表");
        for (BookCaseDownThread myloadthread : loadlist) {
            Log.v("mytag", "LoadBookTool:bookid=" + myloadthread.loadbookid);
        }
        // Clearing the flag before DoingLoad lets it start the new head of the list.
        isOnLoading = false;
        DoingLoad();
    }

    public int getBookIdState(String bookid) {
        for (BookCaseDownThread myloadthread : loadlist) {
            if (myloadthread.loadbookid.equals(bookid)) {
                return myloadthread.getState();
            }
        }
        // 0 is returned both for ids not in the queue and for queued tasks whose own state is 0.
        return 0;
    }

    public boolean stopLoad(String book_id) {
        boolean onList = false;
        for (int i = 0; i < loadlist.size(); i++) {
            BookCaseDownThread loadthread = loadlist.get(i);
            if (loadthread.loadbookid.equals(book_id)) {
                // 在下载列表中
                loadthread.stopLoad();
                // The flag is cleared only when the stopped thread reports a non-zero state;
                // otherwise it stays set and the DoingLoad below starts nothing.
                if (loadthread.getState() != 0) {
                    isOnLoading = false;
                }
                loadlist.remove(i);
                DoingLoad();
                onList = true;
                return onList;
            }
        }
        return onList;
    }

}

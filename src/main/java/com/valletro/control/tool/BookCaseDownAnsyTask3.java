/*
 * Downloads a zipped book over HTTP on a background thread, unpacks it under the KXX/book_download
 * folder of the SD card root, and loads its catalogue and contents into the local database through
 * ReadBookDBTools. doInBackground runs DownLoadFile, which streams the archive to disk, unzips it
 * into a folder named after bookId, and records the book name and cover path. It then calls
 * readBook, which walks the .clg catalogue tree to collect .tit files into allTitFiles before
 * readTitContent parses each file into database rows. readParentName and readPcontents look up
 * labels in the catalogues one and two folders above each .tit file. When the work ends,
 * onPostExecute sends an empty message to the Handler passed to setHandler, so setHandler must be
 * called before the task completes.
 */
package com.valletro.control.tool;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result is always 1, and progress values are byte counts per chunk. An AsyncTask instance can
 * be executed only once, which matches allTitFiles never being cleared.
 */
public class BookCaseDownAnsyTask3 extends AsyncTask implements AppConstans {
    ReadBookDBTools DBTools;
    /**
     * Supplies the SD card root, file reading, the user account and log output, and is also handed
     * to the database helper.
     */
    private AppContext appTools;
    /**
     * Address of the zip archive; a null reference or the literal text "null" makes the task do
     * nothing but notify the Handler.
     */
    private String url;
    /**
     * Name of the folder the archive unpacks into, and the book id written into every database
     * row.
     */
    private String bookId;
    private ReadBookDBTools readBookDBTools; // 数据库操作
    /**
     * Receives the completion message; nothing sends to it until onPostExecute runs.
     */
    private Handler mHandler;

    /**
     * Only stores the arguments and creates the database helper; no network or disk work starts
     * until the task is executed.
     */
    public BookCaseDownAnsyTask3(AppContext appTools, String url, String bookId) {
        super();
        this.appTools = appTools;
        this.url = url;
        this.bookId = bookId;
        readBookDBTools = new ReadBookDBTools(appTools);
    }

    /**
     * Runs on the worker thread. DownLoadFile catches its own exceptions and errors, so this
     * always returns 1 and onPostExecute runs whether the download succeeded, failed or was
     * skipped.
     */
    @Override
    protected Object doInBackground(Object... params) {
        DownLoadFile(url, bookId);
        return 1;
    }

    /**
     * The byte counts published in the copy loop arrive here on the main thread, but nothing
     * beyond the superclass call uses them.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

    }

    /**
     * Runs on the main thread after doInBackground, so the Handler is notified in the same way on
     * success and on failure.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        update();
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    // 通过Handler通知下载完成
    public void update() {
        // The message has no what code or arguments, so the receiver can only learn that the task
        // ended, not how.
        Message msg = mHandler.obtainMessage();
        msg.sendToTarget();
    }

    // 下载文件方法
    private void DownLoadFile(String book_down_url, String bookId) {
        // The streams are declared outside the try so that the finally block can close whichever
        // one is still open when a step fails.
        InputStream is = null;
        OutputStream os = null;
        try {
            // A null address skips everything below without raising an exception.
            if (book_down_url != null) {
                // 下载地址为 "null" 时直接跳过,不执行下载操作
                if (book_down_url.equals("null")) {
                    return;
                }
                AppContext.sysOutMessage("book_down_url = " + book_down_url);
                // Connect and read timeouts of 6000 ms each; a timeout throws, is caught below,
                // and leaves any partly written file on disk.
                URL url = new URL(book_down_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                int len = conn.getContentLength();
                is = conn.getInputStream();
                // The local file name is the last path segment of the address, e.g.
                // ".../books/123.zip" is saved as <sd root>/KXX/book_download/123.zip.
                String[] split = book_down_url.split("/");
                File file = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + split[split.length - 1]);
                // Creates book_download and any missing parents before the file is opened; the
                // result of mkdirs is not checked, so a failure surfaces as an exception from
                // FileOutputStream.
                File filename = file.getParentFile();
                if (filename != null && !filename.exists()) {
                    filename.mkdirs();
                }
                // FileOutputStream replaces any earlier file with the same name, so downloading
                // the same archive again overwrites it.
                os = new FileOutputStream(file);
                // Copies the archive in 1024-byte chunks until read returns -1, publishing each
                // chunk's size.
                byte[] buf = new byte[1024];
                int hasRead = 0;
                int count = 0;
                while ((hasRead = is.read(buf)) != -1) {
                    os.write(buf, 0, hasRead);
                    count += hasRead;
                    // 把本次读取的字节数更新给页面
                    publishProgress(hasRead);
                }
                // The archive is flushed and closed before unzipping so that all its bytes are on
                // disk; clearing the references keeps the finally block from closing them a second
                // time.
                os.flush();
                os.close();
                os = null;
                is.close();
                is = null;
                // 下载完成开始执行解压操作
                if (ZipUtils.unZip(file.getPath(),
                        appTools.getSdKardFile().getPath() + "/KXX/book_download/", bookId)) {
                    //获取路径列表并检测是否有图标路径
                    String ico_path = null;
                    // Relies on unZip having produced a folder named bookId inside book_download;
                    // the cover is looked for only at the top level of that folder.
                    File dir = new File(appTools.getSdKardFile().getPath()
                            + "/KXX/book_download/" + bookId);
                    // If the folder is absent, list() returns null and the loop below throws,
                    // which ends the method through the catch.
                    String[] str_path = dir.list();
                    for (int i = 0; i < str_path.length; i++) {
                        // Only names ending in all-lowercase or all-uppercase .png/.jpg match, so
                        // "cover.Png" is ignored. When several images match, the last one in the
                        // order returned by list() wins.
                        if ((str_path[i].endsWith(".png"))
                                || (str_path[i].endsWith(".jpg"))
                                || (str_path[i].endsWith(".PNG"))
                                || str_path[i].endsWith(".JPG")) {
                            ico_path = str_path[i];
                        }
                    }
                    // book.tit in the book folder holds a JSON array; only the first element is
                    // read, for its book_name.
                    File file1 = new File(appTools.getSdKardFile().
                            getPath() + "/KXX/book_download/"
                            + bookId + File.separator + "book.tit");
                    JSONArray jsonA = new JSONArray(appTools.readBookContents(file1));
                    JSONObject jsonObject = jsonA.getJSONObject(0);
                    // 获取这本书的各项信息，对数据库进行更新数据库信息
                    String bookName = jsonObject.getString("book_name");
                    // The book row is marked as downloaded with the account, id, absolute cover
                    // path (or null when no image was found) and name before any content rows are
                    // added.
                    readBookDBTools.downLoadBookOk(appTools.getUserAccount(), bookId,
                            ico_path != null ? appTools.getSdKardFile().getPath() + "/KXX/book_download/"
                                    + bookId + File.separator + ico_path : null, bookName);
                    // 读取书籍全部内容，并放入数据库中
                    readBook(bookId, bookName);

                }

            }
        } catch (Exception e) {
        	e.printStackTrace();
        } catch (Error e) {
        	e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // 读取书籍全部内容并存入数据库
    private void readBook(String bookPath, String bookName) {
        // bookPath is the bookId, so the walk starts at <sd root>/KXX/book_download/<bookId>.
        File sdKardFile = appTools.getSdKardFile();
        File file = new File(sdKardFile.getPath() + "/KXX/book_download/" + bookPath); // 书籍下载后的路径
        // 递归读取所有这个文件夹内容
        readBookAllTit(file);
        readTitContent(bookPath, bookName);
    }

    // 存放所有的 tit文件
    ArrayList<File> allTitFiles = new ArrayList<>();

    // 依次读取所有文件并找到tit格式文件列表
    private void readBookAllTit(File file) {
        // For a folder X, reads X/X.clg, a JSON array whose entries carry a "P" path relative to
        // book_download, and recurses on each one. Any other path is treated as a leaf, and
        // "<path>.tit" is added if it exists. For example, an entry P "123/ch1/s1" that is not a
        // folder adds 123/ch1/s1.tit.
        try {
            if (file.exists() && file.isDirectory()) {
                // 找出文件名和文件夹名一样的 clg 文件
                File file2 = new File(file.getPath() + File.separator + file.getName() + ".clg");
                String readContent = appTools.readBookContents(file2);
                // A missing or unparsable .clg throws here and is caught at the bottom of this
                // call, so that folder's entries are skipped while the caller's loop goes on with
                // its siblings.
                JSONArray ja = new JSONArray(readContent);
                for (int i = 0; i < ja.length(); i++) {
                    // Each element is turned back into text and parsed again as an object before
                    // "P" is read.
                    JSONObject jo = new JSONObject(ja.get(i).toString());
                    String optString = jo.optString("P");
                    // Paths are resolved against the book_download root, not the current folder,
                    // so "P" values must include the book folder name.
                    File file3 = new File(appTools.getSdKardFile().getPath() + "/KXX/book_download/" + optString);
                    readBookAllTit(file3); // 调用自己方法实现递归
                }
            } else {
                // 不是文件夹时，如果对应的 tit 文件存在，就添加到文件数组中
                File file4 = new File(file.getPath() + ".tit");
                // A leaf without a matching .tit file is skipped silently.
                if (file4.exists()) {
                    allTitFiles.add(file4);
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    // 读取所有 tit文件对应的内容,并存在数据库当中去
    private void readTitContent(String bookId, String bookName) {
        try {
            if (allTitFiles.size() > 0) {
                // i is the file's position in allTitFiles and is stored as the first column of
                // each of its rows, so the order of collection fixes these values.
                for (int i = 0; i < allTitFiles.size(); i++) {
                    // 根据当前文件路径进行读取对应的内容,返回json数组
                    File file = allTitFiles.get(i);
                    // 获取当前执行文件的name
                    String name = file.getName();
                    if (name.endsWith(".tit")) {
                        // Keeps the text before the first dot, so "s1.tit" gives "s1" and
                        // "a.b.tit" gives "a".
                        name = name.split("\\.")[0];
                    }
                    String readBookContents = appTools.readBookContents(file);
                    // An empty file adds no rows; any other content must parse as a JSON array, or
                    // the catch below ends processing of all remaining files.
                    if (readBookContents.length() > 0) {
                        JSONArray ja = new JSONArray(readBookContents);
                        // 开始进行循环,拿出对象进行分析
                        for (int j = 0; j < ja.length(); j++) {
                            JSONObject jo = new JSONObject(ja.get(j).toString());
                            String string = jo.optString("type");
                            // 按 type 区分内容类型
                            switch (Integer.valueOf(string)) {
                                // Type 0 fills the subject columns; the knowledge and body columns
                                // and childSub are stored as the text "null".
                                case 0: {
                                    String type0;
                                    String typeId0;
                                    String title0;
                                    String pmark0;
                                    String subjectType0;
                                    String subjectContent0;
                                    String subjectOpation0;
                                    String subjectAnswer0;
                                    String subjectAnalysis0;
                                    String clientId0;
                                    String subjectDirect0;
                                    String parentID0;
                                    String answerCount0;
                                    String subjectKnowledge0;

                                    // With org.json, optString yields an empty string for an
                                    // absent key, so each field ends up as the item's value or "".
                                    if (jo.optString("type") == null) {
                                        type0 = "";
                                    } else {
                                        type0 = jo.optString("type");
                                    }
                                    if (jo.optString("typeId") == null) {
                                        typeId0 = "";
                                    } else {
                                        typeId0 = jo.optString("typeId");
                                    }
                                    if (jo.optString("title") == null) {
                                        title0 = "";
                                    } else {
                                        title0 = jo.optString("title");
                                    }
                                    // aId is the key that readPcontents matches in the folder
                                    // catalogue, and typeId is the key that readParentName matches
                                    // one level higher.
                                    if (jo.optString("aId") == null) {
                                        pmark0 = "";
                                    } else {
                                        pmark0 = jo.optString("aId");
                                    }
                                    // 开始查找parentName
                                    String parentName = readParentName(file, typeId0);
                                    // 开始查找pcontent
                                    String pcontents = readPcontents(file, pmark0);
                                    if (jo.optString("subjectType") == null) {
                                        subjectType0 = "";
                                    } else {
                                        subjectType0 = jo.optString("subjectType");
                                    }
                                    if (jo.optString("subjectContent") == null) {
                                        subjectContent0 = "";
                                    } else {
                                        subjectContent0 = jo.optString("subjectContent");
                                    }
                                    if (jo.optString("subjectOpation") == null) {
                                        subjectOpation0 = "";
                                    } else {
                                        subjectOpation0 = jo.optString("subjectOpation");
                                    }
                                    if (jo.optString("subjectAnswer") == null) {
                                        subjectAnswer0 = "";
                                    } else {
                                        subjectAnswer0 = jo.optString("subjectAnswer");
                                    }
                                    if (jo.optString("subjectAnalysis") == null) {
                                        subjectAnalysis0 = "";
                                    } else {
                                        subjectAnalysis0 = jo.optString("subjectAnalysis");
                                    }
                                    if (jo.optString("clientId") == null) {
                                        clientId0 = "";
                                    } else {
                                        clientId0 = jo.optString("clientId");
                                    }
                                    if (jo.optString("subjectDirect") == null) {
                                        subjectDirect0 = "";
                                    } else {
                                        subjectDirect0 = jo.optString("subjectDirect");
                                    }
                                    if (jo.optString("parentID") == null) {
                                        parentID0 = "";
                                    } else {
                                        parentID0 = jo.optString("parentID");
                                    }
                                    if (jo.optString("answerCount") == null) {
                                        answerCount0 = "";
                                    } else {
                                        answerCount0 = jo.optString("answerCount");
                                    }
                                    if (jo.optString("subjectKnowledge") == null) {
                                        subjectKnowledge0 = "";
                                    } else {
                                        subjectKnowledge0 = jo.optString("subjectKnowledge");
                                    }
                                    // Type 0 always stores childSub as the text "null", while type
                                    // 3 reads it from the item.
                                    String childSub0 = "null";
                                    // 拿到对应的所有并存入数据库
                                    readBookDBTools.addBookContenItem("" + i, name, bookId,
                                            bookName, type0, typeId0, title0, pmark0,
                                            parentName, pcontents, "null", "null",
                                            subjectType0, subjectContent0, subjectOpation0,
                                            subjectAnswer0, subjectAnalysis0, clientId0,
                                            subjectDirect0, parentID0, answerCount0, subjectKnowledge0, childSub0);
                                    break;
                                }
                                // Type 1 stores knowledge and body; all thirteen subject-related
                                // columns are the text "null".
                                case 1: {
                                    String type;
                                    String pId;
                                    String pTitle;
                                    String kng;
                                    String pmark;
                                    String pCont;
                                    if (jo.optString("type") == null) {
                                        type = "";
                                    } else {
                                        type = jo.optString("type");
                                    }
                                    if (jo.optString("typeId") == null) {
                                        pId = "";
                                    } else {
                                        pId = jo.optString("typeId");
                                    }
                                    if (jo.optString("title") == null) {
                                        pTitle = "";
                                    } else {
                                        pTitle = jo.optString("title");
                                    }
                                    // Only type 1 reads knowledge and body, and it passes them in
                                    // the two slots that types 0 and 3 fill with "null".
                                    if (jo.optString("knowledge") == null) {
                                        kng = "";
                                    } else {
                                        kng = jo.optString("knowledge");
                                    }
                                    if (jo.optString("aId") == null) {
                                        pmark = "";
                                    } else {
                                        pmark = jo.optString("aId");
                                    }
                                    if (jo.optString("body") == null) {
                                        pCont = "";
                                    } else {
                                        pCont = jo.optString("body");
                                    }
                                    // 开始查找parentName
                                    String parentName = readParentName(file, pId);
                                    // 开始查找pcontent
                                    String pcontents = readPcontents(file, pmark);
                                    // Argument order follows types 0 and 3: the index, file name,
                                    // book id, name, type, typeId, title, aId, parent name, page,
                                    // then knowledge and body in slots 11 and 12.
                                    readBookDBTools.addBookContenItem("" + i, name, bookId, bookName,
                                            type, pId, pTitle, pmark, parentName, pcontents,
                                            kng, pCont, "null", "null", "null", "null",
                                            "null", "null", "null", "null", "null", "null", "null");

                                    break;
                                }
                                // Same fields as type 0, except that childSub is taken from the
                                // item rather than fixed to "null".
                                case 3: {
                                    String type3;
                                    String typeId3;
                                    String title3;
                                    String pmark3;
                                    String subjectType3;
                                    String subjectContent3;
                                    String subjectOpation3;
                                    String subjectAnswer3;
                                    String subjectAnalysis3;
                                    String clientId3;
                                    String subjectDirect3;
                                    String parentID3;
                                    String answerCount3;
                                    String subjectKnowledge3;
                                    String childSub3;

                                    if (jo.optString("type") == null) {
                                        type3 = "";
                                    } else {
                                        type3 = jo.optString("type");
                                    }
                                    if (jo.optString("typeId") == null) {
                                        typeId3 = "";
                                    } else {
                                        typeId3 = jo.optString("typeId");
                                    }
                                    if (jo.optString("title") == null) {
                                        title3 = "";
                                    } else {
                                        title3 = jo.optString("title");
                                    }
                                    if (jo.optString("aId") == null) {
                                        pmark3 = "";
                                    } else {
                                        pmark3 = jo.optString("aId");
                                    }
                                    // 开始查找parentName
                                    String parentName = readParentName(file, typeId3);
                                    // 开始查找pcontent
                                    String pcontents = readPcontents(file, pmark3);
                                    if (jo.optString("subjectType") == null) {
                                        subjectType3 = "";
                                    } else {
                                        subjectType3 = jo.optString("subjectType");
                                    }
                                    if (jo.optString("subjectContent") == null) {
                                        subjectContent3 = "";
                                    } else {
                                        subjectContent3 = jo.optString("subjectContent");
                                    }
                                    if (jo.optString("subjectOpation") == null) {
                                        subjectOpation3 = "";
                                    } else {
                                        subjectOpation3 = jo.optString("subjectOpation");
                                    }
                                    if (jo.optString("subjectAnswer") == null) {
                                        subjectAnswer3 = "";
                                    } else {
                                        subjectAnswer3 = jo.optString("subjectAnswer");
                                    }
                                    if (jo.optString("subjectAnalysis") == null) {
                                        subjectAnalysis3 = "";
                                    } else {
                                        subjectAnalysis3 = jo.optString("subjectAnalysis");
                                    }
                                    if (jo.optString("clientId") == null) {
                                        clientId3 = "";
                                    } else {
                                        clientId3 = jo.optString("clientId");
                                    }
                                    if (jo.optString("subjectDirect") == null) {
                                        subjectDirect3 = "";
                                    } else {
                                        subjectDirect3 = jo.optString("subjectDirect");
                                    }
                                    if (jo.optString("parentID") == null) {
                                        parentID3 = "";
                                    } else {
                                        parentID3 = jo.optString("parentID");
                                    }
                                    if (jo.optString("answerCount") == null) {
                                        answerCount3 = "";
                                    } else {
                                        answerCount3 = jo.optString("answerCount");
                                    }
                                    if (jo.optString("subjectKnowledge") == null) {
                                        subjectKnowledge3 = "";
                                    } else {
                                        subjectKnowledge3 = jo.optString("subjectKnowledge");
                                    }
                                    // Read directly without the null check used above; an absent
                                    // key stores "".
                                    childSub3 = jo.optString("childSub");
                                    // 存入数据库
                                    readBookDBTools.addBookContenItem("" + i, name, bookId, bookName, type3,
                                            typeId3, title3, pmark3, parentName, pcontents, "null",
                                            "null", subjectType3, subjectContent3, subjectOpation3, subjectAnswer3,
                                            subjectAnalysis3, clientId3, subjectDirect3, parentID3, answerCount3,
                                            subjectKnowledge3, childSub3);

                                    break;
                                }
                            }
                        }

                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * 开始查找pcontent
     */
    private String readPcontents(File file, String string) {
        String pcontent = "";
        try {
            File nFile = new File(file.getParent());
            File nFile2 = new File(nFile.getPath() + File.separator + nFile.getName() + ".clg");
            if (nFile2.exists()) {
                String readBookContents = appTools.readBookContents(nFile2);
                JSONArray ja = new JSONArray(readBookContents);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // An entry without "P" gives "", which splits to a single empty segment and so
                    // matches only an empty id.
                    String optString = jo.optString("P");
                    String[] split = optString.split("/");
                    // The return inside the loop makes the first matching entry win when several
                    // share the same last segment.
                    if (string
                            .equals(split[split.length - 1])) {
                        pcontent = jo.optString("Page");
                        if (pcontent == null)
                            pcontent = "";

                        return pcontent;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return pcontent;
    }

    /**
     * 开始查找父级名称
     */
    private String readParentName(File file, String string) {
        String parentName = "";
        try {
            File nFile = new File(file.getParent());
            // A .tit file fewer than two folders below the root leaves getParent null here, and
            // the resulting exception is caught so that "" is returned.
            File nFile1 = new File(nFile.getParent());
            File nFile2 = new File(nFile1.getPath() + File.separator + nFile1.getName() + ".clg");
            if (nFile2.exists()) {
                String readBookContents = appTools.readBookContents(nFile2);
                JSONArray ja = new JSONArray(readBookContents);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String optString = jo.optString("P");
                    String[] split = optString.split("/");
                    // The comparison is exact and case-sensitive against the last segment of "P";
                    // the first match returns immediately.
                    if (string.equals(split[split.length - 1])) {
                        parentName = jo.optString("T");
                        if (parentName == null)
                            parentName = "";
                        return parentName;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return parentName;
    }
}

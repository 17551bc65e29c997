/*
 * Downloads one zipped book package over HTTP on a background thread, saves it under the SD card
 * download folder, unzips it into a folder named after the book id, then stores the book and its
 * parsed content rows through ReadBookDBTools. Byte counts flow through publishProgress into
 * onProgressUpdate, which fills only this task's slice of a progress bar shared by count tasks,
 * this one being slice number. After unzipping, readBook first gathers .tit files by walking .clg
 * catalogues recursively into allTitFiles, then parses each one, looking up page numbers and
 * parent titles in neighbouring .clg files. When the last slice's task finishes, an empty message
 * goes to the handler given through setHandler, which therefore has to be set before execution
 * ends.
 */
package com.renmelin.kxx.app.main.control.tool.load;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.control.tool.ZipUtils;
import com.renmelin.kxx.app.main.view.progress.MyProgress;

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

public class BookCaseDownAnsyTask4 extends AsyncTask {
    private String url;
    private String bookId;
    private MyProgress progressBar;
    private int fileSize;
    private int downLoadFileSize;
    private int number;
    private int count;
    private Handler mHandler;
    private ReadBookDBTools readBookDBTools;
    ReadBookDBTools DBTools;
    /**
     * The bar's maximum is fixed at 100, so each of count tasks owns 100 / count units; with count
     * 4 and number 2 this task fills units 50 to 75.
     */
    public BookCaseDownAnsyTask4(Context ctx,
                                 final MyProgress progressBar,
                                 String fileURL, String bookId,
                                 int number, int count) {
        this.progressBar = progressBar;
        this.url = fileURL;
        this.bookId = bookId;
        this.number = number;
        this.count = count;
        this.progressBar.setMax(100);
        readBookDBTools = new ReadBookDBTools(ctx);
    }

    /**
     * Filled by readBookAllTit in catalogue order; a file's position here becomes the index passed
     * as the first column of each row stored from it.
     */
    ArrayList<File> allTitFiles = new ArrayList<File>();

    @Override
    protected Object doInBackground(Object... params) {
        DownLoadFile(url, bookId);
        // The returned value is only handed on to onPostExecute, which ignores it.
        return 1;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // values[0] is the cumulative byte count, so percent is the share of this file downloaded;
        // 512 of 1024 bytes gives 0.5, and with count 4 and number 2 the bar is set to 50 +
        // (int)(0.5 * 25) = 62.
        float percent = ((float) (Integer) values[0]) / fileSize;
        float range = 100f;
        range = range / count;
        try {
            // The unzip text is shown only by the task owning the final slice, once more than 90%
            // of its file has arrived.
            if (percent > 0.9f && count == number + 1) {
                progressBar.setText("正在解压...");
                progressBar.setTextColor("#ffffff");
            }
            progressBar.setProgress((int) (range * number) + (int) (percent * range));
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Only the task owning the final slice notifies the handler, so earlier tasks finishing do
        // nothing here.
        if (number + 1 == count) {
            update();
        }
    }

    public void update() {
        // The message carries no what code or payload; the receiver learns only that the last
        // download has completed.
        Message msg = mHandler.obtainMessage();
        msg.sendToTarget();
    }

    private void DownLoadFile(String fileURL, String bookId) {
        InputStream in = null;
        OutputStream os = null;
        if (fileURL != null) {
            try {
                // The literal text "null" is treated like a missing URL and nothing is downloaded.
                if (fileURL.equals("null")) {
                    return;
                }
                URL url = new URL(fileURL);
                // 创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                conn.setConnectTimeout(KxxApiUtil.TIME_OUT);
                conn.setReadTimeout(KxxApiUtil.TIME_OUT);

                // getContentLength gives -1 when the server sends no length, and that value is
                // then used as the divisor in onProgressUpdate.
                fileSize = conn.getContentLength();// 根据响应获取文件大小
                in = conn.getInputStream();// 获取到文件的响应流

                // The local file name is the last path segment of the URL, saved directly inside
                // the download folder.
                String[] all_content = fileURL.split("/");
                File rtf_file = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + all_content[all_content.length - 1]);
                File parent_file = rtf_file.getParentFile();
                if (parent_file != null && !parent_file.exists()) {
                    parent_file.mkdirs();
                }
                os = new FileOutputStream(rtf_file);// 指定本地的保存路径

                byte[] buffer = new byte[1024];// 定义缓冲区的大小
                int len;
                // Each chunk of up to 1024 bytes is written and then the running total, not the
                // chunk size, is published.
                while ((len = in.read(buffer)) != -1) {
                    downLoadFileSize += len;
                    os.write(buffer, 0, len);
                    publishProgress(downLoadFileSize);
                }
                // The streams are closed before unzipping so the archive is complete on disk; the
                // finally block closes them again.
                os.flush();
                os.close();
                in.close();
                // The archive is unpacked into the download folder with the book id passed along;
                // when unZip returns false nothing is registered and only the final progress
                // update happens.
                if (ZipUtils.unZip(rtf_file.getPath(), SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH, bookId)) {
                    //解压成功
                    //读取图片
                    String ico_path = null;
                    // The folder named after the book id is expected to exist after a successful
                    // unzip.
                    File currend_file = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + bookId);
                    String[] str_path = currend_file.list();
                    // Every entry of the book folder is checked, so the last image name in listing
                    // order wins; only lowercase or fully uppercase .png and .jpg endings count.
                    for (int i = 0; i < str_path.length; i++) {
                        if (str_path[i].endsWith(".png") || str_path[i].endsWith(".jpg") || str_path[i].endsWith(".PNG") || str_path[i].endsWith(".JPG")) {
                            ico_path = str_path[i];
                        }
                    }
                    // Only the first object of book.tit supplies the book name; a missing
                    // book_name key throws and skips registration and parsing.
                    File file_1 = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + bookId + File.separator + "book.tit");
                    JSONArray arr = new JSONArray(SdCardUtils.readBookContents(file_1));
                    JSONObject object = arr.getJSONObject(0);
                    String book_name = object.getString("book_name");
                    // The book is registered in the database with its image, or without one when none was found.
                    readBookDBTools.downLoadBookOk(LocalDataManager.instance.LoadLocalEnUserInfo().id, bookId, ico_path != null ? SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + bookId + File.separator + ico_path : null, book_name);
                    // Registration happens before the content rows are parsed and stored.
                    readBook(bookId, book_name);
                }
                // A last update after unzipping lets the final percentage and the unzip text be
                // applied once more.
                publishProgress(downLoadFileSize);
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != os)
                        os.close();
                    if (null != in)
                        in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析书本
     */
    private void readBook(String book_id, String book_name) {
        // The .tit files have to be collected before readTitContent runs, because it only reads
        // allTitFiles.
        File sdKardFilePath = SdCardUtils.getSdKardFile();
        File book_path = new File(sdKardFilePath.getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + book_id);
        readBookAllTit(book_path);//读取所有的.tit文件
        readTitContent(book_id, book_name);
    }

    /**
     * A directory is read through its own catalogue, <dir>/<dirName>.clg, whose entries hold in P
     * a path relative to the download folder; each path is visited recursively. A non-directory
     * path is treated as the stem of a .tit file: P "123/ch1/sec1" recurses if sec1 is a folder,
     * otherwise adds sec1.tit if it exists. Each call has its own try, so an error stops only the
     * remaining entries of that directory.
     */
    private void readBookAllTit(File path) {
        try {
            if (path.exists() && path.isDirectory()) {
                File next = new File(path.getPath() + File.separator + path.getName() + ".clg");
                String read_content = SdCardUtils.readBookContents(next);
                JSONArray arr = new JSONArray(read_content);
                for (int i = 0; i < arr.length(); i++) {
                    String P = new JSONObject(arr.get(i).toString()).optString("P");
                    File f = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + P);
                    // Entries whose resolved path falls outside the download folder are skipped
                    // and not visited.
                    if (!isInsideDownloadDir(f)) {
                        continue;
                    }
                    readBookAllTit(f);
                }
            } else {
                File next = new File(path.getPath() + ".tit");
                if (next.exists()) {
                    allTitFiles.add(next);
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." segments and links before the prefix test; requiring the base
     * plus a separator rejects the download folder itself and a sibling like "Books2" when the
     * base is "Books".
     */
    private boolean isInsideDownloadDir(File file) throws IOException {
        String base = new File(SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH).getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

    /**
     * Each .tit file holds a JSON array of items; the item's type picks which columns are filled,
     * and every row also gets the file's list index, its stem, the book id and the book name.
     */
    private void readTitContent(String book_id, String book_name) {
        try {
            if (allTitFiles.size() > 0) {
                for (int i = 0; i < allTitFiles.size(); i++) {
                    File item_file = allTitFiles.get(i);
                    String tit_name = item_file.getName();
                    if (tit_name.endsWith(".tit")) {
                        // The stem is everything before the first dot, so "sec1.tit" becomes
                        // "sec1" and "a.b.tit" becomes "a".
                        tit_name = tit_name.split("\\.")[0];
                    }
                    String item_contents = SdCardUtils.readBookContents(item_file);
                    // An empty file adds no rows.
                    if (item_contents.length() > 0) {
                        JSONArray item_arr_json = new JSONArray(item_contents);
                        for (int j = 0; j < item_arr_json.length(); j++) {
                            JSONObject object = new JSONObject(item_arr_json.get(j).toString());
                            // A type that is missing or not a number throws here, and the single
                            // outer catch then stops processing of every remaining item and file;
                            // numeric types other than 0, 1 and 3 are skipped.
                            switch (Integer.valueOf(object.optString("type"))) {
                                case 0:
                                    String type = object.optString("type") == null ? "" : object.optString("type");
                                    String typeId = object.optString("typeId") == null ? "" : object.optString("typeId");
                                    String title = object.optString("title") == null ? "" : object.optString("title");
                                    String aId = object.optString("aId") == null ? "" : object.optString("aId");
                                    // The parent title comes from the catalogue two folders above
                                    // the .tit file.
                                    String parent_name = readParentName(item_file, typeId);//读取父节点名称

                                    // The page number comes from the catalogue of the .tit file's
                                    // own folder.
                                    String page_size = readPcontents(item_file, aId);//读取页码;

                                    String subjectType = object.optString("subjectType") == null ? "" : object.optString("subjectType");
                                    String subjectContent = object.optString("subjectContent") == null ? "" : object.optString("subjectContent");
                                    String subjectOpation = object.optString("subjectOpation") == null ? "" : object.optString("subjectOpation");
                                    String subjectAnswer = object.optString("subjectAnswer") == null ? "" : object.optString("subjectAnswer");
                                    String subjectAnalysis = object.optString("subjectAnalysis") == null ? "" : object.optString("subjectAnalysis");
                                    String clientId = object.optString("clientId") == null ? "" : object.optString("clientId");
                                    String subjectDirect = object.optString("subjectDirect") == null ? "" : object.optString("subjectDirect");
                                    String parentID = object.optString("parentID") == null ? "" : object.optString("parentID");
                                    String answerCount = object.optString("answerCount") == null ? "" : object.optString("answerCount");
                                    String subjectKnowledge = object.optString("subjectKnowledge") == null ? "" : object.optString("subjectKnowledge");

                                    // Type 0 stores the question fields; the knowledge, body and
                                    // childSub columns get the text "null".
                                    readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, type, typeId, title, aId, parent_name, page_size, "null", "null",
                                            subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentID, answerCount, subjectKnowledge, "null");
                                    break;
                                case 1:
                                    String type2 = object.optString("type") == null ? "" : object.optString("type");
                                    String typeId2 = object.optString("typeId") == null ? "" : object.optString("typeId");
                                    String title2 = object.optString("title") == null ? "" : object.optString("title");
                                    String tlgs = object.optString("knowledge") == null ? "" : object.optString("knowledge");
                                    String aId2 = object.optString("aId") == null ? "" : object.optString("aId");
                                    String neirong = object.optString("body") == null ? "" : object.optString("body");

                                    String parent_name2 = readParentName(item_file, typeId2);//读取父节点名称
                                    String page_size2 = readPcontents(item_file, aId2);//读取页码;

                                    // Type 1 stores knowledge and body, and every question column
                                    // gets the text "null".
                                    readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, type2, typeId2, title2, aId2, parent_name2, page_size2, tlgs, neirong,
                                            "null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null");

                                    break;
                                case 3:
                                    String type3 = object.optString("type") == null ? "" : object.optString("type");
                                    String typeId3 = object.optString("typeId") == null ? "" : object.optString("typeId");
                                    String title3 = object.optString("title") == null ? "" : object.optString("title");
                                    String aId3 = object.optString("aId") == null ? "" : object.optString("aId");
                                    String parent_name3 = readParentName(item_file, typeId3);//读取父节点名称

                                    String page_size3 = readPcontents(item_file, aId3);//读取页码;

                                    String subjectType3 = object.optString("subjectType") == null ? "" : object.optString("subjectType");
                                    String subjectContent3 = object.optString("subjectContent") == null ? "" : object.optString("subjectContent");
                                    String subjectOpation3 = object.optString("subjectOpation") == null ? "" : object.optString("subjectOpation");
                                    String subjectAnswer3 = object.optString("subjectAnswer") == null ? "" : object.optString("subjectAnswer");
                                    String subjectAnalysis3 = object.optString("subjectAnalysis") == null ? "" : object.optString("subjectAnalysis");
                                    String clientId3 = object.optString("clientId") == null ? "" : object.optString("clientId");
                                    String subjectDirect3 = object.optString("subjectDirect") == null ? "" : object.optString("subjectDirect");
                                    String parentID3 = object.optString("parentID") == null ? "" : object.optString("parentID");
                                    String answerCount3 = object.optString("answerCount") == null ? "" : object.optString("answerCount");
                                    String subjectKnowledge3 = object.optString("subjectKnowledge") == null ? "" : object.optString("subjectKnowledge");
                                    String childsub3 = object.optString("childSub") == null ? "" : object.optString("childSub");

                                    // Type 3 stores the same question fields as type 0 plus
                                    // childSub.
                                    readBookDBTools.addBookContenItem(i + "", tit_name, book_id, book_name, type3, typeId3, title3, aId3, parent_name3, page_size3,
                                            "null", "null", subjectType3, subjectContent3, subjectOpation3, subjectAnswer3, subjectAnalysis3, clientId3, subjectDirect3, parentID3,
                                            answerCount3, subjectKnowledge3, childsub3);
                                    break;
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
     * Reads the .clg inside the .tit file's folder, so for 123/ch1/sec1.tit it reads ch1/ch1.clg.
     * The first entry whose last P segment equals aId gives its Page, so P "123/ch1/a7" matches
     * aId "a7". No catalogue, no match or any error gives "".
     */
    private String readPcontents(File item_file, String aId) {
        try {
            File fistParent = new File(item_file.getParent());
            File clg_file = new File(fistParent.getPath() + File.separator + fistParent.getName() + ".clg");
            if (clg_file.exists()) {
                String content = SdCardUtils.readBookContents(clg_file);
                JSONArray arr = new JSONArray(content);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    String[] p_arr = object.optString("P").split("/");
                    if (aId.equals(p_arr[p_arr.length - 1])) {
                        String Page = object.optString("Page");
                        return Page == null ? "" : Page;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the catalogue of the folder two levels above the .tit file, so for 123/ch1/sec1.tit it
     * reads 123/123.clg. The first entry whose last P segment equals typeId gives its title T. No
     * catalogue, no match or any error gives "".
     */
    private String readParentName(File item_file, String typeId) {
        try {
            File fistParent = new File(item_file.getParent());
            File secontParent = new File(fistParent.getParent());
            File clg_file = new File(secontParent.getPath() + File.separator + secontParent.getName() + ".clg");
            if (clg_file.exists()) {
                String content = SdCardUtils.readBookContents(clg_file);
                JSONArray arr = new JSONArray(content);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    String[] p_arr = object.optString("P").split("/");
                    if (typeId.equals(p_arr[p_arr.length - 1])) {
                        String T = object.optString("T");
                        return T == null ? "" : T;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}

/*
 * Holds one bookcase entry: book identity, cover, download address and size, edition and subject
 * metadata, plus UI state for selection, list position and download progress. Both filled
 * constructors derive downstate from book_flag, so the flag also serves as the initial download
 * state; the no-argument constructor keeps the field defaults instead.
 */
package com.renmelin.kxx.app.main.model.entity.read;

public class BookCaseItemModle {

    public String book_id = "";

    public String book_name;
    public String book_pic;
    public String book_flag;
    public String down_load_url;
    public String book_size;

    public String zipVersion;
    public String tagName;
    public String subjectName;
    public String versionName;
    public String lastUpdateTime;
    public String recommend = "";

    public boolean select = false;

    public int downstate = 1;// 下载状态
    public int position;// 位置
    public int downloadSize;// 已下载的百分比
    public String subjectId;

    /**
     * With this constructor zipVersion, tagName, subjectName and versionName stay null, and
     * recommend stays an empty string.
     */
    public BookCaseItemModle(String book_id, String book_name, String book_pic, String book_flag,
                             String down_load_url, String book_size, String UpdateTime) {
        this.book_id = book_id;
        this.book_name = book_name;
        this.book_pic = book_pic;

        this.book_flag = book_flag;
        this.down_load_url = down_load_url;
        this.book_size = book_size;
        this.lastUpdateTime = UpdateTime;

        // Integer.valueOf throws NumberFormatException for a null or non-numeric flag, so
        // book_flag must be a decimal integer string; for example "2" gives downstate 2.
        this.downstate = Integer.valueOf(book_flag);

    }

    public BookCaseItemModle(String book_id, String book_name, String book_pic, String book_flag,
                             String down_load_url, String book_size, String zipversion,
                             String tagname, String subjectname, String versionname, String lastupdatetime, String recommend) {

        this.book_id = book_id;
        this.book_name = book_name;
        this.book_pic = book_pic;

        this.book_flag = book_flag;
        this.down_load_url = down_load_url;
        this.book_size = book_size;
        this.zipVersion = zipversion;
        this.tagName = tagname;
        this.subjectName = subjectname;
        this.versionName = versionname;
        this.lastUpdateTime = lastupdatetime;

        // Same parsing rule as the shorter constructor: a flag of "0" gives downstate 0,
        // overriding the default of 1.
        this.downstate = Integer.valueOf(book_flag);

        this.recommend = recommend;
    }

    /**
     * Leaves book_id and recommend empty, downstate 1, select false and the remaining strings
     * null.
     */
    public BookCaseItemModle() {
    }

}

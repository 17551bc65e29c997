/*
 * One note record with no @JSONField annotations, so any JSON mapping goes by field name alone.
 */
package com.renmelin.kxx.app.main.model.entity.note;

import java.io.Serializable;

public class NoteListModleResult  implements Serializable{
    /**
     * The five Strings from here down start as "", so they are not null unless set that way;
     * articleTitle, pic1 and pic2 stay null.
     */
    public String content = "";
    public String createTime = "";
    public String bookName = "";
    public String subjectName = "";
    public String title = "";
    public int id;
    public String articleTitle;
    public int subjectId;
    public int bookId;
    public String pic1;
    public String pic2;
    public int articleId;



}

/*
 * Carries one book's descriptive record as public fields with a matching getter and setter for
 * each, so callers see the same data whichever way they read it. Unlike BookListInfo, the id,
 * status, size, type and click values here are int, and no JSON mapping annotations are declared.
 */
package com.renmelin.kxx.app.main.model.entity.book;

public class BookDescItem {
    /**
     * Field names start with a capital letter while the accessors use the usual bean names, for
     * example BookName behind getBookName and setBookName.
     */
    public String BookName;
    public int BookId;
    public String BookDesc;
    public String BookPic;
    public int Status;
    public String BookUrl;
    /**
     * Held as int, so a size above Integer.MAX_VALUE cannot be stored, and an item never assigned
     * reads 0.
     */
    public int FileSize;
    public int TypeId;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    public String UpdateTime;
    public String Author;
    public int Click;
    public String PartName;
    public String TypeName;
    public String getBookName() {
        return BookName;
    }
    public void setBookName(String bookName) {
        this.BookName = bookName;
    }
    public int getBookId() {
        return BookId;
    }
    public void setBookId(int bookId) {
        this.BookId = bookId;
    }
    public String getBookDesc() {
        return BookDesc;
    }
    public void setBookDesc(String bookDesc) {
        this.BookDesc = bookDesc;
    }
    public String getBookPic() {
        return BookPic;
    }
    public void setBookPic(String bookPic) {
        this.BookPic = bookPic;
    }
    public int getStatus() {
        return Status;
    }
    public void setStatus(int status) {
        this.Status = status;
    }
    public String getBookUrl() {
        return BookUrl;
    }
    public void setBookUrl(String bookUrl) {
        this.BookUrl = bookUrl;
    }
    public int getFileSize() {
        return FileSize;
    }
    public void setFileSize(int fileSize) {
        this.FileSize = fileSize;
    }
    public int getTypeId() {
        return TypeId;
    }
    public void setTypeId(int typeId) {
        this.TypeId = typeId;
    }
    public String getUpdateTime() {
        return UpdateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.UpdateTime = updateTime;
    }
    public String getAuthor() {
        return Author;
    }
    public void setAuthor(String author) {
        this.Author = author;
    }
    public int getClick() {
        return Click;
    }
    public void setClick(int click) {
        this.Click = click;
    }
    public String getPartName() {
        return PartName;
    }
    public void setPartName(String partName) {
        this.PartName = partName;
    }
    public String getTypeName() {
        return TypeName;
    }
    public void setTypeName(String typeName) {
        this.TypeName = typeName;
    }
}

/*
 * Holds one entry of a book list, with every value, numbers included, kept as a String. Each field
 * has a getter and setter pair carrying the same fastjson JSONField name, and that name equals the
 * field name, so a JSON key such as BookName fills the BookName field through setBookName. The
 * fields themselves are public and unannotated, so code may also read or write them directly
 * without going through the accessors.
 */
package com.renmelin.kxx.app.main.model.entity.book;

import com.alibaba.fastjson.annotation.JSONField;

public class BookListInfo {

    public String BookName;
    public String BookId;
    public String BookDesc;
    public String BookPic;
    public String Status;

    /**
     * DownloadUrl and Book have no field of the same name in BookDescItem, which carries BookUrl
     * instead.
     */
    public String TypeId;
    public String DownloadUrl;
    public String Book;
    public String TypeName;
    public String PartName;
    /**
     * FileSize, UpdateTime and Click are text here, so arithmetic needs parsing first:
     * Integer.parseInt on a Click of "120" gives 120, while a null Click makes it throw
     * NumberFormatException.
     */
    public String FileSize;
    public String UpdateTime;
    public String Author;
    public String Click;

    /**
     * The annotation on both getter and setter keeps the serialized and deserialized key
     * identical; renaming one side alone would split reading and writing across two keys.
     */
    @JSONField(name = "Author")
    public String getAuthor() {
        return Author;
    }

    @JSONField(name = "Author")
    public void setAuthor(String Author) {
        this.Author = Author;
    }

    @JSONField(name = "PartName")
    public String getPartName() {
        return PartName;
    }

    @JSONField(name = "PartName")
    public void setPartName(String partName) {
        PartName = partName;
    }

    @JSONField(name = "TypeName")
    public String getTypeName() {
        return TypeName;
    }

    @JSONField(name = "TypeName")
    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    @JSONField(name = "Click")
    public String getClick() {
        return Click;
    }

    @JSONField(name = "Click")
    public void setClick(String click) {
        Click = click;
    }

    @JSONField(name = "Book")
    public String getBook() {
        return Book;
    }

    @JSONField(name = "Book")
    public void setBook(String book) {
        Book = book;
    }

    @JSONField(name = "DownloadUrl")
    public String getDownloadUrl() {
        return DownloadUrl;
    }

    @JSONField(name = "DownloadUrl")
    public void setDownloadUrl(String downloadUrl) {
        this.DownloadUrl = downloadUrl;
    }

    @JSONField(name = "TypeId")
    public String getTypeId() {
        return TypeId;
    }

    @JSONField(name = "TypeId")
    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    @JSONField(name = "UpdateTime")
    public String getUpdateTime() {
        return UpdateTime;
    }

    @JSONField(name = "UpdateTime")
    public void setUpdateTime(String updateTime) {
        this.UpdateTime = updateTime;
    }

    @JSONField(name = "FileSize")
    public String getFileSize() {
        return FileSize;
    }

    @JSONField(name = "FileSize")
    public void setFileSize(String fileSize) {
        this.FileSize = fileSize;
    }

    /**
     * The id is a String, so comparing two ids needs equals rather than ==.
     */
    @JSONField(name = "BookId")
    public String getBookId() {
        return BookId;
    }

    @JSONField(name = "BookId")
    public void setBookId(String bookId) {
        this.BookId = bookId;
    }

    @JSONField(name = "BookName")
    public String getBookName() {
        return BookName;
    }

    @JSONField(name = "BookName")
    public void setBookName(String bookName) {
        this.BookName = bookName;
    }

    @JSONField(name = "BookDesc")
    public String getBookDesc() {
        return BookDesc;
    }

    @JSONField(name = "BookDesc")
    public void setBookDesc(String bookDesc) {
        this.BookDesc = bookDesc;
    }

    @JSONField(name = "BookPic")
    public String getBookPic() {
        return BookPic;
    }

    @JSONField(name = "BookPic")
    public void setBookPic(String bookPic) {
        this.BookPic = bookPic;
    }

    @JSONField(name = "Status")
    public String getStatus() {
        return Status;
    }

    @JSONField(name = "Status")
    public void setStatus(String status) {
        this.Status = status;
    }
}

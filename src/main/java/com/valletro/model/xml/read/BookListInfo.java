/*
 * Describes one entry in a book listing, with author, part and type names, click count, download
 * URL, identifiers, timestamps, size, description, picture and status. Every value is a String,
 * and each accessor pair is annotated with one capitalised JSON key so fastjson reads and writes
 * under the same name. The public fields back the accessors directly, so setting a field is
 * equivalent to calling its setter.
 */
package com.valletro.model.xml.read;

import com.alibaba.fastjson.annotation.JSONField;

public class BookListInfo {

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
	public void setPartName(String PartName) {
		this.PartName = PartName;
	}

	@JSONField(name = "TypeName")
	public String getTypeName() {
		return TypeName;
	}

	@JSONField(name = "TypeName")
	public void setTypeName(String TypeName) {
		this.TypeName = TypeName;
	}

	/**
	 * Click is a String, so counts compare lexically unless parsed: "9" sorts after "10".
	 */
	@JSONField(name = "Click")
	public String getClick() {
		return Click;
	}

	@JSONField(name = "Click")
	public void setClick(String Click) {
		this.Click = Click;
	}

	/**
	 * Here the "Book" key holds a single string, whereas in Book the same key holds an array of
	 * entries.
	 */
	@JSONField(name = "Book")
	public String getBook() {
		return Book;
	}

	@JSONField(name = "Book")
	public void setBook(String Book) {
		this.Book = Book;
	}

	@JSONField(name = "DownloadUrl")
	public String getDownloadUrl() {
		return DownloadUrl;
	}

	@JSONField(name = "DownloadUrl")
	public void setDownloadUrl(String DownloadUrl) {
		this.DownloadUrl = DownloadUrl;
	}


	/**
	 * This class binds the key "TypeId", while BookInfo binds "TypeID"; the two spellings differ
	 * in case.
	 */
	@JSONField(name = "TypeId")
	public String getTypeId() {
		return TypeId;
	}

	@JSONField(name = "TypeId")
	public void setTypeId(String TypeId) {
		this.TypeId = TypeId;
	}

	@JSONField(name = "UpdateTime")
	public String getUpdateTime() {
		return UpdateTime;
	}

	@JSONField(name = "UpdateTime")
	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	/**
	 * File size stays textual, as in BookInfo; convert before doing arithmetic.
	 */
	@JSONField(name = "FileSize")
	public String getFileSize() {
		return FileSize;
	}

	@JSONField(name = "FileSize")
	public void setFileSize(String FileSize) {
		this.FileSize = FileSize;
	}

	@JSONField(name = "BookId")
	public String getBookId() {
		return BookId;
	}

	@JSONField(name = "BookId")
	public void setBookId(String BookId) {
		this.BookId = BookId;
	}

	@JSONField(name = "BookName")
	public String getBookName() {
		return BookName;
	}

	@JSONField(name = "BookName")
	public void setBookName(String BookName) {
		this.BookName = BookName;
	}

	@JSONField(name = "BookDesc")
	public String getBookDesc() {
		return BookDesc;
	}

	@JSONField(name = "BookDesc")
	public void setBookDesc(String BookDesc) {
		this.BookDesc = BookDesc;
	}

	@JSONField(name = "BookPic")
	public String getBookPic() {
		return BookPic;
	}

	@JSONField(name = "BookPic")
	public void setBookPic(String BookPic) {
		this.BookPic = BookPic;
	}

	/**
	 * Status is kept as raw text; nothing in this class interprets its values.
	 */
	@JSONField(name = "Status")
	public String getStatus() {
		return Status;
	}

	@JSONField(name = "Status")
	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String Author;
	public String PartName;
	public String TypeName;
	public String Click;
	public String Book;
	public String DownloadUrl;
	public String TypeId;
	public String UpdateTime;
	public String FileSize;
	public String BookId;
	public String BookName;
	public String BookDesc;
	public String BookPic;
	public String Status;

}

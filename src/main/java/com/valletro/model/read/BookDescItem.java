/*
 * Describes one book in public fields that are also wrapped by getters and setters. Both routes
 * read and write the same fields, so a direct field write shows through the getter.
 */
package com.valletro.model.read;

public class BookDescItem {
	public String BookName;
	public String BookDesc;
	public String BookPic;
	public String BookUrl;
	public String Author;
	/**
	 * The int fields Status, BookId, FileSize, Click and TypeId read 0 until set, while the String
	 * fields read null.
	 */
	public int Status;
	public int BookId;
	public int FileSize;
	public int Click;
	public int TypeId;
	public String UpdateTime;
	public String PartName;
	public String TypeName;

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		// The field starts with a capital letter, so the parameter bookName does not shadow it and
		// no "this." is needed; every setter here relies on the same pattern.
		BookName = bookName;
	}

	public int getBookId() {
		return BookId;
	}

	public void setBookId(int bookId) {
		BookId = bookId;
	}

	public String getBookDesc() {
		return BookDesc;
	}

	public void setBookDesc(String bookDesc) {
		BookDesc = bookDesc;
	}

	public String getBookPic() {
		return BookPic;
	}

	public void setBookPic(String bookPic) {
		BookPic = bookPic;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getBookUrl() {
		return BookUrl;
	}

	public void setBookUrl(String bookUrl) {
		BookUrl = bookUrl;
	}

	public int getFileSize() {
		return FileSize;
	}

	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}

	public int getTypeId() {
		return TypeId;
	}

	public void setTypeId(int typeId) {
		TypeId = typeId;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public int getClick() {
		return Click;
	}

	public void setClick(int click) {
		Click = click;
	}

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
}

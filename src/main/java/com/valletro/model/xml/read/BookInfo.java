/*
 * Holds one book response as five strings (result code, book URL, file size, type ID and update
 * time) bound by fastjson to capitalised JSON keys. Each getter and setter pair carries the same
 * @JSONField name, so reading and writing use identical keys, and the public fields hold the same
 * values the accessors return.
 */
package com.valletro.model.xml.read;

import com.alibaba.fastjson.annotation.JSONField;

public class BookInfo {

	@JSONField(name = "ResultCode")
	public String getResultCode() {
		return ResultCode;
	}

	@JSONField(name = "ResultCode")
	public void setResultCode(String ResultCode) {
		this.ResultCode = ResultCode;
	}

	@JSONField(name = "BookUrl")
	public String getBookUrl() {
		return BookUrl;
	}

	@JSONField(name = "BookUrl")
	public void setBookUrl(String BookUrl) {
		this.BookUrl = BookUrl;
	}


	/**
	 * File size is typed as String, so any arithmetic on it needs parsing first.
	 */
	@JSONField(name = "FileSize")
	public String getFileSize() {
		return FileSize;
	}

	@JSONField(name = "FileSize")
	public void setFileSize(String FileSize) {
		this.FileSize = FileSize;
	}

	@JSONField(name = "TypeID")
	public String getTypeID() {
		return TypeID;
	}

	@JSONField(name = "TypeID")
	public void setTypeID(String TypeID) {
		this.TypeID = TypeID;
	}

	@JSONField(name = "UpdateTime")
	public String getUpdateTime() {
		return UpdateTime;
	}

	@JSONField(name = "UpdateTime")
	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	
	public String ResultCode;
	public String BookUrl;
	public String FileSize;
	public String TypeID;
	public String UpdateTime;
	
}

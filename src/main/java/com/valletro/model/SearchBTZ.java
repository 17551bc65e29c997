package com.valletro.model;

/**
 * Public fields and bean accessors reach the same storage, so writes through one are seen by the
 * other.
 */
public class SearchBTZ {
	
	public String BookName; // 作业名称 
	/**
	 * Int fields default to 0, so an unset id, status, type or part reads as 0 rather than
	 * missing.
	 */
	public int BookId; //作业ID 
	public String BookDesc ; //作业简介 
	public String BookPic ; //作业封面 
	public int Status ; //作业状态 
	public String BookUrl ; //作业存储路径
	/**
	 * Held as an int, so the largest size it can hold is 2147483647.
	 */
	public int FileSize ; //作业大小 
	public int TypeId ; //作业类型
	public int PartId	 ; //作业阶段
	public int ArticleId ;//批注文件Id 
	public String ArticleTitle ;//批注标题 
	public String Author ;//批注图纸老师
	/**
	 * Starts at 0 when not set. Nothing here keeps it non-negative.
	 */
	public int Click ;//批注点击量 
	public String PartName ;//阶段名称
	public String TypeName;//类型名称
	/**
	 * @return the bookName
	 */
	public String getBookName() {
		return BookName;
	}
	/**
	 * @param bookName the bookName to set
	 */
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	/**
	 * @return the bookId
	 */
	public int getBookId() {
		return BookId;
	}
	/**
	 * @param bookId the bookId to set
	 */
	public void setBookId(int bookId) {
		BookId = bookId;
	}
	/**
	 * @return the bookDesc
	 */
	public String getBookDesc() {
		return BookDesc;
	}
	/**
	 * @param bookDesc the bookDesc to set
	 */
	public void setBookDesc(String bookDesc) {
		BookDesc = bookDesc;
	}
	/**
	 * @return the bookPic
	 */
	public String getBookPic() {
		return BookPic;
	}
	/**
	 * @param bookPic the bookPic to set
	 */
	public void setBookPic(String bookPic) {
		BookPic = bookPic;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return Status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		Status = status;
	}
	/**
	 * @return the bookUrl
	 */
	public String getBookUrl() {
		return BookUrl;
	}
	/**
	 * @param bookUrl the bookUrl to set
	 */
	public void setBookUrl(String bookUrl) {
		BookUrl = bookUrl;
	}
	/**
	 * @return the fileSize
	 */
	public int getFileSize() {
		return FileSize;
	}
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}
	/**
	 * @return the typeId
	 */
	public int getTypeId() {
		return TypeId;
	}
	/**
	 * @param typeId the typeId to set
	 */
	public void setTypeId(int typeId) {
		TypeId = typeId;
	}
	/**
	 * @return the partId
	 */
	public int getPartId() {
		return PartId;
	}
	/**
	 * @param partId the partId to set
	 */
	public void setPartId(int partId) {
		PartId = partId;
	}
	/**
	 * @return the articleId
	 */
	public int getArticleId() {
		return ArticleId;
	}
	/**
	 * @param articleId the articleId to set
	 */
	public void setArticleId(int articleId) {
		ArticleId = articleId;
	}
	/**
	 * @return the articleTitle
	 */
	public String getArticleTitle() {
		return ArticleTitle;
	}
	/**
	 * @param articleTitle the articleTitle to set
	 */
	public void setArticleTitle(String articleTitle) {
		ArticleTitle = articleTitle;
	}
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return Author;
	}
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		Author = author;
	}
	/**
	 * @return the click
	 */
	public int getClick() {
		return Click;
	}
	/**
	 * @param click the click to set
	 */
	public void setClick(int click) {
		Click = click;
	}
	/**
	 * @return the partName
	 */
	public String getPartName() {
		return PartName;
	}
	/**
	 * @param partName the partName to set
	 */
	public void setPartName(String partName) {
		PartName = partName;
	}
	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return TypeName;
	}
	/**
	 * @param typeName the typeName to set
	 */
	public void setTypeName(String typeName) {
		TypeName = typeName;
	} 
}

/*
 * Carries one wrong question for upload, with numeric ids, text fields and up to two pictures,
 * each given both as a file name and as raw bytes. There are only plain getters and setters. The
 * byte arrays are stored and returned as the same array objects, so a caller that changes an array
 * after setting it also changes what this object holds.
 */
package com.valletro.view.activity.wrongnote;

/**
 * 上传到服务器的错题, 图片随内容一起提交
 */
public class WrongNoteBeanSer {
	private Integer id;
	private Integer typeId;
	private String type;
	private String content;
	private String createtime;
	private String userAccount;
	private String pic1;// 图片文件名
	private String pic2;
	/**
	 * pic1 pairs with picbyte1 and pic2 with picbyte2; nothing here checks that a name has bytes
	 * or that bytes have a name.
	 */
	private byte[] picbyte1;// 图片内容
	private byte[] picbyte2;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public byte[] getPicbyte1() {
		return picbyte1;
	}

	public void setPicbyte1(byte[] picbyte1) {
		this.picbyte1 = picbyte1;
	}

	public byte[] getPicbyte2() {
		return picbyte2;
	}

	public void setPicbyte2(byte[] picbyte2) {
		this.picbyte2 = picbyte2;
	}
}

/*
 * Holds one message's fields, all assigned once by the constructor; userphoto is kept as raw
 * bytes.
 */
package com.valletro.model.authority;

public class AuthorityMessageModle {
	public String id;
	public String source;
	public String goodpost;
	public String uname;
	/**
	 * The constructor stores the caller's array itself, not a copy, so later changes to that array
	 * show through here.
	 */
	public byte[] userphoto;
	public String ftime;
	public String cilck;
	public String brief;
	
	public AuthorityMessageModle(String id,String source,String goodpost,String uname,byte[] userphoto,String ftime,String cilck,String brief){
		this.id =id;
		this.source = source;
		this.goodpost = goodpost;
		this.uname = uname;
		this.userphoto = userphoto;
		this.ftime = ftime;
		this.cilck = cilck;
		this.brief = brief;
	}
}

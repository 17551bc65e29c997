/*
 * Holds one message's content, time, message id, type and flags in public fields. Either
 * constructor can build it, with or without a numeric id.
 */
package com.valletro.model.personalcenter;

public class SystemTalkingInfo {
	public String content;
	public String time;
	public String messageid;
	public int type;
	public String flags;
	public int id;
	
	

	public SystemTalkingInfo(int id,String content,String time,String messageid,int type,String flags) {
		this.id=id;
		this.content = content;
		this.messageid = messageid;
		this.time = time;
		this.type = type;
		this.flags = flags;
	}
	
	/**
	 * Leaves id at its default of 0, so items built here cannot be told apart by id.
	 */
	public SystemTalkingInfo(String content,String time,String messageid,int type,String flags) {
		this.content = content;
		this.messageid = messageid;
		this.time = time;
		this.type = type;
		this.flags = flags;
	}
	
	
	
}

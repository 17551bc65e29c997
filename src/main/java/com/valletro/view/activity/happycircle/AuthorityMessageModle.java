package com.valletro.view.activity.happycircle;

/**
 * The photo array is kept by reference, not copied, so later changes to the caller's array show up
 * in this model.
 */
public class AuthorityMessageModle {
	//信息ID
	public String id;
	//信息来源
	public String source;
	//信息好评
	public String goodpost;
	//用户昵称
	public String uname;
	//用户头像
	public byte[] userphoto;
	//发表时间
	public String ftime;
	//阅读（点击）
	public String cilck;
	//推荐内容
	public String brief;


	/**
	 * @param id 信息ID
	 * @param source 信息来源
	 * @param goodpost 信息好评
	 * @param uname 用户昵称
	 * @param userphoto 用户头像
	 * @param ftime 发表时间
	 * @param cilck 阅读（点击）
	 * @param brief 推荐内容
	 */
	public AuthorityMessageModle(String id,String source,String goodpost,String uname,byte[] userphoto,String ftime,String cilck
			,String brief ) {
		this.id = id;
		this.source = source;
		this.goodpost = goodpost;
		this.uname = uname;
		this.userphoto = userphoto;
		this.ftime = ftime;
		this.cilck = cilck;
        this.brief = brief;
	}	
}

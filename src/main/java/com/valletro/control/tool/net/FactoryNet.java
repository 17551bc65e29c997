/*
 * Creates one instance of each network helper per process and caches it. Each getter checks for
 * null, then checks again inside a lock on FactoryNet.class before constructing. The helpers'
 * constructors are protected, so these getters are how other packages obtain them.
 */
package com.valletro.control.tool.net;

import android.content.Context;

/*
 * 获得单例对象工厂
 * */
public class FactoryNet {
	private static GetVideoList getVideoList=null;
	private static GetMember getMember=null;
	private static BinderPush binderPush=null;
	private static  BuyMemberOrVideo buyMemberOrVideo=null;
	

	public static GetVideoList getGetVideoListInstence(){
		if(getVideoList==null){
			synchronized (FactoryNet.class) {
				if (getVideoList == null)
					getVideoList = new GetVideoList();
			}
		}
		return getVideoList;
	}
	public static GetMember getGetMemberInstence(){
		if(getMember==null){
			synchronized (FactoryNet.class) {
				if (getMember == null)
					getMember = new GetMember();
			}
		}
		return getMember;
	}
	
	public static BuyMemberOrVideo getGetBuyMemberOrVideoInstence(){
		if(buyMemberOrVideo==null){
			synchronized (FactoryNet.class) {
				if (buyMemberOrVideo == null)
					buyMemberOrVideo = new BuyMemberOrVideo();
			}
		}
		return buyMemberOrVideo;
	}
	
	/**推送绑定设备==需要传入Context*/
	public static BinderPush getBinderPushInstence(Context context){
		if(binderPush==null){
			synchronized (FactoryNet.class) {
				if (binderPush == null)
					binderPush = new BinderPush(context);
			}
		}
		return binderPush;
	}

}

package com.valletro.view.banner;

/**
 * Banner曝光监听器, 实现此接口, 
 * 当Banner中的某一曝光View 被点击时调用;
 * 
 * 
 * **/
public interface BannerItemClickListener {
	
	/**实现类中实现此接口的方法,
	 * 可以通过此方法中的argv 参数, 实现区分不同Banner View 的逻辑 ;
	 * 
	 * **/
	public void onBannerItemClickListener(int argv);
}

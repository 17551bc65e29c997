package com.valletro.view.banner;

/**Banner 指示器位置常量表(记录坐标), 允许开发者设置 指示器的位置常量 ,
 * 
 * 父布局上方 : L T R 
 * 父布局下方 : L B R 
 * 各种常量 L:left T:top R:right B:bottom Pos:position parent:parent K:constants
 * **/
public class BannerPageIndicatorPosition {
	
	//父布局上方 : L T R 
	public static final int K_PARENT_TOP_LEFT = 90000;
	/**
	 * setBannerPageIndicatorPosition matches these values exactly. Any other value adds no rules,
	 * leaving the indicator at the parent's top left.
	 */
	public static final int K_PARENT_TOP_CENTER = 90001;
	public static final int K_PARENT_TOP_RIGHT = 90002;
	
	//父布局下方 : L B R 
	public static final int K_PARENT_BUTTOM_LEFT = 90003;
	public static final int K_PARENT_BUTTOM_CENTER = 90004;
	public static final int K_PARENT_BUTTOM_RIGHT = 90005;
}

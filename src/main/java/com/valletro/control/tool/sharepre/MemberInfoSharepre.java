/*
 * Reads and writes a member's VIP level, start, end and discount in the private SharedPreferences
 * file named by SharePreName. Each getter and setter opens that file through the stored Context,
 * so no state besides the Context is held between calls. Setters commit synchronously, so a value
 * written can be read by the next getter.
 */
package com.valletro.control.tool.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

public class MemberInfoSharepre {
	private   String SharePreName="memberinfo";      //会员信息的存储文件名字
	private   String VIPLEVEL="vipLevel";
	private   String VIPSTART="vipStart";
	private   String VIPEND="vipEnd";
	private   String DISCOUNT="discount";
	private Context context;
	/**
	 * Protected, so instances come from FactorySharePreferences or other code in this package. The
	 * Context given here is kept for the object's whole lifetime.
	 */
	protected  MemberInfoSharepre(Context context) {
		this.context =context;
	}

	public   int getVipLevel(){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		 // Returns -1 when no level has been saved yet.
		 int vipLevel = sp.getInt(VIPLEVEL, -1);
		 return vipLevel;
	}
	public   void setVipLevel(int vipLevel){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(VIPLEVEL,vipLevel);
		// commit writes to disk on the calling thread and returns a success flag, which this
		// method ignores.
		editor.commit(); 
	}
	public   String getVipStart(){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		// Returns an empty string when no start has been saved, and getVipEnd does the same.
		String start = sp.getString(VIPSTART, "");
		return start;
	}
	public   void setVipStart(String vipStart){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(VIPSTART, vipStart);
		editor.commit(); 
	}
	
	public   String getVipEnd(){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		String end = sp.getString(VIPEND, "");
		return end;
	}
	public   void setVipEnd(String vipEnd){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(VIPEND, vipEnd);
		editor.commit(); 
	}

	public   float getDiscount(){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		// Returns 0 when no discount has been saved, so callers cannot tell an unset discount from
		// a stored 0.
		float discount = sp.getFloat(DISCOUNT, 0);
		return discount;
	}
	public   void setDiscount(float discount){
		SharedPreferences sp = context.getSharedPreferences(SharePreName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(DISCOUNT, discount);
		editor.commit(); 
	}


}

/*
 * Lazily creates one MemberInfoSharepre under a class lock and hands that same object to every
 * caller. It keeps the Context passed on the first call.
 */
package com.valletro.control.tool.sharepre;

import android.content.Context;

public class FactorySharePreferences {
	private static MemberInfoSharepre memberInfoSharepre;
	
	
	public static MemberInfoSharepre getMemberInfoSharepreInstence(Context context){
		if (memberInfoSharepre==null) {
			synchronized (FactorySharePreferences.class) {
				if (memberInfoSharepre==null) {
					memberInfoSharepre=new MemberInfoSharepre(context);
				}
			}
		}
		
		return memberInfoSharepre;
	}
	 
}

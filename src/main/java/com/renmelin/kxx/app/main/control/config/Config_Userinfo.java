/*
 * Row positions 0 to 6 for the profile screen, with count() returning 7 to match them; the extra
 * code 11 falls outside that row range.
 */
package com.renmelin.kxx.app.main.control.config;

public class Config_Userinfo {
    public static final int USERINFO_PHOTO=0;
    public static final int USERINFO_UNAME=1;
    public static final int USERINFO_SEX=2;
    public static final int USERINFO_AGE=3;
    public static final int USERINFO_SCHOOL=4;
    public static final int USERINFO_GRADE=5;
    public static final int USERINFO_PHONE=6;
    public static final int USERINFO_GRADETOMY=11;
    
    
    public static int count(){
	    	return 7;
	    }
}

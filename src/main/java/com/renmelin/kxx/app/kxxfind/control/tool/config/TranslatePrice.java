/*
 * Formats a day count as a price-period suffix; for example, 30 becomes "/30天".
 */
package com.renmelin.kxx.app.kxxfind.control.tool.config;

public class TranslatePrice {
    public static String translateUnit(int data){
        return "/" + data + "天";
    }
}

/*
 * Method names that MyHttpRequest.send matches case-insensitively to pick GET or POST.
 */
package com.valletro.util.net;

/**
 * 请求的方式如get,也可以是post等
 */
public class RequestMethod
{
    public final static String GET = "GET";
    public final static String POST = "POST";
}

package com.valletro.util.net;

/**
 * 返回格式
 */
public class ResponsedMethod
{
    /** JSON */
    public final static String JSON = "JSON";
    /** XML */
    public final static String XML = "XML";
}

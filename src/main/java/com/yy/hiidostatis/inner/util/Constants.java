/*
 * Fixed values shared as compile-time constants: server addresses, cache and retry limits, SDK
 * identity, encryption switches, stored-preference keys and manifest metadata names.
 */
package com.yy.hiidostatis.inner.util;

/**
 * 常量
 *
 */
public final class Constants {

    //统计服务的配置地址(用于统计服务器列表的配置)  日志服务器的配置地址
    public static final String URL_CONFIG_SERVER = "https://config.statsvc.example/";

    /**
     * A bare host name with no scheme, unlike the full https URL with trailing slash above.
     */
    public static final String URL_LOG_HOST = "mlog.statsvc.example";


    public static final int MAX_DATA_CACHE_DAY = 5;//日志文件缓存时间
    /**
     * Evaluates to 10000.
     */
    public static final int MAX_DATA_RETRY_TIME = 1000 * 10;//日志文件上传，不成功，重试时间
    //header tool
    public static final String SDK_VERSION = "3.1.0";
    public static final String SDK_TYPE = "11";

    //加解密配置
    public static final boolean isEncryptTestServer = false;
    /**
     * As constant primitives these are inlined into callers, so changing them requires recompiling
     * the code that reads them.
     */
    public static final boolean isEncrypt = true;//是否加解密,默认加密

    // ******************************** sharedpreference ******************************

    public static final String PREF_KEY_VERSION_NO = "PREF_KEY_VERSION_NO";//存放当前版本号
    public static final String PREF_KEY_VERSION_NAME = "PREF_KEY_VERSION_NAME";//存放当前版本名称

    // ******************************** Meta-data name ******************************

    public static final String META_DATA_KEY_CHANNEL = "HIIDO_CHANNEL";     // 渠道的metaData名称

    public static final String META_DATA_KEY_APP_KEY = "HIIDO_APPKEY";     // AppKey的metaData名称

    /**
     * A limit in bytes, not characters.
     */
    public static final int MAX_EVENT_FIELD_BYTES = 256;    // 上报event时，数值型数据使用字符串表达的最大字节数


}

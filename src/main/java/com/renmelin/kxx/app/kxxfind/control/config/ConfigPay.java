package com.renmelin.kxx.app.kxxfind.control.config;

/**
 * 支付配置
 */

public class ConfigPay {
    /**
     * 微信开放平台的应用 id, 下单(PayActivity)和支付结果页(WXPayEntryActivity)用同一个; 真实 id 不在代码里, 这里是占位
     */
    public static final String WX_APP_ID = "wx-app-id-placeholder";//微信 appid

}

/*
 * Static settings read by YAApplication: DEBUG chooses between LeakCanary and encryption with API
 * version 3; IP, XCODE and UMENG_KEY go into AppConfig, and the WeChat, QQ Zone and Weibo values
 * go to PlatformConfig.
 */
package com.app.yueai.mode;

public class APPConst {
    public static boolean DEBUG = false;

    public static final String IP = "aHR0cHM6Ly9qaWV5dWFuLnRhbnRhbnl1ZWR1LmNu";
    public static String XCODE = "jieyuan";

    public static String BUILD_AT = "";

    public static String UMENG_KEY = "YOUR_UMENG_KEY";

    public static String Wx_app_id = "YOUR_WX_APP_ID";
    public static String Wx_app_sercet = "YOUR_WX_APP_SECRET";
    public static String Qq_zone_id = "YOUR_QQ_ZONE_ID";
    public static String Qq_zone_key = "YOUR_QQ_ZONE_KEY";
    public static String Weibo_key = "YOUR_WEIBO_KEY";
    public static String Weibo_sercet = "YOUR_WEIBO_SECRET";
    public static String Weibo_url = "http://www.sharesdk.cn";
}

package com.app.utils;

/**
 *
 * @about 存放一些共用常量
 */
public class BaseConstants {

    /**
     * 0X1C3 is 451 and 0X1C4 is 452, just above REQUEST_CODE_BASE (450).
     */
    public static final int REQUEST_CODE_FIRST = 0X1C3;

    public static final int REQUEST_CODE_SECOND = 0X1C4;
    /**
     *默认空值
     */
    public static String defaultText = "";

    /**
     * 当前手机屏幕宽
     */
    public static int screenWidth = 720;
    /**
     * 当前手机屏幕高
     */
    public static int screenHeight = 1280;

    /**
     * Starts at 0, so any read before it is assigned gives no inset.
     */
    public static int statusBarHeight = 0;

    public static int navigationBarHeight = 0;

    /**
     * Has no initializer, so it is 0 until assigned; the same holds for screenScaleFactor.
     */
    public static int screenDensityDpi;

    public static int screenScaleFactor;

    /**
     * app 登录跳转协议
     */
    public static final String loginUrl = "app://users/login";

    /**
     * app 关闭跳转协议
     */
    public static final String mainCloseUrl = "app://main/close";

    /**
     * app 主页面分享历史跳转跳转协议
     */
    public static final String shareHistoryUrl = "app://main/share_history";

    /**
     * app 我页面跳转跳转协议
     */
    public static final String userPageUrl = "app://main/user";

    /**
     * app 首页跳转跳转协议
     */
    public static final String homeUrl = "app://main/home";

    /**
     * app 首次登陆绑定手机号跳转协议
     */
    public static final String firstLoginBindPhoneUrl = "app://users/first_login_bind_phone";

    /**
     * 编辑个人信息
     */
    public static final String editProfileKey = "editProflie";
    /**
     * 编辑个人信息请求code
     */
    public static final int REQUEST_CODE_EDIT = 110;

    /**
     * 绑定三方信息对应key值
     */
    public static final String thirdAuthKey = "third_auth";

    /**
     * 绑定三方信息记录对应key值
     */
    public static final String thirdAuthRecordKey = "third_auth_record";

    /**
     * 首次启动sp的key值
     */
    public static final String firstLaunchSpKey = "spmanager_first";

    public static final String messageFreeSpKey = "spmanager_message_free";

    /**
     * 显示视频特效sp的key值
     */
    public static final String showVfxSpKey = "spmanager_show_VFX";

    //第一项和第二项
    public final static int STATE_ONE = 1;
    public final static int STATE_TWO = 2;

    //返回结果
    public final static int RESULT_CODE_EDIT = 110;

    /**
     * 111 and 112 follow REQUEST_CODE_EDIT (110). RESULT_CODE_EDIT also equals 110.
     */
    public final static int REQUEST_CODE_THIRD = 111;

    public final static int REQUEST_CODE_FOURTH = 112;

    //起始 code
    public final static int REQUEST_CODE_BASE = 450;

    //Live Message Type
    public static final String liveMessageKey = "live_message";

    /**
     * Red beans that opening a live room and applying for a seat cost, as the home config last
     * gave them; 0 until it has been read.
     */
    public static int liveOrmosiaNum = 0;

    public static int applyUpOrmosiaNum = 0;
}

package com.app.liveroomwidget.contans;

/**
 * 直播相关的广播Action
 */

public class LiveBroadcastAction {
    //前后台切换广播
    public static final String BACK_FORE_ACTION = "action.back.fore";
}

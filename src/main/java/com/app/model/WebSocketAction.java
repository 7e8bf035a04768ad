package com.app.model;

/**
 * Web Socket 动作
 */

public class WebSocketAction {

    /**
     * 用户上线确认
     */
    public static final String ACTION_USER_ONLINE_CONFIRM = "user_online_confirm";

    /**
     * 红娘评价
     */
    public static final String ACTION_MATCH_MAKER_EVALUATION = "match_maker_evaluation";

    /**
     * 嘉宾评价
     */
    public static final String ACTION_GUEST_EVALUATION = "guest_evaluation";

    /**
     * 守护通知
     */
    public static final String ACTION_GUARD_NOTICE = "guard_notice";

    /**
     * 天使通知
     */
    public static final String ACTION_ANGLE = "angel_notice";
}

/*
 * Defines the action strings that tag real-time live room messages, such as seat invitations,
 * microphone changes, gifts, room entry and exit, and lover binding. Each value is compared
 * exactly as written, so it must match what the other side sends. The class holds only static
 * final fields.
 */
package com.app.liveroomwidget.contans;

/**
 * 直播相关的通信Action定义.
 */

public class LiveMessageAction {

    //房间绑定情侣座位push
    public static final String BIND_LOVER_SEAT_ACTION   ="bind_lover_seat";

    //守护通知
    public static final String GUARD_NOTICE_ACTION   ="guard_notice";

    /**
     * Angel notice, listed beside the guard notice and shaped the same way.
     */
    public static final String ANGEL_NOTICE_ACTION   ="angel_notice";

    //直播结束通知
    public static final String END_OF_LIVE_ACTION   ="end_of_live";

    //话题留言通知
    public static final String SEND_TOPIC_MESSAGE_ACTION="send_topic_message";

    //邀请上麦
    public static final String INVITED_UP_FOR_SEAT_ACTION="invited_up_for_seat";

    //主播同意您上麦
    public static final String AGREE_FOR_SEAT_ACTION="agree_for_seat";

    //用户拒绝上麦邀请
    public static final String REFUSE_UP_SEAT_ACTION="refuse_up_seat";

    //下麦
    public static final String SEAT_DOWN_ACTION = "seat_down";

    //取消上麦
    public static final String CANCEL_UP_SEAT_ACTION = "cancel_up_seat";

    //禁止聊天
    public static final String MUTE_CHAT_ACTION = "mute_chat";

    //踢出房间
    public static final String KICKED_OUT_ACTION = "kicked_out";
    //用户申请上麦
    public static final String APPLY_UP_SEAT_ACTION="apply_up_seat";
    //送礼物
    public static final String SEND_GIFT_ACTION = "send_gift";
    /**
     * The value is spelled differently from the constant name. Matching uses the value, so it has
     * to stay as written.
     */
    public static final String GROUND_CHANGED_ACTION = "groud_changed";
    //更新用户列表
    public static final String UPDATE_ONLINE_USERS_ACTION = "update_online_users";
    //退出房间
    public static final String EXIT_ROOM_ACTION="exit_room";
    //进入房间
    public static final String ENTER_ROOM_ACTION="enter_room";
    //发送表情
    public static final String SEND_EMOJI_ACTION = "send_emoji";
    public static final String NEED_TO_KNOW_ACTION= "need_to_know";

    //切换房间
    public static final String CUT_LOUNGE_ROOM_ACTION = "cut_LoungeRoom";
    /**
     * Paired with CUT_LOUNGE_ROOM_ACTION; its value adds a _confirm suffix to that one.
     */
    public static final String CUT_LOUNGE_ROOM_CONFIRM_ACTION = "cut_LoungeRoom_confirm";

    //麦克风关闭push通知
    public static final String CLOSE_MICROPHONE_ACTION = "close_microphone";
    //麦克风开启push通知
    public static final String OPEN_MICROPHONE_ACTION = "open_microphone";
    //收款通知
    public static final String COLLECT_MONEY_NOTIFY_ACTION = "collect_money_notify";

    //房间截图
    public static final String ROOM_SCREEN_SHOT_ACTION = "room_screen_shot";

    //绑定情侣关系相关通知
    public static final String BIND_LOVER_REQUEST_ACTION   ="bind_lover_request";
    /**
     * The response and success actions complete the set begun by BIND_LOVER_REQUEST_ACTION, and
     * all three share the bind_lover_ prefix.
     */
    public static final String BIND_LOVER_RESPONSE_ACTION   ="bind_lover_response";
    public static final String BIND_LOVER_SUCCESS_ACTION   ="bind_lover_success";

}

/*
 * Collects the server endpoint paths used by the live room features as string constants. Each is a
 * path beginning with /api/ and carrying no host, so a caller must join it to a base address. Most
 * sit under /api/rooms; seat detail uses /api/room_seats, and matching, random voice matching and
 * followers use /api/users or /api/followers. Mic-link operations exist twice, as plain paths such
 * as /api/rooms/apply_up and /api/rooms/up beside _v2 variants such as /api/rooms/apply_up_v2.
 * Each is its own constant, so the caller picks a set by the constant it uses.
 */
package com.app.liveroomwidget.contans;

/**
 * 直播相关的接口地址.
 */

public class LiveAPIConst {
    //连麦申请上麦
    public static final String ROOM_APPLY_UP_V2_PATH="/api/rooms/apply_up_v2";
    //连麦取消申请上麦
    public static final String ROOM_CANCEL_APPLY_UP_V2_PATH="/api/rooms/cancel_apply_up_v2";
    //连麦接受邀请
    public static final String ROOM_INVITED_UP_V2_PATH="/api/rooms/invited_up_v2";
    //连麦拒绝邀请
    public static final String ROOM_REFUSE_UP_V2_PATH="/api/rooms/refuse_up_v2";
    //连麦上麦
    public static final String ROOM_UP_V2_PATH="/api/rooms/up_v2";
    //连麦下麦
    public static final String ROOM_DOWN_V2_PATH="/api/rooms/down_v2";
    //开启麦克风
    public static final String ROOM_OPEN_MICROPHONE_PATH="/api/rooms/open_microphone";
    //关闭麦克风
    public static final String ROOM_CLOSE_MICROPHONE_PATH="/api/rooms/close_microphone";
    //用户资料卡
    public static final String ROOM_USER_CARD_PATH = "/api/rooms/user_card";
    //直播间贡献榜
    public static final String ROOM_FLOWER_RANK_PATH = "/api/rooms/flower_rank_in_room";
    //换房
    public static final String ROOM_CHANGE_PATH = "/api/rooms/change_room";
    //确认换房
    public static final String ROOM_CONFIRM_CHANGE_PATH = "/api/rooms/confirm_change_room";
    //评价红娘
    public static final String ROOM_EVALUATE_MATCHMAKER_PATH = "/api/rooms/evaluate_matchmaker";
    /**
     * A room seat endpoint under /api/rooms. Only the string value reaches the server, so renaming
     * the constant leaves requests unchanged, while editing the string changes which endpoint is
     * called.
     */
    public static final String ROOM_UP_SEAT_ORMOSIA_PATH = "/api/rooms/up_seat_ormosia";
    //房间在线上报
    public static final String ROOM_ONLINE_REPORT_PATH = "/api/rooms/online_report";
    //创建房间列表
    public static final String ROOM_CREATE_LIST_PATH = "/api/rooms/create_list";
    //获取当前房间直播间排行
    public static final String ROOM_CURRENT_LIVE_RANK_PATH = "/api/rooms/current_live_rank";
    //上报房间状态
    public static final String ROOM_STATUS_REPORT_PATH = "/api/rooms/room_status_report";
    //房间截图上传
    public static final String ROOM_SCREEN_SHOT_PATH = "/api/rooms/room_screen_shot";
    //房间座位信息
    public static final String ROOM_SEAT_DETAIL_PATH = "/api/room_seats/detail";
    //房间匹配
    public static final String MATCH_MAKER_USER_PATH = "/api/users/match_maker_user";
    //房间匹配提交
    public static final String MATCH_MAKER_UPDATE_PATH = "/api/users/match_maker_update";
    //检查房间座位用户
    public static final String CHECK_ROOM_SEAT_USERS_PATH = "/api/rooms/check_room_seat_users";
    //天使榜 Angel Board
    public static final String ANGELS_PATH = "/api/angels";
    //房间中的用户
    public static final String ROOM_USERS_PATH = "/api/rooms/users";
    //房间
    public static final String ROOMS_PATH = "/api/rooms";
    //进入房间
    public static final String ROOM_ENTRANCE_PATH = "/api/rooms/entrance";
    //锁定房间
    public static final String ROOM_LOCK_PATH = "/api/rooms/lock";
    //解锁房间
    public static final String ROOM_UNLOCK_PATH = "/api/rooms/unlock";
    //退出房间
    public static final String ROOM_EXIT_PATH = "/api/rooms/exit";
    //踢出房间
    public static final String ROOM_KICKING_PATH = "/api/rooms/kicking";
    //禁止聊天
    public static final String ROOM_CLOSE_USER_CHAT_PATH = "/api/rooms/close_user_chat";
    //开放聊天
    public static final String ROOM_OPEN_USER_CHAT_PATH = "/api/rooms/open_user_chat";
    //发送消息
    public static final String ROOM_SEND_MESSAGE_PATH = "/api/rooms/send_message";
    //申请上麦的用户
    public static final String ROOM_APPLY_UP_USERS_PATH = "/api/rooms/apply_up_users";
    //申请上麦
    public static final String ROOM_APPLY_UP_PATH = "/api/rooms/apply_up";
    //取消上麦
    public static final String ROOM_CANCEL_APPLY_UP_PATH = "/api/rooms/cancel_apply_up";
    //接受邀请
    public static final String ROOM_INVITED_UP_PATH = "/api/rooms/invited_up";
    //拒绝邀请
    public static final String ROOM_REFUSE_UP_PATH = "/api/rooms/refuse_up";
    //上麦
    public static final String ROOM_UP_PATH = "/api/rooms/up";
    //下麦
    public static final String ROOM_DOWN_PATH = "/api/rooms/down";
    //语音匹配
    public static final String RAND_MATCHING_CREATE_PATH = "/api/users/rand_matching_create";
    //退出语音匹配
    public static final String RAND_MATCHING_LEAVE_PATH = "/api/users/rand_matching_leave";
    //用户关注关系
    public static final String FOLLOWERS_PATH = "/api/followers";
    /**
     * Holds the same string as FOLLOWERS_PATH, so both constants address one endpoint. Changing
     * one without the other would make their callers reach different paths.
     */
    public static final String FOLLOWERS_ALT_PATH = "/api/followers";
    //结束语音匹配通话
    public static final String OVER_RAND_MATCH_VOICE_CALL_PATH = "/api/users/over_rand_match_voice_call";
    //播放上报
    public static final String ROOM_PLAY_REPORT_PATH = "/api/rooms/play_report";
    //直播间活动
    public static final String ROOM_ACTIVITIES_PATH = "/api/rooms/activities";
    //表情图片列表
    public static final String EMOTICON_IMAGES_PATH = "/api/emoticon_images";
}

package com.app.liveroomwidget.contans;

/**
 * 留言类型.
 */

public class TopicMessageType {
    //普通系统消息
    public static final String SYSTEM_MSG_TYPE="system_msg";
    //连麦
    public static final String CONNECT_MICROPHONE_MSG_TYPE="connect_microphone_msg";
    //发言
    public static final String TEXT_CHAT_MSG_TYPE="text_chat_msg";
    //礼物
    public static final String GIFT_MSG_TYPE="gift_msg";
    //加入房间
    public static final String JOIN_ROOM_MSG_TYPE="join_room_msg";
    //游戏结果
    public static final String GAME_RESULT_MSG_TYPE="game_result_msg";

}

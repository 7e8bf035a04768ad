/*
 * Holds string constants for chat content types, written as a major/minor pair like MIME types,
 * plus the name of the chat list refresh event. ChatUtils writes TYPE_TEXT_PLAIN as each message's
 * chat_support_type and falls back to it when reading.
 */
package com.app.yueai.message.chat.config;

public class ChatConfig {

    //文字类型
    public static final String TYPE_TEXT_PLAIN = "text/plain";   //文本
    public static final String TYPE_JSON = "text/json";
    public static final String TYPE_HTML = "text/html";
    public static final String TYPE_EMOJI = "text/emoji";        //表情
    public static final String TYPE_NEWS = "text/news";

    //图片类型
    public static final String TYPE_IMAGE = "image/image";
    public static final String TYPE_GIF = "image/gif";

    //礼物类型
    public static final String TYPE_GIFT = "goods/gift";

    //音频类型
    public static final String TYPE_AUDIO = "audio/mp3";

    //视频
    public static final String TYPE_VIDEO = "video/mp4";

    //游戏
    public static final String TYPE_GAME = "game/game";

    //更新聊天列表事件
    public static final String REFRESH_MESSAGE_EVENT = "event_refresh_message";
}

/*
 * Shared constants for chat messages. The strings are content-type tags in a "category/subtype"
 * form, such as text, image, gift, audio, video and game payloads, plus one event name for
 * refreshing message data. The integers are message type codes. The class holds no state or
 * behaviour, so callers compare their values against these fields.
 */
package chat.config;

public class ChatConfig {

    /**
     * 文本-普通文本
     */
    public final static String TEXT_PLAIN = "text/plain";
    /**
     * 文本-json数据
     */
    public final static String TEXT_JSON = "text/json";
    /**
     * 文本-html数据
     */
    public final static String TEXT_HTML = "text/html";
    /**
     * 文本-表情
     */
    public final static String TEXT_EMOJI = "text/emoji";


    /**
     * 文本-新闻
     */
    public final static String TEXT_NEWS = "text/news";
    /**
     * 图片
     */
    public final static String IMAGE_IMAGE = "image/image";

    /**
     * GIF
     */
    public final static String IMAGE_GIF = "image/gif";
    /**
     * 礼物
     */
    public final static String GOODS_GIFT = "goods/gift";
    /**
     * 音频
     */
    public final static String AUDIO_MP3 = "audio/mp3";
    /**
     * 视频
     */
    public final static String VIDEO_MP4 = "video/mp4";
    /**
     * 游戏
     */
    public final static String GAME_GAME = "game/game";


    /**
     * 事件类型：刷新消息数据
     */
    public final static String EVENT_REFRESH_MESSAGE = "event_refresh_message";

    /**
     * Integer message type codes from 1 to 8, each equal to its own suffix; this class gives them
     * no further meaning, so callers should compare against the constants rather than the
     * literals.
     */
    public final static int MESSAGE_TYPE_1 = 1;
    public final static int MESSAGE_TYPE_2 = 2;
    public final static int MESSAGE_TYPE_3 = 3;
    public final static int MESSAGE_TYPE_4 = 4;
    public final static int MESSAGE_TYPE_5 = 5;
    public final static int MESSAGE_TYPE_6 = 6;
    public final static int MESSAGE_TYPE_7 = 7;

    public final static int MESSAGE_TYPE_8 = 8;

}

/*
 * Holds shared string keys for custom message attributes and intent extras, integer chat type
 * codes, and the list of custom message type names. HXHelper reads the sender nickname and avatar
 * keys and compares the message type attribute against the video call value; lookups are by exact
 * string, so sender and receiver must use the same keys.
 */
package com.app.hx.model;

public class EaseConstant {


    /**
     * Keys for attachment data carried in message attributes: GIF address, shared content type,
     * title, image and click target, and gift details.
     */
    public static final String GIF_URL = "gif_url";
    public static final String SHARE_CONTENT_TYPE = "shareContent_type";
    public static final String SHARE_CONTENT_TITLE = "shareContent_title";
    public static final String SHARE_CONTENT_IMAGE = "shareContent_image";
    public static final String SHARE_CONTENT_CLICK_URL = "shareContent_ClickUrl";
	public static final String GIFT_REMINDER_TYPE = "gift_reminderType";
	public static final String GIFT_SVGA_IMAGE_URL = "gift_svga_image_url";
    public static final String GIFT_IMAGE_URL = "gift_image_url";
    public static final String GIFT_NUM = "gift_num";
    public static final String GIFT_NAME = "gift_name";
    public static final String UNREAD_NUM = "unread_num";
    public static final String CHAT_SUPPORT_TYPE = "chat_support_type";//自定义打赏类型
    /**
     * GAME_TYPE, SHARE_TYPE and the two talent invite constants are also entries of
     * MESSAGE_TYPE_NAMES, so renaming them changes that list too.
     */
    public static final String GAME_TYPE = "GameType";//自定义游戏类型
    public static final String SHARE_TYPE = "ShareType";//自定义分享类型
    public static final String TALENT_INVITE_RESULT_TYPE = "TalentInviteResultType";
    public static final String TALENT_INVITE_TYPE = "TalentInviteType";

    /**
     * Keys describing a message and its sender, such as content, creation time and id.
     */
    public static final String CONTENT = "content";//消息内容
    public static final String CREATED_AT = "created_at";
    public static final String MESSAGE_ID = "message_id";
    public static final String AGE = "age";//发消息人年龄
    public static final String CITY_NAME = "city_name";//发消息人城市名
    public static final String IMAGE_SMALL_URL = "image_small_url";
    public static final String AUDIO_URL = "audio_url";
    public static final String AUDIO_DURATION = "audio_duration";
    public static final String CHAT_GAME_BEGIN_TIME = "chat_game_beginTime";//自定义聊天游戏开始时间
    public static final String IS_VOICE_CALL = "is_voice_call";
    public static final String LOVER_RELIEVE = "lover_relieve";
    public static final String SENDER_ID = "sender_id";
    public static final String RECEIVER_ID = "receiver_id";
    public static final String USER_FRIEND_RELATIVE = "user_friend_relative";
    public static final String IS_MAIN_LIST = "is_main_list";
    /**
     * Chat game keys: start time, name, icon, id, winner avatar and three recommended games.
     */
    public static final String CHAT_GAME_NAME = "chat_game_name";//自定义聊天游戏名字
    public static final String CHAT_GAME_ICON = "chat_game_Icon";//自定义聊天游戏图标
    public static final String CHAT_GAME_ID = "chat_game_id";//自定义聊天游戏id
    public static final String CHAT_GAME_WINNER_AVATAR = "chat_game_winner_avatar";
    public static final String WINNER_ID = "winner_id";
    public static final String CHAT_RECOMMEND_GAME1 = "chat_recommend_game1";//自定义聊天推荐游戏1
    public static final String CHAT_RECOMMEND_GAME2 = "chat_recommend_game2";//自定义聊天推荐游戏2
    public static final String CHAT_RECOMMEND_GAME3 = "chat_recommend_game3";//自定义聊天推荐游戏3
    public static final String CHAT_IF_VIDEO_INVITE_CHAT = "chat_if_video_invite_chat";//是否可以邀请人语音聊
    public static final String CHAT_INVITE_GIFT = "chat_invite_gift";//邀请人送礼物
    public static final String CHAT_TALENT_INVITE_BEGIN_TIME = "chat_talent_invite_begin_time";//去约战界面的时间
    /**
     * Reminder keys: the system notify flag and its text color.
     */
    public static final String REMINDER_SYSTEM_NOTIFY = "Reminder_systemNotify";
    public static final String REMINDER_SYSTEM_NOTIFY_TEXT_COLOR = "Reminder_systemNotify_textColor";
    public static final String CHAT_TALENT_INVITE_USER_IF_SHOW = "chat_talent_invite_user_if_show";//被邀请的用户是否处于当前登录平台用户
    public static final String GIVE_GIFT_TYPE = "give_gift_type";
    public static final String CHAT_IS_SAY_HI_MES = "chat_is_say_hi_mes";//聊天记录是否为招呼语
    public static final String ROOM_NOTICE = "room_notice";
    public static final String GIFT_IMAGE_SMALL_URL = "gift_image_small_url";
    public static final String CLIENT_URL = "client_url";
    public static final String EXPIRE_TIME = "expire_time";
    public static final String RECEIVER_IS_SHOW_LOCK = "receiver_is_show_lock";
    public static final String DYNAMIC_IMAGE_URL = "dynamic_image_url";
    public static final String DYNAMIC_NAME = "dynamic_name";
    public static final String DYNAMIC_THUMBNAIL_IMAGE_URL = "dynamic_thumbnail_image_url";//礼物动态缩略图名字
    /**
     * Value, not a key: compared with the MESSAGE_TYPE attribute when a notification intent is
     * built, and a match opens the chat activity without chat extras.
     */
    public static final String VIDEO_CALL = "video_call";
    public static final String MESSAGE_TYPE = "message_type";//来源于哪个平台的消息类型 群主广播/视频/我的预约单等
    public static final String IS_VIDEO_CALL = "is_video_call";//是否为视频通话
    public static final String MESSAGE_RECALL = "message_recall";//撤回消息
    public static final String EM_IS_BIG_EXPRESSION = "em_is_big_expression";

	public static final String EM_EXPRESSION_ID = "em_expression_id";
	/**
	 * Keys for the big-expression flag, its id and the at-mention list; ALL is a separate string
	 * value.
	 */
	public static final String EM_AT_LIST = "em_at_list";

	public static final String ALL = "ALL";


    /**
     * Chat type codes, distinct values 1 to 3 for single, group and room.
     */
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;
    public static final int CHAT_TYPE_ROOM = 3;
    
    
    /**
     * Keys naming the chat partner on both sides: the target's and the sender's nickname and
     * avatar.
     */
    public static final String CHAT_TYPE = "chatType";
    public static final String USER_ID = "userId";
    public static final String CHAT_TO_NICK_NAME = "chat_to_nick_name";
    public static final String CHAT_TO_AVATAR = "chat_to_avatar";
    /**
     * Read without defaults by the notification provider; a message lacking them makes that lookup
     * throw, and the text falls back to the sender id.
     */
    public static final String CHAT_FROM_NICK_NAME = "chat_from_nick_name";
    public static final String CHAT_FROM_AVATAR = "chat_from_avatar";
    public static final String CP_CHAT = "CP_chat";
    public static final String MATCHING_CHAT = "matching_chat";


    /**
     * Extra keys for group chats: sending user, chat id, avatar and name.
     */
    public static final String EXTRA_GROUP_FROM_USER_ID = "extra_group_from_user_id";
    public static final String EXTRA_GROUP_CHAT_ID = "extra_group_chat_id";
    public static final String EXTRA_GROUP_AVATAR = "extra_group_avatar";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";

    /**
     * Reminder role and type keys.
     */
    public static final String REMINDER_ROLE = "Reminder_role";
    public static final String REMINDER_TYPE = "Reminder_type";

    public static final String GROUP_REMINDER = "GroupReminder";

    public static final String CHAT_BE_OPERATED_NAME = "chat_beOperatedname";

    /**
     * Eight names in fixed order: four literal type names followed by four values taken from the
     * constants above, so the list and those constants always agree.
     */
    public static final String[] MESSAGE_TYPE_NAMES = {
            "NormalType",
            "ReminderType",
            "GifType",
            "GiftType",
            EaseConstant.SHARE_TYPE,
            EaseConstant.GAME_TYPE,
            EaseConstant.TALENT_INVITE_RESULT_TYPE,
            EaseConstant.TALENT_INVITE_TYPE};
}

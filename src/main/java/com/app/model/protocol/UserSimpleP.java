/*
 * Holds one user's profile as a flat set of fields that callers fill and read through plain
 * setters and getters. The only logic is in four derived checks: isVip, isRelative, isFriend and
 * isSaidHello, which read vip_status, user_friend_relative and say_hi_status. Many numeric profile
 * choices start at -2 and several text fields start as the empty string, so a value that was never
 * set can be told apart from a real 0. albums, menu_config, basic and spouse start as null, while
 * nicknames starts as an empty list. Setters store what they are given, with no checks and no
 * copies.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.BasicInfoB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.model.protocol.bean.SpouseInfoB;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 用户的详细信息
 */
public class UserSimpleP extends BaseProtocol {

    /**
     * Only these two codes are defined, yet setSex stores any int without checking it against
     * them.
     */
    public static final int SEX_GIRL = 0;
    public static final int SEX_BOY = 1;

    /**
     * vip_status has no initializer, so it starts at 0, which equals this value; a fresh object
     * therefore reports isVip() as false until a non-zero status is set.
     */
    public static final int NO_VIP = 0; //是否vip

    public static final int TYPE_SEE_NUM = 1;
    public static final int TYPE_SEE_MSG = 2;
    public static final int TYPE_SEE_CHAT = 3;

    /**
     * id and uid are separate fields with separate accessors, and setting one never updates the
     * other.
     */
    private int id;
    private String app_id;
    private String im_password;
    /**
     * This field has no initializer, so getMenu_config returns null until setMenu_config runs, and
     * callers must check for null before iterating.
     */
    private List<MenuConfigB> menu_config;
    private String annual_vip_expired_at_date;
    private String avatar_small_url;
    private String avatar_100x100_url;
    private String avatar_url;
    private int edit_avatar_auth;
    /**
     * This starts as the empty string rather than null, like the location, birthday, monologue and
     * hobby text fields, so calling length() on a fresh object does not throw, unless a setter
     * later stores null.
     */
    private String avatar_file = "";
    private String nickname;
    /**
     * This starts as an empty mutable ArrayList, so a fresh object hands out a list that names can
     * be added to; setNicknames can replace it with any reference, including null.
     */
    private List<String> nicknames = new ArrayList<>();
    //居住地省
    private String province_name = "";
    //居住地市
    private String city_name = "";
    //居住地区
    private String area_name = "";
    //	1 表示男
    private int sex = -2;
    private int blind_date_times;
    private String wealth_level_image_url; //富豪等级图片
    private String charm_level_image_url; // 魅力等级图片
    /**
     * These image fields are separate from the *_image_url fields above; each has its own
     * accessors, and setting one leaves the other unchanged.
     */
    private String wealth_level_image;
    private String charm_level_image;
    /**
     * The wealth and charm values are kept as String, not as numbers, so the text is returned
     * exactly as stored and a caller needing arithmetic must parse it.
     */
    private String wealth_value; //财富值
    private String charm_value; //魅力值
    //用户生日
    private String birthday = "";
    /**
     * wealth_level and charm_level default to 0, unlike the -2 profile fields below, so a 0 here
     * cannot be told apart from a value that was never set.
     */
    private int wealth_level; //财富等级
    private int charm_level; //魅力等级
    //星座
    private int constellation = -2;
    /**
     * room_id and the three other_user_* fields are each set on their own, and nothing in this
     * class keeps them consistent with one another.
     */
    private int room_id; //房间ID
    //房间拥有者的角色
    private int other_user_role;
    private String other_user_avatar_url; //房间拥有者的头像
    private int other_user_id; //房间拥有者的ID
    //伴侣省
    private String spouse_province_name = "";
    //伴侣市
    private String spouse_city_name = "";
    //伴侣区
    private String spouse_area_name = "";
    /**
     * This is display text, held as a String like active_time_text and created_at_text rather than
     * as a timestamp.
     */
    private String user_online_time_text;
    //用户独白
    private String monologue = "";
    //用户伴侣大小
    private int spouse_age_min = -2;
    /**
     * The min and max bounds are stored separately, with no check that min is at most max; a pair
     * such as min 25 and max -2 is kept as given.
     */
    private int spouse_age_max = -2;
    //用户伴侣身高
    private int spouse_height_min = -2;
    /**
     * The height bounds behave the same way as the age bounds: setting 160 as the minimum leaves
     * the maximum at -2 until it is set too.
     */
    private int spouse_height_max = -2;
    //用户伴侣收入
    private int spouse_income = -2;
    //用户伴侣教育
    private int spouse_edu = -2;
    //用户伴侣婚姻状态
    private int spouse_married = -2;
    //用户伴侣的态度
    private int spouse_want_child = -2;
    //用户身高
    private int height = -2;
    //用户收入
    private int income = -2;
    //用户教育
    private int education = -2;
    //用户婚姻状态
    private int married = -2;
    //用户小孩情况
    private int child = -2;
    //用户对要孩子的态度
    private int want_child = -2;
    /**
     * isSaidHello reads this value, and its default of 0 makes that check false on a fresh object.
     */
    private int say_hi_status;
    //用户自己唱的一首歌
    private String song = "";
    //用户人生偶像
    private String person = "";
    //用户自己欣赏的一本书
    private String book = "";
    //用户自己欣赏的一部电影。
    private String movie = "";
    //用户想去的一个地方
    private String place = "";
    //用户id
    private int uid;
    /**
     * This is distinct from other_user_role, and each role is set and read on its own.
     */
    private int user_role;
    private int emotion_label; //情感标签
    private String active_time_text; //最近活跃时间
    //自己的相册
    private List<AlbumB> albums;
    //	vip_status  用户vip状态(0 未开通)
    private int vip_status;
    /**
     * This is display text kept beside vip_status; isVip reads only the int, so this text can
     * disagree with it.
     */
    private String vip_status_text;
    /**
     * The expiry is an int here while vip_expired_at_date holds text; the two are set separately,
     * as are the annual_vip_* pair.
     */
    private int vip_expired_at;
    private String vip_expired_at_date;
    /**
     * basic and spouse have no initializer, so they are null until set; they sit beside the flat
     * profile and spouse_* fields, and nothing keeps the two in step.
     */
    private BasicInfoB basic;
    private SpouseInfoB spouse;

    private String distance;
    private String mobile; //手机号
    /**
     * This starts at 1 rather than 0, so a fresh object already returns 1 from
     * getLast_message_status.
     */
    private int last_message_status = 1;
    /**
     * Each boolean flag in this block defaults to false, and its getter is named is plus the field
     * name, giving forms such as isIs_follow.
     */
    private boolean is_follow;//是否关注对方
    private boolean other_user_can_chat;
    private boolean hide_video_call;
    private boolean live_status;//是否直播
    private boolean is_on_seat;//是否上麦
    private int current_room_id;//直播房间id
    /**
     * This field is exposed only through getCurrent_room_seat_id; there is no setter, so outside
     * code cannot assign it through a method.
     */
    private int current_room_seat_id;//所在麦位id
    private int visit_num; //浏览次数
    private int current_room_live_type; //在线直播的主播角色
    private String industry_name;
    private String occupation_name;
    /**
     * This flag is an int, while edit_age_auth and edit_sex_auth are booleans, so it carries a
     * number rather than true or false.
     */
    private int edit_married_auth; //需要验证,是否已经编辑过
    private boolean edit_age_auth;
    private int gift_num;
    private int follower_num; //关注的人的数量
    private String native_province_name;
    private String native_city_name;
    private String native_area_name;
    private int avatar_auth; //头像审核状态
    /**
     * Age is held as text, unlike height and the spouse age bounds, and it is stored apart from
     * birthday, with no link between them.
     */
    private String age;
    /**
     * The four *_auth_status fields default to 0 and take any int their setters are given.
     */
    private int id_card_auth_status; //身份认证状态
    private int car_auth_status;
    private int face_auth_status;
    private int house_auth_status;
    /**
     * This starts at -2 like the profile choices, so getGrade returns -2 until a grade is set.
     */
    private int grade = -2; //好感度等级
    private String friend_note;//对好友的备注
    private String emchat_id;
    private String system_tip;
    private String company_name;
    /**
     * flower_num is held as text, while gift_num and heart_num are ints.
     */
    private String flower_num;
    private String service_phone;
    private String guard_me_avatar_url;
    private String remark;
    private int ormosia;
    private String agora_rtm_token;
    private String ormosia_tip;
    private String avatar_60x60_url;
    private int heart_num;
    private int matchmaker_call_num; //月老联系的人数
    private int video_call_num; //视频通话的次数
    private boolean insufficient; //余额不足
    /**
     * This is the shared source for isRelative and isFriend, and its default of 0 makes both of
     * them false on a fresh object.
     */
    private int user_friend_relative; //是否好友
    private int coupler_id;
    private int annual_vip_expired_at;
    private int friend_status;
    private String created_at_text;

    /**
     * These six flags are public and have no accessors, so code reads and writes them directly;
     * each starts as false.
     */
    public boolean is_top;
    public boolean is_ormosia;
    public boolean is_my_guard;
    public boolean is_heart;
    public boolean isInviteSelect;
    public boolean is_guard_mine;

    public String getAvatar_60x60_url() {
        return avatar_60x60_url;
    }

    public void setAvatar_60x60_url(String avatar_60x60_url) {
        this.avatar_60x60_url = avatar_60x60_url;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    /**
     * This returns a field declared just below these accessors; Java allows members in any order,
     * so the placement has no effect.
     */
    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    private String avatar_big_url;

    /**
     * This is true for any positive value: 1, 2 or 7 all count as relative, while 0 or a negative
     * value gives false.
     */
    public boolean isRelative() {
        return user_friend_relative > 0;
    }

    /**
     * This is stricter than isRelative, since only exactly 1 passes; a value of 2 counts as
     * relative but not as a friend.
     */
    public boolean isFriend() {
        return user_friend_relative == 1;
    }

    public int getHeart_num() {
        return heart_num;
    }

    public void setHeart_num(int heart_num) {
        this.heart_num = heart_num;
    }

    public int getMatchmaker_call_num() {
        return matchmaker_call_num;
    }

    public void setMatchmaker_call_num(int matchmaker_call_num) {
        this.matchmaker_call_num = matchmaker_call_num;
    }

    public void setVideo_call_num(int video_call_num) {
        this.video_call_num = video_call_num;
    }

    public int getVideo_call_num() {
        return video_call_num;
    }

    public int getBlind_date_times() {
        return blind_date_times;
    }

    public void setBlind_date_times(int blind_date_times) {
        this.blind_date_times = blind_date_times;
    }

    public int getEmotion_label() {
        return emotion_label;
    }

    public void setEmotion_label(int emotion_label) {
        this.emotion_label = emotion_label;
    }


    public String getActive_time_text() {
        return active_time_text;
    }

    public void setActive_time_text(String active_time_text) {
        this.active_time_text = active_time_text;
    }

    public int getCurrent_room_live_type() {
        return current_room_live_type;
    }

    public void setCurrent_room_live_type(int current_room_live_type) {
        this.current_room_live_type = current_room_live_type;
    }

    public String getOther_user_avatar_url() {
        return other_user_avatar_url;
    }

    public void setOther_user_avatar_url(String other_user_avatar_url) {
        this.other_user_avatar_url = other_user_avatar_url;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(int other_user_id) {
        this.other_user_id = other_user_id;
    }

    public boolean isInsufficient() {
        return insufficient;
    }

    public void setInsufficient(boolean insufficient) {
        this.insufficient = insufficient;
    }

    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }

    /**
     * This reads a field that has no setter, so the value cannot be set through a method on this
     * class.
     */
    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public boolean isIs_on_seat() {
        return is_on_seat;
    }

    public void setIs_on_seat(boolean is_on_seat) {
        this.is_on_seat = is_on_seat;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public String getOrmosia_tip() {
        return ormosia_tip;
    }

    public void setOrmosia_tip(String ormosia_tip) {
        this.ormosia_tip = ormosia_tip;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getWealth_level_image() {
        return wealth_level_image;
    }

    public void setWealth_level_image(String wealth_level_image) {
        this.wealth_level_image = wealth_level_image;
    }

    public String getCharm_level_image() {
        return charm_level_image;
    }

    public void setCharm_level_image(String charm_level_image) {
        this.charm_level_image = charm_level_image;
    }

    public String getWealth_level_image_url() {
        return wealth_level_image_url;
    }

    public void setWealth_level_image_url(String wealth_level_image_url) {
        this.wealth_level_image_url = wealth_level_image_url;
    }

    public String getCharm_level_image_url() {
        return charm_level_image_url;
    }

    public void setCharm_level_image_url(String charm_level_image_url) {
        this.charm_level_image_url = charm_level_image_url;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(int wealth_level) {
        this.wealth_level = wealth_level;
    }

    public String getWealth_value() {
        return wealth_value;
    }

    public void setWealth_value(String wealth_value) {
        this.wealth_value = wealth_value;
    }

    public int getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(int charm_level) {
        this.charm_level = charm_level;
    }

    public String getCharm_value() {
        return charm_value;
    }

    public void setCharm_value(String charm_value) {
        this.charm_value = charm_value;
    }

    public int getLast_message_status() {
        return last_message_status;
    }

    public void setLast_message_status(int last_message_status) {
        this.last_message_status = last_message_status;
    }

    /**
     * This returns a field declared just after these accessors; it is separate from wealth_value
     * and wealth_level and is not derived from them.
     */
    public String getWealth_num() {
        return wealth_num;
    }

    public void setWealth_num(String wealth_num) {
        this.wealth_num = wealth_num;
    }

    private String wealth_num;


    public String getSystem_tip() {
        return system_tip;
    }

    public void setSystem_tip(String system_tip) {
        this.system_tip = system_tip;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * This defaults to false; like the other fields declared between methods here, its position in
     * the class makes no difference to Java.
     */
    public boolean isIs_blacked() {
        return is_blacked;
    }

    public void setIs_blacked(boolean is_blacked) {
        this.is_blacked = is_blacked;
    }

    //用户对方是否拉黑
    private boolean is_blacked;
    private String chat_tip;
    private boolean edit_sex_auth;


    public String getChat_tip() {
        return chat_tip;
    }

    public void setChat_tip(String chat_tip) {
        this.chat_tip = chat_tip;
    }

    /**
     * This assigns id only; uid, other_user_id and coupler_id are separate fields and keep their
     * own values.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public String getIm_password() {
        return im_password;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * This hands back the stored list itself, not a copy, so a caller that adds or removes names
     * changes this object's list.
     */
    public List<String> getNicknames() {
        return nicknames;
    }

    /**
     * The given reference is stored as is; passing null makes later getNicknames calls return null
     * instead of the initial empty list.
     */
    public void setNicknames(List<String> nicknames) {
        this.nicknames = nicknames;
    }

    public String getAvatar_file() {
        return avatar_file;
    }

    public void setAvatar_file(String avatar_file) {
        this.avatar_file = avatar_file;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    /**
     * This returns -2 when setSex was never called, a value that matches neither SEX_GIRL nor
     * SEX_BOY.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * This returns -2 until setConstellation runs, so callers can tell an unset sign apart from
     * any real code, including 0.
     */
    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public String getSpouse_province_name() {
        return spouse_province_name;
    }

    public void setSpouse_province_name(String spouse_province_name) {
        this.spouse_province_name = spouse_province_name;
    }

    public String getSpouse_city_name() {
        return spouse_city_name;
    }

    public void setSpouse_city_name(String spouse_city_name) {
        this.spouse_city_name = spouse_city_name;
    }

    public String getSpouse_area_name() {
        return spouse_area_name;
    }

    public void setSpouse_area_name(String spouse_area_name) {
        this.spouse_area_name = spouse_area_name;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    /**
     * This returns -2 when unset and is never checked against getSpouse_age_max, so a min of 30
     * with a max of 20 is returned as stored.
     */
    public int getSpouse_age_min() {
        return spouse_age_min;
    }

    public void setSpouse_age_min(int spouse_age_min) {
        this.spouse_age_min = spouse_age_min;
    }

    public int getSpouse_age_max() {
        return spouse_age_max;
    }

    public void setSpouse_age_max(int spouse_age_max) {
        this.spouse_age_max = spouse_age_max;
    }

    public int getSpouse_height_min() {
        return spouse_height_min;
    }

    public void setSpouse_height_min(int spouse_height_min) {
        this.spouse_height_min = spouse_height_min;
    }

    public int getSpouse_height_max() {
        return spouse_height_max;
    }

    public void setSpouse_height_max(int spouse_height_max) {
        this.spouse_height_max = spouse_height_max;
    }

    /**
     * This returns -2 until set, like the other spouse_* choices; it is independent of the nested
     * spouse object.
     */
    public int getSpouse_income() {
        return spouse_income;
    }

    public void setSpouse_income(int spouse_income) {
        this.spouse_income = spouse_income;
    }

    public int getSpouse_edu() {
        return spouse_edu;
    }

    public void setSpouse_edu(int spouse_edu) {
        this.spouse_edu = spouse_edu;
    }

    public int getSpouse_married() {
        return spouse_married;
    }

    public void setSpouse_married(int spouse_married) {
        this.spouse_married = spouse_married;
    }

    public int getSpouse_want_child() {
        return spouse_want_child;
    }

    public void setSpouse_want_child(int spouse_want_child) {
        this.spouse_want_child = spouse_want_child;
    }

    /**
     * This returns -2 until set; no range check is made, so setHeight(0) or a negative number is
     * stored as given.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getMarried() {
        return married;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public int getWant_child() {
        return want_child;
    }

    public void setWant_child(int want_child) {
        this.want_child = want_child;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * This returns null until setAlbums runs, since the field has no initializer, and it hands
     * back the stored list reference itself.
     */
    public List<AlbumB> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }

    /**
     * This is the raw status; isVip folds it to a boolean, while this getter keeps the exact code,
     * such as 2.
     */
    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public String getVip_status_text() {
        return vip_status_text;
    }

    public void setVip_status_text(String vip_status_text) {
        this.vip_status_text = vip_status_text;
    }

    public int getVip_expired_at() {
        return vip_expired_at;
    }

    public void setVip_expired_at(int vip_expired_at) {
        this.vip_expired_at = vip_expired_at;
    }

    public String getVip_expired_at_date() {
        return vip_expired_at_date;
    }

    public void setVip_expired_at_date(String vip_expired_at_date) {
        this.vip_expired_at_date = vip_expired_at_date;
    }


    /**
     * The annual expiry is an int, kept apart from getVip_expired_at and from the text in
     * getAnnual_vip_expired_at_date; none of these is derived from another.
     */
    public int getAnnual_vip_expired_at() {
        return annual_vip_expired_at;
    }

    public void setAnnual_vip_expired_at(int annual_vip_expired_at) {
        this.annual_vip_expired_at = annual_vip_expired_at;
    }

    public String getAnnual_vip_expired_at_date() {
        return annual_vip_expired_at_date;
    }

    public void setAnnual_vip_expired_at_date(String annual_vip_expired_at_date) {
        this.annual_vip_expired_at_date = annual_vip_expired_at_date;
    }

    // 是否实名
    public int getId_card_auth_status() {
        return id_card_auth_status;
    }

    public void setId_card_auth_status(int id_card_auth_status) {
        this.id_card_auth_status = id_card_auth_status;
    }

    public int getFace_auth_status() {
        return face_auth_status;
    }

    public void setFace_auth_status(int face_auth_status) {
        this.face_auth_status = face_auth_status;
    }

    // 是否有车
    public int getCar_auth_status() {
        return car_auth_status;
    }

    public void setCar_auth_status(int car_auth_status) {
        this.car_auth_status = car_auth_status;
    }

    // 是否有房
    public int getHouse_auth_status() {
        return house_auth_status;
    }

    public void setHouse_auth_status(int house_auth_status) {
        this.house_auth_status = house_auth_status;
    }

    /**
     * This returns the stored text, or null if setAge was never called, since the field has no
     * initializer.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getOccupation_name() {
        return occupation_name;
    }

    public void setOccupation_name(String occupation_name) {
        this.occupation_name = occupation_name;
    }

    public int getAvatar_auth() {
        return avatar_auth;
    }

    public void setAvatar_auth(int avatar_auth) {
        this.avatar_auth = avatar_auth;
    }

    //是否是单身用户标识
    private boolean is_single_user;

    /**
     * This may return null; changing the nested object does not touch the flat height, income or
     * similar fields of this class.
     */
    public BasicInfoB getBasic() {
        return basic;
    }

    public void setBasic(BasicInfoB basic) {
        this.basic = basic;
    }

    public SpouseInfoB getSpouse() {
        return spouse;
    }

    public void setSpouse(SpouseInfoB spouse) {
        this.spouse = spouse;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * This is an int flag defaulting to 0, while edit_age_auth and edit_sex_auth are booleans.
     */
    public int getEdit_avatar_auth() {
        return edit_avatar_auth;
    }

    public void setEdit_avatar_auth(int edit_avatar_auth) {
        this.edit_avatar_auth = edit_avatar_auth;
    }

    public int getSay_hi_status() {
        return say_hi_status;
    }

    public void setSay_hi_status(int say_hi_status) {
        this.say_hi_status = say_hi_status;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isOther_user_can_chat() {
        return other_user_can_chat;
    }

    public void setOther_user_can_chat(boolean other_user_can_chat) {
        this.other_user_can_chat = other_user_can_chat;
    }

    public boolean isHide_video_call() {
        return hide_video_call;
    }

    public void setHide_video_call(boolean hide_video_call) {
        this.hide_video_call = hide_video_call;
    }

    public int getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(int visit_num) {
        this.visit_num = visit_num;
    }

    public boolean isLive_status() {
        return live_status;
    }

    public void setLive_status(boolean live_status) {
        this.live_status = live_status;
    }

    /**
     * This compares against NO_VIP, so any non-zero status counts: 1 or 2 give true, and so does
     * -1, while only 0 gives false; the status text and expiry fields play no part.
     */
    public boolean isVip() {
        return vip_status != NO_VIP;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    /**
     * This returns text, or null if never set, not a count, unlike getGift_num.
     */
    public String getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    public int getEdit_married_auth() {
        return edit_married_auth;
    }

    public void setEdit_married_auth(int edit_married_auth) {
        this.edit_married_auth = edit_married_auth;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getFollower_num() {
        return follower_num;
    }

    public void setFollower_num(int follower_num) {
        this.follower_num = follower_num;
    }

    public String getNative_province_name() {
        return native_province_name;
    }

    public void setNative_province_name(String native_province_name) {
        this.native_province_name = native_province_name;
    }

    public String getNative_city_name() {
        return native_city_name;
    }

    public void setNative_city_name(String native_city_name) {
        this.native_city_name = native_city_name;
    }

    public String getNative_area_name() {
        return native_area_name;
    }

    public void setNative_area_name(String native_area_name) {
        this.native_area_name = native_area_name;
    }

    public List<MenuConfigB> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<MenuConfigB> menu_config) {
        this.menu_config = menu_config;
    }

    public boolean isEdit_age_auth() {
        return edit_age_auth;
    }

    public void setEdit_age_auth(boolean edit_age_auth) {
        this.edit_age_auth = edit_age_auth;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public boolean isEdit_sex_auth() {
        return edit_sex_auth;
    }

    public void setEdit_sex_auth(boolean edit_sex_auth) {
        this.edit_sex_auth = edit_sex_auth;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * This returns the -2 initial value until setGrade stores something else.
     */
    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getUser_online_time_text() {
        return user_online_time_text;
    }

    public void setUser_online_time_text(String user_online_time_text) {
        this.user_online_time_text = user_online_time_text;
    }

    public String getGuard_me_avatar_url() {
        return guard_me_avatar_url;
    }

    public void setGuard_me_avatar_url(String guard_me_avatar_url) {
        this.guard_me_avatar_url = guard_me_avatar_url;
    }

    public int getOther_user_role() {
        return other_user_role;
    }

    public void setOther_user_role(int other_user_role) {
        this.other_user_role = other_user_role;
    }

    /**
     * This gives the raw value behind isRelative and isFriend, for callers that need more than
     * those two yes/no answers.
     */
    public int getUser_friend_relative() {
        return user_friend_relative;
    }

    public void setUser_friend_relative(int user_friend_relative) {
        this.user_friend_relative = user_friend_relative;
    }

    /**
     * This is true only for status 1; the default 0 and any other number, such as 2, give false.
     */
    public boolean isSaidHello() {
        return say_hi_status == 1;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    /**
     * This returns ready-made text, or null if it was never set, since the field has no
     * initializer.
     */
    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }

    /**
     * This reads is_single_user, a field declared between methods further up, which defaults to
     * false.
     */
    public boolean isIs_single_user() {
        return is_single_user;
    }

    public void setIs_single_user(boolean is_single_user) {
        this.is_single_user = is_single_user;
    }

    /**
     * This returns 0 until setCoupler_id runs; it is a separate id from id, uid and other_user_id.
     */
    public int getCoupler_id() {
        return coupler_id;
    }

    public void setCoupler_id(int coupler_id) {
        this.coupler_id = coupler_id;
    }
}

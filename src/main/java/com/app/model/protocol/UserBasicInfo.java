/*
 * Describes one user as a Serializable BaseProtocol. It holds identity (emchat id, two numeric ids
 * and a nickname), profile data, several avatar URLs, levels with their images, and follow, guard,
 * chat and VIP flags. It also holds the current room and seat, and rank and gift data. Every field
 * has plain accessors except is_ormosia, a public field read and written directly. Nothing derives
 * one field from another, so each value must be set on its own.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.SeatGiftInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 基本的用户信息
 */
public class UserBasicInfo extends BaseProtocol implements Serializable{
	private String emchat_id;

	private String nickname;

	private String avatar_small_url;

	/**
	 * age is a String while height and sex are ints, so age needs parsing before any numeric use.
	 */
	private String age;

	private String other_avatar_url;

	private String coupler;
	
	private int angel_type;
	
	/**
	 * The explicit 0 matches Java's default. The id field below is separate, and nothing here
	 * keeps the two in step.
	 */
	private int user_id = 0;

	private int id;

	private int height;

	private int sex;

	private String city_name;

	private String province_name;
	
	/**
	 * flower_num is a long, so narrowing it to an int elsewhere can lose large values.
	 */
	private long flower_num;
	
	/**
	 * isFollow and is_follow are two independent flags, reached through isFollow/setFollow and
	 * isIs_follow/setIs_follow. Setting one leaves the other unchanged, so readers must use the
	 * one their source actually set.
	 */
	private boolean isFollow;
	
	private int wealth_level;
	
	private int charm_level;
	
	/**
	 * Avatar URLs in different sizes sit in separate fields, and none falls back to another when
	 * null.
	 */
	private String avatar_60x60_url;
	
	private String avatar_100x100_url;
	
	private String guard_me_avatar_url;
	
	// 是否我的守护
	private boolean my_guard;
	
	/**
	 * The room and seat ids read 0 when unset.
	 */
	private int current_room_id;
	
	private int current_room_seat_id;

	// 用户角色
	private int user_role;
	
	// 是否具有开通Vip 状态
	private int vip_status;
	
	// 是否关注用户
	private boolean is_follow;
	
	private boolean other_user_can_chat;
	
	/**
	 * Level images are stored apart from charm_level and wealth_level, so changing a level does
	 * not update its image.
	 */
	private String charm_level_image;

	private boolean microphone;
	
	private String wealth_level_image;

	private int user_friend_relative;
	
	private boolean say_hi_status;

	private int rank;
	
	/**
	 * The class is Serializable, so writing it out with Java serialization also needs this gift
	 * object to be serializable. The same holds for the list below and its FlowerRankUserB
	 * elements.
	 */
	private SeatGiftInfo gift;
	
	private List<FlowerRankUserB> flower_rank_users;

	
	public boolean isSay_hi_status() {
		return say_hi_status;
	}

	public void setSay_hi_status(boolean say_hi_status) {
		this.say_hi_status = say_hi_status;
	}

	public int getUser_friend_relative() {
		return user_friend_relative;
	}

	public void setUser_friend_relative(int user_friend_relative) {
		this.user_friend_relative = user_friend_relative;
	}

	public int getAngel_type() {
		return angel_type;
	}

	public void setAngel_type(int angel_type) {
		this.angel_type = angel_type;
	}

	public String getCoupler() {
		return coupler;
	}

	public void setCoupler(String coupler) {
		this.coupler = coupler;
	}

	public String getGuard_me_avatar_url() {
		return guard_me_avatar_url;
	}

	public void setGuard_me_avatar_url(String guard_me_avatar_url) {
		this.guard_me_avatar_url = guard_me_avatar_url;
	}

	public boolean isMy_guard() {
		return my_guard;
	}

	public void setMy_guard(boolean my_guard) {
		this.my_guard = my_guard;
	}

	public int getVip_status() {
		return vip_status;
	}

	public void setVip_status(int vip_status) {
		this.vip_status = vip_status;
	}

	public int getUser_role() {
		return user_role;
	}

	public void setUser_role(int user_role) {
		this.user_role = user_role;
	}

	public int getCurrent_room_id() {
		return current_room_id;
	}

	public void setCurrent_room_id(int current_room_id) {
		this.current_room_id = current_room_id;
	}

	public int getCurrent_room_seat_id() {
		return current_room_seat_id;
	}

	public void setCurrent_room_seat_id(int current_room_seat_id) {
		this.current_room_seat_id = current_room_seat_id;
	}

	public boolean isOther_user_can_chat() {
		return other_user_can_chat;
	}

	public void setOther_user_can_chat(boolean other_user_can_chat) {
		this.other_user_can_chat = other_user_can_chat;
	}

	public boolean isIs_follow() {
		return is_follow;
	}

	public void setIs_follow(boolean is_follow) {
		this.is_follow = is_follow;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public SeatGiftInfo getGift() {
		return gift;
	}

	public void setGift(SeatGiftInfo gift) {
		this.gift = gift;
	}

	public List<FlowerRankUserB> getFlower_rank_users() {
		return flower_rank_users;
	}

	public void setFlower_rank_users(List<FlowerRankUserB> flower_rank_users) {
		this.flower_rank_users = flower_rank_users;
	}

	public String getWealth_level_image() {
		return wealth_level_image;
	}

	public void setWealth_level_image(String wealth_level_image) {
		this.wealth_level_image = wealth_level_image;
	}

	public boolean isMicrophone() {
		return microphone;
	}

	public void setMicrophone(boolean microphone) {
		this.microphone = microphone;
	}

	public String getCharm_level_image() {
		return charm_level_image;
	}

	public void setCharm_level_image(String charm_level_image) {
		this.charm_level_image = charm_level_image;
	}

	public String getAvatar_100x100_url() {
		return avatar_100x100_url;
	}

	public void setAvatar_100x100_url(String avatar_100x100_url) {
		this.avatar_100x100_url = avatar_100x100_url;
	}

	public String getAvatar_60x60_url() {
		return avatar_60x60_url;
	}

	public void setAvatar_60x60_url(String avatar_60x60_url) {
		this.avatar_60x60_url = avatar_60x60_url;
	}

	public int getCharm_level() {
		return charm_level;
	}

	public void setCharm_level(int charm_level) {
		this.charm_level = charm_level;
	}

	public int getWealth_level() {
		return wealth_level;
	}

	public void setWealth_level(int wealth_level) {
		this.wealth_level = wealth_level;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public void setFlower_num(long flower_num) {
		this.flower_num = flower_num;
	}
	public long getFlower_num() {
		return flower_num;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getOther_avatar_url() {
		return other_avatar_url;
	}

	public void setOther_avatar_url(String other_avatar_url) {
		this.other_avatar_url = other_avatar_url;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getEmchat_id() {
		return emchat_id;
	}

	public void setEmchat_id(String emchat_id) {
		this.emchat_id = emchat_id;
	}

	/**
	 * Public field with no accessors that defaults to false. Code reads and writes it directly
	 * rather than through a getter or setter.
	 */
	public boolean is_ormosia;
}

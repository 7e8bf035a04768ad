/*
 * Holds one user record for a history list: ids and names, avatar image addresses in three sizes,
 * a visit time, and flags and codes for live streaming, microphone linking, verification, VIP,
 * greeting and messaging. Each field is a plain value reached only through its getter or setter,
 * with no checks and no derived values, so the numbers mean whatever the incoming data puts in
 * them. The boolean fields use is-prefixed getters and the rest get-prefixed ones.
 */
package com.app.model.protocol.bean;

public class VisitedHistoryB {

	private int id; 
	private String name;
	private int user_id;
	private String avatar_small_url;
	private String avatar_100x100_url;
	private String avatar_60x60_url;
	/**
	 * lock, live_status and connect_microphone_status are booleans read through isLock,
	 * isLive_status and isConnect_microphone_status; unset int fields read as 0, unset booleans as
	 * false and unset strings as null.
	 */
	private boolean lock;
	private int user_num;
	private int type;
	/**
	 * visited_at is held as a long and returned exactly as stored; nothing here fixes its unit or
	 * converts it.
	 */
	private long visited_at;
	private int live_type;
	//直播状态
	private boolean live_status;
	//是否可以连麦
	private boolean connect_microphone_status;
	//身份证
	private int id_card_auth_status;
	//真实头像认证
	private int face_auth_status;
	//购车认证
	private int car_auth_status;
	//购房认证
	private int house_auth_status;
	//vip状态 1 是 0 非
	private int vip_status;
	//昵称
	private String user_nickname;
	//是否打过招呼 1:已打招呼 0:未
	private int say_hi_status;
	//是否是环信用户 0：非 other：是
	private String emchat_id;
	
	/**
	 * Kept as a String even though its note treats it as a flag, so a caller testing it must
	 * compare text such as "0", not an int; it stays null if never set.
	 */
	public String getEmchat_id() {
		return emchat_id;
	}
	public void setEmchat_id(String emchat_id) {
		this.emchat_id = emchat_id;
	}
	public int getSay_hi_status() {
		return say_hi_status;
	}
	public void setSay_hi_status(int say_hi_status) {
		this.say_hi_status = say_hi_status;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public int getVip_status() {
		return vip_status;
	}
	public void setVip_status(int vip_status) {
		this.vip_status = vip_status;
	}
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
	public int getCar_auth_status() {
		return car_auth_status;
	}
	public void setCar_auth_status(int car_auth_status) {
		this.car_auth_status = car_auth_status;
	}
	public int getHouse_auth_status() {
		return house_auth_status;
	}
	public void setHouse_auth_status(int house_auth_status) {
		this.house_auth_status = house_auth_status;
	}
	public boolean isConnect_microphone_status() {
		return connect_microphone_status;
	}
	public void setConnect_microphone_status(boolean connect_microphone_status) {
		this.connect_microphone_status = connect_microphone_status;
	}
	public boolean isLive_status() {
		return live_status;
	}
	public void setLive_status(boolean live_status) {
		this.live_status = live_status;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getAvatar_small_url() {
		return avatar_small_url;
	}
	public void setAvatar_small_url(String avatar_small_url) {
		this.avatar_small_url = avatar_small_url;
	}
	public boolean isLock() {
		return lock;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	public int getUser_num() {
		return user_num;
	}
	public void setUser_num(int user_num) {
		this.user_num = user_num;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getVisited_at() {
		return visited_at;
	}
	public void setVisited_at(long visited_at) {
		this.visited_at = visited_at;
	}
	public int getLive_type() {
		return live_type;
	}
	public void setLive_type(int live_type) {
		this.live_type = live_type;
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
	
}

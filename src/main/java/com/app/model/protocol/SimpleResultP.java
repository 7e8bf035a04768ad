/*
 * Extends BaseProtocol with a loose set of optional reply values: room, owner, user and seat ids,
 * an ormosia count, a kick message, a URL and a qrcode string, each with plain accessors. Fields
 * that are never set keep Java defaults, 0 for ints and null for Strings.
 */
package com.app.model.protocol;

/** 
 * 简单Result协议处理用于返回码，其他参数信息比较简单
 */
public class SimpleResultP extends BaseProtocol {
	/**
	 * Because an unset id reads as 0, callers cannot tell a missing id from a real id of 0.
	 */
	private int room_id;
	private int ormosia;
	private int room_owner_id;
	private int room_user_id;
	private int room_seat_id;
	/**
	 * kick_user_message, url and qrcode stay null until set, and nothing here checks their
	 * content.
	 */
	private String kick_user_message;
	private int user_id;
	private String url;
	private String qrcode;


	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public int getRoom_owner_id() {
		return room_owner_id;
	}

	public void setRoom_owner_id(int room_owner_id) {
		this.room_owner_id = room_owner_id;
	}


	public int getOrmosia() {
		return ormosia;
	}

	public void setOrmosia(int ormosia) {
		this.ormosia = ormosia;
	}

	public int getRoom_user_id() {
		return room_user_id;
	}

	public void setRoom_user_id(int room_user_id) {
		this.room_user_id = room_user_id;
	}

	public String getKick_user_message() {
		return kick_user_message;
	}

	public void setKick_user_message(String kick_user_message) {
		this.kick_user_message = kick_user_message;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getRoom_seat_id() {
		return room_seat_id;
	}

	public void setRoom_seat_id(int room_seat_id) {
		this.room_seat_id = room_seat_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getQrcode() {
		return qrcode;
	}
}

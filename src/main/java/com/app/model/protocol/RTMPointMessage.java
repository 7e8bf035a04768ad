/*
 * Holds one real-time message as a Serializable bean: an action and common text, a response code,
 * three UserBasicInfo snapshots for a user, the room owner and a seat, and the live type, user,
 * seat, room and owner ids. It can be built empty or with its action preset, and is filled through
 * setters afterwards.
 */
package com.app.model.protocol;

import java.io.Serializable;

public class RTMPointMessage implements Serializable{

	private String common_message;
	private String action;
	private int response;
	
	/**
	 * These nested objects are written out along with the message under Java serialization, which
	 * works because UserBasicInfo also implements Serializable.
	 */
	private UserBasicInfo user_info;
	private UserBasicInfo room_owner;
	private UserBasicInfo room_seat;
	private int live_type;
	/**
	 * Unset int fields read back as 0, so a 0 cannot be told apart from an id that was never set.
	 */
	private int user_id;
	private int room_seat_id;
	private int room_id;

	public int getResponse() {
		return response;
	}

	public void setLive_type(int live_type) {
		this.live_type = live_type;
	} 
	
	public void setOnwer_user_id(int onwer_user_id) {
		this.onwer_user_id = onwer_user_id;
	}
	/**
	 * The field is declared after its setter, which Java allows; member order has no effect.
	 */
	private int onwer_user_id;
	
	public int getOnwer_user_id() {
		return onwer_user_id;
	}

	public void setResponse(int response) {
		this.response = response;
	}

	public UserBasicInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserBasicInfo user_info) {
		this.user_info = user_info;
	}

	public UserBasicInfo getRoom_owner() {
		return room_owner;
	}

	public void setRoom_owner(UserBasicInfo room_owner) {
		this.room_owner = room_owner;
	}

	public UserBasicInfo getRoom_seat() {
		return room_seat;
	}

	public void setRoom_seat(UserBasicInfo room_seat) {
		this.room_seat = room_seat;
	}

	/**
	 * The super() call reaches Object's constructor, since this class extends nothing else.
	 */
	public RTMPointMessage(String action) {
		super();
		this.action = action;
	}
	
	public RTMPointMessage(){}

	public String getCommon_message() {
		return common_message;
	}

	public void setCommon_message(String common_message) {
		this.common_message = common_message;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getLive_type() {
		return live_type;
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

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}
}

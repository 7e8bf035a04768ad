/*
 * Carries the String fields of a two-party chat channel as a Form: the sender's user id, the
 * channel name, a separate channel key and avatar URL for each side, plus an unsided channel key,
 * chat id, user id, action and avatar URL. Every member has a plain getter and setter, and nothing
 * here checks the values or links one field to another.
 */
package com.app.model.protocol;

import com.app.model.form.Form;

public class PhoneChatP extends Form{
	
	/**
	 * These two public tag constants are for other code to compare against or send; this class
	 * never reads them, so action is not limited to these values.
	 */
	public static final String TAG_INVITED_BLIND_DATE = "invited_blind_date";
	public static final String TAG_VIDEO_CHAT = "video_chat";
	
	private String sender_user_id;
	private String channel_name;
	/**
	 * The sender and receiver keys are stored apart from the single channel_key below, and setting
	 * one never fills the others, so a reader must use the field the message actually set.
	 */
	private String sender_channel_key;
	private String receiver_channel_key;
	
	/**
	 * Each side has its own avatar URL, and there is also the unsided avatar_small_url further
	 * down; each is stored on its own and none falls back to another when null.
	 */
	private String receiver_avatar_small_url;
	private String sender_avatar_small_url;

	private String channel_key;
	private String chat_id;
	private String user_id;
	/**
	 * This is a free-form String; its setter does no validation.
	 */
	private String action;


	private String avatar_small_url;
	
	public String getReceiver_avatar_small_url() {
		return receiver_avatar_small_url;
	}
	public void setReceiver_avatar_small_url(String receiver_avatar_small_url) {
		this.receiver_avatar_small_url = receiver_avatar_small_url;
	}
	public String getSender_avatar_small_url() {
		return sender_avatar_small_url;
	}
	public void setSender_avatar_small_url(String sender_avatar_small_url) {
		this.sender_avatar_small_url = sender_avatar_small_url;
	}
	

	public String getSender_user_id() {
		return sender_user_id;
	}
	public void setSender_user_id(String sender_user_id) {
		this.sender_user_id = sender_user_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public String getSender_channel_key() {
		return sender_channel_key;
	}
	public void setSender_channel_key(String sender_channel_key) {
		this.sender_channel_key = sender_channel_key;
	}
	public String getReceiver_channel_key() {
		return receiver_channel_key;
	}
	public void setReceiver_channel_key(String receiver_channel_key) {
		this.receiver_channel_key = receiver_channel_key;
	}
	public String getChannel_key() {
		return channel_key;
	}
	public void setChannel_key(String channel_key) {
		this.channel_key = channel_key;
	}
	public String getChat_id() {
		return chat_id;
	}
	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getAvatar_small_url() {
		return avatar_small_url;
	}
	public void setAvatar_small_url(String avatar_small_url) {
		this.avatar_small_url = avatar_small_url;
	}
	
	
}

/*
 * Carries a reply about a chat: a single ChatListDetailsB entry or a list of them, a now_at value,
 * a waiting time, a busy reason and a flag about the RTM notice.
 */
package com.app.model.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportMessageP extends BaseProtocol {
	private ChatListDetailsP.ChatListDetailsB chat;
	private List<ChatListDetailsP.ChatListDetailsB> chats;
	/**
	 * Gson maps the JSON key now_at onto now_atX, so the Java accessors say now_atX while the wire
	 * name stays now_at; renaming the field keeps the mapping only if this annotation stays.
	 */
	@SerializedName("now_at")
	private int now_atX;
	/**
	 * This defaults to false when it is never set.
	 */
	private boolean not_need_rtm_notice;
	private int waiting_time;
	private String busy_reason;

	public String getBusy_reason() {
		return busy_reason;
	}

	public void setBusy_reason(String busy_reason) {
		this.busy_reason = busy_reason;
	}

	public boolean isNot_need_rtm_notice() {
		return not_need_rtm_notice;
	}

	public void setNot_need_rtm_notice(boolean not_need_rtm_notice) {
		this.not_need_rtm_notice = not_need_rtm_notice;
	}

	public int getWaiting_time() {
		return waiting_time;
	}

	public void setWaiting_time(int waiting_time) {
		this.waiting_time = waiting_time;
	}

	public int getNow_atX() {
		return now_atX;
	}

	public void setNow_atX(int now_atX) {
		this.now_atX = now_atX;
	}

	

	public ChatListDetailsP.ChatListDetailsB getChat() {
		return chat;
	}

	public void setChat(ChatListDetailsP.ChatListDetailsB chat) {
		this.chat = chat;
	}

	public List<ChatListDetailsP.ChatListDetailsB> getChats() {
		return chats;
	}

	public void setChats(List<ChatListDetailsP.ChatListDetailsB> chats) {
		this.chats = chats;
	}

}

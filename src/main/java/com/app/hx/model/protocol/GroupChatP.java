/*
 * Payload for group chat lists. On top of the fields inherited from BaseListProtocol, it carries
 * one group in chatInfo, a list of groups in chatList and a search keyword, each exposed through a
 * plain getter and setter.
 */
package com.app.hx.model.protocol;

import com.app.hx.model.protocol.bean.GroupChatB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class GroupChatP extends BaseListProtocol {
	private GroupChatB chatInfo;
	private List<GroupChatB> chatList;
	private String keyword;

	public GroupChatB getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(GroupChatB chatInfo) {
		this.chatInfo = chatInfo;
	}

	public List<GroupChatB> getChatList() {
		return chatList;
	}

	public void setChatList(List<GroupChatB> chatList) {
		this.chatList = chatList;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}

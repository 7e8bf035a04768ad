/*
 * Combines a list of UserSimpleP users with friend counters, a user_friend_relative code, a single
 * GiftInfoB in data and a gift_num count. Each field has a plain getter and setter, and no value
 * is computed.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

public class FriendP extends BaseListProtocol {
	private int friend_num;
	private int new_friend_num;
	private List<UserSimpleP> users;
	private int user_friend_relative;
	/**
	 * Holds one GiftInfoB object, not a list, unlike the users field above.
	 */
	private GiftInfoB data;
	private int gift_num;
	
	public int getFriend_num() {
		return friend_num;
	}
	public void setFriend_num(int friend_num) {
		this.friend_num = friend_num;
	}
	public int getNew_friend_num() {
		return new_friend_num;
	}
	public void setNew_friend_num(int new_friend_num) {
		this.new_friend_num = new_friend_num;
	}
	public List<UserSimpleP> getUsers() {
		return users;
	}
	public void setUsers(List<UserSimpleP> users) {
		this.users = users;
	}
	
	public int getUser_friend_relative() {
		return user_friend_relative;
	}
	public void setUser_friend_relative(int user_friend_relative) {
		this.user_friend_relative = user_friend_relative;
	}
	public GiftInfoB getData() {
		return data;
	}
	public void setData(GiftInfoB data) {
		this.data = data;
	}
	public int getGift_num() {
		return gift_num;
	}
	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}
}

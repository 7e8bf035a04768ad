/*
 * Holds the data shown for another user in a room: that user as a UserSimpleP, plus a follow flag
 * and a can-chat flag. Both flags default to false if never set.
 */
package com.app.model.protocol;

public class RoomUserCardP extends BaseProtocol {

	private UserSimpleP other_user;
	private boolean is_follow;
	private boolean other_user_can_chat;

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


	public UserSimpleP getOther_user() {
		return other_user;
	}

	public void setOther_user(UserSimpleP other_user) {
		this.other_user = other_user;
	}

}

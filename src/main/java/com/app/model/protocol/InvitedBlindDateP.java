/*
 * Carries an invite's room_id, waiting_time and the two avatar URLs, plus the public flag
 * not_need_rtm_notice. The flag has no accessor and is read and written directly, while the other
 * four fields go through getters and setters.
 */
package com.app.model.protocol;

public class InvitedBlindDateP extends BaseProtocol {
	public boolean not_need_rtm_notice; //当为true的时候，不需要App端触发RTM点对点消息，由服务器端发送RTM点对点消息
	private int waiting_time;
	private int room_id;
	private String user_avatar_url;
	private String other_user_avatar_url;

	public int getWaiting_time() {
		return waiting_time;
	}

	public void setWaiting_time(int waiting_time) {
		this.waiting_time = waiting_time;
	}

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public String getUser_avatar_url() {
		return user_avatar_url;
	}

	public void setUser_avatar_url(String user_avatar_url) {
		this.user_avatar_url = user_avatar_url;
	}

	public String getOther_user_avatar_url() {
		return other_user_avatar_url;
	}

	public void setOther_user_avatar_url(String other_user_avatar_url) {
		this.other_user_avatar_url = other_user_avatar_url;
	}

}

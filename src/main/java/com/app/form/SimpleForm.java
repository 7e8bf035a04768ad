/*
 * Carries a small set of user and page values between screens: a user id, nickname, avatar, two
 * refresh flags, a seat id, a source code, a URL and a UserSimpleP object, each behind a getter
 * and setter except the public liveType. Only SimpleForm(int) sets liveType; the no-argument
 * constructor leaves it 0.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.UserSimpleP;

/*
 * 用来进行页面之间简单的数据传递
 * */
public class SimpleForm extends Form {

	private int user_id;

	private String nickname;

	private String avator;

	private boolean isEditProfile;

	/**
	 * The two refresh flags are independent; both start false and each has its own accessor pair.
	 */
	private boolean isrefresh_message;
	private boolean isrefresh_message_chat;

	//直播间内传递麦上用户id
	private int id;

	private int from;

	private String url;

	private UserSimpleP userSimplePS;

	public int liveType;

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the stored object itself, so changes made through the result are visible through
	 * this form as well.
	 */
	public UserSimpleP getUserSimplePS() {
		return userSimplePS;
	}

	public void setUserSimplePS(UserSimpleP userSimplePS) {
		this.userSimplePS = userSimplePS;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public SimpleForm(int liveType) {
		this.liveType = liveType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public boolean isEditProfile() {
		return isEditProfile;
	}

	public void setEditProfile(boolean isEditProfile) {
		this.isEditProfile = isEditProfile;
	}

	public boolean isIsrefresh_message() {
		return isrefresh_message;
	}

	public void setIsrefresh_message(boolean isrefresh_message) {
		this.isrefresh_message = isrefresh_message;
	}

	public boolean isIsrefresh_message_chat() {
		return isrefresh_message_chat;
	}

	public void setIsrefresh_message_chat(boolean isrefresh_message_chat) {
		this.isrefresh_message_chat = isrefresh_message_chat;
	}

	public SimpleForm() {
	}
}

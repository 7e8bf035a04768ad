/*
 * Holds a numeric id and the string identifiers emchat_id, app_id, signaling_key and im_password.
 * Each is a plain field with a getter and setter on a BaseProtocol base.
 */
package com.app.model.protocol;

public class LoginRegistP  extends BaseProtocol {
	/**
	 * An int, while every other identifier in this class is a String.
	 */
	private int id;
	private String emchat_id;
	private String app_id;
	private String im_password;//聊天密码
	private String signaling_key;
	
	public int getId() {
		return id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmchat_id() {
		return emchat_id;
	}

	public void setEmchat_id(String emchat_id) {
		this.emchat_id = emchat_id;
	}

	public String getSignaling_key() {
		return signaling_key;
	}

	public void setSignaling_key(String signaling_key) {
		this.signaling_key = signaling_key;
	}

	public String getIm_password() {
		return im_password;
	}

	public void setIm_password(String im_password) {
		this.im_password = im_password;
	}

}

/*
 * Pairs two UserBasicInfo records, user and coupler, with an integer bind_type, each exposed
 * through a plain getter and setter on a BaseProtocol base.
 */
package com.app.model.protocol;

public class BindLoverP extends BaseProtocol {
	private UserBasicInfo user;

	private UserBasicInfo coupler;

	private int bind_type;

	public UserBasicInfo getUser() {
		return user;
	}

	public void setUser(UserBasicInfo user) {
		this.user = user;
	}

	public UserBasicInfo getCoupler() {
		return coupler;
	}

	public void setCoupler(UserBasicInfo coupler) {
		this.coupler = coupler;
	}

	public int getBind_type() {
		return bind_type;
	}

	public void setBind_type(int bind_type) {
		this.bind_type = bind_type;
	}

}

/*
 * Holds a list of UserSimpleP users together with the counters last_follow_num and follow_num, the
 * can_read flag and a vip_status code. Every member is a field with a plain accessor, and the
 * class derives no value itself.
 */
package com.app.model.protocol;

import java.util.List;

public class FollowP extends BaseListProtocol {
	private boolean can_read;

	private int last_follow_num;

	private int follow_num;

	private List<UserSimpleP> users;

	private int vip_status;

	/**
	 * Boolean accessor uses the JavaBeans is prefix, so it is isCan_read rather than getCan_read.
	 */
	public boolean isCan_read() {
		return can_read;
	}

	public void setCan_read(boolean can_read) {
		this.can_read = can_read;
	}

	public int getLast_follow_num() {
		return last_follow_num;
	}

	public void setLast_follow_num(int last_follow_num) {
		this.last_follow_num = last_follow_num;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}

	public List<UserSimpleP> getUsers() {
		return users;
	}

	public void setUsers(List<UserSimpleP> users) {
		this.users = users;
	}

	public int getVip_status() {
		return vip_status;
	}

	public void setVip_status(int vip_status) {
		this.vip_status = vip_status;
	}

}

/*
 * Carries a list of UserSimpleP users on a BaseListProtocol base, with a plain getter and setter.
 */
package com.app.model.protocol;

import java.util.List;

public class ActiveUserP extends BaseListProtocol{
	private List<UserSimpleP> users;

	public List<UserSimpleP> getUsers() {
		return users;
	}

	public void setUsers(List<UserSimpleP> users) {
		this.users = users;
	}
	
}

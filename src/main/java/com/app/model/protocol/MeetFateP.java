package com.app.model.protocol;

import java.util.List;

/**
 * A list of users that stays null until set; check before iterating.
 */
public class MeetFateP extends BaseListProtocol {

	private List<UserSimpleP> users;

	public List<UserSimpleP> getUsers() {
		return users;
	}

	public void setUsers(List<UserSimpleP> users) {
		this.users = users;
	}

}

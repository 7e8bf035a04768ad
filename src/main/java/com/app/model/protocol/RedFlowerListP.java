/*
 * Holds one page of ranking results on top of BaseListProtocol: the caller's own standing (rank,
 * rank text, flower count, previous user's flower count and rank change) and two lists of
 * UserSimpleP, one current and one for yesterday. The LIST_TYPE constants name kinds of ranking,
 * but nothing in this class uses them.
 */
package com.app.model.protocol;

import java.util.List;

public class RedFlowerListP extends BaseListProtocol {

	public static final String LIST_TYPE_WEEK = "week";
	public static final String LIST_TYPE_DAY = "day";
	public static final String LIST_TYPE_TOTAL = "total";
	public static final String LIST_TYPE_FLOWER = "flower";
	public static final String LIST_TYPE_WEALTH = "wealth";

	/**
	 * Ranks and flower counts are Strings, so any numeric comparison or arithmetic needs parsing
	 * by the caller, and null means the value was never set.
	 */
	private String current_rank;
	private String current_rank_text;
	private String current_flower;
	private String pre_user_flower;
	private String changed_rank;

	/**
	 * Either list stays null until it is set. The getters return the stored list itself, so
	 * changes made through the returned list alter this object.
	 */
	private List<UserSimpleP> users;
	private List<UserSimpleP> yesterday_users;
	
	public List<UserSimpleP> getYesterday_users() {
		return yesterday_users;
	}

	public void setYesterday_users(List<UserSimpleP> yesterday_users) {
		this.yesterday_users = yesterday_users;
	}

	public List<UserSimpleP> getUsers() {
		return users;
	}

	public void setUsers(List<UserSimpleP> users) {
		this.users = users;
	}

	public String getCurrent_rank() {
		return current_rank;
	}

	public void setCurrent_rank(String current_rank) {
		this.current_rank = current_rank;
	}

	public String getCurrent_rank_text() {
		return current_rank_text;
	}

	public void setCurrent_rank_text(String current_rank_text) {
		this.current_rank_text = current_rank_text;
	}

	public String getCurrent_flower() {
		return current_flower;
	}

	public void setCurrent_flower(String current_flower) {
		this.current_flower = current_flower;
	}

	public String getPre_user_flower() {
		return pre_user_flower;
	}

	public void setPre_user_flower(String pre_user_flower) {
		this.pre_user_flower = pre_user_flower;
	}

	public String getChanged_rank() {
		return changed_rank;
	}

	public void setChanged_rank(String changed_rank) {
		this.changed_rank = changed_rank;
	}
}

/*
 * Reply to starting a match: a list of user strings and two ormosia amounts, need_ormosia and
 * ormosia.
 */
package com.app.model.protocol;

import java.util.List;

public class StartMatchP extends BaseProtocol {
	
	private List<String> user_lists;
	private int need_ormosia;
	private int ormosia;

	public List<String> getUser_lists() {
		return user_lists;
	}

	public void setUser_lists(List<String> user_lists) {
		this.user_lists = user_lists;
	}

	/**
	 * These overrides point BaseProtocol's need_ormosia accessors at this class's own field, so
	 * callers holding a BaseProtocol reference read and write the value stored here.
	 */
	@Override
	public int getNeed_ormosia() {
		return need_ormosia;
	}

	@Override
	public void setNeed_ormosia(int need_ormosia) {
		this.need_ormosia = need_ormosia;
	}

	public int getOrmosia() {
		return ormosia;
	}

	public void setOrmosia(int ormosia) {
		this.ormosia = ormosia;
	}
}

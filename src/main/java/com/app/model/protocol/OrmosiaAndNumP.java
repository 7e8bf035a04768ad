/*
 * Holds an ormosia balance, a need_ormosia amount and total_unread_num on a BaseProtocol base.
 */
package com.app.model.protocol;

public class OrmosiaAndNumP extends BaseProtocol {
	private int ormosia;
	/**
	 * Overrides the supertype accessors so they use need_ormosia, a field declared further down.
	 */
	@Override
	public int getNeed_ormosia() {
		return need_ormosia;
	}

	@Override
	public void setNeed_ormosia(int need_ormosia) {
		this.need_ormosia = need_ormosia;
	}

	private int need_ormosia;
	private int total_unread_num;

	/**
	 * Returns the int as decimal text through String.valueOf, so 250 gives "250" and an unset
	 * field gives "0", never null.
	 */
	public String getOrmosia() {
		return String.valueOf(ormosia);
	}

	public void setOrmosia(int ormosia) {
		this.ormosia = ormosia;
	}

	public int getTotal_unread_num() {
		return total_unread_num;
	}

	public void setTotal_unread_num(int total_unread_num) {
		this.total_unread_num = total_unread_num;
	}
	
}

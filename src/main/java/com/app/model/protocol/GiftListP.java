/*
 * Carries a list of GiftListB entries, named lists, on a BaseListProtocol base with a plain getter
 * and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftListB;

import java.util.List;

public class GiftListP extends BaseListProtocol {
	private List<GiftListB>lists;

	public List<GiftListB> getLists() {
		return lists;
	}

	public void setLists(List<GiftListB> lists) {
		this.lists = lists;
	}
	
	

}

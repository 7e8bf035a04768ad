/*
 * Carries a list of GiftInfoB entries, gift_lists, on a BaseListProtocol base, with a plain getter
 * and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

public class GiftWallP extends BaseListProtocol {

	private List<GiftInfoB> gift_lists;

	public List<GiftInfoB> getGift_lists() {
		return gift_lists;
	}

	public void setGift_lists(List<GiftInfoB> gift_lists) {
		this.gift_lists = gift_lists;
	}
}

/*
 * Reply that pairs an ormosia count with a GiftNotifyB payload held in the field named data.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftNotifyB;

public class UpSeatOrmosiaP extends BaseProtocol {
	private int ormosia;
	private GiftNotifyB data;

	public int getOrmosia() {
		return ormosia;
	}

	public void setOrmosia(int ormosia) {
		this.ormosia = ormosia;
	}

	public void setData(GiftNotifyB data) {
		this.data = data;
	}

	public GiftNotifyB getData() {
		return data;
	}

}

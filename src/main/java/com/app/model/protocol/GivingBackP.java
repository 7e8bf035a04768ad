/*
 * Describes one gift-giving call. The four-argument constructor fills gift_id, gift_num, user_id
 * and src, while data, ormosia and pay_url are filled through setters. It has the same layout as
 * GivingGiftP but no room_id.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftNotifyB;

public class GivingBackP extends BaseProtocol {
	public final static int TYPE_ROOM = 1;// 房间
	public final static int TYPE_ONE_VOICE = 2;// 语音
	public final static int TYPE_ONE_MAIL = 3;// 私信
	public final static int TYPE_OTHER_DETAILS = 4;//其他页面
	public final static int TYPE_GIFTS_LIST = 5;//礼物列表
	public final static int TYPE_ONE_VIDEO = 6;//视频
	
	private GiftNotifyB data;
	private int ormosia;//余额
	private String user_id;
	private int src;
	private int gift_id;
	private String pay_url;
	private String notify_channel;
	private int gift_num;
	
	public GivingBackP() {
		
	}
	/**
	 * Argument order is gift_id, gift_num, user_id, src; gift_id and gift_num are both int, so
	 * swapping them still compiles and sends the wrong values.
	 */
	public GivingBackP(int gift_id, int gift_num, String user_id, int src) {
		super();
		this.gift_id = gift_id;
		this.gift_num = gift_num;
		this.src = src;
		this.user_id = user_id;
	}
	

	
	@Override
	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}
	@Override
	public String getPay_url() {
		return pay_url;
	}
	public GiftNotifyB getData() {
		return data;
	}

	public void setData(GiftNotifyB data) {
		this.data = data;
	}

	public int getOrmosia() {
		return ormosia;
	}

	public void setOrmosia(int ormosia) {
		this.ormosia = ormosia;
	}
	public int getGift_num() {
		return gift_num;
	}
	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getSrc() {
		return src;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}
	
}

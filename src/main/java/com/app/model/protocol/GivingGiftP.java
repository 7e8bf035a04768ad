/*
 * Describes one gift-giving call tied to a room. The five-argument constructor fills gift_id,
 * gift_num, room_id, user_id and src, while data, ormosia and pay_url are filled through setters.
 * Its src values come from the TYPE_ constants, which repeat those in GiftInfoP.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftNotifyB;

public class GivingGiftP extends BaseProtocol {
	public final static int TYPE_ROOM = 1;// 房间
	public final static int TYPE_ONE_VOICE = 2;// 语音
	public final static int TYPE_ONE_MAIL = 3;// 私信
	public final static int TYPE_OTHER_DETAILS = 4;//其他页面
	public final static int TYPE_GIFTS_LIST = 5;//礼物列表
	public final static int TYPE_ONE_VIDEO = 6;//视频

	private GiftNotifyB data;
	private int ormosia;//余额
	private int gift_id;
	private int gift_num;
	private int room_id;
	private String user_id;
	private int src;
	private String pay_url;
	private String notify_channel;
	
	public GivingGiftP() {
		
	}
	/**
	 * Three int arguments come before the String, so order matters: (5, 1, 2001, "u", TYPE_ROOM)
	 * sets gift_id 5, gift_num 1, room_id 2001 and src 1.
	 */
	public GivingGiftP(int gift_id, int gift_num, int room_id,String user_id, int src) {
		super();
		this.gift_id = gift_id;
		this.gift_num = gift_num;
		this.room_id = room_id;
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

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public int getGift_num() {
		return gift_num;
	}

	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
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
	
}

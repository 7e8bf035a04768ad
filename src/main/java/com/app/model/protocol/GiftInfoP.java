/*
 * Pairs defaulted paging and filter fields (gift_type, limit, page, per_page, src) with the gift
 * lists backpacks and gifts and an ormosia balance. The constructors differ only in src, and the
 * TYPE_ constants give its values.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

public class GiftInfoP extends BaseProtocol {
	/**
	 * The same six values, 1 to 6, are also declared in GivingBackP and GivingGiftP.
	 */
	public final static int TYPE_ROOM = 1;// 房间
	public final static int TYPE_ONE_VOICE = 2;// 语音
	public final static int TYPE_ONE_MAIL = 3;// 私信
	public final static int TYPE_OTHER_DETAILS = 4;//其他页面
	public final static int TYPE_GIFTS_LIST = 5;//礼物列表
	public final static int TYPE_ONE_VIDEO = 6;//视频

	private List<GiftInfoB> backpacks;

	private List<GiftInfoB> gifts;
	private int ormosia;//余额
	
	private int gift_type = 1;//1-全部,2-背包礼物,3-付费礼物,4-幸运礼物
	private int limit = 100;
	private int total_page;
	private int total_entries;
	/**
	 * Paging starts at page 1, not 0, with per_page 15 and limit 100 until a setter replaces them;
	 * total_page and total_entries start at 0.
	 */
	private int page = 1;
	private int per_page = 15;
	/**
	 * A new GiftInfoP() keeps src at 3 (TYPE_ONE_MAIL); new GiftInfoP(TYPE_ROOM) leaves it at 1.
	 */
	private int src = TYPE_ONE_MAIL;//1视频房和语音房礼物,2语音聊天礼物,3私信礼物,4其他页面礼物,5礼物列表页礼物
	
	public GiftInfoP() {
		
	}
	/**
	 * Field initializers run before this body, so only src differs from the no-arg constructor and
	 * the other defaults stay in place.
	 */
	public GiftInfoP(int src) {
		this.src = src;
		
	}
	public List<GiftInfoB> getBackpacks() {
		return backpacks;
	}

	public void setBackpacks(List<GiftInfoB> backpacks) {
		this.backpacks = backpacks;
	}

	public List<GiftInfoB> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftInfoB> gifts) {
		this.gifts = gifts;
	}

	public int getOrmosia() {
		return ormosia;
	}

	public void setOrmosia(int ormosia) {
		this.ormosia = ormosia;
	}
	public int getGift_type() {
		return gift_type;
	}
	public void setGift_type(int gift_type) {
		this.gift_type = gift_type;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getTotal_page() {
		return total_page;
	}
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
	public int getTotal_entries() {
		return total_entries;
	}
	public void setTotal_entries(int total_entries) {
		this.total_entries = total_entries;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPer_page() {
		return per_page;
	}
	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}
	public int getSrc() {
		return src;
	}
	public void setSrc(int src) {
		this.src = src;
	}
	
}

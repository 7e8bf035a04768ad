/*
 * Holds a now_at value and a list of BannersB scroll banners on a BaseListProtocol base.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannersB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerP extends BaseListProtocol {
	/**
	 * Gson reads the JSON key now_at into this field, so renaming the Java field does not change
	 * which key is parsed.
	 */
	@SerializedName("now_at")
	private int now_atX;

	private List<BannersB> scroll_banners;

	public int getNow_atX() {
		return now_atX;
	}

	public void setNow_atX(int now_atX) {
		this.now_atX = now_atX;
	}

	public List<BannersB> getScroll_banners() {
		return scroll_banners;
	}

	public void setScroll_banners(List<BannersB> scroll_banners) {
		this.scroll_banners = scroll_banners;
	}

}

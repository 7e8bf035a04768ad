/*
 * Pairs a share target code (1 to 5) with its SHARE_MEDIA; UmengShareManager tags each popup
 * button with one and reports its code.
 */
package com.app.umengShare;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatFormInfo {

	//分享的目标类型[1微信 2微信朋友圈 3新浪微博 4QQ 5QQ空间]
	private int type;
	private SHARE_MEDIA media;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setMedia(SHARE_MEDIA media) {
		this.media = media;
	}

	public SHARE_MEDIA getMedia() {
		return media;
	}

}

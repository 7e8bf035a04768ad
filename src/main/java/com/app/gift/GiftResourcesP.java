/*
 * Protocol model carrying the resource archive URL and its version, which GiftManager.download
 * compares with the stored RESOURCE_CODE.
 */
package com.app.gift;

import com.app.model.protocol.BaseProtocol;

/**
 * 礼物动画素材压缩包下载地址
 */
public class GiftResourcesP extends BaseProtocol {
    private String url;
    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

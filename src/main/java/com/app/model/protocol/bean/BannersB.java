/*
 * Two strings behind getters and setters; a banner without a picture or link reads null for that
 * field, since nothing supplies a default.
 */
package com.app.model.protocol.bean;

/**
 * A banner: its picture and the page it opens.
 */
public class BannersB {
    private String image_url;
    private String url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

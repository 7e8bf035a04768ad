/*
 * Carries one share's data as plain fields behind getters and setters, with no checks or derived
 * values, so whatever is set is read back unchanged. Strings stay null and ints 0 until set.
 * Because it extends BaseProtocol, it can be passed to checkProtocol like any server answer.
 */
package com.app.model.protocol;

/**
 * What to share and where: built from a web page's share call or sent by the server.
 */
public class ShareDetailsP extends BaseProtocol {
    /**
     * id reads 0 when never set, which looks the same as an explicit 0.
     */
    private int id;
    private String title;
    private String description;
    private String image_url;
    private String url;
    /**
     * Platform and type are free text: any string is stored, and no set of values is enforced
     * here.
     */
    private String platform;
    private String type;
    private String xcx_id;
    /**
     * An int, so an absent source reads 0.
     */
    private int share_source;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXcx_id() {
        return xcx_id;
    }

    public void setXcx_id(String xcx_id) {
        this.xcx_id = xcx_id;
    }

    public int getShare_source() {
        return share_source;
    }

    public void setShare_source(int share_source) {
        this.share_source = share_source;
    }
}

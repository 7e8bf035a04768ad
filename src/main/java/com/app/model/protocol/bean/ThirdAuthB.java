/*
 * Four strings behind getters and setters: the provider's name, its access token, the user's
 * openid and the appid.
 */
package com.app.model.protocol.bean;

/**
 * What a third-party sign-in handed back, sent on to the server.
 */
public class ThirdAuthB {
    private String third_name;
    /**
     * All four are stored exactly as given, with no check or masking, and each stays null until
     * set.
     */
    private String access_token;
    private String openid;
    private String appid;

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}

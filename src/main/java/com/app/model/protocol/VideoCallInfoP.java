/*
 * Carries video-call values together with one nested user profile, all set and read through plain
 * accessors. Gson's SerializedName annotation maps the key now_at onto the field now_atX, so the X
 * suffix appears only in the Java names; the other fields carry no such annotation.
 */
package com.app.model.protocol;

import com.google.gson.annotations.SerializedName;

public class VideoCallInfoP extends BaseProtocol {

    private int video_call_ormosia;
    @SerializedName("now_at")
    private int now_atX;
    private int apple_stable_version;
    private String video_ormosia;
    /**
     * This is null until setUser runs, so a caller reading the nested profile must check it first.
     */
    private UserSimpleP user;

    public int getVideo_call_ormosia() {
        return video_call_ormosia;
    }

    public void setVideo_call_ormosia(int video_call_ormosia) {
        this.video_call_ormosia = video_call_ormosia;
    }

    public int getNow_atX() {
        return now_atX;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public String getVideo_ormosia() {
        return video_ormosia;
    }

    public void setVideo_ormosia(String video_ormosia) {
        this.video_ormosia = video_ormosia;
    }

    public UserSimpleP getUser() {
        return user;
    }

    public void setUser(UserSimpleP user) {
        this.user = user;
    }

}

/*
 * Plain value holder on top of BaseProtocol with six int counters and their accessors. Nothing
 * here derives one counter from another or checks their ranges.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

/**
 * 用户退出房间返回
 */
public class RoomExitP extends BaseProtocol {
    /**
     * Every counter is an int that stays 0 until its setter runs, so a 0 cannot tell an unset
     * value from a real zero.
     */
    private int flower_num;
    private int live_time;
    private int followed_num;
    private int entrance_user_num;

    /**
     * man_live_time and man_live_ormosia are kept apart from live_time. No code here links or sums
     * them, so callers must read the pair they need.
     */
    private int man_live_time;
    private int man_live_ormosia;


    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public int getLive_time() {
        return live_time;
    }

    public void setLive_time(int live_time) {
        this.live_time = live_time;
    }

    public int getFollowed_num() {
        return followed_num;
    }

    public void setFollowed_num(int followed_num) {
        this.followed_num = followed_num;
    }

    public int getEntrance_user_num() {
        return entrance_user_num;
    }

    public void setEntrance_user_num(int entrance_user_num) {
        this.entrance_user_num = entrance_user_num;
    }

    public int getMan_live_time() {
        return man_live_time;
    }

    public void setMan_live_time(int man_live_time) {
        this.man_live_time = man_live_time;
    }

    public int getMan_live_ormosia() {
        return man_live_ormosia;
    }

    public void setMan_live_ormosia(int man_live_ormosia) {
        this.man_live_ormosia = man_live_ormosia;
    }
}

package com.app.liveroomwidget.form;

import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.model.form.Form;
import com.app.model.protocol.UserBasicInfo;

import java.util.List;

/**
 * Holds totals, the anchor and a viewer list by reference. showGift, showFans and showRank are
 * public fields without accessors and default to false.
 */
public class RoomEndingForm extends Form {
    private int totalTime;
    private int totalCount;
    private UserBasicInfo anchorInfo;
    private List<UserBasicInfo> viewerList;
    public boolean showGift;
    public boolean showFans;
    public boolean showRank;
    private LiveRoomInfoP roomData;
    public boolean isHost;
    public boolean isSeatUser;
    public int anchorId;

    public int getTotalTime() {
        return totalTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public UserBasicInfo getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(UserBasicInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public List<UserBasicInfo> getViewerList() {
        return viewerList;
    }

    public void setViewerList(List<UserBasicInfo> viewerList) {
        this.viewerList = viewerList;
    }

    public void setRoomData(LiveRoomInfoP roomData) {
        this.roomData = roomData;
    }

    /** The ending screen picks its layout by the live type, which it reads as getTotalTime. */
    public void setLiveType(int liveType) {
        this.totalTime = liveType;
    }

    /** The room owner is the anchor the ending screen shows. */
    public void setRoomOwner(UserBasicInfo roomOwner) {
        this.anchorInfo = roomOwner;
    }

    /** The users on the seats are the ending screen's viewer list. */
    public void setSeatUsers(List<UserBasicInfo> seatUsers) {
        this.viewerList = seatUsers;
    }
}

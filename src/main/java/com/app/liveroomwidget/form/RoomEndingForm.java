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
    private int liveType;
    private UserBasicInfo roomOwner;
    private List<UserBasicInfo> seatUsers;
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

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setRoomOwner(UserBasicInfo roomOwner) {
        this.roomOwner = roomOwner;
    }

    public void setSeatUsers(List<UserBasicInfo> seatUsers) {
        this.seatUsers = seatUsers;
    }
}

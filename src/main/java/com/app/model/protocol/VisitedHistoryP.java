/*
 * Adds one list of VisitedHistoryB room entries to BaseListProtocol, exposed through a plain
 * getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.VisitedHistoryB;

import java.util.List;

/**
 * 浏览房间记录协议类
 *
 */
public class VisitedHistoryP extends BaseListProtocol {

    /**
     * Null until set; the setter stores the caller's list reference rather than a copy.
     */
    private List<VisitedHistoryB> rooms;

    public List<VisitedHistoryB> getRooms() {
        return rooms;
    }

    public void setRooms(List<VisitedHistoryB> rooms) {
        this.rooms = rooms;
    }

}

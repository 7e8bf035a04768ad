/*
 * Carries a list of RoomActivitysB and two flags on top of BaseListProtocol, with no logic of its
 * own.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.RoomActivitysB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class RoomActivitysP extends BaseListProtocol {
    /**
     * The two flags are public fields with no accessors, unlike activities. Callers read and write
     * them directly, and both start false.
     */
    public boolean bind_coupler;
    public boolean active_users;
    private List<RoomActivitysB> activities;

    public List<RoomActivitysB> getActivities() {
        return activities;
    }

    public void setActivities(List<RoomActivitysB> activities) {
        this.activities = activities;
    }
}

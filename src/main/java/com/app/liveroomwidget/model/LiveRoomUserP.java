/*
 * List result whose users field is public and also has a getter and setter, so code may read or
 * replace it either way.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class LiveRoomUserP extends BaseListProtocol{

    public List<LiveRoomUserB> users;

    public List<LiveRoomUserB> getUsers() {
        return users;
    }

    public void setUsers(List<LiveRoomUserB> users) {
        this.users = users;
    }
}

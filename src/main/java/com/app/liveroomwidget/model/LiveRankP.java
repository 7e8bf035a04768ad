/*
 * List result whose users are LiveRankB beans, the same bean type LiveMessage carries in
 * current_live_user_rank.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.bean.LiveRankB;

import java.util.List;

public class LiveRankP extends BaseListProtocol {

    private List<LiveRankB> users;

    public List<LiveRankB> getUsers() {
        return users;
    }

    public void setUsers(List<LiveRankB> users) {
        this.users = users;
    }
}

/*
 * Seat-application list result that extends BaseListProtocol with the applying users and an
 * apply_tips string.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class ApplyUpUserP extends BaseListProtocol {
    private String apply_tips;//上麦弹窗消息(原生用)
    /**
     * Null until set, so callers must check it before iterating; the setter keeps the caller's
     * list without copying.
     */
    private List<ApplyUpUserB> users;

    public void setUsers(List<ApplyUpUserB> users) {
        this.users = users;
    }

    public List<ApplyUpUserB> getUsers() {
        return users;
    }

    public String getApply_tips() {
        return apply_tips;
    }

    public void setApply_tips(String apply_tips) {
        this.apply_tips = apply_tips;
    }
}

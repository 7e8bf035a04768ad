/*
 * Holds a flower total and a list of ApplyUpUserB entries on top of BaseListProtocol. It only
 * stores values and computes nothing.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

/**
 * 红花数量
 */
public class RedFlowerP extends BaseListProtocol {
    private int total_user_flower;
    /**
     * Null until setUsers is called. getUsers returns this same list reference, so changes made
     * through it show up here.
     */
    private List<ApplyUpUserB> users;

    public int getTotal_user_flower() {
        return total_user_flower;
    }

    public void setTotal_user_flower(int total_user_flower) {
        this.total_user_flower = total_user_flower;
    }

    public List<ApplyUpUserB> getUsers() {
        return users;
    }

    public void setUsers(List<ApplyUpUserB> users) {
        this.users = users;
    }
}

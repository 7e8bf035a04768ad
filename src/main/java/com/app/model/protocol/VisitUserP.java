/*
 * Holds one visitor-list result on top of BaseListProtocol: a read flag, a visitor count, a status
 * code and a list of simple user records, each behind a plain getter and setter with no checks.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 访客数据信息
 *
 */
public class VisitUserP extends BaseListProtocol {

    private boolean can_read;
    private int last_visit_num; // 今日新访客数
    private int vip_status;
    /**
     * Null until setUsers is called; the setter keeps the caller's list reference, so later edits
     * through that reference show up here.
     */
    private List<UserSimpleP> users; // 用户数据

    public boolean isCan_read() {
        return can_read;
    }

    public void setCan_read(boolean can_read) {
        this.can_read = can_read;
    }

    public int getLast_visit_num() {
        return last_visit_num;
    }

    public void setLast_visit_num(int last_visit_num) {
        this.last_visit_num = last_visit_num;
    }

    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }

}

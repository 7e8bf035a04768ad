/*
 * A menu with a name, a url and an optional list of SubMenusB. Nothing here makes url and
 * sub_menus exclusive, so both, either or neither may be set, and sub_menus is null until set.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * A menu of the system messages page, opening a page or a list of sub menus.
 */
public class MenusB {
    private String name;
    private String url;
    private List<SubMenusB> sub_menus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<SubMenusB> getSub_menus() {
        return sub_menus;
    }

    public void setSub_menus(List<SubMenusB> sub_menus) {
        this.sub_menus = sub_menus;
    }
}

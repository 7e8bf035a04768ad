/*
 * The same name and url pair as MenusB but with no sub list, so the menu tree ends at two levels.
 */
package com.app.model.protocol.bean;

/**
 * A sub menu of the system messages page.
 */
public class SubMenusB {
    private String name;
    private String url;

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
}

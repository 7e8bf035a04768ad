/*
 * One menu entry as six fields behind getters and setters; it is Serializable with no
 * serialVersionUID, so its stream identity is computed from the class's shape.
 */
package com.app.model.protocol.bean;

/**
 * An entry of the menu on the user's own page.
 */
public class MenuConfigB implements java.io.Serializable {
    /**
     * A boolean that reads false until set, so an entry nobody sets is not marked shown.
     */
    private boolean show;
    private String title;
    private String icon;
    /**
     * The count is text, so a value such as "99+" fits; nothing parses it.
     */
    private String number;
    private String right_icon;
    private String url;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRight_icon() {
        return right_icon;
    }

    public void setRight_icon(String right_icon) {
        this.right_icon = right_icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

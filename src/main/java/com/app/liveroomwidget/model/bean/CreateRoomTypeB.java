/*
 * A room kind with its number, name, image and labels, plus whether it is the chosen one in a
 * list.
 */
package com.app.liveroomwidget.model.bean;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * A kind of room the user may open. Serializable because CreateRoomListP holds it.
 */
public class CreateRoomTypeB implements Serializable {
    private int type;
    private String name;
    private String image_url;
    /**
     * A TreeMap, so labels iterate in ascending key order, and being Serializable it keeps the
     * bean serializable; it is null until set, and getLabel hands out the live map, so a caller's
     * changes show up here.
     */
    private TreeMap<Integer, String> label;
    private boolean is_selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public TreeMap<Integer, String> getLabel() {
        return label;
    }

    public void setLabel(TreeMap<Integer, String> label) {
        this.label = label;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}

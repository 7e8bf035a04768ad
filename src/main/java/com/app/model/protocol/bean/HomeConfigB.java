/*
 * A name and an int type behind getters and setters; h_type reads 0 until set, so unset and 0 look
 * alike.
 */
package com.app.model.protocol.bean;

/**
 * A page of the home screen.
 */
public class HomeConfigB {
    private String name;
    private int h_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getH_type() {
        return h_type;
    }

    public void setH_type(int h_type) {
        this.h_type = h_type;
    }
}

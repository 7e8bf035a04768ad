/*
 * Holds one name behind a getter and setter; it is null until set.
 */
package com.app.model.protocol.bean;

/**
 * An occupation within an industry.
 */
public class IndustryB {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Fixed after construction, since no setters exist; but the constructor keeps the given array
 * itself, so whoever holds that array can still change the choices.
 */
package com.app.model.protocol.bean;

/**
 * One advanced search filter: its title and the choices it offers.
 */
public class AdvancedSearchItemB {
    private String name;
    private String[] data;

    public AdvancedSearchItemB(String name, String[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String[] getData() {
        return data;
    }
}

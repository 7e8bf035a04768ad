/*
 * Three strings behind getters and setters; type is text here, unlike the int h_type of
 * HomeConfigB, so no numeric check applies.
 */
package com.app.model.protocol.bean;

/**
 * A tab in the middle of the home screen.
 */
public class HomeTabB {
    private String name;
    private String image;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

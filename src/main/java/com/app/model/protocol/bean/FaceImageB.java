/*
 * Holds one image string, image_best, read and written through a plain getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * 用户形象图基类
 *
 */
public class FaceImageB {
    private String image_best;

    public String getImage_best() {
        return image_best;
    }

    public void setImage_best(String image_best) {
        this.image_best = image_best;
    }
}

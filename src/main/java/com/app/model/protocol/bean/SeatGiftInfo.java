/*
 * A gift id, a count and a small picture link, behind getters and setters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * The gift offered on a seat. Serializable because UserBasicInfo holds it.
 */
public class SeatGiftInfo implements Serializable {
    private int id;
    /**
     * nums is an int held as given: 0 reads the same as unset, and no upper limit is checked.
     */
    private int nums;
    private String image_small_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }
}

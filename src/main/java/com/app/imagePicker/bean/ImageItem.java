/*
 * Holds one image as it moves between picker screens; being Serializable, lists of it travel in
 * Intent extras, and the two constructors tell device images from album photos.
 */
package com.app.imagePicker.bean;

import java.io.Serializable;

/**
 * One image: a local file path or a remote URL. Album photos also carry their album id and
 * review status text.
 */
public class ImageItem implements Serializable {

    public String path;
    /**
     * Pixel size read from MediaStore for device images; stays 0 for album photos built from
     * server data.
     */
    public int width;
    public int height;
    private int id;
    private String status;

    public ImageItem(String path) {
        this.path = path;
    }

    /**
     * For album photos path is the image URL; the one-argument constructor leaves id 0 and status
     * null.
     */
    public ImageItem(String path, int id, String status) {
        this.path = path;
        this.id = id;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    /** The same string as getPath(): a URL for remote images, a file path for local ones. */
    public String getUrl() {
        return path;
    }

    public int getId() {
        return id;
    }

    /** The album id, the same as getId(). */
    public int getImageId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getStatus() {
        return status;
    }
}

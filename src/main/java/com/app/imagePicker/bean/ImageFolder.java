/*
 * Groups a folder's images; the list starts empty, while name and cover stay null until set.
 */
package com.app.imagePicker.bean;

import java.util.ArrayList;

/**
 * A folder of images: its name, the image shown for it and the images in it.
 */
public class ImageFolder {
    public String name;
    public ImageItem cover;
    public ArrayList<ImageItem> images = new ArrayList<>();
}

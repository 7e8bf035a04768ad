/*
 * Public fields only, with no accessors; id reads 0 and both strings null until assigned.
 */
package com.app.model.protocol.bean;

/**
 * The poster shown on the home screen. Read through its public fields.
 */
public class PosterB {
    public int id;
    public String image_url;
    public String url;
}

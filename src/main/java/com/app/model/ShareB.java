/*
 * Holds one share request: a target uri, title, url, content, icon, two bitmaps and a callback.
 * The is* checks compare the uri with fixed target strings, so at most one is true.
 */
package com.app.model;

import android.graphics.Bitmap;

import com.app.weex.WeexCallback;

public class ShareB {

    /**
     * Empty rather than null so the is* checks can call equals directly; setUri(null) makes them
     * throw NullPointerException.
     */
    private String uri="";

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Bitmap img_bitmap;
    public Bitmap compress_bitmap;


    public Bitmap getImg_bitmap() {
        return img_bitmap;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }

    public String title = "";
    public String url = "";
    public String content = "";
    public String icon="";
    public WeexCallback callback=null;


    public boolean isQQFriend(){
        // Exact, case-sensitive match, so any trailing text returns false.
        return uri.equals("app://share/qq/friend");
    }
    public boolean isQQZone(){
        return uri.equals("app://share/qq/zone");
    }
    public boolean isWXFriend(){
        return uri.equals("app://share/wx/friend");
    }
    public boolean isWXMoments(){
        return uri.equals("app://share/wx/moments");
    }


}

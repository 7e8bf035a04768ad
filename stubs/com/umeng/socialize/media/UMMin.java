// Stand-in for the Umeng share SDK (com.umeng.socialize): a WeChat mini program to share (ProGuard names a-d as called).
package com.umeng.socialize.media;

public class UMMin {
    private final String url;
    private String title;
    private String description;
    private String userName;
    private String path;
    private UMImage thumb;

    public UMMin(String url) {
        this.url = url;
    }

    /** Sets the description. */
    public void a(String description) {
        this.description = description;
    }

    /** Sets the title. */
    public void b(String title) {
        this.title = title;
    }

    /** Sets the mini program's original id. */
    public void c(String userName) {
        this.userName = userName;
    }

    /** Sets the page path inside the mini program. */
    public void d(String path) {
        this.path = path;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}

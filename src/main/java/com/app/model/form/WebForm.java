package com.app.model.form;

/**
 * The page a web screen opens and how it treats it.
 */
public class WebForm extends Form {
    private String url;
    private String title;
    // the page to go back to
    public String backUri;
    // the page may set the screen title
    private boolean allowSetTitle;
    // back goes back within the page first
    private boolean checkBack;
    private boolean game;
    // false: load the page without the web cache
    private boolean userCache = true;
    private boolean clearCache;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllowSetTitle() {
        return allowSetTitle;
    }

    public void setAllowSetTitle(boolean allowSetTitle) {
        this.allowSetTitle = allowSetTitle;
    }

    public boolean isCheckBack() {
        return checkBack;
    }

    public void setCheckBack(boolean checkBack) {
        this.checkBack = checkBack;
    }

    public void setGame(boolean game) {
        this.game = game;
    }

    public boolean isUserCache() {
        return userCache;
    }

    public boolean isClearCache() {
        return clearCache;
    }
}

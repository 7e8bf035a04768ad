/*
 * Declares the calls a script page engine must answer: opening and running uris, going back,
 * resolving tab uris and taking protocol urls.
 */
package com.app.controller;

import java.util.List;

/**
 * Opens script pages (js:// and http pages when a script engine is installed). None is set by
 * default, and the router then opens http pages in a web view.
 */
public interface IWeexAdapter {

    void open(String uri, String param, boolean refreshForce);

    void back();

    /**
     * Takes the same uri, param and refreshForce as open, plus forceNoCache.
     */
    void runTask(String uri, String param, boolean refreshForce, boolean forceNoCache);

    /** The page address behind a tab:// uri, or empty when the tab has none. */
    String getTabUrl(String tabUri);

    void updateProtocolUrls(List<String> protocolUrls);
}

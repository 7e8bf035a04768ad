/*
 * Holds the allowed URL strings as a list, null until set; the getter returns the stored list, so
 * changes to it change this answer.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * The URLs the web pages may open as in-app routes.
 */
public class ProtocolUrlListP extends BaseProtocol {
    private List<String> protocol_urls;

    public List<String> getProtocol_urls() {
        return protocol_urls;
    }

    public void setProtocol_urls(List<String> protocol_urls) {
        this.protocol_urls = protocol_urls;
    }
}

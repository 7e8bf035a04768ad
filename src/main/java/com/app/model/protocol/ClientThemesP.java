/*
 * Holds one ClientTheme, null until setClient_theme runs; the getter returns that same object.
 */
package com.app.model.protocol;

/**
 * The current theme package for the web pages.
 */
public class ClientThemesP extends BaseProtocol {
    private ClientTheme client_theme;

    public ClientTheme getClient_theme() {
        return client_theme;
    }

    public void setClient_theme(ClientTheme client_theme) {
        this.client_theme = client_theme;
    }

    /**
     * The theme package: where to fetch it, and its version_code, an int that is 0 when unset, so
     * an answer without a version reads as 0.
     */
    public static class ClientTheme {
        private String file_url;
        private int version_code;

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }
    }
}

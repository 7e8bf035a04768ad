/*
 * Holds the connect and read timeouts, 15 and 30 by default, in package-private fields that
 * setTime overwrites together.
 */
package com.app.model.net;

/**
 * Timeouts of one HTTPCaller, in seconds.
 */
public class HttpConfig {
    int connectTimeout = 15;
    int readTimeout = 30;

    /**
     * HttpURLConnection has no write timeout, so the third value is not used.
     */
    public void setTime(int connectTimeout, int readTimeout, int writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
}

/*
 * The draw arrives and stays a String; a caller needing a number must parse it, and it is null
 * until set.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

/**
 * The server's draw for a random-play emoji (dice and the like).
 */
public class RandomReportP extends BaseProtocol {
    private String random;

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}

/*
 * Each is* method calls equals on the literal with type as the argument, so a null type makes all
 * four false instead of throwing, and one line matches at most one of them.
 */
package com.app.model.protocol.bean;

/**
 * One line of the comet message stream. Read through its public fields; type is "data",
 * "noop", "reset" or "close".
 */
public class ICometB {
    public String type;
    public int seq;
    public String content;

    public boolean isData() {
        return "data".equals(type);
    }

    public boolean isNoop() {
        return "noop".equals(type);
    }

    public boolean isReset() {
        return "reset".equals(type);
    }

    public boolean isClose() {
        return "close".equals(type);
    }
}

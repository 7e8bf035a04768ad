/*
 * Adds five plain fields to the common result: an int id and four strings, each 0 or null until
 * set, with no parsing of action, client_url or the tokens.
 */
package com.app.model.protocol;

/**
 * A pushed or web-socket message.
 */
public class MsgP extends BaseProtocol {
    private int id;
    /**
     * A raw string; any branching on its value happens in the code that reads it.
     */
    private String action;
    private String client_url;
    private String online_token;
    private String push_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getOnline_token() {
        return online_token;
    }

    public void setOnline_token(String online_token) {
        this.online_token = online_token;
    }

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }
}

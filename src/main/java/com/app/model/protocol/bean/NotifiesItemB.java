/*
 * One notification as eight flat fields behind getters and setters, with no checks: ints read 0
 * and strings null until set.
 */
package com.app.model.protocol.bean;

/**
 * A pushed notification.
 */
public class NotifiesItemB {
    /**
     * id reads 0 when absent.
     */
    private int id;
    /**
     * Action and push_type are free text; no set of values is enforced here.
     */
    private String action;
    private String push_type;
    private String title;
    private String body;
    private String icon_url;
    /**
     * A second link kept apart from icon_url; either may be null.
     */
    private String client_url;
    /**
     * An int, held exactly as set, without conversion.
     */
    private int created_at;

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

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }
}

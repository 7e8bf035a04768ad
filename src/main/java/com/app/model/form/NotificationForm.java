package com.app.model.form;

/**
 * The parameters of a tapped notification: the page to open and the push it came from.
 */
public class NotificationForm extends Form {
    // also the request code of the notification's pending intent
    private int id;
    private String client_url;
    private String pushId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}

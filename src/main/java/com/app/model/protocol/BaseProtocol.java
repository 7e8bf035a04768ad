/*
 * Carries the fields every answer shares on top of Form: two int error codes, a reason and a URL
 * string, and several shared values such as sid and service_time. Both codes start at ERROR_NONE,
 * so an answer that leaves them out counts as a success. Every field has a plain getter and
 * setter, and nothing here checks a value.
 */
package com.app.model.protocol;

import com.app.model.form.Form;

/**
 * Common part of every server answer: the error code (0 means none), its reason and the
 * page to open for it, and the fields that several answers share.
 */
public class BaseProtocol extends Form {
    public static final int ERROR_NONE = 0;

    private int error = ERROR_NONE;
    private int error_code = ERROR_NONE;
    private String error_reason;
    private String error_url;
    private String g_notify_channel;
    /**
     * An int held as given, 0 when unset.
     */
    private int need_ormosia;
    private String pay_url;
    private String sid;
    /**
     * service_time is public as well as having a getter and setter, so it can be read or written
     * either way; it is a long, while the message times in other answers are int.
     */
    public long service_time;

    /**
     * Checks error only, not error_code: error 0 with error_code 5 still returns true.
     */
    public boolean isErrorNone() {
        return error == ERROR_NONE;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getG_notify_channel() {
        return g_notify_channel;
    }

    public void setG_notify_channel(String g_notify_channel) {
        this.g_notify_channel = g_notify_channel;
    }

    public int getNeed_ormosia() {
        return need_ormosia;
    }

    public void setNeed_ormosia(int need_ormosia) {
        this.need_ormosia = need_ormosia;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getService_time() {
        return service_time;
    }

    public void setService_time(long service_time) {
        this.service_time = service_time;
    }
}

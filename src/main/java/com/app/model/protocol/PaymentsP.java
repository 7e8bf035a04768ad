/*
 * Holds the seven order values as strings, kept exactly as set. Nothing here parses timestamp,
 * builds or checks sign, or joins the values, so the code that reads them must use each one
 * unchanged.
 */
package com.app.model.protocol;

/**
 * The order a WeChat payment request is built from.
 */
public class PaymentsP extends BaseProtocol {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * A String, not a number, so it is kept without conversion.
     */
    private String timestamp;
    private String package_value;
    /**
     * Stored as given and never computed here.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

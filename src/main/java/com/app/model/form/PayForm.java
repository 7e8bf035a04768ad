package com.app.model.form;

/**
 * A payment started from a web page's pay link. Read through its public fields.
 */
public class PayForm extends Form {
    // the pay link the payment is fetched with
    public String url;
    public String payment_type;
    public String order_id;
    public double amount;
    // set to have a failed payment show the failure tip
    public boolean showTip;

    public PayForm(String url, String payment_type, String order_id, double amount) {
        this.url = url;
        this.payment_type = payment_type;
        this.order_id = order_id;
        this.amount = amount;
    }
}

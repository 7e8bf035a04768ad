package com.app.form;

import com.app.model.form.Form;

/**
 * The parameters of the download notification.
 */
public class NotifyForm extends Form {
}

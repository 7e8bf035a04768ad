package com.app.model.form;

public class NotificationForm extends Form {
}

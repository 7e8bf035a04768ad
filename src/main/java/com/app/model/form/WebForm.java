package com.app.model.form;

public class WebForm extends Form {
}

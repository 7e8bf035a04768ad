package com.app.model.form;

public class TabbarForm extends Form {
}

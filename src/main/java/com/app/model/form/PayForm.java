package com.app.model.form;

public class PayForm extends Form {
}

package com.app.model.form;

public class WeexEventForm extends Form {
}

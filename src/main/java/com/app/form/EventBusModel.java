package com.app.form;

public class EventBusModel {
}

package com.app.model.form;

import java.util.HashMap;

/**
 * A global event handed to the web pages. Read and written through its public fields.
 */
public class WeexEventForm extends Form {
    public String name;
    public HashMap<String, Object> params;
}

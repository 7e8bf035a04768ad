package com.app.model.form;

import java.util.HashMap;

/**
 * A switch of the main screen's tab, from a tabbar:// link: "name" holds the link, the other
 * keys its query values.
 */
public class TabbarForm extends Form {
    private HashMap<String, Object> params;

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}

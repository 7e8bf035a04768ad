package com.app.form;

import com.app.model.form.Form;

public class InfoForm extends Form {
}

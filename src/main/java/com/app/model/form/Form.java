package com.app.model.form;

import java.io.Serializable;

/**
 * Base of the parameter objects that screens hand to each other in an intent's "param" extra.
 */
public class Form implements Serializable {
}

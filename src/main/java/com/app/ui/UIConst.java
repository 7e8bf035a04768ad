/*
 * Integer codes for a screen's normal, loading and error states.
 */
package com.app.ui;

public class UIConst {

    public static final int STATE_NORMAL = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_ERROR = 2;

}

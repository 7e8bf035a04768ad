/*
 * Callback contract for the buttons of custom dialogs; implementers branch on which.
 */
package com.app.ui;

import android.content.DialogInterface;

/**
 * Click on a button of a custom dialog; which is 0 for the positive and 1 for the negative button.
 */
public interface ICustomDialogClick {
    void onClick(DialogInterface dialog, int which);
}

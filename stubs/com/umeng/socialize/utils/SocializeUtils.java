// Stand-in for the Umeng share SDK (com.umeng.socialize): progress dialog helpers (ProGuard names a/b as called).
package com.umeng.socialize.utils;

import android.app.ProgressDialog;

public class SocializeUtils {

    /** Dismisses the dialog if it is showing. */
    public static void a(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the dialog if it is not showing yet. */
    public static void b(ProgressDialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}

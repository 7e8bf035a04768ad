/*
 * Process-wide holder that pairs one FloatWidget, found by id in an activity, with the current
 * FloatForm and toggles the widget's visibility. Callers bind a widget first and then pass forms
 * through setFloatForm, which stores the form and forwards it to the widget. The form is kept even
 * when no widget is bound, but a widget bound later receives it only on the next setFloatForm
 * call.
 */
package com.app.floatView;

import android.app.Activity;
import android.view.View;

import com.app.form.FloatForm;

public class FloatControl {

    private static FloatControl instance;

    private FloatWidget widget;
    private FloatForm form;
    private View.OnClickListener callback;

    public static FloatControl getInstance() {
        if (instance == null) {
            instance = new FloatControl();
        }
        return instance;
    }

    public void bindView(Activity activity, int layoutId) {
        widget = activity.findViewById(layoutId);
    }

    /** As bindView. */
    public void attach(Activity activity, int layoutId) {
        bindView(activity, layoutId);
    }

    /** Kept for the caller; the widget's tap opens the room itself. */
    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    /** Sets the form and shows it on the bound widget; null hides the widget. */
    public void setFloatForm(FloatForm form) {
        setForm(form);
        if (widget != null) {
            widget.updateForm(form);
        }
    }

    public FloatForm getFloatForm() {
        return getForm();
    }

    public boolean isShowing() {
        return widget != null && widget.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (widget != null) {
            widget.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Only a widget that is GONE is made visible, and only while a form is held; an INVISIBLE
        // widget stays as it is.
        if (widget != null&&form!=null&&widget.getVisibility() == View.GONE) {
            widget.setVisibility(View.VISIBLE);
        }
    }

    public void setForm(FloatForm form) {
        this.form = form;
    }

    public FloatForm getForm() {
        return form;
    }
}

// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): the bottom dialog shared by both pickers.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen: a bar with cancel and submit, and the picker content
 * below. Submit reports the choice through onSubmit and closes; cancel only closes.
 */
abstract class BasePickerView {
    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout root;

    BasePickerView(Context context, String cancelText, int cancelColor, int submitColor,
                   int titleBgColor, int textSizeSp) {
        this.context = context;
        // Shown in a Dialog here, whereas the library adds its view to the activity's window
        // content with a slide-in animation unless dialog mode is set.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(titleBgColor);
        final TextView cancel = button(cancelText, cancelColor, textSizeSp);
        // The submit text is fixed here, whereas the library lets it be set.
        final TextView submit = button("确定", submitColor, textSizeSp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                g();
            }
        });
        bar.addView(cancel);
        // A blank spacer stands where the library shows an optional title.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    private TextView button(String text, int color, int textSizeSp) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    protected void setContent(View content) {
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // Reports the current choice; view is the submit button.
    protected abstract void onSubmit(View view);

    // Brings the picker to its preset choice before showing.
    protected abstract void onShow();

    // Shows the dialog.
    public void e() {
        onShow();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // Whether the dialog is showing.
    public boolean f() {
        return dialog.isShowing();
    }

    // Closes the dialog.
    public void g() {
        dialog.dismiss();
    }
}

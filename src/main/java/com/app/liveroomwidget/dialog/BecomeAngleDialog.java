/*
 * Shows a centred pop-up with two round avatars and a line of text, and closes it by itself 5
 * seconds after it is constructed. The constructor inflates the layout, finds the views, starts
 * the timer and registers a dismiss listener that cancels the timer. setData or bindAvatars then
 * fills the views. Any value left empty keeps whatever the layout shows by default.
 */
package com.app.liveroomwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

public class BecomeAngleDialog extends Dialog {
    private CircleImageView headImage;
    private CircleImageView headImage2;
    private TextView detailsText;
    private Handler handler;

    public BecomeAngleDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.dialog_become_guard);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        initViews();
        // new Handler() binds to the Looper of the constructing thread, so the dialog must be
        // built on a thread that has a Looper. The 5000 ms count starts here, not at show(), so
        // any delay before showing shortens how long the dialog stays on screen.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the pending auto-dismiss when the dialog closes early, so the Runnable
                // never runs after dismissal. The dialog keeps no handler after this.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        });
    }

    /**
     * Same effect as bindAvatars; both need initViews to have run, which the constructor
     * guarantees.
     */
    public void setData(String avatar1, String avatar2, String desc) {
        bindAvatars(avatar1, avatar2, desc);
    }

    public void bindAvatars(String avatar1, String avatar2, String desc) {
        // Empty URLs are skipped rather than loaded, so a missing avatar leaves the image view
        // unchanged instead of clearing it.
        if (!BaseUtils.isEmptyString(avatar1)) {
            Glide.with(getContext())
                    .load(avatar1)
                    .asBitmap()
                    .into(headImage);
        }
        if (!BaseUtils.isEmptyString(avatar2)) {
            Glide.with(getContext())
                    .load(avatar2)
                    .asBitmap()
                    .into(headImage2);
        }
        // An empty description keeps the layout's own text.
        if (!TextUtils.isEmpty(desc)) {
            detailsText.setText(desc);
        }
    }

    private void initViews() {
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        headImage2 = (CircleImageView) findViewById(R.id.iv_head2);
        detailsText = (TextView) findViewById(R.id.tv_details);
    }
}

/*
 * Builds a centred, wrap-content dialog from one fixed layout holding a title, two message lines,
 * a close icon and a left and a right button. The private constructor inflates the layout and
 * caches its child views, so a dialog can only be made through Builder, which creates the dialog
 * at once and whose setters write straight into those cached views. Each button setter installs a
 * handler that runs the optional OnClickButton callback and then dismisses the dialog. setMessage2
 * and setMessage2Visible both change the second message's visibility, so whichever runs later
 * decides it.
 */
package com.app.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.utils.BaseUtils;

/**
 * 带标题、两段消息和左右按钮的对话框，通过 {@link Builder} 创建
 */
public class CustomDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView message2View;
    private Button   leftButton;
    private Button   rightButton;
    private View     closeView;

    /**
     * setContentView must run before initViews, because the findViewById lookups there search the
     * content view. WRAP_CONTENT on both axes lets the window take the layout's own size instead
     * of the theme's width.
     */
    private CustomDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.dialog_custom);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.txt_top_title);
        closeView = findViewById(R.id.img_close);
        messageView = findViewById(R.id.txt_center_message);
        message2View = findViewById(R.id.txt_center_message2);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        // The close icon only dismisses; no OnClickButton callback runs for it.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 按钮点击回调
     */
    public interface OnClickButton {
        /**
         * Receives the tapped button, so one listener passed to both button setters can tell which
         * one was pressed.
         */
        void onClick2(Button button);
    }

    /**
     * Holds the dialog from construction on, so every setter acts on live views and create() hands
     * back that same instance.
     */
    public static class Builder {
        CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog(context);
        }

        /**
         * A title that BaseUtils.isEmptyString rejects leaves the layout's existing text
         * unchanged; setMessage follows the same rule.
         */
        public Builder setTitle(String title) {
            if (!BaseUtils.isEmptyString(title)) {
                dialog.titleView.setText(title);
            }
            return this;
        }

        public Builder setMessage(String message) {
            if (!BaseUtils.isEmptyString(message)) {
                dialog.messageView.setText(message);
            }
            return this;
        }

        /**
         * Besides setting the text, a non-empty message also makes the second line visible; a
         * rejected one leaves its visibility as it was.
         */
        public Builder setMessage2(String message) {
            if (!BaseUtils.isEmptyString(message)) {
                dialog.message2View.setText(message);
                dialog.message2View.setVisibility(View.VISIBLE);
            }
            return this;
        }

        /**
         * GONE rather than INVISIBLE, so a hidden second message takes no space in the dialog.
         */
        public Builder setMessage2Visible(boolean visible) {
            if (visible) {
                dialog.message2View.setVisibility(View.VISIBLE);
            } else {
                dialog.message2View.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * The text is set whatever its value; the listener may be null, and then a tap only
         * dismisses. Calling this again replaces the earlier handler, since a view keeps only one
         * click listener.
         */
        public Builder setLeftButton(String leftText, final OnClickButton listener) {
            dialog.leftButton.setText(leftText);
            dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, so it sees the dialog still showing with
                    // its current views.
                    if (!BaseUtils.isNull(listener)) {
                        listener.onClick2(dialog.leftButton);
                    }
                    dialog.dismiss();
                }
            });
            return this;
        }

        /**
         * Same flow as setLeftButton, applied to the right button.
         */
        public Builder setRightButton(String rightText, final OnClickButton listener) {
            dialog.rightButton.setText(rightText);
            dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseUtils.isNull(listener)) {
                        listener.onClick2(dialog.rightButton);
                    }
                    dialog.dismiss();
                }
            });
            return this;
        }

        public void show() {
            if (BaseUtils.isNull(dialog)) {
                return;
            }
            dialog.show();
        }

        public void dismiss() {
            if (BaseUtils.isNull(dialog)) {
                return;
            }
            dialog.dismiss();
        }

        /**
         * Returns the very dialog the setters configured, so Builder.show and create().show act on
         * one instance.
         */
        public CustomDialog create() {
            return dialog;
        }
    }
}

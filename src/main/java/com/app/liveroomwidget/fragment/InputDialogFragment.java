/*
 * Bottom-anchored chat input dialog whose text field can be prefilled, for example with an
 * @mention or prompt. Pressing send with non-empty text passes the text, plus the prefill when it
 * is still inside that text, to TopMsgSendListener together with a callback. The field is then
 * cleared, the prefill is reset and the dialog closes at once. A later successful SimpleResultP
 * starts a 10-second countdown on the send button. The dialog and its views are built once and
 * reused, while the prefill is reapplied each time the dialog is requested.
 */
package com.app.liveroomwidget.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.views.MentionEditText;
import com.app.liveroomwidget.views.TimeOutCountDown;
import com.app.model.protocol.SimpleResultP;

public class InputDialogFragment extends DialogFragment {
    private Dialog dialog;
    private MentionEditText inputEdit;
    private Button sendButton;
    private View contentView;
    /**
     * Empty by default and reset to empty after every send, so a prefill applies to one message
     * only.
     */
    private String prefillText = "";
    private long countDownMillis = 10000; //10秒倒计时
    /**
     * onSend is called without a null check, so the listener must be set before the user can press
     * send.
     */
    private TopMsgSendListener sendListener;

    public void setPrefillText(String text) {
        this.prefillText = text;
    }

    /**
     * Prefills the next message with an @mention or prompt (see setPrefillText).
     */
    public void setAtUser(String text) {
        setPrefillText(text);
    }

    /**
     * Same effect as setAtUser.
     */
    public void setPrompt(String text) {
        setPrefillText(text);
    }

    public void setSendListener(TopMsgSendListener listener) {
        sendListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public String getPrefillText() {
        return prefillText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built only on the first request. Later shows reuse this dialog, its views and the single
        // countdown below.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.myDialogTheme);
            dialog.setCanceledOnTouchOutside(true);
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_liveroom_input_chat, null);
            dialog.setContentView(contentView);
            inputEdit = (MentionEditText) contentView.findViewById(R.id.edt_chat);
            inputEdit.setFocusable(true);
            sendButton = (Button) contentView.findViewById(R.id.btn_send);
            // One countdown with a 1000 ms tick serves every send; it starts only after a
            // successful result.
            final TimeOutCountDown countDown = new TimeOutCountDown(countDownMillis, 1000, getActivity(), sendButton);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String text = inputEdit.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        String lastMentionText = "";
                        // Passes the prefill only if the text still contains it. For example, with
                        // prefill "@Ann " and text "@Ann hi", lastMentionText is "@Ann ". If the
                        // user deleted the mention, "" is passed.
                        boolean isFirstTime = text.indexOf(prefillText) > -1;
                        if (isFirstTime) {
                            lastMentionText = prefillText;
                        }
                        sendListener.onSend(text, lastMentionText, new RequestDataCallback() {
                            @Override
                            public void dataCallback(Object obj) {
                                handleResult((SimpleResultP) obj);
                            }

                            public void handleResult(SimpleResultP result) {
                                // A null or failed result leaves the send button without a
                                // countdown.
                                if (result == null || !result.isErrorNone()) {
                                    return;
                                }
                                countDown.start();
                            }
                        });
                        // Cleanup happens right after sending, without waiting for the callback.
                        // The countdown may therefore start after the dialog has closed.
                        inputEdit.setText("");
                        prefillText = "";
                        dialog.dismiss();
                    }
                }
            });
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // No dimming behind the dialog, and the soft keyboard is requested whenever its window
            // is shown.
            params.dimAmount = 0;

            window.setAttributes(params);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);
            window.setBackgroundDrawable(new ColorDrawable(color));
        }
        // An empty prefill leaves the field as it was, which after a send is the cleared text.
        if (!TextUtils.isEmpty(prefillText)) {
            inputEdit.setText(prefillText);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The callback carries the send result that decides whether the countdown starts.
     */
    public interface TopMsgSendListener {
        void onSend(String msg, final String lastMentionText, RequestDataCallback<SimpleResultP> callback);
    }


}

/*
 * Builds and shows the app's modal dialogs from layout resources and a DialogForm, and reports
 * left and right button taps to an IBaseDialogListener. One shared instance from getInstance keeps
 * the state that these methods share. The dialog field is set by showCommonDialog, showRoomDialog
 * and showInfoTip, and they refuse to open a new dialog while the one it holds is still showing on
 * the front screen. editInput holds the input view of the latest room or countdown dialog. handler
 * drives the 15-second auto-dismiss dialog. The other variants keep their Dialog in a local
 * variable, are never blocked by or recorded in the field, and so can stack on top of each other.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.form.DialogForm;
import com.app.model.RuntimeData;
import com.app.utils.BaseUtils;

public class BaseDialog {
    /**
     * Created on the first getInstance call and returned unchanged after that, so every caller
     * shares the dialog, editInput, countDownTimer and handler fields below.
     */
    public static BaseDialog instance;

    /**
     * The last dialog opened by a guarded variant. It stays set after a dismiss, so the guards
     * test isShowing() rather than null.
     */
    public Dialog dialog;
    /**
     * Overwritten by every room and countdown variant, so getEditInput returns the input of
     * whichever of them ran last. showInfoTip uses its own local input and never changes this
     * field.
     */
    EditText editInput;
    /**
     * showCountdownDialog only cancels and clears this field. The timer it starts is a local
     * variable and is never stored here.
     */
    CountDownTimer countDownTimer;
    /**
     * Created lazily on the calling thread's Looper by showAutoDismissDialog, and set back to null
     * when that dialog is dismissed, so the next call gets a fresh Handler.
     */
    private Handler handler;

    public static BaseDialog getInstance() {
        if (BaseDialog.instance == null) {
            BaseDialog.instance = new BaseDialog();
        }
        return BaseDialog.instance;
    }

    /**
     * Whether the dialog belongs to the screen in front. A dialog left showing on a closed or
     * covered screen stays isShowing() and must not block the next screen's dialogs.
     */
    private static boolean isOnCurrentScreen(Dialog dialog) {
        // Walks down the wrapper chain until it reaches an Activity or a context that is not a
        // wrapper. For example, a theme wrapper around activity A unwraps to A, so with B in front
        // this returns false and a new dialog is allowed to open over B. A chain that never
        // reaches an Activity returns true, which keeps such a dialog blocking.
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == RuntimeData.getInstance().getCurrentActivity();
    }

    /**
     * 获取输入框
     */
    public EditText getEditInput() {
        return editInput;
    }

    /**
     * The input of the latest room or countdown dialog, as getEditInput.
     */
    public EditText getEditText() {
        return editInput;
    }

    /**
     * A room dialog, as showRoomDialog (with an input when the form asks for one).
     */
    public void show(Context context, DialogForm dialogForm, IBaseDialogListener listener) {
        showRoomDialog(context, dialogForm, listener);
    }

    /**
     * A common dialog, as showCommonDialog.
     */
    public void showDialog(Context context, DialogForm dialogForm, IBaseDialogListener listener) {
        showCommonDialog(context, dialogForm, listener);
    }

    /**
     * A confirmation in a room, as showRoomDialog.
     */
    public void showConfirmDialog(Context context, DialogForm dialogForm, IBaseDialogListener listener) {
        showRoomDialog(context, dialogForm, listener);
    }

    /**
     * Asks whether the user is still online, as showCountdownDialog: the room id takes the
     * unused slot, and timeOut seconds later the left choice (leave) is taken.
     */
    public void showOnlineConfirmDialog(Context context, String content, int roomId, int timeOut,
                                        boolean isHost, IBaseDialogListener listener) {
        showCountdownDialog(context, content, roomId, timeOut, isHost, listener);
    }

    /**
     * 公共的dialog
     */
    public void showCommonDialog(Context context,
                                 DialogForm dialogForm,
                                 final IBaseDialogListener listener) {
        // A null form shows nothing and leaves the listener uncalled.
        if (dialogForm == null) return;
        if (dialog != null) {
            // Only a showing dialog that belongs to the front activity blocks. A dismissed dialog,
            // or one left on a covered screen, lets the new dialog replace the field.
            if (dialog.isShowing() && isOnCurrentScreen(dialog)) return;
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        // The click handlers capture this exact dialog, because the field may already point at a
        // newer dialog by the time a button is tapped.
        final Dialog shownDialog = dialog;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
        final Button btn_left = (Button) view.findViewById(R.id.btn_left);
        final Button btn_right = (Button) view.findViewById(R.id.btn_right);
        TextView textTitle = (TextView) view.findViewById(R.id.txt_top_title);
        TextView textContent = (TextView) view.findViewById(R.id.txt_center_message);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        // Empty or null texts keep whatever default the layout provides for that view.
        if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }

        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        if (!TextUtils.isEmpty(dialogForm.getRight_txt())) {
            btn_right.setText(dialogForm.getRight_txt());
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the cancel, so it can still read this dialog's state.
                listener.leftListener();
                shownDialog.cancel();
                // The field is cleared only if no newer guarded dialog has replaced it. Otherwise
                // this would drop the newer dialog's reference and remove the guard for it.
                if (dialog == shownDialog) dialog = null;
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightListener();
                shownDialog.cancel();
                if (dialog == shownDialog) dialog = null;
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without calling either listener. The field is left set, but
                // isShowing() now returns false, so the guard no longer blocks.
                shownDialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so only the two buttons or the close icon can close it.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 直播间使用的dialog
     */
    public void showRoomDialog(final Context context,
                               DialogForm dialogForm,
                               final IBaseDialogListener listener) {
        if (dialogForm == null) return;
        if (dialog != null) {
            if (dialog.isShowing() && isOnCurrentScreen(dialog)) return;
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        final Dialog shownDialog = dialog;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_common, null);
        final Button btn_left = (Button) view.findViewById(R.id.btn_left);
        final Button btn_right = (Button) view.findViewById(R.id.btn_right);
        TextView textTitle = (TextView) view.findViewById(R.id.txt_top_title);
        TextView textContent = (TextView) view.findViewById(R.id.txt_center_message);
        // The field now points at this dialog's input, and getEditInput reads it once the listener
        // fires.
        editInput = view.findViewById(R.id.edit_input);

        // The form picks input mode or message mode. Only one of the two views is ever visible.
        if (dialogForm.isNeedInput) {
            textContent.setVisibility(View.GONE);
            editInput.setVisibility(View.VISIBLE);
        } else {
            textContent.setVisibility(View.VISIBLE);
            editInput.setVisibility(View.GONE);
        }

        // When the form has an HTML buffer, it wins over the plain content, and its markup is
        // rendered through Html.fromHtml.
        if (dialogForm.stringBuffer != null) {
            textContent.setText(Html.fromHtml(dialogForm.stringBuffer.toString()));
        } else if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }

        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        if (!TextUtils.isEmpty(dialogForm.getRight_txt())) {
            btn_right.setText(dialogForm.getRight_txt());
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftListener();
                shownDialog.cancel();
                if (dialog == shownDialog) dialog = null;
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightListener();
                shownDialog.cancel();
                if (dialog == shownDialog) dialog = null;
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setContentView(view);
        // Cancelable, so back or an outside tap closes it with no listener call. The field is not
        // cleared then, but the isShowing() test still lets the next dialog open.
        dialog.setCancelable(true);

        dialog.show();

    }

    /**
     * 直播间使用的dialog
     */
    public void showRoomDialogUnchecked(final Context context,
                                        DialogForm dialogForm,
                                        final IBaseDialogListener listener) {

        // A local dialog that shadows the field: it skips the on-screen guard and never updates
        // the field.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_common, null);
        final Button btn_left = view.findViewById(R.id.btn_left);
        final Button btn_right = view.findViewById(R.id.btn_right);
        TextView textTitle = view.findViewById(R.id.txt_top_title);
        TextView textContent = view.findViewById(R.id.txt_center_message);
        // dialogForm is read without a null check here, so callers must pass a non-null form.
        editInput = view.findViewById(R.id.edit_input);

        if (dialogForm.isNeedInput) {
            textContent.setVisibility(View.GONE);
            editInput.setVisibility(View.VISIBLE);
        } else {
            textContent.setVisibility(View.VISIBLE);
            editInput.setVisibility(View.GONE);
        }

        if (dialogForm.stringBuffer != null) {
            textContent.setText(Html.fromHtml(dialogForm.stringBuffer.toString()));
        } else if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }

        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        if (!TextUtils.isEmpty(dialogForm.getRight_txt())) {
            btn_right.setText(dialogForm.getRight_txt());
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftListener();
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightListener();
                dialog.cancel();
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);

        dialog.show();

    }

    /**
     * 直播间使用的dialog   点击取消dismiss
     */
    public void showRoomDialogWithDismiss(final Context context,
                                          DialogForm dialogForm,
                                          final IBaseDialogListener listener) {
        if (dialogForm == null) return;
        // Like showRoomDialogUnchecked, but a null form returns early. Each call opens a new
        // dialog that the shared guard ignores.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_common, null);
        final Button btn_left = view.findViewById(R.id.btn_left);
        final Button btn_right = view.findViewById(R.id.btn_right);
        TextView textTitle = view.findViewById(R.id.txt_top_title);
        TextView textContent = view.findViewById(R.id.txt_center_message);
        editInput = view.findViewById(R.id.edit_input);

        if (dialogForm.isNeedInput) {
            textContent.setVisibility(View.GONE);
            editInput.setVisibility(View.VISIBLE);
        } else {
            textContent.setVisibility(View.VISIBLE);
            editInput.setVisibility(View.GONE);
        }

        if (dialogForm.stringBuffer != null) {
            textContent.setText(Html.fromHtml(dialogForm.stringBuffer.toString()));
        } else if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }

        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        if (!TextUtils.isEmpty(dialogForm.getRight_txt())) {
            btn_right.setText(dialogForm.getRight_txt());
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftListener();
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightListener();
                dialog.cancel();
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * 直播间使用的dialog
     */
    public void showRoomDialogChecked(Context context,
                                      DialogForm dialogForm,
                                      final IBaseDialogListener listener) {
        // Both context and form must be non-null, otherwise nothing is shown. Like the other local
        // variants, this one is never blocked by an open dialog.
        if (context == null || dialogForm == null) return;
        final Dialog dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_common, null);
        final Button btn_left = view.findViewById(R.id.btn_left);
        final Button btn_right = view.findViewById(R.id.btn_right);
        TextView textTitle = view.findViewById(R.id.txt_top_title);
        TextView textContent = view.findViewById(R.id.txt_center_message);
        editInput = view.findViewById(R.id.edit_input);

        if (dialogForm.isNeedInput) {
            textContent.setVisibility(View.GONE);
            editInput.setVisibility(View.VISIBLE);
        } else {
            textContent.setVisibility(View.VISIBLE);
            editInput.setVisibility(View.GONE);
        }

        if (dialogForm.stringBuffer != null) {
            textContent.setText(Html.fromHtml(dialogForm.stringBuffer.toString()));
        } else if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }

        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        if (!TextUtils.isEmpty(dialogForm.getRight_txt())) {
            btn_right.setText(dialogForm.getRight_txt());
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftListener();
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightListener();
                dialog.cancel();
            }
        });


        dialog.setContentView(view);
        dialog.setCancelable(true);

        dialog.show();

    }

    /**
     * 15s dialog
     */
    public void showAutoDismissDialog(final Context context,
                                      DialogForm dialogForm,
                                      final IBaseDialogListener listener) {
        if (dialogForm == null) return;
        final Dialog dialog = new Dialog(context, R.style.custom_dialog2);
        // Runs before the dialog is built, so it fires even if building or showing the dialog then
        // throws.
        BaseUtils.vibrateCurrentRepeating();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_common1, null);
        final Button btn_left = view.findViewById(R.id.btn_left);
        final Button btn_right = view.findViewById(R.id.btn_right);
        TextView textTitle = view.findViewById(R.id.txt_top_title);
        TextView textContent = view.findViewById(R.id.txt_center_message);
        if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }

        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        // In this variant the HTML buffer labels the right button, not the content, and it must be
        // non-null because toString() is called on it directly.
        if (!TextUtils.isEmpty(dialogForm.stringBuffer.toString())) {
            btn_right.setText(Html.fromHtml(dialogForm.stringBuffer.toString()));
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftListener();
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightListener();
                dialog.cancel();
            }
        });

        // Reuses a handler left by an earlier auto-dismiss dialog that is still open, or creates
        // one if the dismiss listener has cleared it.
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 15 × 1000 = 15000 ms this behaves exactly like a tap on the left button:
                // it calls leftListener and then cancels the dialog.
                btn_left.performClick();
            }
        }, 15 * 1000);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismiss, whether from a button or the timed click, removes every pending
                // post on the shared handler. That stops the delayed click from running on a
                // closed dialog, but it also drops a post queued by another auto-dismiss dialog
                // that is still showing.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            }
        });


        dialog.setContentView(view);
        // Not cancelable, so the dialog ends only through a button or the 15-second timeout.
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * 信息提示框dialog
     */
    public void showInfoTip(Context context, DialogForm dialogForm) {
        // Shows a message, or an input in place of it, with two buttons that both just close the
        // dialog. No listener is involved.
        if (dialogForm == null) return;
        if (dialog != null) {
            if (dialog.isShowing() && isOnCurrentScreen(dialog)) return;
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_info_tip, null);
        final Button btn_left = view.findViewById(R.id.btn_left);
        final Button btn_right = view.findViewById(R.id.btn_right);
        TextView textTitle = view.findViewById(R.id.txt_top_title);
        TextView textContent = view.findViewById(R.id.txt_center_message);
        // This input is local, so its text cannot be read through getEditInput.
        EditText editText = view.findViewById(R.id.edit_input);
        if (dialogForm.isNeedInput) {
            textContent.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);

        } else {
            textContent.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }
        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        if (!TextUtils.isEmpty(dialogForm.getRight_txt())) {
            btn_right.setText(dialogForm.getRight_txt());
        }

        // Captured for the same reason as in showCommonDialog: the field may be replaced while
        // this tip is still open.
        final Dialog tipDialog = dialog;
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.cancel();
            }
        };
        btn_left.setOnClickListener(closeListener);
        btn_right.setOnClickListener(closeListener);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 倒计时提示dialog
     *
     * @param textContent 提示内容
     * @param text        未使用
     * @param time_out    倒计时时间（秒）
     * @param isLeave     为true时左按钮显示关闭直播，否则显示退出直播
     * @param listener    回调接口
     */
    public void showCountdownDialog(final Context context,
                                    String textContent,
                                    int text,
                                    int time_out,
                                    final boolean isLeave,
                                    final IBaseDialogListener listener) {
        // Checks the shared field, but the dialog built below is a local that shadows it. A
        // countdown dialog therefore never blocks a later one, and it is blocked only by a showing
        // common, room or tip dialog on the front screen.
        if (dialog != null) {
            if (dialog.isShowing() && isOnCurrentScreen(dialog)) return;
        }
        BaseUtils.vibrateCurrentRepeating();
        final Dialog dialog = new Dialog(context, R.style.custom_dialog2);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_common2, null);
        final Button btn_left = view.findViewById(R.id.btn_left);
        final Button btn_right = view.findViewById(R.id.btn_right);
        TextView textTitle = view.findViewById(R.id.txt_top_title);
        TextView tv_content = view.findViewById(R.id.txt_center_message);
        editInput = view.findViewById(R.id.edit_input);

        tv_content.setText(textContent);
        // The title always comes from a string resource. The text argument is never read.
        textTitle.setText(context.getString(R.string.txt_warm_front));

        // Stops any timer still held in the field, so its ticks cannot keep relabelling a button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // time_out is in seconds and each tick is one second apart. For example, 10 gives a 10000
        // ms timer with a tick about every 1000 ms.
        final CountDownTimer countDownTimer = new CountDownTimer(time_out * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the seconds, so about 9400 ms left shows 9. isLeave
                // only selects which suffix follows the number.
                if (isLeave) {
                    btn_left.setText(millisUntilFinished / 1000 + "s关闭直播");
                } else {
                    btn_left.setText(millisUntilFinished / 1000 + "s退出直播");
                }
            }

            @Override
            public void onFinish() {
                // When the time runs out, the left button is clicked, so the leave path runs
                // exactly as if the user had tapped it.
                btn_left.performClick();
            }
        };

        countDownTimer.start();

        btn_right.setText("我还在线");
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped first, so a pending onFinish cannot click again after the
                // listener has run. Unlike the other variants, the listener here is called after
                // the cancel.
                countDownTimer.cancel();
                dialog.cancel();
                listener.leftListener();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                dialog.cancel();
                listener.rightListener();
            }
        });

        // Back or an outside tap also stops the timer, so a countdown that was dismissed never
        // reaches onFinish. That path calls neither listener method.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDownTimer.cancel();
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 公共的dialog，带关闭按钮，每次新建
     */
    public void showCommonDialogWithClose(Context context,
                                          DialogForm dialogForm,
                                          final IBaseDialogListener listener) {
        if (dialogForm == null) return;
        // Each call builds a new untracked dialog, so several can stack, and the shared guard
        // neither checks nor records them.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
        final Button btn_left = view.findViewById(R.id.btn_left);
        final Button btn_right = view.findViewById(R.id.btn_right);
        TextView textTitle = view.findViewById(R.id.txt_top_title);
        TextView textContent = view.findViewById(R.id.txt_center_message);
        ImageView img_close = view.findViewById(R.id.img_close);
        if (!TextUtils.isEmpty(dialogForm.getContent())) {
            textContent.setText(dialogForm.getContent());
        }

        if (!TextUtils.isEmpty(dialogForm.getTitle())) {
            textTitle.setText(dialogForm.getTitle());
        }
        if (!TextUtils.isEmpty(dialogForm.getLeft_txt())) {
            btn_left.setText(dialogForm.getLeft_txt());
        }
        if (!TextUtils.isEmpty(dialogForm.getRight_txt())) {
            btn_right.setText(dialogForm.getRight_txt());
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftListener();
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightListener();
                dialog.cancel();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses without a listener call, unlike the two buttons.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so back and outside taps are ignored, and only the buttons or the close
        // icon end the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }
}

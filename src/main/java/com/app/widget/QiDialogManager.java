/*
 * Shows app dialogs from one shared instance that remembers the latest Dialog. showCommonDialog,
 * and showDialog which passes straight to it, cancels any dialog still showing. It then builds a
 * message dialog with left, right and close buttons and dims the calling Activity's window. Each
 * of the three buttons restores the window and clears the shared field only if it still holds that
 * dialog. showInputDialog builds a dialog with a text field and a confirm button that hands the
 * trimmed text to the listener. plainTextMode lives on the shared instance and stays set across
 * later dialogs.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.ui.CustomToast;

import java.util.List;

public class QiDialogManager {

    /**
     * The most recently shown dialog; it is null after a common dialog closes through its buttons.
     */
    private Dialog dialog;
    private int dialogType;
    private static QiDialogManager instance;
    //输入框内容是否显示明文
    private boolean plainTextMode;

    /**
     * 判断是否显示明文内容
     * @return
     */
    public boolean isPlainTextMode() {
        return plainTextMode;
    }

    public void setPlainTextMode(boolean plainTextMode) {
        this.plainTextMode = plainTextMode;
    }

    /********************************************************* 对外提供静态方法 ***************************************************************/

    public static QiDialogManager getInstance() {
        // Created lazily on first call; every caller shares the dialog field and plainTextMode.
        if (instance == null) {
            instance = new QiDialogManager();
        }
        return instance;
    }

    /********************************************************* 对外提供静态方法 ***************************************************************/


    /**
     * 房间类型选择监听器
     */
    public interface TypeRoomListener{
        public void onTypeSelected(List<String> types);
    }

    /**
     * 基本事件回调监听器
     */
    public interface EventListener{
        /**
         * Receives the trimmed field text, as a String, from showInputDialog's confirm button.
         */
        public void onEvent(Object event);
        /**
         * Called by the common dialog's left and right buttons; its close button calls neither.
         */
        public void onLeftClick();
        public void onRightClick();
    }

    public interface SimpleClickListener{
        public void onInput(String input);
    }

    /********************************************************* Dialog ***************************************************************/

    /**
     * 通用对话框初始化
     */
    public void showCommonDialog(final Activity context, String title, String msg, String left, String right, final EventListener listener) {
        // Only a dialog that is still showing is cancelled; the new one then takes the field
        // either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(context, R.style.baseDialog);
        // Handlers use this local instead of the field, so each acts on its own dialog even after
        // the field points elsewhere.
        final Dialog commonDialog = dialog;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View dialogView = layoutInflater.inflate(R.layout.dialog_common_layout, null);
        TextView centerMessage = (TextView) dialogView.findViewById(R.id.txt_center_message);
        Button leftBtn = (Button) dialogView.findViewById(R.id.btn_left);
        Button rightBtn = (Button) dialogView.findViewById(R.id.btn_right);
        //字段设置
        TextView topTitle = (TextView) dialogView.findViewById(R.id.txt_top_title);
        // Null or empty strings become "", which also clears any text set in the layout.
        topTitle.setText(TextUtils.isEmpty(title)?"":title);
        centerMessage.setText(TextUtils.isEmpty(msg)?"":msg);
        leftBtn.setText(TextUtils.isEmpty(left)?"":left);
        rightBtn.setText(TextUtils.isEmpty(right)?"":right);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null; both button handlers call it without a check.
                restoreWindow(context);
                commonDialog.cancel();
                // Cancels before the callback, then clears the field only if it still holds this
                // dialog, so a dialog the listener opens here stays held.
                listener.onLeftClick();
                if (dialog == commonDialog) {
                    dialog = null;
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreWindow(context);
                // The listener runs while this dialog still shows; the cancel after it acts on
                // this dialog only.
                listener.onRightClick();
                commonDialog.cancel();
                if (dialog == commonDialog) {
                    dialog = null;
                }
            }
        });

        // The close button restores the window and closes the dialog without calling the listener.
        final View closeBtn = dialogView.findViewById(R.id.img_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreWindow(context);
                commonDialog.cancel();
                if (dialog == commonDialog) {
                    dialog = null;
                }
            }
        });
        dialog.setContentView(dialogView);
        // Back presses and outside touches can't close it, so the window is restored only through
        // the three buttons that call restoreWindow.
        dialog.setCancelable(false);
        dialog.show();
        // 降低Activity的窗体亮度
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Dims after show: alpha 0.5 fades the Activity's own window behind the dialog.
        params.alpha = 0.5f;
        params.dimAmount = 0.5f;
        context.getWindow().setAttributes(params);
    }

    /**
     * A common dialog, as showCommonDialog.
     */
    public void showDialog(Activity context, String title, String msg, String left, String right, EventListener listener) {
        showCommonDialog(context, title, msg, left, right, listener);
    }

    /**
     * 设置编辑弹框类型
     * @param context
     * @param title 标题
     * @param msg 提示信息
     * @param editMsg 输入框默认内容
     * @param leftBtn 按钮文字
     */
    public void showInputDialog(final Context context, String title, String msg, String editMsg, String leftBtn, final EventListener listener) {
        // Unlike showCommonDialog, a dialog held in the field isn't cancelled first, and the
        // Activity window isn't dimmed.
        dialog = new Dialog(context, R.style.custom_dialog2);
        final Dialog inputDialog = dialog;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        final View dialogView = layoutInflater.inflate(R.layout.dialog_change_layout, null);
        TextView centerMessage = (TextView) dialogView.findViewById(R.id.txt_center_message);
        final Button leftbtn = (Button) dialogView.findViewById(R.id.btn_sure_event);
        View closeBtn = dialogView.findViewById(R.id.iv_close);
        final EditText editMessage = (EditText) dialogView.findViewById(R.id.edit_input_message);
        //字段设置
        TextView topTitle = (TextView) dialogView.findViewById(R.id.txt_top_title);
        // An empty title falls back to a fixed default title.
        topTitle.setText(TextUtils.isEmpty(title)?"提示":title);
        centerMessage.setText(TextUtils.isEmpty(msg)?"":msg);
        leftbtn.setText(TextUtils.isEmpty(leftBtn)?"":leftBtn);
        editMessage.setText(TextUtils.isEmpty(editMsg)?"":editMsg);
        // Only switches to plain text; when false, the input type from the layout stays.
        if(isPlainTextMode()){
            editMessage.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only cancels the dialog; the shared field still refers to it.
                inputDialog.cancel();
            }
        });
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before cancel, so the dialog is still showing during the
                // callback.
                String message = editMessage.getText().toString().trim();
                listener.onEvent(message);
                inputDialog.cancel();
            }
        });
        //监听输入框，改变确定按钮的背景
        editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button's background follows whether the field holds any text,
                // updated on each change.
                if (s.length() > 0) {
                    leftbtn.setBackgroundResource(R.drawable.shape_input_sure_pessed);
                } else {
                    leftbtn.setBackgroundResource(R.drawable.shape_input_sure_defaul);
                }
                // Fires on any change that leaves exactly 12 characters, such as typing the 12th
                // or deleting back from 13.
                if (s.length() == 12){
                    CustomToast.getInstance().showToast(context,"只能输入十二个字符!");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 恢复Activity的窗体亮度
     */
    private void restoreWindow(Activity context){
        // Sets alpha and dimAmount back to 1.0, undoing the 0.5 values that showCommonDialog set.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 1.0f;
        context.getWindow().setAttributes(params);
    }

    /**
     * 返回当前弹出框
     */
    public Dialog getDialog() {
        // May be null, or a dialog that has already been cancelled.
        return dialog;
    }

}

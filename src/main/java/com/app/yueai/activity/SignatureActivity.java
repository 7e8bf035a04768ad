/*
 * Edits a free-text monologue passed in as an InfoForm and shows a live character count against
 * 200. On save it returns a new InfoForm under the "param" extra with RESULT_OK. The title-bar
 * back icon and the hardware back key both compare the text with originalSignature. If it changed,
 * they ask through confirmAbandon before closing without a result.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.InfoForm;
import com.app.model.ActivityManager;
import com.app.widget.QiDialogManager;
import com.jieyuanhunlian.main.R;

public class SignatureActivity extends BaseActivity {

    /**
     * Starts empty and is replaced by the incoming monologue only when that is non-empty, so the
     * unsaved-change comparison always has a non-null string.
     */
    private String originalSignature = "";

    private InfoForm infoForm;

    EditText signatureEdit;
    TextView signatureNumText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_signature);
        super.onCreateContent(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // With no parameter an empty form is used, so the screen opens blank.
        infoForm = (InfoForm) getParam();
        if (infoForm == null) {
            infoForm = new InfoForm();
        }
        if (!TextUtils.isEmpty(infoForm.getMonologue())) {
            originalSignature = infoForm.getMonologue();
        }
        setTitle(com.app.hx_lib.R.string.txt_signature);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!originalSignature.equals(signatureEdit.getText().toString())) {
                    confirmAbandon();
                } else {
                    finish();
                }
            }
        });
        setRightText(R.string.txt_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads originalSignature and the layout, both set up in onCreateContent. The
        // watcher is attached only after the initial setText in initViews.
        initViews();
        addTextWatcher();
    }

    public void saveSignature() {
        Intent intent = new Intent();
        InfoForm form = new InfoForm();
        // Trims, then removes every ordinary space, so " a b " is saved as "ab". The incoming
        // infoForm is left unchanged; a fresh form carries the result.
        form.setMonologue(signatureEdit.getText().toString().trim().replaceAll(" ", ""));
        intent.putExtra("param", form);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        signatureEdit = (EditText) findViewById(R.id.edt_signature);
        signatureNumText = (TextView) findViewById(R.id.tv_signature_num);
        if (!TextUtils.isEmpty(originalSignature)) {
            signatureEdit.setText(originalSignature);
            // The counter is written by hand here because the watcher is not yet attached when the
            // original text is set.
            signatureNumText.setText(originalSignature.length() + "/200");
            signatureEdit.setSelection(originalSignature.length());
        }
    }

    private void addTextWatcher() {
        signatureEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the edit's whole current text, so 12 characters shows "12/200". Nothing
                // in this listener stops input beyond 200.
                int num = signatureEdit.getText().toString().length();
                signatureNumText.setText(num + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The same unsaved-change test as the title-bar back icon. Keys other than back go to
            // the base handling.
            if (!originalSignature.equals(signatureEdit.getText().toString())) {
                confirmAbandon();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 确定是否放弃
     */
    private void confirmAbandon() {
        String title = getString(com.app.hx_lib.R.string.txt_warm_front);
        String ok = getString(com.app.hx_lib.R.string.txt_abandon);
        String cancel = getString(com.app.hx_lib.R.string.txt_cancel);
        String description = getString(com.app.hx_lib.R.string.txt_hint_edit_profile);
        // Confirming abandons the edit and finishes without setting a result; cancelling keeps the
        // screen open.
        QiDialogManager.getInstance().showDialog(this, title, description, cancel, ok, new QiDialogManager.EventListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onResult(Object object) {

            }
        });
    }

}

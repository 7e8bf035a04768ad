/*
 * Edits the user's signature and returns it to the caller. onCreateContent takes the incoming
 * InfoForm's monologue as originalSignature and sets up the back and save actions. onCreate then
 * fills the edit box and the character counter, so initViews relies on originalSignature already
 * being set. Saving puts a new InfoForm under "param" into a RESULT_OK result and finishes.
 * Leaving by the back icon or the back key with changed text asks for confirmation first.
 */
package other.my;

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
import com.wyb.otherpagelib.R;

/**
 * description：个性签名编辑页
 */
public class SignatureActivity extends BaseActivity {
    /**
     * The text is compared against originalSignature on every exit path and read by saveSignature.
     */
    EditText editText;
    TextView numberText;
    private InfoForm infoForm;
    /**
     * Defaults to an empty string, so the equals checks never see null and an empty incoming
     * monologue counts as "no original".
     */
    private String originalSignature = "";

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_signature);
        super.onCreateContent(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // getParam may give null when no form was passed, and an empty InfoForm then stands in.
        infoForm = (InfoForm) getParam();
        if (infoForm == null)
            infoForm = new InfoForm();
        if (!TextUtils.isEmpty(infoForm.getMonologue()))
            originalSignature = infoForm.getMonologue();
        setTitle(R.string.txt_signature);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is compared, so any edit, even added spaces, triggers the abandon
                // dialog.
                if (!originalSignature.equals(editText.getText().toString()))
                    confirmAbandon();
                else
                    finish();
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
        initViews();
        bindTextWatcher();
    }

    //保存修改的签名
    public void saveSignature() {
        Intent intent=new Intent();
        // A fresh InfoForm is built, so only the monologue field goes back to the caller.
        InfoForm infoForm=new InfoForm();
        // Trims the ends, then removes every space character, including inner ones, for example "
        // hi there " becomes "hithere".
        infoForm.setMonologue(editText.getText().toString().trim().replaceAll(" ", ""));
        intent.putExtra("param",infoForm);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.edt_signature);
        numberText = (TextView) findViewById(R.id.tv_signature_num);
        if (!TextUtils.isEmpty(originalSignature)) {
            editText.setText(originalSignature);
            // The counter shows the current length over 200 and is set here only when an original
            // exists; otherwise the layout's default stays.
            numberText.setText(originalSignature.length() + "/200");
            // Puts the cursor after the existing text.
            editText.setSelection(originalSignature.length());
        }
    }

    private void bindTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every character typed, including spaces that saveSignature later strips.
                int length = editText.getText().toString().length();
                numberText.setText(length + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!originalSignature.equals(editText.getText().toString()))
                confirmAbandon();
            else
                finish();
            // super.onKeyDown is skipped for the back key, so the default back handling does not
            // also run; only the dialog or the finish above decides.
            return false;
        }else
            return super.onKeyDown(keyCode, event);
    }

    private void confirmAbandon() {
        //提示框
        String warmTitle = getString(R.string.txt_warm_front);
        String abandonText = getString(R.string.txt_abandon);
        String cancelText = getString(R.string.txt_cancel);
        String contentText = getString(R.string.txt_hint_edit_profile);
        // The right "abandon" button finishes without setting a result, and cancel keeps the user
        // on the page.
        QiDialogManager.getInstance().showCommonDialog(this, warmTitle, contentText, cancelText,
                abandonText, new QiDialogManager.EventListener() {
                    @Override
                    public void onEvent(Object result) {

                    }

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        finish();
                    }
                });
    }
}

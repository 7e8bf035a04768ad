/*
 * Runs real-name verification in two rounds: the trimmed name and ID number go to
 * NameAuthPresenter, and the biz token it returns starts a liveness check through MegLiveManager,
 * whose result goes back through the presenter. The activity acts as the presenter's view and as
 * both SDK callbacks, so control passes from presenter callbacks (showIdCardAuthSuccess,
 * showIdCardAuthResult, showAuthError, showAuthLoading, requestDataFail) to SDK callbacks
 * (onPreStart, onPreFinish, onDetectFinish) and back. The next-step button is the shared state:
 * the text watchers enable it only when both fields hold text, each tap or retry disables it, and
 * requestDataFail, showAuthLoading and onRestart turn it back on.
 */
package com.app.yueai.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.IdCardsAuthP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.widget.QiDialogManager;
import com.app.yueai.iview.INameAuthView;
import com.app.yueai.presenter.NameAuthPresenter;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.wyb.otherpagelib.R;

public class NameAuthActivity extends BaseActivity implements View.OnClickListener, INameAuthView, DetectCallback, PreCallback {
    private EditText nameEdit;
    private EditText idNumberEdit;
    private TextView nextStepView;
    /**
     * Created lazily by getPresenter; the submit, retry and resubmit paths read this field
     * directly, so they depend on getPresenter having run first.
     */
    private NameAuthPresenter presenter = null;
    /**
     * Obtained once in onCreate and reused for both the pre-detect round and the detect round.
     */
    private MegLiveManager megLiveManager;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null){
            presenter = new NameAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化活体检测
        megLiveManager = MegLiveManager.getInstance();
        // The manager gets this activity and a fixed package name here, before any preDetect call
        // uses it.
        megLiveManager.setManifestPack(this,"com.jieyuanhunlian.main");
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before initViews, whose findViewById lookups would otherwise find
        // no views.
        setContentView(R.layout.activity_nameauth);
        super.onCreateContent(savedInstanceState);
        initToolbar();
        initViews();

    }

    private void initToolbar(){
        setTitle(com.app.hx_lib.R.string.txt_name_auth);
        setLeftPic(com.jieyuanhunlian.main.R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void initViews(){
        nameEdit = findViewById(R.id.et_auth_name);
        idNumberEdit = findViewById(R.id.et_auth_id_number);
        nextStepView = findViewById(R.id.tv_next_step);
        nextStepView.setOnClickListener(this);

        // Both watchers only re-check the button after each edit; their other two callbacks do
        // nothing.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        idNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
    }

    /**
     * 更新下一步按钮状态
     */
    private void updateNextButtonState(){
        // Both fields must be non-empty by BaseUtils' test; for example, a typed name with a blank
        // ID number leaves the button disabled.
        if (BaseUtils.isEditTextEmpty(nameEdit) || BaseUtils.isEditTextEmpty(idNumberEdit)){
            nextStepView.setEnabled(false);
        }else {
            nextStepView.setEnabled(true);
        }
    }

    /**
     * 下一步点击
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_next_step:
                checkPermissionsThenSubmit();
                // Disabling the button after the submit path starts stops a second tap from
                // sending a duplicate request until a failure, loading or restart callback enables
                // it again.
                nextStepView.setEnabled(false);
                break;
                default:break;
        }
    }

    private void checkPermissionsThenSubmit(){
        // From API 23 on, camera, audio and storage are runtime permissions and must all be
        // granted before submitting; older levels grant them at install time and submit straight
        // away.
        if (Build.VERSION.SDK_INT > 22){
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                submitIdCardAuth();
            }else {
                // If any of the three is missing, a listener is registered before the request so
                // that a grant resumes the submit; a refusal does nothing, so the button stays
                // disabled until onRestart or another callback enables it.
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {
                        submitIdCardAuth();
                    }

                    @Override
                    public void storageRefuse() {

                    }
                });
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE} , 200);
            }
        }else {
            submitIdCardAuth();
        }

    }

    @Override
    public void showIdCardAuthSuccess(IdCardsAuthP authP) {
        // The liveness round cannot start without a biz token, so a null result or an empty token
        // ends the flow here with no message.
        if (null == authP || TextUtils.isEmpty(authP.getBiz_token())){
            return ;
        }

        // Results of this pre-detect round arrive in onPreStart and onPreFinish, since this
        // activity is passed as the PreCallback.
        megLiveManager.preDetect(this,authP.getBiz_token(),"zh","https://api.megvii.com",this);
    }

    @Override
    public void showIdCardAuthResult(IdCardsAuthP authP) {
        // Marks the cached current user's ID-card auth status as 1 before closing, because this
        // callback follows a successful liveness resubmit.
        UserControllerImpl.getInstance().getCurrentUser().setId_card_auth_status(1);
        finish();
    }

    @Override
    public void showAuthError(String msg) {
        String tip = getString(com.app.hx_lib.R.string.txt_warm_front);
        String confirm = getString(com.app.hx_lib.R.string.txt_confirm);
        String cancle = getString(com.app.hx_lib.R.string.txt_cancel);
        // The left button and onEvent do nothing. Only the right (confirm) button retries, and it goes through submitIdCard
        // with the ormosia flag.
        QiDialogManager.getInstance().showDialog(this, tip, msg, cancle, confirm, new QiDialogManager.EventListener() {
            @Override
            public void onEvent(final Object param) {

            }

            @Override
            public void onRightClick() {
                nextStepView.setEnabled(false);
                submitIdCardAuthWithFlag();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    public void showAuthLoading() {
        // The button comes back on so the user can try again after the recharge prompt below.
        nextStepView.setEnabled(true);
        showRechargeDialog();
    }

    @Override
    public void onPreStart() {
        showProgress();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The null check covers a restart before the view was looked up; re-enabling recovers a
        // button left disabled, such as after a permission refusal.
        if (null != nextStepView){
            nextStepView.setEnabled(true);
        }
    }

    @Override
    public void onPreFinish(String s, int code, String s1) {
        hideProgress();
        // Only code 1000 moves on to the detect round; any other code ends with the progress
        // hidden and nothing else shown.
        if (1000 == code) {
            megLiveManager.setVerticalDetectionType(0);
            megLiveManager.startDetect(this);
        }
    }

    @Override
    public void onDetectFinish(String s, int code, String s1, String data) {
        // Detection counts only with code 1000 and non-empty data; either failure shows the same
        // face-recognition toast and sends nothing.
        if(1000 == code ) {
            if(TextUtils.isEmpty(data)){
                showToast(com.app.hx_lib.R.string.txt_face_recognition_failure);
                return;
            }
            //拼装活体验证的接口
            IdCardsAuthP authP = new IdCardsAuthP();
            // The second request carries the biz token from this callback, auth type "live" and
            // the SDK's result data, and goes through resubmitIdCard instead of submitNameAuth.
            authP.setAuth_type("live");
            authP.setBiz_token(s);
            authP.setMeglive_data(data);
            presenter.resubmitIdCard(authP);
        }else {
            showToast(com.app.hx_lib.R.string.txt_face_recognition_failure);
        }
    }

    /**
     * 提交身份认证
     */
    private void submitIdCardAuth(){
        IdCardsAuthP authP = new IdCardsAuthP();
        // First-round request: auth type "idcard" with the trimmed name and ID number, sent
        // through submitNameAuth.
        authP.setAuth_type("idcard");
        authP.setId_name(nameEdit.getText().toString().trim());
        authP.setId_no(idNumberEdit.getText().toString().trim());
        presenter.submitNameAuth(authP);
    }

    private void submitIdCardAuthWithFlag() {
        IdCardsAuthP authP = new IdCardsAuthP();
        authP.setAuth_type("idcard");
        authP.setId_name(nameEdit.getText().toString().trim());
        authP.setId_no(idNumberEdit.getText().toString().trim());
        // Apart from this flag and the presenter method used, the request matches the one in
        // submitIdCardAuth.
        authP.setUse_ormosia(1);
        presenter.submitIdCard(authP);
    }

    @Override
    public void requestDataFail(String message) {
        nextStepView.setEnabled(true);
        showToast(message);
    }

    private void showRechargeDialog() {
        DialogForm form = new DialogForm();
        form.setTitle(getResString(com.app.hx_lib.R.string.txt_member_prompt));
        form.setContent(getResString(com.app.hx_lib.R.string.txt_member_prompt_recharge));
        form.setLeft_txt(getResString(com.app.hx_lib.R.string.txt_cancel));
        form.setRight_txt(getResString(com.app.hx_lib.R.string.txt_to_recharge));

        // The dialog is attached to whatever RuntimeData reports as the current activity; only its
        // right button acts, opening the products page through the app controller.
        BaseDialog.getInstance().showDialog(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {
            }
        });
    }
}

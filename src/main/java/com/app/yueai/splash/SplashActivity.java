/*
 * Launch screen that decides where the user goes once startup finishes. If the launching intent
 * only brought an existing task to the front, it finishes at once. Otherwise checkPermissions
 * either calls appStart directly or asks for storage and phone-state permissions. startFinish then
 * checks the stored session id and the current local user and opens an error page, MainActivity or
 * ThirdAuthActivity. registerSDK sets up an immersive status bar on API 23 and later, and
 * restrtAppConfig re-runs the application config and lazy runtime initialisation.
 */
package com.app.yueai.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.CoreLaunchActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.UserSimpleP;
import com.app.utils.BaseUtils;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.ThirdAuthActivity;
import com.app.yueai.mode.YAApplication;

import spa.lyh.cn.statusbarlightmode.ImmersionConfiguration;
import spa.lyh.cn.statusbarlightmode.ImmersionMode;

public class SplashActivity extends CoreLaunchActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The flag is set when an already running task is brought forward, so finishing here keeps
        // a second splash from appearing over that task.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected void startFinish(boolean isHavePermission) {

        // The sid counts as logged in only when it is non-empty and has an 's' after the first
        // character. For example "as12" passes (index 1), while "s12" (index 0) and "abc" (index
        // -1) both go to ThirdAuthActivity.
        if (!TextUtils.isEmpty(RuntimeData.getInstance().getSid()) && RuntimeData.getInstance()
                .getSid().indexOf('s') > 0) {
            UserSimpleP userSimpleP = UserControllerImpl.getInstance().getCurrentLocalUser();
            // A stored error_url on the local user takes priority over the main screen and is
            // opened through the app controller's openWeex.
            if (!BaseUtils.isNull(userSimpleP) && !BaseUtils.isEmptyString(userSimpleP
                    .getError_url())) {
                BaseControllerFactory.getInstance().getAppController().openWeex(userSimpleP.getError_url());
            } else {
                // A clientUrl extra is wrapped in a NotificationForm so that MainActivity receives
                // it; without one, MainActivity opens with no form.
                String clientUrl = getIntent().getStringExtra("clientUrl");
                if (!BaseUtils.isEmptyString(clientUrl)) {
                    NotificationForm notificationForm = new NotificationForm();
                    notificationForm.setClient_url(clientUrl);
                    goTo(MainActivity.class, notificationForm);
                } else {
                    goTo(MainActivity.class);
                }
            }
        } else {
            goTo(ThirdAuthActivity.class);
        }
        // Runs after every branch, so the splash never stays in the back stack.
        finish();
    }

    @Override
    public void registerSDK() {
        // Below API 23 no immersion configuration is applied and the applySystemBar flag is left
        // as it was.
        if (Build.VERSION.SDK_INT >= 23) {
            ImmersionConfiguration configuration = new ImmersionConfiguration.Builder(this).a(100).b(R.color
                    .whites).a();
            ImmersionMode.a().a(configuration);
            BaseRuntimeData.getInstance().setApplySystemBar(true);
        }
    }

    @Override
    public void checkPermissions() {
        // Runtime permission checks only exist above API 22. Both permissions must already be
        // granted to start at once; if either is missing, both are requested with request code
        // 200, and this method does not handle the result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                    .PERMISSION_GRANTED && checkSelfPermission(Manifest.permission
                    .READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                appStart();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        } else {
            appStart();
        }
    }

    @Override
    public void restrtAppConfig() {
        // 初始化APP配置
        ((YAApplication) getApplication()).initAppConfig();
        // 下次启动需重新初始化
        RuntimeData.getInstance().isInit = false;
        RuntimeData.getInstance().initLazy();
    }

}

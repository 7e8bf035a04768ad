/*
 * Shows an about screen with the app's version name from the package manager, plus a company name
 * and service phone read from shared preferences. onCreateContent sets the layout before base
 * setup, then finds the views, fills them and binds the clicks, and each step uses the views found
 * by the step before it. The agreement and privacy rows open routed pages. The phone row asks for
 * confirmation and then dials the number currently shown in the phone view.
 */
package com.app.yueai.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.widget.QiDialogManager;
import com.jieyuanhunlian.main.R;

/**
 * @ title 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    private String companyName;
    private TextView companyNameText;
    private String servicePhone;
    private TextView phoneText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, so base-class setup and the later
        // findViewById calls work against this screen's views.
        setContentView(R.layout.activity_about);
        super.onCreateContent(savedInstanceState);
        initViews();
        fillData();
        bindClickListeners();
    }

    /**
     * 初始化界面布局
     */
    private void initViews() {
        setTitle(R.string.txt_activity_setting_AboutUs);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionText = (TextView) findViewById(R.id.txt_current_version);
        phoneText = (TextView) findViewById(R.id.txt_phone_number);
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
    }

    /**
     * 填充数据
     */
    private void fillData() {
        versionText.setText(getVersionName(getActivity()));
        // Stored values replace the layout's default text only when they are non-empty; a missing
        // or empty preference leaves whatever text the layout already shows.
        companyName = SPManager.getInstance().getString("company_name");
        servicePhone = SPManager.getInstance().getString("service_phone");
        if (!TextUtils.isEmpty(companyName))
            companyNameText.setText(companyName);
        if (!TextUtils.isEmpty(servicePhone))
            phoneText.setText(servicePhone + "");
    }


    /**
     * 点击事件
     */
    private void bindClickListeners() {
        findViewById(R.id.layout_user_agreement).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_service_telephone).setOnClickListener(this);
    }

    /**
     * 点击事件逻辑
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //用户协议
            case R.id.layout_user_agreement:
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/product_channels/user_agreement");
                break;
            //隐私政策
            case R.id.layout_privacy_policy:
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/product_channels/privacy_agreement");
                break;
            //客服电话
            case R.id.layout_service_telephone:
                // All four dialog strings come from the shared library's resources rather than
                // this module's R.
                String txt_warm_front=this.getResources().getString(com.app.hx_lib.R.string.txt_warm_front);
                String txt_confirm=this.getResources().getString(com.app.hx_lib.R.string.txt_confirm);
                String txt_cancel=this.getResources().getString(com.app.hx_lib.R.string.txt_cancel);
                String txt_activity_setting_service_telephone_hint=this.getResources().getString(com.app.hx_lib.R.string.txt_activity_setting_service_telephone_hint);
                // The number is read back from the view, not from the servicePhone field, so when
                // no phone was stored the layout's own text decides whether the dialog opens.
                // Blank text makes the tap do nothing.
                if (!TextUtils.isEmpty(phoneText.getText().toString().trim())) {
                    QiDialogManager.getInstance().showDialog(AboutActivity.this,
                            txt_warm_front,
                            txt_activity_setting_service_telephone_hint,
                            txt_cancel,
                            txt_confirm, new QiDialogManager.EventListener() {
                                @Override
                                public void onConfirm() {
                                    // Read and trimmed again when the user confirms, so it dials
                                    // whatever text the view holds at that moment.
                                    BaseUtils.callPhone(AboutActivity.this, phoneText.getText().toString().trim());
                                }

                                @Override
                                public void onResult(Object param) {

                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else return;
                break;
        }
    }


    /**
     * 获取当前版本号
     */
    private String getVersionName(Context context) {
        // Starts empty, so a failed lookup or a null versionName gives an empty label instead of
        // passing null to setText.
        String version = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 0 表示不附加任何标志
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
            if (TextUtils.isEmpty(version))
                version = "";
        } catch (Exception e) {
            // Any exception, such as the package not being found, is only printed, and the method
            // then returns the empty default.
            e.printStackTrace();
        }
        return version;
    }
}

/*
 * Shows the about screen: the installed version name, plus a company name and service phone read
 * from shared preferences. It also has rows that open the user agreement and privacy pages through
 * the function router's openWeex, or offer to dial the phone. onCreateContent inflates the layout,
 * then runs view lookup, data filling and listener binding in that order, because filling and
 * binding need the looked-up views. The dial dialog reads the number back from the phone TextView
 * rather than from the stored preference.
 */
package other.my;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.widget.QiDialogManager;
import com.wyb.otherpagelib.R;

/**
 * 描述：关于我们
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private TextView phoneText;
    private TextView companyNameText;
    private String companyName;
    private String servicePhone;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreateContent(savedInstanceState);
        initView();
        initData();
        initListeners();
    }

    private void initView() {
        setTitle(R.string.txt_activity_setting_AboutUs);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionText = (TextView) findViewById(R.id.txt_current_version);
        phoneText = (TextView) findViewById(R.id.txt_phone_number);
        companyNameText= (TextView) findViewById(R.id.tv_company_name);

    }

    /**
     * Empty preference values leave whatever text the layout gave those views, so the phone row
     * can still carry text even when no service phone was stored.
     */
    private void initData() {
        versionText.setText(getAppVersion(getActivity()));

        companyName=SPManager.getInstance().getString("company_name");
        servicePhone=SPManager.getInstance().getString("service_phone");

        if(!TextUtils.isEmpty(companyName)){
            companyNameText.setText(companyName);
        }
        if(!TextUtils.isEmpty(servicePhone)){
            phoneText.setText(servicePhone+"");
        }

    }

    private void initListeners() {
        findViewById(R.id.layout_user_agreement).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_service_telephone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_user_agreement) {
            // Both agreement rows open a fixed in-app page path through the app controller's
            // function router.
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/product_channels/user_agreement");

        } else if (id == R.id.layout_privacy_policy) {
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/product_channels/privacy_agreement");

        } else if (id == R.id.layout_service_telephone) {
            String title = getString(R.string.txt_warm_front);
            String btnOK = getString(R.string.txt_confirm);
            String btnCancle = getString(R.string.txt_cancel);
            String strMessage = getString(R.string.txt_activity_setting_service_telephone_hint);
            // The dialog is shown only when the phone row has non-blank text. Its right (confirm)
            // button dials that same trimmed text and the left button does nothing.
            if (!TextUtils.isEmpty(phoneText.getText().toString().trim())) {
                QiDialogManager.getInstance().showCommonDialog(this, title, strMessage, btnCancle, btnOK, new QiDialogManager.EventListener() {
                    @Override
                    public void onEvent(Object event) {

                    }

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        BaseUtils.dialPhone(AboutActivity.this, phoneText.getText().toString().trim());

                    }
                });
            }

        }

    }

    /**
     * Returns the installed package's version name, or an empty string when the name is null or
     * empty or the package lookup throws, so the version label is never set to null.
     */
    private String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}

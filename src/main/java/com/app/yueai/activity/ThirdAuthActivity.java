/*
 * Shows the sign-in choices: three social providers (QQ, WeChat, Weibo) and phone login. Every
 * login button is gated by an agreement flag kept in SPManager preferences. Until the user agrees,
 * a tap opens a dialog with the service terms page in a WebView. Agreeing saves the flag and then
 * carries out the tapped action. A social login reads the provider from the tapped view's tag and
 * checks through ThirdManager that the provider app is installed. It then runs the login and hands
 * the result and a numeric login type to ThirdAuthPresenter. onThirdAuthSuccess opens the main
 * screen in a new task.
 */
package com.app.yueai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.presenter.Presenter;
import com.app.umengShare.LoginListener;
import com.app.umengShare.ThirdManager;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IThirdAuthView;
import com.app.yueai.presenter.ThirdAuthPresenter;
import com.jieyuanhunlian.main.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录授权页
 */
public class ThirdAuthActivity extends BaseActivity implements View.OnClickListener, IThirdAuthView {
    /**
     * Created lazily in getPresenter; onClick and the login callback read this field directly
     * rather than calling getPresenter.
     */
    private ThirdAuthPresenter presenter;
    private LinearLayout wxLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout wbLoginLayout;
    private LinearLayout phoneLoginLayout;
    private TextView userTermsText;
    private TextView privacyPolicyText;
    /**
     * Written by thirdPartyLogin before the login starts and read later in the LoginListener
     * callback; it keeps the value from the most recent provider tap.
     */
    private int loginType = 0;//1微信，2微博，3QQ
    /**
     * Loaded from the "login_agreement" preference in onCreateContent. It becomes true only when
     * the dialog's agree button is pressed, and it is saved then, so later launches skip the
     * dialog.
     */
    private boolean agreementAccepted;

    @Override
    protected Presenter getPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new ThirdAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_thridauth);
            // Clearing translucent-status and setting the layout-fullscreen and stable flags lets
            // the content draw under the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required
            // for setStatusBarColor below to take effect.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //状态栏全透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreateContent(savedInstanceState);
        agreementAccepted = SPManager.getInstance().getBoolean("login_agreement");
        initViews();
    }

    private void initViews()
    {
        qqLoginLayout = findViewById(R.id.ll_login_qq);
        wxLoginLayout = findViewById(R.id.ll_login_wx);
        wbLoginLayout = findViewById(R.id.ll_login_wb);

        phoneLoginLayout = findViewById(R.id.ll_login_phone);
        userTermsText = findViewById(R.id.tv_user_terms_of_use);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);

        bindListeners();
    }

    private void bindListeners()
    {
        qqLoginLayout.setOnClickListener(this);
        // thirdPartyLogin casts getTag back to SHARE_MEDIA, so each social layout needs its
        // provider tag set here before it can be tapped.
        qqLoginLayout.setTag(SHARE_MEDIA.QQ);

        wxLoginLayout.setOnClickListener(this);
        wxLoginLayout.setTag(SHARE_MEDIA.WEIXIN);

        wbLoginLayout.setOnClickListener(this);
        wbLoginLayout.setTag(SHARE_MEDIA.SINA);

        phoneLoginLayout.setOnClickListener(this);
        userTermsText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View view)
    {
        // The social and phone buttons share one gate: without agreement, the tapped view is
        // handed to the dialog so that agreeing resumes exactly that action. The terms and privacy
        // links open their pages without the gate.
        switch (view.getId())
        {
            case R.id.ll_login_qq:
            case R.id.ll_login_wx:
            case R.id.ll_login_wb:
                if (agreementAccepted)
                {
                    thirdPartyLogin(view);
                }else
                {
                    showAgreementDialog(view);
                }
                break;
            case R.id.ll_login_phone:
                if (agreementAccepted)
                {
                    goTo(LoginActivity.class);
                }else
                {
                    showAgreementDialog(view);
                }
                break;
            case R.id.tv_privacy_policy:
                presenter.getController().getFunctionRouter().openWebView("/m/product_channels/privacy_agreement",true);
                break;
            case R.id.tv_user_terms_of_use:
                presenter.getController().getFunctionRouter().openWebView("/m/product_channels/service",true);
                break;
        }
    }

    /**
     * 显示登录协议对话框
     */
    private void showAgreementDialog(View anchorView)
    {
        // The dialog is built fresh on each call, so cancelling and tapping again creates a new
        // dialog and reloads the page.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog2);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_login_agreement,null);
        final TextView tv_title = contentView.findViewById(R.id.tv_title);
        final WebView webView = contentView.findViewById(R.id.webView);
        TextView cancelText = contentView.findViewById(R.id.tv_cancel);
        TextView agreeText = contentView.findViewById(R.id.tv_agree);

        // The dialog always shows the service terms page, whichever login button was tapped.
        String url = RuntimeData.getInstance().getURL("/m/product_channels/service",true);
        webView.loadUrl(NUtil.formatUrl(url));
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title){
                super.onReceivedTitle(view, title);
                // The page title becomes the dialog heading; a null title leaves the layout's own
                // text in place.
                if (title !=null){
                    tv_title.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the URL here and returning true keeps link clicks inside this WebView
                // instead of leaving the app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only closes the dialog; agreementAccepted stays false, so the next login
                // tap shows the dialog again.
                dialog.cancel();
            }
        });

        agreeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                agreementAccepted = true;
                // The flag is saved before the action is dispatched. The switch repeats onClick's
                // branching for the anchor view, so an id outside these cases would do nothing
                // after agreeing.
                SPManager.getInstance().putBoolean("login_agreement",agreementAccepted);
                switch (anchorView.getId())
                {
                    case R.id.ll_login_qq:
                    case R.id.ll_login_wx:
                    case R.id.ll_login_wb:
                        thirdPartyLogin(anchorView);
                        break;
                    case R.id.ll_login_phone:
                        goTo(LoginActivity.class);
                        break;
                }
            }
        });

        dialog.setContentView(contentView);
        // Back presses and outside touches cannot dismiss the dialog; only cancel or agree closes
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 第三方授权登录
     *
     * @param view 触发事件的view
     */
    private void thirdPartyLogin(View view)
    {
        // Example: tapping the WeChat layout yields SHARE_MEDIA.WEIXIN, so tip becomes the WeChat
        // install hint and loginType becomes 1. If WeChat is not installed, only the toast
        // appears, but loginType is still left at 1.
        SHARE_MEDIA type = (SHARE_MEDIA) view.getTag();
        String tip = null;

        if (type.equals(SHARE_MEDIA.WEIXIN))
        {
            tip = getResString(R.string.txt_install_wx);
            loginType = 1;
        } else if (type.equals(SHARE_MEDIA.SINA))
        {
            tip = getResString(R.string.txt_install_wb);
            loginType = 2;
        } else if (type.equals(SHARE_MEDIA.QQ))
        {
            tip = getResString(R.string.txt_install_qq);
            loginType = 3;
        }

        if (ThirdManager.getInstance().isInstalled(this, type))
        {
            ThirdManager.getInstance().login(this, (SHARE_MEDIA) view.getTag(), new LoginListener()
            {
                @Override
                public void onLogin(ThirdAuthB authB)
                {
                    // The loading state is turned on before the provider's auth result and the
                    // saved loginType are passed to the presenter for binding.
                    ThirdManager.getInstance().setLoading(true);
                    presenter.bindThirdAuth(authB,loginType);
                }
            });
        } else
        {
            Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onThirdAuthSuccess()
    {
        // NEW_TASK with CLEAR_TASK drops this page and everything under it, so Back from the main
        // screen does not come back to login.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ThirdManager.getInstance().release2(this);
    }

    @Override
    public boolean isApplySystemBarTint() {
        // Returns false so the base activity's system bar tint is not applied; onCreateContent
        // sets up the status bar itself.
        return false;
    }
}

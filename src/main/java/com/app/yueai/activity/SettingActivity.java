/*
 * Shows the settings screen and sends each row tap to a dialog, another screen or a presenter
 * call. The layout is set in onCreateContent, views are bound and listeners attached in
 * addViewAction, and onResume refreshes the phone row from the current user and the stored
 * third_auth_record. Cache clearing runs on a ThreadUtils worker and reports back through
 * noticeHandler, which toasts and re-reads the cache size. Logout is confirmed in a dialog and
 * handed to the presenter. onSettingResult then revokes third-party authorization, asks for login
 * with the returned sid, disconnects the socket and clears the current user.
 */
package com.app.yueai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.RegisterForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.notice.NoticeHandler;
import com.app.notice.NoticeListener;
import com.app.presenter.Presenter;
import com.app.service.AudioPlayManager;
import com.app.thread.ThreadUtils;
import com.app.umengShare.ThirdManager;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.websocket.WSManager;
import com.app.widget.CacheDataManager;
import com.app.widget.QiDialogManager;
import com.app.yueai.iview.ISettingView;
import com.app.yueai.presenter.SettingPresenter;
import com.jieyuanhunlian.main.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 本类为: 设置功能
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,ISettingView{
    /**
     * Created lazily by getPresenter. addViewAction and the click handlers use it directly, so
     * they rely on getPresenter having already run.
     */
    private SettingPresenter presenter = null;
    //缓存大小
    private TextView cacheSizeText;
    private TextView phoneNumberText;
    private LinearLayout phoneNumberLayout;
    /**
     * Receives the empty message that the cache-clearing worker in onClick sends. Its listener
     * shows the completion toast and re-reads the total cache size into cacheSizeText; if that
     * read throws, the old text stays.
     */
    private NoticeHandler noticeHandler = new NoticeHandler(this, new NoticeListener() {
        @Override
        public void dealMessage(Object param) {
            showToast("清理完成");
            try {
                cacheSizeText.setText(CacheDataManager.getTotalCacheSize(SettingActivity.this.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreateContent(savedInstanceState);
        cacheSizeText = (TextView) findViewById(R.id.txt_cache_size_other);
        // Reading the cache size can throw. The failure is only logged, and the text view keeps
        // its layout default.
        try {
            cacheSizeText.setText(CacheDataManager.getTotalCacheSize(getActivity()) + "");
        } catch (Exception e) {
            MLog.d("XX", e.toString() + "");
        }
    }
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.txt_activity_setting);
        setLeftPic(R.drawable.icon_black_back, this);
        phoneNumberText = (TextView) findViewById(R.id.txt_phone_number);
        phoneNumberLayout = (LinearLayout) findViewById(R.id.layout_phone_number);

        // presenter is assigned only in getPresenter, so this line needs the base class to have
        // asked for the presenter before addViewAction.
        presenter.init();
        findViewById(R.id.layout_wipe_cache).setOnClickListener(this);
        findViewById(R.id.layout_check_updates).setOnClickListener(this);
        phoneNumberLayout.setOnClickListener(this);
        findViewById(R.id.layout_AboutUs).setOnClickListener(this);
        findViewById(R.id.layout_change_password).setOnClickListener(this);
        findViewById(R.id.txt_logout).setOnClickListener(this);

        findViewById(R.id.layout_blacks).setOnClickListener(this);
    }
    @Override
    protected Presenter getPresenter() {
        if (null == presenter) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back icon, which addViewAction wires with setLeftPic(..., this).
            case R.id.view_top_left:
                this.finish();
                break;
            //退出登入
            case R.id.txt_logout:
                String title = getString(com.app.hx_lib.R.string.txt_warm_front);
                String ok = getString(com.app.hx_lib.R.string.txt_confirm);
                String cancel = getString(com.app.hx_lib.R.string.txt_cancel);
                String description = getString(com.app.hx_lib.R.string.txt_activity_setting_confirm_logout);
                // Logout happens only on confirm; cancel and onResult do nothing.
                QiDialogManager.getInstance().showDialog(this, title, description, cancel, ok, new QiDialogManager.EventListener() {
                    @Override
                    public void onConfirm() {
                        presenter.logout();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(Object object) {

                    }
                });
                break;
            //检测更新
            case R.id.layout_check_updates:
                presenter.getAppController().checkUpdate(true);
                break;
            //关于
            case R.id.layout_AboutUs:
                goTo(AboutActivity.class);
                break;
            //修改密码
            case R.id.layout_change_password:
                String t = getString(com.app.hx_lib.R.string.txt_warm_front);
                String c = getString(com.app.hx_lib.R.string.txt_confirm);
                String k = getString(com.app.hx_lib.R.string.txt_cancel);
                String d = getString(com.app.hx_lib.R.string.txt_activity_setting_change_pwd_hint);

                // A positive third_auth_record is one that onSettingResult maps to WEIXIN, QQ or
                // SINA. Such an account with an empty mobile sees a hint dialog first; every other
                // case opens BindPhoneActivity at once. Both paths pass entry 4, while the
                // phone-number row passes entry 3.
                int authRecord = SPManager.getInstance().getInt("third_auth_record");
                String mobile = UserControllerImpl.getInstance().getCurrentUser().getMobile();
                if (authRecord > 0 && TextUtils.isEmpty(mobile)) {
                    QiDialogManager.getInstance().showDialog(this, t, d, k, c, new QiDialogManager.EventListener() {
                        @Override
                        public void onConfirm() {
                            RegisterForm registerForm = new RegisterForm();
                            registerForm.setEntry(4);
                            goTo(BindPhoneActivity.class, registerForm);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(Object object) {

                        }
                    });

                } else {
                    RegisterForm registerForm = new RegisterForm();
                    registerForm.setEntry(4);
                    goTo(BindPhoneActivity.class, registerForm);
                }
                break;
            case R.id.layout_phone_number:
                RegisterForm registerForm = new RegisterForm();
                registerForm.setEntry(3);
                goTo(BindPhoneActivity.class, registerForm);
                break;
            //清除缓存
            case R.id.layout_wipe_cache:
                String warmFront = getString(com.app.hx_lib.R.string.txt_warm_front);
                String confirm = getString(com.app.hx_lib.R.string.txt_confirm);
                String cancelConfirm = getString(com.app.hx_lib.R.string.txt_cancel);
                String confirmWipe = getString(R.string.txt_activity_setting_confirm_wipe_cache);
                QiDialogManager.getInstance().showDialog(this, warmFront, confirmWipe, cancelConfirm, confirm, new QiDialogManager.EventListener() {
                    @Override
                    public void onConfirm() {
                        // Clearing and re-measuring run on a ThreadUtils worker, not the click
                        // thread. The result comes back through noticeHandler rather than touching
                        // views from here.
                        ThreadUtils.getInstance().execute(new ThreadUtils.DealWithRunnable() {
                            @Override
                            public void dealWith() {
                                try {
                                    CacheDataManager.clearAllCache(SettingActivity.this.getActivity());
                                    // Only a size string that begins with "0" counts as cleared.
                                    // Any other reading, or an exception, ends silently with no
                                    // toast and no refresh.
                                    if (CacheDataManager.getTotalCacheSize(SettingActivity.this.getActivity()).startsWith("0")) {
                                        noticeHandler.sendEmptyMessage(0);
                                    }
                                } catch (Exception e) {
                                    MLog.d("XX", e.toString() + "");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Object object) {

                    }
                });
                break;
            case R.id.layout_blacks://黑名单列表
                goTo(DeFriendListActivity.class);
                break;
            default:
                break;

        }
    }
    @Override
    public void onSettingResult(GeneralResultP object) {

        // Teardown order: stop playback, reset the third_auth flag, revoke the stored third-party
        // authorization, request login with the result's sid, disconnect the socket, and only then
        // set the current user to null.
        AudioPlayManager.instance().stop();

       if (SPManager.getInstance().getBoolean("third_auth")) {
           SPManager.getInstance().putBoolean("third_auth", false);
        }

        int mThirdAuthRecord = SPManager.getInstance().getInt("third_auth_record");
        if (mThirdAuthRecord > 0) {
            SHARE_MEDIA share_media;
            // Record 1 maps to WEIXIN, 2 to QQ and 3 to SINA. Any other positive value leaves
            // share_media null, so no authorization is deleted.
            switch (mThirdAuthRecord) {
                case 1:
                    share_media = SHARE_MEDIA.WEIXIN;
                    break;
                case 2:
                    share_media = SHARE_MEDIA.QQ;
                    break;
                case 3:
                    share_media = SHARE_MEDIA.SINA;
                    break;
                default:
                    share_media = null;
            }

            if (share_media != null) {
                ThirdManager.getInstance().deleteAuth(getActivity(), share_media);
            }
        }

        presenter.getAppController().getFunctionRouter().needLogin(object.getSid(), "");
        WSManager.instance().disConnect();
        UserControllerImpl.getInstance().setCurrentUser((UserSimpleP) null);
    }

    /**
     * Left empty; the logout teardown is done in onSettingResult.
     */
    @Override
    public void onLogoutSuccess() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a positive record, a present mobile is shown masked and the row is disabled. An
        // empty mobile shows the bind prompt and enables the row, so onClick can open
        // BindPhoneActivity with entry 3. Without a record the row is always disabled and only
        // shows the masked number when there is one.
        int mThirdAuthRecord = SPManager.getInstance().getInt("third_auth_record");
        String mobile = UserControllerImpl.getInstance().getCurrentUser().getMobile();
        if (mThirdAuthRecord > 0) {
            if (!TextUtils.isEmpty(mobile)) {
                // Keeps the first three characters and everything from index 7 on, so
                // "13812345678" becomes "138" + "****" + "5678", i.e. "138****5678".
                String number = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                phoneNumberText.setText(number);
                phoneNumberLayout.setEnabled(false);
            } else {
                phoneNumberText.setText(R.string.txt_activity_setting_bind_phone_number);
                phoneNumberLayout.setEnabled(true);
            }
        } else {
            phoneNumberLayout.setEnabled(false);
            if (!TextUtils.isEmpty(mobile)) {
                String number = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                phoneNumberText.setText(number);
            }
        }
    }
}

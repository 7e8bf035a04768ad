/*
 * Shows the settings screen: the cache size, a masked phone number, and rows for clearing the
 * cache, checking updates, about, phone binding, changing the password, the blocked list and
 * logout. The base class gets its SettingPresenter through getPresenter. addViewAction wires the
 * views and asks the presenter to load data, and onResume redraws the phone row from the stored
 * third-party login record and the current local user. Logout goes through a confirmation dialog
 * to presenter.logout. The onSettingSaved callback then ends the session: it stops audio, clears
 * third-party login state, passes the returned sid to the login handler, disconnects the websocket
 * and clears the current user. Cache clearing runs on a worker thread and reports back through
 * noticeHandler, which refreshes the cache text.
 */
package other.my;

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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wyb.otherpagelib.R;

import other.my.iview.ISettingView;
import other.my.presenter.SettingPresenter;

/**
 * 应用设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, ISettingView {

    /**
     * Holds the total cache size string; it is filled in onCreateContent and read again by
     * noticeHandler after a successful clear.
     */
    private TextView cacheText;//缓存
    private LinearLayout phoneLayout;
    private TextView phoneNumberText;
    /**
     * Stays null until getPresenter runs, and addViewAction, onClick and onSettingSaved all
     * dereference it.
     */
    private SettingPresenter presenter = null;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreateContent(savedInstanceState);
        cacheText = (TextView) findViewById(R.id.txt_cache_size_other);
        // If computing the size throws, the exception is only logged and the text keeps its layout
        // default.
        try {
            cacheText.setText("" + CacheDataManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            MLog.d("XX","" + e.toString());
        }
    }

    @Override
    public void onSettingSaved(GeneralResultP generalResultP) {

        //停止语音播放
        AudioPlayManager.instance().stop();

        //退出
        if (SPManager.getInstance().getBoolean("third_auth")) {
            // Writes only when the flag is currently true, so an unset or false flag is left
            // alone.
            SPManager.getInstance().putBoolean("third_auth", false);
        }

        // The record maps 1 to WEIXIN, 2 to QQ and 3 to SINA; 0 or a missing record skips the
        // third-party logout entirely. The record itself is not reset here.
        int thirdType = SPManager.getInstance().getInt("third_auth_record");
        if (thirdType > 0) {
            SHARE_MEDIA type = null;
            switch (thirdType) {
                case 1:
                    type = SHARE_MEDIA.WEIXIN;
                    break;
                case 2:
                    type = SHARE_MEDIA.QQ;
                    break;
                case 3:
                    type = SHARE_MEDIA.SINA;
                    break;
            }

            // Any recorded value outside 1..3, for example 4, leaves type null, so no platform
            // logout is attempted.
            if (type != null) {
                ThirdManager.getInstance().logout(getActivity(), type);
            }
        }

        // Hands the sid from the server result to the login handler, with an empty second
        // argument, before the socket and the local user are torn down.
        presenter.getController().getLoginHandler().needLogin(generalResultP.getSid(), "");
        //断开消息服务器
        WSManager.instance().disConnect();

        //清除当前用户
        UserControllerImpl.getInstance().setCurrentLocalUser((UserSimpleP) null);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.txt_activity_setting);
        // Passing this routes the back icon's click into onClick, where the view_top_left branch
        // finishes the activity.
        setLeftPic(R.drawable.icon_black_back, this);
        phoneNumberText = (TextView) findViewById(R.id.txt_phone_number);
        phoneLayout = (LinearLayout) findViewById(R.id.layout_phone_number);
        // Runs before the click listeners are attached and needs the presenter that getPresenter
        // created.
        presenter.loadData();
        findViewById(R.id.layout_wipe_cache).setOnClickListener(this);
        findViewById(R.id.layout_check_updates).setOnClickListener(this);
        // Clicks reach this row only while it is enabled, and onResume toggles that state.
        phoneLayout.setOnClickListener(this);
        findViewById(R.id.layout_AboutUs).setOnClickListener(this);
        findViewById(R.id.layout_change_password).setOnClickListener(this);
        findViewById(R.id.txt_logout).setOnClickListener(this);
        findViewById(R.id.layout_blacks).setOnClickListener(this);
    }

    @Override
    protected Presenter getPresenter() {
        // Created once on the first call, and later calls return the same instance.
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids not matched below are ignored.
        int i = v.getId();
        if (i == R.id.layout_wipe_cache) {  // 清理缓存大小
            //提示框
            String warmTitle = getString(R.string.txt_warm_front);
            String confirmText = getString(R.string.txt_confirm);
            String cancelText = getString(R.string.txt_cancel);
            String contentText = getString(R.string.txt_activity_setting_confirm_wipe_cache);
            QiDialogManager.getInstance().showCommonDialog(this, warmTitle, contentText, cancelText,
                    confirmText, new QiDialogManager.EventListener() {
                        @Override
                        public void onEvent(Object result) {

                        }

                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // Clearing and re-measuring happen off the calling thread, and the
                            // result comes back through noticeHandler.
                            ThreadUtils.getInstance().runCached(new ThreadUtils.DealWithRunnable() {
                                @Override
                                public void run2() {
                                    try {
                                        CacheDataManager.clearAllCache(getActivity());
                                        // The notice is sent only when the re-measured size string
                                        // begins with "0"; otherwise nothing is posted and
                                        // cacheText keeps its old value.
                                        if (CacheDataManager.getTotalCacheSize(getActivity()).startsWith("0")) {
                                            // The message carries no data, and dealMessage ignores
                                            // its argument.
                                            noticeHandler.sendEmptyMessage(0);
                                        }
                                    } catch (Exception e) {
                                        MLog.d("XX","" + e.toString());
                                    }
                                }
                            });
                        }
                    });
        } else if (i == R.id.layout_check_updates) {
            // Checking for updates here only sets the controller's ready flag to true.
            presenter.getController().setReady(true);
        } else if (i == R.id.layout_AboutUs) {
            goTo(AboutActivity.class);
        } else if (i == R.id.layout_phone_number) {
            RegisterForm form = new RegisterForm();
            // Entry 3 marks BindPhoneActivity as opened from the phone row, and both password
            // paths below use entry 4.
            form.setEntry(3);
            goTo(BindPhoneActivity.class, form);
        } else if (i == R.id.layout_change_password) {
            //提示框
            String warmTitle = getString(R.string.txt_warm_front);
            String confirmText = getString(R.string.txt_confirm);
            String cancelText = getString(R.string.txt_cancel);
            String contentText = getString(R.string.txt_activity_setting_change_pwd_hint);

            // A third-party login with no mobile number is shown a hint dialog first; confirming
            // opens the same screen with entry 4, and cancel does nothing.
            int thirdType = SPManager.getInstance().getInt("third_auth_record");
            // Assumes a current local user is set, because getMobile is called on it directly.
            String phoneNumber = UserControllerImpl.getInstance().getCurrentLocalUser().getMobile();
            if (thirdType > 0 && TextUtils.isEmpty(phoneNumber)) {
                QiDialogManager.getInstance().showCommonDialog(this, warmTitle, contentText, cancelText,
                        confirmText, new QiDialogManager.EventListener() {
                            @Override
                            public void onRightClick() {
                                RegisterForm form = new RegisterForm();
                                form.setEntry(4);
                                goTo(BindPhoneActivity.class, form);
                            }

                            @Override
                            public void onEvent(Object result) {

                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
            } else {
                RegisterForm form = new RegisterForm();
                form.setEntry(4);
                goTo(BindPhoneActivity.class, form);
            }
        } else if (i == R.id.view_top_left) {
            finish();
        } else if (i == R.id.txt_logout) {
            //提示框
            String warmTitle = getString(R.string.txt_warm_front);
            String confirmText = getString(R.string.txt_confirm);
            String cancelText = getString(R.string.txt_cancel);
            String contentText = getString(R.string.txt_activity_setting_confirm_logout);
            QiDialogManager.getInstance().showCommonDialog(this, warmTitle, contentText, cancelText,
                    confirmText, new QiDialogManager.EventListener() {
                        @Override
                        public void onEvent(Object result) {

                        }

                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // Logout happens only after confirmation; onLogoutSuccess below is
                            // empty, so any follow-up arrives through onSettingSaved.
                            presenter.logout();
                        }
                    });

        } else if (i == R.id.layout_blacks) {
            goTo(DeFriendListActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int thirdType = SPManager.getInstance().getInt("third_auth_record");

        String phoneNumber = UserControllerImpl.getInstance().getCurrentLocalUser().getMobile();
        if (thirdType > 0) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Keeps the first 3 characters and everything from index 7, for example
                // "13812345678" becomes "138****5678"; the number must have at least 7 characters.
                String text = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
                phoneNumberText.setText(text);
                // A third-party user who already has a phone cannot open the binding row, while
                // one without a phone gets it enabled below so they can bind.
                phoneLayout.setEnabled(false);
            } else {
                phoneNumberText.setText(R.string.txt_activity_setting_bind_phone_number);
                phoneLayout.setEnabled(true);
            }
        } else {
            // Without a third-party record the row is always disabled, and an empty number leaves
            // the text as it was.
            phoneLayout.setEnabled(false);
            if (!TextUtils.isEmpty(phoneNumber)) {
                String text = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
                phoneNumberText.setText(text);
            }
        }
    }

    @Override
    public void onLogoutSuccess() {

    }

    /**
     * Built when the activity is constructed. Each message shows a completion toast and re-reads
     * the cache size into cacheText.
     */
    private NoticeHandler noticeHandler = new NoticeHandler(this, new NoticeListener() {

        @Override
        public void dealMessage(Object msg) {
            showToast("清理完成");
            try {
                cacheText.setText(CacheDataManager.getTotalCacheSize(getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

}

/*
 * Shows chat settings for the other user passed in as the screen parameter: avatar, display name
 * with any friend note, ID, a blacklist switch, and rows for editing the note, clearing history
 * and reporting. All rendering and click handlers read one shared UserSimpleP held in userInfo.
 * User actions go to ChatSettingPresenter, which calls back setSwitchState and showMessage to
 * write results into that same object.
 */
package chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.iview.IChatSettingView;
import chat.presenter.ChatSettingPresenter;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.widget.CircleImageView;
import com.app.widget.QiDialogManager;
import com.suke.widget.SwitchButton;

import demo.tuboshu.com.chatlib.R;

/**
 * 聊天设置界面
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener, IChatSettingView {

    /**
     * Created on the first getPresenter call and reused; the listeners below call this field
     * directly.
     */
    private ChatSettingPresenter chatSettingPresenter;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView idView;
    private View notesLayout; // 备注布局
    private SwitchButton blacklistSwitch;
    /**
     * Shared state for the screen: filled from the launch parameter, read by every view and click
     * handler, and updated in place by setSwitchState and showMessage.
     */
    private UserSimpleP userInfo; // 用户信息
    /**
     * Loads the avatar with a round default placeholder; only built when a parameter was supplied.
     */
    private ImagePresenter avatarPresenter;

    @Override
    protected Presenter getPresenter() {
        if (chatSettingPresenter == null) {
            chatSettingPresenter = new ChatSettingPresenter(this);
        }
        return chatSettingPresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatsetting);
        super.onCreateContent(savedInstanceState);

        userInfo = (UserSimpleP) getParam();
        // With no parameter an empty user is used so later reads of userInfo have an object; the
        // early return skips avatarPresenter, which is only used when the user has a non-empty
        // avatar URL.
        if (userInfo == null) {
            userInfo = new UserSimpleP();

            return;
        }
        avatarPresenter = new ImagePresenter(R.drawable.avatar_default_round);
    }

    @Override
    protected void initializeView() {
        setTitle(R.string.setting_chat);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        avatarView = (CircleImageView) findViewById(R.id.img_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        idView = (TextView) findViewById(R.id.tv_id);
        blacklistSwitch = (SwitchButton) findViewById(R.id.sb_lahei);
        notesLayout = findViewById(R.id.layout_setting_notes);
        // The initial switch position mirrors the stored blacklist flag.
        if (userInfo.isIs_blacked()) {
            blacklistSwitch.setChecked(true);
        } else {
            blacklistSwitch.setChecked(false);
        }
        if (!TextUtils.isEmpty(userInfo.getAvatar_small_url())) {
            avatarPresenter.loadImageWithoutCachePlaceholder(userInfo.getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);
        }
        // Display name: a note plus a nickname, e.g. note "Amy" and nickname "amy88", gives
        // "Amy(amy88)"; a note alone shows just the note; no note shows the nickname; with neither
        // the text is left unchanged.
        if (!TextUtils.isEmpty(userInfo.getFriend_note())) { // 有备注
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                nicknameView.setText(userInfo.getFriend_note() + "(" + userInfo.getNickname() + ")");
            } else {
                nicknameView.setText(userInfo.getFriend_note());
            }
        } else if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nicknameView.setText(userInfo.getNickname());
        }
        // The ID row is filled only for a positive uid; the displayed value is uid, whereas
        // navigation, remarks, history and reports use getId.
        if (userInfo.getUid() > 0) {
            idView.setText("ID：" + userInfo.getUid()); // uid
        }
        // If they are friends.
        boolean flag = userInfo.isFriend() || userInfo.isIs_single_user();
        // The note row shows for friends or single users, but the click handler separately
        // requires getUser_friend_relative() equal to 1 or the single-user flag.
        if (flag) { // 好友关系才显示
            showView(notesLayout);
        } else {
            hideView(notesLayout);
        }
    }

    @Override
    protected void initializeListener() {
        blacklistSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Ignores isChecked and sends the opposite of the stored blacklist flag with the
                // user id; the stored flag only changes when the presenter calls setSwitchState,
                // so toggles before that callback send the same value.
                chatSettingPresenter.updateSetting(!userInfo.isIs_blacked(), userInfo.getId());
            }
        });
        findViewById(R.id.rl_head).setOnClickListener(this); // 头像
        notesLayout.setOnClickListener(this); // 备注
        findViewById(R.id.layout_chat_records).setOnClickListener(this); // 清空聊天记录
        findViewById(R.id.layout_jubao).setOnClickListener(this); // 举报
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_head) {
            // Only for a positive id: opens the user's detail page with 1 as the second argument,
            // then closes this screen.
            if (userInfo.getId() > 0) {
                BaseControllerFactory.getAppFunctionRouter().gotoOtherDetails(userInfo.getId(),1);
                finish();
            }
        }else if (id == R.id.layout_setting_notes) {
            // Outside the allowed relationship a toast refuses; otherwise the dialog is prefilled
            // with the current note and the entered text goes to updateRemark.
            if (userInfo.getUser_friend_relative() == 1 || userInfo.isIs_single_user()) { // 需要是好友或单向好友
                QiDialogManager.getInstance().showInputDialog(this, "修改备注", "备注名:", userInfo.getFriend_note(),
                        "确认", new QiDialogManager.EventListener() {
                            @Override
                            public void onEvent(Object obj) {
                                chatSettingPresenter.updateRemark(userInfo.getId(), obj.toString());
                            }

                            @Override
                            public void onRightClick() {

                            }

                            @Override
                            public void onLeftClick() {
                            }
                        });
            } else {
                showToast("只能给好友设置备注哦");
            }

        } else if (id == R.id.layout_chat_records) {
            String title = getString(R.string.txt_warm_front); // 温馨提示
            String right = getString(R.string.confirm); // 确定
            String left = getString(R.string.cancel); // 取消
            String content = getString(R.string.empty_chat_records_hint);
            QiDialogManager.getInstance().showCommonDialog(this, title, content, left, right, new QiDialogManager.EventListener() {
                @Override
                public void onEvent(Object obj) {
                }

                @Override
                public void onRightClick() {
                    // Only the right (confirm) button clears, and only for a positive id; the
                    // cancel button does nothing.
                    if (userInfo.getId() > 0) {
                        chatSettingPresenter.clearHistory(userInfo.getId());
                    }
                }

                @Override
                public void onLeftClick() {
                }
            });

        } else if (id == R.id.layout_jubao) {
            // Opens the report page through the Weex controller, appending the user id as the
            // user_id query parameter.
            BaseControllerFactory.getAppController().getWeexController().openWeex("url://m/complaints?user_id=" + userInfo.getId());
        }
    }

    @Override
    public void setSwitchState(boolean isChecked) {
        // Presenter callback after a blacklist update; it stores the flag but leaves the switch
        // alone, since the switch already shows the user's choice.
        userInfo.setIs_blacked(isChecked);
    }

    @Override
    public void showMessage(String remark) {
        // An empty remark is ignored, so the previous note and label remain; otherwise the note is
        // stored and the label rebuilt in the same note(nickname) format as initializeView.
        if (!TextUtils.isEmpty(remark)) {
            userInfo.setFriend_note(remark);
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                nicknameView.setText(remark + "(" + userInfo.getNickname() + ")");
            } else {
                nicknameView.setText(remark);
            }
        }
    }
}

/*
 * Shows a chat-room screen and, when the chat client has no earlier login and a local user exists,
 * logs that user into the chat server with their stored chat ID and password. After a successful
 * login, groups and conversations are loaded into the client, and either outcome is only written
 * to the log. Tapping the top-left view closes the screen.
 */
package com.app.yueai.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx.main.HXHelper;
import com.app.hx_lib.R;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class TestActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setTransparentStatusbar();
        super.onCreateContent(savedInstanceState);
        UserSimpleP user = UserControllerImpl.getInstance().getCurrentLocalUser();
        // Login is skipped when the client reports an earlier login or no local user is stored,
        // which also keeps the user getters below from running on null.
        if(!EMClient.getInstance().isLoggedInBefore() && user != null) {
            // 以当前用户的聊天账号登录聊天服务器
            HXHelper.getInstance().login2(user.getEmchat_id(), user.getIm_password(), new EMCallBack(){
                @Override
                public void onSuccess() {
                    // Groups and conversations are loaded only after the login succeeds, so the
                    // client has an account to load them for.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    MLog.e("XX","登录聊天服务器成功！");
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String error) {
                    MLog.e("XX","登录聊天服务器失败:"+error);
                }
            });
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        showLeftBack(this);
        setTitle("聊舔室");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top_left:
                finish();
                break;
        }
    }
}

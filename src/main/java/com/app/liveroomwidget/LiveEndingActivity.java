/*
 * Shows an end-of-live summary built from two objects taken from the app controller's temp data
 * under the keys "infoP" and "hostUserInfo". Without host info, the screen keeps only its layout.
 * When a RoomExitP is present, the four statistic rows are filled and the open-live, message and
 * follow controls are hidden. The remaining buttons go back, open the live-start flow, follow the
 * host through LiveController, or open a chat. Failed follow requests come back through
 * createDataCallback and are shown by requestDataFail as a toast.
 */
package com.app.liveroomwidget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

public class LiveEndingActivity extends BaseActivity {

    private LiveController liveController;

    private ImagePresenter imagePresenter = new ImagePresenter(0);

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    protected void onCreateContent(Bundle savedInstanceState) {
        // Before the layout is set, the translucent status flag is cleared, content is laid out
        // behind the status bar with stable insets, the window draws system bar backgrounds, and
        // on API 21 and up the status bar is made transparent.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_live_ending);
        super.onCreateContent(savedInstanceState);

        createDataCallback();

        liveController = LiveController.getInstance2();

        // Either object may be null. Only a missing hostUserInfo stops the setup, while a missing
        // infoP just leaves the statistic rows as laid out.
        final RoomExitP infoP = (RoomExitP) BaseControllerFactory.getAppController().getTempData("infoP", true);
        final UserBasicInfo hostUserInfo =
                (UserBasicInfo) BaseControllerFactory.getAppController().getTempData("hostUserInfo", true);

        // Returning here leaves every button, including back, without a click handler.
        if (hostUserInfo == null) {
            return;
        }

        // 返回
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CircleImageView avatar = (CircleImageView) findViewById(R.id.civ_ending_avatar);

        final Button btnSendMsg = (Button) findViewById(R.id.btn_send_message);
        final Button followButton = (Button) findViewById(R.id.btn_follow);
        final TextView goOpenlive = (TextView) findViewById(R.id.txt_go_openlive);
        Button btnBackHome = (Button) findViewById(R.id.btn_back_home);
        TextView hostName = (TextView) findViewById(R.id.txt_host_name);
        TextView subtitle = (TextView) findViewById(R.id.txt_subtitle);

        LinearLayout layout_time = (LinearLayout) findViewById(R.id.layout_live_timer);

        LinearLayout layout_new_fans = (LinearLayout) findViewById(R.id.layout_new_fans);

        LinearLayout layout_see_persol = (LinearLayout) findViewById(R.id.layout_see_persol);

        LinearLayout layout_get_redflower = (LinearLayout) findViewById(R.id.layout_get_redflower);

        LinearLayout[] layouts = new LinearLayout[]{
                layout_time, layout_new_fans, layout_see_persol, layout_get_redflower};
        // With room statistics, all four rows are made visible and the open-live, message and
        // follow controls are hidden; without them, each keeps its layout visibility.
        if (infoP != null) {
            for (LinearLayout lay : layouts) {
                lay.setVisibility(View.VISIBLE);
            }
            goOpenlive.setVisibility(View.GONE);
            btnSendMsg.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            // Each statistics row must keep its value TextView as child 0, since every row is read
            // through getChildAt(0) and cast.
            TextView txt_live_time = (TextView) layout_time.getChildAt(0);
            // The absolute value is formatted, so a live time of -90 is shown the same as 90.
            txt_live_time.setText(BaseUtils.formatClockWithZeroHours(Math.abs(infoP.getLive_time())));
            TextView red_flower_num = (TextView) layout_get_redflower.getChildAt(0);
            red_flower_num.setText(String.valueOf(infoP
                    .getFlower_num()));
            TextView persol_num = (TextView) layout_see_persol.getChildAt(0);
            persol_num.setText(String.valueOf(infoP
                    .getEntrance_user_num()));
            TextView fans_num = (TextView) layout_new_fans.getChildAt(0);
            fans_num.setText(String.valueOf(infoP
                    .getFollowed_num()));
        }

        // The avatar is loaded before the local-user check, so it shows even when no user is
        // logged in.
        if (!TextUtils.isEmpty(hostUserInfo.getAvatar_small_url())) {
            imagePresenter.loadImage(hostUserInfo.getAvatar_small_url(), avatar);
        }

        UserSimpleP localUser = UserControllerImpl.getInstance().getLocalUser();
        // With no local user, the method stops after the avatar, so the name, subtitle and
        // remaining buttons are not set up.
        if (localUser == null) {
            return;
        }
        // When the viewer is the host, the subtitle is made INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        if (hostUserInfo.getUser_id() == localUser.getId()) {
            subtitle.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(hostUserInfo.getNickname())) {
            hostName.setText(hostUserInfo.getNickname());
        }
        btnBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goOpenlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OpenLiveActivity needs the room types (a CreateRoomForm); the router loads them.
                BaseControllerFactory.getFunctionRouter().gotoOpenLive();
                // This screen finishes right after handing off to the router.
                finish();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh callback; a success shows nothing, and only a result
                // with an error produces a toast.
                liveController.followUser2(String.valueOf(hostUserInfo
                        .getUser_id()), createDataCallback());

            }
        });

        btnSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes only from the chat listener's onSuccess, so any other outcome
                // leaves it open.
                BaseControllerFactory.getChatController().gotoChat(hostUserInfo.getNickname(),
                        hostUserInfo.getAvatar_small_url(), String.valueOf(hostUserInfo.getUser_id()),
                        hostUserInfo.getEmchat_id(), new HttpListenerForChat() {
                            @Override
                            public void onSuccess() {
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * The raw RequestDataCallback casts every result to GeneralResultP. A null result or one
     * without an error is ignored, and only an error result passes its reason to requestDataFail.
     */
    private RequestDataCallback<GeneralResultP> createDataCallback() {
        return new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP result) {
                if (result != null && !result.isErrorNone()) {
                    requestDataFail(result.getError_reason());
                }
            }

        };
    }

    @Override
    public void requestDataFail(String error) {
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    @Override
    public boolean isApplySystemBarTint() {
        return false;
    }

}

/*
 * Shows a bottom popup asking for an evaluation of one live-room user and passes the choice to
 * LiveRoomPresenter. The constructor inflates the layout and configures the popup once; bindUser
 * then fills avatar, details, nickname and tip and rebinds both buttons, and show or showAt
 * displays it. When the evaluated user is the host the buttons send a satisfied or unsatisfied
 * report; otherwise they send a live message or a gift described by the evaluation. The avatar and
 * each button dismiss the popup after acting.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.EvaluationInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

public class EvaluationUserDialog {

    LiveRoomPresenter roomPresenter;
    private View rootView;
    private PopupWindow popupWindow;
    private ImagePresenter imagePresenter;
    private TextView detailsView, nicknameView, depictView, cancelView, sureView;
    private CircleImageView avatarView;
    private Context context;

    public EvaluationUserDialog(Context context, LiveRoomPresenter roomPresenter) {
        this.imagePresenter = new ImagePresenter(-1);
        this.roomPresenter = roomPresenter;
        this.context = context;
        rootView = View.inflate(context, R.layout.pop_room_appraise_bottom, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_head);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        detailsView = (TextView) rootView.findViewById(R.id.tv_details);
        depictView = (TextView) rootView.findViewById(R.id.tv_depict);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancle);
        sureView = (TextView) rootView.findViewById(R.id.tv_sure);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
    }

    public void bindUser(final UserBasicInfo user, final EvaluationInfoP evaluation, final int hostId){
        if(user == null || evaluation == null){
            return;
        }
        // Vibration starts as soon as valid data is bound, even if the popup is never shown.
        BaseUtils.vibrateCurrentRepeating();

        // The avatar click handler, which opens the user's card and closes the popup, is attached
        // only when an avatar URL exists.
        if(!TextUtils.isEmpty(user.getAvatar_small_url())){
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roomPresenter.loadUserCard(user.getUser_id());
                    popupWindow.dismiss();
                }
            });
        }

        // The evaluated user's id is compared with hostId; the result chooses which pair of
        // buttons is bound.
        boolean isHost = (user.getUser_id() == hostId);
        // Details use one of three forms: age and region, age only, or region only; with neither,
        // detailsView keeps the text it already had.
        if(!TextUtils.isEmpty(user.getAge())){
            if(!TextUtils.isEmpty(user.getProvince_name())){
                detailsView.setText("年龄：" + user.getAge()+ "岁 | 地区：" + user.getProvince_name());
            }else{
                detailsView.setText("年龄：" + user.getAge() + "岁");
            }
        }else{
            if(!TextUtils.isEmpty(user.getProvince_name())){
                detailsView.setText("地区：" + user.getProvince_name());
            }
        }

        // Nickname and tip are written only when non-empty, so an empty value leaves the earlier
        // text in place.
        if(!TextUtils.isEmpty(user.getNickname())){
            nicknameView.setText(user.getNickname());
        }

        if(!TextUtils.isEmpty(evaluation.getTips())){
            depictView.setText(evaluation.getTips());
        }

        // Host: the left button reads "not satisfied" and sends report value 2, the right reads
        // "satisfied" and sends 1.
        if(isHost){
            cancelView.setText("不满意");
            sureView.setText("满意");
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roomPresenter.sendRoomReport(user.getUser_id(), 2);
                    popupWindow.dismiss();
                }
            });
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roomPresenter.sendRoomReport(user.getUser_id(), 1);
                    popupWindow.dismiss();
                }
            });
        }else{
            // Non-host: the left button reads "to be known better" and sends a need_to_know live
            // message carrying the user's id; the right label is cleared here and rebuilt below
            // from the gift data.
            cancelView.setText("有待了解");
            sureView.setText("");
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveMessage liveMessage = new LiveMessage("need_to_know");
                    liveMessage.setUser_id(user.getUser_id());
                    roomPresenter.sendLiveMessage(liveMessage);
                    popupWindow.dismiss();
                }
            });
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roomPresenter.sendGift(evaluation.getGift_id(), evaluation.getGift_num(), user.getUser_id() + "");
                    popupWindow.dismiss();
                }
            });
            // The gift label is the name plus " xN" when the count is positive, e.g. name Rose
            // with 3 gives "Rose x3"; with no name and count 0 the button stays blank.
            StringBuffer mBuffer = new StringBuffer();
            if(!TextUtils.isEmpty(evaluation.getGift_name())){
                mBuffer.append(evaluation.getGift_name());
            }
            if(evaluation.getGift_num() > 0){
                mBuffer.append(" x" + evaluation.getGift_num());
            }
            sureView.setText(mBuffer.toString());
        }
    }

    public void setData(UserBasicInfo user, EvaluationInfoP evaluation, int hostId) {
        bindUser(user, evaluation, hostId);
    }

    public void show(View parent) {
        showAt(parent);
    }

    /**
     * A showing popup is dismissed and shown again, so each call leaves it visible at the bottom
     * of the parent's window, offset by -20 pixels on y.
     */
    public void showAt(View parent){
        if(popupWindow != null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, -20);
        }
    }
}

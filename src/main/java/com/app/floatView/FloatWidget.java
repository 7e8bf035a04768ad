/*
 * Draggable floating bubble that shows an avatar from a FloatForm and opens the live room named by
 * that form when tapped. The constructor inflates the layout and starts a pulsing animation.
 * updateForm shows or hides the bubble and loads the avatar. onTouchEvent turns a drag into a move
 * clamped to the screen, and a near-stationary press and release into a jump to the room held in
 * the last form.
 */
package com.app.floatView;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.app.baseproduct.R;
import com.app.controller.BaseControllerFactory;
import com.app.form.FloatForm;
import com.app.form.LiveRoomForm;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.CircleImageView;

public class FloatWidget extends FrameLayout {

    private ImagePresenter presenter;
    private CircleImageView avatarView;
    private FloatForm form;
    private Context context;

    public FloatWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_float_view, this, true);
        avatarView = findViewById(R.id.icon_room_avatar);
        presenter = new ImagePresenter(R.drawable.avatar_default_round);
        // Pulses the round view's alpha from 1.0 to 0.3 and back every 1800 ms, linearly and
        // without end; it starts at construction, whether or not a form is ever set.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.layout_round_view), "alpha", 1.0f, 0.3f, 1.0f);
        objectAnimator.setDuration(1800);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    public void updateForm(FloatForm form) {
        if (form == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.form = form;
        if (!TextUtils.isEmpty(form.getAvatar_url()) && avatarView != null) {
            // A fresh presenter with no default image is built for each load, and the drawable
            // passed below serves as the placeholder. With an empty URL no load runs, so the
            // avatar view keeps whatever it last showed.
            presenter = new ImagePresenter(0);
            presenter.loadImageWithPlaceholder(form.getAvatar_url(), avatarView, R.drawable.avatar_default_round);
            MLog.e("dbg", System.currentTimeMillis() + "show float");
        }
    }


    /** As updateForm. */
    public void setData(FloatForm form) {
        updateForm(form);
    }

    /**
     * View-relative down points decide when a drag starts; screen (raw) down points decide whether
     * the release counts as a tap.
     */
    private float downX;
    private float downY;
    private float rawDownX;
    private float rawDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float lastX = event.getX();
                float lastY = event.getY();
                // Drag the view, keeping it inside the screen
                if (Math.abs(downX - lastX) > 5 && Math.abs(downY - lastY) > 5) {
                    // Centres the view on the finger in parent coordinates: touch x within the
                    // view, plus the left edge and translation, minus half the width (integer
                    // division). E.g. touch x 100, left 900, translation 0, width 200 gives 900.
                    lastX = event.getX() + getLeft() + getTranslationX() - getWidth() / 2;
                    lastY = event.getY() + getTop() + getTranslationY() - getHeight() / 2;
                    MLog.e("dbg", "lastX.." + lastX + "..lastY==" + lastY);

                    // The position is clamped to [0, screen width − view width], with the upper
                    // check first, so a view wider than the screen ends at 0. E.g. with a 1080 px
                    // screen and a 200 px view, 900 becomes 880.
                    if (lastX >= Util.getScreenWidth(context) - getWidth()) {
                        lastX = Util.getScreenWidth(context) - getWidth();
                    }
                    if (lastX <= 0) {
                        lastX = 0;
                    }

                    if (lastY <= 0) {
                        lastY = 0;
                    }
                    if (lastY >= Util.getScreenHeight(context) - getHeight()) {
                        lastY = Util.getScreenHeight(context) - getHeight();
                    }
                    setX(lastX);
                    setY(lastY);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                MLog.e("dbg", "xDownInScreen==" + rawDownX + "..X==" + x);
                MLog.e("dbg", "yDownInScreen==" + rawDownY + "..Y==" + y);
                // A tap is a release within 6 px of the down point on both screen axes; e.g. down
                // at 500.4 and up at 505 differ by 4.6 and pass. A form is also required, so a
                // widget that never got one ignores taps.
                if (Math.abs(rawDownX - x) <= 6 && Math.abs(rawDownY - y) <= 6 && form != null) {
                    if (getContext() != null && getContext() instanceof Activity) {
                        LiveRoomForm liveRoomForm = new LiveRoomForm();
                        liveRoomForm.id = form.getRoom_id();
                        BaseControllerFactory.getController().gotoLiveRoom(liveRoomForm);
                    }
                }
                break;
        }
        return true;
    }

}

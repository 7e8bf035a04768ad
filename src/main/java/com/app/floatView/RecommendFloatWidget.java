/*
 * Draggable floating card that cycles MeetFateB entries through a banner of circular avatars, with
 * a scrolling name and an entry count. updateMeetFates fills the name, count and banner, and keeps
 * the list for the page listener and the tap check. onTouchEvent moves the card while dragging and
 * treats a near-stationary press and release as a request to open the meet-fate screen.
 */
package com.app.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.BaseControllerFactory;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.MeetFateB;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.xiaweizi.marquee.MarqueeTextView;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import java.util.List;

public class RecommendFloatWidget extends RelativeLayout {
    private Context context;
    private Banner banner;
    private MarqueeTextView nameView;

    private TextView numView;
    private List<MeetFateB> meetFates;

    public RecommendFloatWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_float_view,this,true);
        banner = findViewById(R.id.banner);
        nameView = findViewById(R.id.tv_room_name);
        // The name view is looked up by id and may be absent from the layout, so each use of it is
        // null-checked.
        if(nameView!=null){
            nameView.setRndDuration(4000);
            nameView.setScrollFirstDelay(0);
        }
        numView = findViewById(R.id.tv_room_num);
        presenter = new ImagePresenter(R.drawable.avatar_default_round);
    }

    public void updateMeetFates(List<MeetFateB> meetFates){
        // An empty list hides the card and returns early, leaving the previously stored list and
        // banner content in place.
        if(BaseUtils.isEmptyList(meetFates)){
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.meetFates = meetFates;
        // The first entry's nickname is shown at once; the name view's a() runs only when there
        // are two or more entries.
        if(!TextUtils.isEmpty(meetFates.get(0).getUser_nickname())&&nameView!=null){
            nameView.setText(meetFates.get(0).getUser_nickname());
            if(meetFates.size()>1){
                nameView.a();
            }
        }
        if(!BaseUtils.isEmptyList(meetFates)&&numView!=null){
            // The count text is the list size followed by a fixed suffix; e.g. three entries give
            // "3" and then the suffix.
            numView.setText(meetFates.size()+"个人在相亲");
        }

        if(banner!=null) {
            banner.d(0);
            banner.setBannerBackgroundImage(R.drawable.avatar_default_round);
            // Binds the current list to the banner through the listener below; the image callback
            // receives each item as an Object and casts it, so every entry must be a MeetFateB.
            BannerManager.a().a(banner, meetFates, new BannerManager.DisplayImageListener() {
                @Override
                public void a(Object item, ImageView view) {
                    MeetFateB meetFateB = (MeetFateB) item;
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Entries with an avatar URL are loaded through Glide, resolved by
                    // RuntimeData.getURL, as a center-cropped bitmap; the others show the default
                    // round avatar.
                    if (!BaseUtils.isNull(meetFateB.getUser_avatar_url())) {
                        try {
                            Glide.with(context).load(RuntimeData.getInstance().getURL(meetFateB.getUser_avatar_url())).asBitmap().centerCrop().into(new BitmapImageViewTarget(view) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    // Wraps the loaded bitmap in a circular drawable so the banner
                                    // shows round avatars.
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                    circularBitmapDrawable.setCircular(true);
                                    view.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                        } catch (Exception e) {
                            // An exception thrown while starting the load is printed, and the item
                            // keeps its current image.
                            e.printStackTrace();
                        }
                    }else{
                        view.setImageResource(R.drawable.avatar_default_round);
                    }
                }

                @Override
                public void a(int position) {
                    if(getContext()!=null&&getContext() instanceof Activity){
                        BaseControllerFactory.getController().gotoMeetFate();
                    }
                }
            }, 3000);

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {

                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Indexes the stored list by the scrolled page's position, then resets the
                    // name view with d() and sets that entry's nickname; a() again runs only for
                    // lists of two or more entries.
                    if(!TextUtils.isEmpty(meetFates.get(position).getUser_nickname())&&nameView!=null){
                        nameView.computeScroll();
                        nameView.d();
                        nameView.setText(meetFates.get(position).getUser_nickname());
                        if(meetFates.size()>1){
                            nameView.a();
                        }
                    }
                }

                public void onPageSelected(int position) {
                }
            });
        }
    }


    private ImagePresenter presenter;
    /**
     * These work as in FloatWidget: view-relative down points gate the drag, and raw ones gate the
     * tap.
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
                    // Centres the card on the finger: touch x in the view, plus the left edge and
                    // translation, minus half the width. E.g. touch 50, left 300, translation 0,
                    // width 400 gives 150.
                    lastX = event.getX() + getLeft() + getTranslationX() - getWidth() / 2;
                    lastY = event.getY() + getTop() + getTranslationY() - getHeight() / 2;
                    MLog.e("dbg", "lastX.." + lastX + "..lastY==" + lastY);

                    // x is clamped to [0, screen width − width] and y to [0, screen height −
                    // height]; with a 1920 px screen and a 300 px card, y 1700 becomes 1620.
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
                // A release within 6 px of the down point on both raw axes counts as a tap (down
                // 200, up 206 passes; 207 fails). A non-empty stored list is also required.
                if (Math.abs(rawDownX - x) <= 6 && Math.abs(rawDownY - y) <= 6 && !BaseUtils.isEmptyList(meetFates)) {
                    if (getContext() != null && getContext() instanceof Activity) {
                        BaseControllerFactory.getController().gotoMeetFate();
                    }
                }
                break;
        }
        return true;
    }

}

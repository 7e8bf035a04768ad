/*
 * Shows short-lived gift banners in a chat by sliding each one across a LinearLayout that the
 * caller supplies. showGift inflates one of two banner layouts and fills in the sender label, the
 * gift name, the count and the image. It then hands the view to one of two animation slots, a send
 * slot or a receive slot, each tracked by its own AnimatorSet field. A slot is busy while its
 * field is non-null. The slot's end listener clears the field and removes the banner, which frees
 * the slot for the next gift. cancelAnimations stops whichever sets are running and clears their
 * fields.
 */
package chat.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.GiftNotifyB;
import com.app.presenter.ImagePresenter;

import demo.tuboshu.com.chatlib.R;

/**
 * 礼物出现的历程
 */
public class GiftAnimatorController {

    /**
     * Send slot state. A non-null sendAnimatorSet means the first slot is taken, and showGift
     * checks this before choosing a slot.
     */
    private AnimatorSet sendAnimatorSet = null;
    private ObjectAnimator sendSlideIn = null, sendSlideOut = null;
    /**
     * Second slot, used only while the send slot is taken.
     */
    private AnimatorSet receiveAnimatorSet = null;
    private ObjectAnimator receiveSlideIn = null, receiveSlideOut = null;
    private Context context;
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    /**
     * The most recently inflated banner of each kind. Each showGift call replaces the matching
     * field, while the animation methods work on the view passed to them.
     */
    private View senderView;
    private View starView;

    // 消息队列的容器 - 礼物动画
    private LinearLayout container;

    /**
     * The context is used only to get a LayoutInflater for the banner layouts.
     */
    public GiftAnimatorController(Context context) {
        this.context = context;
    }


    /**
     * 对方以及我赠送的礼物
     *
     * @param type 0 我送给对方的 1 对方送给我的 2 心动礼物
     */
    public void showGift(LinearLayout container, final GiftNotifyB gift, int type, int senderID) {
        // This is stored before the null check, so even a null gift replaces the container that
        // later end listeners remove banners from.
        this.container = container;

        if (gift == null) {
            return;
        }
        // Types 0 and 1 use the send layout. Type 2, and any larger value, uses the star layout.
        if (type < GiftAnimatorController.TYPE_STAR) {//送出的
            senderView = LayoutInflater.from(context).inflate(R.layout.viewstub_gift_banner_send, null);

            //这个礼物名称TextView
            TextView tv_sender_gift_name = (TextView) senderView.findViewById(R.id.tv_sender_gift_name);
            //礼物图片
            ImageView img_sender_gift_url = (ImageView) senderView.findViewById(R.id.img_sender_gift_url);
            //礼物x号
            TextView txt_sender_gift_nums = (TextView) senderView.findViewById(R.id.txt_sender_gift_nums);
            //赠送者
            TextView txt_sender_name = (TextView) senderView.findViewById(R.id.txt_sender_name);
            //送出的我
            if (type==GiftAnimatorController.TYPE_SENDER) {
                //送出的我
                txt_sender_name.setText("我");
                //若礼物名称过长
                if (gift.getName().length() > 4) {
                    //得到名称
                    String giftName = gift.getName().substring(0, 4);
                    // Example: "ABCDEF" becomes "ABCD", then "ABCD..". The substring below cuts it
                    // back to "ABCD" and appends "..", so "ABCD.." is shown. Names of four
                    // characters or fewer are shown whole.
                    giftName += "..";

                    // Html.fromHtml turns the font tags into colored spans. "赠送" and the gift name
                    // appear in the highlight color, and "对方" keeps the view's default color.
                    tv_sender_gift_name.setText(Html.fromHtml(new StringBuffer("<font color='#FFD359'>").append("赠送").append(" ").append("</font>")
                            .append("对方").append(" ").append("<font color='#FFD359'>").append(giftName.substring(0, 4) + "..").append("</font>").toString()));
                } else {
                    tv_sender_gift_name.setText(Html.fromHtml(new StringBuffer("<font color='#FFD359'>").append("赠送").append(" ").append("</font>")
                            .append("对方").append(" ").append("<font color='#FFD359'>").append(gift.getName() + "").append("</font>").toString()));

                }
                // The count is shown as "x" followed by the number, e.g. "x3".
                txt_sender_gift_nums.setText("x" + gift.getNum());
                // A null or empty URL skips loading, so the image view keeps whatever the layout
                // defines.
                if (!TextUtils.isEmpty(gift.getImage_url())) {//加载图片
                    imagePresenter.displayImage(gift.getImage_url(), img_sender_gift_url);
                }
            } else {
                //赠送者为对方
                txt_sender_name.setText("对方");

                if (gift.getName().length() > 4) {
                    String giftName = gift.getName().substring(0, 4);
                    giftName += "..";

                    tv_sender_gift_name.setText("赠送我" + giftName.substring(0, 4) + "..");
                    tv_sender_gift_name.setText(Html.fromHtml(new StringBuffer("<font color='#FFD359'>").append("赠送").append(" ").append("</font>")
                            .append("我").append(" ").append("<font color='#FFD359'>").append(giftName.substring(0, 4) + "..").append("</font>").toString()));
                } else {
                    tv_sender_gift_name.setText(Html.fromHtml(new StringBuffer("<font color='#FFD359'>").append("赠送").append(" ").append("</font>")
                            .append("我").append(" ").append("<font color='#FFD359'>").append(gift.getName() + "").append("</font>").toString()));
                }
                txt_sender_gift_nums.setText("x" + gift.getNum());
                if (!TextUtils.isEmpty(gift.getImage_url())) {
                    imagePresenter.displayImage(gift.getImage_url(), img_sender_gift_url);
                }
            }
        } else {
            //心动礼物
            starView = LayoutInflater.from(context).inflate(R.layout.viewstub_gift_banner_star, null);
            //礼物名称
            TextView tv_receive_gift_name = (TextView) starView.findViewById(R.id.tv_receive_gift_name);
            //礼物图片
            ImageView img_receive_gift_url = (ImageView) starView.findViewById(R.id.img_receive_gift_url);
            //礼物数量
            TextView txtReceiveGift_nums = (TextView) starView.findViewById(R.id.txt_receive_gift_nums);
            //赠送者
            TextView txt_receive_name = (TextView) starView.findViewById(R.id.txt_receive_name);
            // Compares the gift's sender id with the caller's senderID to word the banner from the
            // viewer's side. A match means the viewer sent the heart gift.
            if (gift.getSender_id()==senderID) {
                txt_receive_name.setText("我对ta很心动");
            } else {
                txt_receive_name.setText("对方对你很心动");
            }

            // Uses the same four-character truncation as the send banner, but with no HTML
            // styling, and puts "并赠送" before the name.
            if (gift.getName().length() > 4) {
                String giftName = gift.getName().substring(0, 4);
                giftName += "..";
                tv_receive_gift_name.setText("并赠送" + giftName.substring(0, 4) + "..");
            } else {
                tv_receive_gift_name.setText("并赠送" + gift.getName());
            }
            txtReceiveGift_nums.setText("x" + gift.getNum());
            if (!TextUtils.isEmpty(gift.getImage_url())) {
                imagePresenter.displayImage(gift.getImage_url(), img_receive_gift_url);
            }
        }

        //判断发送动画是否空闲
        if (sendAnimatorSet == null) {
            // Slot choice: if the send slot is free, the banner goes there whatever its type.
            // Otherwise the receive slot is tried, so slot names do not follow gift direction.
            if (type < GiftAnimatorController.TYPE_STAR) {//赠送出去的礼物
                container.addView(senderView);
                playSenderAnimation(senderView);
            } else {
                container.addView(starView);
                playSenderAnimation(starView);
            }
        } else {
            // When both slots are busy, nothing is added, so the inflated banner is never attached
            // and this gift is not shown.
            if (receiveAnimatorSet == null) {
                if (type < GiftAnimatorController.TYPE_STAR) {
                    container.addView(senderView);
                    playReceiverAnimation(senderView);
                } else {
                    container.addView(starView);
                    playReceiverAnimation(starView);
                }
            }
        }
    }


    /**
     * 横幅滑入，停留后滑出并移除
     */
    private void playSenderAnimation(final View senderView) {
        // Assigning the field here marks the send slot busy before the animation starts, so a
        // showGift call that arrives meanwhile goes to the receive slot.
        sendAnimatorSet = new AnimatorSet();

        // The banner starts 1100 pixels right of its layout position and slides to 0 in 200 ms.
        sendSlideIn = ObjectAnimator.ofFloat(senderView, "translationX", new float[]{1100, 0});
        sendSlideIn.setDuration(200);

        sendSlideOut = ObjectAnimator.ofFloat(senderView, "translationX", new float[]{0, -1100});
        sendSlideOut.setDuration(200);
        // Because slide-out is ordered after slide-in, this delay counts from the end of slide-in.
        // The banner rests from about 200 ms to 5200 ms, then exits to -1100 by about 5400 ms.
        sendSlideOut.setStartDelay(5000);
        sendAnimatorSet.play(sendSlideIn).before(sendSlideOut);
        // Set on the AnimatorSet, the linear interpolator applies to both child animators.
        sendAnimatorSet.setInterpolator(new LinearInterpolator());
        sendAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing these fields frees the send slot. removeView uses the container field,
                // which holds the container from the latest showGift call.
                sendAnimatorSet = null;
                sendSlideIn = null;
                sendSlideOut = null;
                container.removeView(senderView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        sendAnimatorSet.start();
    }

    /**
     * 横幅滑入，停留后滑出
     */
    private void playReceiverAnimation(final View senderView) {
        // Uses the same timeline as playSenderAnimation, but its state lives in the receive
        // fields, so two banners can animate at once.
        receiveAnimatorSet = new AnimatorSet();

        receiveSlideIn = ObjectAnimator.ofFloat(senderView, "translationX", new float[]{1100, 0});
        receiveSlideIn.setDuration(200);

        receiveSlideOut = ObjectAnimator.ofFloat(senderView, "translationX", new float[]{0, -1100});
        receiveSlideOut.setDuration(200);
        receiveSlideOut.setStartDelay(5000);
        receiveAnimatorSet.play(receiveSlideIn).before(receiveSlideOut);
        receiveAnimatorSet.setInterpolator(new LinearInterpolator());
        receiveAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the banner, then frees the receive slot. The send listener uses the
                // opposite order; both run in the same end callback.
                container.removeView(senderView);
                receiveAnimatorSet = null;
                receiveSlideIn = null;
                receiveSlideOut = null;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        receiveAnimatorSet.start();
    }

    /**
     * Type codes for showGift. Only TYPE_SENDER and TYPE_STAR are compared against directly;
     * TYPE_RECEIVER is reached as the non-sender case below TYPE_STAR.
     */
    public static final int TYPE_SENDER = 0;

    public static final int TYPE_RECEIVER = 1;

    public static final int TYPE_STAR = 2;

    /**
     * 处理取消动画
     */
    public void cancelAnimations() {
        // A slot is cancelled and its fields cleared only if its set exists and is running at the
        // time of this call.
        if (sendAnimatorSet != null && sendAnimatorSet.isRunning()) {
            sendAnimatorSet.cancel();
            sendAnimatorSet = null;
            sendSlideIn = null;
            sendSlideOut = null;
        }

        if (receiveAnimatorSet != null && receiveAnimatorSet.isRunning()) {
            receiveAnimatorSet.cancel();
            receiveAnimatorSet = null;
            receiveSlideIn = null;
            receiveSlideOut = null;
        }
    }
}

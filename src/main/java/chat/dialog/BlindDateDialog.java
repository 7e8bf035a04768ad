/*
 * Shows a non-cancelable blind-date invitation dialog, and picks its layout by whether the
 * invitation's user_id equals the current user's id (receiving) or not (sending). The constructor
 * captures the current user and builds the views, and refreshState fills in the avatar, text,
 * button listeners and a countdown timer object. show plays a looping ringtone and wakes the
 * screen when needed before showing; dismiss stops the ringtone and releases the screen. Accept,
 * decline, cancel and timeout are each reported through VideoChatListener, and then the dialog
 * dismisses itself.
 */
package chat.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.app.controller.impl.UserControllerImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;

import demo.tuboshu.com.chatlib.R;

/**
 * 盲约弹窗
 */
@SuppressLint("SetTextI18n")
public class BlindDateDialog extends Dialog {

    /**
     * Countdown length for the receiving branch only. It is used whatever timeoutSeconds was
     * passed: 30 gives a 30000 ms timer with 1000 ms steps.
     */
    public final static int defaultTimeoutSeconds = 30;
    private Context                   context;
    private PhoneChatP                phoneChat;
    private VideoChatListener         listener;
    /**
     * Countdown for the sending branch. A value of 0 or less creates no timer there, and the
     * three-argument constructor passes 0.
     */
    private int                       timeoutSeconds;
    private CircleImageView           headImage;
    private TextView                  contentText;
    private TextView                  cancelText;
    private View                      receiveLayout;
    private TextView                  waitText;
    private TextView                  acceptText;
    private CountDownTimerSupport     countDownTimer;
    private MediaPlayer               mediaPlayer;
    private ImagePresenter            imagePresenter;
    /**
     * Captured once at construction. refreshState calls getId() on it, so it must be non-null when
     * the dialog is built or refreshed.
     */
    private UserSimpleP currentUser;

    public BlindDateDialog(@NonNull Context context, PhoneChatP phoneChat, VideoChatListener listener) {
        this(context, phoneChat, listener, 0);
    }

    /**
     * Fields are assigned before initViews because initViews runs refreshState right away, and
     * refreshState reads phoneChat, currentUser, listener and timeoutSeconds.
     */
    public BlindDateDialog(@NonNull Context context, PhoneChatP phoneChat, VideoChatListener listener, int timeoutSeconds) {
        super(context, R.style.custom_dialog2);
        this.context = context;
        imagePresenter = new ImagePresenter(-1);
        this.phoneChat = phoneChat;
        this.currentUser = UserControllerImpl.getInstance().getCurrentUser();
        this.listener = listener;
        this.timeoutSeconds = timeoutSeconds;
        // Back presses and outside touches cannot close it. It closes only through the buttons,
        // the timeout or a direct dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_blind_date);
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        headImage.setBorder(Color.parseColor("#FFFFFF"), BaseUtils.dpToPx(getContext(), 2.0F));
        contentText = (TextView) findViewById(R.id.tv_content);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        receiveLayout = findViewById(R.id.v_receive);
        waitText = (TextView) findViewById(R.id.tv_wait);
        acceptText = (TextView) findViewById(R.id.tv_accept);
        refreshState();
    }

    /**
     * With a null invitation it returns without touching the views, leaving the layout's own
     * defaults.
     */
    private void refreshState() {
        if (BaseUtils.isNull(phoneChat)) {
            return;
        }

        // user_id is a String and the current id goes through String.valueOf, so the two are
        // compared as text. For example, user_id "1024" with current id 1024 selects the receiving
        // layout.
        if (BaseUtils.isObjectEquals(phoneChat.getUser_id(), String.valueOf(currentUser.getId()))) {
            // The avatar loads only when a URL exists; otherwise headImage is left as the layout
            // set it.
            if (!BaseUtils.isEmpty(phoneChat.getSender_avatar_small_url())) {
                imagePresenter.displayImage(phoneChat.getSender_avatar_small_url(), headImage, R.drawable.avatar_default_round);
            }
            contentText.setText("对方邀请你参加相亲");
            cancelText.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);
            // Receiving side: 30 * 1000 = 30000 ms total, in 1000 ms steps.
            countDownTimer = new CountDownTimerSupport(defaultTimeoutSeconds * 1000, 1000);
            countDownTimer.a(new OnCountDownTimerListener() {
                @Override
                public void a(long millisUntilFinished) {
                    // Both callbacks check the context and visibility first, so a callback that
                    // arrives after the dialog closed neither writes to views nor reports.
                    if (isContextInvalid()) {
                        return;
                    }
                    if (!isShowing()) {
                        return;
                    }
                    // Integer division truncates, so 29500 ms remaining shows "29s等一下".
                    BlindDateDialog.this.waitText.setText((int) (millisUntilFinished / 1000) + "s等一下");
                }

                @Override
                public void a() {
                    if (isContextInvalid()) {
                        return;
                    }
                    if (!isShowing()) {
                        return;
                    }
                    // The timeout is reported with the sender's id, and only while the dialog is
                    // still showing. After accept or decline has dismissed it, no second report
                    // follows.
                    listener.timeOut(phoneChat.getSender_user_id(), phoneChat);
                    dismiss();
                }
            });

            // On the receiving side waitText acts as the decline button and reports through
            // clickCancel.
            waitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clickCancel(phoneChat.getSender_user_id(), phoneChat);
                    dismiss();
                }
            });
            acceptText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clickAccept(phoneChat.getSender_user_id(), phoneChat);
                    dismiss();
                }
            });
        } else {
            // Sending side: shows the receiver's avatar, a waiting message and the cancel button,
            // and hides the accept/decline row.
            if (!BaseUtils.isEmpty(phoneChat.getReceiver_avatar_small_url())) {
                imagePresenter.displayImage(phoneChat.getReceiver_avatar_small_url(), headImage, R.drawable.avatar_default_round);
            }
            contentText.setText("正在等待对方同意…");
            cancelText.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            // When timeoutSeconds is 0 or less, no timer is built. On the first refresh
            // countDownTimer then stays null, and show and dismiss skip it.
            if (timeoutSeconds > 0) {
                countDownTimer = new CountDownTimerSupport(timeoutSeconds * 1000, 1000);
                countDownTimer.a(new OnCountDownTimerListener() {
                    // The sending side shows no countdown text, so this callback is empty.
                    @Override
                    public void a(long millisUntilFinished) {
                    }

                    @Override
                    public void a() {
                        if (isContextInvalid()) {
                            return;
                        }
                        if (!isShowing()) {
                            return;
                        }
                        // On the sending side the timeout carries the invitation's user_id rather
                        // than the sender id.
                        listener.timeOut(phoneChat.getUser_id(), phoneChat);
                        dismiss();
                    }
                });
            }
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clickCancel(phoneChat.getUser_id(), phoneChat);
                    dismiss();
                }
            });
        }
    }


    /**
     * Re-runs refreshState with the new invitation. This rewrites texts and listeners, and it can
     * switch between the receiving and sending layouts.
     */
    public void setPhoneChat(PhoneChatP phoneChat) {
        this.phoneChat = phoneChat;
        refreshState();
    }


    @Override
    public void show() {
        // With a null context nothing happens at all: no ringtone, no wake, no show.
        if (isContextInvalid()) {
            return;
        }
        playRingtone();
        // The screen is woken only when getScreenState returns 0, and the current activity from
        // RuntimeData is used rather than this dialog's context.
        if (BaseUtils.getScreenState(context) == 0) {
            BaseUtils.wakeScreen(RuntimeData.getInstance().getCurrentActivity());
        }
        super.show();
        if (!BaseUtils.isNull(countDownTimer)) {
            countDownTimer.a();
        }
    }

    @Override
    public void dismiss() {
        // With a null context this returns early, so the ringtone keeps playing and the screen is
        // not released.
        if (isContextInvalid()) {
            return;
        }
        stopRingtone();
        // The screen is released on every dismiss, whether or not show woke it.
        BaseUtils.releaseScreen(RuntimeData.getInstance().getCurrentActivity());
        super.dismiss();
        if (!BaseUtils.isNull(countDownTimer) && countDownTimer.f()) {
            countDownTimer.b();
            countDownTimer.e();
        }
    }

    private boolean isContextInvalid() {
        return BaseUtils.isNull(context);
    }

    /**
     * A new MediaPlayer is built on every show. It reads music_call.mp3 from the APK's assets
     * through the descriptor's offset and length, so only that asset's bytes are played. Any
     * failure, including a missing asset, is logged and the dialog still shows, silently.
     */
    private void playRingtone() {
        try {
            //播放铃声
            AssetFileDescriptor afd = context.getAssets().openFd("music_call.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            // With setLooping(true), MediaPlayer does not normally report completion, so this
            // restart runs only if looping ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            MLog.log("zsh", "没有找到这个文件");
        }
    }

    /**
     * The player is stopped only if it is playing, then always released. The reference is kept
     * after release, so a later dismiss calls isPlaying on a released player, and the catch
     * swallows that exception.
     */
    private void stopRingtone() {
        try {
            if (BaseUtils.isNull(mediaPlayer)) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (Exception e) {
        }
    }

    /**
     * Each callback gets the other side's id as a String plus the whole invitation. The dialog
     * dismisses itself right after each callback returns.
     */
    public interface VideoChatListener {
        void clickCancel(String targetId, PhoneChatP phoneChat);

        void clickAccept(String targetId, PhoneChatP phoneChat);

        void timeOut(String targetId, PhoneChatP phoneChat);
    }
}

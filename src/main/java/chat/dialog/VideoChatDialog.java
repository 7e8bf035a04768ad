/*
 * Shows a non-cancelable video call dialog whose layout depends on whether the chat's user id
 * matches the local user's id. The constructor inflates the views and calls bindChatData, which
 * attaches the countdown timer's callbacks and the button clicks to the VideoChatListener. show()
 * then starts a looping ringtone, vibrating when media volume is zero, and calls the timer.
 * dismiss() stops the ringtone and vibration and calls the timer again. Each tick, click and
 * timeout is forwarded to the listener, so the owner decides what cancel, accept and timeout lead
 * to.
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
 * 视频通话
 */
@SuppressLint(value = {"SetTextI18n"})
public class VideoChatDialog extends Dialog {
    /**
     * 超时时间。单位：秒
     */
    public final static int CALL_TIMEOUT_SECONDS = 30;
    // Stored from the constructor; show, dismiss and every countdown callback return early through
    // isContextNull when it is null.
    private Context context;
    /**
     * 当前用户
     */
    private UserSimpleP currentUser;
    /**
     * 聊天
     */
    private PhoneChatP chat;

    // Loads the chat's small avatar into avatarView, with the round default drawable as
    // placeholder.
    private ImagePresenter imagePresenter;
    private CircleImageView avatarView;
    private TextView contentText;
    /**
     * 倒计时器
     */
    private CountDownTimerSupport countDownTimer;
    //-----------接听的时候
    private View receiveView;
    /**
     * 取消
     */
    private TextView cancelText;
    /**
     * 等待接听
     */
    private TextView waitText;
    /**
     * 接听
     */
    private TextView acceptText;

    /**
     * 提示音声
     */
    private MediaPlayer ringPlayer;
    // Called without a null check in every callback and click, so the constructor's listener
    // argument must not be null.
    private VideoChatListener listener;

    // Reads the local user once, here, because bindChatData compares the chat against it. Back
    // presses and outside touches cannot close the dialog, so it closes only through dismiss(),
    // called by the listener or by the timeout path.
    public VideoChatDialog(@NonNull Context context, PhoneChatP chat, VideoChatListener listener) {
        super(context, R.style.custom_dialog2);
        this.context = context;
        imagePresenter = new ImagePresenter(-1);
        this.chat = chat;
        this.currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_video_chat_dialog);
        avatarView = findViewById(R.id.iv_head);
        avatarView.setBorder(Color.parseColor("#FFFFFF"), BaseUtils.dpToPx(getContext(), 2.0F));
        contentText = findViewById(R.id.tv_content);
        cancelText = findViewById(R.id.tv_cancel);
        receiveView = findViewById(R.id.v_receive);
        waitText = findViewById(R.id.tv_wait);
        acceptText = findViewById(R.id.tv_accept);
        // 30 seconds in milliseconds (30 * 1000L = 30000) with a 1000 ms step; the long literal
        // makes the product a long.
        countDownTimer = new CountDownTimerSupport(CALL_TIMEOUT_SECONDS * 1000L, 1000L);
        bindChatData();
    }

    // Does nothing when chat is null or has an empty small avatar URL, so such a chat gets no
    // timer callbacks or click handlers. A matching user_id selects the answer layout, with wait
    // and accept texts; any other id selects the layout with only the cancel text.
    private void bindChatData() {
        if (!BaseUtils.isNull(chat) && !BaseUtils.isEmptyString(chat.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(chat.getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);
            // The local id is turned into a string, so id 42 is compared as "42" against the
            // chat's string user_id.
            if (BaseUtils.isEqualValue(chat.getUser_id(), String.valueOf(currentUser.getId()))) {
                contentText.setText(getContext().getString(R.string.txt_wait_video_accept2));
                cancelText.setVisibility(View.GONE);
                receiveView.setVisibility(View.VISIBLE);
                countDownTimer.a(new OnCountDownTimerListener() {
                    @Override
                    public void a(long millisUntilFinished) {
                        if (isContextNull()) {
                            return;
                        }
                        // Whole seconds are taken from the remaining milliseconds: 29400 / 1000
                        // gives 29, so the label reads 29 followed by the wait suffix. The same
                        // number goes to onCountdownTick together with this dialog, so the
                        // listener can dismiss it.
                        waitText.setText((int) (millisUntilFinished / 1000) + context.getString(R.string.txt_video_chat_cancel_wait2));
                        listener.onCountdownTick(chat.getChat_id(), (int) (millisUntilFinished / 1000), VideoChatDialog.this);
                    }

                    @Override
                    public void a() {
                        if (isContextNull()) {
                            return;
                        }
                        // In this branch a timeout both notifies the listener and dismisses the
                        // dialog itself.
                        listener.onTimeout(chat.getUser_id(), chat);
                        VideoChatDialog.this.dismiss();
                    }
                });
                waitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the wait text counts as cancel; the dialog stays open until the
                        // listener dismisses it.
                        listener.onCancel(chat.getUser_id(), chat);
                    }
                });
                acceptText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAccept(chat.getUser_id(), chat);
                    }
                });
            } else {
                contentText.setText(getContext().getString(R.string.txt_wait_video_accept));
                cancelText.setVisibility(View.VISIBLE);
                receiveView.setVisibility(View.GONE);
                countDownTimer.a(new OnCountDownTimerListener() {
                    @Override
                    public void a(long millisUntilFinished) {
                        if (isContextNull()) {
                            return;
                        }
                        // Same seconds arithmetic as the other branch, shown on the cancel text.
                        cancelText.setText((int) (millisUntilFinished / 1000) + context.getString(R.string.txt_video_chat_cancel_wait));
                        listener.onCountdownTick(chat.getChat_id(), (int) (millisUntilFinished / 1000), VideoChatDialog.this);
                    }

                    @Override
                    public void a() {
                        if (isContextNull()) {
                            return;
                        }
                        // Sets the label to 0 explicitly, since the last tick may have left a
                        // higher number. This branch does not dismiss; closing is left to the
                        // onTimeout handler.
                        cancelText.setText("0" + context.getString(R.string.txt_video_chat_cancel_wait));
                        listener.onTimeout(chat.getUser_id(), chat);
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onCancel(chat.getUser_id(), chat);
                    }
                });
            }
        }
    }

    // Replaces the chat and runs bindChatData again, which resets the layout, the timer callbacks
    // and the click handlers for the new chat.
    public void setChat(PhoneChatP chat) {
        this.chat = chat;
        bindChatData();
    }

    /**
     * 显示时启动倒计时。
     */
    @Override
    public void show() {
        // With a null context nothing plays and the dialog is not shown.
        if (isContextNull()) {
            return;
        }
        playRingtone();
        // Vibrates the current activity only when media volume reads 0, the case in which the
        // ringtone would be silent.
        if (BaseUtils.getMediaVolume(context) == 0) {
            BaseUtils.vibrate(RuntimeData.getInstance().getCurrentActivity());
        }
        super.show();
        // The timer call runs after super.show(), so the countdown follows the dialog actually
        // being shown.
        if (!BaseUtils.isNull(countDownTimer)) {
            countDownTimer.a();
        }
    }

    @Override
    public void dismiss() {
        if (isContextNull()) {
            return;
        }
        // Stops and releases the ringtone and cancels vibration before the window closes.
        stopRingtone();
        BaseUtils.cancelVibration(RuntimeData.getInstance().getCurrentActivity());
        super.dismiss();
        // The two timer calls run only when the timer is non-null and its f() returns true.
        if (!BaseUtils.isNull(countDownTimer) && countDownTimer.f()) {
            countDownTimer.b();
            countDownTimer.e();
        }
    }

    private boolean isContextNull() {
        return BaseUtils.isNull(context);
    }

    /**
     * 播放提示音
     */
    private void playRingtone() {
        try {
            // Plays music_call.mp3 from assets. Any failure, such as a missing asset, is only
            // logged, and the dialog still shows without sound.
            AssetFileDescriptor fileDescriptor = this.context.getAssets().openFd("music_call.mp3");
            ringPlayer = new MediaPlayer();
            ringPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            ringPlayer.setLooping(true);
            ringPlayer.prepare();
            // Playback already loops; this listener starts playback again if completion is ever
            // reported.
            ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ringPlayer.start();
                }
            });
            ringPlayer.start();
        } catch (Exception e) {
            MLog.log("zsh", "没有找到这个文件");
        }
    }

    /**
     * 停止提示音
     */
    private void stopRingtone() {
        // Calls stop() only while playing and then release(). Exceptions are swallowed, so dismiss
        // still goes on to close the window.
        try {
            if (BaseUtils.isNull(ringPlayer)) {
                return;
            }
            if (ringPlayer.isPlaying()) {
                ringPlayer.stop();
            }
            ringPlayer.release();
        } catch (Exception ex) {
        }
    }

    // onCountdownTick receives the chat id, the seconds left and the dialog; the other three
    // callbacks receive the chat's user id and the chat itself.
    public interface VideoChatListener {
        /**
         * 倒计时执行。
         *
         * @param secondsLeft 剩余时间。单位：秒
         */
        void onCountdownTick(String chatId, int secondsLeft, VideoChatDialog dialog);

        /**
         * 取消回调
         *
         * @param userId userId
         * @param chat   VideoChat
         */
        void onCancel(String userId, PhoneChatP chat);

        /**
         * 接受回调
         *
         * @param userId userId
         * @param chat   VideoChat
         */
        void onAccept(String userId, PhoneChatP chat);

        /**
         * 视频通话超时。
         *
         * @param userId userId
         * @param chat   VideoChat
         */
        void onTimeout(String userId, PhoneChatP chat);
    }
}

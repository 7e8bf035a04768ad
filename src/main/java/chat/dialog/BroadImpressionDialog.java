/*
 * Shows a centered, wrap-content, non-cancelable card for an impression message received as a
 * WebSocketMsgForm, with the avatar, nickname and impression text. Its two buttons pass the same
 * message object to ImpressionListener.onWait or onKnow and then close the dialog. show and
 * dismiss are overridden only to add a log line before the normal behavior.
 */
package chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.model.WebSocketMsgForm;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import org.jetbrains.annotations.NotNull;

public class BroadImpressionDialog extends Dialog {
    private ImpressionListener listener;
    /**
     * Must be set before initViews, which reads it to fill every view.
     */
    private WebSocketMsgForm   impression;

    public BroadImpressionDialog(@NotNull Context context, @NotNull WebSocketMsgForm impression, @NotNull ImpressionListener listener) {
        super(context, R.style.custom_dialog2);
        this.impression = impression;
        this.listener = listener;
        setContentView(R.layout.layout_broad_impression_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The window is resized to wrap content and centered, so the card takes the layout's size
        // instead of the theme's default width.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        initViews();
    }

    private void initViews() {
        CircleImageView avatarView = (CircleImageView) findViewById(R.id.iv_head);
        avatarView.setBorder(Color.parseColor("#FFFFFF"), BaseUtils.dpToPx(getContext(), 2.0F));
        ImagePresenter imagePresenter = new ImagePresenter(-1);
        // The URL is passed on even when it is empty, together with avatar_default_round.
        imagePresenter.displayImage(impression.getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);

        TextView nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nicknameText.setText(BaseUtils.nullToEmpty(impression.getNickname()));

        TextView impressionText = (TextView) findViewById(R.id.tv_impression);
        impressionText.setText(BaseUtils.nullToEmpty(impression.getContent()));

        TextView waitText = (TextView) findViewById(R.id.tv_wait);
        TextView knowText = (TextView) findViewById(R.id.tv_know);

        // The listener runs before dismiss, so it still receives the message even though the
        // dialog closes right after.
        waitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWait(impression);
                dismiss();
            }
        });

        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKnow(impression);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        MLog.log("zsh", "关闭");
        super.dismiss();
    }

    @Override
    public void show() {
        MLog.log("zsh", "打开");
        super.show();
    }

    public interface ImpressionListener {
        void onWait(WebSocketMsgForm impression);

        void onKnow(WebSocketMsgForm impression);
    }
}

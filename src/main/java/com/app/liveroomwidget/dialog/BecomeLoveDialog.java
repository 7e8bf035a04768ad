/*
 * Shows a centred pop-up pairing two users' avatars with a sentence naming both of them. The
 * layout holds two variants, and the constructor's layoutMode decides which one is visible.
 * initViews points the shared fields at that variant's views and hides the other variant.
 * bindUsers then fills those fields, so layoutMode must be stored before initViews runs and
 * initViews must run before bindUsers.
 */
package com.app.liveroomwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.UserBasicInfo;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

public class BecomeLoveDialog extends Dialog {

    /**
     * Selects the first view set; any other value, not only LAYOUT_TWO, selects the second.
     */
    public static final int LAYOUT_ONE = 1;
    public static final int LAYOUT_TWO = 2;
    private CircleImageView headImage1;
    private CircleImageView headImage2;
    private TextView contentText;
    private View backView;
    private int layoutMode;

    public BecomeLoveDialog(@NonNull Context context, int layoutMode, UserBasicInfo userFrom, UserBasicInfo userReceive) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.dialog_become_love);
        // Must be assigned before initViews, which branches on it.
        this.layoutMode = layoutMode;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        initViews();
        bindUsers(userFrom, userReceive);
    }

    /**
     * Fills the avatars and text of whichever variant initViews picked. If either user is null,
     * nothing changes. Each avatar loads independently when its URL is non-empty. The text is only
     * set when both nicknames are non-empty.
     */
    public void bindUsers(UserBasicInfo userFrom, UserBasicInfo userReceive) {
        if (BaseUtils.isNull(userFrom) || BaseUtils.isNull(userReceive)) {
            return;
        }

        if (!BaseUtils.isEmptyString(userFrom.getAvatar_small_url())) {
            Glide.with(getContext())
                    .load(userFrom.getAvatar_small_url())
                    .asBitmap()
                    .into(headImage1);
        }

        if (!BaseUtils.isEmptyString(userReceive.getAvatar_small_url())) {
            Glide.with(getContext())
                    .load(userReceive.getAvatar_small_url())
                    .asBitmap()
                    .into(headImage2);
        }

        // A missing nickname leaves the text empty even though the avatars may already be loading.
        if (BaseUtils.isEmptyString(userFrom.getNickname()) || BaseUtils.isEmptyString(userReceive.getNickname())) {
            return;
        }

        // Names longer than 4 characters are cut to their first 4 plus "...", e.g. "Jonathan"
        // becomes "Jona...". The setters change the caller's UserBasicInfo objects, so the
        // shortened name stays on them after this call. A second call yields "Jona..." again.
        if (userFrom.getNickname().length() > 4) {
            userFrom.setNickname(userFrom.getNickname().substring(0, 4) + "...");
        }
        if (userReceive.getNickname().length() > 4) {
            userReceive.setNickname(userReceive.getNickname().substring(0, 4) + "...");
        }

        String name1 = "\"" + userFrom.getNickname() + "\"";
        String name2 = "\"" + userReceive.getNickname() + "\"";
        // Builds, for example, "Jona..." and "Bob", each in quotes, joined by R.string.txt_yu,
        // with R.string.txt_become_love on a second line.
        String text = name1 + getContext().getString(R.string.txt_yu) + name2 + "\n" + getContext().getString(R.string.txt_become_love);
        contentText.setText(text);

    }

    /**
     * Both branches find their views by the same pattern and also swap visibility, so exactly one
     * background view is shown.
     */
    private void initViews() {
        if (layoutMode == LAYOUT_ONE) {
            backView = findViewById(R.id.v_back1);
            headImage1 = (CircleImageView) findViewById(R.id.iv_head1);
            headImage2 = (CircleImageView) findViewById(R.id.iv_head2);
            contentText = (TextView) findViewById(R.id.tv_content);
            findViewById(R.id.v_back2).setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else {
            backView = findViewById(R.id.v_back2);
            headImage1 = (CircleImageView) findViewById(R.id.iv_head3);
            headImage2 = (CircleImageView) findViewById(R.id.iv_head4);
            contentText = (TextView) findViewById(R.id.tv_content2) ;
            findViewById(R.id.v_back1).setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows a bottom-anchored, full-width, non-cancelable sheet for an impression message that may
 * carry a gift. The sheet has the avatar, an optional gift image, the nickname, an age/city line,
 * the impression text and a gift label. The constructor builds everything from one
 * WebSocketMsgForm: initViews loads the images and nickname, then calls bindImpression for the
 * details, text and buttons. The wait button reports the message's user_id through onWait, and the
 * gift button reports user_id, gift id and count through onGift; both then dismiss.
 */
package chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.WebSocketMsgForm;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import org.jetbrains.annotations.NotNull;

public class ImpressionDialog extends Dialog {
    private TextView          knowText;
    private TextView          waitText;
    private TextView          impressionText;
    private TextView          detailsText;
    private TextView          nicknameText;
    private ImageView         giftImage;
    private CircleImageView   avatarView;
    private ImpressionListener listener;
    private WebSocketMsgForm  impression;
    /**
     * Checked in both click handlers, which do nothing when it is null.
     */
    private Context context;

    public ImpressionDialog(@NotNull Context context, @NotNull WebSocketMsgForm impression, @NotNull ImpressionListener listener) {
        super(context, R.style.bottom_dialog);
        this.impression = impression;
        this.listener = listener;
        this.context = context;
        setContentView(R.layout.layout_other_impression_dialog);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a
        // full-width sheet at the screen's bottom.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        initViews();
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_head);
        giftImage = (ImageView) findViewById(R.id.iv_gift_img);
        avatarView.setBorder(Color.parseColor("#FFFFFF"), BaseUtils.dpToPx(getContext(), 2.0F));
        ImagePresenter imagePresenter = new ImagePresenter(-1);
        imagePresenter.displayImage(impression.getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);
        // The gift image is shown only when a URL exists. Otherwise it is set to GONE so it takes
        // no space.
        if (!BaseUtils.isEmpty(impression.getGift_image_small_url())) {
            imagePresenter.loadImage(impression.getGift_image_small_url(), giftImage);
            giftImage.setVisibility(View.VISIBLE);
        } else {
            giftImage.setVisibility(View.GONE);
        }
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nicknameText.setText(BaseUtils.nullToEmpty(impression.getNickname()));

        detailsText = (TextView) findViewById(R.id.tv_details);
        bindImpression(impression);
    }

    /**
     * The age is written only when it is above 0, and the city is appended after " I " if text is
     * already there. Age 25 with city "Beijing" gives "年龄：25 I Beijing"; age 0 gives just
     * "Beijing". The click handlers capture the impression passed here, not the field set in the
     * constructor.
     */
    public void bindImpression(WebSocketMsgForm impression) {
        if (impression.getAge() > 0) {
            detailsText.setText("年龄：" + impression.getAge());
        }
        if (!BaseUtils.isEmpty(impression.getCity_name())) {
            if (!BaseUtils.isTextEmpty(detailsText)) {
                detailsText.setText(BaseUtils.getTextString(detailsText) + " I " + impression.getCity_name());
            } else {
                detailsText.setText(impression.getCity_name());
            }
        }

        impressionText = (TextView) findViewById(R.id.tv_impression);
        impressionText.setText(BaseUtils.nullToEmpty(impression.getContent()));

        waitText = (TextView) findViewById(R.id.tv_wait);
        knowText = (TextView) findViewById(R.id.tv_know);

        // The label joins the gift name and count: name "Rose" with count 3 gives "Rose X3".
        knowText.setText(impression.getGift_name() + " X" + impression.getGift_num());

        waitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtils.isNull(context)){
                    return;
                }
                listener.onWait(impression.getUser_id());
                dismiss();
            }
        });

        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtils.isNull(context)){
                    return;
                }
                // The ids are the message's int fields and are passed on unchanged.
                listener.onGift(impression.getUser_id(), impression.getGift_id(), impression.getGift_num());
                dismiss();
            }
        });
    }

    public interface ImpressionListener {
        void onWait(int targetId);

        void onGift(int targetId, int giftId, int num);
    }
}

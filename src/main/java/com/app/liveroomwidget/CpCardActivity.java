/*
 * Shows the user's couple card: two avatars, names, bind time, place, days together and an
 * optional QR code. The card can be saved as an image or shared, and the cancel button steps
 * through a status-driven dialog flow. On creation it asks CpCardPresenter for the couple; results
 * come back through the ICpCardView callbacks, which fill the views or change the stored status.
 * Three fields carry state between calls: `couple` (set by showCoupleCard, read by the click
 * handler), `savedImagePath` (lets save and share render the card only once) and `shareWindow`
 * (built once, then re-shown).
 */
package com.app.liveroomwidget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.EventBusModel;
import com.app.liveroomwidget.iview.ICpCardView;
import com.app.liveroomwidget.presenter.CpCardPresenter;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.notice.NoticeListener;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.views.CustomDialog;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

/**
 * Saving and sharing hide the button row and show the QR area before the card is captured, so the
 * image holds the QR code rather than the buttons. Both restore the layout when the capture
 * callback returns.
 */
public class CpCardActivity extends BaseActivity implements View.OnClickListener, ICpCardView {

    private CircleImageView headView1, headView2;
    private ImageView qrCodeView;
    private TextView nameView1, nameView2, timeView, durationView,placeView;
    private View shareButton, savePicturesButton,buttonsView;
    private TextView cancelCpButton;
    private View cardView,scaleView;
    private CpCardPresenter presenter;
    /**
     * Null until showShareDetails builds it; after that, share taps re-show this popup without
     * another request.
     */
    private PopupWindow shareWindow;
    /**
     * Null until showCoupleCard accepts data with both users present; the cancel button does
     * nothing while it is null.
     */
    private MyCoupleP couple;
    /**
     * An empty string means the card has not been captured yet. Once it holds a path, later save
     * and share taps reuse it instead of rendering again.
     */
    private String savedImagePath = "";

    @Override
    protected Presenter getPresenter() {
        return getCpPresenter();
    }

    /**
     * Created lazily so getPresenter and every direct call in this class share one instance.
     */
    protected CpCardPresenter getCpPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new CpCardPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cp_card);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getString(R.string.txt_cp_crad_name));
        headView1 = (CircleImageView) findViewById(R.id.iv_head1);
        headView2 = (CircleImageView) findViewById(R.id.iv_head2);
        qrCodeView = (ImageView) findViewById(R.id.iv_scale);
        nameView1 = (TextView) findViewById(R.id.tv_name1);
        nameView2 = (TextView) findViewById(R.id.tv_name2);
        timeView = (TextView) findViewById(R.id.tv_time);
        durationView = (TextView) findViewById(R.id.tv_duration);
        placeView = (TextView) findViewById(R.id.tv_place);
        shareButton = findViewById(R.id.v_share);
        savePicturesButton = findViewById(R.id.v_save_pictures);
        cancelCpButton = (TextView) findViewById(R.id.v_cancel_cp);
        cardView = findViewById(R.id.v_card);
        buttonsView = findViewById(R.id.v_btns);
        scaleView = findViewById(R.id.v_scale);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Runs after the views are bound, because the result arrives in showCoupleCard, which
        // writes into those views.
        getCpPresenter().loadMyCouple();
    }

    @Override
    protected void initializeListener() {
        cancelCpButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        savePicturesButton.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The cancel action depends on the stored status: 0 opens the relieve dialog, 1 the
        // confirm dialog and 2 the repeal dialog. Any other value does nothing.
        if(v.getId() == R.id.v_save_pictures){
            saveCardPicture();
        }else if(v.getId() == R.id.v_share){
            shareCard();
        }else if (v.getId() == R.id.v_cancel_cp) {
            if (BaseUtils.isNull(couple)) {
                return;
            }
            if (couple.getCp_status() == 0) {
                showRelieveDialog(couple.getBind_duration());
            } else if (couple.getCp_status() == 1) {
                showConfirmCancelDialog(couple.getBind_duration());
            } else if (couple.getCp_status() == 2) {
                showRepealDialog();
            }
        }
    }

    /**
     * 分享卡片
     * */
    private void shareCard() {
        // If the card was already captured, skip rendering. The first share fetches share details,
        // which builds the popup; later taps just re-show it.
        if(!BaseUtils.isEmptyString(savedImagePath)) {
            if(BaseUtils.isNull(shareWindow)) {
                getCpPresenter().loadShareDetails();
            }else {
                shareWindow.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
            }
            return;
        }
        //隐藏按钮，显示二维码
        buttonsView.setVisibility(View.GONE);
        scaleView.setVisibility(View.VISIBLE);

        // The progress indicator stays up until the capture callback calls hideProgress.
        showProgress(getString(R.string.txt_saving));
        // The callback receives the capture result as a String path, and an empty path counts as
        // failure. The cast sits inside the try, so an unexpected message type is only logged. The
        // layout is restored and progress hidden whatever the outcome.
        BaseUtils.saveCardImage(cardView, new NoticeListener() {
            @Override
            public void dealMessage(Object msg) {
                try {
                    // Assigned before the check, so a failed capture leaves the path empty and the
                    // next tap tries again.
                    savedImagePath = (String) msg;
                    MLog.log("cpcard","保存成功："+savedImagePath);
                    if(!BaseUtils.isEmptyString(savedImagePath)) {
                        if(BaseUtils.isNull(shareWindow)) {
                            getCpPresenter().loadShareDetails();
                        }else {
                            shareWindow.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
                        }
                    }else {
                        showToast(getString(R.string.txt_save_fail));
                    }
                }catch (Exception e){
                    MLog.log("cpcard","保存card图片失败");
                }
                //显示按钮 隐藏二维码
                buttonsView.setVisibility(View.VISIBLE);
                scaleView.setVisibility(View.GONE);
                hideProgress();
            }
        });
    }

    /**
     * 保存卡片图片
     * */
    private void saveCardPicture(){
        // An image already captured, by either saving or sharing, is reported as saved without
        // writing it again.
        if(!BaseUtils.isEmptyString(savedImagePath)){
            showToast(getString(R.string.txt_save_success));
            return;
        }
        //保存图片- 成功保存 显示提示 保存失败再次保存
        showProgress(getString(R.string.txt_saving));
        //隐藏按钮，显示二维码
        buttonsView.setVisibility(View.GONE);
        scaleView.setVisibility(View.VISIBLE);

        BaseUtils.saveCardImage(cardView, new NoticeListener() {
            @Override
            public void dealMessage(Object msg) {
                try {
                    savedImagePath = (String) msg;
                    MLog.log("cpcard","保存成功："+savedImagePath);
                    if(!BaseUtils.isEmptyString(savedImagePath)) {
                        showToast(getString(R.string.txt_save_success));
                    }else {
                        showToast(getString(R.string.txt_save_fail));
                    }
                }catch (Exception e){
                    MLog.log("cpcard","保存card图片失败");
                }
                //显示按钮 隐藏二维码
                buttonsView.setVisibility(View.VISIBLE);
                scaleView.setVisibility(View.GONE);
                hideProgress();
            }
        });
    }

    //撤销解除申请的确认框
    public void showRepealDialog() {
        // Only the right-hand button has an action, which calls loadCoupleHistory; the left button
        // gets no handler.
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.txt_warm_front))
                .setMessage(getString(R.string.txt_repeal_cancel_cp))
                .setMessage2Visible(false)
                .setLeftButton(getString(R.string.cancel), null)
                .setRightButton(getString(R.string.txt_repeal), new CustomDialog.OnClickButton() {
                    @Override
                    public void onClick2(Button view) {
                        getCpPresenter().loadCoupleHistory();

                    }
                }).show();
    }
    //申请解除的确认框
    public void showRelieveDialog(int days) {
        // The message puts the day count between two string resources, e.g. days = 30 gives
        // prompt1 + "30" + prompt2. The left button calls loadCoupleCard.
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.txt_warm_front))
                .setMessage(getString(R.string.txt_cancel_cp_prompt1) + days + getString(R.string.txt_cancel_cp_prompt2))
                .setMessage2(getString(R.string.txt_cancel_cp_prompt3))
                .setLeftButton(getString(R.string.txt_relieve), new CustomDialog.OnClickButton() {
                    @Override
                    public void onClick2(Button view) {
                        getCpPresenter().loadCoupleCard();
                    }
                })
                .setRightButton(getString(R.string.cancel), null)
                .show();
    }

    //确认解除的确认框
    public void showConfirmCancelDialog(int days) {
        // Same day-count message as the relieve dialog but with a different second line; the left
        // button calls loadCoupleList.
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.txt_warm_front))
                .setMessage(getString(R.string.txt_cancel_cp_prompt1) + days + getString(R.string.txt_cancel_cp_prompt2))
                .setMessage2(getString(R.string.txt_cancel_cp_prompt4))
                .setLeftButton(getString(R.string.txt_confirm_cancel), new CustomDialog.OnClickButton() {
                    @Override
                    public void onClick2(Button view) {
                        getCpPresenter().loadCoupleList();
                    }
                })
                .setRightButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void showCoupleCard(MyCoupleP coupleP) {
        // Both users must be present. Otherwise nothing is drawn and `couple` keeps its previous
        // value, which is null on first load.
        if (BaseUtils.isNull(coupleP.getUser()) || BaseUtils.isNull(coupleP.getCoupler())) {
            return;
        }
        // Stored before the views are filled, so the click handler sees the latest status.
        this.couple = coupleP;
        UserSimpleP user1 = coupleP.getUser();
        UserSimpleP user2 = coupleP.getCoupler();
        // The avatar and its profile click are set only when a URL exists; without one, the view
        // keeps its layout default and has no click action.
        if (!BaseUtils.isEmptyString(user1.getAvatar_small_url())) {
            Glide.with(this)
                    .load(user1.getAvatar_small_url())
                    .error(R.drawable.avatar_default_round)
                    .placeholder(R.drawable.avatar_default_round)
                    .into(headView1);
            headView1.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // The listener keeps a reference to user1, so the tap opens the profile of the
                    // user shown when the card was drawn.
                    BaseControllerFactory.getAppController().gotoOtherDetails(user1.getId(), 1);
                }
            });
        }
        if (!BaseUtils.isEmptyString(user2.getAvatar_small_url())) {
            Glide.with(this)
                    .load(user2.getAvatar_small_url())
                    .error(R.drawable.avatar_default_round)
                    .placeholder(R.drawable.avatar_default_round)
                    .into(headView2);
            headView2.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    BaseControllerFactory.getAppController().gotoOtherDetails(user2.getId(), 1);
                }
            });
        }
        // An empty name, time or place leaves whatever text the layout or an earlier call put
        // there.
        if (!BaseUtils.isEmptyString(user1.getNickname())) {
            nameView1.setText(user1.getNickname());
        }
        if (!BaseUtils.isEmptyString(user2.getNickname())) {
            nameView2.setText(user2.getNickname());
        }
        if (!BaseUtils.isEmptyString(coupleP.getBind_time())) {
            timeView.setText(coupleP.getBind_time());
        }
        if(!BaseUtils.isEmptyString(coupleP.getCard_office())){
            placeView.setText(coupleP.getCard_office());
        }
        // Built as prefix + number + day suffix, e.g. a bind duration of 12 gives the prefix, then
        // "12", then the day string.
        durationView.setText(getString(R.string.txt_card_sended) + coupleP.getBind_duration() + getString(R.string.txt_day));
        // The label follows the same 0/1/2 status mapping as the click handler; other values leave
        // the label unchanged.
        if (coupleP.getCp_status() == 0) {
            cancelCpButton.setText(getString(R.string.txt_cancel_cp));
        } else if (coupleP.getCp_status() == 1) {
            cancelCpButton.setText(getString(R.string.txt_confirm_cancel));
        } else if (coupleP.getCp_status() == 2) {
            cancelCpButton.setText(getString(R.string.txt_repeal_cancel));
        }
        // The QR view is hidden when no URL is given, so a captured card then has no code on it.
        if (BaseUtils.isEmptyString(coupleP.getDown_url_qrcode())) {
            hideView(qrCodeView);
        } else {
            showView(qrCodeView);
            new ImagePresenter(0).loadImage(coupleP.getDown_url_qrcode(), qrCodeView);
        }
    }

    @Override
    public void showShareDetails(ShareDetailsP shareDetailsP) {
        // A null result is ignored, so the next share tap sends the request again.
        if (BaseUtils.isNull(shareDetailsP)) {
            return;
        }
        // Swaps in the local captured card path as the share image. The popup is cached with this
        // path, and later taps reuse it unchanged.
        shareDetailsP.setImage_url(savedImagePath);
        shareWindow = UmengShareManager.getInstance().showSharePopup(this, shareDetailsP);
        shareWindow.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void updateCouple(MyCoupleP coupleP) {
        // Updates only the local status to 2, so the next cancel tap opens the repeal dialog
        // without reloading the card.
        cancelCpButton.setText(getString(R.string.txt_repeal_cancel));
        couple.setCp_status(2);
    }

    @Override
    public void removeCouple(MyCoupleP coupleP) {
        // Sets the local status back to 0, so the next tap opens the relieve dialog again.
        cancelCpButton.setText(getString(R.string.txt_cancel_cp));
        couple.setCp_status(0);
    }

    @Override
    public void showCoupleDetail(MyCoupleP coupleP) {
        // Posts an event with code 5 on the default EventBus for any subscribers. The activity
        // then closes and the toast is shown through ToastUtils.
        EventBusModel messageEvent = new EventBusModel();
        messageEvent.setCode(5);
        EventBus.getDefault().post(messageEvent);
        finish();
        ToastUtils.showToast(this, getString(R.string.txt_cancled_lover),0);
    }
}

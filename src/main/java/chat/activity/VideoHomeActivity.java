/*
 * Shows another user's video profile and starts a video call to them. onCreateContent reads the
 * SimpleForm parameter and binds the views. For a positive id it asks the presenter to load the
 * user, who comes back through showUser and is kept in the user field. The confirm button sends a
 * video_call message. showSentMessage then checks the reported chat status and either stops, shows
 * a busy reason, shows a local VideoChatDialog, or checks the peer's online status over RTM and
 * sends a call invitation. The stored user gates the profile link, the call button and the RTM
 * path.
 */
package chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;
import chat.iview.IVideoHomeView;
import chat.presenter.VideoHomePresenter;

import com.app.activity.BaseActivity;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.form.SimpleForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import demo.tuboshu.com.chatlib.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VideoHomeActivity extends BaseActivity implements View.OnClickListener, IVideoHomeView {

    private CircleImageView backgroundImage;
    private CircleImageView photoImage;
    private TextView nicknameView;
    private TextView detailsView;
    private TextView signView;
    private UserSimpleP user;
    private ImagePresenter imagePresenter=new ImagePresenter(-1);
    /**
     * Created lazily by obtainPresenter. onCreateContent uses this field directly after the base
     * setup.
     */
    private VideoHomePresenter presenter;
    /**
     * Created on the first local call and reused after that; setChat swaps in each new call's
     * payload.
     */
    private VideoChatDialog chatDialog;

    @Override
    protected Presenter getPresenter() {
        return obtainPresenter();
    }

    protected VideoHomePresenter obtainPresenter() {
        if(presenter == null)
            presenter = new VideoHomePresenter(this);
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_videohome);
        super.onCreateContent(savedInstanceState);
        // With no form, the method returns before the views are bound and before any user is
        // loaded.
        SimpleForm form = (SimpleForm) getParam();
        if(form == null) {
            form = new SimpleForm();
            return;
        }
        bindViews();
        // Only a positive id triggers loading. Zero or a negative id leaves the profile empty.
        if (form.getId() > 0) {
            presenter.setUserId(form.getId());
            presenter.loadUserInfo();
        }
    }

    private void bindViews() {
        ChatController.getInstance();
        ImageView backView= (ImageView) this.findViewById(R.id.iv_back);
        TextView tvHomePeger= (TextView) this.findViewById(R.id.tv_home_peger);
        backgroundImage= (CircleImageView) this.findViewById(R.id.img_videohome_bg);
        backgroundImage.setCornerRadius(10,10);
        photoImage= (CircleImageView) this.findViewById(R.id.img_videohome_photo);
        nicknameView= (TextView) this.findViewById(R.id.tv_videohome_nickname);
        detailsView= (TextView) this.findViewById(R.id.tv_videohome_details);
        signView= (TextView) this.findViewById(R.id.tv_videohome_sign);
        TextView confirmView= (TextView) this.findViewById(R.id.tv_videohome_confirm);
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        tvHomePeger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile link does nothing until showUser has stored a user.
                if(BaseUtils.isNull(user)){
                    return;
                }
                BaseControllerFactory.getAppController().gotoOtherDetails(user.getId(),0);
            }
        });
    }

    @Override
    public void showUser(UserSimpleP user) {
        // A null user is ignored, which leaves any earlier user and view text in place.
        if(user!=null) {
            this.user=user;
            if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
                // The small avatar fills the round photo, and the default round avatar shows until
                // it loads.
                imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(),photoImage, R.drawable.avatar_default_round);
            }
            if(!TextUtils.isEmpty(user.getAvatar_url())) {
                try {
                    // The full avatar URL is resolved through RuntimeData, then blurred with
                    // radius 40 and center-cropped to fill the background. Any exception here is
                    // only printed, so the rest of the profile still renders.
                    Glide.with(this)
                            .load(RuntimeData.getInstance().getURL(user.getAvatar_url()))
                            .bitmapTransform(new Transformation[]{new BlurTransformation(this, 40), new CenterCrop(this)})
                            .into(backgroundImage);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(user.getNickname())){
                nicknameView.setText(user.getNickname());
            }
            StringBuffer stringBuffer=new StringBuffer();
            if(!TextUtils.isEmpty(user.getIndustry_name())){
                if(!TextUtils.isEmpty(user.getAge())){
                    if(!TextUtils.isEmpty(user.getProvince_name())){
                        stringBuffer.append(user.getProvince_name()+" | ");
                    }
                    stringBuffer.append(user.getAge()+getString(R.string.txt_of_age)+" | ");
                }else{
                    if(!TextUtils.isEmpty(user.getProvince_name())){
                        stringBuffer.append(user.getProvince_name()+" | ");
                    }
                }
                stringBuffer.append(user.getIndustry_name());
            }else {
                if(!TextUtils.isEmpty(user.getAge())){
                    if(!TextUtils.isEmpty(user.getProvince_name())){
                        stringBuffer.append(user.getProvince_name()+" | ");
                    }
                    stringBuffer.append(user.getAge()+getString(R.string.txt_of_age));
                }else{
                    if(!TextUtils.isEmpty(user.getProvince_name())){
                        stringBuffer.append(user.getProvince_name()+"");
                    }
                }
            }
            // Empty details leave the previous text in place, while the signature below is cleared
            // when it is missing.
            if(!TextUtils.isEmpty(stringBuffer.toString())){
                detailsView.setText(stringBuffer.toString());
            }
            if(!TextUtils.isEmpty(user.getMonologue())){
                signView.setText("签名："+user.getMonologue());
            }else {
                signView.setText("");
            }
        }
    }
    @Override
    public void showSentMessage(SendMessageP msg,ReportMessageP p) {
        // Status 7 ends silently. Status 8 shows the busy reason when one is given. No call is set
        // up in either case.
        if(p.getChat().getStatus()==7){
            return;
        }
        if(p.getChat().getStatus()==8){
            if(!BaseUtils.isEmpty(p.getBusy_reason())){
                showToast(p.getBusy_reason());
            }
            return ;
        }
        MLog.log("xyz","上报了");
        // In the call payload, channel_key copies the sender's channel key and user_id is the
        // receiver's id.
        PhoneChatP chatP=new PhoneChatP();
        chatP.setAction("video_chat");
        chatP.setAvatar_small_url(p.getChat().getReceiver_avatar_small_url());
        chatP.setSender_avatar_small_url(p.getChat().getSender_avatar_small_url());
        chatP.setReceiver_avatar_small_url(p.getChat().getReceiver_avatar_small_url());
        chatP.setChannel_name(p.getChat().getChannel_name());
        chatP.setChannel_key(p.getChat().getSender_channel_key());
        chatP.setSender_channel_key(p.getChat().getSender_channel_key());
        chatP.setReceiver_channel_key(p.getChat().getReceiver_channel_key());
        chatP.setUser_id(String.valueOf(p.getChat().getReceiver_id()));
        chatP.setChat_id(p.getChat().getId());
        // When not_need_rtm_notice is set, the call is shown in a dialog over the current
        // activity. Otherwise the invitation goes to the peer over RTM.
        if(p.isNot_need_rtm_notice()){
            if(BaseUtils.isNull(chatDialog)){
                chatDialog=new VideoChatDialog(RuntimeData.getInstance().getCurrentActivity(),chatP, new VideoChatDialog.VideoChatListener() {
                    @Override
                    public void onCancel(String sender_id, PhoneChatP phoneChatP) {
                        // Cancelling reports result 3 for this chat id and closes the dialog.
                        ChatController.getInstance().notifyVideoCallResult(phoneChatP.getChat_id(), 3);
                        chatDialog.dismiss();
                    }

                    @Override
                    public void onAccept(String sender_id, PhoneChatP phoneChatP) {

                    }

                    @Override
                    public void onTimeout(String sender_id, PhoneChatP phoneChatP) {

                    }

                    @Override
                    public void onCountdownTick(String sender_id, int millisUntilFinished, VideoChatDialog dialog) {
                        if(BaseUtils.isNull(dialog)){
                            return;
                        }
                        // Closes the dialog and reports result 4 once the tick value equals 30
                        // minus the waiting time. For example, a waiting time of 10 ends the
                        // dialog at the tick value of 20.
                        if(millisUntilFinished==30-p.getWaiting_time()){
                            ChatController.getInstance().notifyVideoCallResult(sender_id, 4);
                            dialog.dismiss();
                        }
                    }
                });
            }else{
                chatDialog.setChat(chatP);
            }
            chatDialog.show();
        }else {
            // The RTM path needs the stored user's id; without a user nothing is sent.
            if(BaseUtils.isNull(user)){
                return;
            }
            RTMAgoraHelper.getInstance().queryOnlineStatus(this, user.getId(), new RTMAgoraHelper.IsOnlineListener() {
                @Override
                public void isOnLine(boolean isonline_status) {
                    // An online peer gets the call payload as JSON. An offline peer triggers a
                    // toast and result 3 for the chat id, the same result a cancel reports.
                    if (isonline_status) {
                        RTMAgoraHelper.getInstance().sendCallInvitation(String.valueOf(user.getId()), BaseUtils.toJson(chatP));
                    } else {
                        showToast(getString(R.string.txt_video_other_offline));
                        ChatController.getInstance().notifyVideoCallResult(chatP.getChat_id(), 3);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_back){
            finish();
        }else if(v.getId()==R.id.tv_videohome_confirm){
            // A call needs a loaded user, so taps that come before showUser are ignored.
            if(BaseUtils.isNull(user)){
                return;
            }
            SendMessageP p=new SendMessageP();
            p.setUser_id(String.valueOf(user.getId()));
            p.setMessage_type("video_call");
            p.setContent_type("text/plain");
            obtainPresenter().sendMessage(p);
        }
    }
}

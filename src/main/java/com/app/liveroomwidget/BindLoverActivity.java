/*
 * Lets the room owner pick two users, from the seat list or the owner themself, and bind them as a
 * couple. The SeatInfoForm passed in supplies the seat users, the owner and the rule text. The
 * selection dialog collects up to two picks, and confirming sends the ids not yet in
 * selectedLovers to the presenter. showBindMessage then either adds the owner directly or sends
 * each other user a "bind_lover_request" peer message over RTM. Acceptances arrive as local
 * "bind_lover_response" broadcasts and fill selectedLovers, whose first two entries drive the left
 * and right slots. With two present, the bind button calls the presenter, and showBindLover
 * announces success on the RTM channel and closes the screen.
 */
package com.app.liveroomwidget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.agoralib.RTMAgoraHelper;
import com.app.form.LiveMessageForm;
import com.app.liveroomwidget.form.SeatInfoForm;
import com.app.liveroomwidget.iview.IBindLoverView;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.presenter.BindLoverPresenter;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定情侣
 */
public class BindLoverActivity extends BaseActivity implements View.OnClickListener, IBindLoverView {

    private CircleImageView leftAvatar;//左边头像
    private TextView leftName;//左边nick昵称
    private CircleImageView rightAvatar;//右边头像
    private TextView rightName;//右边昵称
    private TextView bindButton;//确认绑定按钮
    private TextView ruleText;//规则

    private SeatInfoForm seatInfo;//传入的座位信息，包括房间号，座位数量，座位用户

    private List<UserBasicInfo> seats = new ArrayList<>();//所有麦位列表
    /**
     * Entries are added by showBindMessage for the owner and by the broadcast receiver for users
     * who accept; only the first two are displayed and sent to bindLover.
     */
    private List<UserBasicInfo> selectedLovers = new ArrayList<>();//被选中的情侣
    private BindLoverAdapter adapter;//麦位列表适配器

    private int roomId;//当前房间号
    private int seatCount;
    private UserBasicInfo ownerInfo;//房主麦位
    /**
     * Scratch flag reset for each picked user inside the confirm loop, so after the loop it
     * reflects only the last user checked.
     */
    private boolean alreadyBound = false;//是否已经绑过了

    // 广播接收器
    private BindLoverBroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;

    private ImagePresenter imagePresenter;//图片加载
    private Dialog dialog;//候选区对话框
    private BindLoverPresenter bindLoverPresenter;

    @Override
    protected Presenter getPresenter() {
        // Delegates to the lazy getter so the base class and this activity share one
        // BindLoverPresenter.
        return getBindLoverPresenter();
    }

    protected BindLoverPresenter getBindLoverPresenter() {
        if (bindLoverPresenter == null) {
            bindLoverPresenter = new BindLoverPresenter(this);
        }
        return bindLoverPresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bindlover);
        super.onCreateContent(savedInstanceState);

        //传入参数判断
        if(getParam() == null){
            // Without a SeatInfoForm there is nothing to show, so the activity closes before any
            // views or the receiver are set up; seatInfo then stays null, which initializeListener
            // checks.
            finish();
            return;
        }
        seatInfo = (SeatInfoForm)getParam();
        // roomId is read from getSeatCount and seatCount from getSeatIndex. seatCount only chooses
        // the dialog's grid column count, while roomId goes into bindLover and the success
        // message.
        roomId = seatInfo.getSeatCount();
        seats = seatInfo.getSeatUsers();
        ownerInfo = seatInfo.getSeatUser();
        seatCount = seatInfo.getSeatIndex();

        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(getResString(R.string.txt_bind_lover));

        leftAvatar = (CircleImageView) findViewById(R.id.img_left_avatar);
        rightAvatar = (CircleImageView) findViewById(R.id.img_right_avatar);
        leftName = (TextView) findViewById(R.id.txt_left_name);
        rightName = (TextView) findViewById(R.id.txt_right_name);
        bindButton = (TextView) findViewById(R.id.btn_bind_lover);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        // A null title is shown as empty rule text.
        ruleText.setText(seatInfo.getSeatTitle()==null?"":seatInfo.getSeatTitle());

        imagePresenter = new ImagePresenter(0);

        receiver = new BindLoverBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("bind_lover_response");//请求被接受和拒绝的回复
        filter.addAction("bind_lover_seat");
        filter.addAction("bind_lover_success");//绑定成功后的广播
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy; a non-null broadcastManager marks that
        // registration happened.
        broadcastManager.registerReceiver(receiver,filter);
    }

    @Override
    protected void initializeListener() {
        super.initializeListener();
        // Covers the early-finish path, where the avatar and button views were never looked up.
        if (seatInfo == null) {
            return;
        }
        leftAvatar.setOnClickListener(this);
        rightAvatar.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    /**
     * 选择情侣列表
     */
    private void showSelectLoverDialog() {
        // The dialog and its adapter are built once and reused, so picks held in
        // adapter.selectedUsers survive closing and reopening the dialog.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.custom_dialog2);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_lover, null);

            // The adapter starts with a copy of the already-accepted lovers, so those seats show
            // as checked.
            adapter = new BindLoverAdapter(selectedLovers);

            LinearLayout selfContentLayout = (LinearLayout) v.findViewById(R.id.ll_content);
            final CircleImageView selfAvatarView = (CircleImageView) v.findViewById(R.id.civ_avatar);
            final ImageView selfSelectImage = (ImageView) v.findViewById(R.id.img_select);
            if (ownerInfo != null && !TextUtils.isEmpty(ownerInfo.getAvatar_100x100_url())) {
                imagePresenter.loadImageWithPlaceholder(ownerInfo.getAvatar_100x100_url(), selfAvatarView, R.drawable.icon_seat_no);
            }
            selfContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike seat rows, tapping the owner row again does not uncheck it; it only
                    // shows a toast.
                    if (adapter.selectedUsers.contains(ownerInfo)) {
                        showToast("该用户已同意绑定");
                        return;
                    }
                    // Uses the same two-pick cap as the seat rows.
                    if (adapter.selectedUsers.size() >= 2) {
                        showToast("最多选择两个人绑定!");
                        return;
                    }
                    selfSelectImage.setImageResource(R.drawable.icon_bind_seat);
                    adapter.selectedUsers.add(ownerInfo);
                }
            });
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_seat);
            // Five seats get a 3-column grid; any other count gets 2 columns.
            if (seatCount == 5) {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            }
            recyclerView.setAdapter(adapter);
            v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: if picks have ids 12 and 34 and 12 is already in selectedLovers, sb
                    // becomes "34,". If every pick is already bound, sb stays empty and nothing is
                    // sent.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < adapter.selectedUsers.size(); i++) {
                        alreadyBound = false;
                        //得到被选中的麦位中与已选列表中重合的麦位
                        for (int m = 0; m < selectedLovers.size(); m++) {
                            if (adapter.selectedUsers.get(i).getUser_id() == selectedLovers.get(m).getUser_id()) {
                                alreadyBound = true;
                                break;
                            }
                        }
                        if (!alreadyBound) {
                            sb.append(adapter.selectedUsers.get(i).getUser_id());
                            sb.append(",");
                        }
                    }
                    if (sb.length() > 0) {
                        getBindLoverPresenter().confirmBind(sb.toString());
                    }
                    // The dialog closes whether or not a request was sent.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });

            dialog.setContentView(v);
        }
        dialog.show();
    }

    /**
     * 重置界面
     */
    private void resetViews() {
        // Restores both slots to the add placeholder and prompt text; selectedLovers itself is not
        // cleared here.
        leftAvatar.setImageResource(R.drawable.img_lover_add);
        rightAvatar.setImageResource(R.drawable.img_lover_add);
        leftName.setText("请选择情侣");
        rightName.setText("请选择情侣");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left_avatar) {
            showSelectLoverDialog();
        } else if (id == R.id.img_right_avatar) {
            showSelectLoverDialog();
        } else if (id == R.id.btn_bind_lover) {
            // Binding requires exactly two accepted lovers, and entries 0 and 1 are sent as the
            // pair.
            if (selectedLovers.size() != 2) {
                showToast("请选择情侣");
                return;
            }
            getBindLoverPresenter().bindLover(roomId,selectedLovers.get(0).getUser_id(),selectedLovers.get(1).getUser_id());
        }
    }

    @Override
    public void showBindLover(BindLoverP loverP) {
        // Announces the bind result to the room's RTM channel, then closes the screen.
        LiveMessage liveMessage = new LiveMessage("bind_lover_success");
        liveMessage.setRoom_id(roomId);
        liveMessage.setModel(loverP);
        sendLiveMessage(liveMessage);
        finish();
    }

    @Override
    public void showBindMessage(String userIds) {
        // String.split drops trailing empty strings, so "34," yields just "34"; a non-numeric
        // piece is skipped by the empty catch.
        String [] uids = userIds.split(",");
        if(uids.length > 0){
            for(String idString:uids){
                try {
                    int uid = Integer.valueOf(idString);
                    // The owner needs no request and is added at once; any other id gets a point
                    // message addressed by its id string.
                    if(uid == ownerInfo.getUser_id()){
                        selectedLovers.add(ownerInfo);
                        refreshLoverViews();
                    }else {
                        RTMPointMessage rtmPointMessage = new RTMPointMessage("bind_lover_request");
                        rtmPointMessage.setUser_id(uid);
                        rtmPointMessage.setRoom_id(BaseRuntimeData.getInstance().getCurrent_room_id());
                        rtmPointMessage.setOnwer_user_id(ownerInfo.getUser_id());
                        RTMAgoraHelper.getInstance().sendPeerMessage(idString,new Gson().toJson(rtmPointMessage));
                    }
                }catch (NumberFormatException e){
                }
            }
        }
    }

    /**
     * 发送直播中的消息
     * @param message
     */
    private void sendLiveMessage(LiveMessage message){
        // When the channel is not joined, the message is dropped; the toast appears only in debug
        // builds.
        if(!RTMAgoraHelper.getInstance().isChannelJoined()){
            if(MLog.debug){
                showToast("RTM频道加入失败！");
            }
            return;
        }
        String mString = new Gson().toJson(message);
        RTMAgoraHelper.getInstance().sendChannelMessage(mString);
    }

    /**
     * 刷新情侣列表
     */
    private void refreshLoverViews() {
        // Entry 0 fills the left slot and entry 1 the right; with fewer entries, the unfilled side
        // keeps its current content.
        if (selectedLovers.size() > 0) {
            UserBasicInfo lover = selectedLovers.get(0);
            if (!BaseUtils.isEmptyString(lover.getAvatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(lover.getAvatar_small_url(),leftAvatar,R.drawable.avatar_default_round);
            } else {
                leftAvatar.setImageResource(R.drawable.img_lover_add);
            }
            if (!BaseUtils.isEmptyString(lover.getNickname())) {
                leftName.setText(lover.getNickname());
            } else {
                leftName.setText("");
            }
        }

        if (selectedLovers.size() > 1) {
            UserBasicInfo lover = selectedLovers.get(1);
            if (!BaseUtils.isEmptyString(lover.getAvatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(lover.getAvatar_small_url(),rightAvatar,R.drawable.avatar_default_round);
            } else {
                rightAvatar.setImageResource(R.drawable.img_lover_add);
            }
            if (!BaseUtils.isEmptyString(lover.getNickname())) {
                rightName.setText(lover.getNickname());
            } else {
                rightName.setText("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when onCreateContent finished early and never registered; nulling the manager
        // prevents a second unregister.
        if(broadcastManager != null){
            broadcastManager.unregisterReceiver(receiver);
            broadcastManager = null;
        }
    }

    /**
     * 接收被邀请人拒绝或者接受的回复
     */
    private class BindLoverBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts can still arrive while the activity is being torn down, and the UI is no
            // longer touched then.
            if(BaseUtils.isActivityDestroyed(BindLoverActivity.this)){
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if(action.equals("bind_lover_response")){
                LiveMessageForm formLocal = (LiveMessageForm )intent.getSerializableExtra("param");
                if(formLocal == null){return;}
                // Ignores replies that belong to another room.
                if(formLocal.getRoom_id() != BaseRuntimeData.getInstance().getCurrent_room_id()){
                    return;
                }

                for(int i=0; i< seats.size(); i++){
                    // 只关注被邀请的人
                    if(seats.get(i).getUser_id() == formLocal.getUser_id() && formLocal.getUser_id() !=0){
                        // A response of 0 means refusal; any other value counts as acceptance.
                        if(formLocal.getResponse() == 0){//拒绝
                            showToast("\""+seats.get(i).getNickname()+"\"拒绝绑定");
                        }else { //直接绑定
                            // Acceptances beyond two are ignored, and the return also ends the
                            // scan of the remaining seats.
                            if(selectedLovers.size() >= 2){
                                return;
                            }
                            selectedLovers.add(seats.get(i));
                            refreshLoverViews();
                        }
                    }
                }
            }
        }
    }

    /**
     * 麦位列表适配器，可多选麦位列表
     */
    private class BindLoverAdapter extends RecyclerView.Adapter{

        /**
         * The dialog's current picks: seeded from selectedLovers, edited by seat and owner taps,
         * and read by the confirm listener.
         */
        public List<UserBasicInfo> selectedUsers = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSeatView((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public BindLoverAdapter(List<UserBasicInfo> users){
            selectedUsers.addAll(users);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_lover_seat,parent,false));
        }

        public void bindSeatView(final ViewHolder holder,final int position){
            final UserBasicInfo seat = seats.get(position);
            // User id 0 is an empty seat: it shows the empty-seat image and its select mark is
            // hidden.
            if(seat.getUser_id() == 0){
                holder.avatarView.setImageResource(R.drawable.icon_seat_no);
                holder.selectImage.setImageResource(R.drawable.icon_bind_seat_no);
                hideView(holder.selectImage);
            }else{
                showView(holder.selectImage);
                // 头像展示
                if(!BaseUtils.isEmptyString(seat.getAvatar_small_url())){
                    imagePresenter.loadImageWithPlaceholder(seat.getAvatar_small_url(),holder.avatarView,R.drawable.avatar_default_round);
                }else{
                    holder.avatarView.setImageResource(R.drawable.avatar_default_round);
                }
                // 勾选状态展示
                if(selectedUsers.size() > 0){
                    // The loop stops at the first matching id, so the mark ends up checked if any
                    // pick has this seat's user and unchecked otherwise.
                    for(int i=0; i<selectedUsers.size(); i++){
                        if(selectedUsers.get(i).getUser_id() == seat.getUser_id()){
                            holder.selectImage.setImageResource(R.drawable.icon_bind_seat);
                            break;
                        }else{
                            holder.selectImage.setImageResource(R.drawable.icon_bind_seat_no);
                        }
                    }
                }else{
                    holder.selectImage.setImageResource(R.drawable.icon_bind_seat_no);
                }
            }
            // 只能选择两人，已同意绑定的不能再选
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(seat.getUser_id() == 0){
                        showToast("该麦位上没有用户");
                        return;
                    }


                    // Users who have already accepted cannot be toggled from the grid.
                    for(int i=0; i< selectedLovers.size(); i++){
                        if(selectedLovers.get(i).getUser_id() == seat.getUser_id()){
                            showToast("该用户已同意绑定");
                            return;
                        }
                    }
                    //逆序取消选中
                    for(int i= selectedUsers.size()-1; i>=0; i--){
                        if(selectedUsers.get(i).getUser_id() == seat.getUser_id()){
                            selectedUsers.remove(i);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    //超过两个不能再选
                    if(selectedUsers.size()>=2){
                        return;
                    }else {
                        selectedUsers.add(seat);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per seat user, in seat order.
            return seats.size() ;
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            private LinearLayout contentLayout;
            private CircleImageView avatarView;
            private ImageView selectImage;

            public ViewHolder(View itemView) {
                super(itemView);
                contentLayout = (LinearLayout)itemView.findViewById(R.id.ll_content);
                avatarView = (CircleImageView)itemView.findViewById(R.id.civ_avatar);
                selectImage = (ImageView)itemView.findViewById(R.id.img_select);
            }
        }
    }
}

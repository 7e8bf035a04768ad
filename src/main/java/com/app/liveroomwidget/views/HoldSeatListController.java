/*
 * Drives a bottom popup that lists users applying for or sitting on seats in a live room, plus one
 * action button whose meaning depends on role and selection. updateList replaces the shared
 * applyUsers list, preselects the first seated user and calls updateButton, which sets the button
 * text and a string tag; onClick reads that tag back to choose between host actions, an audience
 * apply and an audience cancel. The inner adapter renders applyUsers and, for the host, moves the
 * single selection and refreshes the button. Subclasses may override onViewMore, which
 * onHostInvite calls by default.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.form.DialogForm;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseConstants;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class HoldSeatListController implements View.OnClickListener {

    private View rootView;
    private PopupWindow popupWindow;
    RecyclerView listView;
    Button actionBtn;
    private TextView countView;
    TextView txt_null_ApplyUp;

    private LiveRoomPresenter roomPresenter;
    ApplyUpUserAdapter mApplyUpUserAdapter;
    /**
     * Button tags; onClick compares them by reference, which matches only because updateButton
     * stores these same instances, so tags must keep coming from these fields.
     */
    private final String hostTag = "hostlianmai";
    private final String audienceTag = "audienceWantLianMai";
    private final String cancelTag = "cancleLianMai";
    private Context context;
    /**
     * Shared by updateButton, onClick and the adapter, which renders exactly this list.
     */
    private List<ApplyUpUserB> applyUsers = new ArrayList<>();
    /**
     * Index into applyUsers of the user the button acts on; written by updateButton and read in
     * onClick.
     */
    private int selectedIndex = 0;

    public HoldSeatListController(Context context, LiveRoomPresenter roomPresenter) {
        this.roomPresenter = roomPresenter;
        this.context = context;
        rootView = View.inflate(context, R.layout.pop_lianmai_list, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        rootView.findViewById(R.id.img_lianmai_instructions).setOnClickListener(this);
        listView = (RecyclerView) rootView.findViewById(R.id.recy_lianmai_list);
        countView = (TextView) rootView.findViewById(R.id.txt_apply_up_ormosia_num);
        mApplyUpUserAdapter = new ApplyUpUserAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(null);
        listView.setAdapter(mApplyUpUserAdapter);
        actionBtn = (Button) rootView.findViewById(R.id.btn_lianmai);
        txt_null_ApplyUp = (TextView) rootView.findViewById(R.id.txt_null_apply_up);
        actionBtn.setOnClickListener(this);
    }

    public void updateList(List<ApplyUpUserB> list) {
        // Old entries are dropped first, so each call replaces the list instead of appending to
        // it.
        if(applyUsers.size() > 0){
            applyUsers.clear();
        }
        if(list != null && list.size() != 0){
            countView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            txt_null_ApplyUp.setVisibility(View.GONE);
            // preselect the first user already sitting on a seat
            for (ApplyUpUserB applyUpUserB: list) {
                if(applyUpUserB.isIn_room_seat()){
                    applyUpUserB.isCheck = true;
                    break;
                }
            }
            // The caller's objects are added by reference, so the isCheck flag set above is the
            // one the adapter shows.
            applyUsers.addAll(list);
            mApplyUpUserAdapter.notifyDataSetChanged();
        }else{
            // With no applicants the list is hidden and the empty-state text shown instead.
            listView.setVisibility(View.GONE);
            txt_null_ApplyUp.setVisibility(View.VISIBLE);
            // The count line is only shown when the seat price BaseConstants.applyUpOrmosiaNum is
            // positive, and that price is written into the text.
            if(BaseConstants.applyUpOrmosiaNum > 0){
                countView.setVisibility(View.VISIBLE);
                countView.setText(context.getString(R.string.txt_no_members) + BaseConstants.applyUpOrmosiaNum + context.getString(R.string.red_bean) + context.getString(R.string.txt_lianmai_once));
            }
        }
        // The button is recomputed from index 0 after every list change, so selectedIndex never
        // points past a shorter new list.
        updateButton(0);
    }

    public void togglePopup(View parent){
        if(popupWindow != null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }else{
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, -20);
            }
        }
    }

    /**
     * When applyUsers is not empty, selectedIndex must be a valid index, since get throws
     * otherwise.
     */
    public void updateButton(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Empty list: the host gets the connect string, which onClick routes to onHostInvite, and
        // an audience member gets want_connect.
        if(applyUsers.size() == 0){
            if(roomPresenter.isHost()){
                actionBtn.setText(context.getResources().getString(R.string.connect));
                actionBtn.setTag(hostTag);
            }else{
                actionBtn.setText(context.getResources().getString(R.string.want_connect));
                actionBtn.setTag(audienceTag);
            }
        }else{
            ApplyUpUserB selectUser = applyUsers.get(selectedIndex);
            if (roomPresenter.isHost()) {
                // The host sees hold_down only when the selected user is both checked and on a
                // seat, otherwise connect; both keep hostTag, and onClick makes the same split.
                if(selectUser.isCheck && selectUser.isIn_room_seat()){
                    actionBtn.setText(context.getResources().getString(R.string.hold_down));
                }else{
                    actionBtn.setText(context.getResources().getString(R.string.connect));
                }
                actionBtn.setTag(hostTag);
            } else {
                // An audience member whose own id is already in applyUsers gets the cancel button;
                // anyone else can apply.
                if (isAlreadyApplied()) {
                    actionBtn.setText(context.getResources().getString(R.string.cancel_connect));
                    actionBtn.setTag(cancelTag);
                } else {
                    actionBtn.setText(context.getResources().getString(R.string.want_connect));
                    actionBtn.setTag(audienceTag);
                }
            }
        }
        actionBtn.setOnClickListener(this);
    }

    /**
     * The host taps the button while nobody has applied. By default this opens the full list.
     */
    protected void onHostInvite() {
        onViewMore();
    }

    protected void onViewMore() {
    }

    public void setApplyUsers(List<ApplyUpUserB> list) {
        updateList(list);
    }

    /**
     * Shows the list above the bottom of the given view's window, unless it is already showing.
     */
    public void show(View parent) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, -20);
        }
    }

    /**
     * Linear scan comparing each id with the user from getUserSimpleInfo; returns true on the
     * first match, false for an empty list.
     */
    private boolean isAlreadyApplied(){
        boolean isApplied = false;
        for (int i=0; i<applyUsers.size(); i++){
            if(applyUsers.get(i).getId() == roomPresenter.getUserSimpleInfo().getId()){
                isApplied = true;
                break;
            }
        }
        return isApplied;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The instructions icon closes the list first, then shows the explanation dialog.
        if (viewId == R.id.img_lianmai_instructions) {
            popupWindow.dismiss();
            BaseDialog.getInstance().showInfoTip(context, new DialogForm(context.getString(R.string.connect_des_title),
                    context.getString(R.string.connect_des_content)));
        } else if (viewId == R.id.btn_lianmai) {
            String tag = (String) view.getTag();
            // A host with no applicants triggers onHostInvite; otherwise the selected user must be
            // checked, or nothing is sent.
            if(tag == hostTag){
                if(applyUsers.size() == 0){
                    onHostInvite();
                }else{
                    ApplyUpUserB selectUser = applyUsers.get(selectedIndex);
                    if(selectUser.isCheck){
                        // A checked user on a seat gets seatDown on their current seat id with
                        // true and 1; a checked user not yet seated is agreed onto the seat they
                        // applied for with false and 0.
                        if(selectUser.isIn_room_seat()){
                            roomPresenter.seatDown(
                                    selectUser.getCurrent_room_seat_id(), true,  selectUser.getId(), 1);
                        }else{
                            roomPresenter.agreeUpForSeat(selectUser.getApply_room_seat_id(), false, selectUser.getId(), 0);
                        }
                    }
                }
            }else if(tag == audienceTag) {
                roomPresenter.applyForSeat(0);
            }else if(tag == cancelTag){
                // A seated user looks up their own on-seat entry and calls seatDown on that seat
                // with false; if no entry matches nothing is sent. An unseated user only clears
                // the seat application.
                if(roomPresenter.isCurrentUserOnSeat()){
                    for (ApplyUpUserB applyUpUserB : applyUsers) {
                        if (applyUpUserB.getId() == roomPresenter.getCurrentUser().getId() && applyUpUserB.isIn_room_seat()) {
                            roomPresenter.seatDown(
                                    applyUpUserB.getCurrent_room_seat_id(), false, roomPresenter.getUserSimpleInfo().getId(), 0);
                            break;
                        }
                    }
                }else{
                    roomPresenter.clearSeatApply();
                }
            }
            // Each button tap closes the popup, whether or not an action was sent.
            popupWindow.dismiss();
        }
    }




    /**
     * Reads applyUsers directly, so item count and positions always match the controller's list.
     */
    class ApplyUpUserAdapter extends RecyclerView.Adapter {

        private ImagePresenter imagePresenter;

        public ApplyUpUserAdapter(){
            imagePresenter = new ImagePresenter(0);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ApplyUpItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ApplyUpItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_up_user, parent, false);
            return new ApplyUpItemHolder(view);
        }

        public void bindItemHolder(final ApplyUpItemHolder holder, final int position) {
            // Nothing is bound while the list is empty.
            if(applyUsers.size() == 0){
                return;
            }
            final ApplyUpUserB applyUser = applyUsers.get(position);
            // Both branches set visibility, so a recycled holder never keeps the on-seat label or
            // selection marker of an earlier item.
            if(applyUser.isIn_room_seat()) {
                holder.livingSeatView.setVisibility(View.VISIBLE);
            }else{
                holder.livingSeatView.setVisibility(View.GONE);
            }

            if(applyUser.isCheck){
                holder.selectorView.setVisibility(View.VISIBLE);
            }else{
                holder.selectorView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(applyUser.getAvatar_small_url())){
                imagePresenter.loadImageWithPlaceholder(applyUser.getAvatar_small_url(), holder.avatarView, R.drawable.img_boy_default);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // Host taps keep a single selection: all isCheck flags are cleared, this one
                    // set, the button updated for this position, and every item rebound so the old
                    // marker disappears; tapping position 2 while 0 was selected leaves only 2
                    // checked and calls updateButton(2).
                    if(roomPresenter.isHost()){
                        for(ApplyUpUserB user : applyUsers){
                            user.isCheck = false;
                        }
                        applyUser.isCheck = true;
                        updateButton(position);
                        notifyDataSetChanged();
                    }else{
                        // An audience tap opens the tapped user's card, except on the user's own
                        // entry.
                        if(applyUser.getId() != roomPresenter.getUserSimpleInfo().getId()) {
                            roomPresenter.loadUserCard(applyUser.getId());
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return applyUsers.size();
        }

    }


    /**
     * Keeps the avatar, the on-seat label and the selection marker of one item, looked up once
     * when the item view is created.
     */
    class ApplyUpItemHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView livingSeatView;
        private View selectorView;

        public ApplyUpItemHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            selectorView = itemView.findViewById(R.id.view_seletor);
            livingSeatView = (TextView) itemView.findViewById(R.id.txt_living_seat);
        }
    }


}

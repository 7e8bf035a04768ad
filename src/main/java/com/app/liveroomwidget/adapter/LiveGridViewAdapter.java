/*
 * Shows live-room seats in a RecyclerView grid, using the audio layout in mode 1 and the video
 * layout otherwise. setSeatData fills the seat list, and every bind path sends each cell to
 * bindAudioSeat or bindVideoSeat by mode. An occupied cell shows the user's details. For video,
 * the seat's SurfaceView is moved into the cell and attached to the RtcEngine. An empty cell shows
 * a prompt chosen by host role and isMatching. One shared click listener finds the seat from the
 * position tag and either opens the invite screen, applies for a seat or shows the occupant's
 * info.
 */
package com.app.liveroomwidget.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.InvitedUpUserActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class LiveGridViewAdapter extends RecyclerView.Adapter {
	/**
	 * Fixed at construction; it picks both the inflated layout and the bind method, so the two
	 * always match.
	 */
	private int mode;
	private ImagePresenter imagePresenter = new ImagePresenter(0);
	private LiveRoomPresenter presenter;
	private Context context;
	private List<RoomSeatData> seatList;
	/**
	 * Read while binding empty seats and on clicks, so a change shows only in cells bound after
	 * it.
	 */
	public boolean isMatching = false;
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ItemHolder)holder,position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		bindHolderWithPayload((ItemHolder)holder,position,payloads);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent,viewType);
	}




	public LiveGridViewAdapter(Context ctx, LiveRoomPresenter presenter, int m){
		this.context = ctx;
		this.presenter = presenter;
		this.mode = m;
		seatList = new ArrayList<RoomSeatData>();
	}

	/**
	 * Copies the given seats into the adapter's own list. It does not notify the adapter, so the
	 * caller must trigger a refresh.
	 */
	public void setSeatData(List<RoomSeatData> list){
		if (seatList.size() > 0){
			seatList.clear();
		}
		seatList.addAll(list);

	}

	// mode 1 shows audio seats, any other mode video seats
	public ItemHolder createItemHolder(ViewGroup parent, int viewType){
		if (mode == 1){
			return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_audio,parent,false));
		}else{
			return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_video,parent,false));
		}
	}
	/**
	 * Payload contents are never inspected; an empty and a non-empty payload list both end in the
	 * same mode-based bind.
	 */
	public void bindHolderWithPayload(ItemHolder holder, int position, List<Object> payloads){
		if (payloads.isEmpty()){
			bindHolder(holder,position);
		}else{
			if (mode == 1){
				bindAudioSeat(holder,position);
			}else{
				bindVideoSeat(holder,position);
			}
		}
	}

	public void bindHolder(ItemHolder holder, int position) {
		if (mode == 1){
			bindAudioSeat(holder,position);
		}else{
			bindVideoSeat(holder,position);
		}
	}

	void bindAudioSeat(ItemHolder holder, int position){
		// With no data, the two placeholder cells keep their inflated look and get no click
		// handler, since there is no seat to index.
		if (seatList.size() == 0){
			holder.itemView.setOnClickListener(null);
			return;
		}
		UserBasicInfo item = seatList.get(position).getUser();
		// A seat counts as occupied only when it has a user with an id above 0; a null user or an
		// id of 0 or below gets the empty-seat prompt.
		if (item != null && item.getUser_id() > 0) {

			holder.seatBadge.setVisibility(View.GONE);
			holder.nicknameText.setVisibility(View.VISIBLE);
			holder.seatHintText.setVisibility(View.GONE);
			holder.flowerText.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.getAvatar_small_url())) {
				imagePresenter.displayImage(item.getAvatar_small_url(), holder.avatarImage, getAvatarDefault(item.getSex()));
			}
			// Nickname and flower count are written only when present, so an empty name or a count
			// of 0 leaves whatever text the view already held.
			if (!TextUtils.isEmpty(item.getNickname())){
				holder.nicknameText.setText(item.getNickname());
			}
			if (item.getFlower_num()> 0){
				holder.flowerText.setText(""+item.getFlower_num());
			}



		} else {

			holder.nicknameText.setVisibility(View.GONE);
			holder.seatHintText.setVisibility(View.VISIBLE);
			holder.seatBadge.setVisibility(View.GONE);
			holder.flowerText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.occupantIcon.setVisibility(View.GONE);
			holder.occupantLabel.setVisibility(View.GONE);
			// Host matching shows the cancel-match prompt and an idle host the invite prompt; a
			// matching viewer sees waiting-for-agree and an idle viewer the apply prompt.
			if (presenter.isHost()){
				if (isMatching){
					holder.avatarImage.setImageResource(R.drawable.img_matching);
					holder.seatHintText.setText(context.getResources().getString(R.string.txt_cancle_match));
				}else{
					holder.avatarImage.setImageResource(R.drawable.img_sofa);
					holder.seatHintText.setText(context.getResources().getString(R.string.invite_to_seat));
				}
			}else{
				if (isMatching){
					holder.avatarImage.setImageResource(R.drawable.img_wait_host_lianmai);
					holder.seatHintText.setText(context.getResources().getString(R.string.waiting_for_agree));
				}else {
					holder.avatarImage.setImageResource(R.drawable.img_sofa);
					holder.seatHintText.setText(context.getResources().getString(R.string.apply_to_seat));
				}
			}

		}
		// Stores the position so the shared listener can look the seat up again on click.
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(clickListener);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (int)v.getTag();
			RoomSeatData seat = seatList.get(pos);
			UserBasicInfo u = seat.getUser();
			//正常麦位
			if (u != null){
				// Only an id of exactly 0 is handled as an empty seat. A host opens
				// InvitedUpUserActivity for a result when the current activity is a CoreActivity.
				// A viewer applies for a seat unless already matching.
				if (u.getUser_id() == 0){
					if (presenter.isHost()){
						//房主
						Activity activity = RuntimeData.getInstance().getCurrentActivity();
						if (activity instanceof CoreActivity){
							LiveRoomForm form = new LiveRoomForm();
							form.id = presenter.getRoomId();
							form.isHost = presenter.isHost();
							form.user_id = presenter.getUserId();
							((CoreActivity)activity).goToForResult(InvitedUpUserActivity.class,form,10000);
						}
					}else{
						//观众
						if (!isMatching){
							//没有加入匹配，加入匹配
							presenter.applyForSeat(0);
						}
					}
				}else{
					//麦位有人 查看用户
					if (u.getUser_id() != presenter.getCurrentUser().getId()){
						// Reached only for an occupant other than the current user; tapping one's
						// own seat does nothing.
						presenter.showUserInfo(u);
					}
				}
			}
		}
	};
	void bindVideoSeat(ItemHolder holder, int position){
		// Set before the empty-list check, so the placeholder cells show this background too.
		holder.videoContainer.setBackgroundResource(R.drawable.img_seat_default);
		if (seatList.size() == 0){
			holder.itemView.setOnClickListener(null);
			return;
		}
		RoomSeatData seatData = seatList.get(position);
		UserBasicInfo item = seatList.get(position).getUser();
		// A video seat also needs a SurfaceView in its RoomSeatData; an occupant without one is
		// drawn as an empty seat.
		if (item != null && item.getUser_id() > 0 && seatData.getSurfaceView()!= null) {
			MLog.log(BaseConst.DEBUG_TAG,"initVideoView()");
			SurfaceView surface = seatData.getSurfaceView();

			holder.videoContainer.setVisibility(View.VISIBLE);
			holder.emptySeatLayout.setVisibility(View.GONE);
			holder.flowerText.setVisibility(View.VISIBLE);
			holder.nicknameText.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.getNickname())){
				holder.nicknameText.setText(seatData.getUser().getNickname());
			}
			if (item.getFlower_num()> 0){
				holder.flowerText.setText(""+item.getFlower_num());
			}
			// The container is emptied and the surface detached from any earlier parent first. A
			// View can have only one parent, so addView would throw if the surface were still
			// attached, for example to a cell it was bound to before.
			if (holder.videoContainer.getChildCount() > 0) {
				holder.videoContainer.removeAllViews();
			}
			if (surface.getParent() instanceof ViewGroup) {
				((ViewGroup) surface.getParent()).removeView(surface);
			}
			// The current user's surface is bound as local video and a preview started. Any other
			// occupant's surface is tagged with their id and bound as remote video.
			if (item.getUser_id() == presenter.getCurrentUser().getId()) {
				surface.setZOrderMediaOverlay(true);
				getRtcEngine().setupLocalVideo(new VideoCanvas(surface, 1, item.getUser_id()));
				holder.videoContainer.addView(surface, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				getRtcEngine().startPreview();
			} else {
				surface.setZOrderMediaOverlay(true);
				surface.setTag(item.getUser_id());
				getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, item.getUser_id()));
				getRtcEngine().setRemoteDefaultVideoStreamType(0);
				holder.videoContainer.addView(surface, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}



		} else {
			if (holder.videoContainer.getChildCount() > 0){
				holder.videoContainer.removeAllViews();
			}
			holder.videoContainer.setVisibility(View.GONE);
			holder.emptySeatLayout.setVisibility(View.VISIBLE);
			holder.nicknameText.setVisibility(View.GONE);
			holder.flowerText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			// Same role and isMatching choice as for audio seats, except that an idle host sees
			// txt_invitation instead of invite_to_seat.
			if (presenter.isHost()){
				//房主
				if (isMatching){
					holder.avatarImage.setImageResource(R.drawable.img_matching);
					holder.seatHintText.setText(context.getResources().getString(R.string.txt_cancle_match));
				}else{
					holder.avatarImage.setImageResource(R.drawable.img_sofa);
					holder.seatHintText.setText(context.getResources().getString(R.string.txt_invitation));
				}


			}else{
				//观众
				holder.seatBadge.setVisibility(View.GONE);
				if (isMatching){
					holder.avatarImage.setImageResource(R.drawable.img_wait_host_lianmai);
					holder.seatHintText.setText(context.getResources().getString(R.string.waiting_for_agree));
				}else{
					holder.avatarImage.setImageResource(R.drawable.img_sofa);
					holder.seatHintText.setText(context.getResources().getString(R.string.apply_to_seat));
				}
			}
		}
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(clickListener);
	}

	/**
	 * Fetched from AgoraHelper on every call rather than cached.
	 */
	private RtcEngine getRtcEngine() {
		return AgoraHelper.getInstance().getRtcEngine();
	}

	/**
	 * Sex 0 maps to the girl default avatar and any other value to the boy default.
	 */
	private int getAvatarDefault(int sex) {
		return sex == 0 ? R.drawable.img_gril_default : R.drawable.img_boy_default;
	}


	// Two placeholder seats are shown while no seat data has arrived
	@Override
	public int getItemCount() {
		return seatList.size() == 0?2:seatList.size();
	}
}

/*
 * Binds a grid of live-room seats to recycled holders, choosing the item layout and placeholder
 * art from the room type given at construction. Seat data arrive through updateSeats or setSeats,
 * which copy into the adapter's own list, or through updateSeat, which replaces one entry and asks
 * for a payload rebind; both bind paths end in bindSeat. For an occupied seat, bindSeat attaches
 * its video surface to the shared Agora engine and fills the user, gift, microphone and fan views;
 * for an empty seat it shows an invite slot. Until a list is set, getItemCount reports the room's
 * maximum seat count and only placeholder images are drawn.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.agoralib.AgoraHelper;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.SeatGiftInfo;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class ThreeRoomAreaGridAdapter extends RecyclerView.Adapter {

    protected LiveRoomPresenter presenter;
    protected ImagePresenter imagePresenter=new ImagePresenter(0);
    private List<RoomSeatData> seatList;
    /**
     * Compared against the type constants below, and bindSeat also relies on their order: values
     * up to typeNormal (audio and normal) get no microphone icon and no fan avatars.
     */
    private int roomType;
    /**
     * 语音
     */
    public int typeAudio=1;
    public int typeNormal=2;
    public int typeThree=3;
    public int typeThreeVip=4;
    /**
     * 七人直播间
     */
    public int typeSeven=5;

    /**
     * Used as the inflation context and called back for microphone icon updates and host invites.
     */
    private ThreePeopleRoomActivity activity;


    public ThreeRoomAreaGridAdapter(ThreePeopleRoomActivity activity, LiveRoomPresenter  presenter, int roomType){
        this.activity=activity;
        this.presenter=presenter;
        this.roomType=roomType;
    }

    /**
     * Creates the backing list on first use, then replaces its contents with the given elements,
     * so later changes to the caller's list do not reach the adapter; a null argument throws at
     * addAll.
     */
    public void updateSeats(List<RoomSeatData> seatList) {
        if (this.seatList==null) {
            this.seatList=new ArrayList<>();
        }

        this.seatList.clear();
        this.seatList.addAll(seatList);
    }
    /**
     * Same effect as updateSeats.
     */
    public void setSeats(List<RoomSeatData> seatList) {
        updateSeats(seatList);
    }

    /**
     * Does nothing until a non-empty list is set; a position outside the list throws. The
     * non-empty payload (the class name) routes the rebind through bindWithPayloads' payload
     * branch.
     */
    public void updateSeat(int position,RoomSeatData seatDatas) {
        if (this.seatList!=null && this.seatList.size()>0) {
            this.seatList.set(position,seatDatas);
            notifyItemChanged(position,getClass().getName());
        }
    }
    /**
     * Indexes the same list the grid shows, so it throws if no list has been set yet.
     */
    public UserBasicInfo getUserInfo(int position){
        return seatList.get(position).getUserInfo();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position, List payloads) {
        bindWithPayloads((ThreeViewHolder) holder,position,payloads);
    }
    /**
     * Both branches end in bindSeat; a non-empty payload only adds a log line with the payload
     * count.
     */
    public void bindWithPayloads(final ThreeViewHolder holder, int  position, List<Object> payloads) {
        if (payloads.isEmpty()){
            bindHolder(holder,position);
        } else {
            MLog.log("onBindViewHolder","obj:"+payloads.size());
             // 有数据进入
            bindSeat(holder,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Picks the layout from roomType: typeSeven, then the two three-person types, then typeNormal;
     * any other value, typeAudio included, gets the audio seat layout.
     */
    public ThreeViewHolder createHolder(ViewGroup parent,int viewType){
        ThreeViewHolder holder=null;
        if (roomType==typeSeven){
            holder = new ThreeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_seven_room_area, parent, false));
        } else if (roomType==typeThreeVip || roomType==typeThree){
            holder = new ThreeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_three_room_area, parent, false));
        } else if ( roomType==typeNormal){
            holder = new ThreeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_normal_room_seat, parent, false));
        } else {
            holder = new ThreeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_normal_audio_seat, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int position) {
        bindHolder((ThreeViewHolder) viewHolder,position);
    }

    public void bindHolder(final ThreeViewHolder holder, final int position) {
        bindSeat(holder,position);
    }

    /**
     * Sets every visibility, image and listener on each call, because a holder can be reused for a
     * different seat or for the same seat after it changes between occupied and empty.
     */
    private void bindSeat(final ThreeViewHolder holder, final int position){
        if (null == seatList) {
            // Without seat data only placeholder art is drawn; e.g. roomType 4 at position 1 gets
            // the girl VIP image, and every room type other than the two three-person types gets
            // the seven-seat default.
            if (getMaxSeatCount() == 2) {
                if (position==0) {
                    if (roomType==typeThree) {
                        holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_boy);
                    } else if (roomType==typeThreeVip) {
                        holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_boy_vip);
                    }
                } else if (roomType==typeThree){
                    holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_girl);
                } else {
                    holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_girl_vip);
                }
            } else {
                holder.genderImage.setImageResource(R.drawable.img_seven_seat_default);
            }
            return;
        }
        // Each seat entry is expected to carry a user object; a seat counts as occupied only when
        // that user's id is positive.
        RoomSeatData seatData=seatList.get(position);
        final UserBasicInfo user=seatData.getUserInfo();
        // Reset the optional parts first so nothing from the holder's previous seat survives when
        // later checks leave them untouched.
        holder.redFlowerText.setVisibility(View.GONE);
        holder.inviteUserText.setVisibility(View.GONE);
        holder.giftBackground.setVisibility(View.GONE);
        holder.giftBackground.setOnClickListener(null);
        if (holder.editProfileImage!=null) {
            holder.editProfileImage.setVisibility(View.INVISIBLE);
        }
        // Not every layout has a rank view, hence the null check; only the seven-person room shows
        // the rank.
        if (holder.rankNumText!=null && roomType==typeSeven) {
            holder.rankNumText.setVisibility(View.VISIBLE);
            holder.rankNumText.setText(""+user.getRank());
        }
        if ((roomType==typeThreeVip || roomType==typeThree )&& holder.addFriendText!=null) {
            holder.addFriendText.setVisibility(View.VISIBLE);
        }

        if (user.getUser_id() > 0) {
            if (seatData.getSurfaceView()!=null) {
                SurfaceView inputView2=seatData.getSurfaceView();
                // Captured before any detaching below, so it still tells whether the surface was
                // already attached somewhere on entry.
                boolean attached=inputView2.getParent()!=null;
                // A recycled holder may still hold another seat's surface, and this surface may
                // still sit in another holder's container.
                if (inputView2.getParent()!=holder.videoContainer) {
                    holder.videoContainer.removeAllViews();
                    if (inputView2.getParent()!=null) {
                        ((ViewGroup) inputView2.getParent()).removeView(inputView2);
                    }
                }
                // Local video is unmuted and enabled only when its view is first attached, so a
                // rebind or a move between holders does not toggle it again.
                if (user.getUser_id() == presenter.getUserSimpleInfo().getId()) {
                    inputView2.setZOrderMediaOverlay(true);
                    // Binds the surface to this user id in the engine each bind; hidden render
                    // mode fills the view and crops the overflow.
                    getRtcEngine().setupLocalVideo(new VideoCanvas(inputView2, VideoCanvas.RENDER_MODE_HIDDEN, user.getUser_id()));
                    if (inputView2.getParent()==null) {
                        // -1 is MATCH_PARENT, so the video fills the container in both directions.
                        holder.videoContainer.addView(inputView2,-1,-1);
                        if (!attached) {
                            AgoraHelper.getInstance().muteLocalVideo(false);
                            AgoraHelper.getInstance().getRtcEngine().enableLocalVideo(true);
                        }
                    }
                    if (holder.addFriendText!=null) {
                        holder.addFriendText.setVisibility(View.GONE);
                    }
                } else {
                    inputView2.setZOrderMediaOverlay(true);
                    // The user id tag lets other code find the remote surface by user.
                    inputView2.setTag(user.getUser_id());
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(inputView2, VideoCanvas.RENDER_MODE_HIDDEN,
                            user.getUser_id()));
                    if (inputView2.getParent()==null) {
                        holder.videoContainer.addView(inputView2,-1,-1);
                    }
                    if (holder.addFriendText!=null) {
                        // A positive relation value hides the add-friend button; otherwise its
                        // click calls updateSeatState for this user with false.
                        if (user.getUser_friend_relative()>0) {
                            holder.addFriendText.setVisibility(View.GONE);
                        } else {
                            holder.addFriendText.setVisibility(View.VISIBLE);
                            holder.addFriendText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.updateSeatState(user.getUser_id(), false);

                                }
                            });
                        }
                    }
                }
            }

            /*********语音直播间**********/
            if (roomType==typeAudio && holder.hasUserLayout!=null){
                holder.hasUserLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(user.getAvatar_small_url())){
                    imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(),holder.userAvatarImage, R.drawable.avatar_default_round);
                }
            }

            if (!TextUtils.isEmpty(user.getNickname())) {
                holder.userNameText.setVisibility(View.VISIBLE);
                // Names of five or more characters keep the first four plus "..", e.g. "Alexander"
                // shows as "Alex.."; "Anna" is shown whole.
                if (user.getNickname().length() >= 5) {
                    holder.userNameText.setText(user.getNickname().substring(0, 4) + "..");
                } else {
                    holder.userNameText.setText(user.getNickname());
                }
            }
            // The local user gets no gift or flower icon on their own seat.
            if (user.getUser_id() == presenter.getUserSimpleInfo().getId()) {
                holder.flowerImage.setVisibility(View.GONE);
            } else {
                final   SeatGiftInfo  giftInfo=user.getGift();
                if (giftInfo!=null && !TextUtils.isEmpty(giftInfo.getImage_small_url())) {
                    holder.giftBackground.setVisibility(View.VISIBLE);
                    imagePresenter.loadImage(giftInfo.getImage_small_url(),holder.flowerImage);
                    holder.giftBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The gift is read again at click time, so the click uses whatever
                            // gift the user object holds then.
                            if (user.getGift()==null) {
                                return;
                            }
                            presenter.sendGift(user.getGift().getId(),user.getGift().getNums(),user.getUser_id()+"");
                        }
                    });
                }
                holder.flowerImage.setVisibility(View.VISIBLE);
            }
            // Audio and normal rooms hide the microphone icon; other rooms compare the server's
            // microphone flag with the holder's tag, which stands for the state the icon currently
            // shows.
            if (roomType<=typeNormal) {
                holder.voiceControlImage.setVisibility(View.INVISIBLE);
            } else {
                if (user.isMicrophone()) {
                    // The tag must be a Boolean, which ThreeViewHolder sets in its constructor; a
                    // missing tag would fail this cast.
                    if ((boolean)holder.voiceControlImage.getTag()) {
                        holder.voiceControlImage.setImageResource(R.drawable.icon_voice_yes);
                        holder.voiceControlImage.setTag(true);
                    } else {
                        // When the server says the microphone is on but the icon shows it off, the
                        // activity redraws the icon; when the server says off, the activity always
                        // redraws it.
                        MLog.e("XX","跟服务器状态不一致,要解禁卖");
                        activity.updateMicrophoneView(user,holder.voiceControlImage);
                    }
                } else {
                    if ((boolean)holder.voiceControlImage.getTag()) {
                        MLog.e("XX","跟服务器状态不一致,要禁卖");
                    }
                    activity.updateMicrophoneView(user,holder.voiceControlImage);
                }
            }

            holder.areaContent.setVisibility(View.VISIBLE);
            holder.inviteLayout.setVisibility(View.GONE);
            if (roomType<=typeNormal) {
                holder.fansLayout.setVisibility(View.GONE);
                if (roomType==typeAudio ){
                    if (!TextUtils.isEmpty(user.getAvatar_small_url())){
                        imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(),holder.genderImage, R.drawable.avatar_default_round);
                    }
                }
            } else {
                // All three fan avatars are hidden first, then one is shown per ranked user up to
                // three; e.g. five ranked users fill all three slots, one fills only the first.
                List<FlowerRankUserB> flowerUsers= user.getFlower_rank_users();
                ImageView[] imageViews={
                        holder.fansImage1,holder.fansImage2,holder.fansImage3
                };
                for (ImageView imageView : imageViews) {
                    imageView.setVisibility(View.INVISIBLE);
                }
                if (flowerUsers==null) {
                    holder.fansLayout.setVisibility(View.GONE);
                } else if (flowerUsers.size()<=0){
                    holder.fansLayout.setVisibility(View.GONE);
                } else {
                    holder.fansLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < flowerUsers.size(); i++) {
                        if (i< imageViews.length) {
                            imageViews[i].setVisibility(View.VISIBLE);
                            imagePresenter.loadImage(flowerUsers.get(i).getAvatar_small_url(),imageViews[i]);
                        } else {
                            break;
                        }
                    }
                }
            }

            if (presenter.isHost()) {
                // Host-only toggle: a true tag (icon shows the microphone on) asks the presenter
                // to switch it off, and a false tag asks it to switch it on.
                holder.voiceControlImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((boolean) holder.voiceControlImage.getTag()) {
                            presenter.switchMicrophone(false,user.getId(),0, holder.voiceControlImage);
                        } else {
                            presenter.switchMicrophone(true,user.getId(),0, holder.voiceControlImage);
                        }
                    }
                });
            } else {
                // Clears any host listener left on a recycled holder.
                holder.voiceControlImage.setOnClickListener(null);
            }

            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadUserCard(user.getUser_id());
                }
            });

            holder.fansLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showRedRankDialog(user.getUser_id(),user.getNickname());
                }
            });
            // Only the two three-person room types hide the flower count; e.g. roomType 3 hides
            // it, while 1, 2 and 5 show getFlower_num.
            if (roomType!=typeSeven && roomType>2) {
                holder.redFlowerText.setVisibility(View.GONE);
            } else {
                holder.redFlowerText.setVisibility(View.VISIBLE);
                holder.redFlowerText.setText(""+user.getFlower_num());
            }

            holder.groupStatusText.setVisibility(View.INVISIBLE);

            if (holder.editProfileImage!=null){
                if (presenter.isHost()) {
                    // Shown only to a host for users whose role is below 1; in every other case it
                    // stays invisible from the reset at the top.
                    if (user.getUser_role()<1){
                        holder.editProfileImage.setVisibility(View.VISIBLE);
                        holder.editProfileImage.setOnClickListener(new UserProfileClickListener(this,user));
                    }
                }
                else {
                    holder.editProfileImage.setVisibility(View.INVISIBLE);
                }
            }
           } else {

               // Empty seat: removes any video left from a previous occupant and swaps the user
               // area for the invite layout.
               if (holder.videoContainer.getChildCount()>0) {
                   holder.videoContainer.removeAllViews();
               }
               if (holder.addFriendText!=null) {
                   holder.addFriendText.setVisibility(View.GONE);
               }
               holder.groupStatusText.setVisibility(View.INVISIBLE);
               if (roomType==typeAudio && holder.hasUserLayout!=null){
                   holder.hasUserLayout.setVisibility(View.GONE);
               }

               holder.userNameText.setVisibility(View.GONE);
               holder.emojiImage.setVisibility(View.GONE);

               holder.areaContent.setVisibility(View.GONE);
               holder.inviteLayout.setVisibility(View.VISIBLE);
               holder.fansLayout.setVisibility(View.GONE);
               // Seven-person rooms use one default image; otherwise position 0 gets the boy, boy
               // VIP or sofa image by type, and any later position gets the girl image for
               // typeThree and the girl VIP image for every other type.
               if (roomType==typeSeven) {
                   holder.genderImage.setImageResource(R.drawable.img_seven_seat_default);
               } else {
                   if (position==0){
                       if (roomType==typeThree){
                           holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_boy);
                       }else if (roomType==typeThreeVip){
                           holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_boy_vip);
                       }else if (roomType<=typeNormal){
                           holder.genderImage.setImageResource(R.drawable.img_sofa);
                       }

                   } else {
                       if (roomType==typeThree){
                           holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_girl);
                       }else {
                           holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_girl_vip);
                       }
                   }

               }
               holder.inviteUserText.setVisibility(View.VISIBLE);
               if (presenter.isHost()) {
                   holder.inviteUserText.setText("邀请用户");
               } else {
                   holder.inviteUserText.setText("申请相亲");
               }
               holder.inviteLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if(presenter.isHost()){
                           activity.inviteUpUser();
                       }else {
                           // A non-host applies only when the current user holds no seat, passing
                           // the id of this seat's user object.
                           if (!presenter.isUserOnSeat(presenter.getCurrentUser().getId())) {
                               presenter.applyForSeat(user.getId());
                           }
                       }
                   }
               });
               // Leaves the empty seat's container without the user-card click set for an
               // occupant.
               holder.videoContainer.setOnClickListener(null);
              }

    }

    @Override
    public int getItemCount() {
        // With no data the grid still shows the room's full seat count, which bindSeat fills with
        // placeholder art.
        if (seatList==null) {
            return getMaxSeatCount();
        }
        return seatList.size();
    }

    /**
     * Two seats for the three-person room types, six for every other type.
     */
    private int getMaxSeatCount() {
        if (roomType==typeThree || roomType==typeThreeVip) {
            return 2;
        }
        return 6;
    }


    /**
     * Looks up the engine from the shared AgoraHelper instance on each call rather than caching
     * it.
     */
    private RtcEngine getRtcEngine() {
        return AgoraHelper.getInstance().getRtcEngine();
    }

}

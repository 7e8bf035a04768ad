/*
 * Renders live-room seats, each holding either a video SurfaceView from the Agora RTC engine or no
 * surface, plus an avatar image for closed seats. setSeats fills the list without notifying;
 * updateSeat replaces one seat and requests a payload bind, and both bind paths end in renderSeat.
 * renderSeat sets up the engine canvas for the seat's user, moves the surface into the holder's
 * frame through prepareFrame, and toggles the default avatar. roomPresenter supplies the current
 * user, whose seat is set up as local video; all other seats get remote video.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.app.agoralib.AgoraHelper;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.SeatViewP;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.presenter.ImagePresenter;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class SeatViewAdapter extends RecyclerView.Adapter {

    private Context context;
    LiveRoomPresenter roomPresenter;
    private List<SeatViewP> seats;
    private ImagePresenter imagePresenter;
    /**
     * Picks the item layout in createHolder; only the value 5 selects a different layout.
     */
    int seatLayoutType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeat((SeatInfoHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindSeat((SeatInfoHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (seats == null)
            return 0;
        else
            return seats.size();
    }

    public SeatViewAdapter(Context context, LiveRoomPresenter roomPresenter, int seatLayoutType) {
        this.context = context;
        this.roomPresenter = roomPresenter;
        this.seatLayoutType = seatLayoutType;
        imagePresenter = new ImagePresenter(0);
    }

    /**
     * Copies the entries into an adapter-owned list, created on first use; no change notification
     * is sent here, so rows are not rebound by this call alone.
     */
    public void setSeats(List<SeatViewP> list) {
        if (seats == null)
            seats = new ArrayList<>();
        if (seats.size() > 0) {
            seats.clear();
        }
        seats.addAll(list);
    }

    /**
     * The position must already exist, since set replaces and never appends. The class name serves
     * as a non-empty payload, so the bind goes through the payload overload; RecyclerView's
     * default item animator reuses the same holder for payload changes, so the surface stays in
     * its current frame.
     */
    public void updateSeat(int position, SeatViewP seat) {
        if (seats != null && seats.size() > 0) {
            seats.set(position, seat);
            notifyItemChanged(position, this.getClass().getName());
        }
    }

    public SeatInfoHolder createHolder(ViewGroup parent, int viewType) {
        if (seatLayoutType == 5) {
            return new SeatInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seven_seatview, parent, false));
        } else {
            return new SeatInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seat_info, parent, false));
        }
    }

    /**
     * An empty payload list means a full bind; both branches end in renderSeat.
     */
    public void bindSeat(SeatInfoHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindSeat(holder, position);
        } else {
            renderSeat(holder, position);
        }
    }

    public void bindSeat(SeatInfoHolder holder, int position) {
        renderSeat(holder, position);
    }

    private void renderSeat(SeatInfoHolder holder, int position) {
        if (seats == null)
            return;
        SeatViewP seat = seats.get(position);

        // A surface already in this frame is not added again. One held elsewhere is moved here,
        // since adding a view that has a parent throws. Without a surface, the frame is emptied.
        if (seat.getSur_view() != null) {
            SurfaceView view = seat.getSur_view();
            // The current user's seat is bound as local video, and local video is unmuted and
            // enabled the first time it is attached, not when it moves from another frame.
            if (seat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                //当前视频流是观众自身
                view.setZOrderMediaOverlay(true);
                getRtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, seat.getUser_id()));
                // Recorded before prepareFrame detaches the surface, so it tells whether the
                // surface sat in any frame before this bind; a surface moved from another holder's
                // frame gives true and skips the unmute and enable below.
                boolean attached = view.getParent() != null;
                prepareFrame(holder, view);
                if (view.getParent() == null) {
                    // -1, -1 is MATCH_PARENT for width and height, so the video fills the seat
                    // frame.
                    holder.seatFrame.addView(view, -1, -1);
                    if (!attached) {
                        AgoraHelper.getInstance().muteLocalVideo(false);
                        AgoraHelper.getInstance().getRtcEngine().enableLocalVideo(true);
                    }
                }
            } else {
                //当前视频流是其他观众
                view.setZOrderMediaOverlay(true);
                // The user id tag marks which remote user this surface shows.
                view.setTag(seat.getUser_id());
                getRtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, seat.getUser_id()));
                // Requests the low-quality stream as the default for remote users.
                getRtcEngine().setRemoteDefaultVideoStreamType(Constants.VIDEO_STREAM_LOW);
                prepareFrame(holder, view);
                if (view.getParent() == null) {
                    holder.seatFrame.addView(view, -1, -1);
                }
            }
        } else {
            if (holder.seatFrame.getChildCount() > 0)
                holder.seatFrame.removeAllViews();
        }
        // A closed seat shows the avatar only when a URL is present; with no URL, this bind leaves
        // the avatar's visibility as it was.
        if (seat.isClose()) {
            if (!TextUtils.isEmpty(seat.getAvatar_url())) {
                imagePresenter.loadImage(seat.getAvatar_url(), holder.defaultAvatar);
                holder.defaultAvatar.setVisibility(View.VISIBLE);
            }
        } else {
            holder.defaultAvatar.setVisibility(View.GONE);
        }
    }

    private RtcEngine getRtcEngine() {
        return AgoraHelper.getInstance().getRtcEngine();
    }

    /**
     * Leaves a surface that is already in this frame untouched. Otherwise it detaches the surface
     * from its old parent and empties the frame, so the caller's addView puts in the only child.
     */
    private void prepareFrame(SeatInfoHolder holder, SurfaceView view) {
        if (view.getParent() == holder.seatFrame)
            return;
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        holder.seatFrame.removeAllViews();
    }
}

/*
 * Drives a live room's top bar: host avatar and name, online count, a horizontal row of user
 * avatars, a share button and a "more" popup menu. The constructor finds the views and wires the
 * clicks; setRoomType and setRoomId should follow, since roomType starts at 1 and both shape what
 * the menu shows and does. Host, user and menu actions go out through onLiveRoomTopMenuListener.
 * The more menu is rebuilt on each showMoreMenu call, and most of its item clicks go to
 * MenuClickListener, which reads this object's presenter, listener, roomType and roomId fields
 * directly. The user list passed to setUserList is kept by reference, and addUserIfAbsent and
 * removeUser change it in place before pushing it to the adapter.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.agoralib.AgoraHelper;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.RoomUserListAdapter;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.BaseConst;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;

import java.util.List;

/**
 * 直播间顶部菜单：主持人头像、用户列表、更多菜单
 */
public class LiveRoomTopMenu {
    /**
     * 房间类型
     */
    public static final int VIP_ROOM_TYPE = 3;
    /**
     * Types 3 and 4 are the pair the switch-room item toggles between; type 5 is the only one for
     * which the close-picture row is first made visible.
     */
    public static final int RED_ROSE_ROOM_TYPE = 4;
    public static final int PICTURE_ROOM_TYPE = 5;
    /**
     * Package-private, like listener, roomType and roomId, so that MenuClickListener can read them
     * from its owner.
     */
    LiveRoomPresenter presenter;
    /**
     * Null until setListener is called; the host click and most menu items check for null and do
     * nothing when it is missing.
     */
    onLiveRoomTopMenuListener listener;
    /**
     * 主持人头像
     */
    private CircleImageView hostAvatar;
    private RelativeLayout rl_host_info;
    /**
     * 房间标题
     */
    private TextView roomTitle;
    /**
     * 直播间人数
     */
    private TextView personCount;
    /**
     * 关注状态
     */
    private ImageView followStatus;
    /**
     * 用户头像
     */
    private RecyclerView userRecycler;
    private RoomUserListAdapter userAdapter;
    /**
     * 更多菜单
     */
    private ImageView moreOption;
    private UserDetailsCardDialog userDetailsCardDialog;
    private Context context;
    /**
     * 图片加载presenter
     */
    private ImagePresenter imagePresenter = new ImagePresenter(0);
    private ImageView img_vip_share;
    /**
     * Created on the first share click whose details load succeeds, then reused on later clicks.
     */
    private PopupWindow sharePopupWindow;
    /**
     * 直播间类型
     */
    int roomType = 1;
    /**
     * The same list object the caller passed to setUserList, not a copy, so adds and removes here
     * also change the caller's list.
     */
    private List<LiveRoomUserB> userList;
    int roomId;

    public void setListener(onLiveRoomTopMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 房间最大用户数量
     */
    private int maxUserCount = 20;


    /**
     * The given view must contain every id looked up in initViews. The views are found before the
     * click listeners are bound because those listeners use the fields.
     */
    public LiveRoomTopMenu(Context context, View view, LiveRoomPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        initViews(view);
        bindClickListeners();
    }

    private void initViews(View view) {
        rl_host_info = (RelativeLayout) view.findViewById(R.id.rl_host_info);
        hostAvatar = (CircleImageView) view.findViewById(R.id.civ_host_avatar);
        hostAvatar.setBorder(8, 8);
        roomTitle = (TextView) view.findViewById(R.id.txt_room_title);
        personCount = (TextView) view.findViewById(R.id.txt_room_persol);
        followStatus = (ImageView) view.findViewById(R.id.img_follow_status);
        userRecycler = (RecyclerView) view.findViewById(R.id.recy_room_persols);
        moreOption = (ImageView) view.findViewById(R.id.img_more_options);
        rl_host_info = (RelativeLayout) view.findViewById(R.id.rl_host_info);
        img_vip_share = (ImageView) view.findViewById(R.id.img_vip_share);

    }

    private void bindClickListeners() {
        moreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(moreOption);
            }
        });
        rl_host_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null)
                    return;

                listener.onHostInfoClick();
            }
        });
        //分享
        img_vip_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click loads the share details asynchronously and builds and shows the
                // popup only if the result has no error. If the load fails, the field stays null,
                // so the next click tries again. The cast needs context to be a BaseRoomActivity.
                if (sharePopupWindow == null) {
                    presenter.loadShareDetails(new RequestDataCallback<ShareDetailsP>() {
                        @Override
                        public void dataCallback(ShareDetailsP object) {
                            onShareDetails(object);
                        }

                        public void onShareDetails(ShareDetailsP details) {
                            if (details != null && details.isErrorNone()) {
                                sharePopupWindow = UmengShareManager.getInstance().showSharePopup((BaseRoomActivity) context, details);
                                sharePopupWindow.showAtLocation(img_vip_share, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });
                } else {
                    sharePopupWindow.showAtLocation(img_vip_share, Gravity.BOTTOM, 0, 0);
                }
            }
        });


    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Only type 4 shows the share button and hides the online count. Nothing here makes them
     * visible or hidden again, so a later call with another type keeps the earlier state. The
     * avatar row is hidden for every type.
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
        // 如果是vip房间，显示分享按钮
        if (roomType == RED_ROSE_ROOM_TYPE) {
            img_vip_share.setVisibility(View.VISIBLE);
            // 隐藏在线人数
            personCount.setVisibility(View.GONE);
        }
        // 隐藏用户列表
        userRecycler.setVisibility(View.GONE);
    }


    /**
     * 更新房间主持人信息
     *
     * @param userInfo
     */
    public void updateHostInfo(UserBasicInfo userInfo) {
        // userInfo must not be null. An empty avatar URL or nickname leaves the previous image or
        // title in place, and the placeholder is picked from sex.
        if (!TextUtils.isEmpty(userInfo.getAvatar_small_url()))
            imagePresenter.loadImageWithPlaceholder(userInfo.getAvatar_small_url(), hostAvatar, getDefaultAvatarRes(userInfo.getSex()));
        if (!TextUtils.isEmpty(userInfo.getNickname()))
            roomTitle.setText(userInfo.getNickname());
    }

    /**
     * 更新在聊用户信息
     *
     * @param userList 用户list
     */
    public void setUserList(List<LiveRoomUserB> userList) {
        // A null list is ignored and the previous list and adapter contents stay.
        if (userList == null)
            return;
        this.userList = userList;

        // The adapter and its horizontal layout manager are created once, on the first non-null
        // list.
        if (userAdapter == null) {
            userAdapter = new RoomUserListAdapter() {
                @Override
                protected void onUserInfoClick(UserBasicInfo userInfo) {
                    // A click is ignored when there is no local user or when the clicked user is
                    // the local user.
                    UserSimpleP selfUser = UserControllerImpl.getInstance().getCurrentLocalUser();
                    if (selfUser == null || selfUser.getId() == userInfo.getUser_id())
                        return;
                    if (listener == null)
                        return;
                    listener.onUserClick(userInfo);
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            userRecycler.setLayoutManager(layoutManager);
            userRecycler.setAdapter(userAdapter);
        }

        userAdapter.setUsers(this.userList);

    }


    //更改访问在线人数
    public void setLiveNums2(int total) {
        // A total of zero or less leaves the previous text shown.
        MLog.debug(BaseConst.DEBUG_TAG, "setLiveNums():" + total);
        if (total > 0)
            personCount.setText("" + total);
    }

    /**
     * Sex 0 maps to the boy placeholder; every other value maps to the girl placeholder.
     */
    private int getDefaultAvatarRes(int sex) {
        if (sex == 0)
            return R.drawable.img_boy_default;
        else
            return R.drawable.img_gril_default;
    }

    /**
     * Builds a new popup from the layout on every call, so each menu reflects the room type, host,
     * seat and lock state at the moment it opens.
     */
    public void showMoreMenu(View v) {
        View view = View.inflate(context, R.layout.pop_more_behavior, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        styleMenuWindow(popupWindow);
        TextView txt_switch_vip_room = (TextView) view.findViewById(R.id.txt_switch_vip_room);
        TextView txt_exit_room = (TextView) view.findViewById(R.id.txt_exit_room);
        TextView txt_lock_room = (TextView) view.findViewById(R.id.txt_lock_room);
        TextView txt_switch_camera = (TextView) view.findViewById(R.id.txt_switch_camera);
        TextView txt_beatiful = (TextView) view.findViewById(R.id.txt_beatiful);
        TextView txt_report_behavior = (TextView) view.findViewById(R.id.txt_report_behavior);
        TextView txt_close_pic = (TextView) view.findViewById(R.id.txt_close_pic);
        View view_min = view.findViewById(R.id.txt_minimize);
        TextView view_rank_icon = (TextView) view.findViewById(R.id.txt_rank_icon);

        // The camera, beauty and close-picture rows show only when the user is on a seat, or is
        // the host in a room whose type is not 1. For example, a host in a type 1 room who is not
        // seated gets none of them.
        if (!presenter.isCurrentUserOnSeat() && !(presenter.isHost() && roomType != 1)) {
            txt_switch_camera.setVisibility(View.GONE);
            txt_beatiful.setVisibility(View.GONE);
            txt_close_pic.setVisibility(View.GONE);
        } else {
            txt_switch_camera.setVisibility(View.VISIBLE);
            txt_beatiful.setVisibility(View.VISIBLE);
            if (roomType != PICTURE_ROOM_TYPE) {
                txt_close_pic.setVisibility(View.GONE);
            } else {
                txt_close_pic.setVisibility(View.VISIBLE);
            }
        }

        // The label follows the current beauty state, so the row offers the opposite action.
        if (AgoraHelper.getInstance().isBeautyEnabled()) {
            txt_beatiful.setText("关闭美颜");
        } else {
            txt_beatiful.setText("打开美颜");
        }
        //主播房间信息
        if (presenter.isHost()) {
            // Only the host in a type 3 or 4 room sees the switch item, and its label is chosen by
            // the current type.
            if (roomType == VIP_ROOM_TYPE || roomType == RED_ROSE_ROOM_TYPE) {
                txt_switch_vip_room.setVisibility(View.VISIBLE);
                if (roomType == VIP_ROOM_TYPE) {
                    txt_switch_vip_room.setText("切换贵宾房");
                } else {
                    txt_switch_vip_room.setText("切换红娘房");
                }
            } else {
                txt_switch_vip_room.setVisibility(View.GONE);
            }
        } else {
            txt_switch_vip_room.setVisibility(View.GONE);
        }

        popupWindow.setContentView(view);
        if (presenter.isHost())
            txt_exit_room.setText(context.getResources().getString(R.string.close_room));
        else
            txt_exit_room.setText(context.getResources().getString(R.string.exit_room));
        TextView closePic = txt_close_pic;
        // Reports the presenter's current user id through onCloseRoom, then closes the menu.
        closePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseRoom(presenter.getCurrentUser().getId());
                popupWindow.dismiss();
            }
        });
        // The host never sees the report or close-picture rows, whatever the checks above decided.
        if (presenter.isHost()) {
            txt_report_behavior.setVisibility(View.GONE);
            txt_close_pic.setVisibility(View.GONE);
        }
        if (this.roomType == VIP_ROOM_TYPE) {
            txt_lock_room.setVisibility(View.GONE);
        }
        // The label is read from the presenter's lock state when the menu opens.
        txt_lock_room.setText(presenter.isLocked() ? R.string.room_release_lock : R.string.room_add_lock);
        txt_lock_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the dialog opens. locked is captured when the item is
                // clicked, so confirming sends that state. Unlocking sends an empty password, and
                // locking sends the text typed into the dialog's edit field.
                popupWindow.dismiss();
                // Locking asks for the password; unlocking only confirms.
                final boolean locked = presenter.isLocked();
                DialogForm form = locked
                        ? new DialogForm(context.getString(R.string.room_release_lock), context.getString(R.string.confirm_unlock), context.getString(R.string.cancel), context.getString(R.string.confirm), false)
                        : new DialogForm(context.getString(R.string.room_add_lock), "", context.getString(R.string.cancel), context.getString(R.string.confirm), true);
                BaseDialog.getInstance().show(context, form, new IBaseDialogListener() {
                    @Override
                    public void rightListener() {
                        presenter.changeLock(locked, locked ? "" : BaseDialog.getInstance().getEditText().getText().toString());
                    }

                    @Override
                    public void leftListener() {
                    }
                });
            }
        });
        // Minimize is offered only in type 1 rooms.
        if (this.roomType == 1) {
            view_min.setVisibility(View.VISIBLE);
        } else {
            view_min.setVisibility(View.GONE);
        }

        // 禁用美颜功能
        txt_beatiful.setVisibility(View.GONE);

        // One listener is shared by all remaining items and tells them apart by view id.
        MenuClickListener menuClickListener = new MenuClickListener(this, popupWindow);

        // Hides the close-picture row again, whatever the seat and type checks above decided. Its
        // own click handler set earlier stays in place.
        txt_close_pic.setVisibility(View.GONE);
        txt_switch_vip_room.setOnClickListener(menuClickListener);
        txt_beatiful.setOnClickListener(menuClickListener);
        txt_switch_camera.setOnClickListener(menuClickListener);
        view_rank_icon.setOnClickListener(menuClickListener);
        txt_report_behavior.setOnClickListener(menuClickListener);
        txt_exit_room.setOnClickListener(menuClickListener);
        view_min.setOnClickListener(menuClickListener);

        // On API 24 and up, the popup is placed at the window's top right with a y offset of the
        // anchor's window y plus its height. For example, an anchor at y=60 with height 40 puts
        // the popup at y=100. Older versions drop it down from the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] s = new int[2];
            v.getLocationInWindow(s);
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, s[1] + v.getHeight());
        } else {
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * 设置菜单popupwindow样式和动画
     *
     * @param popupWindow
     */
    private void styleMenuWindow(PopupWindow popupWindow) {
        // Focus, outside touch and a non-null background together let a tap outside the popup
        // close it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_pop_menu);
    }

    /**
     * 添加用户
     */
    public void addUserIfAbsent(UserBasicInfo data) {
        // The duplicate check and the insert run under this object's lock, so two calls for the
        // same user inside this method cannot both add it.
        synchronized (this) {
            boolean isExist = false;
            if (userList != null && userList.size() > 0) {
                for (LiveRoomUserB item : userList) {
                    // An entry matches if its id equals either the incoming user_id or the
                    // incoming id.
                    if (item.getId() == data.getUser_id() || item.getId() == data.getId()) {
                        isExist = true;
                        break;
                    }
                }
            }
            // If no list has been set yet, addUser still runs but adds nothing.
            if (!isExist)
                addUser(data);
        }
    }

    private void addUser(UserBasicInfo userInfo) {
        LiveRoomUserB userBean = new LiveRoomUserB();
        // user_id is used when it is positive; otherwise the plain id is used.
        if (userInfo.getUser_id() > 0)
            userBean.setId(userInfo.getUser_id());
        else
            userBean.setId(userInfo.getId());
        userBean.setAvatar_small_url(userInfo.getAvatar_small_url());
        userBean.setNickname(userInfo.getNickname());
        userBean.setSex(userInfo.getSex());
        userBean.setCity_name(userInfo.getCity_name());
        userBean.setHeight(userInfo.getHeight());
        userBean.setAge(userInfo.getAge());

        if (userList != null) {
            if (userList.size() == 0) {
                userList.add(userBean);
            } else {
                // If the local user is first, the newcomer goes second so the local user stays at
                // the front. For example, [self, A] plus B gives [self, B, A]; otherwise [A] plus
                // B gives [B, A].
                if (userList.get(0).getId() == presenter.getUserSimpleInfo().getId()) {
                    userList.add(1, userBean);
                } else {
                    userList.add(0, userBean);
                }
            }

            // 超过指定数量则去除最后一个
            if (userList.size() > maxUserCount) {
                userList.remove(userList.size() - 1);
            }
            if (userAdapter != null) {
                userAdapter.setUsers(userList);
            }
        }
    }

    /**
     * The id may carry a prefix up to the first underscore. For example, "room_123" becomes "123".
     * "abc_" is kept whole because nothing follows the underscore. Any string that is then not an
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    public void removeUser(String userId) {

        // 去掉 "_" 之前的前缀
        int length = userId.indexOf("_");
        if (length > -1) {
            int need = length + 1;
            if (userId.length() > need)
                userId = userId.substring(need);
        }

        if (userList != null) {
            for (LiveRoomUserB user : userList) {
                if (user.getId() == Integer.valueOf(userId)) {
                    // The loop breaks right after the removal, so iteration never continues over
                    // the changed list, and at most one matching entry is removed.
                    userList.remove(user);
                    if (userAdapter != null)
                        userAdapter.setUsers(userList);
                    break;
                }
            }
        }
    }


    public interface onLiveRoomTopMenuListener {

        /**
         * 点击房间-主持人
         */
        void onHostInfoClick();

        /**
         * Only fired for users other than the local user.
         */
        void onUserClick(UserBasicInfo userInfo);

        /**
         * Receives the presenter's current user id from the close-picture item.
         */
        void onCloseRoom(int userId);

        /**
         * Receives the type to switch to: 4 when the room is type 3, and 3 when it is type 4.
         */
        void onSwitchRoom(int roomType);

        void onMinimize();

        /**
         * 退出房间
         */
        void onExitRoom();

    }
}

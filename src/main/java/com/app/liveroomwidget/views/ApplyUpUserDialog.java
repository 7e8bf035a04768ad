/*
 * Builds a fixed-width dialog with two tabs over a ViewPager that lists seat applicants, split
 * into a male page and a female page. showApplyList copies the protocol's users into applyUsers,
 * sets the tip and the connect button for the kind of viewer and for dialogMode, rebuilds the
 * pages through fillPages and then shows the dialog. The connect button is rebound on every
 * refresh, according to whether the current user appears in the list: it applies for a seat,
 * withdraws the application, or leaves the seat. dialogMode is read both at refresh and when a
 * list row's connect action fires, so it has to be set before those happen.
 */
package com.app.liveroomwidget.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.ApplyMikeAdapter;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.UserSimpleP;
import com.app.util.Util;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请、或者邀请 连麦、或者上麦 的弹窗
 */
public class ApplyUpUserDialog {
    private Context context;
    private LiveRoomPresenter presenter;
    /**
     * True when the viewer is the host: the connect button and tip are then hidden, and the
     * adapters are built in host mode.
     */
    private boolean isAnchorView;


    private Dialog dialog;
    private SegmentTabLayout segmentTabLayout;
    private ViewPager viewPager;
    private ImageView closeView;
    private View noApplyView;
    private ImageView topImageView;
    private TextView tipText;
    private TextView tipTextOne, tipTextTwo;
    private LinearLayout emptyTipLayout;
    private Button connectButton;

    /**
     * At refresh, 5 hides a viewer's tip. In a row's connect action, 3 agrees to the application
     * and 4 sends an invitation; any other value only closes the dialog.
     */
    private int dialogMode;

    /**
     * Tab order matches page order in fillPages: index 0 is male guests (sex 1) and index 1 is
     * female guests (sex 0).
     */
    private String[] tabTitles = {"男嘉宾", "女嘉宾"};
    /**
     * Cleared and refilled on each showApplyList; the adapters receive their own per-sex lists
     * built from it.
     */
    List<ApplyUpUserB> applyUsers = new ArrayList<ApplyUpUserB>();

    private UserSimpleP currentUser;

    public void setDialogMode(int dialogMode) {
        this.dialogMode = dialogMode;
    }

    private int pendingSeatId;

    public void setPendingSeatId(int pendingSeatId) {
        this.pendingSeatId = pendingSeatId;
    }

    private int tabIndex;

    public ApplyUpUserDialog(Context context, LiveRoomPresenter roomPresenter, boolean isHost) {
        this.context = context;
        isAnchorView = isHost;
        presenter = roomPresenter;
        // Read once here. bindConnectButton uses this snapshot's id when the user leaves a seat,
        // while fillPages matches entries against presenter.getCurrentUser().
        currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_room_apply_mike, null);
        // The field is always null in a freshly constructed instance, so this whole setup runs
        // once per constructor call.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.custom_dialog2);
            segmentTabLayout = (SegmentTabLayout) view.findViewById(R.id.tl_6);
            segmentTabLayout.setTabData(tabTitles);
            viewPager = (ViewPager) view.findViewById(R.id.vp_contact);
            closeView = (ImageView) view.findViewById(R.id.iv_apply_close);
            // One shared placeholder view, reused as the only page whenever a refresh has no
            // users.
            noApplyView = View.inflate(context, R.layout.layout_no_apply_lianmai, null);
            topImageView = (ImageView) view.findViewById(R.id.iv_apple_mike_top);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            tipText = (TextView) view.findViewById(R.id.txt_tip);
            connectButton = (Button) view.findViewById(R.id.btn_lianmai);

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // A fixed width of 290 dp, converted to pixels for the device; the height wraps the
            // content.
            params.width = (int) Util.dpToPx(context, 290.0F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }


    /**
     * A null protocol returns without changing or showing anything; a null users list leaves
     * applyUsers empty and shows the placeholder page.
     */
    public void showApplyList(ApplyUpUserP p) {
        if (p == null) {
            return;
        }
        if (applyUsers.size() > 0) applyUsers.clear();
        if (p.getUsers() != null) {
            applyUsers.addAll(p.getUsers());
        }

        topImageView.setImageResource(R.drawable.img_pop_apply_mike_top);
        segmentTabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // Hosts get no connect button and no tip. Viewers get the button and, unless dialogMode is
        // 5, the apply tip when the response carries one.
        if (isAnchorView) {
            connectButton.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        } else {
            connectButton.setVisibility(View.VISIBLE);
            if (dialogMode == 5) {
                tipText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(p.getApply_tips())) {
                    tipText.setText(p.getApply_tips());
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    tipText.setVisibility(View.GONE);
                }
            }
        }
        fillPages(applyUsers);
        // Shown only if it is not already showing, so refreshing an open dialog just swaps its
        // pages.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Rebuilds the pager from users. An empty list gives one placeholder page; otherwise there are
     * exactly two pages, each a RecyclerView or a placeholder when that sex has nobody. A user
     * whose sex is neither 1 nor 0 still counts for the current-user check but appears on no page.
     */
    private void fillPages(List<ApplyUpUserB> users) {
        List<View> viewPageList = new ArrayList<>();
        if (users.size() == 0) {
            viewPageList.add(noApplyView);
            // Hosts keep the button hidden, so only viewers get the apply listener here.
            if (!isAnchorView) { //如果是观众
                //给默认按钮加点击事件
                connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送申请连麦请求
                        presenter.applyForSeat(0);
                        dialog.dismiss();
                    }
                });
                connectButton.setText(context.getResources().getString(R.string.want_connect));
            }
        } else {
            //处理给按钮加点击事件
            int mySeatId = 0;
            boolean isInSeat = false;
            boolean isApplied = false;
            List<ApplyUpUserB> maleUserList = new ArrayList<>();
            List<ApplyUpUserB> femaleUserList = new ArrayList<>();
            for (ApplyUpUserB b : users) {
                if (b.getSex() == 1) {
                    maleUserList.add(b);
                } else if (b.getSex() == 0) {
                    femaleUserList.add(b);
                }
                // Finding the current user in the list marks an existing application; mySeatId and
                // isInSeat then decide whether the button leaves the seat or withdraws the
                // application.
                if (b.getId() == presenter.getCurrentUser().getId()) {
                    mySeatId = b.getCurrent_room_seat_id();
                    isApplied = true;
                    if (b.isIn_room_seat()) {
                        isInSeat = true;
                        continue;
                    }
                }
            }
            // For example, a user who applied but is not seated gets a button that withdraws
            // through clearSeatApply; a seated user gets seatDown with their seat id. Either way
            // the label reads cancel_connect.
            if (isApplied) {
                bindConnectButton(isInSeat, mySeatId);
                connectButton.setText(context.getResources().getString(R.string.cancel_connect));
            } else {
                connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送申请连麦请求
                        presenter.applyForSeat(0);
                        dialog.dismiss();
                    }
                });
                connectButton.setText(context.getResources().getString(R.string.want_connect));
            }
            // i = 0 builds the male page and i = 1 the female page, keeping page index aligned
            // with tabTitles and the tab listeners below.
            for (int i = 0; i < 2; i++) {
                if ((i == 0 && maleUserList.size() == 0) || ((i == 1 && femaleUserList.size() == 0))) {
                    viewPageList.add(View.inflate(context, R.layout.layout_no_apply_lianmai, null));
                } else {
                    RecyclerView recyclerView = new RecyclerView(context);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setHasFixedSize(false);
                    // A zero change duration makes row updates redraw without the change
                    // animation.
                    recyclerView.getItemAnimator().setChangeDuration(0);
                    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                            .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    // The third argument is fixed at 0; isAnchorView tells the adapter whether it
                    // serves the host.
                    ApplyMikeAdapter applyMikeAdapter = new ApplyMikeAdapter(context, isAnchorView, 0) {
                        @Override
                        protected void onAvatarClick(int userId) {
                            presenter.loadUserCard(userId);
                        }

                        // Closes the dialog first, then asks the presenter to take that seat down,
                        // passing isCurrentUser and the user id through.
                        @Override
                        protected void onDisconnectMike(boolean isCurrentUser, int userId, int roomSeatId) {
                            //踢人下麦
                            dialog.cancel();
                            presenter.seatDown(roomSeatId, isCurrentUser, userId, 0);
                        }

                        @Override
                        protected void onConnectMike(boolean isCurrentUser, int userId, int roomSeatId) {
                            //邀请上麦
                            dialog.cancel();
                            // Mode 3 accepts the applicant onto roomSeatId and mode 4 invites them
                            // to it; with any other mode the tap only closes the dialog.
                            if (dialogMode == 3) {
                                presenter.agreeUpForSeat(roomSeatId, false, userId, 0);
                            } else if (dialogMode == 4) {
                                presenter.notifyInvitedUpSeat(userId, roomSeatId);
                            }
                        }
                    };
                    if (i == 0) {
                        applyMikeAdapter.updateApplyUsers(maleUserList);
                    } else {
                        applyMikeAdapter.updateApplyUsers(femaleUserList);
                    }
                    recyclerView.setAdapter(applyMikeAdapter);
                    viewPageList.add(recyclerView);
                }
            }

        }
        // A new adapter on each refresh replaces the previous page set, and the two listeners keep
        // tab and page selection in sync in both directions.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(viewPageList);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                segmentTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Every refresh returns to the first tab and the first page.
        segmentTabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);

    }

    //绑定申请连麦者申请按钮的下麦、或取消申请监听
    private void bindConnectButton(boolean toRemove, final int seatId) {
        // toRemove is true when the user already sits on a seat: the button then calls seatDown on
        // seatId with the snapshot user's id. Otherwise it withdraws the pending application.
        if (toRemove) {
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.seatDown(seatId, false, currentUser.getId(), 0);
                    dialog.cancel();
                }
            });
        } else {
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.clearSeatApply();
                    dialog.cancel();
                }
            });
        }


    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem adds the view and returns the view
     * itself as the key, so isViewFromObject is an identity check, and destroyItem removes the
     * view at that position.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> pageViews = new ArrayList<>();

        MyPagerAdapter(List<View> views) {
            if (pageViews.size() > 0) pageViews.clear();
            pageViews.addAll(views);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

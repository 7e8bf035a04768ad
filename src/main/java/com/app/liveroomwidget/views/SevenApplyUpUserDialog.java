/*
 * Shows the mic-apply dialog of a seven-seat voice room as two pager tabs: users not yet seated
 * and users on a seat. setApplyUsers copies the list, shows or hides the action button by
 * ownership, rebuilds the pages and shows the dialog. populatePages splits the users by seat state
 * and sets the action button from whether the current user appears among them. It then gives each
 * non-empty group its own list and each empty group a placeholder, links pager and tab bar, and
 * opens the seated tab for the host or a seated user.
 */
package com.app.liveroomwidget.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.ApplyMikeAdapter;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.UserSimpleP;
import com.app.util.Util;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 7人语音房申请连麦列表dialog
 */
public class SevenApplyUpUserDialog {

    private Button actionButton;
    private ImageView closeButton;
    private UserSimpleP currentUser;
    private LiveRoomPresenter presenter;
    private boolean isOwner;
    private Context context;
    private Dialog dialog;
    private View noApplyView;
    private ViewPager viewPager;
    private SegmentTabLayout tabLayout;
    /**
     * The order matches the pages built in populatePages: index 0 unseated applicants, index 1
     * seated users.
     */
    private String[] tabTitles = {"申请列表", "正在连麦"};
    private List<ApplyUpUserB> applyUsers = new ArrayList<>();
    /**
     * Written only when the current user is found in the list; otherwise it keeps its earlier
     * value.
     */
    private boolean userInSeat;

    public SevenApplyUpUserDialog(Context context, LiveRoomPresenter presenter, boolean isOwner) {
        super();
        this.context = context;
        this.isOwner = isOwner;
        this.presenter = presenter;
        this.currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        View popupView = LayoutInflater.from(context).inflate(
                R.layout.pop_seven_room_apply_mike, null);
        if (dialog == null) {
            dialog = new Dialog(context, R.style.custom_dialog2);
            tabLayout = (SegmentTabLayout) popupView.findViewById(R.id.tl_6);
            tabLayout.setTabData(tabTitles);
            viewPager = (ViewPager) popupView.findViewById(R.id.vp_contact);
            closeButton = (ImageView) popupView
                    .findViewById(R.id.iv_apply_close);
            noApplyView = View.inflate(context, R.layout.layout_no_apply_lianmai, null);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            actionButton = (Button) popupView.findViewById(R.id.btn_lianmai);
            dialog.setContentView(popupView);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) Util.dpToPx(context, 290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * 设置申请的用户列表
     */
    public void setApplyUsers(List<ApplyUpUserB> users) {
        // Copies the rows so later changes to the caller's list don't reach the dialog; null
        // leaves the list empty.
        if (applyUsers.size() > 0) {
            applyUsers.clear();
        }
        if (users != null) {
            applyUsers.addAll(users);
        }
        // Only visibility depends on ownership here; populatePages may still set the hidden
        // button's text and listener.
        if (isOwner) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        populatePages(applyUsers);
        showDialog();
    }

    void populatePages(List<ApplyUpUserB> users) {
        MyPagerAdapter adapter;
        List<View> tabPagerList = new ArrayList<>();
        // With no users there is a single placeholder page even though the tab bar has two titles.
        // A non-owner gets an apply button that calls applyForSeat(0) and closes the dialog.
        if (users.size() == 0) {
            tabPagerList.add(noApplyView);

            if (!isOwner) {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.applyForSeat(0);
                        dialog.dismiss();
                    }
                });
                actionButton.setText(context.getResources().getString(R.string.txt_chat_invite));
                actionButton.setTextColor(Color.parseColor("#FF7B65"));
            }
        } else {
            List<ApplyUpUserB> offUsers = new ArrayList<>();
            List<ApplyUpUserB> onUsers = new ArrayList<>();
            // isApply turns true when a row's id matches the presenter's current user, whose seat
            // id and seat state are then kept.
            boolean isApply = false;
            int seatId = 0;
            for (ApplyUpUserB user : users) {
                if (user.isIn_room_seat()) {
                    onUsers.add(user);
                } else {
                    offUsers.add(user);
                }
                if (user.getId() == presenter.getCurrentUser().getId()) {
                    isApply = true;
                    seatId = user.getCurrent_room_seat_id();
                    userInSeat = user.isIn_room_seat();
                }
            }
            // The current user is already listed, so the button becomes a cancel. setSeatAction
            // leaves the seat if the user is seated and clears the application otherwise.
            if (isApply) {
                setSeatAction(userInSeat, seatId);
                actionButton.setTextColor(Color.parseColor("#969696"));
                actionButton.setText(context.getResources().getString(R.string.cancel_connect));
            } else {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.applyForSeat(0);
                        dialog.dismiss();
                    }
                });
                actionButton.setText(context.getResources().getString(R.string.txt_chat_invite));
                actionButton.setTextColor(Color.parseColor("#FF7B65"));
            }

            // Always builds exactly two pages; a group with no users gets the shared placeholder
            // view in its place.
            for (int i = 0; i < 2; i++) {
                if (i == 0 && offUsers.size() == 0) {
                    tabPagerList.add(noApplyView);
                    continue;
                }
                if (i == 1 && onUsers.size() == 0) {
                    tabPagerList.add(noApplyView);
                    continue;
                }
                // A new list view for each group on every call. A change duration of 0 turns off
                // the change animation.
                RecyclerView recyclerView = new RecyclerView(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);
                recyclerView.getItemAnimator().setChangeDuration(0);
                recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                // Mode 1. Each callback closes the dialog before calling the presenter. Connect
                // always passes false as the angle flag, while disconnect passes isAngle through.
                ApplyMikeAdapter mikeAdapter = new ApplyMikeAdapter(
                        context, isOwner, 1) {
                    @Override
                    protected void onAvatarClick(int userId) {
                        presenter.loadUserCard(userId);
                    }

                    @Override
                    protected void onDisconnectMike(boolean isAngle, int userId,
                                                    int roomSeatId) {
                        dialog.cancel();
                        presenter.seatDown(roomSeatId, isAngle, userId, 0);
                    }

                    @Override
                    protected void onConnectMike(boolean isAngle, int userId,
                                                 int roomSeatId) {
                        dialog.cancel();
                        presenter.agreeUpForSeat(roomSeatId, false, userId, 0);
                    }
                };
                if (i == 0) {
                    mikeAdapter.updateApplyUsers(offUsers);
                } else {
                    mikeAdapter.updateApplyUsers(onUsers);
                }
                recyclerView.setAdapter(mikeAdapter);
                tabPagerList.add(recyclerView);
            }
        }
        adapter = new MyPagerAdapter(tabPagerList);
        viewPager.setAdapter(adapter);
        // The pager tells the tab bar its page and the tab bar tells the pager its tab, so the two
        // stay in step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // A host or a seated current user opens on the seated tab; everyone else opens on the
        // applicants tab.
        if (presenter.isHost() || presenter.isUserOnSeat(presenter.getCurrentUser().getId())) {
            tabLayout.setCurrentTab(1);
            viewPager.setCurrentItem(1);
        } else {
            tabLayout.setCurrentTab(0);
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * Pages over a fixed list of prebuilt views copied at construction.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<>();

        MyPagerAdapter(List<View> views) {
            if (this.views.size() > 0) {
                this.views.clear();
            }
            this.views.addAll(views);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Removes the same prebuilt view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject can compare by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Seated: calls seatDown with this seat, angle flag false and the current user's id. Not
     * seated: withdraws the application. Either way the dialog closes afterwards.
     */
    private void setSeatAction(boolean isOn, int seatId) {
        if (isOn) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.seatDown(seatId, false, currentUser.getId(), 0);
                    dialog.cancel();
                }
            });
        } else {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.clearSeatApply();
                    dialog.cancel();
                }
            });
        }
    }
}

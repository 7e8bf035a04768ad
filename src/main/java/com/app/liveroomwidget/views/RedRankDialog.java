/*
 * Shows a dialog with a room's red-flower ranking, filled one page at a time through the
 * presenter. The constructor inflates the layout and sizes the window. loadRank installs the
 * adapter once, then resets the pull-to-refresh and load-more handlers for the given room before
 * showing the dialog. A refresh replaces the rows, stores the result in rankData and writes the
 * flower total into the header. Load-more sends that stored result back to fetch further rows,
 * which are appended. setAngleVisible decides whether an owner gets a button that passes the
 * top-ranked user to the presenter.
 */
package com.app.liveroomwidget.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.ApplyMikeAdapter;
import com.app.liveroomwidget.model.RedFlowerP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.UserSimpleP;
import com.app.util.Util;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RedRankDialog {
    private Context context;
    private Dialog dialog;
    private ApplyMikeAdapter mikeAdapter;
    private XRecyclerView recyclerView;
    /**
     * Result of the last refresh. It is null until a refresh returns and is reset on every
     * loadRank, so load-more does nothing until a refresh has completed.
     */
    RedFlowerP rankData;

    private TextView redValueText;
    private ImageView closeButton;
    private Button angleButton;
    private ImageView topMikeImage;
    private UserSimpleP currentUser;
    private LiveRoomPresenter presenter;
    private boolean isOwner;
    /**
     * Set by setAngleVisible and read only when the adapter is first created, so it must be set
     * before the first loadRank to affect rank display.
     */
    private boolean applyEnabled;
    private String headerTitle;
    private int roomId;

    public RedRankDialog(Context context, LiveRoomPresenter presenter, boolean isOwner) {
        super();
        this.context = context;
        this.isOwner = isOwner;
        this.presenter = presenter;
        this.currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        View popupView = LayoutInflater.from(context).inflate(
                R.layout.pop_room_red_rank, null);
        if (dialog == null) {
            dialog = new Dialog(context, R.style.custom_dialog2);
            closeButton = (ImageView) popupView
                    .findViewById(R.id.iv_apply_close);
            topMikeImage = (ImageView) popupView.findViewById(R.id.iv_apple_mike_top);
            redValueText = (TextView) popupView.findViewById(R.id.txt_red_value);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            recyclerView = (XRecyclerView) popupView.findViewById(R.id.recy_view);
            angleButton = (Button) popupView
                    .findViewById(R.id.btn_angle);
            dialog.setContentView(popupView);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Fixes the width at 290 dp, converted to pixels for the screen density; the height
            // follows the content.
            params.width = (int) Util.dpToPx(context, 290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }

    }

    List<ApplyUpUserB> users = new ArrayList<>();

    /**
     * The button appears only when both this flag and isOwner are true, and only then gets its
     * click listener.
     */
    public void setAngleVisible(boolean angle) {
        this.applyEnabled = angle;
        if (applyEnabled && isOwner) {
            angleButton.setOnClickListener(topUserClickListener);
            angleButton.setVisibility(View.VISIBLE);
        } else {
            angleButton.setVisibility(View.GONE);
        }
    }

    public void loadRank(final int roomId, String title) {
        this.headerTitle = title;
        this.roomId = roomId;
        // On a repeat call, drops the previous rows and cached page so old entries don't show
        // while the new refresh loads, and load-more can't page from the old result.
        if (mikeAdapter != null) {
            rankData = null;
            if (mikeAdapter.getApplyUsers() != null) {
                mikeAdapter.getApplyUsers().clear();
                mikeAdapter.notifyDataSetChanged();
            }
        }
        // Built once per dialog with mode 2. The connect and disconnect callbacks do nothing, so
        // tapping a row here can only open a user card.
        if (mikeAdapter == null) {
            mikeAdapter = new ApplyMikeAdapter(
                    context, isOwner, 2) {

                @Override
                protected void onAvatarClick(int userId) {
                    presenter.loadUserCard(userId);
                }

                @Override
                protected void onDisconnectMike(boolean isAngle, int userId,
                                                int roomSeatId) {
                }

                @Override
                protected void onConnectMike(boolean isAngle, int userId, int roomSeatId) {

                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(mikeAdapter);
            mikeAdapter.setShowRank(applyEnabled);
        }
        // Replaced on every call so the callbacks capture the current roomId.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Passes null where load-more passes the previous result, so this request carries
                // no earlier page.
                presenter.sendRedFlower(roomId, null, new RequestDataCallback<RedFlowerP>() {
                    @Override
                    public void dataCallback(RedFlowerP object) {
                        handleResult(object);
                    }

                    public void handleResult(RedFlowerP data) {
                        rankData = data;
                        // This flag is true here and false in load-more; it is the only difference
                        // between the two adapter updates.
                        mikeAdapter.setClearBeforeAdd(true);
                        mikeAdapter.updateApplyUsers(data.getUsers());
                        mikeAdapter.notifyDataSetChanged();
                        showTotalFlower(data);
                    }
                });
            }

            @Override
            public void onLoadMore() {
                // Example: current_page 3 of total_page 3 ends loading at once; 2 of 3 requests
                // the next rows with rankData.
                if (rankData != null) {
                    if (rankData.getCurrent_page() >= rankData
                            .getTotal_page()) {
                        completeLoading();
                    } else {
                        presenter.sendRedFlower(roomId, rankData, new RequestDataCallback<RedFlowerP>() {
                            @Override
                            public void dataCallback(RedFlowerP object) {
                                handleMoreResult(object);
                            }

                            public void handleMoreResult(RedFlowerP data) {
                                mikeAdapter.setClearBeforeAdd(false);
                                mikeAdapter.updateApplyUsers(data.getUsers());
                                mikeAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        recyclerView.c();
        showDialog();
    }

    /**
     * Builds HTML from the optional title plus a space, a fixed label and the total wrapped in a
     * font color tag; Html.fromHtml turns the tag into colored text. For a title "A" and a total
     * of 50, the string is "A " + label + the tag holding 50.
     */
    private void showTotalFlower(RedFlowerP data) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(headerTitle)) {
            buffer.append(headerTitle + " ");
        }
        buffer.append("本场红花值：").append("<font color='#FF7B65'>").append(data.getTotal_user_flower()).append("</font>");
        redValueText.setText(Html.fromHtml(buffer.toString()));
    }

    /**
     * Skips show() when the dialog is already visible, so repeat loads don't show it twice.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void completeLoading() {
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    /**
     * Takes row 0 of the adapter, the top of the ranking as loaded, and closes the dialog. An
     * empty or null list does nothing and leaves the dialog open.
     */
    private View.OnClickListener topUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<ApplyUpUserB> ranks = mikeAdapter.getApplyUsers();
            if (ranks != null && ranks.size() > 0) {
                ApplyUpUserB user1 = ranks.get(0);
                presenter.loadAngleBirthday(roomId, user1.getId());
                dialog.dismiss();
            }
        }
    };
}

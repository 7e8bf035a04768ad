/*
 * Lists the users of a live room in a paged XRecyclerView with keyword search, and returns a
 * chosen user and seat to the calling activity. The LiveRoomForm launch parameter supplies the
 * room id, live type, host flag and a user id; onCreateContent passes the room id and type to
 * InvitedUpUserPresenter before the views, listeners and list are set up, in that order. The
 * list's b and c callbacks ask the presenter for the first or the next page, and each answer
 * arrives in showInvitedUser. showInvitedSeat and showInviteResult both end the activity with
 * RESULT_OK and the user and seat ids as extras.
 */
package com.app.liveroomwidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.adapter.InvitedUpUserListAdapter;
import com.app.liveroomwidget.iview.IInvitedUpUserView;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.presenter.InvitedUpUserPresenter;
import com.app.model.protocol.SimpleResultP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 邀请观众上麦
 * 点麦观众
 */
public class InvitedUpUserActivity extends BaseActivity implements View.OnClickListener, IInvitedUpUserView,
        XRecyclerView.LoadingListener {
    private EditText searchInput;
    private InvitedUpUserPresenter presenter;
    private InvitedUpUserListAdapter listAdapter;
    private XRecyclerView listView;

    private ImageView cleanButton;
    private ImageView searchButton;

    private int myUserId;
    private LiveRoomForm form;

    private TextView titleText;

    private LinearLayout emptyLayout;

    /**
     * Creates the presenter on first call and reuses it afterwards; getPresenter goes through
     * here.
     */
    public InvitedUpUserPresenter getInvitedUpUserPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new InvitedUpUserPresenter(this);
        }
        return presenter;
    }

    @Override
    public Presenter getPresenter() {
        return getInvitedUpUserPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_invited_up_user);
        form = (LiveRoomForm) getParam();
        // With no form, the method returns after the toast, so listView and listAdapter stay null.
        // The b and c callbacks check the form, and requestDataFinish and onDestroy check
        // listView, so none of them touch the missing list.
        if (BaseUtils.isNull(form)) {
            showToast(getResString(R.string.txt_room_error));
            return;
        }
        // Uses the presenter field directly, so it must already have been created through
        // getPresenter.
        presenter.setRoomId(form.id);
        presenter.setType(form.live_type);
        // With no local user, myUserId keeps its default of 0.
        if (UserControllerImpl.getInstance().getLocalUser() != null) {
            myUserId = UserControllerImpl.getInstance().getLocalUser().getId();
        }
        initViews();
        bindListeners();
        // Must run after initViews, which looks up listView, and after the null check on the form,
        // because it reads form.isHost and form.user_id.
        setupRecyclerView();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.txt_top_center);
        titleText.setText(getResString(R.string.txt_room_list));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (XRecyclerView) findViewById(R.id.rv_list);
        searchInput = (EditText) findViewById(R.id.et_search);
        cleanButton = (ImageView) findViewById(R.id.img_clean);
        searchButton = (ImageView) findViewById(R.id.img_search);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void bindListeners() {
        cleanButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clean button is visible only while the search box holds text.
                if (s.toString().length() > 0) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });

        // Every editor action runs the search, whatever its actionId, and returning true consumes
        // the event.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                performSearch();
                return true;
            }
        });
    }

    private void setupRecyclerView() {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the presenter, the host flag and form.user_id, and its inviteMode
        // is then set from the same host flag.
        listAdapter = new InvitedUpUserListAdapter(this, presenter, form.isHost, form.user_id);
        listAdapter.inviteMode = form.isHost;
        listView.setAdapter(listAdapter);
        listView.setLoadingListener(this);
        listView.c();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_clean) {
            // Clearing the box makes the presenter's keyword the empty string before listView.c()
            // is called.
            searchInput.setText("");
            getInvitedUpUserPresenter().setKeyword(searchInput.getText().toString());
            listView.c();
        } else if (id == R.id.img_search) {
            performSearch();
        }
    }

    private void performSearch() {
        BaseUtils.hideKeyboard(this);
        // Empty input leaves the keyword unchanged and only shows a toast; the keyboard is hidden
        // in both cases.
        if (!BaseUtils.isViewEmpty(searchInput)) {
            getInvitedUpUserPresenter().setKeyword(searchInput.getText().toString());
            listView.c();
        } else {
            showToast(getResString(R.string.please_enter_userid_nickname));
        }
    }

    @Override
    public void showInvitedUser(LiveRoomUserP users) {
        if (!BaseUtils.isEmptyList(users.getUsers())) {
            if (form.isHost) {
                // For a host, the first user whose id equals form.user_id is removed. The loop
                // breaks straight after the removal so the for-each iterator is never advanced
                // over the changed list, which would throw ConcurrentModificationException.
                for (LiveRoomUserB user : users.getUsers()) {
                    if (user.getId() == form.user_id) {
                        users.getUsers().remove(user);
                        break;
                    }
                }
                // The number in brackets is the response's total_entries, not the row count after
                // the removal; if removing that user empties the list, the plain title is used
                // instead.
                if (users.getUsers() != null && users.getUsers().size() > 0) {
                    titleText.setText(getResString(R.string.txt_room_list) + "(" + users.getTotal_entries() + ")");
                } else {
                    titleText.setText(getResString(R.string.txt_room_list));
                }
            } else {
                titleText.setText(getResString(R.string.txt_room_list) + "(" + users.getTotal_entries() + ")");
            }

            // An empty page reaches the adapter as an empty list. The empty view depends on the
            // adapter's rows, not on this response.
            listAdapter.updateUsers(users.getUsers());
        } else {
            // A null or empty user list reaches the adapter as a new empty list.
            listAdapter.updateUsers(new ArrayList<LiveRoomUserB>());
        }
        if (listAdapter.getUsers().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showInvitedSeat(LiveSeatInfo info, int seatId, int userId) {
        // The result carries the user and seat ids, down_by_host fixed at 1, and the
        // is_show_evaluate flag taken from the seat info.
        Intent intent = new Intent();
        intent.putExtra("user_id", userId);
        intent.putExtra("room_seat_id", seatId);
        intent.putExtra("down_by_host", 1);
        intent.putExtra("is_show_evaluate", info.isIs_show_evaluate());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showInviteResult(SimpleResultP response) {
        // This result carries only the user id and the seat id from the response.
        Intent intent = new Intent();
        intent.putExtra("user_id", response.getUser_id());
        intent.putExtra("room_seat_id", response.getRoom_seat_id());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void requestDataFinish() {
        // listView is null when onCreateContent returned early, so the list calls are skipped and
        // only the base handling runs.
        if (listView != null) {
            listView.e();
            listView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void b() {
        // Turns the adapter's clear-on-update flag on and asks the presenter for the users of
        // form.id through loadUsers; without a form it does nothing.
        if (!BaseUtils.isNull(form)) {
            listAdapter.setClearOnUpdate(true);
            getInvitedUpUserPresenter().loadUsers(form.id);
        }
    }

    @Override
    public void c() {
        // Turns the clear-on-update flag off and asks for the next page of users for form.id;
        // without a form it does nothing.
        if (!BaseUtils.isNull(form)) {
            listAdapter.setClearOnUpdate(false);
            getInvitedUpUserPresenter().loadNextUserPage(form.id);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the early return in onCreateContent, where listView was never
        // looked up.
        if (listView != null) {
            listView.a();
        }
        super.onDestroy();
    }
}

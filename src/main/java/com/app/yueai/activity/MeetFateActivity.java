/*
 * Shows a paged list of recommended users from MeetFatePresenter and routes taps: an avatar opens
 * that user's profile, a room entry opens a live room and closes this list. The view is set up in
 * onAfterCreate, which also starts the first load, and the two XRecyclerView loading callbacks
 * request a fresh list or the next page. The presenter answers with showMeetFate and ends each
 * request with requestDataFinish, which also hides the progress indicator.
 */
package com.app.yueai.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.model.protocol.MeetFateP;
import com.app.presenter.Presenter;
import com.app.yueai.adapter.MeetFateAdapter;
import com.app.yueai.iview.IMeetFateView;
import com.app.yueai.presenter.MeetFatePresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

/**
 * 缘分推荐
 */
public class MeetFateActivity extends BaseActivity implements
		MeetFateAdapter.OnClickListener, IMeetFateView,
		XRecyclerView.LoadingListener {

	private XRecyclerView recyclerView;
	private MeetFateAdapter adapter;
	/**
	 * Created lazily by getPresenter; initView and the loading callbacks use the field directly
	 * and rely on it already existing.
	 */
	private MeetFatePresenter presenter = null;

	@Override
	protected Presenter getPresenter() {
		if (presenter == null) {
			presenter = new MeetFatePresenter(this);
		}
		return presenter;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_meetfate);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setTitle("缘分推荐");
		setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.recyclerView = (XRecyclerView) this.findViewById(R.id.rv_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter gets the presenter as it is now, so it must have been created before
		// initView runs.
		adapter = new MeetFateAdapter(this, presenter);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadingListener(this);
		adapter.setClickListener(this);
		presenter.refreshMeetFate();
	}

	// 下拉刷新
	@Override
	public void b() {
		presenter.refreshMeetFate();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		this.hideProgress();
		if (null != recyclerView) {
			recyclerView.e();
			recyclerView.b();
		}

	}

	// 上拉加载更多
	@Override
	public void c() {
		presenter.loadMoreMeetFate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.hideProgress();
		if (null != recyclerView) {
			recyclerView.a();
			// Nulling the field makes requests that finish after destruction skip the list view.
			recyclerView = null;
		}
	}

	@Override
	public void showMeetFate(MeetFateP meetFate) {
		// Only the users part of the response reaches the adapter.
		adapter.updateUsers(meetFate.getUsers());
	}

	@Override
	public void onAvatarClick(int userId) {
		BaseControllerFactory.getAppController().gotoOtherDetails(userId);
	}

	@Override
	public void onRoomClick(int id) {
		//关闭该界面
		LiveRoomForm form = new LiveRoomForm();
		// The live room is identified solely by the id carried in the form.
		form.id = id;
		BaseControllerFactory.getAppController().gotoLiveRoom(form);
		// Finishing after starting the room removes this list from the back stack, so leaving the
		// room does not return here.
		finish();
	}

}

/*
 * Shows recommended users in a pull-to-refresh list. A tap opens either a user's profile or a live
 * room. The presenter loads pages through refresh and loadMore and calls back with showMeetFate or
 * showEmptyFate. The first load starts at the end of initView, which runs in onAfterCreate, and
 * onDestroy drops the list reference so that late callbacks are ignored.
 */
package other.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.model.protocol.MeetFateP;
import com.app.presenter.Presenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.adapter.MeetFateAdapter;
import other.my.iview.IMeetFateView;
import other.my.presenter.MeetFatePresenter;

public class MeetFateActivity extends BaseActivity implements XRecyclerView.LoadingListener,
        MeetFateAdapter.OnClickListener, IMeetFateView {
    //相遇
    private XRecyclerView recyclerView;
    private MeetFateAdapter adapter;
    private View noPromptView;
    private MeetFatePresenter presenter = null;
    @Override
    protected Presenter getPresenter() {
        // Lazily creates and reuses one presenter, which initView hands to the adapter and then
        // uses for the first load.
        if (null == presenter){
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
        // The title is a literal string, not a string resource like the other screens use.
        setTitle("缘分推荐");
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetFateActivity.this.finish();
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        noPromptView = findViewById(R.id.v_no_prompt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MeetFateAdapter(this,presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        adapter.setListener(this);
        // Starts the first page load once the adapter and the loading listener are in place.
        presenter.refresh();
    }
    @Override
    public void onRefresh() {
        presenter.refresh();
    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();

        // Skips the list after onDestroy has set the field to null.
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }
    }
    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (null != recyclerView) {
            recyclerView.a();
            recyclerView = null;
        }
    }
    @Override
    public void showMeetFate(MeetFateP fates){
        // Hides the empty prompt and passes the response's users to the adapter's loadUsers.
        hideView(noPromptView);
        adapter.loadUsers(fates.getUsers());
    }
    @Override
    public void showEmptyFate(){
        // Clears the adapter before showing the prompt, so rows from an earlier load are not left
        // on screen.
        adapter.clearUsers();
        showView(noPromptView);
    }
    @Override
    public void onUserClick(int userId) {
        // Opens the profile with 2 as the second argument.
        BaseControllerFactory.getAppController().gotoOtherDetails(userId, 2);
    }
    @Override
    public void onRoomClick(int roomId) {
        // Only the room id is set on the form before it is handed to the controller.
        LiveRoomForm form = new LiveRoomForm();
        form.id = roomId;
        BaseControllerFactory.getAppController().gotoLiveRoom(form);
    }
}

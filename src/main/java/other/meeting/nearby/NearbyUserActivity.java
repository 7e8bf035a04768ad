/*
 * Shows a paged list of nearby users through the shared UsersListAdapter and NearbyUserPresenter.
 * onCreateContent finds the list, then sets the title, back button, pull listener and adapter over
 * one users list. Refresh and load-more go to the presenter, which calls showUsers for each page
 * and requestDataFinish for each request. onItemClick routes row taps to a profile. Say-hi taps go
 * to a video call, a greeting or a chat, depending on the user's state. Avatar taps open the
 * user's live room when they are on a seat, and their profile otherwise.
 */
package other.meeting.nearby;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import chat.ChatUtils;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.meeting.UsersListAdapter;

public class NearbyUserActivity extends BaseActivity implements OnItemClickListener,
        XRecyclerView.LoadingListener, INearbyUserView {
    private XRecyclerView recyclerView;
    private List<UserSimpleP> users;
    private UsersListAdapter adapter;
    private NearbyUserPresenter presenter;

    @Override
    protected Presenter getPresenter() {
        return getNearbyPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby_user);
        super.onCreateContent(savedInstanceState);
        findViews();
        initViews();

    }

    protected NearbyUserPresenter getNearbyPresenter() {
        // Builds one presenter lazily, so it is shared by getPresenter and the load listeners.
        if (BaseUtils.isEmpty(presenter)) {
            presenter = new NearbyUserPresenter(this);
        }
        return presenter;
    }

    private void initViews() {
        setTitle(getString(R.string.nearby_people));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadingListener(this);
        // The same list instance goes to the adapter; showUsers changes it in place.
        users = new ArrayList<UserSimpleP>();
        adapter = new UsersListAdapter(this, users, this, 1);
        recyclerView.setAdapter(adapter);
        recyclerView.c();
    }

    private void findViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    public void onRefresh() {
        getNearbyPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getNearbyPresenter().loadMore();
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.a();
        }
        super.onDestroy();
    }

    @Override
    public void requestDataFinish() {
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void showUsers(HomeP result) {
        // Page 1 replaces the rows and later pages append. An empty page leaves the list as it
        // was, or empty after page 1.
        if (result.getCurrent_page() == 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(result.getUsers())) {
            users.addAll(result.getUsers());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, final int position) {
        // The user is read by the adapter's position before branching on which view was tapped.
        final UserSimpleP user = users.get(position);
        final int id = v.getId();
        if (id == R.id.rl_item_content) {
            BaseControllerFactory.getAppController().gotoOtherDetails(user.getId(), 2);

        } else if (id == R.id.ll_say_hi) {
            // The first matching case wins. A video call needs a nonzero user_role, the user off a
            // seat, and a loaded home config without hide_video_call. Otherwise say_hi_status 0
            // sends a greeting, and any other status opens chat. Example: role 0 and status 0 send
            // a greeting.
            if (user.getUser_role() != 0 && !user.isIs_on_seat() && UserControllerImpl.getInstance().getHomeConfig()!=null &&
                    !UserControllerImpl.getInstance().getHomeConfig().isHide_video_call()) {
                BaseControllerFactory.getAppController().goVideoHome(user.getId());
            } else if (user.getSay_hi_status() == 0) {
                ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                    @Override
                    public void onSayHiResult(boolean result) {
                        // On success the row is marked as greeted and redrawn on the UI thread, so
                        // the next tap on the button falls through to chat.
                        if (result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    users.get(position).setSay_hi_status(1);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, new int[] {user.getId()});
            } else {
                BaseControllerFactory.getAppController().gotoChat(user.getNickname(), user.getAvatar_small_url(),
                        String.valueOf(user.getId()), user.getEmchat_id(), new HttpListenerForChat() {
                            @Override
                            public void onResult() {}
                        });
            }
        } else if (id == R.id.rl_head) {
            // 点击头像进入直播间
            if (user.isIs_on_seat()) {
                // An on-seat user's avatar opens their current room by id; otherwise it opens the
                // profile, the same as a row tap.
                LiveRoomForm form = new LiveRoomForm();
                form.id = user.getCurrent_room_id();
                BaseControllerFactory.getAppController().gotoLiveRoom(form);
            } else {
                BaseControllerFactory.getAppController().gotoOtherDetails(user.getId(), 2);
            }
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

}

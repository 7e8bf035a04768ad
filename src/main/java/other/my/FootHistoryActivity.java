/*
 * Shows the visit history in a pull-to-refresh list, with actions per row for opening a profile,
 * greeting a user or opening a chat. The adapter reports row taps back to this activity, which
 * forwards them to the app controller or to ChatUtils. The presenter loads pages through refresh
 * and loadMore and answers with showHistory or showEmptyHistory. The first load starts at the end
 * of initView, which runs in onAfterCreate once the presenter and views exist. A successful
 * greeting triggers a reload on the UI thread.
 */
package other.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import chat.ChatUtils;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.VisitedHistoryP;
import com.app.presenter.Presenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.adapter.FootHistoryAdapter;
import other.my.iview.IFootHistoryView;
import other.my.presenter.FootHistoryPresenter;

public class FootHistoryActivity extends BaseActivity implements XRecyclerView.LoadingListener,
        FootHistoryAdapter.OnClickListener, IFootHistoryView {

    private XRecyclerView recyclerView;
    private FootHistoryAdapter adapter;
    private View noPromptView;
    private FootHistoryPresenter presenter = null;

    @Override
    protected Presenter getPresenter() {
        // Created lazily and reused, so initView, onRefresh and the greeting callback all use the
        // same presenter.
        if (null == presenter) {
            presenter = new FootHistoryPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before super.onCreateContent. Views are looked up only later, in
        // onAfterCreate.
        setContentView(R.layout.activity_history);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitle(this.getString(R.string.txt_history));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FootHistoryActivity.this.finish();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        noPromptView = findViewById(R.id.v_no_prompt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter takes the presenter that getPresenter has assigned by now, and initView then
        // calls presenter.refresh without a null check.
        adapter = new FootHistoryAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        adapter.setClickListener(this);
        // Starts the first page load as soon as the list and its listeners are wired up.
        presenter.refresh();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Hides any progress indicator once a request ends, then finishes the list's refresh and
        // load-more states if the view still exists.
        hideProgress();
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
        // The field is set to null afterwards, so requestDataFinish skips the list once the screen
        // is gone.
        if (null != recyclerView) {
            recyclerView.a();
            recyclerView = null;
        }
    }

    @Override
    public void showHistory(VisitedHistoryP history) {
        // Hides the empty prompt and hands the rooms from the response to the adapter. The history
        // object must be non-null.
        noPromptView.setVisibility(View.GONE);
        adapter.setVisitedHistories(history.getRooms());
    }

    @Override
    public void showEmptyHistory() {
        // Only shows the prompt and leaves the adapter's rows as they are.
        noPromptView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAvatarClick(int userId) {
        // Opens the profile with 0 as the second argument.
        BaseControllerFactory.getAppController().gotoOtherDetails(userId, 0);
    }

    @Override
    public void onGreetClick(int userId) {
        // Greets exactly one user, packed into a one-element array. The result callback may not
        // arrive on the main thread, so the reload is posted with runOnUiThread.
        ChatUtils.sayHi(new ChatUtils.SayHiListener() {

            @Override
            public void onSayHiResult(boolean success) {
                // A failed greeting leaves the list unchanged, and only success reloads it.
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.refresh();
                        }
                    });
                }
            }
        }, new int[]{userId});
    }

    @Override
    public void onMessageClick(String userId, String from, String mobile, String type) {
        // Passes the row's strings straight to the controller, and the completion callback does
        // nothing.
        BaseControllerFactory.getAppController().gotoChat(userId, from, mobile, type, new HttpListenerForChat() {
            @Override
            public void onComplete() {
            }
        });
    }

    private void showVipDialog() {
        DialogForm form = new DialogForm();
        form.setTitle(getResString(R.string.txt_kindly_reminder));
        form.setContent(getResString(R.string.txt_members_can_use_send_message));
        form.setLeft_txt(getResString(R.string.txt_cancel));
        form.setRight_txt(getResString(R.string.txt_open_member));
        BaseDialog.getInstance().showCommonDialog(this, form, new IBaseDialogListener() {
            @Override
            public void leftListener() {
            }

            @Override
            public void rightListener() {
                getPresenter().getController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }
        });
    }

}

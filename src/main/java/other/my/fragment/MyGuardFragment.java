/*
 * Shows the user's guards in an XRecyclerView with pull refresh off and an empty-state view. The
 * presenter is created lazily in getPresenter. On first visibility, provided initViews has built
 * the adapter, the fragment asks that presenter to loadMyGuards. A non-empty list arriving in
 * showMoreGuards hides the empty view and goes to the adapter with display type 1.
 */
package other.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.activity.BaseFragment;
import com.app.liveroomwidget.adapter.GuardRankingAdapter;
import com.app.model.protocol.GuardsP;
import com.app.presenter.Presenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.iview.IUserGuardView;
import other.my.presenter.UserGuardPresenter;

public class MyGuardFragment extends BaseFragment implements IUserGuardView {
    private LinearLayout emptyView;
    private XRecyclerView recyclerView;
    private UserGuardPresenter guardPresenter;
    private GuardRankingAdapter guardAdapter;

    @Override
    protected Presenter getPresenter() {
        // Created on first use; onFragmentFirstVisible reads guardPresenter directly, so it
        // depends on this having run first.
        if (guardPresenter == null)
            guardPresenter = new UserGuardPresenter(this);
        return guardPresenter;
    }
    @Override
    protected void onFragmentFirstVisible() {
        // The adapter stays null until initViews runs, so a first-visible call made before the
        // views exist loads nothing.
        if (guardAdapter == null) {
            return;
        }
        guardPresenter.loadMyGuards();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_myguard, container, false);
        setRootView(mView);
        return mView;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initData() {
    }

    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.v_no_prompt);
        recyclerView = (XRecyclerView) findViewById(R.id.list_guard);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Focus and nested scrolling are turned off and pull refresh is disabled, so the list
        // neither takes focus nor passes nested scrolls to its parent.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        guardAdapter = new GuardRankingAdapter(getActivity());
        recyclerView.setAdapter(guardAdapter);
    }

    @Override
    public void showGuards(GuardsP p) {

    }

    @Override
    public void showMoreGuards(GuardsP p) {
        // A null or empty list leaves the empty view and adapter as they were. A non-empty one
        // hides the empty view and hands the list to the adapter with display type 1.
        if (p != null && p.getGuard_list() != null && p.getGuard_list().size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (guardAdapter != null) {
                guardAdapter.setDisplayType(1);
                guardAdapter.updateGuards(p.getGuard_list());
            }
        }
    }
}

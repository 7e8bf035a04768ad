/*
 * Inflates a layout that holds one list and keeps a reference to that list. It uses no presenter,
 * so getPresenter returns null.
 */
package chat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.BaseFragment;
import com.app.presenter.Presenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

public class SingleFragment extends BaseFragment {

    /**
     * Assigned in onAfterCreate, after onCreateView has set the root view.
     */
    private XRecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView=(XRecyclerView)findViewById(R.id.rv_singles);
    }
}

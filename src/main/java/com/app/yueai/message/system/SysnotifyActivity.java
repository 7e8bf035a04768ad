/*
 * Shows the system notice list: a pull-to-refresh list backed by SysnotifyAdapter and, when a
 * loaded page carries menus, a grid of menu buttons. Pulling either way asks the adapter to
 * refresh or load more. Pages reach showChatList, which feeds the adapter and rebuilds the menu
 * grid. A menu with sub-menus toggles its arrow and opens a popup list; any other menu opens its
 * url through the navigator. Leaving the screen calls the presenter's markAllRead.
 */
package com.app.yueai.message.system;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.bean.MenusB;
import com.app.model.protocol.bean.SubMenusB;
import com.app.presenter.Presenter;
import com.app.yueai.message.system.adapter.SysnotifyAdapter;
import com.app.yueai.message.system.iview.ISysnotifyView;
import com.app.yueai.message.system.presenter.SysnotifyPresenter;
import com.app.yueai.widget.PopListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jieyuanhunlian.main.R;

import java.util.List;

public class SysnotifyActivity extends BaseActivity implements ISysnotifyView {


    /**
     * Created lazily by obtainPresenter and then reused.
     */
    private SysnotifyPresenter presenter;
    private PullToRefreshListView listView;
    private SysnotifyAdapter adapter;
    private TextView explainView;
    private GridView menuGrid;
    /**
     * Right-pointing and down-pointing arrows for menu names. They are set only in showChatList,
     * so they stay null until a page with menus arrives.
     */
    private Drawable arrowDrawable;
    private Drawable arrowDownDrawable;
    /**
     * Created on the first page that carries menus; later pages only refill it.
     */
    private MenuListAdapter menuAdapter = null;

    @Override
    protected Presenter getPresenter() {
        return obtainPresenter();
    }

    private void showSubMenu(final TextView textView, List<SubMenusB> list) {
        // The popup is anchored to the tapped menu name and drawn with the right-pointing arrow.
        final PopListView popListView = new PopListView(this, list);
        popListView.showWithArrow(textView, arrowDrawable);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is installed before the base class's own content setup runs.
        setContentView(R.layout.activity_sysnotify);
        super.onCreateContent(savedInstanceState);
    }

    protected SysnotifyPresenter obtainPresenter() {
        if (presenter == null) {
            // A single instance; later calls return the same object.
            presenter = new SysnotifyPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(getString(com.app.hx_lib.R.string.txt_app_notice));
        //back
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menuGrid = (GridView) this.findViewById(R.id.girdView_menu);
        explainView = (TextView) findViewById(R.id.tv_play_explain);
        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listView = (PullToRefreshListView) this.findViewById(R.id.prl_notify_list);
        // BOTH enables pulling down to refresh and pulling up to load more, wired to the two
        // listener methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter also receives the inner ListView so it can change scroll behaviour per page.
        adapter = new SysnotifyAdapter(this, this, presenter, listView.getRefreshableView());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });
        // Starts the first load as soon as the screen is built.
        this.refreshData();
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
    }

    public void refreshData() {
        adapter.startRefresh();
    }

    public void loadMoreData() {
        adapter.startLoadMore();
    }

    @Override
    public void showChatList(ChatListDetailsP p) {
        adapter.appendChats(p);
        // The grid is rebuilt only when the page has at least one menu. A page without menus
        // leaves the previous grid as it is.
        if (p.getMenus() != null && p.getMenus().size() > 0) {

            // Drawables are loaded before the adapter is notified, so getView draws the rows with
            // them.
            arrowDrawable = getResources().getDrawable(R.drawable.activity_sysnotify_slice);
            arrowDownDrawable = getResources().getDrawable(R.drawable.activity_sysnotify_slice_down);
            // One column per menu, so all menus sit in a single row; for example, three menus give
            // three columns.
            menuGrid.setNumColumns(p.getMenus().size());
            if (menuAdapter == null) {
                menuAdapter = new MenuListAdapter(this);
                // Menus are set before the adapter is attached because getCount reads the list
                // size and would fail on null.
                menuAdapter.setMenus(p.getMenus());
                menuGrid.setAdapter(menuAdapter);
            } else {
                menuAdapter.setMenus(p.getMenus());
            }
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Also ends the pull-to-refresh animation, whatever the request's outcome.
        listView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Marks notices read before the base class tears the activity down.
        SysnotifyActivity.this.obtainPresenter().markAllRead();
        super.onDestroy();
    }

    /**
     * Grid adapter for top-level menus that also handles row clicks itself. Each row keeps its
     * expanded state as a Boolean tag on its name TextView and its MenusB under a keyed tag on the
     * row.
     */
    public class MenuListAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private Context context;
        private List<MenusB> menus;

        public MenuListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(SysnotifyActivity.this.getActivity());
        }

        public List<MenusB> getMenus() {
            return menus;
        }

        public void setMenus(List<MenusB> menus) {
            this.menus = menus;
        }

        @Override
        public int getCount() {
            return this.menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MenusB menus = this.menus.get(position);
            ViewHolder viewHolder;
            // A recycled row without a holder tag is inflated anew, which also resets its expanded
            // flag to false.
            if (view == null || view.getTag() == null) {
                viewHolder = new ViewHolder();
                view = this.inflater.inflate(R.layout.activity_sysnotify_item_menu, parent, false);
                view.setTag(null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.txt_name);
                viewHolder.nameView.setTag(false);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameView.setText(menus.getName() + "");
            if (menus.getSub_menus() != null && menus.getSub_menus().size() > 0) {
                // A recycled row keeps its stored flag, so an expanded menu keeps the down arrow
                // when rebound.
                boolean isHold = (boolean) (viewHolder.nameView).getTag();
                if (isHold) {
                    viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
                } else {
                    viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
                }
            } else {
                // A menu without sub-menus shows no arrow.
                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The layout id serves only as a unique resource key for this tag; onClick reads the
            // menu back with the same key.
            view.setTag(R.layout.item_contact_group, menus);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            MenusB menu = (MenusB) v.getTag(R.layout.item_contact_group);
            if (menu == null) return;
            if (menu.getSub_menus() != null && menu.getSub_menus().size() > 0) {
                //子菜单展示
                TextView nameView = (TextView) v.findViewById(R.id.txt_name);
                // Each tap flips the flag. Going from collapsed to expanded shows the down arrow
                // and the popup; going from expanded to collapsed restores the right arrow without
                // opening anything.
                boolean isHold = !(boolean) (nameView).getTag();
                (nameView).setTag(isHold);
                if (isHold) {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
                    showSubMenu(nameView, menu.getSub_menus());
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
                }
            } else {
                // A leaf menu passes its url to the navigator's openWeex.
                BaseControllerFactory.getNavigator().openWeex(menu.getUrl());
            }

        }

        private class ViewHolder {
            /**
             * Cached name view, so getView skips findViewById on recycled rows.
             */
            private TextView nameView;
        }
    }
}

/*
 * Shows the notification screen: a pull-to-refresh list backed by SysnotifyAdapter, with a one-row
 * grid of menus above it that comes with each ChatListDetailsP. onAfterCreate wires the views and
 * starts the first load. The presenter answers through showNotify, which hands the chats to the
 * list adapter and refreshes the menu grid. A menu with sub-menus toggles an arrow and opens a
 * PopListView, while a plain menu opens its URL through the app controller. On destroy, voice
 * playback stops and the presenter clears notifications.
 */
package chat.activity;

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

import chat.adapter.SysnotifyAdapter;
import chat.iview.ISysnotifyView;
import chat.presenter.SysnotifyPresenter;
import chat.widget.PopListView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.bean.MenusB;
import com.app.model.protocol.bean.SubMenusB;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import demo.tuboshu.com.chatlib.R;

import java.util.List;

/**
 * 消息
 */
public class SysnotifyActivity extends BaseActivity implements ISysnotifyView {
    /**
     * Created lazily by obtainPresenter. onAfterCreate passes this field, not obtainPresenter(),
     * to the list adapter, so the adapter gets whatever the field holds at that moment.
     */
    private SysnotifyPresenter presenter;
    private PullToRefreshListView notifyList;
    private SysnotifyAdapter adapter;
    private GridView menuGrid;
    private MenuListAdapter menuAdapter = null;
    /**
     * Arrow icons for menus that have sub-menus: the slice icon marks a collapsed menu and the
     * slice-down icon an expanded one. Both are loaded in showNotify before the menu adapter is
     * first created.
     */
    private Drawable sliceDrawable;
    private Drawable sliceDownDrawable;
    private TextView playExplainView;

    @Override
    protected Presenter getPresenter() {
        return obtainPresenter();
    }

    /**
     * Opens the sub-menu popup anchored to the tapped menu label and passes it the collapsed-arrow
     * icon.
     */
    private void showSubMenus(TextView textView, List<SubMenusB> menus) {
        PopListView popListView = new PopListView(this, menus);
        popListView.showForTextView(textView, sliceDrawable);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sysnotify);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * Returns the one presenter for this activity and creates it on first use, so getPresenter and
     * onDestroy share the same instance.
     */
    protected SysnotifyPresenter obtainPresenter() {
        if (presenter == null) {
            presenter = new SysnotifyPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(this.getString(R.string.txt_app_notice));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuGrid = findViewById(R.id.girdView_menu);
        playExplainView = findViewById(R.id.tv_play_explain);
        playExplainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        notifyList = (PullToRefreshListView) findViewById(R.id.prl_notify_list);
        // BOTH allows pulling from the top and from the bottom. The listener below routes callback
        // a to loadData and callback b to loadMoreData.
        notifyList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SysnotifyAdapter(this, presenter, notifyList.getRefreshableView());
        notifyList.setAdapter(adapter);
        notifyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });
        // Starts the first load so the list fills as soon as the screen opens, without a pull
        // gesture.
        loadData();
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
    }

    public void loadData() {
        adapter.startLoading();
    }

    public void loadMoreData() {
        adapter.stopLoading();
    }

    @Override
    public void showNotify(ChatListDetailsP p) {
        adapter.showChats(p);
        // Menus are optional: a null or empty list leaves the grid and its adapter as an earlier
        // response set them.
        if (p.getMenus() != null && p.getMenus().size() > 0) {
            sliceDrawable = getResources().getDrawable(R.drawable.activity_sysnotify_slice);
            sliceDownDrawable = getResources().getDrawable(R.drawable.activity_sysnotify_slice_down);
            // One column per menu keeps every menu on a single row; for example, three menus give
            // three columns.
            menuGrid.setNumColumns(p.getMenus().size());
            // The adapter is created and attached only once. Later responses just swap its list
            // and refresh it.
            if (menuAdapter == null) {
                menuAdapter = new SysnotifyActivity.MenuListAdapter(this);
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
        notifyList.f();
    }

    @Override
    protected void onDestroy() {
        // adapter stays null if onAfterCreate never ran, so voice playback is stopped only when
        // the adapter exists.
        if (!BaseUtils.isNull(adapter)) {
            adapter.stopVoice();
        }
        // Goes through obtainPresenter, so notifications are cleared even if no presenter had been
        // created before.
        obtainPresenter().clearNotifications();
        super.onDestroy();
    }

    /**
     * Feeds the menu grid. Each row view keeps state in three tags: the ViewHolder as its plain
     * tag, the MenusB under the key R.layout.item_contact_group for onClick, and a Boolean on the
     * name TextView that records whether its sub-menus are expanded.
     */
    public class MenuListAdapter extends BaseAdapter implements View.OnClickListener {
        private List<MenusB> menus;

        public List<MenusB> getMenus() {
            return menus;
        }

        /**
         * Must be called before the adapter is attached, because getCount reads menus without a
         * null check; showNotify calls it first.
         */
        public void setMenus(List<MenusB> menus) {
            this.menus = menus;
        }

        private Context context;
        private LayoutInflater inflater;

        private class ViewHolder {
            private TextView nameView;
        }

        public MenuListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuListAdapter.ViewHolder holder;
            MenusB menu = menus.get(position);
            // A recycled view without a holder tag is treated like a missing one and a new row is
            // inflated.
            if (convertView == null || null == convertView.getTag()) {
                holder = new MenuListAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.activity_sysnotify_item_menu, parent, false);
                convertView.setTag(null);
                holder.nameView = convertView.findViewById(R.id.txt_name);
                // New rows start collapsed. This Boolean tag drives the arrow icon below and is
                // flipped in onClick.
                holder.nameView.setTag(false);
                convertView.setTag(holder);
            } else {
                holder = (MenuListAdapter.ViewHolder) convertView.getTag();
            }
            holder.nameView.setText("" + menu.getName());
            if (menu.getSub_menus() != null && menu.getSub_menus().size() > 0) {
                // A recycled row keeps its old expanded flag, so the arrow shows whatever state
                // that view last had.
                if (((Boolean) holder.nameView.getTag())) {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, sliceDownDrawable, null);
                } else {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, sliceDrawable, null);
                }
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Stored under a resource-id key so it does not overwrite the ViewHolder held in the
            // plain tag.
            convertView.setTag(R.layout.item_contact_group, menu);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the menu bound in getView; a view without one is ignored.
            MenusB menu = (MenusB) v.getTag(R.layout.item_contact_group);
            if (menu != null) {
                if (menu.getSub_menus() != null && menu.getSub_menus().size() > 0) {
                    TextView nameView = v.findViewById(R.id.txt_name);
                    // Flips the expanded flag. A collapsed menu switches to the down arrow and
                    // opens the popup; an expanded menu only switches its icon back to the
                    // collapsed arrow.
                    boolean showSub = !((Boolean) nameView.getTag());
                    nameView.setTag(showSub);
                    if (showSub) {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, sliceDownDrawable, null);
                        showSubMenus(nameView, menu.getSub_menus());
                    } else {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, sliceDrawable, null);
                    }
                } else {
                    // A menu without sub-menus opens its URL through the app controller's
                    // openWeex.
                    BaseControllerFactory.getAppController().openWeex(menu.getUrl());
                }
            }
        }
    }
}

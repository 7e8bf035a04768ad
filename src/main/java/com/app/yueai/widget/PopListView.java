/*
 * Shows a list of SubMenusB entries in a focusable, transparent popup placed above an anchor view,
 * where tapping a row opens that entry's URL through the controller. The constructor inflates the
 * layout, sets the popup options and size, then attaches the adapter, in that order. showAbove
 * uses the measured size, while showWithArrow first recomputes the height from the row count.
 * showWithArrow also remembers a TextView and a drawable, which dismiss puts back on that view.
 */
package com.app.yueai.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.bean.SubMenusB;
import com.app.util.Util;
import com.jieyuanhunlian.main.R;

import java.util.List;

public class PopListView extends PopupWindow{
    private Context context;

    /**
     * Popup size in pixels, used only to offset the show position; initPopup measures it and
     * showWithArrow overwrites height.
     */
    private int width;
    private int height;

    private View contentView;
    private ListView listView;

    private TextView anchorView;
    private PopListViewAdapter adapter;
    private Drawable restoreDrawable;


    public PopListView(Context context, List<SubMenusB> list) {
        super(context);

        this.context = context;
        // initView must run before initPopup, because initPopup measures contentView.
        initView(context);
        initPopup();
        initAdapter(context, list);
    }

    private void initView(Context context) {

        contentView = View.inflate(context, R.layout.activity_sysnotify_popmenu, null);
        listView = (ListView) contentView.findViewById(R.id.listView_pop);

        setContentView(contentView);
    }

    private void initAdapter(Context context, List<SubMenusB> list) {

        adapter = new PopListViewAdapter(context, list);
        listView.setAdapter(adapter);
    }

    private void initPopup() {

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true); // 外部触摸时该PopUpWindow会消失

        // Passing 0 for both specs measures the content unconstrained, and this happens before
        // initAdapter attaches any rows.
        contentView.measure(0, 0);
        height = contentView.getMeasuredHeight();
        width = contentView.getMeasuredWidth();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 在指定view上方显示, 向左偏移显示区域宽度的一半
     */
    public void showAbove(View anchor) {

        int[] coord = new int[2];
        anchor.getLocationOnScreen(coord);
        // Places the popup's top-left corner half its width left of the anchor and its full height
        // above it, e.g. an anchor at (300, 800) with a 200x100 popup shows at (200, 700).
        showAtLocation(anchor, Gravity.NO_GRAVITY, coord[0]-width/2, coord[1]-height);
    }


    /**
     * 在指定view上方居中显示, 关闭时恢复anchorView样式
     */
    public void showWithArrow(TextView anchorView, Drawable drawable) {
        int count = listView.getAdapter().getCount();
        int dpYDivider = 15;
        int dpHeight = 37;
        // Height is recomputed from the row count, e.g. 3 rows give 3*37+15 = 126 dp. The count is
        // read from listView, which keeps its adapter after dismiss.
        this.height = (int)Util.dpToPx(context, (float) (count*dpHeight + dpYDivider));

        // Kept so that dismiss can restore this view's tag and right-hand drawable.
        this.anchorView = anchorView;
        this.restoreDrawable = drawable;
        int[] coord = new int[2];
        anchorView.getLocationOnScreen(coord);
       // Centres the popup horizontally over the anchor, e.g. an anchor at x=100 that is 80 wide,
       // with a 200-wide popup, gives 100+40-100 = 40.
       showAtLocation(anchorView, Gravity.NO_GRAVITY, (int)(coord[0] + anchorView.getWidth()/2 - width/2), coord[1]-height);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        adapter = null;
        // anchorView is only set by showWithArrow, so after showAbove alone nothing is restored.
        if (anchorView != null) {
            anchorView.setTag(false);
            // Puts the caller-supplied drawable back as the anchor's right-hand compound drawable
            // and clears the other three sides.
            anchorView.setCompoundDrawablesWithIntrinsicBounds(null, null, restoreDrawable, null);
        }
    }

    public class PopListViewAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;
        private List<SubMenusB> menus;

        public PopListViewAdapter(Context context, List<SubMenusB> menus){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.menus = menus;
        }

        public List<SubMenusB> getMenus() {
            return menus;
        }

        @Override
        public int getCount() {
            return menus.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            SubMenusB menu = menus.get(position);
            // A recycled row is reused only when it carries a holder tag, otherwise a new row is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_sysnotify_item_submenu, parent, false);
                convertView.setTag(null);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Appending "" makes a null name show as the text "null" instead of failing.
            holder.nameView.setText(menu.getName() + "");

            // The menu goes under a keyed tag so it does not replace the holder in the plain tag
            // that getView reads back.
            convertView.setTag(R.layout.item_contact_group, menu);
            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            SubMenusB menu = (SubMenusB) v.getTag(R.layout.item_contact_group);
            // Views without a menu under that key are ignored.
            if (menu != null) {
                BaseControllerFactory.getController().openWeex(menu.getUrl());
            }
        }

        private class ViewHolder{
            private TextView nameView;
        }
    }
}

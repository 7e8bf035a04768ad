/*
 * A focusable popup with a transparent background that lists SubMenusB entries; tapping a row
 * passes that entry's URL to the controller's openWeex. The constructor inflates the content,
 * measures it and only then attaches the adapter, so the measured size covers the layout without
 * any rows. showAbove and showForTextView both place the popup above a target view.
 * showForTextView also stores a TextView and a drawable, which dismiss uses to reset that
 * TextView.
 */
package chat.widget;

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

import demo.tuboshu.com.chatlib.R;

import java.util.List;

public class PopListView extends PopupWindow {

	private View contentView;
	private ListView listView;
	private PopListViewAdapter adapter;

	/**
	 * Measured once in the constructor. showForTextView overwrites contentHeight with a row-based
	 * estimate.
	 */
	private int contentWidth;
	private int contentHeight;
	private TextView anchorView;
	private Drawable anchorDrawable;
	private Context context;
	
	public PopListView(Context context, List<SubMenusB> menus) {
		super(context);
		this.context = context;
		initContentView(context);
		measureContent();
		initAdapter(context, menus);
	}

	private void initContentView(Context context) {
		contentView = View.inflate(context, R.layout.activity_sysnotify_popmenu, null);
		listView = (ListView) contentView.findViewById(R.id.listView_pop);
		setContentView(contentView);
	}
	
	private void initAdapter(Context context, List<SubMenusB> menus){
		adapter = new PopListViewAdapter(context, menus);
		listView.setAdapter(adapter);
	}
	
	private void measureContent() {
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup that is outside-touchable and has a non-null background closes on
		// outside touches and on the back key.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the measured values are the
		// content's natural size before any rows exist.
		contentView.measure(0, 0);
		contentHeight = contentView.getMeasuredHeight();
		contentWidth = contentView.getMeasuredWidth();
	}
	
	public ListView getListView(){
		return listView;
	}
	 /**
     * 目标控件的上方居中显示popupwindow
     */
    public void showAbove(View targetView){
        int[] pos = new int[2]; 
        targetView.getLocationOnScreen(pos);
        // The x offset centers the popup on the target's left edge, and the popup's bottom sits at
        // the target's top. Example: target at (300, 800) with content 200x150 gives (200, 650).
        showAtLocation(targetView,Gravity.NO_GRAVITY,pos[0]-contentWidth/2,pos[1]-contentHeight);
    }
    /**
     * 目标textview上方居中显示popupwindow
     */
    public void showForTextView(TextView targetView,Drawable drawable){
    	// The height is estimated as 15dp plus 37dp per row and then converted to pixels. For
    	// example, 3 menus give 126dp.
    	contentHeight = (int)Util.dipToPx(context, (float) (15 + 37*listView.getAdapter().getCount()));
    	this.anchorView = targetView;
    	this.anchorDrawable = drawable;
    	
        int[] pos = new int[2]; 
        targetView.getLocationOnScreen(pos);
        // The popup is centered over the target. Example: target x=100, width 80, contentWidth 120
        // gives 100 + 40 - 60 = 80.
        showAtLocation(targetView,Gravity.NO_GRAVITY,pos[0]+targetView.getWidth()/2-contentWidth/2,pos[1]-contentHeight);
    }
    
    @Override
    public void dismiss() {
    	super.dismiss();
    	// showForTextView reads the count through the list view, so it can still run after dismiss.
    	adapter = null;
    	// Only showForTextView sets anchorView, so a popup opened with showAbove restores nothing
    	// here.
    	if(anchorView != null){
    		anchorView.setTag(false);
    		anchorView.setCompoundDrawablesWithIntrinsicBounds(null, null, anchorDrawable, null);
    	}
    }
    /**
     * Serves one row per SubMenusB. The adapter itself is the click listener for every row.
     */
    public class PopListViewAdapter extends BaseAdapter implements View.OnClickListener {
		private List<SubMenusB> items;
		private Context context;
		private LayoutInflater inflater;

		public PopListViewAdapter(Context context, List<SubMenusB> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		public List<SubMenusB> getItems() {
			return items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final SubMenusB cg = items.get(position);
			ViewHolder vh = null;
			View v = convertView;
			// A recycled view that has no holder tag is treated like a missing one and inflated
			// fresh.
			if (v == null || v.getTag() == null) {
				vh = new ViewHolder();
				v = inflater.inflate(R.layout.activity_sysnotify_item_submenu,
						parent, false);
				v.setTag(null);
				vh.nameText = (TextView) v.findViewById(R.id.txt_name);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			// Concatenating with an empty string shows a null name as the text "null" instead of
			// throwing.
			vh.nameText.setText("" + cg.getName());
			// The menu is stored under a keyed tag, so it does not overwrite the ViewHolder kept
			// in the plain tag. A layout resource id is used as the key because setTag(int,
			// Object) requires an application resource id.
			v.setTag(R.layout.item_contact_group, cg);
			v.setOnClickListener(this);
			return v;
		}

		@Override
		public void onClick(View v) {
			SubMenusB menu = (SubMenusB) v.getTag(R.layout.item_contact_group);
			if (menu != null) {
				BaseControllerFactory.getController().openWeex(menu.getUrl());
			}
		}

		private class ViewHolder {
			private TextView nameText;
		}
	}
}

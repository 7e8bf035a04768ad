/*
 * Presents room types that can be opened as cards with a cover, name and selected mark; a tap
 * selects one card and clears the rest. In a video list, tapping a type-5 room that has labels
 * opens a dropdown of labels. Choosing a label stores its key as the selected label value and
 * writes its name onto the first type-5 room. Selection is stored in the room beans through
 * is_selected, and the label choice in selectedLabelValue and selectedLabelIndex. The popup and
 * its LabelAdapter are built on the first open and reused on later taps.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.CreateRoomTypeB;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 展示开启直播间的列表
 */
public class OpenRoomListAdapter extends RecyclerView.Adapter<OpenRoomListAdapter.OpenRoomHolder> {

    /**
     * The constructor replaces this with the caller's list, so the selection flags set on tap also
     * change the caller's beans.
     */
    List<CreateRoomTypeB> rooms = new ArrayList<>();
    LabelAdapter labelAdapter;
    private Context context;
    private ImagePresenter imagePresenter;
    private int selectedPosition = -1;
    /**
     * Key of the label chosen in the popup; set to 0 when a tapped room does not take the label
     * path.
     */
    private int selectedLabelValue = 0;
    /**
     * Position in the label list, highlighted again when the popup reopens.
     */
    private int selectedLabelIndex = 0;
    /**
     * Compared with "video" on each tap by calling equals on it, so a null type throws in the
     * click handler.
     */
    private String roomType;
    private PopupWindow labelPopup;

    public OpenRoomListAdapter(Context context, List<CreateRoomTypeB> rooms,String type) {
        this.context = context;
        this.rooms = rooms;
        this.roomType = type;
        imagePresenter = new ImagePresenter(0);
    }

    public int getSelectedLabelValue() {
        return selectedLabelValue;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 修改第一个类型为5的房间名称
    public void setRoomName(String name) {
        // An empty or null list returns early, with no redraw.
        if (rooms == null || rooms.size() <= 0) {
            return;
        }
        for (CreateRoomTypeB r : rooms) {
            // Only the first type-5 room is renamed; the loop returns at the first match, so any
            // later type-5 rooms keep their names.
            if (r.getType() == 5) {
                r.setName(name);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public OpenRoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public OpenRoomHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_live, parent, false);
        return new OpenRoomHolder(view);
    }

    @Override
    public void onBindViewHolder(OpenRoomHolder holder, int position) {
        bindItemView(holder, position);
    }

    public void bindItemView(OpenRoomHolder holder, int position) {
        if (rooms == null) {
            return;
        }
        final CreateRoomTypeB room = rooms.get(position);

        if (!TextUtils.isEmpty(room.getImage_url())) {
            imagePresenter.loadImage(room.getImage_url(), holder.cover);
        }

        if (!TextUtils.isEmpty(room.getName())) {
            holder.nameText.setText(room.getName());
        }

        // The mark follows the bean's flag, which the click handler below sets.
        if (room.isIs_selected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clears every room's flag before setting the tapped one, so after
                // notifyDataSetChanged at most one card is marked.
                for (CreateRoomTypeB r : rooms) {
                    if (r.isIs_selected()) {
                        r.setIs_selected(false);
                    }
                }
                room.setIs_selected(true);
                // Example: in a "video" list, tapping a type-5 room with three labels opens the
                // popup and keeps the previous label value until one is picked; tapping any other
                // room sets the value to 0. A type-5 room with an empty label map opens nothing
                // and keeps the value.
                if (roomType.equals("video") && room.getType() == 5 && room.getLabel() != null) {
                    if (room.getLabel().size() > 0) {
                        showLabelPopup(v, room.getLabel());
                    }
                } else {
                    selectedLabelValue = 0;
                }
                notifyDataSetChanged();
            }
        });
    }

    private void showLabelPopup(View convertView, TreeMap<Integer, String> cate) {
        // Returns early so a second tap while the dropdown is open does not show it again.
        if (labelPopup != null && labelPopup.isShowing()) {
            return;
        }
        if (labelAdapter != null) {
            // On reuse, the highlight moves to the last chosen index before the popup shows.
            labelAdapter.setSelectedIndex(selectedLabelIndex);
            labelAdapter.notifyDataSetChanged();
        }
        // The popup and its LabelAdapter are built from the cate map of the first call only; later
        // calls show the same labels even if they pass a different map.
        if (labelPopup == null) {
            View customView = View.inflate(context, R.layout.pop_open_seven_label, null);
            // 120dp wide, with height wrapping the list.
            labelPopup = new PopupWindow(customView, (int) Util.dpToPx(context, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
            ListView listView = (ListView) customView.findViewById(R.id.list_video_label);
            labelAdapter = new LabelAdapter(context, cate);
            listView.setAdapter(labelAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    List<String> lists = labelAdapter.getLabels();
                    List<Integer> ids = labelAdapter.getLabelValues();
                    // Position i maps to its key through the parallel values list.
                    selectedLabelValue = ids.get(i);
                    // setRoomName redraws the list, so the type-5 card shows the chosen label's
                    // name.
                    setRoomName(lists.get(i));
                    selectedLabelIndex = i;
                    labelPopup.dismiss();
                }
            });

            // Together with the background drawable and outside touch, this lets a tap outside the
            // popup dismiss it; older Android versions need a non-null background for that.
            labelPopup.setFocusable(true);
            labelPopup.setTouchable(true);
            labelPopup.setBackgroundDrawable(new BitmapDrawable());
            labelPopup.setOutsideTouchable(true);
        }
        // Shown below the tapped card, shifted 80 pixels to the left.
        labelPopup.showAsDropDown(convertView, -80, 0);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up the cover, name and selected-mark views once when the holder is created.
     */
    public class OpenRoomHolder extends RecyclerView.ViewHolder {
        private ImageView cover;// 封面
        private TextView nameText;// 名称
        private View selectedMark;// 选中标记

        public OpenRoomHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.img_url);
            nameText = (TextView) itemView.findViewById(R.id.txt_room_name);
            cover = (ImageView) itemView.findViewById(R.id.img_url);
            selectedMark = itemView.findViewById(R.id.view_bg);
        }
    }
}

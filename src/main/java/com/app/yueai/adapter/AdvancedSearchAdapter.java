/*
 * Shows a list of expandable search criteria, each with a title row, the chosen option's text, and
 * a hidden flow of option chips. One int per row in selectedIndexes records which option is
 * chosen; the chip click handlers write it and onBindViewHolder reads it. selectedPosition marks
 * the one expanded row, so tapping a title collapses whichever row was open before. Callers read
 * the final choices through getSelectedIndexes after the user is done.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.AdvancedSearchItemB;
import com.app.model.protocol.bean.UserSearchB;
import com.app.util.Util;
import com.app.views.FlowLayout;
import com.jieyuanhunlian.main.R;

import java.util.List;

public class AdvancedSearchAdapter extends RecyclerView.Adapter<AdvancedSearchAdapter.ViewHolder> {
    private List<AdvancedSearchItemB> items;
    private int selectedPosition=-1;
    /**
     * Parallel to items: entry i is the index into items.get(i).getData() of the chosen option for
     * row i.
     */
    private Integer[] selectedIndexes;
    private UserSearchB userSearch;
    private Context context;

    /**
     * Returns the adapter's own array rather than a copy, so it always reflects the latest chip
     * taps and writes by the caller change what is bound.
     */
    public Integer[] getSelectedIndexes() {
        return selectedIndexes;
    }

    /**
     * Every row starts with option 0 chosen, so a row shows its first data entry before any tap.
     */
    public AdvancedSearchAdapter(Context context,List<AdvancedSearchItemB> items) {
        this.context=context;
        this.items = items;
        selectedIndexes = new Integer[items.size()];
        for (int i = 0; i < selectedIndexes.length; i++) {
            selectedIndexes[i] = 0;
        }
    }

    @Override
    public AdvancedSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_advanced_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getName());
        // The null check only matters if a caller clears an entry through the array returned by
        // getSelectedIndexes.
        if (selectedIndexes[position] != null) {
            holder.contentView.setText(items.get(position).getData()[selectedIndexes[position]]);
        }
        // Chips are rebuilt on each bind because recycled holders still hold the chips of the row
        // they showed before.
        holder.flowLayout.removeAllViewsInLayout();
        populateFlowLayout(holder.flowLayout, holder.contentView, position);
        if (selectedPosition == position) {
            holder.flowLayout.setVisibility(View.VISIBLE);
            holder.arrowView.setSelected(true);
        } else {
            holder.flowLayout.setVisibility(View.GONE);
            holder.arrowView.setSelected(false);
        }
        // Closing the open row only hides its own views, while opening one also rebinds the whole
        // list so the previously open row collapses.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    holder.flowLayout.setVisibility(View.GONE);
                    holder.arrowView.setSelected(false);
                    selectedPosition=-1;
                } else {
                    holder.flowLayout.setVisibility(View.VISIBLE);
                    holder.arrowView.setSelected(true);
                    selectedPosition=position;
                    AdvancedSearchAdapter.this.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout titleLayout;
        private TextView titleView;
        private TextView contentView;
        private ImageView arrowView;
        private FlowLayout flowLayout;

        ViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            titleView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_title);
            contentView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_content);
            arrowView = (ImageView) itemView.findViewById(R.id.img_arrow);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.flowLayout);
        }
    }

    /**
     * Adds one chip per option of the row at position; the second parameter receives the holder's
     * content view, whose text is replaced when a chip is tapped.
     */
    private void populateFlowLayout(final FlowLayout flowLayout, final TextView titleView, final int position) {
        for (int i = 0; i < items.get(position).getData().length; i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) Util.dpToPx(context,28.0F));
            params.setMargins(0, 0, 15, 0);
            final TextView itemView = new TextView(context);
            itemView.setPadding(20,0,20,0);
            // The chip whose index matches the stored selection gets the highlight color and
            // background; all others get the default pair.
            if (selectedIndexes[position] != null && selectedIndexes[position] == i) {
                itemView.setTextColor(Color.parseColor("#FF7458"));
            } else {
                itemView.setTextColor(Color.parseColor("#666666"));
            }
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            itemView.setText(items.get(position).getData()[i]);
            // The view id holds the option index so the click handler can recover it without
            // capturing the loop variable.
            itemView.setId(i);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setLines(1);
            if (selectedIndexes[position] != null && selectedIndexes[position] == i) {
                itemView.setBackgroundResource(R.drawable.shape_advenced_search_item_select);
            } else {
                itemView.setBackgroundResource(R.drawable.shape_advenced_search_item_defalut);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After storing the choice, the chips of this row are rebuilt so the highlight
                    // moves to the tapped chip, without rebinding the rest of the list.
                    selectedIndexes[position] = itemView.getId();
                    titleView.setText(itemView.getText().toString());
                    flowLayout.removeAllViewsInLayout();
                    populateFlowLayout(flowLayout, titleView, position);
                }
            });
            flowLayout.addView(itemView, params);
        }
    }
}

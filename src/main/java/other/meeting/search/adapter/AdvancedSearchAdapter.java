/*
 * Renders expandable filter rows. Each row shows a name and its chosen option, and opens into a
 * flow of tags, one per option. The chosen option of every row is held in selectedIndexes, one
 * entry per item, starting at 0 so each row first shows its first option; getSelectedIndexes
 * returns that array. At most one row is open at a time, tracked by selectedPosition, where -1
 * means none. Opening a row rebinds the whole list so any other open row collapses.
 */
package other.meeting.search.adapter;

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
import com.wyb.otherpagelib.R;

import java.util.List;

public class AdvancedSearchAdapter extends RecyclerView.Adapter {
    private List<AdvancedSearchItemB> items;
    private Context context;
    private UserSearchB searchBean;
    /**
     * Parallel to items by position. Each entry indexes that item's option array, and a null entry
     * shows no text and highlights no tag.
     */
    private Integer[] selectedIndexes;
    /**
     * Position of the single expanded row, or -1 when every row is collapsed.
     */
    private int selectedPosition = -1;

    public AdvancedSearchAdapter(Context context, List<AdvancedSearchItemB> data) {
        this.context = context;
        this.items = data;
        // The array is sized once from the list, so the list must not grow after the adapter is
        // built.
        selectedIndexes = new Integer[data.size()];
        for (int i = 0; i < selectedIndexes.length; i++) {
            selectedIndexes[i] = 0;
        }
    }

    public Integer[] getSelectedIndexes() {
        return selectedIndexes;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_advanced_search, parent, false);
        return new ViewHolder(v);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getName());
        // For example, a stored index of 2 shows the item's third option as the row's content
        // text.
        if (selectedIndexes[position] != null) {
            holder.contentView.setText(items.get(position).getData()[selectedIndexes[position]]);
        }
        // Recycled holders still hold tags from their previous row, so these are cleared before
        // refilling.
        holder.flowLayout.removeAllViewsInLayout();
        fillTags(holder.flowLayout, holder.contentView, position);
        // Expansion is restored from selectedPosition on each bind, so scrolling does not lose the
        // open row.
        if (selectedPosition == position) {
            holder.flowLayout.setVisibility(View.VISIBLE);
            holder.arrowView.setSelected(true);
        } else {
            holder.flowLayout.setVisibility(View.GONE);
            holder.arrowView.setSelected(false);
        }
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing changes only this holder's views. Opening also calls
                // notifyDataSetChanged so every row rebinds and the previously open row closes.
                if (selectedPosition == position) {
                    holder.flowLayout.setVisibility(View.GONE);
                    holder.arrowView.setSelected(false);
                    selectedPosition = -1;
                } else {
                    holder.flowLayout.setVisibility(View.VISIBLE);
                    holder.arrowView.setSelected(true);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds one selectable tag per option of the item; choosing a tag stores it and rebuilds the tags.
     */
    private void fillTags(final FlowLayout flowLayout, final TextView contentView, final int position) {
        // One tag is added for each option string of the item at this position.
        for (int i = 0; i < items.get(position).getData().length; i++) {
            // The tag height is converted from 28 dp, while the 15 right margin and the 20 side
            // padding below are raw pixels.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, (int) Util.dpToPx(context, 28.0F));
            params.setMargins(0, 0, 15, 0);
            final TextView tag = new TextView(context);
            tag.setPadding(20, 0, 20, 0);
            // Only the tag whose index equals the stored choice gets the highlight colour and,
            // further down, the selected background.
            if (selectedIndexes[position] != null && selectedIndexes[position] == i) {
                tag.setTextColor(Color.parseColor("#FF7458"));
            } else {
                tag.setTextColor(Color.parseColor("#666666"));
            }
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            tag.setText(items.get(position).getData()[i]);
            // The option index is stored as the view id so the click handler can read it back.
            tag.setId(i);
            tag.setGravity(Gravity.CENTER_VERTICAL);
            tag.setLines(1);
            if (selectedIndexes[position] != null && selectedIndexes[position] == i) {
                tag.setBackgroundResource(R.drawable.shape_advenced_search_item_select);
            } else {
                tag.setBackgroundResource(R.drawable.shape_advenced_search_item_defalut);
            }
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the third tag stores 2, sets the summary text to that option and
                    // rebuilds only this row's tags, so only the new choice is highlighted.
                    selectedIndexes[position] = tag.getId();
                    contentView.setText(tag.getText().toString());
                    flowLayout.removeAllViewsInLayout();
                    fillTags(flowLayout, contentView, position);
                }
            });
            flowLayout.addView(tag, params);
        }
    }

    /**
     * Holds the row header, which toggles expansion, the title, the chosen-option text, the arrow
     * shown selected while open, and the tag container.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout titleLayout;
        private TextView titleView;
        private TextView contentView;
        private ImageView arrowView;
        private FlowLayout flowLayout;

        ViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            arrowView = (ImageView) itemView.findViewById(R.id.img_arrow);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.flowLayout);
        }
    }


}

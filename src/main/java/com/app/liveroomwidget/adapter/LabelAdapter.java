/*
 * Lists label names for a ListView from an ordered map of integer keys to names, highlighting one
 * selected row. The constructor copies the map into two parallel lists in ascending key order, so
 * index i of labels and of labelValues describes the same entry. Callers map a clicked position
 * back to its key through getLabelValues.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.liveroomwidget.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LabelAdapter extends BaseAdapter {

    List<String> labels = new ArrayList<>();
    List<Integer> labelValues = new ArrayList<>();
    private Context context;
    /**
     * An index into labels, not a key. It starts at 0, so the first label is highlighted until
     * changed, and a change shows only after notifyDataSetChanged.
     */
    private int selectedIndex = 0;

    public LabelAdapter(Context context, TreeMap<Integer, String> cate) {
        this.context = context;
        // TreeMap iterates keys in ascending order; for example {3:"a", 1:"b"} gives labels [b, a]
        // and values [1, 3].
        for (int i : cate.keySet()) {
            labels.add(cate.get(i));
            labelValues.add(i);
        }
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Integer> getLabelValues(){
        return labelValues;
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // On first inflate the holder is stored as the view's tag, and on reuse it is read back
        // instead of searching the view again.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_label, viewGroup, false);
            holder.labelText = (TextView) view.findViewById(R.id.txt_label_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Both branches set the selected state and the background, so a reused row never keeps a
        // highlight that no longer applies.
        if (position == selectedIndex){
            holder.labelText.setSelected(true);
            holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.color_label_bg_check));
        }else{
            holder.labelText.setSelected(false);
            holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        holder.labelText.setText(labels.get(position));
        return view;
    }

    class Holder {
        private TextView labelText;
    }
}

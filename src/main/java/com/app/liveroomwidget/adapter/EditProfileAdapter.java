/*
 * ListView adapter that shows one row per title in a fixed array, each with an answer string taken
 * from a separately supplied list. Answers are displayed only while the answers list is exactly as
 * long as the titles array. Tapping a row calls the abstract onItemClick with the row's position
 * and title. Both answer setters refresh the list through notifyDataSetChanged.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.liveroomwidget.R;

import java.util.ArrayList;
import java.util.List;

public abstract class EditProfileAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private List<String> answers;

    protected EditProfileAdapter(Context context, String[] titles){
        this.context = context;
        this.titles = titles;
        this.answers = new ArrayList<>();
    }

    /**
     * Replaces the contents of the adapter's own list instead of keeping the caller's list, then
     * refreshes. A null argument makes addAll throw.
     */
    public void updateAnswers(List<String> answers){
        if(this.answers.size() > 0){
            this.answers.clear();
        }
        this.answers.addAll(answers);
        notifyDataSetChanged();
    }

    /**
     * List.set only replaces an existing entry, so updateAnswers must first have supplied at least
     * position + 1 answers, or this throws IndexOutOfBoundsException.
     */
    public void setAnswer(int position, String value){
        this.answers.set(position, value);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from titles alone, whatever the answers list holds.
        return titles.length;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        EditProfileHolder holder;
        // Inflates and tags a holder only when no recycled view is available; otherwise it reuses
        // the holder stored in the tag.
        if(convertView == null){
            holder = new EditProfileHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_profile, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_title_name);
            holder.answerText = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);
        } else {
            holder = (EditProfileHolder) convertView.getTag();
        }
        holder.titleText.setText(titles[position]);

        // While the sizes differ, for example 5 titles and 3 answers, no answer text is written
        // and the view keeps its current text.
        if(answers.size() == titles.length){
            if(!TextUtils.isEmpty(answers.get(position).toString())){
                holder.answerText.setText(answers.get(position).toString());
            }else {
                holder.answerText.setText("");
            }
        }

        // A new listener is attached on every call and captures this call's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, titles[position]);
            }
        });
        return convertView;
    }

    public abstract void onItemClick(int position, String typeName);

    class EditProfileHolder {

        private TextView titleText;
        private TextView answerText;
    }
}

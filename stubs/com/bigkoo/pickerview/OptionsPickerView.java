// Stand-in for Android-PickerView 3.x OptionsPickerView (com.bigkoo.pickerview): one or two option columns.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column 1 shows a(items); with a second list, column 2 shows items2.get(option1) when linked
 * (the default) or items2.get(0) when c(false) unlinked it. Submit reports both indexes.
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void a(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private String cancelText = "取消";
        private boolean linkage = true;
        private int textSize = 17;
        private int titleBgColor = Color.LTGRAY;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        // Submit text colour.
        public Builder a(int color) {
            submitColor = color;
            return this;
        }

        // Cancel text colour.
        public Builder b(int color) {
            cancelColor = color;
            return this;
        }

        // Cancel text.
        public Builder b(String text) {
            cancelText = text;
            return this;
        }

        // Whether column 2 follows column 1.
        public Builder c(boolean linked) {
            linkage = linked;
            return this;
        }

        // Bar text size in sp.
        public Builder h(int sizeSp) {
            textSize = sizeSp;
            return this;
        }

        // Bar background colour.
        public Builder i(int color) {
            titleBgColor = color;
            return this;
        }

        // Builds the picker.
        public OptionsPickerView a() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final boolean linkage;
    private final NumberPicker column1;
    private final NumberPicker column2;
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private int selected1;
    private int selected2;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.cancelText, builder.cancelColor, builder.submitColor,
                builder.titleBgColor, builder.textSize);
        listener = builder.listener;
        linkage = builder.linkage;
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        column1 = new NumberPicker(context);
        // Each column is a platform NumberPicker here, whereas the library draws its own wheel
        // views, so the look, labels and scrolling differ.
        column2 = new NumberPicker(context);
        column1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        column2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(column1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        columns.addView(column2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fill(column2, secondColumn(newVal), 0);
                }
            }
        });
        setContent(columns);
    }

    // Sets a single column.
    public void a(List<?> items) {
        a(items, null);
    }

    // Sets two columns; items2 holds one list per entry of items (or one shared list if unlinked).
    public void a(List<?> items, List<? extends List<?>> items2) {
        items1 = items == null ? Collections.emptyList() : items;
        this.items2 = items2;
    }

    // Preset choice of column 1.
    public void a(int option1) {
        selected1 = option1;
    }

    // Preset choice of both columns.
    public void a(int option1, int option2) {
        selected1 = option1;
        selected2 = option2;
    }

    @Override
    protected void onShow() {
        fill(column1, items1, selected1);
        column2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        if (items2 != null) {
            fill(column2, secondColumn(column1.getValue()), selected2);
        }
    }

    @Override
    protected void onSubmit(View view) {
        if (listener != null) {
            int option2 = items2 == null ? 0 : column2.getValue();
            // The third index is always 0 here, because this stub has only two columns and the
            // library offers up to three.
            listener.a(column1.getValue(), option2, 0, view);
        }
    }

    private List<?> secondColumn(int option1) {
        if (items2 == null || items2.isEmpty()) {
            return Collections.emptyList();
        }
        int index = linkage ? option1 : 0;
        List<?> list = index < items2.size() ? items2.get(index) : null;
        return list == null ? Collections.emptyList() : list;
    }

    private static void fill(NumberPicker picker, List<?> items, int selected) {
        List<String> labels = new ArrayList<>();
        for (Object item : items) {
            labels.add(String.valueOf(item));
        }
        if (labels.isEmpty()) {
            labels.add("");
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.size() - 1);
        picker.setDisplayedValues(labels.toArray(new String[0]));
        picker.setValue(Math.max(0, Math.min(selected, labels.size() - 1)));
        picker.setWrapSelectorWheel(false);
    }
}

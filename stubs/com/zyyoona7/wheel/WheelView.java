// Stand-in for zyyoona7 WheelView (com.zyyoona7.wheel): a NumberPicker over a data list.
package com.zyyoona7.wheel;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows String.valueOf of each data item. A user's scroll reports the item and its position;
 * setting the position from code reports nothing.
 */
public class WheelView<T> extends NumberPicker {

    /** Callers implement either onItemSelected or its ProGuard name a; the wheel calls a. */
    public interface OnItemSelectedListener<T> {

        default void a(WheelView<T> wheelView, T data, int position) {
            onItemSelected(wheelView, data, position);
        }

        default void onItemSelected(WheelView<T> wheelView, T data, int position) {
        }
    }

    private final List<T> data = new ArrayList<>();
    private boolean cyclic = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<T> newData) {
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        String[] labels = new String[Math.max(1, data.size())];
        labels[0] = "";
        for (int i = 0; i < data.size(); i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(0);
        setWrapSelectorWheel(cyclic);
    }

    public T getSelectedItemData() {
        int position = getValue();
        return position < data.size() ? data.get(position) : null;
    }

    public void setSelectedItemPosition(int position) {
        setValue(Math.max(0, Math.min(position, getMaxValue())));
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener<T> listener) {
        setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.a(WheelView.this, newVal < data.size() ? data.get(newVal) : null, newVal);
            }
        });
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        setWrapSelectorWheel(isCyclic);
    }

    // Item count on screen: NumberPicker always shows three.
    public void setVisibleItems(int visibleItems) {
    }

    // Fits long items into the width: NumberPicker keeps one text size.
    public void setAutoFitTextSize(boolean autoFit) {
    }

    // Text size, in sp if isSp, else px.
    public void a(float textSize, boolean isSp) {
        // Below API 29 the size is silently ignored, because NumberPicker.setTextSize exists only
        // from API 29, while the library's WheelView sizes its text on any version.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    getResources().getDisplayMetrics()) : textSize);
        }
    }

    // Space between items, in dp if isDp: NumberPicker's spacing is fixed.
    public void c(float lineSpacing, boolean isDp) {
    }
}

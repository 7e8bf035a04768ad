// Stand-in for Android-PickerView 3.x TimePickerView (com.bigkoo.pickerview): a date picker dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A DatePicker limited to the range a(start, end), starting at a(date). Submit reports the
 * chosen day at 00:00:00.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    /** Callers override either onTimeSelect or its ProGuard name a; the picker calls a. */
    public interface OnTimeSelectListener {

        /**
         * Both methods have bodies here, so a listener that overrides neither compiles and does
         * nothing; in the library, onTimeSelect must be implemented.
         */
        default void a(Date date, View v) {
            onTimeSelect(date, v);
        }

        default void onTimeSelect(Date date, View v) {
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private String cancelText = "取消";
        private int textSize = 17;
        private int titleBgColor = Color.LTGRAY;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        // Columns shown; YEAR_MONTH_DAY is the only one.
        public Builder a(Type type) {
            // The type is ignored here, whereas the library shows the columns the type selects.
            return this;
        }

        // Preset date.
        public Builder a(Calendar date) {
            this.date = date;
            return this;
        }

        // Selectable range.
        public Builder a(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        // Unit labels after year, month, day, hours, minutes, seconds: the DatePicker shows none.
        public Builder a(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        // Submit text colour.
        public Builder b(int color) {
            submitColor = color;
            return this;
        }

        // Cancel text.
        public Builder b(String text) {
            cancelText = text;
            return this;
        }

        // Cancel text colour.
        public Builder c(int color) {
            cancelColor = color;
            return this;
        }

        // Bar text size in sp.
        public Builder i(int sizeSp) {
            textSize = sizeSp;
            return this;
        }

        // Bar background colour.
        public Builder j(int color) {
            titleBgColor = color;
            return this;
        }

        // Builds the picker.
        public TimePickerView a() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final DatePicker datePicker;
    private final Calendar date;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.cancelText, builder.cancelColor, builder.submitColor,
                builder.titleBgColor, builder.textSize);
        listener = builder.listener;
        date = builder.date;
        // A platform DatePicker here, whereas the library shows its own wheel columns.
        datePicker = new DatePicker(context);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        setContent(datePicker);
    }

    @Override
    protected void onShow() {
        if (date != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onSubmit(View view) {
        if (listener != null) {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.a(chosen.getTime(), view);
        }
    }
}

/*
 * Builds a date-time dialog on demand. Builder holds the context, listener, enabled fields, start
 * date, button texts and labels. show creates one NumberPicker per enabled field, seeded from the
 * shared calendar. Each wheel change calls updateDays, which writes all wheels into the calendar
 * and resizes the day wheel. The submit button writes them once more before passing
 * calendar.getTime() to the listener; without a builder date the calendar starts at the current
 * time.
 */
package com.brivirix.gas.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a wheel for each of year, month, day, hour, minute and second that the type turns on
 * (all six by default); submitting hands the picked Date to the listener.
 */
public class TimePickerView {
    /**
     * Field order shared by the type flags, the labels and the pickers array; index 2 is the day.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * One flag per entry of FIELDS, in the same order; a false flag leaves that wheel out.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private String cancelText = "取消";
        private String submitText = "确定";
        /**
         * Shown after each wheel, matched to FIELDS by index.
         */
        private String[] labels = {"", "", "", "", "", ""};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Holds the wheel for each field index, or null where the type flag turned that field off.
     */
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        this.builder = builder;
        if (builder.date != null) {
            setDate(builder.date);
        }
    }

    public void setDate(Calendar date) {
        // Copies only the instant, so later changes to the caller's Calendar do not reach this
        // picker.
        calendar.setTimeInMillis(date.getTimeInMillis());
    }

    public void show() {
        LinearLayout content = new LinearLayout(builder.context);
        content.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            // Cleared on every show so a field turned off keeps no wheel from an earlier call.
            pickers[i] = null;
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(builder.context);
            int field = FIELDS[i];
            // Ranges: years 1900 to 2100, months 1 to 12, days 1 to the length of the calendar's
            // current month, hours 0 to 23, minutes and seconds 0 to 59.
            picker.setMinValue(field == Calendar.YEAR ? 1900 : field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0);
            picker.setMaxValue(field == Calendar.YEAR ? 2100 : field == Calendar.MONTH ? 12
                    : field == Calendar.DAY_OF_MONTH ? calendar.getActualMaximum(field)
                    : field == Calendar.HOUR_OF_DAY ? 23 : 59);
            // Calendar months count from 0, so the month wheel shows one more, e.g. January (0) as
            // 1.
            picker.setValue(calendar.get(field) + (field == Calendar.MONTH ? 1 : 0));
            picker.setOnValueChangedListener((p, oldValue, newValue) -> updateDays());
            pickers[i] = picker;
            content.addView(picker);
            TextView label = new TextView(builder.context);
            label.setText(builder.labels[i]);
            content.addView(label);
        }
        new AlertDialog.Builder(builder.context)
                .setView(content)
                .setNegativeButton(builder.cancelText, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(builder.submitText, (dialog, which) -> {
                    readPickers();
                    // The content layout is passed as the listener's view argument.
                    builder.listener.onTimeSelect(calendar.getTime(), content);
                })
                .show();
    }

    /** Keeps the day wheel within the picked month. */
    private void updateDays() {
        NumberPicker days = pickers[2];
        if (days != null) {
            int day = days.getValue();
            // readPickers first moves the calendar to the picked year and month, so
            // getActualMaximum measures that month.
            readPickers();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            days.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            // Keeps the picked day where it fits, else clamps it: day 31 becomes 28 once February
            // 2023 is picked.
            days.setValue(Math.min(day, days.getMaxValue()));
        }
    }

    private void readPickers() {
        // The day is saved before the calendar is set to the 1st; without a day wheel the
        // calendar's own day is kept.
        int day = pickers[2] != null ? pickers[2].getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        // Moving to day 1 first stops a lenient calendar from rolling over: setting February on
        // January 31 would otherwise land in March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null && i != 2) {
                calendar.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        // Restores the day, capped at the new month's length, e.g. 31 in April becomes 30.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
}

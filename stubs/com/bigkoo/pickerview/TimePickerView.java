// Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView library): instead of
// wheels, the platform date dialog and then time dialog (each only when the type shows one of its
// fields), starting from the given date; the listener gets the picked date.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private Calendar mDate = Calendar.getInstance();
        private boolean[] mType = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setDate(Calendar date) {
            mDate = (Calendar) date.clone();
            return this;
        }

        /** Which of year, month, day, hour, minute, second are picked. */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        // Wheel styling: the platform dialogs keep their own look.
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder mBuilder;

    private TimePickerView(Builder builder) {
        mBuilder = builder;
    }

    public void show() {
        final Calendar date = (Calendar) mBuilder.mDate.clone();
        boolean[] type = mBuilder.mType;
        // Any one of the year, month or day flags opens the whole date dialog, so a year-only type
        // still lets the day change, unlike the library's wheels, which show only the flagged
        // fields.
        if (type[0] || type[1] || type[2]) {
            new DatePickerDialog(mBuilder.mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    date.set(year, month, dayOfMonth);
                    pickTime(date);
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            pickTime(date);
        }
    }

    private void pickTime(final Calendar date) {
        boolean[] type = mBuilder.mType;
        // No dialog offers seconds: they keep the start date's value when flagged, else 0, where
        // the library shows a seconds wheel.
        if (!type[5]) {
            date.set(Calendar.SECOND, 0);
        }
        if (type[3] || type[4]) {
            new TimePickerDialog(mBuilder.mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    date.set(Calendar.MINUTE, minute);
                    mBuilder.mListener.onTimeSelect(date.getTime(), view);
                }
            }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true).show();
        } else {
            mBuilder.mListener.onTimeSelect(date.getTime(), null);
        }
    }
}

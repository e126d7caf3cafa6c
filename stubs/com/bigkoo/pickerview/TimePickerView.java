/*
 * Stand-in for the Android-PickerView library's TimePickerView (com.bigkoo.pickerview, not served
 * by any registry): a dialog with the platform TimePicker that hands the picked time to its
 * listener when OK is tapped.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a Dialog holding a 24-hour platform TimePicker set from the builder's Calendar; on OK it
 * dismisses the dialog and passes the listener a clone of that Calendar with the picked hour and
 * minute.
 */
public class TimePickerView {

    public enum Type {
        HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;

    private TimePickerView(final Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView labels = new TextView(context);
        labels.setText(builder.hoursLabel + " : " + builder.minsLabel);
        labels.setTextColor(builder.textColorCenter);
        labels.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize);
        final TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setCurrentHour(builder.date.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(builder.date.get(Calendar.MINUTE));
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = (Calendar) builder.date.clone();
                picked.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                picked.set(Calendar.MINUTE, picker.getCurrentMinute());
                dialog.dismiss();
                builder.listener.onTimeSelect(picked.getTime(), v);
            }
        });
        layout.addView(labels);
        layout.addView(picker);
        layout.addView(ok);
        dialog.setContentView(layout);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String hoursLabel = "";
        private String minsLabel = "";
        private int textColorCenter = 0xFF000000;
        private int contentSize = 18;
        private Calendar date = Calendar.getInstance();
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Hours and minutes are all this picker shows. */
        public Builder setType(Type type) {
            return this;
        }

        /**
         * Only the hours and minutes labels are kept, joined into one line of text; unlike
         * Android-PickerView, which shows each label beside its own wheel, the other labels are
         * ignored.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            hoursLabel = hours;
            minsLabel = mins;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setContentSize(int sp) {
            contentSize = sp;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}

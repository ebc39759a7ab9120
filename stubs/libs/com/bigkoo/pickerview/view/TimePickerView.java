// Stand-in for com.bigkoo.pickerview.view.TimePickerView of Android-PickerView (not served): wheels
// (android.widget.NumberPicker) for the chosen fields of year (1900..2100), month, day, hours, minutes and
// seconds in the panel of a BasePickerView; the day wheel follows the month's length; confirm reports the date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final TimePickerBuilder options;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder builder) {
        // Always laid over the window here. Android-PickerView's TimePickerBuilder can also put
        // the picker in a Dialog.
        super(builder.context, false);
        this.options = builder;
        Context context = builder.context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.addView(buttonBar(context, builder.textColorCancel, builder.textColorConfirm, v -> {
            if (options.timeSelectListener != null) {
                options.timeSelectListener.onTimeSelect(selectedCalendar().getTime(), v);
            }
        }));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            final boolean padded = i > 0;
            wheel.setFormatter(value -> (padded ? String.format(Locale.US, "%02d", value) : String.valueOf(value))
                    + label);
            styleWheel(wheel, builder.textColorCenter, builder.textColorOut, builder.textSizeContent);
            if (i < 2) {
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> fitDays());
            }
            wheels[i] = wheel;
            if (i < builder.type.length && builder.type[i]) {
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        panel.addView(row);
        getDialogContainerLayout().addView(panel);
        setDate(Calendar.getInstance());
    }

    /** Puts the wheels on this date and time. */
    public void setDate(Calendar date) {
        for (int i = 0; i < wheels.length; i++) {
            int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheels[i].setValue(Math.max(MIN[i], Math.min(MAX[i], value)));
        }
        fitDays();
    }

    /** The day wheel ends at the last day of the month on the year and month wheels. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar selectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        return calendar;
    }
}

// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView of Android-PickerView (not served): up to three
// linked wheels (android.widget.NumberPicker) in the panel of a BasePickerView.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OptionsPickerBuilder options;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final String[] labels;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.isDialog);
        this.options = builder;
        Context context = builder.context;
        labels = new String[]{builder.label1, builder.label2, builder.label3};
        View panel;
        if (builder.layoutRes != 0) {
            panel = LayoutInflater.from(context).inflate(builder.layoutRes, getDialogContainerLayout(), false);
            for (int i = 0; i < 3; i++) {
                int id = context.getResources().getIdentifier("options" + (i + 1), "id", context.getPackageName());
                wheels[i] = id == 0 ? null : panel.findViewById(id);
            }
            if (builder.customListener != null) {
                builder.customListener.customLayout(panel);
            }
        } else {
            panel = defaultPanel(context);
        }
        getDialogContainerLayout().addView(panel);
        // Every row is a fixed 40dp here. Android-PickerView's WheelView derives its row height
        // from text size and line spacing.
        int rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            if (wheels[i] == null) {
                continue;
            }
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            styleWheel(wheels[i], options.textColorCenter, options.textColorOut, options.textSizeContent);
            wheels[i].getLayoutParams().height = rowHeight * options.itemsVisibleCount;
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(column));
            // Android-PickerView's WheelView paints a centre label beside its middle row. Here a
            // TextView is inserted after the wheel in its parent instead.
            if (options.isCenterLabel && labels[i] != null && wheels[i].getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) wheels[i].getParent();
                TextView label = new TextView(context);
                label.setText(labels[i]);
                label.setGravity(Gravity.CENTER);
                parent.addView(label, parent.indexOfChild(wheels[i]) + 1);
            }
        }
    }

    /** Cancel and confirm buttons over the three wheels; confirm reports the choice. */
    private View defaultPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.addView(buttonBar(context, options.textColorCancel, options.textColorConfirm, v -> {
            if (options.optionsSelectListener != null) {
                options.optionsSelectListener.onOptionsSelect(current(0), current(1), current(2), v);
            }
        }));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row);
        return panel;
    }

    /** One wheel with these items. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Sets the wheels' items; a second or third list holds one list per item of the wheel before it. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        setSelectOptions(options.option1, options.option2);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, options.option2);
    }

    public void setSelectOptions(int option1, int option2) {
        options.option1 = option1;
        options.option2 = option2;
        fill(0, options1Items, option1);
        fill(1, options2Items == null || options1Items == null || options2Items.isEmpty() ? null
                : options2Items.get(current(0)), option2);
        fillThird(0);
    }

    private void fillThird(int option3) {
        List<T> third = null;
        if (options3Items != null && !options3Items.isEmpty() && !options3Items.get(current(0)).isEmpty()) {
            third = options3Items.get(current(0)).get(current(1));
        }
        fill(2, third, option3);
    }

    private void fill(int column, List<T> items, int selected) {
        NumberPicker wheel = wheels[column];
        if (wheel == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
            if (!options.isCenterLabel && labels[column] != null) {
                values[i] += labels[column];
            }
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    private int current(int column) {
        NumberPicker wheel = wheels[column];
        return wheel == null || wheel.getVisibility() != View.VISIBLE ? 0 : wheel.getValue();
    }

    private void onWheelChanged(int column) {
        // A moved wheel refills the wheels after it from the linked lists, keeping their index where it fits.
        if (column == 0 && options2Items != null && !options2Items.isEmpty()) {
            fill(1, options2Items.get(current(0)), current(1));
        }
        if (column < 2) {
            fillThird(current(2));
        }
        if (options.optionsSelectChangeListener != null) {
            options.optionsSelectChangeListener.onOptionsSelectChanged(current(0), current(1), current(2));
        }
    }
}

/*
 * Radio button whose toggle, which runs on each click, unchecks it when it is already checked.
 */
package com.pritarel.labelgo.widget.treasurebox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button that a second tap unchecks: inside a RadioGroup it clears the group, which then
 * reports -1 as the checked id.
 */
public class ToggleRadioButton extends AppCompatRadioButton {

    public ToggleRadioButton(Context context) {
        super(context);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        if (!isChecked()) {
            // When unchecked, the normal path checks it, and a RadioGroup parent then unchecks its
            // other buttons.
            super.toggle();
        } else if (getParent() instanceof RadioGroup) {
            ((RadioGroup) getParent()).clearCheck();
        } else {
            setChecked(false);
        }
    }
}

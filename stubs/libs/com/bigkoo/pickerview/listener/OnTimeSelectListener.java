// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener of Android-PickerView (not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called when the picker's confirm button is pressed, with the date and time on its wheels. */
    void onTimeSelect(Date date, View v);
}

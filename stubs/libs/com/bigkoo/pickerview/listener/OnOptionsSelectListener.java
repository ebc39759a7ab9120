// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener of Android-PickerView (not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called when the picker's confirm button is pressed, with the chosen index of each wheel. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener of Android-PickerView (not served).
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    /** Called each time a wheel comes to rest on another item. */
    void onOptionsSelectChanged(int options1, int options2, int options3);
}

// Stand-in for com.contrarywind.listener.OnItemSelectedListener of Android-PickerView's wheel view (not served).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    /** Called when the wheel's selected item changes, with its index. */
    void onItemSelected(int index);
}

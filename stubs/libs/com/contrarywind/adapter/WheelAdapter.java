// Stand-in for com.contrarywind.adapter.WheelAdapter of Android-PickerView's wheel view (not served): the
// items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}

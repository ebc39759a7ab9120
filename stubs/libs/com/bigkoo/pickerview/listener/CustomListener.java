// Stand-in for com.bigkoo.pickerview.listener.CustomListener of Android-PickerView (not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Given the inflated custom layout, to bind its own buttons. */
    void customLayout(View v);
}

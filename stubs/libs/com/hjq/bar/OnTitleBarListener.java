// Stand-in for the TitleBar library (com.hjq.bar), which no registry here serves: the click listener
// of its three views, written from the app's calls.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}

/*
 * Lets a page change a view's visibility and enabled state through one set of calls, with null
 * views allowed.
 */
package com.pritarel.labelgo.core.callback;

import android.view.View;

/**
 * Null-safe visibility and enabled-state changes of a view.
 */
public interface ViewVisibility {

    void hideView(View view);

    void goneView(View view);

    void showView(View view);

    void enableView(View view);

    void disableView(View view);
}

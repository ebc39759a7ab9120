/*
 * Callback for a click on a list row, given the clicked view and its position; onItemCleared is
 * optional and does nothing unless overridden.
 */
package com.pritarel.labelgo.widget.customviews;

import android.view.View;

/**
 * Click on a list row, and (for lists that offer it) the clearing of the selection.
 */
public interface ItemActionListener {
    void onItemSelected(View view, int position);

    default void onItemCleared() {
    }
}

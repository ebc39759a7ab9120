/*
 * Grid layout manager that acts like GridLayoutManager, except that any exception thrown while
 * laying out children is caught and discarded instead of propagating.
 */
package com.pritarel.labelgo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static final String TAG="LOG_CustomStaggered";
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Whatever super laid out before the exception stays as it is. No retry or new layout
        // request is made here.
        try {
            super.onLayoutChildren(recycler, state);
        }catch (Exception e){
            // layout errors are swallowed so the list does not crash
            String message = "onLayoutChildren: e " + e.getMessage();
        }
    }
}

package com.pritarel.labelgo.widget.scrollIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling tab strip of this kit. Its tabs are restyled while the pages scroll by a
 * PageTransform such as color.TextColorSizeTransition.
 */
public class ScrollIndicator extends HorizontalScrollView {

    public ScrollIndicator(Context context) {
        super(context);
    }

    public ScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restyles one tab view for how far it is selected.
     */
    public interface PageTransform {
        /**
         * @param view           the tab view
         * @param position       the tab's position
         * @param positionOffset 0 for the normal state, 1 for the selected state, in between while
         *                       scrolling
         */
        void transform(View view, int position, float positionOffset);
    }
}

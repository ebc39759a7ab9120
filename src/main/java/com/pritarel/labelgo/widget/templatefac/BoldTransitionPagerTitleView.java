package com.pritarel.labelgo.widget.templatefac;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Adds a bold typeface to the parent's title view, set in d and reset in g.
 */
public class BoldTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private static final String TAG = BoldTransitionPagerTitleView.class.getSimpleName();

    public BoldTransitionPagerTitleView(Context context) {
        super(context);
    }


    @Override
    public void d(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.d(index, totalCount, enterPercent, leftToRight);
        // This runs after super.d, so it overrides any typeface the parent set there.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void g(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.g(index, totalCount, leavePercent, leftToRight);
        // This runs after super.g, so the title always ends up in the default typeface.
        setTypeface(Typeface.DEFAULT);
    }
}

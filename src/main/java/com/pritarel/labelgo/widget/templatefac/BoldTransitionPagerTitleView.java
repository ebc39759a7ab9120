package com.pritarel.labelgo.widget.templatefac;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Adds a bold typeface to the parent's title view, set in onEnter and reset in onLeave.
 */
public class BoldTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private static final String TAG = BoldTransitionPagerTitleView.class.getSimpleName();

    public BoldTransitionPagerTitleView(Context context) {
        super(context);
    }


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // This runs after super.onEnter, so it overrides any typeface the parent set there.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // This runs after super.onLeave, so the title always ends up in the default typeface.
        setTypeface(Typeface.DEFAULT);
    }
}

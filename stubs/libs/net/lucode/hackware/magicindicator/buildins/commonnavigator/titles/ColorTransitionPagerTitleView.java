/*
 * Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.commonnavigator.titles
 * .ColorTransitionPagerTitleView (hackware1993/MagicIndicator, not served by any registry here): a
 * SimplePagerTitleView whose text colour blends from the normal to the selected colour as the pager moves onto
 * it, and back as it moves away.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, getSelectedColor(), getNormalColor()));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, getNormalColor(), getSelectedColor()));
    }

    /** The colour follows the pager's progress (onEnter/onLeave), not the selection. */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}

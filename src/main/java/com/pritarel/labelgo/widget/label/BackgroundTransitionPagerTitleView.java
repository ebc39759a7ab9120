/*
 * Pager tab title that, on top of the base class's text colour switching, gives the selected tab a
 * rounded background tinted with its selected colour and removes it again on deselection. One
 * GradientDrawable is created per title and reused: onSelected recolours it from getSelectedColor
 * each time, and onDeselected clears the background.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title of the label editors' property tabs: besides the text colour, the selected tab gets a
 * light rounded background.
 */
public class BackgroundTransitionPagerTitleView extends SimplePagerTitleView {
    private final GradientDrawable selectedBackground = new GradientDrawable();

    public BackgroundTransitionPagerTitleView(Context context) {
        super(context);
        // 14 dp turned into px with the display density; e.g. at density 2 the radius is 28 px.
        selectedBackground.setCornerRadius(14 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The selected colour at a low alpha, so the text in that colour stays readable on it.
        selectedBackground.setColor(Color.argb(0x33, Color.red(getSelectedColor()), Color.green(getSelectedColor()),
                Color.blue(getSelectedColor())));
        setBackground(selectedBackground);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // Null drops the tinted background, so only the selected tab shows one.
        setBackground(null);
    }
}

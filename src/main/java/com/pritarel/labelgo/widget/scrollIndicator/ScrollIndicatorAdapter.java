/*
 * Builds an indicator's tab row from an adapter. setAdapter replaces whatever the indicator held
 * with one new horizontal LinearLayout, fills it with one view per tab from getTabView, and then
 * selects the adapter's initial tab. BaseTabAdapter supplies the count and the views, and the
 * strip is rebuilt from scratch on every call, so nothing from an earlier adapter survives.
 */
package com.pritarel.labelgo.widget.scrollIndicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Puts the tabs of a BaseTabAdapter into a ScrollIndicator's strip, in a row, and marks the
 * initial one selected.
 */
public class ScrollIndicatorAdapter {

    private ScrollIndicatorAdapter() {
    }

    public static void setAdapter(ScrollIndicator indicator, BaseTabAdapter adapter) {
        LinearLayout strip = new LinearLayout(indicator.getContext());
        strip.setOrientation(LinearLayout.HORIZONTAL);
        indicator.removeAllViews();
        indicator.addView(strip);
        for (int i = 0; i < adapter.getTabCount(); i++) {
            // convertView is always null here, so with the default getTabView every tab is a fresh
            // createTabView.
            strip.addView(adapter.getTabView(i, null, strip));
        }
        // -1 (or any tab out of range) leaves every tab unselected
        int initial = adapter.getInitialTab();
        if (initial >= 0 && initial < strip.getChildCount()) {
            strip.getChildAt(initial).setSelected(true);
        }
    }

    /**
     * The tabs: how many, and the view of each (by default a fresh createTabView).
     */
    public abstract static class BaseTabAdapter {

        public abstract View createTabView();

        public abstract int getTabCount();

        public View getTabView(int position, View convertView, ViewGroup parent) {
            return convertView != null ? convertView : createTabView();
        }

        public int getInitialTab() {
            return 0;
        }
    }
}

/*
 * Supplies the title tabs for a navigator that shows one text title per entry in titles.
 * getTitleView builds each title with fixed text size, colours and padding, and wires its click to
 * the listener with the tab's index. setTitles replaces the list's contents. The adapter returns
 * no indicator.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.widget.label.BackgroundTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class LabelTitleAdapter extends CommonNavigatorAdapter {

    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    /**
     * The adapter's own copy of the titles; setTitles copies entries into it rather than keeping
     * the caller's list.
     */
    private List<String> titles = new ArrayList<>();

    private OnTitleClickListener listener;

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator object is supplied for the navigator.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // 28 dp is converted to pixels for the current screen density and used as the left and
        // right padding.
        int padding = DensityUtils.dp2px(context, 28);
        BackgroundTransitionPagerTitleView titleView = new BackgroundTransitionPagerTitleView(context);

        titleView.setTextSize(12);
        titleView.setText(titles.get(index));
        // The unselected title is gray, and the selected title uses the colorPrimaryBefore colour
        // resource.
        titleView.setNormalColor(Color.GRAY);
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorPrimaryBefore));

        titleView.setPadding(padding, 0, padding, 0);
        // Each view captures its own index, which is passed to onTitleClick when it is tapped.
        titleView.setOnClickListener(view -> onItemClick(index, view));

        return titleView;
    }

    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onTitleClick(position);
        }
    }

    public void setTitles(List<String> titles) {
        // A null or empty list is ignored and the previous titles remain.
        if (titles != null && titles.size() > 0) {
            this.titles.clear();
            this.titles.addAll(titles);
        }
    }

    public void setOnItemClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Keeps removed views per view type, keyed by the position they were removed from.
 * setViewTypeCount must run before recycle or getRecycledView, because both index the list by type
 * and the initial list is empty.
 */
package com.pritarel.labelgo.widget.scrollIndicator;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrap of removed pages for IndicatorPagerAdapter, one list per view type. A page asked for again
 * at the position it was removed from gets its own view back; otherwise any view of the type.
 */
class ViewRecycler {

    private List<SparseArray<View>> scraps = new ArrayList<>();

    void setViewTypeCount(int viewTypeCount) {
        scraps = new ArrayList<>(viewTypeCount);
        for (int i = 0; i < viewTypeCount; i++) {
            scraps.add(new SparseArray<View>());
        }
    }

    void recycle(View view, int position, int type) {
        // A second view recycled at the same position and type replaces the first in the scrap.
        scraps.get(type).put(position, view);
    }

    /**
     * @return a cached view of the type (removed from the scrap), or null when none is cached
     */
    View getRecycledView(int position, int type) {
        SparseArray<View> scrap = scraps.get(type);
        int index = scrap.indexOfKey(position);
        if (index < 0) {
            if (scrap.size() == 0) {
                return null;
            }
            // SparseArray keeps its keys sorted, so the fallback takes the view of the highest
            // position: with keys 2 and 5, asking for 3 returns the view from 5.
            index = scrap.size() - 1;
        }
        View view = scrap.valueAt(index);
        scrap.removeAt(index);
        return view;
    }

    void clear() {
        for (SparseArray<View> scrap : scraps) {
            scrap.clear();
        }
    }
}

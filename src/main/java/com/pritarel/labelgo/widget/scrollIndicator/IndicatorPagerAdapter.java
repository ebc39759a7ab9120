/*
 * Builds a PagerAdapter that reuses page views. When a page is destroyed, its view is removed from
 * the container and, unless its type is NO_TYPE, handed to the ViewRecycler under its position and
 * type. When a page is created, a view for that position and type is asked for and passed to
 * getView as reuseView. The page object the pager keeps is the view itself. Subclasses supply
 * getView and may override the two type methods.
 */
package com.pritarel.labelgo.widget.scrollIndicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class IndicatorPagerAdapter extends PagerAdapter {

    /**
     * Item type that opts a position out of reuse: destroyItem skips the recycler and
     * instantiateItem passes a null reuseView.
     */
    public static final int NO_TYPE = -1;
    private final ViewRecycler recycler;

    public IndicatorPagerAdapter() {
        this(new ViewRecycler());
    }

    IndicatorPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // The type count is read only once, here during construction, so later changes to it do
        // not reach the recycler.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added as the
        // page key.
        return view ==  object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is looked up again by position, so getItemViewType must give the same answer
        // for a position when it is destroyed as when it was created.
        int type = getItemViewType(position);
        if (type != NO_TYPE) {
            recycler.recycle(view, position, type);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        View reuseView = null;
        if (type != NO_TYPE) {
            reuseView = recycler.getRecycledView(position, type);
        }
        // getView must accept a null reuseView, which it always gets for NO_TYPE items, and must
        // return a view with no parent, since it is added to the container next.
        View view = getView(position, reuseView, container);

        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are dropped before the refresh so views built for the old data are not
        // offered back to getView afterwards.
        recycler.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Return the number of different types of views to be used.
     *
     * @return the number of different view types
     */
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View reuseView, ViewGroup container);
}

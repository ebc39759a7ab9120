/*
 * Draws a row of tabs, held in the scroll view's single child layout, with a ScrollBar view
 * painted under or over the current tab. A tap or setCurrentItem selects a tab, restyles every tab
 * through the PageTransform and scrolls the tab to the centre. A pager's onPageScrolled slides the
 * bar between two tabs and blends their styles without changing the selection. selected,
 * scrollPosition and scrollOffset are shared by these paths and read on every draw.
 */
package com.pritarel.labelgo.widget.scrollIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.pritarel.labelgo.widget.scrollIndicator.slidebar.ScrollBar;

/**
 * Horizontally scrolling tab strip of this kit. Its tabs are restyled while the pages scroll by a
 * PageTransform such as color.TextColorSizeTransition.
 */
public class ScrollIndicator extends HorizontalScrollView {

    private ScrollBar scrollBar;
    private PageTransform transform;
    private OnItemSelectListener onItemSelectListener;
    /**
     * -1 means no tab is selected, and no bar is drawn then.
     */
    private int selected = -1;
    /**
     * Tab the bar starts from while the pages scroll, and how far (0..1) it is on its way to the
     * next one.
     */
    private int scrollPosition;
    private float scrollOffset;

    public ScrollIndicator(Context context) {
        this(context, null);
    }

    public ScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the strip to the view's width when the tabs are narrower than
        // the view.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    /**
     * Lays the adapter's tabs out through ScrollIndicatorAdapter.setAdapter; a tap on a tab selects
     * it.
     */
    public void setAdapter(ScrollIndicatorAdapter.BaseTabAdapter adapter) {
        ScrollIndicatorAdapter.setAdapter(this, adapter);
        // Reset first; then the last tab the adapter left selected wins. scrollOffset is not reset
        // here.
        selected = -1;
        for (int i = 0; i < getTabCount(); i++) {
            final int position = i;
            View tab = getTabView(i);
            // Tapping the already selected tab still re-centres it but sends no listener call.
            tab.setOnClickListener(v -> setCurrentItem(position));
            if (tab.isSelected()) {
                selected = i;
                scrollPosition = i;
            }
        }
        applyTransform();
        invalidate();
    }

    /**
     * The row of tabs, the only child.
     */
    private ViewGroup getTabStrip() {
        return getChildCount() > 0 ? (ViewGroup) getChildAt(0) : null;
    }

    public int getTabCount() {
        ViewGroup strip = getTabStrip();
        return strip == null ? 0 : strip.getChildCount();
    }

    public View getTabView(int position) {
        return getTabStrip().getChildAt(position);
    }

    public int getCurrentItem() {
        return selected;
    }

    /**
     * Selects the tab, moves the bar there and scrolls it into view; the listener hears of a change
     * only.
     */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        int previous = selected;
        selected = position;
        scrollPosition = position;
        // The bar snaps to the tab at once; only the strip's scroll is animated.
        scrollOffset = 0;
        for (int i = 0; i < getTabCount(); i++) {
            getTabView(i).setSelected(i == position);
        }
        applyTransform();
        View tab = getTabView(position);
        // Centres the tab. For example, a 200-wide tab at left 600 in a 400-wide view scrolls to
        // 500, putting the tab's middle at 700, which is 500 + 200. HorizontalScrollView clamps
        // targets beyond either end.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
        if (previous != position && onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(tab, position, previous);
        }
    }

    /**
     * Follows a pager's scroll: the bar slides from position toward position + 1 and the two tabs
     * are restyled by positionOffset.
     */
    public void onPageScrolled(int position, float positionOffset) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (transform != null && position >= 0 && position < getTabCount()) {
            // For example, position 2 at offset 0.3 styles tab 2 with 0.7 and tab 3 with 0.3, so
            // the two values always sum to 1.
            transform.transform(getTabView(position), position, 1 - positionOffset);
            if (position + 1 < getTabCount()) {
                transform.transform(getTabView(position + 1), position + 1, positionOffset);
            }
        }
        invalidate();
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(PageTransform transform) {
        this.transform = transform;
        applyTransform();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    private void applyTransform() {
        if (transform != null) {
            for (int i = 0; i < getTabCount(); i++) {
                transform.transform(getTabView(i), i, i == selected ? 1 : 0);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background gravity draws the bar before the tabs so they paint over it; every other
        // gravity draws the bar on top.
        boolean behind = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (behind) {
            drawScrollBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (!behind) {
            drawScrollBar(canvas);
        }
    }

    /**
     * Draws the bar under (or over) the tab it stands on, sized by the bar from the tab's size.
     */
    private void drawScrollBar(Canvas canvas) {
        if (scrollBar == null || selected < 0 || scrollPosition >= getTabCount()) {
            return;
        }
        View tab = getTabView(scrollPosition);
        float left = tab.getLeft();
        float tabWidth = tab.getWidth();
        // For example, a tab at 0 with width 100 and the next at 100 with width 150, at offset
        // 0.5, give left 50 and width 125.
        if (scrollOffset > 0 && scrollPosition + 1 < getTabCount()) {
            View next = getTabView(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            tabWidth += (next.getWidth() - tabWidth) * scrollOffset;
        }
        int height = getHeight();
        // The ScrollBar chooses its own size from the tab width and the view height.
        int barWidth = scrollBar.resolveWidth((int) tabWidth);
        int barHeight = scrollBar.resolveHeight(height);
        View bar = scrollBar.getView();
        // The bar view is not a child, so it is measured and laid out at the origin on each draw.
        // Translating the canvas then moves it into place.
        bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        bar.layout(0, 0, barWidth, barHeight);
        float top;
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                top = (height - barHeight) / 2f;
                break;
            default:
                // Any other gravity puts the bar against the bottom.
                top = height - barHeight;
                break;
        }
        int save = canvas.save();
        // Centres the bar horizontally over the tab span, blended between two tabs while
        // scrolling.
        canvas.translate(left + (tabWidth - barWidth) / 2f, top);
        bar.draw(canvas);
        canvas.restoreToCount(save);
    }

    public interface OnItemSelectListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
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

/*
 * Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
 * (hackware1993/MagicIndicator, not served by any registry here): a row of titles made by a
 * CommonNavigatorAdapter, with its indicator behind them. In adjust mode the titles share the width equally;
 * otherwise they keep their own width and the row scrolls to keep the current title in view. The pager's
 * progress is handed to the titles (onSelected/onDeselected, onEnter/onLeave) and to the indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<>();
    /** How far each title is entered, 0..1 (NaN before the first progress). */
    private float[] enterPercents = new float[0];
    private int selectedIndex;
    private int scrollState;
    private int lastPosition;
    private float lastOffset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        notifyDataSetChanged();
    }

    /** True: the titles share the navigator's width equally and do not scroll. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        scrollView = null;
        indicator = null;
        positions.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        FrameLayout content = new FrameLayout(getContext());
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        FrameLayout indicatorContainer = new FrameLayout(getContext());
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        if (adapter != null) {
            indicator = adapter.getIndicator(getContext());
            if (indicator instanceof View) {
                indicatorContainer.addView((View) indicator,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        enterPercents = new float[count];
        Arrays.fill(enterPercents, Float.NaN);
        selectedIndex = count == 0 ? 0 : Math.min(selectedIndex, count - 1);
        dispatchSelection(-1, selectedIndex);
        lastPosition = selectedIndex;
        lastOffset = 0f;
        dispatchProgress(selectedIndex, 0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = title.getLeft();
            data.mTop = title.getTop();
            data.mRight = title.getRight();
            data.mBottom = title.getBottom();
            // Content edges are worked out here for any TextView title from its text width and
            // line height, while the library asks titles that implement its measurable title
            // interface for their content edges and uses view bounds for all others.
            if (title instanceof TextView) {
                // The text is centred in the title: its content is the text's own width and line height.
                TextView text = (TextView) title;
                int textWidth = (int) text.getPaint().measureText(text.getText().toString());
                int textHeight = text.getLineHeight();
                int centreX = data.mLeft + (text.getPaddingLeft() + title.getWidth() - text.getPaddingRight()) / 2;
                int centreY = data.mTop + title.getHeight() / 2;
                data.mContentLeft = centreX - textWidth / 2;
                data.mContentRight = data.mContentLeft + textWidth;
                data.mContentTop = centreY - textHeight / 2;
                data.mContentBottom = data.mContentTop + textHeight;
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            positions.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            indicator.onPageScrolled(lastPosition, lastOffset, 0);
        }
        scrollToTitle(lastPosition, lastOffset);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        dispatchProgress(position, positionOffset);
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        int count = enterPercents.length;
        if (position < 0 || position >= count) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = position;
        if (previous != position) {
            dispatchSelection(previous, position);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // Without a drag in progress no scroll follows, so the titles are moved onto the page at once.
        if (scrollState == 0) {
            dispatchProgress(position, 0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        requestLayout();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    private IPagerTitleView titleAt(int index) {
        View child = titleContainer == null ? null : titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private void dispatchSelection(int previous, int selected) {
        int count = enterPercents.length;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            if (i == selected) {
                title.onSelected(i, count);
            } else if (previous < 0 || i == previous) {
                title.onDeselected(i, count);
            }
        }
    }

    /** Gives each title its share of the page at position + offset: entering or leaving. */
    private void dispatchProgress(int position, float offset) {
        int count = enterPercents.length;
        boolean leftToRight = position + offset >= lastPosition + lastOffset;
        for (int i = 0; i < count; i++) {
            float percent = i == position ? 1f - offset : (i == position + 1 ? offset : 0f);
            float before = enterPercents[i];
            if (percent == before) {
                continue;
            }
            enterPercents[i] = percent;
            IPagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            boolean entering = Float.isNaN(before) ? percent > 0f : percent > before;
            if (entering) {
                title.onEnter(i, count, percent, leftToRight);
            } else {
                title.onLeave(i, count, 1f - percent, leftToRight);
            }
        }
        lastPosition = position;
        lastOffset = offset;
    }

    /** Scrolls the row so that the point between the current and the next title is in the middle. */
    private void scrollToTitle(int position, float offset) {
        if (scrollView == null || positions.isEmpty()) {
            return;
        }
        PositionData current = positions.get(Math.max(0, Math.min(position, positions.size() - 1)));
        PositionData next = positions.get(Math.max(0, Math.min(position + 1, positions.size() - 1)));
        float currentCentre = (current.mLeft + current.mRight) / 2f;
        float nextCentre = (next.mLeft + next.mRight) / 2f;
        float centre = currentCentre + (nextCentre - currentCentre) * offset;
        scrollView.scrollTo((int) (centre - scrollView.getWidth() / 2f), 0);
    }
}

/*
 * Stand-in for com.zhpan.indicator.IndicatorView of zhpan's viewpager-indicator library (not served by any
 * registry here): one mark per page of a ViewPager, the current page's mark in the checked colour. Marks are
 * circles (style 0) or rounded bars; the checked mark jumps (slide mode 0), stretches from one page to the next
 * like a worm (3) or slides along (other modes) as the pager scrolls.
 */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IndicatorView extends View {
    private static final int STYLE_CIRCLE = 0;
    private static final int MODE_NORMAL = 0;
    private static final int MODE_WORM = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int normalColor = 0xFFCCCCCC;
    private int checkedColor = 0xFF1482D2;
    private float sliderWidth;
    private float sliderHeight;
    private int slideMode = MODE_NORMAL;
    private int indicatorStyle = STYLE_CIRCLE;
    private int pageSize;
    private int currentPosition;
    private float slideProgress;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        // The attrs are only handed to View and never read, so colours, sizes, mode and style come
        // only from the setters and the defaults, unlike the library, which reads its own
        // indicator attributes from the layout.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        sliderWidth = 8 * density;
        sliderHeight = 4 * density;
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
        return this;
    }

    public IndicatorView setSliderWidth(float sliderWidth) {
        this.sliderWidth = sliderWidth;
        requestLayout();
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        requestLayout();
        return this;
    }

    public IndicatorView setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        requestLayout();
        return this;
    }

    /** One mark per page of the pager's adapter; the checked mark follows the pager from now on. */
    public void setupWithViewPager(ViewPager viewPager) {
        pageSize = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        currentPosition = viewPager.getCurrentItem();
        slideProgress = 0f;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (slideMode != MODE_NORMAL) {
                    currentPosition = position;
                    slideProgress = positionOffset;
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (slideMode == MODE_NORMAL) {
                    currentPosition = position;
                    slideProgress = 0f;
                    invalidate();
                }
            }
        });
        requestLayout();
    }

    private float markHeight() {
        return indicatorStyle == STYLE_CIRCLE ? sliderWidth : sliderHeight;
    }

    /** Marks are one mark width apart. */
    private float step() {
        return sliderWidth * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize == 0 ? 0 : (int) Math.ceil(sliderWidth + step() * (pageSize - 1));
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(markHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageSize <= 1) {
            return;
        }
        float height = markHeight();
        float left0 = (getWidth() - (sliderWidth + step() * (pageSize - 1))) / 2f;
        float top = (getHeight() - height) / 2f;
        float radius = height / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < pageSize; i++) {
            float left = left0 + step() * i;
            rect.set(left, top, left + sliderWidth, top + height);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        float left = left0 + step() * currentPosition;
        float right = left + sliderWidth;
        if (slideMode == MODE_WORM) {
            // The front edge reaches the next mark in the first half, the back edge follows in the second.
            right += step() * Math.min(1f, slideProgress * 2);
            left += step() * Math.max(0f, slideProgress * 2 - 1);
        } else {
            // Every mode except normal and worm slides the checked mark here, including scale and
            // colour, which the library draws by resizing or recolouring the marks instead.
            left += step() * slideProgress;
            right += step() * slideProgress;
        }
        paint.setColor(checkedColor);
        rect.set(left, top, right, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}

/*
 * Draws one horizontal stroke through the vertical middle of the element, using
 * LabelShapeView.setStroke so lines and shape outlines follow the same width and dash rules. When
 * the parent does not fix the height, onMeasure forces it to the stroke thickness plus 16 dp,
 * which is why setLineWidth also requests a new layout. saveAttrs and restoreAttrs carry only the
 * line style and width.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;

/**
 * Line element: a solid or dotted horizontal line across its width, with a stroke of
 * 0.2 + 0.1 * lineWidth mm; wrapped in height to the stroke plus a margin to grab it by.
 */
public class LabelSolidDottedLineView extends LabelEditViewGroup {
    static final String TYPE = "line";

    private LabelLineStyle lineStyle = LabelLineStyle.solid;
    private int lineWidth = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelSolidDottedLineView(Context context) {
        super(context, AdjustOrientation.horizontal);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public LabelLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LabelLineStyle lineStyle) {
        this.lineStyle = lineStyle;
        notifyChanged();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        // The width changes the measured height, so a layout pass is needed as well as a redraw.
        requestLayout();
        notifyChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height from the parent is kept. Otherwise lineWidth 3 at density 2.0 gives
        // mmToPx(0.5) + 32 px, rounded to an int.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = Math.round(mmToPx(0.2F + 0.1F * lineWidth) + 16 * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LabelShapeView.setStroke(this, paint, lineStyle, lineWidth);
        // The line is drawn at half height across the full width with no inset, so its ends reach
        // the view's left and right edges.
        canvas.drawLine(0, getHeight() / 2F, getWidth(), getHeight() / 2F, paint);
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        bean.lineStyle = lineStyle.name();
        bean.lineWidth = lineWidth;
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        lineStyle = LabelLineStyle.valueOf(bean.lineStyle);
        lineWidth = bean.lineWidth;
    }
}

/*
 * Draws a stroked outline of one of four shapes inside the element's bounds, and stores its shape,
 * line style and width in the draft bean. Each setter stores its value and calls notifyChanged.
 * onDraw rebuilds the stroke from the current fields through setStroke, which
 * LabelSolidDottedLineView also uses, then insets the drawing rectangle by half the stroke so the
 * line's outer edge stays inside the view. saveAttrs writes enum names and restoreAttrs reads them
 * back with valueOf, so the two must stay paired.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;

/**
 * Shape element: an unfilled square, rounded square, circle or ellipse in its bounds, solid or
 * dotted, with a stroke of 0.2 + 0.1 * lineWidth mm.
 */
public class LabelShapeView extends LabelEditViewGroup {
    /**
     * Returned by getTypeName; package-private so other classes of this package can read it.
     */
    static final String TYPE = "shape";

    public enum ShapeStyle {
        rightSquare, filletSquare, round, oval
    }

    private ShapeStyle shapeStyle = ShapeStyle.rightSquare;
    private LabelLineStyle lineStyle = LabelLineStyle.solid;
    /**
     * Unitless step of the stroke width: the default 3 gives 0.2 + 0.3 = 0.5 mm.
     */
    private int lineWidth = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelShapeView(Context context) {
        super(context, AdjustOrientation.free);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    public void setShapeStyle(ShapeStyle shapeStyle) {
        this.shapeStyle = shapeStyle;
        notifyChanged();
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
        notifyChanged();
    }

    /** The stroke's paint: width in px of the canvas, dashes for dotted. */
    static void setStroke(LabelEditViewGroup view, Paint paint, LabelLineStyle lineStyle, int lineWidth) {
        // With lineWidth 3 the stroke is mmToPx(0.5), and the dotted pattern draws 1.5 mm dashes
        // with 1 mm gaps, so dashes scale with the line.
        float stroke = view.mmToPx(0.2F + 0.1F * lineWidth);
        paint.setStrokeWidth(stroke);
        // Setting null for solid clears a dash effect left from an earlier dotted draw, because
        // the same Paint is reused.
        paint.setPathEffect(lineStyle == LabelLineStyle.dotted
                ? new DashPathEffect(new float[]{stroke * 3, stroke * 2}, 0) : null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setStroke(this, paint, lineStyle, lineWidth);
        // A stroke is centred on its path, so half of it would fall outside the view without this
        // inset; a 6 px stroke insets by 3 px on each side.
        float inset = paint.getStrokeWidth() / 2;
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        switch (shapeStyle) {
            case filletSquare:
                // The corner radius is a sixth of the shorter side: a 120 x 60 px rectangle gets
                // 10 px corners.
                float radius = Math.min(bounds.width(), bounds.height()) / 6;
                canvas.drawRoundRect(bounds, radius, radius, paint);
                break;
            case round:
                // The shorter side is the diameter and the circle is centred, so in a non-square
                // view it leaves space along the longer axis.
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, paint);
                break;
            case oval:
                canvas.drawOval(bounds, paint);
                break;
            case rightSquare:
            // rightSquare and any value not listed above fall back to a plain rectangle.
            default:
                canvas.drawRect(bounds, paint);
                break;
        }
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        bean.shapeStyle = shapeStyle.name();
        bean.lineStyle = lineStyle.name();
        bean.lineWidth = lineWidth;
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        // valueOf throws on a name that is not a constant or is null, so the bean must carry names
        // that saveAttrs wrote.
        shapeStyle = ShapeStyle.valueOf(bean.shapeStyle);
        lineStyle = LabelLineStyle.valueOf(bean.lineStyle);
        lineWidth = bean.lineWidth;
    }
}

/*
 * Holds one pen stroke: input points become a smoothed Path and an average pressure, and the draw
 * methods turn these into a stroke width, an alpha and a target canvas chosen by pen type. Live
 * input goes through touchDown, touchMove and touchUp, which also record PointBt samples. Replay
 * goes through drawDown, drawMove and drawUp, which only extend the path and the pressure sum.
 * While the stroke is open, the whole path is repainted on a preview canvas that is cleared first.
 * After the up event it is committed once to a final canvas, with hasDrawed blocking a second
 * commit, while eraser types 5 and 6 paint on every call. A separate flood fill runs as a Runnable
 * over a pixel copy of the bitmap given to setmBitmap and reports through PixelsCallback; draw and
 * drawFinishTest then only copy those pixels back.
 */
package com.pritarel.labelgo.widget.drawpadview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.alibaba.fastjson.annotation.JSONField;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import debug.helper.base.ErrorLogger;

public class DrawPerPen implements Serializable, Runnable {

    /**
     * 普通模式
     */
    public static final int DRAW_MODE_NORMAL = 1002;
    /**
     * 压感模式
     */
    public static final int DRAW_MODE_BT = 1001;

    /**
     * 压感最大值
     */
    private int pressureMax = Constant.maxPageCount;

    /**
     * 总书写压感 原始
     */
    private float totalPressureOrg = 0;

    /**
     * 总书写压感 处理后
     */
    private float totalPressure = 0;
    /**
     * 是否显示空白背板
     */
    private boolean showEmptyCanvas = true;
    /**
     * 画笔初始的压感
     */
    private float drawPressure = -111;
    /**
     * 画笔初始的书写模式
     */
    private int drawMode = DRAW_MODE_NORMAL;

    /**
     * Base width, later multiplied by display density or iosRate and by pressure; initPen turns 0
     * into 1, and draw does the same again.
     */
    @JSONField
    private int penWidth;

    /**
     * 画笔当前使用的颜色
     */
    @JSONField
    private String penColor = "000000&100";

    /**
     * 压感坐标集合
     */
    @JSONField
    private List<PointBt> points = new ArrayList<>();

    /**
     * 路径
     */
    private Path mPath = new Path();

    /**
     * 画笔
     */
    private Paint mPaint = new Paint();

    /**
     * 上一个X
     */
    private float lastX = 0;

    /**
     * 上一个Y
     */
    private float lastY = 0;

    /**
     * 画笔分类类型
     */
    @JSONField
    private int penType;

    /**
     * 书写耗时
     */
    @JSONField
    private long duration;

    /**
     * 书写区域宽高附加值
     */
    private float withPP, heightPP;

    //画笔类型
    public static final int PEN_TYPE_DRAW = 1;
    /**
     * Type 2 erases by painting white with SRC_OVER; both initPen and setC force the white colour.
     */
    public static final int PEN_TYPE_ERASER = 2;
    /**
     * Pens of type 3 return early from touchMove and touchUp, so only the touchDown point is
     * recorded and hasTouchUp is never set by touch input.
     */
    public static final int PEN_TYPE_YOUQI = 3;
    /**
     * Type 4 always gets pressure factor 1 and is drawn with markeAlpha.
     */
    public static final int PEN_TYPE_MARKE = 4;
    /**
     * Type 6 paints white with SRC_OVER when showEmptyCanvas is true; otherwise it clears to
     * transparent with CLEAR.
     */
    public static final int PEN_TYPE_ERASER_MARKE = 6;
    /**
     * Type 5 always clears with CLEAR and a transparent colour.
     */
    public static final int PEN_TYPE_ERASER_DEFAULT = 5;

    /**
     * 默认画笔类型
     */
    public static final int PEN_TYPE_DEFAULT = PEN_TYPE_DRAW;


    /**
     * Scale applied to incoming coordinates before they enter the path and the recorded points.
     * Points that arrived before s_DrawRate is called are not rescaled.
     */
    private float drawRate = 1;

    /**
     * Set by touchUp and drawUp; it switches the draw methods from repainting the preview canvas
     * to committing on the final one.
     */
    private boolean hasTouchUp = false;

    /**
     * Guards the one-time commit. Once it is true, non-eraser types stop drawing until
     * s_hasDrawed(false) resets it.
     */
    private boolean hasDrawed = false;

    /**
     * Selects the iosRate-based width formula in pressure mode instead of the density-based one.
     */
    private boolean isIos = false;

    /**
     * Width multiplier used in place of display density when isIos is set; for example, penWidth 3
     * at full pressure gives width 6.
     */
    private float iosRate = 2;

    /**
     * Alpha from 0 to 255, read from the hex text after '&' in penColor and applied to marker
     * strokes at draw time; 255 is written back as 'FF'.
     */
    private int markeAlpha = 255;

    /**
     * Set in touchUp or through setWs; in iOS pressure mode, any positive value adds the drawRate
     * factor to the width.
     */
    @JSONField
    private float widthScale;

    /**
     * While this is non-null, draw and drawFinishTest only copy pixels back into it and draw no
     * path.
     */
    private Bitmap mBitmap;

    //记录整个画布的像素数据
    private int pixels[];

    /**
     * Seed points for the scanline fill; fillColor drains it before returning, so it is empty
     * between fills.
     */
    private Stack<Point> mStacks = new Stack<>();

    /**
     * Receives the pixel array after each fill attempt, including the early-return and error
     * paths.
     */
    private PixelsCallback hasFinishedDrawing;

    /**
     * Cached by setmBitmap; pixels is indexed row by row as x + y * bitmapWidth.
     */
    private int bitmapWidth;

    private int bitmapHeight;

    /**
     * Shared xfermodes: normal pens and type-6 erasers on a visible canvas use SRC_OVER, while
     * CLEAR turns covered pixels transparent.
     */
    public static PorterDuffXfermode MODE_SRC_OVER = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    private static PorterDuffXfermode MODE_CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);


    /**
     * Scanline flood fill. Each popped seed is grown left (including itself) and right into a run
     * of oldColor pixels, which are overwritten; the rows above and below are then scanned over
     * that run's columns for new seeds. Example: seed x 5, countLeft 3 (columns 5, 4, 3) and
     * countRight 2 (columns 6, 7) give leftLimit 3 and rightLimit 7. Always returns true.
     */
    private boolean fillColor(int[] pixels, int w, int h, int oldColor, int fillColor, int px, int py) {
        mStacks.push(new Point(px, py));
        while (!mStacks.isEmpty()) {
            Point point = mStacks.pop();
            int countLeft = fillLineLeft(pixels, oldColor, w, fillColor, point.x, point.y);
            // First filled column. If the popped seed was already filled, countLeft is 0 and
            // leftLimit becomes x + 1.
            int leftLimit = point.x - countLeft + 1;
            int countRight = fillLineRight(pixels, oldColor, w, fillColor, point.x + 1, point.y);
            // Last filled column, because the right scan starts at x + 1. With both counts at 0,
            // leftLimit x + 1 exceeds rightLimit x, so the neighbour scans do nothing.
            int rightLimit = point.x + countRight;

            // Row bounds checks keep the neighbour scans inside the array.
            if (point.y - 1 >= 0) {
                findSeedInNewLine(pixels, oldColor, w, point.y - 1, leftLimit, rightLimit);
            }
            if (point.y + 1 < h) {
                findSeedInNewLine(pixels, oldColor, w, point.y + 1, leftLimit, rightLimit);
            }
        }
        return true;
    }

    /**
     * Overwrites matching pixels from px leftward in row py until a different colour appears or
     * column 0 is passed, and returns how many were filled; 0 means px itself did not match.
     */
    private int fillLineLeft(int[] pixels, int oldColor, int w, int fillColor, int px, int py) {
        int count = 0;
        // The loop runs while px >= 0, so column 0 is included in the leftward scan.
        while (px >= 0) {
            int pos = px + py * w;
            if (!needFillPixel(pixels, oldColor, pos)) {
                break;
            }
            pixels[pos] = fillColor;
            count++;
            px--;
        }
        return count;
    }

    /**
     * Mirror of fillLineLeft going right and stopping before column w. The caller starts it at x +
     * 1, so the seed column is not counted twice.
     */
    private int fillLineRight(int[] pixels, int oldColor, int w, int fillColor, int px, int py) {
        int count = 0;
        while (px < w) {
            int pos = px + py * w;
            if (!needFillPixel(pixels, oldColor, pos)) {
                break;
            }
            pixels[pos] = fillColor;
            count++;
            px++;
        }
        return count;
    }

    /**
     * Walks row py from endPx back to startPx and pushes one seed per run of oldColor pixels,
     * namely the run's rightmost pixel, because needFill stays true until a different colour ends
     * the run. Example: columns 2 to 6 holding old, old, X, old, old push seeds at columns 6 and
     * 3.
     */
    private void findSeedInNewLine(int[] pixels, int oldColor, int w, int py, int startPx, int endPx) {
        boolean needFill = false;
        int start = py * w + startPx;
        int pos = py * w + endPx;
        while (pos >= start) {
            if (pixels[pos] == oldColor) {
                if (!needFill) {
                    int px = pos % w;
                    mStacks.push(new Point(px, py));
                    needFill = true;
                }
            } else {
                needFill = false;
            }
            pos--;
        }
    }

    /**
     * Exact colour match, so anti-aliased edge pixels with slightly different values act as
     * borders.
     */
    private boolean needFillPixel(int[] pixels, int oldColor, int pos) {
        return (pixels[pos] == oldColor);
    }


    /**
     * Gets the whole pixel array held by this object, not just the changed region.
     */
    public interface PixelsCallback {
        void onPixelsUpdated(int[] pixels);
    }

    /**
     * Default-type pen; drawMode stays DRAW_MODE_NORMAL and showEmptyCanvas stays true.
     */
    public DrawPerPen(int penWidth, String penColor, int pm) {
        this.penType = PEN_TYPE_DEFAULT;
        this.penWidth = penWidth;
        this.penColor = penColor;
        this.pressureMax = pm;
        initPen(PEN_TYPE_DEFAULT, penWidth, penColor);
    }

    /**
     * penColor is not assigned here; initPen stores it, normalised with the '&' alpha suffix.
     */
    public DrawPerPen(int penType, int drawMode, int penWidth, String penColor, int pm) {
        this.penType = penType;
        this.penWidth = penWidth;
        this.pressureMax = pm;
        this.drawMode = drawMode;
        initPen(penType, penWidth, penColor);
    }

    /**
     * showEmptyCanvas is set before initPen because initPen reads it when choosing the type-6
     * eraser paint.
     */
    public DrawPerPen(int penType, boolean showEmptyCanvas, int drawMode, int penWidth, String penColor, int pm) {
        this.penType = penType;
        this.penWidth = penWidth;
        this.penWidth = penWidth;
        this.pressureMax = pm;
        this.drawMode = drawMode;
        this.showEmptyCanvas = showEmptyCanvas;
        initPen(penType, penWidth, penColor);
    }

    /**
     * Rebuilds a recorded stroke for replay with drawDown, drawMove and drawUp; their pressure sum
     * is divided by the full size of this list.
     */
    public DrawPerPen(int penType, int penWidth, long duration, String penColor, List<PointBt> points, int pm) {
        this.penType = penType;
        this.penWidth = penWidth;
        this.duration = duration;
        this.penColor = penColor;
        this.points = points;
        this.pressureMax = pm;
        initPen(penType, penWidth, penColor);
    }

    /**
     * mPaint keeps its defaults and penWidth stays 0 until initPen or setC runs.
     */
    public DrawPerPen() {
    }

    /**
     * Configures mPaint for the pen type and parses penColor as '#RRGGBB' with an optional '&' and
     * hex alpha. Example: '#FF0000&80' gives red and markeAlpha 128, while '#FF0000' keeps
     * markeAlpha (255 by default) and is stored as '#FF0000&FF'.
     */
    public void initPen(int penType, int penWidth, String penColor) {
        mPaint.setAntiAlias(true);

        mPaint.setFilterBitmap(true);

        mPaint.setDither(true);

        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        if (penColor.contains("&")) {
            String split[] = penColor.split("&");
            mPaint.setColor(Color.parseColor(split[0]));
            markeAlpha = Integer.parseInt(split[1], 16);
        } else {
            mPaint.setColor(Color.parseColor(penColor));
            penColor = penColor.concat("&").concat(Integer.toHexString(markeAlpha).toUpperCase());
        }

        // Type 2 replaces the parsed colour with white, but penColor keeps the parsed text.
        if (penType == PEN_TYPE_ERASER) {
            mPaint.setColor(Color.WHITE);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint.setTextAlign(Paint.Align.CENTER);

        // Width 0 is only a starting value; draw and drawPoint set the real width from penWidth
        // and pressure.
        mPaint.setStrokeWidth(0);

        mPaint.setAlpha(255);

        mPaint.setXfermode(MODE_SRC_OVER);

        if (penType == PEN_TYPE_ERASER_MARKE || penType == PEN_TYPE_ERASER_DEFAULT) {
            if (penType == PEN_TYPE_ERASER_MARKE) {
                if (showEmptyCanvas) {
                    mPaint.setXfermode(MODE_SRC_OVER);
                    mPaint.setColor(Color.WHITE);
                } else {
                    mPaint.setXfermode(MODE_CLEAR);
                    mPaint.setColor(Color.TRANSPARENT);
                }
            } else {
                mPaint.setXfermode(MODE_CLEAR);

                mPaint.setColor(Color.TRANSPARENT);
            }
        }

        // A zero width becomes 1, so the width formulas cannot reach 0 through penWidth alone.
        this.penWidth = penWidth == 0 ? 1 : penWidth;

        this.penColor = penColor;
    }

    /**
     * Starts a live stroke. It records a PointBt with a timestamp, scaled and raw coordinates and
     * pressure, moves the path to the scaled point plus the resize offsets, and restarts the
     * pressure sum.
     */
    public void touchDown(float x, float y, float p) {

        this.points.add(new PointBt(System.currentTimeMillis(), x * drawRate, y * drawRate, x, y, p));

        mPath.moveTo(x * drawRate + withPP, y * drawRate + heightPP);

        lastX = x * drawRate + withPP;
        lastY = y * drawRate + heightPP;

        // Reset before the sum picks up the point just added; for a fresh stroke with pressureMax
        // 1024 and p 512, the first average is 0.5.
        totalPressureOrg = 0;

        makeTotalAndDrawPressure();

        hasTouchUp = false;
    }

    /**
     * Replay variant: it adds the given pressure instead of reading the newest recorded point,
     * because replay appends nothing. The divisor is the full point count, so four recorded points
     * at p 512 with pressureMax 1024 give 0.125 after drawDown and 0.5 once all four are summed.
     */
    private void makeTotalAndDrawPressure(float p) {
        // -111 means no fixed pressure; a value set through s_DrawPressure replaces the sum.
        if (this.drawPressure != -111) {
            totalPressureOrg = this.drawPressure;
        } else {
            try {

                totalPressureOrg += p;

                // When the sum equals Constant.maxPageCount per point, it is rescaled to
                // pressureMax per point, so the average comes out as exactly 1.
                if (totalPressureOrg == Constant.maxPageCount * points.size()) {
                    totalPressureOrg = pressureMax * points.size();
                }
            } catch (NullPointerException e) {
                return;
            }
        }

        // Average pressure as a fraction of pressureMax across all recorded points.
        totalPressure = totalPressureOrg / (pressureMax * 1.0f * points.size());

        // Marker types ignore pressure and always get factor 1.
        if (penType == PEN_TYPE_MARKE || penType == PEN_TYPE_ERASER_MARKE) {
            totalPressure = 1;
        }
    }


    /**
     * Replay counterpart of touchDown: same path start and pressure reset, but no PointBt is
     * recorded.
     */
    public void drawDown(float x, float y, float p) {

        mPath.moveTo(x * drawRate + withPP, y * drawRate + heightPP);

        lastX = x * drawRate + withPP;
        lastY = y * drawRate + heightPP;

        totalPressureOrg = 0;

        makeTotalAndDrawPressure(p);

        hasTouchUp = false;
    }

    /**
     * Appends a point and smooths the path: quadTo uses the previous point as control and ends at
     * the midpoint between it and the new point. Example: last (0,0) and new (10,4) curve to
     * (5,2). The last half segment comes from touchUp's lineTo when its pressure is non-zero.
     */
    public void touchMove(float x, float y, float p) {

        if (penType == PEN_TYPE_YOUQI) {
            return;
        }

        this.points.add(new PointBt(System.currentTimeMillis(), x * drawRate, y * drawRate, x, y, p));

        mPath.quadTo(lastX, lastY, (x * drawRate + withPP + lastX) / 2, (y * drawRate + heightPP + lastY) / 2);

        lastX = x * drawRate + withPP;
        lastY = y * drawRate + heightPP;

        makeTotalAndDrawPressure();
    }

    /**
     * Replay counterpart of touchMove, with the same midpoint smoothing, no recorded point, and
     * the pressure taken from p.
     */
    public void drawMove(float x, float y, float p) {

        mPath.quadTo(lastX, lastY, (x * drawRate + withPP + lastX) / 2, (y * drawRate + heightPP + lastY) / 2);

        lastX = x * drawRate + withPP;
        lastY = y * drawRate + heightPP;

        makeTotalAndDrawPressure(p);
    }

    /**
     * Live variant: adds the newest recorded point's pressure to the running sum and divides by
     * the list size. Three points at 0.2, 0.4 and 0.6 of pressureMax average to 0.4.
     */
    private void makeTotalAndDrawPressure() {
        if (this.drawPressure != -111) {
            totalPressureOrg = this.drawPressure;
        } else {
            try {

                // Reads the newest entry, so this must run after the point is appended.
                totalPressureOrg = totalPressureOrg + points.get(points.size() - 1).getP();

                if (totalPressureOrg == Constant.maxPageCount * points.size()) {
                    totalPressureOrg = pressureMax * points.size();
                }
            } catch (NullPointerException e) {
                return;
            }
        }

        totalPressure = totalPressureOrg / (pressureMax * 1.0f * points.size());

        if (penType == PEN_TYPE_MARKE || penType == PEN_TYPE_ERASER_MARKE) {
            totalPressure = 1;
        }
    }

    /**
     * Closes a live stroke. A zero-pressure lift records no point and only sets duration to the
     * last point's getD() minus the first's. Otherwise the lift point is recorded, a straight line
     * is drawn to it, and duration is left unchanged.
     */
    public void touchUp(float x, float y, float p) {

        if (penType == PEN_TYPE_YOUQI) {
            return;
        }

        hasTouchUp = true;

        // penWidth divided by screen width times density squared; width 4 on a 1080-wide screen at
        // density 2 gives 4 / 4320.
        this.widthScale = (penWidth * 1.0f) / (ScreenUtils.getScreenWidth(AppContext.getInstance()) * AppContext.getInstance().getResources().getDisplayMetrics().density * AppContext.getInstance().getResources().getDisplayMetrics().density);

        // hasTouchUp was just set, so only p decides this branch.
        if (hasTouchUp && p == 0) {
            duration = points.get(points.size() - 1).getD() - points.get(0).getD();
            return;
        }

        this.points.add(new PointBt(System.currentTimeMillis(), x * drawRate, y * drawRate, x, y, p));

        mPath.lineTo(x * drawRate + withPP, y * drawRate + heightPP);

        lastX = x * drawRate + withPP;
        lastY = y * drawRate + heightPP;

        makeTotalAndDrawPressure();
    }

    /**
     * Replay counterpart of touchUp: it always draws the closing line and sets hasTouchUp before
     * the pressure update, with no p == 0 shortcut.
     */
    public void drawUp(float x, float y, float p) {

        mPath.lineTo(x * drawRate + withPP, y * drawRate + heightPP);

        lastX = x * drawRate + withPP;
        lastY = y * drawRate + heightPP;

        hasTouchUp = true;

        makeTotalAndDrawPressure(p);
    }

    /**
     * 画点
     */
    public void drawPoint(Canvas penCanvas, Canvas eCanvas) {

        // Draws a dot at the last path point using the same width and alpha rules as draw.
        // Non-eraser types draw it once; markers go to penCanvas and types 1 and 2 go to eCanvas.
        if (penCanvas == null && eCanvas == null) {
            return;
        }

        // Without recorded points there is no stroke to mark; replay objects built with points
        // pass this check.
        if (points.isEmpty()) {
            return;
        }

        if (this.drawMode == DRAW_MODE_NORMAL) {
            mPaint.setStrokeWidth(penWidth * AppContext.getInstance().getResources().getDisplayMetrics().density);
        } else if (this.drawMode == DRAW_MODE_BT) {
            // Alpha is 331.5 times pressure, capped at 255: 0.5 gives 165, and anything from about
            // 0.77 up gives 255.
            int a = Float.valueOf(totalPressure * 331.5f).intValue();
            if (isIos) {
                if (widthScale > 0) {
                    mPaint.setStrokeWidth(penWidth * iosRate * totalPressure * drawRate);
                } else {
                    mPaint.setStrokeWidth(penWidth * iosRate * totalPressure);
                }
            } else {
                // Width scales with density and pressure; width 4 at density 2 and pressure 0.5
                // gives 4.
                mPaint.setStrokeWidth(penWidth * AppContext.getInstance().getResources().getDisplayMetrics().density * totalPressure);
            }

            if (a > 255) {
                a = 255;
            }

            mPaint.setAlpha(a);
        }

        switch (penType) {
            case PEN_TYPE_MARKE:

                mPaint.setAlpha(markeAlpha);

                if (penCanvas != null && !hasDrawed) {
                    penCanvas.drawPoint(lastX, lastY, mPaint);
                    hasDrawed = true;
                }

                break;

            case PEN_TYPE_ERASER_MARKE:

                if (penCanvas != null) {
                    penCanvas.drawPoint(lastX, lastY, mPaint);
                    if (hasTouchUp) {
                        hasDrawed = true;
                    }
                }

                break;

            case PEN_TYPE_DRAW:

            case PEN_TYPE_ERASER:

                if (eCanvas != null && !hasDrawed) {
                    eCanvas.drawPoint(lastX, lastY, mPaint);
                    hasDrawed = true;
                }

                break;

            case PEN_TYPE_ERASER_DEFAULT:

                if (eCanvas != null) {
                    eCanvas.drawPoint(lastX, lastY, mPaint);
                    if (hasTouchUp) {
                        hasDrawed = true;
                    }
                }

                break;
        }
    }

    /**
     * 画
     */
    public void draw(Canvas penCanvas, Canvas marCanvas, Canvas eMarCanvas, Canvas eCanvas) {

        // With a fill bitmap attached, the filled pixels are copied back and no path is drawn.
        if (mBitmap != null) {
            mBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            return;
        }

        // Re-checks penWidth, which setW can set to 0 after initPen.
        if (penWidth == 0) {
            penWidth = 1;
        }

        if (this.drawMode == DRAW_MODE_NORMAL) {
            mPaint.setStrokeWidth(penWidth * AppContext.getInstance().getResources().getDisplayMetrics().density);
        } else if (this.drawMode == DRAW_MODE_BT) {
            int a = Float.valueOf(totalPressure * 331.5f).intValue();
            if (isIos) {
                if (widthScale > 0) {
                    mPaint.setStrokeWidth(penWidth * iosRate * totalPressure * drawRate);
                } else {
                    mPaint.setStrokeWidth(penWidth * iosRate * totalPressure);
                }
            } else {
                mPaint.setStrokeWidth(penWidth * AppContext.getInstance().getResources().getDisplayMetrics().density * totalPressure);
            }

            if (a > 255) {
                a = 255;
            }

            mPaint.setAlpha(a);
        }

        // Markers use marCanvas as preview and eMarCanvas as final; types 1 and 2 use penCanvas
        // and eCanvas.
        switch (penType) {
            case PEN_TYPE_MARKE:

                mPaint.setAlpha(markeAlpha);

                if (!hasTouchUp) {
                    // At zero pressure in pressure mode the preview is skipped, because a stroke
                    // width of 0 draws as a one-pixel hairline on Android.
                    if (this.drawMode == DRAW_MODE_BT && totalPressure <= 0) {
                        return;
                    }

                    if (marCanvas != null) {
                        // The path holds the whole stroke, so the preview is cleared and redrawn
                        // each call; drawing over earlier frames would stack translucent marker
                        // segments.
                        marCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        marCanvas.drawPath(mPath, mPaint);
                    }
                } else {
                    if (marCanvas != null) {
                        // After the lift the preview is emptied and the stroke is written once to
                        // the final canvas.
                        marCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }

                    if (eMarCanvas != null && !hasDrawed) {
                        eMarCanvas.drawPath(mPath, mPaint);
                        hasDrawed = true;
                    }
                }
                break;
            case PEN_TYPE_ERASER_MARKE:

                // Type-6 erasers paint the final canvas on every call; hasDrawed only records that
                // the stroke has ended.
                if (eMarCanvas != null) {
                    eMarCanvas.drawPath(mPath, mPaint);
                    if (hasTouchUp) {
                        hasDrawed = true;
                    }
                }
                break;
            case PEN_TYPE_DRAW:

            case PEN_TYPE_ERASER:

                if (!hasTouchUp) {
                    if (this.drawMode == DRAW_MODE_BT && totalPressure <= 0) {
                        return;
                    }

                    // The type-2 eraser previews fully opaque, whatever the pressure alpha.
                    if (penType == PEN_TYPE_ERASER) {
                        mPaint.setAlpha(255);
                    }

                    if (penCanvas != null) {
                        penCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        penCanvas.drawPath(mPath, mPaint);
                    }
                } else {

                    if (penCanvas != null) {
                        penCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }

                    if (eCanvas != null && !hasDrawed) {
                        eCanvas.drawPath(mPath, mPaint);
                        hasDrawed = true;
                    }
                }
                break;
            case PEN_TYPE_ERASER_DEFAULT:

                if (eCanvas != null) {
                    eCanvas.drawPath(mPath, mPaint);
                    if (hasTouchUp) {
                        hasDrawed = true;
                    }
                }
                break;
        }
    }

    /**
     * Same canvas routing as draw, but with no bitmap shortcut, no zero-pressure skip and no width
     * or alpha setup; it uses whatever the paint holds from the last draw call.
     */
    public void drawPlay(Canvas penCanvas, Canvas marCanvas, Canvas eMarCanvas, Canvas eCanvas) {
        switch (penType) {
            case PEN_TYPE_MARKE:

                mPaint.setAlpha(markeAlpha);

                if (!hasTouchUp) {
                    if (marCanvas != null) {
                        marCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        marCanvas.drawPath(mPath, mPaint);
                    }
                } else {
                    if (marCanvas != null) {
                        marCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }

                    if (eMarCanvas != null && !hasDrawed) {
                        eMarCanvas.drawPath(mPath, mPaint);
                        hasDrawed = true;
                    }
                }
                break;
            case PEN_TYPE_ERASER_MARKE:

                if (eMarCanvas != null) {
                    eMarCanvas.drawPath(mPath, mPaint);
                    if (hasTouchUp) {
                        hasDrawed = true;
                    }
                }
                break;
            case PEN_TYPE_DRAW:

            case PEN_TYPE_ERASER:

                if (!hasTouchUp) {
                    if (penType == PEN_TYPE_ERASER) {
                        mPaint.setAlpha(255);
                    }

                    if (penCanvas != null) {
                        penCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        penCanvas.drawPath(mPath, mPaint);
                    }
                } else {

                    if (penCanvas != null) {
                        penCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }

                    if (eCanvas != null && !hasDrawed) {
                        eCanvas.drawPath(mPath, mPaint);
                        hasDrawed = true;
                    }
                }
                break;
            case PEN_TYPE_ERASER_DEFAULT:

                if (eCanvas != null) {
                    eCanvas.drawPath(mPath, mPaint);
                    if (hasTouchUp) {
                        hasDrawed = true;
                    }
                }
                break;
        }
    }

    /**
     * Needs both canvases and always applies the pressure-based width and alpha, whatever drawMode
     * is. Eraser types draw on every call (type 6 on mCanvas, type 5 on eCanvas). Other types draw
     * only after the lift and only once: markers on mCanvas with markeAlpha, the rest on eCanvas.
     */
    public void drawFinishTest(Canvas mCanvas, Canvas eCanvas) {
        if (mCanvas == null || eCanvas == null) {
            return;
        }

        if (mBitmap != null) {
            mBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            return;
        }

        if (penWidth == 0) {
            penWidth = 1;
        }

        int a = Float.valueOf(totalPressure * 331.5f).intValue();
        if (isIos) {
            if (widthScale > 0) {
                mPaint.setStrokeWidth(penWidth * iosRate * totalPressure * drawRate);
            } else {
                mPaint.setStrokeWidth(penWidth * iosRate * totalPressure);
            }

        } else {
            mPaint.setStrokeWidth(penWidth * AppContext.getInstance().getResources().getDisplayMetrics().density * totalPressure);
        }

        if (a > 255) {
            a = 255;
        }

        mPaint.setAlpha(a);

        if (PEN_TYPE_ERASER_DEFAULT == penType || penType == PEN_TYPE_ERASER_MARKE) {
            if (penType == PEN_TYPE_ERASER_MARKE) {
                mCanvas.drawPath(mPath, mPaint);
                if (hasTouchUp) {
                    hasDrawed = true;
                }
            } else {
                eCanvas.drawPath(mPath, mPaint);
                if (hasTouchUp) {
                    hasDrawed = true;
                }
            }
        } else {
            if (hasTouchUp) {
                if (penType == PEN_TYPE_MARKE) {
                    if (mCanvas != null && !hasDrawed) {

                        mPaint.setAlpha(markeAlpha);

                        mCanvas.drawPath(mPath, mPaint);
                        hasDrawed = true;
                    }
                } else {
                    if (eCanvas != null && !hasDrawed) {
                        eCanvas.drawPath(mPath, mPaint);
                        hasDrawed = true;
                    }
                }
            }
        }
    }

    /**
     * Formats an ARGB int as uppercase hex and removes the first 'FF'; opaque red 0xFFFF0000
     * becomes '#FFFF0000' and then '#FF0000'.
     */
    public static String int2HexColor(int color) {
        return String.format("#%X", color).replaceFirst("FF", "");
    }

    public float g_DrawPressure() {
        return drawPressure;
    }

    /**
     * Fixes the pressure and recomputes totalPressure from it at once, so the next draw call uses
     * it.
     */
    public void s_DrawPressure(float drawPressure) {
        this.drawPressure = drawPressure;
        makeTotalAndDrawPressure();
    }

    public void s_DrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    /**
     * Affects only coordinates received after the call.
     */
    public void s_DrawRate(float drawRate) {
        this.drawRate = drawRate;
    }

    /**
     * Read only by initPen, so it changes the type-6 paint only if initPen runs afterwards.
     */
    public void s_ShowEmptyCanvas(boolean showEmptyCanvas) {
        this.showEmptyCanvas = showEmptyCanvas;
    }

    public Path g_mPath() {
        return mPath;
    }

    public Paint g_mPaint() {
        return mPaint;
    }

    public boolean g_TouchUp() {
        return hasTouchUp;
    }

    public void s_TouchUp(boolean hasTouchUp) {
        this.hasTouchUp = hasTouchUp;
    }

    public boolean g_hasDrawed() {
        return hasDrawed;
    }

    public void s_hasDrawed(boolean hasDrawed) {
        this.hasDrawed = hasDrawed;
    }

    public void s_Ios(boolean ios) {
        isIos = ios;
    }

    public void s_IosRate(float iosRate) {
        this.iosRate = iosRate;
    }

    /**
     * Updates the alpha and rewrites the '&' suffix of penColor. mPaint is left alone because
     * markers apply markeAlpha at draw time. Example: 128 turns '#FF0000&FF' into '#FF0000&80'.
     */
    public void s_MarkeAlpha(int markeAlpha) {
        this.markeAlpha = markeAlpha;

        if (penColor.contains("&")) {
            String[] split = penColor.split("&");
            penColor = split[0].concat("&" + Integer.toHexString(markeAlpha).toUpperCase());
        } else {
            penColor = penColor.concat("&").concat(Integer.toHexString(markeAlpha).toUpperCase());
        }

    }

    public void setHasFinishedDrawing(PixelsCallback hasFinishedDrawing) {
        this.hasFinishedDrawing = hasFinishedDrawing;
    }

    @Override
    public void run() {
        // The fill uses only the RGB part of penColor; the '&' alpha suffix is dropped.
        String color = penColor;

        if (color.contains("&")) {
            String[] ss = color.split("&");
            color = ss[0];
        }
        // lastX and lastY include drawRate and the resize offsets and are truncated to whole
        // pixels.
        fillColorToSameArea((int) lastX, (int) lastY, Color.parseColor(color));
    }

    /**
     * Reads the seed colour from mBitmap and fills matching pixels in the pixel array. The
     * callback fires on every path, including errors, so a waiting caller is always notified.
     */
    public void fillColorToSameArea(int x, int y, int newColor) {
        try {
            int oldColor = mBitmap.getPixel(x, y);
            // Filling with the colour already present would never end, since filled pixels would
            // still match oldColor and keep producing seeds.
            if (newColor == oldColor) {
                if (hasFinishedDrawing != null) {
                    hasFinishedDrawing.onPixelsUpdated(pixels);
                }
                return;
            }
            fillColor(pixels, bitmapWidth, bitmapHeight, oldColor, newColor, x, y);

            if (hasFinishedDrawing != null) {
                hasFinishedDrawing.onPixelsUpdated(pixels);
            }
        } catch (Exception e) {
            if (hasFinishedDrawing != null) {
                hasFinishedDrawing.onPixelsUpdated(pixels);
            }
            ErrorLogger.log(e.toString());
        }
    }

    /**
     * Replaces the array used by the fill and copied back by draw; setPixels needs at least
     * bitmapWidth × bitmapHeight entries.
     */
    public void s_Pixels(int[] pixels) {
        this.pixels = pixels;
    }

    /**
     * Caches the size and copies all pixels into a new array, replacing any array set earlier.
     */
    public void setmBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;

        this.bitmapWidth = mBitmap.getWidth();
        this.bitmapHeight = mBitmap.getHeight();
        this.pixels = new int[bitmapWidth * bitmapHeight];
        mBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

    }

    /**
     * The short accessors map to penType (T), penWidth (W), duration (S), penColor (C), points (I)
     * and widthScale (Ws).
     */
    public int getT() {
        return this.penType;
    }

    public void setT(int t) {
        this.penType = t;
    }

    public int getW() {
        return this.penWidth;
    }

    public void setW(int w) {
        this.penWidth = w;
    }

    public long getS() {
        return this.duration;
    }

    public void setS(long s) {
        this.duration = s;
    }

    public String getC() {
        return this.penColor;
    }

    /**
     * Accepts a colour with or without '#' and with an optional '&' hex alpha; 'FF0000' becomes
     * '#FF0000&FF' when markeAlpha is 255. Only type 2 has its white override re-applied here.
     */
    public void setC(String c) {
        if (!c.contains("#")) {
            c = "#".concat(c);
        }

        if (c.contains("&")) {
            String split[] = c.split("&");
            mPaint.setColor(Color.parseColor(split[0]));
            markeAlpha = Integer.parseInt(split[1], 16);
        } else {
            mPaint.setColor(Color.parseColor(c));
            c = c.concat("&").concat(Integer.toHexString(markeAlpha).toUpperCase());
        }

        if (penType == PEN_TYPE_ERASER) {
            mPaint.setColor(Color.WHITE);
        }

        this.penColor = c;
    }

    public List<PointBt> getI() {
        return this.points;
    }

    /**
     * The touch methods append to this list, and both pressure methods divide by its size.
     */
    public void setI(List<PointBt> i) {
        this.points = i;
    }

    public int g_Pm() {
        return pressureMax;
    }

    /**
     * Divisor of the pressure average; a change mid-stroke affects only later updates.
     */
    public void s_Pm(int pressureMax) {
        this.pressureMax = pressureMax;
    }

    public float getWs() {
        return this.widthScale;
    }

    public void setWs(float ws) {
        this.widthScale = ws;
    }

    /**
     * The offsets added to each later path coordinate are the given values minus the current
     * stroke width. Before any draw call the width is still 0, so the values are used unchanged.
     */
    public void setReSizeXy(float w, float h) {
        withPP = w - mPaint.getStrokeWidth();
        heightPP = h - mPaint.getStrokeWidth();
    }
}

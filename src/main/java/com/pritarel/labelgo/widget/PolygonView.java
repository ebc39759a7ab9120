/*
 * Lets the user adjust a four-corner outline over a picture. setPoints stores corners, often
 * produced by getOrderedPoints. onDraw paints edges and dots shifted by the padding, and
 * onTouchEvent drags the nearest corner while keeping it on the picture. The points map is the
 * only shared state: drags change its PointF objects in place, getPoints hands out copies, and
 * isValidShape lets a caller reject crossed or concave outlines.
 */
package com.pritarel.labelgo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritarel.labelgo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Four draggable corners over a picture, joined by edges. Points are in picture coordinates, keys
 * 0 top left, 1 top right, 2 bottom left, 3 bottom right; the view is larger than the picture by
 * R.dimen.scanPadding on every side, so corners at the picture's edge can still be grabbed.
 */
public class PolygonView extends View {

    /**
     * Maps corner key to position in picture coordinates. It holds its own copies, so drags never
     * change a caller's PointF objects.
     */
    private final Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Offset between view and picture coordinates. It is also the grab radius and the base for
     * line width and dot size.
     */
    private float padding;
    private float cornerRadius;
    /**
     * Key of the corner being dragged, or -1 when no drag is in progress.
     */
    private int dragged = -1;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = getResources().getDimension(R.dimen.scanPadding);
        // For example, a 24 px padding gives 12 px corner dots and 4 px lines.
        cornerRadius = padding / 2;
        linePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        linePaint.setStrokeWidth(padding / 6);
        cornerPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    public void setPoints(Map<Integer, PointF> points) {
        // Any count other than four is ignored and leaves the current corners unchanged.
        if (points.size() != 4) return;
        this.points.clear();
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            // Copies each point, so later changes by the caller do not move the drawn corners.
            this.points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        // Returns fresh copies, so a caller can change the result without moving the corners on
        // screen.
        Map<Integer, PointF> copy = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            copy.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        return copy;
    }

    /**
     * Keys four points by corner: the two upper ones (smaller y) are 0 and 1, left to right, the
     * lower ones 2 and 3.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> points) {
        List<PointF> sorted = new ArrayList<>(points);
        // Sorts a copy by y, so the caller's list keeps its own order.
        Collections.sort(sorted, (a, b) -> Float.compare(a.y, b.y));
        Map<Integer, PointF> ordered = new HashMap<>();
        // Returns an empty map for any count but four, and setPoints ignores an empty map.
        if (sorted.size() != 4) return ordered;
        // On equal x, the point earlier in y order becomes the left one. Example: (10,5), (90,8),
        // (5,100), (95,95) sorts by y to (10,5), (90,8), (95,95), (5,100). That gives 0=(10,5) and
        // 1=(90,8); the bottom pair is out of x order, so 2=(5,100) and 3=(95,95).
        boolean topLeftFirst = sorted.get(0).x <= sorted.get(1).x;
        ordered.put(0, sorted.get(topLeftFirst ? 0 : 1));
        ordered.put(1, sorted.get(topLeftFirst ? 1 : 0));
        boolean bottomLeftFirst = sorted.get(2).x <= sorted.get(3).x;
        ordered.put(2, sorted.get(bottomLeftFirst ? 2 : 3));
        ordered.put(3, sorted.get(bottomLeftFirst ? 3 : 2));
        return ordered;
    }

    /**
     * True for four corners that, taken round (top left, top right, bottom right, bottom left),
     * make a convex quadrilateral turning one way.
     */
    public boolean isValidShape(Map<Integer, PointF> points) {
        if (points.size() != 4) return false;
        // Taking keys 0, 1, 3, 2 walks round the outline instead of across it, matching the edges
        // onDraw draws.
        PointF[] ring = {points.get(0), points.get(1), points.get(3), points.get(2)};
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            PointF a = ring[i];
            PointF b = ring[(i + 1) % 4];
            PointF c = ring[(i + 2) % 4];
            if (a == null || b == null || c == null) return false;
            // This is the z part of the cross product of edges ab and bc, and its sign says which
            // way the path turns at b. For example, a(0,0), b(10,0), c(10,10) gives 10×10 − 0×0 =
            // 100, which is positive.
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            int s = cross > 0 ? 1 : (cross < 0 ? -1 : 0);
            // A zero cross means three corners are in a line or two coincide, so the shape fails.
            // A sign differing from earlier turns means the outline is concave or crosses itself.
            if (s == 0 || (sign != 0 && s != sign)) return false;
            sign = s;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until four corners are set.
        if (points.size() != 4) return;
        // Same order as isValidShape: top edge, right, bottom, left.
        int[][] edges = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] edge : edges) {
            PointF a = points.get(edge[0]);
            PointF b = points.get(edge[1]);
            // Adding padding turns picture coordinates into view coordinates.
            canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
        }
        for (PointF p : points.values()) {
            canvas.drawCircle(p.x + padding, p.y + padding, cornerRadius, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves the touch into picture coordinates, the same space the points use.
        float x = event.getX() - padding;
        float y = event.getY() - padding;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest corner within the padding takes the drag.
                dragged = -1;
                // Starting at padding squared limits grabs to corners within padding of the touch,
                // and comparing squared distances needs no square root. For example, with padding
                // 24, a touch 20 px from a corner gives 400, which is within 576, so that corner
                // is grabbed.
                float best = padding * padding;
                for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
                    float dx = entry.getValue().x - x;
                    float dy = entry.getValue().y - y;
                    if (dx * dx + dy * dy <= best) {
                        best = dx * dx + dy * dy;
                        dragged = entry.getKey();
                    }
                }
                // Returning false when no corner is near declines the gesture, so its later events
                // are not delivered here.
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    // Corners stay on the picture.
                    float maxX = Math.max(0, getWidth() - 2 * padding);
                    float maxY = Math.max(0, getHeight() - 2 * padding);
                    // Changes the stored PointF in place, so a later getPoints returns the dragged
                    // position.
                    points.get(dragged).set(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the drag, so a move without a new down changes nothing.
                dragged = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}

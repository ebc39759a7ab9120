/*
 * Holds the crop frame and the window it must stay within, both in view pixels. A caller sets the
 * viewport, calls reset to size the frame to the picture's turned bounds, uses getAnchor on touch
 * down and feeds move deltas to dragAnchor; draw then paints the frame. One Paint serves both the
 * outline and the corner marks, with its stroke width switched between them. Of the boolean flags,
 * only changed and showShade are read here, to decide whether the thirds grid is drawn.
 */
package com.pritarel.labelgo.widget.printeredit.clip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The crop frame of the picture editor, in view coordinates: it is fitted into the viewport, its
 * handles are found under a touch and dragged, and it is drawn with corner marks (and the thirds
 * while the shade is off, i.e. while dragging).
 */
public class ClipHelper {

    /**
     * Fixed px distances: MARGIN keeps the frame off the viewport edges, ANCHOR_RADIUS is a
     * handle's touch reach and the longest corner mark, and MIN_SIDE is the least width a drag
     * leaves, and the least height when the aspect is free.
     */
    private static final float MARGIN = 60f;
    private static final float ANCHOR_RADIUS = 48f;
    private static final float MIN_SIDE = 80f;

    private final RectF frame = new RectF();
    private final RectF window = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rotation;
    private boolean resetting;
    private boolean clipping;
    private boolean changed;
    private boolean showShade = true;
    private boolean aspectLocked;

    public ClipHelper() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    /**
     * The viewport the frame is fitted into, less a margin.
     */
    public void setViewport(float width, float height) {
        // For a 1080 x 1920 view the window is (60, 60)-(1020, 1860); a view under 120 px on a
        // side gives an empty window, and reset then skips fitting.
        window.set(MARGIN, MARGIN, width - MARGIN, height - MARGIN);
    }

    /**
     * Starts again from the picture's crop bounds turned by rot, fitted and centred in the
     * viewport.
     */
    public void reset(RectF bounds, float rot) {
        RectF turned = new RectF();
        Matrix matrix = new Matrix();
        // Rotating about the centre and mapping gives the axis-aligned box of the turned bounds,
        // so a 90-degree turn swaps width and height; only that size is kept, not the position.
        matrix.setRotate(rot, bounds.centerX(), bounds.centerY());
        matrix.mapRect(turned, bounds);
        resetting = true;
        frame.set(0, 0, turned.width(), turned.height());
        // When either rectangle is empty, the frame keeps the unscaled turned size at the origin.
        if (!window.isEmpty() && !frame.isEmpty()) {
            // A uniform fit: a 400 x 300 frame in a 960 x 1800 window scales by min(2.4, 6) = 2.4
            // to 960 x 720 and is then centred.
            float scale = Math.min(window.width() / frame.width(), window.height() / frame.height());
            frame.set(0, 0, frame.width() * scale, frame.height() * scale);
            frame.offset(window.centerX() - frame.centerX(), window.centerY() - frame.centerY());
        }
    }

    public RectF getFrame() {
        return frame;
    }

    /**
     * The frame moved by the picture's scroll.
     */
    public RectF getOffsetFrame(float offsetX, float offsetY) {
        RectF offset = new RectF(frame);
        offset.offset(offsetX, offsetY);
        return offset;
    }

    /**
     * The handle within reach of (x, y), corners first; null when none is.
     */
    public IMGClip.Anchor getAnchor(float x, float y) {
        for (IMGClip.Anchor anchor : IMGClip.Anchor.values()) {
            // Corner handles are tested first, so near a corner the corner wins over the two edges
            // that meet there.
            boolean corner = (anchor.left || anchor.right) && (anchor.top || anchor.bottom);
            if (corner && Math.abs(x - (anchor.left ? frame.left : frame.right)) <= ANCHOR_RADIUS
                    && Math.abs(y - (anchor.top ? frame.top : frame.bottom)) <= ANCHOR_RADIUS) {
                return anchor;
            }
        }
        // Edge handles need the other coordinate strictly inside the frame, so a touch outside the
        // frame and beyond a corner's reach finds no handle.
        boolean inX = x > frame.left && x < frame.right;
        boolean inY = y > frame.top && y < frame.bottom;
        if (inY && Math.abs(x - frame.left) <= ANCHOR_RADIUS) {
            return IMGClip.Anchor.LEFT;
        } else if (inY && Math.abs(x - frame.right) <= ANCHOR_RADIUS) {
            return IMGClip.Anchor.RIGHT;
        } else if (inX && Math.abs(y - frame.top) <= ANCHOR_RADIUS) {
            return IMGClip.Anchor.TOP;
        } else if (inX && Math.abs(y - frame.bottom) <= ANCHOR_RADIUS) {
            return IMGClip.Anchor.BOTTOM;
        }
        return null;
    }

    /**
     * Moves the handle's edges by (dx, dy) within the viewport, keeping a least side; with a fixed
     * aspect the height follows the width.
     */
    public void dragAnchor(IMGClip.Anchor anchor, float dx, float dy, boolean fixedAspect) {
        aspectLocked = fixedAspect;
        // Height per unit of width before the move, with the width floored at 1 to avoid dividing
        // by zero.
        float ratio = frame.height() / Math.max(1f, frame.width());
        if (anchor.left) {
            // The left edge stays at least MIN_SIDE left of the right edge and not left of the
            // window: with right at 500 and a dx that would put left at 450, left becomes 420.
            frame.left = Math.max(window.left, Math.min(frame.right - MIN_SIDE, frame.left + dx));
        }
        if (anchor.right) {
            frame.right = Math.min(window.right, Math.max(frame.left + MIN_SIDE, frame.right + dx));
        }
        // With a fixed aspect the vertical edge follows from the new width and dy is ignored; a
        // LEFT or RIGHT handle has no top flag, so it moves the bottom edge.
        if (fixedAspect && (anchor.left || anchor.right)) {
            float height = frame.width() * ratio;
            // Room runs from the fixed horizontal edge to the window edge that the moving one
            // grows toward. When the proportional height does not fit, the height is capped and
            // the width is shrunk back to keep the ratio.
            float room = anchor.top ? frame.bottom - window.top : window.bottom - frame.top;
            if (height > room) {
                height = room;
                float width = height / ratio;
                if (anchor.left) {
                    frame.left = frame.right - width;
                } else {
                    frame.right = frame.left + width;
                }
            }
            if (anchor.top) {
                frame.top = frame.bottom - height;
            } else {
                frame.bottom = frame.top + height;
            }
        } else {
            if (anchor.top) {
                frame.top = Math.max(window.top, Math.min(frame.bottom - MIN_SIDE, frame.top + dy));
            }
            if (anchor.bottom) {
                frame.bottom = Math.min(window.bottom, Math.max(frame.top + MIN_SIDE, frame.bottom + dy));
            }
        }
        // Marks the frame as touched, which makes draw show the thirds grid until
        // setChanged(false) is called.
        changed = true;
    }

    /**
     * Turns the frame by rot degrees more.
     */
    public void rotate(float rot) {
        rotation += rot;
    }

    /**
     * Whether the frame stands turned off the picture's axes.
     */
    public boolean isRotated() {
        // Uses the floating remainder: 360 or -720 count as not turned, 90 or 450 as turned.
        return rotation % 360f != 0f;
    }

    public boolean isAspectLocked() {
        return aspectLocked;
    }

    public boolean isResetting() {
        return resetting;
    }

    public void setResetting(boolean resetting) {
        this.resetting = resetting;
    }

    public boolean isClipping() {
        return clipping;
    }

    public void setClipping(boolean clipping) {
        this.clipping = clipping;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setShowShade(boolean showShade) {
        this.showShade = showShade;
    }

    public void draw(Canvas canvas) {
        canvas.drawRect(frame, paint);
        // Corner marks are ANCHOR_RADIUS long, or a third of the shorter side for a small frame: a
        // 90 px wide frame gets 30 px marks.
        float mark = Math.min(ANCHOR_RADIUS, Math.min(frame.width(), frame.height()) / 3);
        paint.setStrokeWidth(8f);
        for (float x : new float[]{frame.left, frame.right}) {
            for (float y : new float[]{frame.top, frame.bottom}) {
                // Each mark points inward from its corner, so the sign flips at the right and
                // bottom edges.
                float sx = x == frame.left ? mark : -mark;
                float sy = y == frame.top ? mark : -mark;
                canvas.drawLine(x, y, x + sx, y, paint);
                canvas.drawLine(x, y, x, y + sy, paint);
            }
        }
        // Restores the outline width, because the same Paint draws the next outline.
        paint.setStrokeWidth(3f);
        // The lines sit at one and two thirds of the width and of the height.
        if (!showShade || changed) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }
}

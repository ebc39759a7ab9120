/*
 * Pure geometry over RectF. Each method picks a scale about some point, applies it to a copy of
 * the frame with a Matrix, then measures the shift needed, returning the shift and the scale in a
 * CropInfo. x and y are measured on the scaled rectangle, so they hold after the scale is applied.
 * An empty frame returns the CropInfo unchanged, with scale 1 and no shift.
 */
package com.pritarel.labelgo.widget.printeredit.core;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.pritarel.labelgo.widget.printeredit.crop.CropInfo;

/**
 * The moves (translation and scale, as a CropInfo) that bring a frame into place over a window.
 */
public final class CropMath {

    private CropMath() {
    }

    /**
     * Scales the frame about its centre until it covers the window, then centres it on the window.
     */
    public static CropInfo fill(RectF win, RectF frame) {
        CropInfo info = new CropInfo(0, 0, 1, 0);
        if (win.equals(frame) || frame.isEmpty()) {
            return info;
        }
        // max makes both sides cover the window: a 200 x 100 frame over a 400 x 400 window scales
        // by max(2, 4) = 4 to 800 x 400, then is centred.
        float scale = Math.max(win.width() / frame.width(), win.height() / frame.height());
        RectF scaled = scaled(frame, scale, frame.centerX(), frame.centerY());
        info.x = win.centerX() - scaled.centerX();
        info.y = win.centerY() - scaled.centerY();
        info.scale = scale;
        return info;
    }

    /**
     * Scales the frame about (cx, cy) when it is too small to cover the window, then shifts it the
     * least so that it covers the window.
     */
    public static CropInfo fit(RectF win, RectF frame, float cx, float cy) {
        CropInfo info = new CropInfo(0, 0, 1, 0);
        if (frame.isEmpty()) {
            return info;
        }
        // Never below 1, so a frame that already covers the window keeps its size and only the
        // shift is computed.
        float scale = Math.max(1f, Math.max(win.width() / frame.width(), win.height() / frame.height()));
        RectF scaled = scaled(frame, scale, cx, cy);
        info.scale = scale;
        // Each axis is solved separately by cover: a frame spanning 50..950 over a window of
        // 100..1000 gets an x shift of +50.
        info.x = cover(win.left, win.right, scaled.left, scaled.right);
        info.y = cover(win.top, win.bottom, scaled.top, scaled.bottom);
        return info;
    }

    /**
     * Brings the frame inside the window: a frame larger than the window is shrunk and centred; a
     * smaller one is centred when recenter is set and otherwise only pulled inside.
     */
    public static CropInfo fitView(RectF win, RectF frame, boolean recenter) {
        CropInfo info = new CropInfo(0, 0, 1, 0);
        if (win.equals(frame) || frame.isEmpty()) {
            return info;
        }
        // Never above 1: a 2000 x 1000 frame in a 1000 x 1000 window scales by 0.5, and any shrink
        // always recentres.
        float scale = Math.min(1f, Math.min(win.width() / frame.width(), win.height() / frame.height()));
        RectF scaled = scaled(frame, scale, frame.centerX(), frame.centerY());
        info.scale = scale;
        if (recenter || scale < 1f) {
            info.x = win.centerX() - scaled.centerX();
            info.y = win.centerY() - scaled.centerY();
        } else {
            info.x = inside(win.left, win.right, scaled.left, scaled.right);
            info.y = inside(win.top, win.bottom, scaled.top, scaled.bottom);
        }
        return info;
    }

    private static RectF scaled(RectF frame, float scale, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, px, py);
        RectF out = new RectF();
        matrix.mapRect(out, frame);
        return out;
    }

    // shift of [lo, hi] so that it covers [min, max] (it is at least as long)
    private static float cover(float min, float max, float lo, float hi) {
        // Example: [120, 900] over [100, 800] has its low end inside, so it shifts by -20 to [100,
        // 880].
        if (lo > min) {
            return min - lo;
        }
        if (hi < max) {
            return max - hi;
        }
        return 0;
    }

    // shift of [lo, hi] so that it lies within [min, max] (it is at most as long)
    private static float inside(float min, float max, float lo, float hi) {
        // Example: [-30, 400] in [0, 1000] shifts by +30; the low end is checked first.
        if (lo < min) {
            return min - lo;
        }
        if (hi > max) {
            return max - hi;
        }
        return 0;
    }
}

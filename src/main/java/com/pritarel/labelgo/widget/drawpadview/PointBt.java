/*
 * Serializable value for one sampled point: a long d, x and y, an int p truncated from a float,
 * and touch coordinates oX and oY that only the full constructor sets and no getter exposes.
 */
package com.pritarel.labelgo.widget.drawpadview;

import java.io.Serializable;

public class PointBt implements Serializable {
    protected long d;
    private float x;
    private float y;
    private int p;
    private float oX, oY;

    public long getD() {
        return d;
    }

    public int getP() {
        return p;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public PointBt() {
    }

    public void setD(long dt) {
        this.d = dt;
    }

    public void setP(int pre) {
        this.p = pre;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public PointBt(long dt, float x, float y, float touchX, float touchY, float pre) {
        this.d = dt;
        this.x = x;
        this.y = y;
        // Truncates toward zero, so 0.8f becomes 0 and 3.9f becomes 3.
        this.p = Float.valueOf(pre).intValue();
        this.oX = touchX;
        this.oY = touchY;
    }

}

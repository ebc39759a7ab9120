/*
 * Interpolates each ARGB channel on a straight line from a start color to an end color split into
 * a fixed number of steps. The channels are split once in the constructor, and getColor computes
 * one step's color from them.
 */
package com.pritarel.labelgo.widget.scrollIndicator.color;

import android.graphics.Color;

public class ColorGradient {
    private int startColor;
    private int endColor;
    private int steps;

    private int[] startArgb;
    private int[] endArgb;

    public ColorGradient(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;

        startArgb = splitArgb(startColor);
        endArgb = splitArgb(endColor);
    }

    private int[] splitArgb(int color) {
        return new int[] {
                Color.alpha(color),
                Color.red(color),
                Color.green(color),
                Color.blue(color),
        };
    }

    public int getColor(int position) {
        int[] ret = new int[4];
        for (int i = 0; i < endArgb.length; i++) {
            // Example for one channel: start 0, end 200, steps 100, position 25 gives 0 + 200 /
            // 100 * 25 = 50. The int cast truncates toward zero.
            ret[i] = (int) (startArgb[i] + (endArgb[i] - startArgb[i]) * 1.0 / steps * position);
        }

        return Color.argb(ret[0], ret[1], ret[2], ret[3]);
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getSteps() {
        return steps;
    }
}

/*
 * A plain holder for a translation, scale and rotation; concat merges a following step into it in
 * place.
 */
package com.pritarel.labelgo.widget.printeredit.crop;

/**
 * Where the editor's picture is headed: a translation (x, y), a scale and a rotation. Steps found
 * one after another are joined with concat.
 */
public class CropInfo {

    public float x, y;
    public float scale;
    public float rotate;

    public CropInfo(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * Adds another step: its translation is added and its scale multiplied; the rotation stays.
     */
    public void concat(CropInfo info) {
        x += info.x;
        y += info.y;
        // For example, (10, 5, scale 2) followed by (3, -1, scale 1.5) gives (13, 4, scale 3).
        scale *= info.scale;
    }
}

/*
 * Names the eight crop handles and, for each one, the frame edges a drag moves.
 */
package com.pritarel.labelgo.widget.printeredit.clip;

/**
 * The crop frame's handles.
 */
public interface IMGClip {

    /**
     * A handle and the frame edges it moves.
     */
    enum Anchor {
        LEFT(true, false, false, false),
        TOP(false, true, false, false),
        RIGHT(false, false, true, false),
        BOTTOM(false, false, false, true),
        LEFT_TOP(true, true, false, false),
        RIGHT_TOP(false, true, true, false),
        LEFT_BOTTOM(true, false, false, true),
        RIGHT_BOTTOM(false, false, true, true);

        /**
         * A corner sets one horizontal and one vertical flag. ClipHelper reads these flags both to
         * find handles and to move edges, so a new constant must set them consistently.
         */
        final boolean left, top, right, bottom;

        Anchor(boolean left, boolean top, boolean right, boolean bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}

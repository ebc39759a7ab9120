/*
 * Declares the two stroke kinds, solid and dotted, by their constant names.
 */
package com.pritarel.labelgo.widget.label;

/**
 * Stroke of the label's lines and shapes.
 */
public enum LabelLineStyle {
    solid, dotted
}

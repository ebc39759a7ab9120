/*
 * Fixed set of picture editor modes; NONE stands for no tool active.
 */
package com.pritarel.labelgo.widget.printeredit.core;

/**
 * What the picture editor is doing: nothing, template, black and white, cropping, turning, text,
 * stamp or background.
 */
public enum LPIMGMode {
    NONE, MUBAN, WHITEBLACK, CLIP, ROTATE, TEXT, YINZHANG, BEIJING
}

/*
 * Extends LabelTextView with a prefix, starting value, increment and suffix. Each setter shows
 * step 0 again and then calls notifyChanged, so the editor and the recorded undo state always show
 * the first number. showSerialNumber builds the text with long arithmetic and shows it through the
 * inherited showText. saveAttrs and restoreAttrs run the text attributes of the superclass first
 * and then handle the four serial fields.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;

import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;

/**
 * Serial number text: prefix, number, suffix. Step n (the n+1-th printed copy) shows
 * starting value + n * increment.
 */
public class LabelSerialNumberTextView extends LabelTextView {
    static final String TYPE = "serial";

    private String prefix = "";
    private String suffix = "";
    /**
     * With these defaults and an empty prefix and suffix, the element shows "1".
     */
    private int startingValue = 1;
    private int incrementValue = 1;

    public LabelSerialNumberTextView(Context context) {
        super(context);
        // Without this call, a new element would show no number until one of its setters ran.
        showSerialNumber(0);
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        // The step is reset before notifyChanged so the recorded state shows the first number, not
        // a printing step.
        showSerialNumber(0);
        notifyChanged();
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        showSerialNumber(0);
        notifyChanged();
    }

    public int getStartingValue() {
        return startingValue;
    }

    public void setStartingValue(int startingValue) {
        this.startingValue = startingValue;
        showSerialNumber(0);
        notifyChanged();
    }

    public int getIncrementValue() {
        return incrementValue;
    }

    public void setIncrementValue(int incrementValue) {
        this.incrementValue = incrementValue;
        showSerialNumber(0);
        notifyChanged();
    }

    /** Shows the number of a step; kept out of the undo states. */
    public void showSerialNumber(int step) {
        // The long cast keeps step × increment from overflowing int: start 1, increment 5 and step
        // 3 give 16, so prefix "A-" shows "A-16"; start 2,000,000,000 with increment 500,000,000
        // at step 1 shows 2500000000 without wrapping.
        showText(prefix + (startingValue + (long) step * incrementValue) + suffix);
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        super.saveAttrs(bean, forDraft);
        bean.prefix = prefix;
        bean.suffix = suffix;
        bean.startingValue = startingValue;
        bean.incrementValue = incrementValue;
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        // The fields are assigned after super.restoreAttrs, and showSerialNumber is not called, so
        // the text shown is whatever the superclass restored.
        super.restoreAttrs(bean);
        prefix = bean.prefix;
        suffix = bean.suffix;
        startingValue = bean.startingValue;
        incrementValue = bean.incrementValue;
    }
}

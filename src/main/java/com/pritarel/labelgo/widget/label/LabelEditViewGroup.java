/*
 * Base class for the label canvas elements, holding the lock flag and resize mode that every
 * element kind shares. save and restore are fixed template steps: they write or read the shared
 * fields and rotation first, then hand the bean to the subclass's saveAttrs or restoreAttrs.
 * create turns a stored kind name back into an empty element so restore can fill it. notifyChanged
 * always redraws, and it asks the parent to record an undo state only when the parent is a
 * LabelDragViewGroup. mmToPx takes its scale from that parent and falls back to the screen
 * density.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;

/**
 * One element of the label canvas (LabelDragViewGroup). The canvas moves, sizes, rotates, selects
 * and frames its elements; an element draws its content and writes and reads its own attributes.
 * Every change of an attribute while on the canvas is reported to it (undo states).
 */
public abstract class LabelEditViewGroup extends FrameLayout {
    /** Zoom of the editor, shared by all elements (1 = the label as it prints). */
    public static float scale = 1F;

    /** How the resize handle changes the size: both sides, keeping the aspect ratio, width only, not at all. */
    public enum AdjustOrientation {
        /**
         * save stores the constant names and restore reads them back with valueOf, so renaming a
         * constant makes restoring older drafts throw IllegalArgumentException.
         */
        free, ratio, horizontal, none
    }

    /**
     * Saved in drafts and set by setIsLock, which records an undo state; restore assigns it
     * directly without recording one.
     */
    private boolean isLock;
    /**
     * Each subclass passes its default in the constructor, for example ratio for pictures and
     * codes.
     */
    private AdjustOrientation adjustOrientation;

    public LabelEditViewGroup(Context context, AdjustOrientation adjustOrientation) {
        super(context);
        this.adjustOrientation = adjustOrientation;
        // A ViewGroup skips its own onDraw by default; without this call, the subclasses' onDraw
        // overrides would never draw the content.
        setWillNotDraw(false);
    }

    public boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
        // The field is set before notifyChanged, so the undo state the canvas records already
        // holds the new value.
        notifyChanged();
    }

    public AdjustOrientation getAdjustOrientation() {
        return adjustOrientation;
    }

    public void setAdjustOrientation(AdjustOrientation adjustOrientation) {
        this.adjustOrientation = adjustOrientation;
        notifyChanged();
    }

    /** The kind name stored in drafts. */
    protected abstract String getTypeName();

    /** Writes this element's own attributes; forDraft also writes what only a draft needs (pictures). */
    protected abstract void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft);

    /**
     * Reads back what saveAttrs wrote; restore calls it only after the lock flag, resize mode and
     * rotation are set.
     */
    protected abstract void restoreAttrs(LabelDraftViewAttrsBean bean);

    /**
     * Writes the kind name first so that create can rebuild the right subclass, then the shared
     * fields, then the subclass's own fields.
     */
    final void save(LabelDraftViewAttrsBean bean, boolean forDraft) {
        bean.setTypeName(getTypeName());
        bean.lock = isLock;
        bean.adjustOrientation = adjustOrientation.name();
        bean.rotation = getRotation();
        saveAttrs(bean, forDraft);
    }

    /**
     * Fields are assigned directly rather than through the setters, so restoring them alone
     * records no undo state.
     */
    final void restore(LabelDraftViewAttrsBean bean) {
        isLock = bean.lock;
        // A draft without a resize mode keeps the constructor's default for the kind.
        if (bean.adjustOrientation != null) {
            adjustOrientation = AdjustOrientation.valueOf(bean.adjustOrientation);
        }
        setRotation(bean.rotation);
        restoreAttrs(bean);
    }

    /** A new element of the kind named in a draft, or null for an unknown kind. */
    static LabelEditViewGroup create(Context context, String typeName) {
        // A switch on a String throws NullPointerException when typeName is null, so only unknown
        // non-null names reach the null return.
        switch (typeName) {
            case LabelTextView.TYPE:
                return new LabelTextView(context);
            case LabelDateTextView.TYPE:
                return new LabelDateTextView(context);
            case LabelSerialNumberTextView.TYPE:
                return new LabelSerialNumberTextView(context);
            case LabelBarCodeView.TYPE:
                return new LabelBarCodeView(context);
            case LabelQrCodeView.TYPE:
                return new LabelQrCodeView(context);
            case LabelImageView.TYPE:
                return new LabelImageView(context);
            case LabelShapeView.TYPE:
                return new LabelShapeView(context);
            case LabelSolidDottedLineView.TYPE:
                return new LabelSolidDottedLineView(context);
            default:
                return null;
        }
    }

    /** Tells the canvas (if on one) that an attribute changed, and redraws. */
    protected void notifyChanged() {
        // Redraws even when the element is not on a canvas, such as while it is being built from a
        // draft.
        invalidate();
        ViewParent parent = getParent();
        if (parent instanceof LabelDragViewGroup) {
            ((LabelDragViewGroup) parent).recordState();
        }
    }

    /** Millimetres of the label in px of the canvas (of the screen when not on a canvas). */
    protected float mmToPx(float mm) {
        ViewParent parent = getParent();
        // Until the canvas reports a positive scale, the fallback below is used, so no length ever
        // comes out as zero.
        if (parent instanceof LabelDragViewGroup && ((LabelDragViewGroup) parent).getPxPerMm() > 0) {
            return mm * ((LabelDragViewGroup) parent).getPxPerMm();
        }
        // There are 25.4 mm to an inch, so at an xdpi of 320, 10 mm gives 10 × 320 / 25.4 ≈ 126
        // px.
        return mm * getResources().getDisplayMetrics().xdpi / 25.4F;
    }
}

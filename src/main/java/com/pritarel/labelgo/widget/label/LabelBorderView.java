/*
 * Paper of the label: a white view, placed and sized only by the canvas, that draws the chosen
 * border mipmap stretched over its whole area. The border is looked up by resource name whenever
 * it is set, and only that name goes into the draft. restoreAttrs passes the name back through
 * setBorder, which loads the drawable again.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;

/**
 * The label's paper, the first child of the canvas: white, with the border picture (a mipmap
 * named by setBorder) stretched over it. It is neither moved nor sized by hand.
 */
public class LabelBorderView extends LabelEditViewGroup {
    static final String TYPE = "border";

    private String border;
    private Drawable borderDrawable;

    public LabelBorderView(Context context) {
        // AdjustOrientation.none means the canvas shows no resize handle for it and resizeBy does
        // nothing.
        super(context, AdjustOrientation.none);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public String getBorder() {
        return border;
    }

    /** The mipmap's name; null or empty removes the border. */
    public void setBorder(String border) {
        // Empty strings become null, so hasBorder and the draft see a single value for no border.
        this.border = TextUtils.isEmpty(border) ? null : border;
        borderDrawable = null;
        if (this.border != null) {
            // getIdentifier gives 0 when no mipmap has that name; the name is still kept, so
            // hasBorder can be true while nothing is drawn.
            int id = getResources().getIdentifier(this.border, "mipmap", getContext().getPackageName());
            if (id != 0) {
                borderDrawable = ContextCompat.getDrawable(getContext(), id);
            }
        }
        notifyChanged();
    }

    public boolean hasBorder() {
        return border != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderDrawable != null) {
            // The bounds are set on every draw, so the picture follows size changes of the paper.
            borderDrawable.setBounds(0, 0, getWidth(), getHeight());
            borderDrawable.draw(canvas);
        }
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        bean.border = border;
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        setBorder(bean.border);
    }
}

/*
 * Sets a StickyNoteTemplateAdapter.ViewHolder's ScaleImageView field from the given item view, and
 * clears it again on unbind.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.templatefac.ScaleImageView;

public class StickyNoteTemplateAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StickyNoteTemplateAdapter.ViewHolder target;

    @UiThread
    public StickyNoteTemplateAdapter$ViewHolder_ViewBinding(StickyNoteTemplateAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the item layout lacks this id or the view found there is not a ScaleImageView.
        target.ivStickyNoteTemplate = Utils.findRequiredViewAsType(source, R.id.iv_sticky_note_template, "field 'ivStickyNoteTemplate'", ScaleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StickyNoteTemplateAdapter.ViewHolder target = this.target;
        // The first unbind nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivStickyNoteTemplate = null;
    }
}

/*
 * Sets a VisitingCardTemplateAdapter.ViewHolder's image field from the given item view, and clears
 * it again on unbind.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class VisitingCardTemplateAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VisitingCardTemplateAdapter.ViewHolder target;

    @UiThread
    public VisitingCardTemplateAdapter$ViewHolder_ViewBinding(VisitingCardTemplateAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the item layout lacks this id or the view found there is not an ImageView.
        target.ivVisitingCardTemplate = Utils.findRequiredViewAsType(source, R.id.iv_visiting_card_template, "field 'ivVisitingCardTemplate'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitingCardTemplateAdapter.ViewHolder target = this.target;
        // The first unbind nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivVisitingCardTemplate = null;
    }
}

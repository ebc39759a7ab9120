/*
 * Sets the image field of a ReplaceCardTemplateAdapter.ViewHolder from the given item view, and
 * clears it again on unbind.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ReplaceCardTemplateAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ReplaceCardTemplateAdapter.ViewHolder target;

    @UiThread
    public ReplaceCardTemplateAdapter$ViewHolder_ViewBinding(ReplaceCardTemplateAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the item layout lacks this id or the view found there is not an ImageView.
        target.ivRepalceCardTemplate = Utils.findRequiredViewAsType(source, R.id.iv_repalce_card_template, "field 'ivRepalceCardTemplate'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplaceCardTemplateAdapter.ViewHolder target = this.target;
        // The first unbind nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivRepalceCardTemplate = null;
    }
}

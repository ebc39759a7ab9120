/*
 * Attaches the two views of a typeface row, the default-name text and the preview image, to a
 * LabelEditSelectTypefaceAdapter.NormalViewHolder, and nulls them again on unbind.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class LabelEditSelectTypefaceAdapter$NormalViewHolder_ViewBinding implements Unbinder {
    private LabelEditSelectTypefaceAdapter.NormalViewHolder target;

    @UiThread
    public LabelEditSelectTypefaceAdapter$NormalViewHolder_ViewBinding(LabelEditSelectTypefaceAdapter.NormalViewHolder p_target, View view) {
        this.target = p_target;
        // A missing id or a view of the wrong class makes this lookup throw, naming the field in
        // the message.
        p_target.tvTypefaceDefault = Utils.findRequiredViewAsType(view, R.id.tv_label_edit_typeface_default, "field 'tvTypefaceDefault'", TextView.class);
        p_target.ivTypefacePic = Utils.findRequiredViewAsType(view, R.id.iv_label_edit_typeface_pic, "field 'ivTypefacePic'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelEditSelectTypefaceAdapter.NormalViewHolder viewHolder = target;
        if (viewHolder == null) {
            // Reached when unbind is called after target was already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            viewHolder.tvTypefaceDefault = null;
            viewHolder.ivTypefacePic = null;
        }
    }
}

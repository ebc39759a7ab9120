/*
 * ButterKnife binding that looks up the SwipeRecyclerView by id and stores it in rvLabelDraft,
 * clearing it again on unbind.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class LabelDraftsActivity_ViewBinding implements Unbinder {
    private LabelDraftsActivity target;
    @UiThread
    public LabelDraftsActivity_ViewBinding(LabelDraftsActivity target) {
        // Uses the window's decor view as the root for the id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelDraftsActivity target = this.target;
        // A null target marks a binding already released, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rvLabelDraft = null;
        }
    }
    @UiThread
    public LabelDraftsActivity_ViewBinding(LabelDraftsActivity target, View source) {
        this.target = target;
        // Throws when the view is missing or of another type.
        target.rvLabelDraft = Utils.findRequiredViewAsType(source, R.id.rv_label_draft,
            "field 'rvLabelDraft'", SwipeRecyclerView.class);
    }

}

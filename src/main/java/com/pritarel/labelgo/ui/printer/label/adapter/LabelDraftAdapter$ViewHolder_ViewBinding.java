/*
 * Attaches the six views of a label draft row to a LabelDraftAdapter.ViewHolder and later detaches
 * them. The constructor looks up each view by id inside the row view and stores it in the holder's
 * fields. unbind then nulls those fields and the target reference. It can succeed only once per
 * binding.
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

public class LabelDraftAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LabelDraftAdapter.ViewHolder target;

    @UiThread
    public LabelDraftAdapter$ViewHolder_ViewBinding(LabelDraftAdapter.ViewHolder p_target, View view) {
        this.target = p_target;
        // findRequiredViewAsType throws if the id is absent from the row view or the view is not
        // an ImageView or TextView as requested. The quoted field name is only used in that error
        // message.
        p_target.ivLabelDraftImg = Utils.findRequiredViewAsType(view, R.id.iv_label_draft_img, "field 'ivLabelDraftImg'", ImageView.class);
        p_target.tvLabelDraftName = Utils.findRequiredViewAsType(view, R.id.tv_label_draft_name, "field 'tvLabelDraftName'", TextView.class);
        p_target.tvLabelDraftType = Utils.findRequiredViewAsType(view, R.id.tv_label_draft_type, "field 'tvLabelDraftType'", TextView.class);
        p_target.tvLabelDraftSize = Utils.findRequiredViewAsType(view, R.id.tv_label_draft_size, "field 'tvLabelDraftSize'", TextView.class);
        p_target.tvLabelDraftPapertype = Utils.findRequiredViewAsType(view, R.id.tv_label_draft_papertype, "field 'tvLabelDraftPapertype'", TextView.class);
        p_target.tvLabelDraftTime = Utils.findRequiredViewAsType(view, R.id.tv_label_draft_time, "field 'tvLabelDraftTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelDraftAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            // A second unbind reaches this branch because the first call already set target to
            // null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target before the fields means any later unbind call fails fast instead of
            // nulling fields again.
            this.target = null;
            viewHolder.ivLabelDraftImg = null;
            viewHolder.tvLabelDraftName = null;
            viewHolder.tvLabelDraftType = null;
            viewHolder.tvLabelDraftSize = null;
            viewHolder.tvLabelDraftPapertype = null;
            viewHolder.tvLabelDraftTime = null;
        }
    }
}

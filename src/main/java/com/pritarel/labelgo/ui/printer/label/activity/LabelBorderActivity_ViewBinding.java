/*
 * Binds and releases the three views of a LabelBorderActivity as a ButterKnife Unbinder. The
 * constructor finds each id in the source tree and stores the typed view in the activity's field.
 * unbind nulls those fields and may run only once. No listeners are attached here, because the
 * activity sets its own click handlers.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class LabelBorderActivity_ViewBinding implements Unbinder {
    private LabelBorderActivity target;

    @UiThread
    public LabelBorderActivity_ViewBinding(LabelBorderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LabelBorderActivity_ViewBinding(LabelBorderActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class throws IllegalStateException naming the field in
        // the description.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_label_border_back, "field 'ivBack'", ImageView.class);
        target.rvLabelBorderCategory = Utils.findRequiredViewAsType(source, R.id.rv_label_border_category, "field 'rvLabelBorderCategory'", RecyclerView.class);
        target.rvLabelBorderCategoryBorder = Utils.findRequiredViewAsType(source, R.id.rv_label_border_category_border, "field 'rvLabelBorderCategoryBorder'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelBorderActivity target = this.target;
        // Reading target into a local before clearing it lets a second call be detected and
        // rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rvLabelBorderCategory = null;
        target.rvLabelBorderCategoryBorder = null;
    }
}

/*
 * Attaches the draft detail page's six view fields to the layout views with matching ids, and
 * detaches them on unbind. The one-argument constructor searches the activity's window decor view,
 * and unbind may run only once.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PrinterDraftDetailActivity_ViewBinding implements Unbinder {
  private PrinterDraftDetailActivity target;

  @UiThread
  public PrinterDraftDetailActivity_ViewBinding(PrinterDraftDetailActivity target) {
    // The window's decor view is the search root, so each id has to be present somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterDraftDetailActivity_ViewBinding(PrinterDraftDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, and the quoted field
    // name appears in the message.
    target.ivLabelDraftDetail = Utils.findRequiredViewAsType(source, R.id.iv_label_draft_detail, "field 'ivLabelDraftDetail'", ImageView.class);
    target.tvLabelDraftDetailName = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_name1, "field 'tvLabelDraftDetailName'", TextView.class);
    target.tvLabelDraftDetailSize = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_size1, "field 'tvLabelDraftDetailSize'", TextView.class);
    target.tvLabelDraftDetailType = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_type1, "field 'tvLabelDraftDetailType'", TextView.class);
    target.tvLabelDraftDetailDirection = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_direction1, "field 'tvLabelDraftDetailDirection'", TextView.class);
    target.tvLabelDraftDetailPaperType = Utils.findRequiredViewAsType(source, R.id.tv_label_draft_paper_type1, "field 'tvLabelDraftDetailPaperType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterDraftDetailActivity target = this.target;
    // A second unbind throws. target is cleared first so that later calls see null, and then each
    // field is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLabelDraftDetail = null;
    target.tvLabelDraftDetailName = null;
    target.tvLabelDraftDetailSize = null;
    target.tvLabelDraftDetailType = null;
    target.tvLabelDraftDetailDirection = null;
    target.tvLabelDraftDetailPaperType = null;
  }
}

/*
 * Assigns the six @BindView fields of TreasureBoxActivity from views looked up by id with checked
 * types, and sets them back to null on unbind.
 */
package com.pritarel.labelgo.ui.printer.treasurebox;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.pritarel.labelgo.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TreasureBoxActivity_ViewBinding implements Unbinder {
  private TreasureBoxActivity target;

  @UiThread
  public TreasureBoxActivity_ViewBinding(TreasureBoxActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view has to be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TreasureBoxActivity_ViewBinding(TreasureBoxActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name in its message when the id is absent or the view has
    // a different type.
    target.ivTextEditBack = Utils.findRequiredViewAsType(source, R.id.iv_text_edit_back, "field 'ivTextEditBack'", ImageView.class);
    target.ivTextEditSave = Utils.findRequiredViewAsType(source, R.id.iv_text_edit_save, "field 'ivTextEditSave'", TextView.class);
    target.ivTextEditPrint = Utils.findRequiredViewAsType(source, R.id.iv_text_edit_print, "field 'ivTextEditPrint'", ImageView.class);
    target.ablTextEdit = Utils.findRequiredViewAsType(source, R.id.abl_text_edit, "field 'ablTextEdit'", AppBarLayout.class);
    target.midTextEdit = Utils.findRequiredViewAsType(source, R.id.mid_text_edit, "field 'midTextEdit'", MagicIndicator.class);
    target.flTextEdit = Utils.findRequiredViewAsType(source, R.id.fl_text_edit, "field 'flTextEdit'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TreasureBoxActivity target = this.target;
    // unbind works only once: target is cleared here, so a second call reaches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTextEditBack = null;
    target.ivTextEditSave = null;
    target.ivTextEditPrint = null;
    target.ablTextEdit = null;
    target.midTextEdit = null;
    target.flTextEdit = null;
  }
}

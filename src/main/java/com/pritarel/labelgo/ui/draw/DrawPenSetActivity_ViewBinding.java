/*
 * Binds the pen settings screen's size preview view, label and size and alpha seek bars into the
 * activity's fields by view id, and clears them again on unbind.
 */
package com.pritarel.labelgo.ui.draw;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.drawpadview.MarkePenSiziChangeView;

// 画笔设置页的视图绑定
public class DrawPenSetActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the bound fields; it is null once unbind has run.
   */
  private DrawPenSetActivity target;

  @UiThread
  public DrawPenSetActivity_ViewBinding(DrawPenSetActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  // 画笔设置页的绑定
  @UiThread
  public DrawPenSetActivity_ViewBinding(DrawPenSetActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout without these four views fails here.
    target.markePenSiziChangeView = Utils.findRequiredViewAsType(source, R.id.draw_pen_set_seekBar_sizeview, "field 'markePenSiziChangeView'", MarkePenSiziChangeView.class);
    target.setTv = Utils.findRequiredViewAsType(source, R.id.draw_pen_set_tv, "field 'setTv'", TextView.class);
    target.sizeSb = Utils.findRequiredViewAsType(source, R.id.draw_pen_set_seekBar_size, "field 'sizeSb'", SeekBar.class);
    target.alphaSb = Utils.findRequiredViewAsType(source, R.id.draw_pen_set_seekBar_alpha, "field 'alphaSb'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawPenSetActivity target = this.target;
    // A second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the activity stop holding its views after unbind.
    target.markePenSiziChangeView = null;
    target.setTv = null;
    target.sizeSb = null;
    target.alphaSb = null;
  }
}

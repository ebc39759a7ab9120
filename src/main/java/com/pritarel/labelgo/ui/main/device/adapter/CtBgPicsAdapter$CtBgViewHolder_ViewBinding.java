/*
 * Binds the background-picture row holder's image and label views by id when constructed, and
 * nulls them again in unbind. Each lookup fails with an exception if the id is absent from the row
 * view or the view is not of the expected type.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class CtBgPicsAdapter$CtBgViewHolder_ViewBinding implements Unbinder {
  private CtBgPicsAdapter.CtBgViewHolder target;

  @UiThread
  public CtBgPicsAdapter$CtBgViewHolder_ViewBinding(CtBgPicsAdapter.CtBgViewHolder target,
      View source) {
    this.target = target;

    target.showPic = Utils.findRequiredViewAsType(source, R.id.iv_ctbg_work_pic, "field 'showPic'", ImageView.class);
    target.bqTv = Utils.findRequiredViewAsType(source, R.id.iv_ctbg_work_pic_bq, "field 'bqTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying then clearing target makes a second unbind call hit the null check and throw.
    CtBgPicsAdapter.CtBgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showPic = null;
    target.bqTv = null;
  }
}

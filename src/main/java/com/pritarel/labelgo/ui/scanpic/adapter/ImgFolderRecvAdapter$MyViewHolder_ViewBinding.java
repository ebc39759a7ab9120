/*
 * Binds and releases the four row views of ImgFolderRecvAdapter.MyViewHolder. The constructor
 * finds each view by id in the source view and stores it in the holder's field, and unbind clears
 * those fields again.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ImgFolderRecvAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ImgFolderRecvAdapter.MyViewHolder target;

  @UiThread
  public ImgFolderRecvAdapter$MyViewHolder_ViewBinding(ImgFolderRecvAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class; the quoted text names the field in that error.
    target.folderlayout = Utils.findRequiredViewAsType(source, R.id.folderlayout, "field 'folderlayout'", LinearLayout.class);
    target.firstpic = Utils.findRequiredViewAsType(source, R.id.firstpic, "field 'firstpic'", ImageView.class);
    target.foldername = Utils.findRequiredViewAsType(source, R.id.foldername, "field 'foldername'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgFolderRecvAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderlayout = null;
    target.firstpic = null;
    target.foldername = null;
    target.num = null;
  }
}

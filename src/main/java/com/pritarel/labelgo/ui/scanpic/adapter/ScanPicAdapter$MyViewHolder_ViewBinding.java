/*
 * Fills and clears the four view fields of ScanPicAdapter.MyViewHolder: the picture, the play
 * icon, the selection badge text and the disable mask.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ScanPicAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ScanPicAdapter.MyViewHolder target;

  @UiThread
  public ScanPicAdapter$MyViewHolder_ViewBinding(ScanPicAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.showPic = Utils.findRequiredViewAsType(source, R.id.iv_scan_pic, "field 'showPic'", ImageView.class);
    target.showPicPlayVideo = Utils.findRequiredViewAsType(source, R.id.iv_scan_pic_video_play, "field 'showPicPlayVideo'", ImageView.class);
    target.showPicState = Utils.findRequiredViewAsType(source, R.id.iv_scan_pic_state, "field 'showPicState'", TextView.class);
    // The mask is looked up as a plain View, so no class check applies to it; each of the other
    // three must match its class or the lookup throws.
    target.showPicStateDisable = Utils.findRequiredView(source, R.id.view_scan_pic_state_disable, "field 'showPicStateDisable'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanPicAdapter.MyViewHolder target = this.target;
    // Calling unbind again after the fields are cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showPic = null;
    target.showPicPlayVideo = null;
    target.showPicState = null;
    target.showPicStateDisable = null;
  }
}

/*
 * Connects AlbumActivity's layout views to the activity's fields and sends clicks from six of
 * those views to its single onViewClicked handler; unbind later undoes both. The constructor finds
 * every view under one root view, stores each into a field of the target, and attaches a click
 * listener to the six clickable ones, keeping those six views in private fields. unbind clears the
 * target's fields, detaches the six listeners through the kept views, and may run only once per
 * binding.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

public class AlbumActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and cleared there, so a second unbind call can detect that the bindings were
   * already released.
   */
  private AlbumActivity target;

  /**
   * The clickable views are kept here because unbind nulls the target's fields first and still
   * needs these references to detach each listener.
   */
  private View tvTitleView;

  private View ivBackView;

  private View tvCancelView;

  private View ivTitleSelectView;

  private View tvPreDoneView;

  private View tvPreView;

  @UiThread
  public AlbumActivity_ViewBinding(AlbumActivity target) {
    // Searches the window's decor view, so it finds the views only once the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
    this.target = target;

    target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_album_title, "field 'titleRl'", RelativeLayout.class);
    View view;
    // One lookup serves both the field and the click handler; ButterKnife's required lookup throws
    // if the id is absent, and the description string names both uses in that error.
    view = Utils.findRequiredView(source, R.id.tv_album_title, "field 'titleTv' and method 'onViewClicked'");
    target.titleTv = Utils.castView(view, R.id.tv_album_title, "field 'titleTv'", TextView.class);
    tvTitleView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a quick
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views call the same handler, which has to tell them apart by the id of
        // the view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_album_back, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.iv_album_back, "field 'backImg'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_album_cancel, "field 'rightDoneTv' and method 'onViewClicked'");
    target.rightDoneTv = Utils.castView(view, R.id.tv_album_cancel, "field 'rightDoneTv'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_album_title_select, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.iv_album_title_select, "field 'titleRight'", ImageView.class);
    ivTitleSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler need no kept reference, because unbind only has to null the
    // target's field for them.
    target.mRecyclerViewFolder = Utils.findRequiredViewAsType(source, R.id.rcv_show_all_pics_folder, "field 'mRecyclerViewFolder'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_show_all_pics, "field 'mRecyclerView'", AutoLoadRecyclerView.class);
    target.rlBottomMakeMusic = Utils.findRequiredViewAsType(source, R.id.rl_album_bottom, "field 'rlBottomMakeMusic'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.album_pre_done_tv, "field 'tvBottomPreDone' and method 'onViewClicked'");
    target.tvBottomPreDone = Utils.castView(view, R.id.album_pre_done_tv, "field 'tvBottomPreDone'", TextView.class);
    tvPreDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_pre_tv, "field 'tvBottomPre' and method 'onViewClicked'");
    target.tvBottomPre = Utils.castView(view, R.id.album_pre_tv, "field 'tvBottomPre'", TextView.class);
    tvPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBottomNum = Utils.findRequiredViewAsType(source, R.id.album_pre_done_num_tv, "field 'tvBottomNum'", TextView.class);
    target.cbBottomCb = Utils.findRequiredViewAsType(source, R.id.album_pre_origion_cb, "field 'cbBottomCb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumActivity target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so the check above trips on any later call even if one of
    // the steps below throws.
    this.target = null;

    target.titleRl = null;
    target.titleTv = null;
    target.backImg = null;
    target.rightDoneTv = null;
    target.titleRight = null;
    target.mRecyclerViewFolder = null;
    target.mRecyclerView = null;
    target.rlBottomMakeMusic = null;
    target.tvBottomPreDone = null;
    target.tvBottomPre = null;
    target.tvBottomNum = null;
    target.cbBottomCb = null;

    // Removing the listeners drops the anonymous objects that hold the activity, so the views no
    // longer keep it reachable after unbinding.
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivTitleSelectView.setOnClickListener(null);
    ivTitleSelectView = null;
    tvPreDoneView.setOnClickListener(null);
    tvPreDoneView = null;
    tvPreView.setOnClickListener(null);
    tvPreView = null;
  }
}

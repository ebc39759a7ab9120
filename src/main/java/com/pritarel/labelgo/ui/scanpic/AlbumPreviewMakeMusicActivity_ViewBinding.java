/*
 * Finds the preview activity's views under a root view, stores them in its fields and sends clicks
 * on the select badge, done button and back view to onViewClick. unbind undoes this by clearing
 * the fields and the click listeners, and it may run only once.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.ViewPagerFixed;

public class AlbumPreviewMakeMusicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind detect the bindings are already cleared.
   */
  private AlbumPreviewMakeMusicActivity target;

  /**
   * Each clickable view is kept here so unbind can detach its listener.
   */
  private View view2131296346;

  private View view2131296353;

  private View view2131296351;

  @UiThread
  public AlbumPreviewMakeMusicActivity_ViewBinding(AlbumPreviewMakeMusicActivity target) {
    // The window's decor view is the root, so every view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumPreviewMakeMusicActivity_ViewBinding(AlbumPreviewMakeMusicActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails, quoting the given description, when the id is absent or the view
    // has another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.album_pre_viewPager, "field 'mViewPager'", ViewPagerFixed.class);
    view = Utils.findRequiredView(source, R.id.album_pre_selecte_img, "field 'mSelectedPicImg' and method 'onViewClick'");
    target.mSelectedPicImg = Utils.castView(view, R.id.album_pre_selecte_img, "field 'mSelectedPicImg'", TextView.class);
    view2131296351 = view;
    // The debouncing listener filters out rapid repeat clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mOrigionaldPicCb = Utils.findRequiredViewAsType(source, R.id.album_pre_pre_origion_cb, "field 'mOrigionaldPicCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.album_pre_pre_done_tv, "field 'mDoneTv' and method 'onViewClick'");
    target.mDoneTv = Utils.castView(view, R.id.album_pre_pre_done_tv, "field 'mDoneTv'", TextView.class);
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.doneNumTv = Utils.findRequiredViewAsType(source, R.id.album_pre_pre_done_num_tv, "field 'doneNumTv'", TextView.class);
    // The back view has no activity field; it is held only here for its click listener.
    view = Utils.findRequiredView(source, R.id.album_pre_back, "method 'onViewClick'");
    view2131296346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumPreviewMakeMusicActivity target = this.target;
    // A second unbind throws rather than clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSelectedPicImg = null;
    target.mOrigionaldPicCb = null;
    target.mDoneTv = null;
    target.doneNumTv = null;

    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
  }
}

/*
 * Connects AlbumPreviewActivity's pager, select icon, checkbox, done text and count badge to its
 * fields, and sends clicks on the select icon and the back view to its onViewClick handler. The
 * two clickable views are kept so that unbind can detach their listeners after clearing the
 * fields; unbind may run only once.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.ViewPagerFixed;

public class AlbumPreviewActivity_ViewBinding implements Unbinder {
  private AlbumPreviewActivity target;

  private View selectedPicView;

  private View backView;

  @UiThread
  public AlbumPreviewActivity_ViewBinding(AlbumPreviewActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumPreviewActivity_ViewBinding(final AlbumPreviewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.album_pre_viewPager, "field 'mViewPager'", ViewPagerFixed.class);
    View view;
    // The select icon is both a field and a click source; the required lookup throws, naming both
    // uses, if the id is absent.
    view = Utils.findRequiredView(source, R.id.album_pre_selecte_img, "field 'mSelectedPicImg' and method 'onViewClick'");
    target.mSelectedPicImg = Utils.castView(view, R.id.album_pre_selecte_img, "field 'mSelectedPicImg'", ImageView.class);
    selectedPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mOrigionaldPicCb = Utils.findRequiredViewAsType(source, R.id.album_pre_origion_cb, "field 'mOrigionaldPicCb'", CheckBox.class);
    target.mDoneTv = Utils.findRequiredViewAsType(source, R.id.album_pre_done_tv, "field 'mDoneTv'", TextView.class);
    target.doneNumTv = Utils.findRequiredViewAsType(source, R.id.album_pre_done_num_tv, "field 'doneNumTv'", TextView.class);
    // The back view only has a click handler and no field, so it is kept just so its listener can
    // be removed.
    view = Utils.findRequiredView(source, R.id.album_pre_back, "method 'onViewClick'");
    backView = view;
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
    AlbumPreviewActivity target = this.target;
    // A second unbind on the same binding throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSelectedPicImg = null;
    target.mOrigionaldPicCb = null;
    target.mDoneTv = null;
    target.doneNumTv = null;

    // Detaching the listeners drops the anonymous objects that hold the activity.
    selectedPicView.setOnClickListener(null);
    selectedPicView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

/*
 * Connects PtFuncsOneFragment to its layout. The constructor looks up the four required views by
 * id, assigns them to the fragment's fields, and wires the settings icon to onViewClick through a
 * debouncing listener. unbind reverses this by nulling the fields and the click listener, and it
 * can succeed only once.
 */
package com.pritarel.labelgo.ui.main.device.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

public class PtFuncsOneFragment_ViewBinding implements Unbinder {
  private PtFuncsOneFragment target;

  private View setButtonView;

  @UiThread
  public PtFuncsOneFragment_ViewBinding(final PtFuncsOneFragment target, View source) {
    this.target = target;

    View view;
    target.nullSubjectsTv = Utils.findRequiredViewAsType(source, R.id.tv_pt_funcs_null_subjects, "field 'nullSubjectsTv'", TextView.class);
    target.mSubjectRecv = Utils.findRequiredViewAsType(source, R.id.rcv_pt_funcs_null_subjects, "field 'mSubjectRecv'", AutoLoadRecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.printer_function_error_rev, "field 'mRecyclerView'", RecyclerView.class);
    target.nullHIntTv = Utils.findRequiredViewAsType(source, R.id.printer_function_error_null_hint_tv, "field 'nullHIntTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_pt_funcs_one_set, "method 'onViewClick'");
    setButtonView = view;
    // The debouncing listener keeps a quick double tap from running onViewClick twice.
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
    PtFuncsOneFragment target = this.target;
    // A second unbind throws because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nullSubjectsTv = null;
    target.mSubjectRecv = null;
    target.mRecyclerView = null;
    target.nullHIntTv = null;

    // Removed so that the view no longer holds the anonymous listener, which references the
    // fragment.
    setButtonView.setOnClickListener(null);
    setButtonView = null;
  }
}

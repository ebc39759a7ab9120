/*
 * ButterKnife binding for PrinterFtErrorActivity: the constructor puts the grid and hint views
 * into the activity's fields and attaches debouncing click listeners to the select and add
 * buttons, both routed to onViewClick, and unbind releases all of them.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PrinterFtErrorActivity_ViewBinding implements Unbinder {
  private PrinterFtErrorActivity target;

  private View selectView;

  private View addView;

  @UiThread
  public PrinterFtErrorActivity_ViewBinding(PrinterFtErrorActivity target) {
    // Binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterFtErrorActivity_ViewBinding(final PrinterFtErrorActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.printer_function_error_rev, "field 'mRecyclerView'", RecyclerView.class);
    target.nullHIntTv = Utils.findRequiredViewAsType(source, R.id.printer_function_error_null_hint_tv, "field 'nullHIntTv'", TextView.class);
    View view;
      view = Utils.findRequiredView(source, R.id.printer_function_error_select, "method 'onViewClick'");
      selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
      view = Utils.findRequiredView(source, R.id.printer_function_error_add, "method 'onViewClick'");
      addView = view;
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
    PrinterFtErrorActivity target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.nullHIntTv = null;

    selectView.setOnClickListener(null);
    selectView = null;
    addView.setOnClickListener(null);
    addView = null;

  }
}

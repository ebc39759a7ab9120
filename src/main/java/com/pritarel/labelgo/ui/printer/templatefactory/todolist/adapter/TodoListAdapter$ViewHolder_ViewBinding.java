package com.pritarel.labelgo.ui.printer.templatefactory.todolist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class TodoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TodoListAdapter.ViewHolder target;

  @UiThread
  public TodoListAdapter$ViewHolder_ViewBinding(TodoListAdapter.ViewHolder target, View source) {
    this.target = target;
    // Each lookup fails with an exception when the id is absent or the view has another type, so
    // both row layouts the adapter can inflate must contain all six ids.
    target.llRootview = Utils.findRequiredViewAsType(source, R.id.ll_rootview, "field 'llRootview'", LinearLayout.class);
    target.ivListLeft = Utils.findRequiredViewAsType(source, R.id.iv_list_left, "field 'ivListLeft'", ImageView.class);
    target.ivListIcon = Utils.findRequiredViewAsType(source, R.id.iv_list_icon, "field 'ivListIcon'", ImageView.class);
    target.ivListRight = Utils.findRequiredViewAsType(source, R.id.iv_list_right, "field 'ivListRight'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootview = null;
    target.ivListLeft = null;
    target.ivListIcon = null;
    target.ivListRight = null;
    target.tvContent = null;
    target.ivBottomLine = null;
  }
}

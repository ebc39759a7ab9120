package com.pritarel.labelgo.ui.printer.templatefactory.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class TodoListTemplateFragment_ViewBinding implements Unbinder {
  private TodoListTemplateFragment target;

  @UiThread
  public TodoListTemplateFragment_ViewBinding(TodoListTemplateFragment target, View source) {
    this.target = target;

    // Looks up the RecyclerView by id in source and fails if the view is absent or is not a
    // RecyclerView, so the field is non-null after binding.
    target.rvListTodoTemplate = Utils.findRequiredViewAsType(source, R.id.rv_list_todo_template, "field 'rvListTodoTemplate'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoListTemplateFragment target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvListTodoTemplate = null;
  }
}

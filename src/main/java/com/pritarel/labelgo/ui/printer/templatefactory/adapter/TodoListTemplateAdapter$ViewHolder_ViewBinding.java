package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.templatefac.ScaleImageView;

public class TodoListTemplateAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TodoListTemplateAdapter.ViewHolder target;

    @UiThread
    public TodoListTemplateAdapter$ViewHolder_ViewBinding(TodoListTemplateAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the item layout lacks this id or the view found there is not a ScaleImageView.
        target.ivListTodoTemplate = Utils.findRequiredViewAsType(source, R.id.iv_list_todo_template, "field 'ivListTodoTemplate'", ScaleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TodoListTemplateAdapter.ViewHolder target = this.target;
        // The first unbind nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivListTodoTemplate = null;
    }
}

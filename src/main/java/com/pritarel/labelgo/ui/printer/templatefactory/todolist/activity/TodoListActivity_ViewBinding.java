package com.pritarel.labelgo.ui.printer.templatefactory.todolist.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class TodoListActivity_ViewBinding implements Unbinder {

    private TodoListActivity target;

    @UiThread
    public TodoListActivity_ViewBinding(TodoListActivity target) {
        // The decor view serves as the search root, so the content view has to be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TodoListActivity_ViewBinding(TodoListActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has another class, naming
        // the quoted field in the message.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_todo_list_back, "field 'ivBack'", ImageView.class);
        target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_todo_list_print, "field 'ivPrint'", ImageView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.ivListHead = Utils.findRequiredViewAsType(source, R.id.iv_list_head, "field 'ivListHead'", ImageView.class);
        target.rvTodoList = Utils.findRequiredViewAsType(source, R.id.rv_todo_list, "field 'rvTodoList'", SwipeRecyclerView.class);
        target.ivListFoot = Utils.findRequiredViewAsType(source, R.id.iv_list_foot, "field 'ivListFoot'", ImageView.class);
        target.etInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'etInputContent'", EditText.class);
        target.tvInput = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tvInput'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TodoListActivity target = this.target;
        // A null target means unbind already ran on this binding object.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.ivBack = null;
        target.ivPrint = null;
        target.llContent = null;
        target.ivListHead = null;
        target.rvTodoList = null;
        target.ivListFoot = null;
        target.etInputContent = null;
        target.tvInput = null;
        target.tvNumber = null;
    }
}

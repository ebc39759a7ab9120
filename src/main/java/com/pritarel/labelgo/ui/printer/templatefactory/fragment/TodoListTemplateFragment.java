/*
 * Shows five to-do list template previews in a three-column staggered grid and opens the to-do
 * list screen with the tapped preview's position as its style. initViews fills templateIds, sets
 * up the grid and creates the adapter. setupListeners then attaches the click callback, so it
 * needs initViews to have created adapter first.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.printer.templatefactory.adapter.TodoListTemplateAdapter;
import com.pritarel.labelgo.ui.printer.templatefactory.todolist.activity.TodoListActivity;

import java.util.ArrayList;
import java.util.List;

public class TodoListTemplateFragment extends BaseFragment {

    @BindView(R.id.rv_list_todo_template)
    RecyclerView rvListTodoTemplate;
    /**
     * Five preview resource ids in display order; index 0 is style_01 and index 4 is style_05.
     */
    private List<Integer> templateIds = new ArrayList<>();
    private TodoListTemplateAdapter adapter;

    public static TodoListTemplateFragment newInstance(Bundle args) {
        TodoListTemplateFragment fragment = new TodoListTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_todo_list_template;
    }

    @Override
    public void setupListeners() {
        // The tapped position goes straight through to openEditor.
        adapter.setListener((v, position) -> openEditor(v, position));
    }

    private void openEditor(View v, int position) {
        Intent intent = new Intent(getActivity(), TodoListActivity.class);
        // The 0-based position is the style value, so tapping the third preview, style_03, sends
        // 2.
        intent.putExtra("list_todo_style", position);
        startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 添加模板数据
        templateIds.clear();
        // The list was cleared just above, so repeated initViews calls keep exactly five entries.
        templateIds.add(R.mipmap.pic_todo_list_style_01);
        templateIds.add(R.mipmap.pic_todo_list_style_02);
        templateIds.add(R.mipmap.pic_todo_list_style_03);
        templateIds.add(R.mipmap.pic_todo_list_style_04);
        templateIds.add(R.mipmap.pic_todo_list_style_05);

        // With three columns, the five previews fill one full row of three and a second row of
        // two.
        rvListTodoTemplate.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Declares that the RecyclerView's own size does not depend on its contents, so item
        // changes can skip a full relayout.
        rvListTodoTemplate.setHasFixedSize(true);
        adapter = new TodoListTemplateAdapter();
        adapter.setData(templateIds);
        rvListTodoTemplate.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }
}

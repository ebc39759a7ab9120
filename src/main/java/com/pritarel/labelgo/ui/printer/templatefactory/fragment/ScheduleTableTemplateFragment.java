/*
 * Lists seven schedule-table previews vertically and opens a screen for the tapped one. The first
 * item goes to the editable schedule screen, and every other item goes to the fixed-style screen
 * with its position as the style. initViews builds templateIds and the adapter; setupListeners
 * then attaches the click callback, so it depends on initViews having created the adapter.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.printer.templatefactory.adapter.SubjectTableTemplateAdapter;
import com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity.EditableScheduleTableActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity.ScheduleTableActivity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTableTemplateFragment extends BaseFragment {

    @BindView(R.id.rv_schedule_table_template)
    RecyclerView rvScheduleTableTemplate;
    /**
     * Index 0 holds the editable preview and indexes 1 to 6 hold style_01 to style_06, so for the
     * fixed styles the index matches the style number.
     */
    private List<Integer> templateIds = new ArrayList<>();
    private SubjectTableTemplateAdapter adapter;

    public static ScheduleTableTemplateFragment newInstance(Bundle args) {
        ScheduleTableTemplateFragment fragment = new ScheduleTableTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule_table_template;
    }

    @Override
    public void setupListeners() {
        // Routing by position happens in openEditor, so this callback only passes along the tapped
        // index.
        adapter.setListener((v, position) -> openEditor(v, position));
    }

    private void openEditor(View v, int position) {
        Intent intent;
        // 第一项为可编辑课程表
        if (position == 0) {
            // No style extra is added for the editable screen.
            intent = new Intent(getActivity(), EditableScheduleTableActivity.class);
        } else {
            intent = new Intent(getActivity(), ScheduleTableActivity.class);
            // Because index 0 is taken by the editable entry, the extra equals the style number:
            // tapping style_04 at position 4 sends 4.
            intent.putExtra("schedule_table_style", position);
        }
        startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Clearing first stops a repeated initViews call from doubling the seven entries.
        templateIds.clear();
        templateIds.add(R.mipmap.pic_subject_table_editable);
        templateIds.add(R.mipmap.pic_subject_table_style_01);
        templateIds.add(R.mipmap.pic_subject_table_style_02);
        templateIds.add(R.mipmap.pic_subject_table_style_03);
        templateIds.add(R.mipmap.pic_subject_table_style_04);
        templateIds.add(R.mipmap.pic_subject_table_style_05);
        templateIds.add(R.mipmap.pic_subject_table_style_06);

        rvScheduleTableTemplate.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SubjectTableTemplateAdapter();
        adapter.setData(templateIds);
        rvScheduleTableTemplate.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }
}

/*
 * Shows the three visiting-card template previews as a vertical list and opens the visiting-card
 * editor for the one tapped. initViews fills templateIds and builds the adapter. setupListeners
 * then wires the adapter's click callback to openEditor, so it relies on initViews having run
 * first, or adapter is still null.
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
import com.pritarel.labelgo.ui.printer.templatefactory.adapter.VisitingCardTemplateAdapter;
import com.pritarel.labelgo.ui.printer.templatefactory.visitingcard.VisitingCardEditActivity;

import java.util.ArrayList;
import java.util.List;

public class VisitingCardTemplateFragment extends BaseFragment {

    @BindView(R.id.rv_visiting_card_template)
    RecyclerView rvVisitingCardTemplate;
    /**
     * Preview image resource ids in display order; an item's index is the style value sent to the
     * editor.
     */
    private List<Integer> templateIds = new ArrayList<>();
    private VisitingCardTemplateAdapter adapter;

    public static VisitingCardTemplateFragment newInstance(Bundle args) {
        VisitingCardTemplateFragment fragment = new VisitingCardTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_visiting_card_template;
    }

    @Override
    public void setupListeners() {
        // The adapter reports the tapped item's list position, which openEditor forwards
        // unchanged.
        adapter.setListener((v, position) -> openEditor(v, position));
    }

    private void openEditor(View v, int position) {
        Intent intent = new Intent(getActivity(), VisitingCardEditActivity.class);
        // Position is 0-based, so style_01 sends 0 and style_03 sends 2.
        intent.putExtra("visiting_card_style", position);
        startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Clearing first keeps a repeated initViews call from appending a second copy of the three
        // ids.
        templateIds.clear();
        templateIds.add(R.mipmap.pic_visiting_card_style_01);
        templateIds.add(R.mipmap.pic_visiting_card_style_02);
        templateIds.add(R.mipmap.pic_visiting_card_style_03);

        rvVisitingCardTemplate.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VisitingCardTemplateAdapter();
        adapter.setData(templateIds);
        rvVisitingCardTemplate.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }
}

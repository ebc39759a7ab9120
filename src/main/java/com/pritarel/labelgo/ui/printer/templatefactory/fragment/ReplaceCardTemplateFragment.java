/*
 * Shows the three replace-card template previews as a vertical list and opens the replace-card
 * editor for the one tapped. initViews fills templateIds and builds the adapter. setupListeners
 * then hooks that adapter's click callback to openEditor, so it needs initViews to have run first,
 * or adapter is still null.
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
import com.pritarel.labelgo.ui.printer.templatefactory.adapter.ReplaceCardTemplateAdapter;
import com.pritarel.labelgo.ui.printer.templatefactory.replacecard.ReplaceCardEditActivity;

import java.util.ArrayList;
import java.util.List;

public class ReplaceCardTemplateFragment extends BaseFragment {

    @BindView(R.id.rv_replace_card_template)
    RecyclerView rvReplaceCardTemplate;
    /**
     * Preview image resource ids in display order; an item's index is the style value sent to the
     * editor.
     */
    private List<Integer> templateIds = new ArrayList<>();
    private ReplaceCardTemplateAdapter adapter;

    public static ReplaceCardTemplateFragment newInstance(Bundle args) {
        ReplaceCardTemplateFragment fragment = new ReplaceCardTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_replace_card_template;
    }

    @Override
    public void setupListeners() {
        // The adapter reports the tapped item's list position, which openEditor forwards
        // unchanged.
        adapter.setListener((v, position) -> openEditor(v, position));
    }

    private void openEditor(View v, int position) {
        Intent intent = new Intent(getActivity(), ReplaceCardEditActivity.class);
        // Position is 0-based, so the first preview, style_01, sends 0 and style_03 sends 2.
        intent.putExtra("replace_card_style", position);
        startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Clearing first keeps a repeated initViews call from appending a second copy of the three
        // ids.
        templateIds.clear();
        templateIds.add(R.mipmap.pic_replace_card_style_01);
        templateIds.add(R.mipmap.pic_replace_card_style_02);
        templateIds.add(R.mipmap.pic_replace_card_style_03);

        rvReplaceCardTemplate.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReplaceCardTemplateAdapter();
        adapter.setData(templateIds);
        rvReplaceCardTemplate.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }
}

/*
 * Shows ten sticky-note template previews in a three-column staggered grid and opens the
 * sticky-note editor with the tapped preview's position as its style. initViews fills templateIds,
 * sets up the grid and creates the adapter. setupListeners attaches the click callback to that
 * adapter, so it must follow initViews, once adapter is no longer null.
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
import com.pritarel.labelgo.ui.printer.templatefactory.adapter.StickyNoteTemplateAdapter;
import com.pritarel.labelgo.ui.printer.templatefactory.stickynote.StickyNoteActivity;

import java.util.ArrayList;
import java.util.List;

public class StickyNoteTemplateFragment extends BaseFragment {

    @BindView(R.id.rv_sticky_note_template)
    RecyclerView rvStickyNoteTemplate;
    /**
     * Ten preview resource ids in display order; an id's index is the style value passed on, so
     * style_01 maps to 0 and style_10 to 9.
     */
    private List<Integer> templateIds = new ArrayList<>();
    private StickyNoteTemplateAdapter adapter;

    public static StickyNoteTemplateFragment newInstance(Bundle args) {
        StickyNoteTemplateFragment fragment = new StickyNoteTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticky_note_template;
    }

    @Override
    public void setupListeners() {
        // The adapter reports the tapped item's position, which openEditor forwards unchanged.
        adapter.setListener((v, position) -> openEditor(v, position));
    }

    private void openEditor(View v, int position) {
        Intent intent = new Intent(getActivity(), StickyNoteActivity.class);
        // The 0-based position is sent as it is: the seventh preview, style_07, arrives as 6.
        intent.putExtra("sticky_note_style", position);
        startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 添加模板数据
        templateIds.clear();
        // The list was cleared just above, so a repeated initViews call does not append these ids
        // a second time.
        templateIds.add(R.mipmap.pic_sticky_note_style_01);
        templateIds.add(R.mipmap.pic_sticky_note_style_02);
        templateIds.add(R.mipmap.pic_sticky_note_style_03);
        templateIds.add(R.mipmap.pic_sticky_note_style_04);
        templateIds.add(R.mipmap.pic_sticky_note_style_05);
        templateIds.add(R.mipmap.pic_sticky_note_style_06);
        templateIds.add(R.mipmap.pic_sticky_note_style_07);
        templateIds.add(R.mipmap.pic_sticky_note_style_08);
        templateIds.add(R.mipmap.pic_sticky_note_style_09);
        templateIds.add(R.mipmap.pic_sticky_note_style_10);

        // Three columns that scroll vertically; the staggered layout packs previews of different
        // heights without aligning rows.
        rvStickyNoteTemplate.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Declares that the RecyclerView's own size does not change with its contents, letting
        // item changes skip a full relayout.
        rvStickyNoteTemplate.setHasFixedSize(true);
        adapter = new StickyNoteTemplateAdapter();
        adapter.setData(templateIds);
        rvStickyNoteTemplate.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

}

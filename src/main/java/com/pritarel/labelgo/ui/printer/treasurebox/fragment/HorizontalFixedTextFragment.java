/*
 * Screen fragment that only supplies its layout resource and a factory that attaches an empty
 * argument Bundle; its data and listener setup hooks are empty, so it renders the layout without
 * further behaviour.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.os.Bundle;
import android.view.View;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.PrintViewProvider;

/**
 * 横排定高-fragment
 */
public class HorizontalFixedTextFragment extends BaseFragment implements PrintViewProvider {

    private static final String TAG = HorizontalFixedTextFragment.class.getSimpleName();

    /**
     * Creating through this factory guarantees getArguments() returns a Bundle, though nothing is
     * stored in it yet.
     */
    public static HorizontalFixedTextFragment newInstance() {
        HorizontalFixedTextFragment fragment = new HorizontalFixedTextFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_horizontal_fixed_text;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public View getPrintView() {
        return null;
    }
}

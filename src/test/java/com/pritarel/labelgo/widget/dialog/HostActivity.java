/*
 * Provides a minimal BaseActivity whose layout is a stock platform layout, so the dialog tests
 * have an activity to attach to.
 */
package com.pritarel.labelgo.widget.dialog;

import com.pritarel.labelgo.commons.base.BaseActivity;

/**
 * A bare screen for the dialog tests to show their boxes on.
 */
public class HostActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return android.R.layout.simple_list_item_1;
    }
}

/*
 * Error book screen: initViews wires the back button, fills the tab strip from TopTabAdapter and
 * puts PtFuncsOneFragment into the content container.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.main.device.adapter.TopTabAdapter;
import com.pritarel.labelgo.ui.main.device.fragment.PtFuncsOneFragment;
import com.pritarel.labelgo.widget.scrollIndicator.ScrollIndicatorAdapter;

/**
 * Home of the error book: the tab strip (one tab) over PtFuncsOneFragment, which shows the
 * subjects and their saved questions.
 */
public class MyPrinterWorksActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_printer_works;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initViews() {
        // The back arrow behaves like the system back key.
        findViewById(R.id.iv_my_printer_works_back).setOnClickListener(v -> onBackPressed());
        ScrollIndicatorAdapter.setAdapter(findViewById(R.id.si_my_printer_works), new TopTabAdapter(this));
        // a recreated activity gets its fragment back from the saved state
        if (getSupportFragmentManager().findFragmentById(R.id.fl_my_printer_works) == null) {
            // commit runs the add later on the main thread, so the fragment is not yet attached
            // when initViews returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_my_printer_works, new PtFuncsOneFragment(), PtFuncsOneFragment.TAG)
                    .commit();
        }
    }
}

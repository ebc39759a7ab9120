/*
 * Robolectric test of the order in which BaseFragment runs its overridable hooks. HostActivity is
 * a minimal BaseActivity that only supplies a layout. HookFragment overrides every view, data and
 * listener hook, each of which only appends its own name. The test adds the fragment to the host
 * and compares the recorded order.
 */
package com.pritarel.labelgo.commons.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.pritarel.labelgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    /**
     * Only the layout is overridden; its custom_load_dialog view serves as the fragment's
     * container.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.layout_custom_load_dialog;
        }
    }

    /**
     * Overrides every hook the app's fragments use and records the order they run in.
     */
    public static class HookFragment extends BaseFragment {
        /**
         * Hook names in the order they ran; overloads such as initViews() and initViews(Bundle)
         * each appear separately.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.layout_custom_load_dialog;
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void initViews() {
            calls.add("initViews");
        }

        @Override
        public void initViews(Bundle savedInstanceState) {
            calls.add("initViews(Bundle)");
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            calls.add("initData(Bundle)");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void onInitData() {
            calls.add("onInitData");
        }

        @Override
        public void onViewReady(Bundle savedInstanceState) {
            calls.add("onViewReady");
        }

        @Override
        public void setupListeners() {
            calls.add("setupListeners");
        }

        @Override
        public void initListeners() {
            calls.add("initListeners");
        }

        @Override
        public void initListener() {
            calls.add("initListener");
        }

        @Override
        public void bindListeners() {
            calls.add("bindListeners");
        }
    }

    @Test
    public void viewHooksRunBeforeDataHooksAndListenersLast() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HookFragment fragment = new HookFragment();
        // commitNow runs the transaction synchronously, so the fragment's view is created and its
        // hooks have run before the assertion.
        host.getSupportFragmentManager().beginTransaction().add(R.id.custom_load_dialog, fragment).commitNow();

        // Expected order: view hooks first, then data hooks ending with onInitData, then
        // onViewReady, and the four listener hooks last. The no-argument initViews comes before
        // its Bundle overload, while initData(Bundle) comes before initData().
        assertEquals(Arrays.asList("initViews", "initViews(Bundle)", "initData(Bundle)", "initView", "initData",
                "onInitData", "onViewReady", "setupListeners", "initListeners", "initListener", "bindListeners"),
                fragment.calls);
    }
}

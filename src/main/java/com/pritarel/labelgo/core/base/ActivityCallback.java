/*
 * Supplies a page's layout and title resource ids and its event-bus flag, plus three set-up steps
 * the page implements.
 */
package com.pritarel.labelgo.core.base;

import android.os.Bundle;

/**
 * Set-up hooks a page runs once its view exists.
 */
public interface ActivityCallback {

    int getLayoutId();

    int getTitleId();

    boolean isEventBusEnabled();

    void preInit();

    void initData(Bundle savedInstanceState);

    void initView();
}

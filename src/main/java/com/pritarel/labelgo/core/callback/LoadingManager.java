/*
 * Covers two separate indicators: a progress box that carries a message and an optional dismiss
 * listener, and a loading overlay view. The owner calls onDestroy when the page ends.
 */
package com.pritarel.labelgo.core.callback;

import android.content.DialogInterface;

/**
 * The loading box and the loading overlay of a page.
 */
public interface LoadingManager {

    void showProgress(String message);

    void showProgress(String message, DialogInterface.OnDismissListener dismissListener);

    void ensureLoadingView();

    void dismissProgress();

    void dismissProgressIfNeeded();

    void showLoading();

    void showLoadingDefault();

    void hideLoadingView();

    void onDestroy();
}

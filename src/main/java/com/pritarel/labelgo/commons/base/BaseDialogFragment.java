/*
 * Wraps a PopupDialog in a DialogFragment so that the fragment manager shows and dismisses it, and
 * skips a second show of the same tag within 500 ms. FragmentDialogBuilder builds the dialog
 * through the PopupDialog builder. It places the dialog in a new BaseDialogFragment with setDialog
 * and shows it with the builder's class name as the tag. The fragment then returns that dialog
 * from onCreateDialog and getDialog. Both show overloads pass through isRepeatedShow, whose last
 * tag and time are static, so every instance in the process shares one check.
 */
package com.pritarel.labelgo.commons.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * <p>PopupDialog 的 DialogFragment 包装，短时间内同一标签的重复弹出会被忽略<p>
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Dialog given by setDialog or made on demand in onCreateDialog; once set, the fragment shows
     * it and getDialog returns it.
     */
    private PopupDialog dialog;

    /**
     * Static, so a show from any instance counts against the next show from any other.
     */
    private static String lastTag;
    private static long lastShowTime;

    protected boolean isRepeatedShow(String tag) {
        // 防止重复弹出
        boolean isRepeated = tag != null && tag.equals(lastTag) && SystemClock.uptimeMillis() - lastShowTime < 500;
        // Updated even when the call is a repeat, so a burst of calls each under 500 ms apart
        // keeps being skipped: after 1300, a call at 1700 is again only 400 ms later.
        lastTag = tag;
        lastShowTime = SystemClock.uptimeMillis();
        return isRepeated;
    }

    public static class FragmentDialogBuilder<B extends PopupDialog.PopupDialogBuilder>
            extends PopupDialog.PopupDialogBuilder<B>{
        private BaseDialogFragment dialogFragment;
        private BaseActivity activity;

        protected BaseActivity getActivity2() {
            return activity;
        }

        protected BaseDialogFragment getDialogFragment() {
            return dialogFragment;
        }

        public FragmentDialogBuilder(BaseActivity context) {
            super(context);
            this.activity = context;
        }

        public FragmentDialogBuilder(BaseActivity context, int theme) {
            super(context, theme);
            this.activity = context;
        }

        /**
         * 创建Dialog，并交给 BaseDialogFragment 展示
         */
        @Override
        @SuppressWarnings("all")
        public PopupDialog show2() {
            // The PopupDialog is built but not shown here; the fragment shows it.
            PopupDialog dialog = create();

            try {
                dialogFragment = new BaseDialogFragment();
                dialogFragment.setDialog(dialog);
                // The tag is the builder's class name, so when two builders of the same class are
                // shown within 500 ms, only the first appears.
                dialogFragment.show(activity.getSupportFragmentManager(), getTag());
                // DialogFragment applies its own cancelable flag to the dialog it shows, so the
                // builder's value is copied onto the fragment to keep it.
                dialogFragment.setCancelable(isCancelable());
            } catch (Exception e) {
                // On failure the dialog is still returned, unshown.
                System.err.println(e.toString());
            }
            return dialog;
        }

        /**
         * 有 DialogFragment 时通过它关闭，否则直接关闭Dialog
         */
        @Override
        protected void dismiss2() {

            try {
                // Without a fragment, the dialog from the builder's latest create call is
                // dismissed directly.
                if (dialogFragment == null) {
                    getDialog2().dismiss();
                } else {
                    // Allowing state loss lets a dismiss go through after the host has saved its
                    // state, instead of throwing.
                    dialogFragment.dismissAllowingStateLoss();
                }
            } catch (IllegalStateException ignored){

            }

        }

        /**
         * 防止dialog被创建执行多次。
         */
        protected String getTag() {
            // Subclasses can return another tag to change which shows count as repeats.
            return this.getClass().getName();
        }
    }

    public void setDialog(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressWarnings("unused")
    public void showFromFragment(Fragment from) {
        try {
            // The tag is the calling fragment's class name, and the show still passes the repeat
            // check in show.
            show(from.getFragmentManager(), from.getClass().getName());
        } catch (Exception e) {
            System.err.println(e.toString());
        }

    }

    @SuppressWarnings("all")
    public void showFromActivity(BaseActivity from) {
        try {
            show(from.getSupportFragmentManager(), from.getClass().getName());
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    @Override
    public Dialog getDialog() {
        // Returns the held dialog even before the fragment has created one itself.
        if (dialog != null) {
            return dialog;
        }
        return super.getDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog != null) {
            return dialog;
        }
        // With no dialog set, an empty PopupDialog with the default style is made and kept, so
        // later calls reuse it.
        return dialog = new PopupDialog(getActivity());
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (!isRepeatedShow(tag)) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public int show(@NonNull FragmentTransaction ft, @Nullable String tag) {
        if (!isRepeatedShow(tag)) {
            return super.show(ft, tag);
        }
        // -1 means the show was skipped and no transaction was committed.
        return -1;
    }
}

/*
 * Builds the printer-state box on the shared fragment-dialog builder. Each setter shows or hides
 * one row for its condition, and rows whose setter is never called keep the visibility given in
 * the layout. The close button records the time, closes the box and then tells the listener. The
 * static enabled and lastDismissTime are shared by every builder and outlive each box; in the code
 * here only lastDismissTime is written.
 */
package com.pritarel.labelgo.widget.dialog;

import android.app.Dialog;
import android.view.View;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;

/**
 * 打印机异常状态提示框：低电量、过热、缺纸、纸张错误，每项为真时显示一行
 */
public class ErrorStateDialogs {
    /**
     * Whether state errors may bring up the box; the listener of the close button usually turns
     * it off, and a new print check turns it on again.
     */
    public static boolean enabled = true;
    /**
     * Time (System.currentTimeMillis) the close button was last tapped, 0 when reset.
     */
    public static long lastDismissTime;

    public interface ErrorDialogListener {
        void onDismissClick(Dialog dialog);
    }

    public static class ErrorStateDialogBuilder extends BaseDialogFragment.FragmentDialogBuilder<ErrorStateDialogBuilder> {
        private ErrorDialogListener listener;

        public ErrorStateDialogBuilder(BaseActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_error_state);
            setOnClickListener(R.id.tv_error_state_close, (dialog, v) -> {
                // The time is stored before dismiss2 and the listener run, so the listener already
                // sees the new lastDismissTime.
                lastDismissTime = System.currentTimeMillis();
                dismiss2();
                if (listener != null) {
                    listener.onDismissClick(dialog);
                }
            });
        }

        public ErrorStateDialogBuilder setLowPower(boolean lowPower) {
            // Each setter returns the builder that setVisibility2 gives back, so calls can be
            // chained: true gives VISIBLE, false gives GONE, which also frees the row's space.
            return setVisibility2(R.id.tv_error_state_low_power, lowPower ? View.VISIBLE : View.GONE);
        }

        public ErrorStateDialogBuilder setOverHeat(boolean overHeat) {
            return setVisibility2(R.id.tv_error_state_over_heat, overHeat ? View.VISIBLE : View.GONE);
        }

        public ErrorStateDialogBuilder setNoPaper(boolean noPaper) {
            return setVisibility2(R.id.tv_error_state_no_paper, noPaper ? View.VISIBLE : View.GONE);
        }

        public ErrorStateDialogBuilder setPaperError(boolean paperError) {
            return setVisibility2(R.id.tv_error_state_paper_error, paperError ? View.VISIBLE : View.GONE);
        }

        /**
         * The click lambda reads this field only when the button is tapped, so the listener can be
         * set at any time before the tap, even after the box is shown.
         */
        public ErrorStateDialogBuilder setListener(ErrorDialogListener listener) {
            this.listener = listener;
            return this;
        }
    }
}

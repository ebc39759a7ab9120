/*
 * Builds a two-button message box on the shared fragment-dialog builder. Both buttons close the
 * box first and then call the listener, so no button leaves it open. Title and cancel text are the
 * only parts whose visibility follows their text; the message and confirm text are only set.
 */
package com.pritarel.labelgo.widget.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;

/**
 * 标题、内容和两个按钮的提示框
 */
public class MessageDialogs {

    /**
     * The first button is cancel (left), the second confirm (right). Each button reports under
     * both of its names, then the box closes.
     */
    public interface MessageDialogListener {
        default void onFirstButtonClick(Dialog dialog) {
        }

        default void onSecondButtonClick(Dialog dialog) {
        }

        default void onConfirm(Dialog dialog) {
        }

        default void onCancel(Dialog dialog) {
        }
    }

    public static class MessageDialogBuilder extends BaseDialogFragment.FragmentDialogBuilder<MessageDialogBuilder> {
        private MessageDialogListener listener;

        public MessageDialogBuilder(BaseActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_message);
            // Cancel calls onFirstButtonClick and then onCancel, both with empty defaults, so a
            // listener overrides whichever name it uses; overriding both runs both.
            setOnClickListener(R.id.tv_message_dialog_cancel, (dialog, v) -> {
                dismiss2();
                if (listener != null) {
                    listener.onFirstButtonClick(dialog);
                    listener.onCancel(dialog);
                }
            });
            // Confirm reports in the same order: onSecondButtonClick and then onConfirm.
            setOnClickListener(R.id.tv_message_dialog_confirm, (dialog, v) -> {
                dismiss2();
                if (listener != null) {
                    listener.onSecondButtonClick(dialog);
                    listener.onConfirm(dialog);
                }
            });
        }

        /**
         * An empty title hides the title row.
         */
        public MessageDialogBuilder setTitle(String title) {
            // Visibility is set before the text: null and "" both hide the row, and any other text
            // shows it.
            setVisibility2(R.id.tv_message_dialog_title, TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return setText2(R.id.tv_message_dialog_title, title);
        }

        public MessageDialogBuilder setTitleRes(@StringRes int titleRes) {
            // This goes through setTitle, so a resource that resolves to an empty string also
            // hides the title row.
            return setTitle(getString2(titleRes));
        }

        public MessageDialogBuilder setMessage(String message) {
            return setText2(R.id.tv_message_dialog_msg, message);
        }

        public MessageDialogBuilder setMessageRes(@StringRes int messageRes) {
            // Unlike setTitleRes, this does not go through setMessage and never changes the
            // visibility of the message row.
            return setTextResource(R.id.tv_message_dialog_msg, messageRes);
        }

        public MessageDialogBuilder setConfirmText(String text) {
            return setText2(R.id.tv_message_dialog_confirm, text);
        }

        /**
         * An empty text hides the cancel button, leaving confirm alone.
         */
        public MessageDialogBuilder setCancelText(String text) {
            setVisibility2(R.id.tv_message_dialog_cancel, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return setText2(R.id.tv_message_dialog_cancel, text);
        }

        /**
         * The listener is read only when a button is tapped, so it can be set after the box is
         * built.
         */
        public MessageDialogBuilder setListener(MessageDialogListener listener) {
            this.listener = listener;
            return this;
        }
    }
}

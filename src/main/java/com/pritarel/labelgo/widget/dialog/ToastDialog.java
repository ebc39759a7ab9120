/*
 * Builds a message box with an error or warning icon that closes by itself. show2 shows the box
 * through the base builder and then posts dismiss2 on the main thread after the set duration.
 */
package com.pritarel.labelgo.widget.dialog;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.DrawableRes;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.commons.base.PopupDialog;

/**
 * 带图标的提示框，显示一段时间后自动关闭
 */
public class ToastDialog {

    public enum Type {
        /**
         * Each type holds only the drawable that setType puts in the icon view; the message text
         * is set apart from it.
         */
        ERROR(R.drawable.ic_toast_error),
        WARN(R.drawable.ic_toast_warn);

        @DrawableRes
        final int iconRes;

        Type(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
        }
    }

    public static class ToastDialogBuilder extends BaseDialogFragment.FragmentDialogBuilder<ToastDialogBuilder> {
        /**
         * Milliseconds the box stays up; the same as a short Toast unless set.
         */
        private int duration = 2000;

        public ToastDialogBuilder(BaseActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_toast);
        }

        /**
         * The value in milliseconds is read when show2 runs, so it has to be set before show2; a
         * change made afterwards does not move the pending close.
         */
        public ToastDialogBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastDialogBuilder setMessage(CharSequence message) {
            return setText2(R.id.tv_toast_dialog_msg, message);
        }

        public ToastDialogBuilder setType(Type type) {
            return setImageDrawable2(R.id.iv_toast_dialog_icon, getDrawable2(type.iconRes));
        }

        /**
         * Shows the box and closes it once the duration has passed.
         */
        @Override
        public PopupDialog show2() {
            PopupDialog dialog = super.show2();
            // The close is posted on the main looper from any calling thread and runs dismiss2
            // once, even if the box was already closed some other way.
            new Handler(Looper.getMainLooper()).postDelayed(this::dismiss2, duration);
            return dialog;
        }
    }
}

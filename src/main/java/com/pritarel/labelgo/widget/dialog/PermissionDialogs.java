/*
 * Builds a permission explanation box on the shared fragment-dialog builder. Title, message, image
 * and button texts go into the views as soon as they are set. The link text and address are only
 * stored, and create() writes the link label. The builder never opens the address: a tap on the
 * link only calls onLinkClick, and neither the link nor confirm closes the box.
 */
package com.pritarel.labelgo.widget.dialog;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.commons.base.PopupDialog;

/**
 * 权限说明框：图片、标题、说明、详情链接和两个按钮
 */
public class PermissionDialogs {

    /**
     * Cancel closes the box before onCancel; confirm leaves closing to onConfirm, which gets the
     * dialog for that.
     */
    public interface PermissionDialogListener {
        void onLinkClick();

        void onConfirm(Dialog dialog);

        void onCancel();
    }

    public static class PermissionDialogBuilder extends BaseDialogFragment.FragmentDialogBuilder<PermissionDialogBuilder> {
        private PermissionDialogListener listener;
        private String linkUrl;
        private String linkText;

        public PermissionDialogBuilder(BaseActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_permission);
            // A tap on the link leaves the box open and passes no address; the listener has to
            // know where to go.
            setOnClickListener(R.id.tv_permission_dialog_link, (dialog, v) -> {
                if (listener != null) {
                    listener.onLinkClick();
                }
            });
            // Confirm does not call dismiss2; the box stays open until the listener closes the
            // dialog it is given.
            setOnClickListener(R.id.tv_permission_dialog_confirm, (dialog, v) -> {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            });
            setOnClickListener(R.id.tv_permission_dialog_cancel, (dialog, v) -> {
                // The box closes before onCancel runs, so the listener finds it already gone.
                dismiss2();
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }

        public PermissionDialogBuilder setTitle(String title) {
            return setText2(R.id.tv_permission_dialog_title, title);
        }

        public PermissionDialogBuilder setMessage(String message) {
            return setText2(R.id.tv_permission_dialog_msg, message);
        }

        /**
         * Stored only. It affects the link label when create() runs, so setting it after create()
         * does not change a box already built.
         */
        public PermissionDialogBuilder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public PermissionDialogBuilder setLinkText(String linkText) {
            this.linkText = linkText;
            return this;
        }

        public PermissionDialogBuilder setImageRes(@DrawableRes int imageRes) {
            // getDrawable2 turns the resource id into a drawable, which goes into the image view
            // straight away.
            return setImageDrawable2(R.id.iv_permission_dialog_image, getDrawable2(imageRes));
        }

        public PermissionDialogBuilder setConfirmText(String text) {
            return setText2(R.id.tv_permission_dialog_confirm, text);
        }

        public PermissionDialogBuilder setCancelText(String text) {
            return setText2(R.id.tv_permission_dialog_cancel, text);
        }

        public PermissionDialogBuilder setListener(PermissionDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The link shows its text, or the address itself when no text was given.
         */
        @Override
        public PopupDialog create() {
            // Example: with linkText "" or null and linkUrl set, the label shows linkUrl; when
            // both are empty the label is set to an empty value.
            setText2(R.id.tv_permission_dialog_link, TextUtils.isEmpty(linkText) ? linkUrl : linkText);
            return super.create();
        }
    }
}

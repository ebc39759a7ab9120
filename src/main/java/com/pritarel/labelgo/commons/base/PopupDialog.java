/*
 * A Dialog class plus a builder that records view settings by view id and applies them when the
 * dialog is built. Builder setters store texts, visibilities, backgrounds, images and click
 * callbacks in id-keyed SparseArrays and return the builder as its subtype B for chaining. create
 * needs a content view; it builds the PopupDialog, sets the window's size, gravity, animation and
 * margins, then writes each stored setting onto the view found in the content view. show2 also
 * shows the dialog, and dismiss2 closes the last one created. The dialog accepts only the first
 * non-null cancel listener and the first non-null dismiss listener.
 */
package com.pritarel.labelgo.commons.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import com.pritarel.labelgo.R;

/**
 * Dialog基类，通过 {@link PopupDialogBuilder} 创建，创建前必须设置内容布局
 */
public class PopupDialog extends AppCompatDialog {
    /**
     * Each field holds the first non-null listener set, which blocks later ones.
     */
    private OnCancelListener cancelListener;
    private OnDismissListener dismissListener;

    public static final class DialogResIds {
        public static final int androidTheme = 16973828;

        public static final int themeBase = 2131820789;
        public static final int themeTranslucent = 2131820786;
        public static final int themeTransparent = 2131820790;
        public static final int themeFullscreen = 2131820785;
        public static final int themeCustom = 2131820787;
        public static final int themeLight = 2131820788;

        /**
         * Package-visible alias of themeBase.
         */
        static final int themeDefault = themeBase;
    }

    public PopupDialog(@NonNull Context context) {
        // The one-argument form uses R.style.BaseDialogStyle.
        this(context, R.style.BaseDialogStyle);
    }

    public PopupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 防止被覆寫
     */
    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        // Null is ignored, and once a listener is stored later ones are ignored too, so the first
        // listener can be neither replaced nor cleared.
        if (listener != null && cancelListener == null) {
            cancelListener = listener;
            super.setOnCancelListener(listener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        if (listener != null && dismissListener == null) {
            dismissListener = listener;
            super.setOnDismissListener(listener);
        }
    }

    /**
     * B is the concrete builder type, so setters inherited by subclasses return the subclass for
     * chaining.
     */
    public static class PopupDialogBuilder<B extends PopupDialogBuilder> {
        private Context context;
        private PopupDialog dialog;
        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;
        private boolean cancelable = true;

        /**
         * Keyed by view id; a second call for the same id replaces the earlier value.
         */
        private SparseArray<CharSequence> texts = new SparseArray<>();
        private SparseArray<Integer> visibilities = new SparseArray<>();
        private SparseArray<Drawable> backgrounds = new SparseArray<>();
        private SparseArray<Drawable> imageDrawables = new SparseArray<>();
        private SparseArray<DialogViewCallback> clickCallbacks = new SparseArray<>();

        /**
         * -1 means unset: create then uses the default style, and for animResId an animation
         * chosen by gravity or the scale default.
         */
        private int themeResId = -1;
        private int animResId = -1;
        private int gravity = Gravity.CENTER;
        /**
         * Sizes are layout-param constants or pixels; WRAP_CONTENT also lets create take the size
         * from the content view's params.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Margins are in pixels; create converts them to fractions of the screen.
         */
        private int horizontalMargin;
        private int verticalMargin;

        public PopupDialogBuilder(Context context) {
            this(context, -1);
        }

        public PopupDialogBuilder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        @SuppressWarnings("SameParameterValue")
        protected Resources getResources() {
            return context.getResources();
        }

        @SuppressWarnings("WeakerAccess")
        public String getString2(@StringRes int resId) {
            return context.getString(resId);
        }

        @SuppressWarnings("WeakerAccess")
        protected int getColor2(@androidx.annotation.ColorRes int resId) {
            // Context.getColor exists from API 23; older versions use the Resources call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getColor(resId);
            } else {
                return context.getResources().getColor(resId);
            }
        }

        @SuppressWarnings("SameParameterValue")
        protected Drawable getDrawable2(@androidx.annotation.DrawableRes int resId) {
            // Context.getDrawable exists from API 21; older versions use the Resources call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getDrawable(resId);
            } else {
                return context.getResources().getDrawable(resId);
            }
        }

        protected boolean isCancelable() {
            return cancelable;
        }

        protected Context getContext() {
            return context;
        }

        protected PopupDialog getDialog2() {
            return dialog;
        }

        @SuppressWarnings("all")
        public B setTextResource(@IdRes int id, @StringRes int srcId) {
            // The string is resolved now, not when create runs.
            return setText2(id, context.getResources().getString(srcId));
        }

        @SuppressWarnings("all")
        public B setText2(@IdRes int id, CharSequence text) {
            texts.put(id, text);
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setOnCancelListener2(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setOnDismissListener2(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setImageDrawable2(@IdRes int id, Drawable drawable) {
            imageDrawables.put(id, drawable);
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setVisibility2(@IdRes int id, int visibility) {
            visibilities.put(id, visibility);
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setBackgroundResource(@IdRes int id, @DrawableRes int drawableId) {
            // The drawable is loaded at once and stored as setBackground2 would store it.
            return setBackground2(id, context.getResources().getDrawable(drawableId));
        }

        @SuppressWarnings("all")
        public B setBackgroundResourceById(@IdRes int id, @DrawableRes int drawableId) {
            return setBackground2(id, context.getResources().getDrawable(drawableId));
        }

        @SuppressWarnings("all")
        public B setBackground2(@IdRes int id, Drawable drawable) {
            backgrounds.put(id, drawable);
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setOnClickListener(@IdRes int id, DialogViewCallback callback) {
            clickCallbacks.put(id, callback);
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setContentView(int contentView) {
            // Inflated with a null parent, so the root's layout params are dropped and create
            // keeps the builder's width and height.
            return setContentView(LayoutInflater.from(context).inflate(contentView, null));
        }

        /**
         * 设置View 必须要
         */
        @SuppressWarnings("all")
        public B setContentView(@NonNull View contentView) {
            this.contentView = contentView;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setGravity(int gravity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Relative values become absolute: Gravity.START becomes LEFT in a left-to-right
                // layout and RIGHT in a right-to-left one.
                gravity = Gravity.getAbsoluteGravity(gravity, context.getResources().getConfiguration().getLayoutDirection());
            }

            this.gravity = gravity;
            // Chooses an animation only when none is set, so setAnimation called before setGravity
            // wins, and one called after replaces this choice.
            if (animResId == -1) {
                // Matches whole values only, so combined gravities such as TOP|LEFT, or CENTER,
                // get no directional animation and fall back to the scale default in create.
                switch (gravity) {
                    case Gravity.TOP:
                        animResId = R.style.DialogTopAnim;
                        break;
                    case Gravity.BOTTOM:
                        animResId = R.style.DialogBottomAnim;
                        break;
                    case Gravity.LEFT:
                        animResId = R.style.DialogLeftAnim;
                        break;
                    case Gravity.RIGHT:
                        animResId = R.style.DialogRightAnim;
                        break;
                    default:
                        break;
                }
            }

            return (B) this;
        }

        @SuppressWarnings("all")
        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setHorizontalMargin(int horizontalMargin) {
            this.horizontalMargin = horizontalMargin;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setVerticalMargin(int verticalMargin) {
            this.verticalMargin = verticalMargin;
            return (B) this;
        }

        @SuppressWarnings("all")
        public B setAnimation(int animationId) {
            this.animResId = animationId;
            return (B) this;
        }

        @SuppressWarnings("all")
        protected <T extends View> T findView(@IdRes int id) {
            // Requires a content view to have been set.
            return (T) contentView.findViewById(id);
        }

        /**
         * 创建Dialog
         */
        public PopupDialog create() {
            // Every dialog needs a content view, set through either setContentView overload.
            if (contentView == null) {
                throw new IllegalArgumentException("Dialog layout cannot be empty");
            }

            ViewGroup.LayoutParams p = contentView.getLayoutParams();
            // A content view that carries layout params fills any size still at WRAP_CONTENT; a
            // size given by setWidth or setHeight stays.
            if (p != null) {
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = p.width;
                }
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = p.height;
                }
            }

            if (themeResId == -1) {
                dialog = new PopupDialog(context);
            } else {
                dialog = new PopupDialog(context, themeResId);
            }

            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);

            // A cancelable dialog also closes on a touch outside it; when cancelable is false this
            // call is skipped.
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            if (this.cancelListener != null) {
                // These go through PopupDialog's overrides, so they become the first listeners the
                // new dialog accepts.
                dialog.setOnCancelListener(this.cancelListener);
            }
            if (this.dismissListener != null) {
                dialog.setOnDismissListener(this.dismissListener);
            }
            if (this.keyListener != null) {
                dialog.setOnKeyListener(this.keyListener);
            }

            if (animResId == -1) {
                // Fallback when neither setAnimation nor a matching setGravity chose an animation;
                // it is stored, so later create calls reuse it.
                animResId = R.style.DialogScaleAnim;
            }

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = this.width;
            lp.height = this.height;
            lp.gravity = this.gravity;
            lp.windowAnimations = animResId;
            // WindowManager margins are fractions of the screen: 54 px on a 1080 px wide display
            // gives 0.05.
            lp.horizontalMargin = (float) horizontalMargin / context.getResources().getDisplayMetrics().widthPixels;
            lp.verticalMargin = (float) verticalMargin / context.getResources().getDisplayMetrics().heightPixels;
            // Written back so the window takes the new size, gravity, animation and margins.
            dialog.getWindow().setAttributes(lp);

            // Each stored id must name a view of the cast type in the content view, or create
            // throws.
            for (int i = 0; i < texts.size(); i++) {
                ((TextView) contentView.findViewById(texts.keyAt(i))).setText(texts.valueAt(i));
            }

            for (int i = 0; i < visibilities.size(); i++) {
                contentView.findViewById(visibilities.keyAt(i)).setVisibility(visibilities.valueAt(i));
            }

            for (int i = 0; i < backgrounds.size(); i++) {
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.findViewById(backgrounds.keyAt(i)).setBackgroundDrawable(backgrounds.valueAt(i));
                } else {
                    contentView.findViewById(backgrounds.keyAt(i)).setBackground(backgrounds.valueAt(i));
                }
            }

            for (int i = 0; i < imageDrawables.size(); i++) {
                ((ImageView) contentView.findViewById(imageDrawables.keyAt(i))).setImageDrawable(imageDrawables.valueAt(i));
            }

            for (int i = 0; i < clickCallbacks.size(); i++) {
                // The handler registers itself as the view's click listener in its constructor, so
                // the view keeps it alive.
                new ViewClickHandler(dialog, contentView.findViewById(clickCallbacks.keyAt(i)), clickCallbacks.valueAt(i));
            }

            return dialog;
        }

        /**
         * 关闭Dialog
         */
        protected void dismiss2() {
            // Acts on the dialog from the latest create call.
            dialog.dismiss();
        }

        /**
         * 创建Dialog并直接展示
         */
        @SuppressWarnings("all")
        public PopupDialog show2() {
            PopupDialog dialog = create();
            try {
                // With a null context the dialog is built but not shown; show errors are printed
                // and the dialog is still returned.
                if (context != null) dialog.show();
            } catch (Exception e) {
                System.err.println("BaseDialog-->show:" + e.toString());
            }
            return dialog;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public interface DialogViewCallback<V extends View> {
        void onViewClick(Dialog dialog, V v);
    }

    private static class ViewClickHandler implements android.view.View.OnClickListener {
        private final PopupDialog dialog;
        private final DialogViewCallback callback;

        ViewClickHandler(PopupDialog dialog, View v, DialogViewCallback callback) {
            this.dialog = dialog;
            this.callback = callback;
            v.setOnClickListener(this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void onClick(View v) {
            // A null callback makes the click do nothing.
            if (callback != null) {
                callback.onViewClick(dialog, v);
            }
        }
    }
}

// Stand-in for com.bigkoo.pickerview.view.BasePickerView of Android-PickerView (not served): the panel a picker
// shows at the bottom, laid over the activity's window (touching outside closes it) or, for isDialog, in a
// Dialog of its own; and the cancel/confirm bar and wheel styling the pickers share.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class BasePickerView {
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final ViewGroup contentContainer;
    private Dialog dialog;

    protected BasePickerView(Context context, boolean isDialog) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        rootView = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        container.setClickable(true);
        container.setBackgroundColor(Color.WHITE);
        rootView.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        contentContainer = container;
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(rootView);
        } else {
            // The outer layer dims the screen and closes the picker when touched outside the panel.
            rootView.setBackgroundColor(0x60000000);
            rootView.setClickable(true);
            rootView.setOnClickListener(v -> dismiss());
        }
    }

    /** Cancel and confirm buttons side by side (a colour of 0 keeps the button's own); both close the picker. */
    protected View buttonBar(Context context, int cancelColor, int submitColor, View.OnClickListener onSubmit) {
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            onSubmit.onClick(v);
            dismiss();
        });
        if (cancelColor != 0) {
            cancel.setTextColor(cancelColor);
        }
        if (submitColor != 0) {
            submit.setTextColor(submitColor);
        }
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return bar;
    }

    /** The middle row in centreColor, the others in outColor, text of textSizeSp (0: keep the wheel's own). */
    protected static void styleWheel(NumberPicker wheel, int centreColor, int outColor, int textSizeSp) {
        if (outColor != 0) {
            wheel.setTextColor(outColor);
        }
        if (textSizeSp != 0) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    wheel.getResources().getDisplayMetrics()));
        }
        for (int i = 0; centreColor != 0 && i < wheel.getChildCount(); i++) {
            // The middle row is the wheel's own text field.
            if (wheel.getChildAt(i) instanceof EditText) {
                ((EditText) wheel.getChildAt(i)).setTextColor(centreColor);
            }
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (!isShowing()) {
            // Added at once here. Android-PickerView also slides the panel in from the bottom with
            // an animation.
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (isShowing()) {
            // Removed at once here. Android-PickerView first animates the panel out.
            decorView.removeView(rootView);
        }
    }

    /** The picker's Dialog when it was built with isDialog(true), else null (it lies over the window). */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}

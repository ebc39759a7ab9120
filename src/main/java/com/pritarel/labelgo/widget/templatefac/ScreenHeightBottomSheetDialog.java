/*
 * A bottom sheet dialog whose window, once created, is set to match the parent width and to the
 * height that ScreenUtils.getScreenHeight reports, so the sheet can span the screen height.
 */
package com.pritarel.labelgo.widget.templatefac;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritarel.labelgo.util.ScreenUtils;

public class ScreenHeightBottomSheetDialog extends BottomSheetDialog {
    private static final String TAG = ScreenHeightBottomSheetDialog.class.getSimpleName();

    public ScreenHeightBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public ScreenHeightBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected ScreenHeightBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarHeight = ScreenUtils.getScreenHeight(getContext());
        // A reported height of 0 is replaced by -1, ViewGroup.LayoutParams.MATCH_PARENT, so the
        // window fills its parent instead of getting zero height.
        if (statusBarHeight == 0) statusBarHeight = -1;//设置dialog 的view的高度为屏幕高
        // Runs after super.onCreate so this layout is applied last; the width of -1 is
        // MATCH_PARENT.
        getWindow().setLayout(-1, statusBarHeight);
    }
}

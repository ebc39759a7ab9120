/*
 * Binds five view fields of StartPrintAnimActivity and routes taps on the back image to its
 * onViewClick method. The views are found under the window's decor view or under a given root. On
 * unbind, the fields are nulled and the click listener is removed from the back image. Unbind can
 * run only once.
 */
package com.pritarel.labelgo.ui.bt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.yzy.library.HourglassView;

public class StartPrintAnimActivity_ViewBinding implements Unbinder {
    private StartPrintAnimActivity target;

    /**
     * Kept separately from target.backImg so unbind can still reach the view and detach its
     * listener after the field is nulled.
     */
    private View backImgView;

    @UiThread
    public StartPrintAnimActivity_ViewBinding(StartPrintAnimActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StartPrintAnimActivity_ViewBinding(final StartPrintAnimActivity target, View source) {
        this.target = target;

        View view;
        // The view is found once, then cast, because the same view serves both the backImg field
        // and the click binding. The description names both so a missing view reports each use.
        view = Utils.findRequiredView(source, R.id.start_print_img_back, "field 'backImg' and method 'onViewClick'");
        target.backImg = Utils.castView(view, R.id.start_print_img_back, "field 'backImg'", ImageView.class);
        backImgView = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so rapid
        // taps reach onViewClick once. The handler captures target, which is why the parameter is
        // final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.start_print_top_layout, "field 'topLayout'", 
            LinearLayout.class);
        target.pointImg = Utils.findRequiredViewAsType(source, R.id.start_print_point_img, "field 'pointImg'", 
            ImageView.class);
        target.hgLV = Utils.findRequiredViewAsType(source, R.id.start_print_hglv, "field 'hgLV'", HourglassView.class);
        target.btHintTv = Utils.findRequiredViewAsType(source, R.id.start_print_hint_tv, "field 'btHintTv'", 
            TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StartPrintAnimActivity target = this.target;
        // A second unbind throws here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImg = null;
        target.topLayout = null;
        target.pointImg = null;
        target.hgLV = null;
        target.btHintTv = null;

        // Removing the listener releases the anonymous handler that still holds the activity
        // through its captured target.
        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}

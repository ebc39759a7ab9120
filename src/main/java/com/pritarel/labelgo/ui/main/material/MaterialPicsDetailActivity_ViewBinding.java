/*
 * Binds MaterialPicsDetailActivity's pager and bottom bar fields by id and wires the four
 * bottom-bar buttons to its onViewClicked. Each listener is a DebouncingOnClickListener, which
 * ignores taps that come in quick succession. The button views are kept in fields so unbind can
 * remove their listeners, and unbind clears both the target's fields and its own.
 */
package com.pritarel.labelgo.ui.main.material;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.ViewPagerFixed;

public class MaterialPicsDetailActivity_ViewBinding implements Unbinder {

    private MaterialPicsDetailActivity target;

    private View editImageView;
    private View rotateImageView;
    private View shareImageView;
    private View printImageView;

    /**
     * Uses the window's decor view as the root, so the activity's content view must be set before
     * this runs.
     */
    @UiThread
    public MaterialPicsDetailActivity_ViewBinding(MaterialPicsDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MaterialPicsDetailActivity_ViewBinding(final MaterialPicsDetailActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_sucai_detail_nsvp, "field 'mViewPager'", ViewPagerFixed.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source,
                R.id.sucai_show_bottom_printer_layout, "field 'mBottomLayout'", LinearLayout.class);

        // findRequiredView throws if the id is absent; the string names the method the view is
        // bound for and appears in that error.
        editImageView = Utils.findRequiredView(source, R.id.sucai_show_printer_edit_image, "method 'onViewClicked'");
        editImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every button routes to the same method, which switches on the view id.
                target.onViewClicked(v);
            }
        });

        rotateImageView = Utils.findRequiredView(source, R.id.sucai_show_printer_rotate_image, "method 'onViewClicked'");
        rotateImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        shareImageView = Utils.findRequiredView(source, R.id.sucai_show_printer_share_image, "method 'onViewClicked'");
        shareImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        printImageView = Utils.findRequiredView(source, R.id.sucai_show_printer_print_image, "method 'onViewClicked'");
        printImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialPicsDetailActivity target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mBottomLayout = null;

        // Each listener is an anonymous class that captures target, so removing it drops the
        // views' reference back to the activity.
        editImageView.setOnClickListener(null);
        editImageView = null;
        rotateImageView.setOnClickListener(null);
        rotateImageView = null;
        shareImageView.setOnClickListener(null);
        shareImageView = null;
        printImageView.setOnClickListener(null);
        printImageView = null;
    }
}

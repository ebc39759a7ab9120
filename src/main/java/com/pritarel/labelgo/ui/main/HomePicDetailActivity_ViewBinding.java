/*
 * Binds HomePicDetailActivity's pager and bottom bar, and routes five bottom buttons to
 * onViewClick through debouncing listeners. Each button is kept so that unbind can detach it.
 * unbind nulls the activity's bound fields and the listeners, and it may run only once: a second
 * call throws.
 */
package com.pritarel.labelgo.ui.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.ViewPagerFixed;

public class HomePicDetailActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    private HomePicDetailActivity target;
    private View deleteImageView;
    private View sharePrintView;
    private View shareImageView;
    private View drawPlayImageView;
    private View drawEditImageView;

    @UiThread
    public HomePicDetailActivity_ViewBinding(HomePicDetailActivity target) {
        // The ids are looked up in the window's decor view, so the whole window is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomePicDetailActivity_ViewBinding(final HomePicDetailActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequired calls throw if the id is missing or the view has the wrong
        // type, and the quoted text names the field in that error.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.home_showpics_detail_viewPager, "field 'viewPager'", ViewPagerFixed.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.show_bottom_layout, "field 'bottomLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.show_delete_image, "method 'onViewClick'");
        deleteImageView = view;
        // A debouncing listener ignores a second click that comes before it re-enables itself, so
        // a quick double tap on delete opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_share_image, "method 'onViewClick'");
        shareImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_share_print, "method 'onViewClick'");
        sharePrintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_draw_play_image, "method 'onViewClick'");
        drawPlayImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_draw_edit_image, "method 'onViewClick'");
        drawEditImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePicDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first, so a second unbind reaches the exception above.
        this.target = null;

        target.viewPager = null;
        target.bottomLayout = null;
        // Removing the listeners stops the buttons from holding references back to the activity.
        deleteImageView.setOnClickListener(null);
        deleteImageView = null;
        shareImageView.setOnClickListener(null);
        shareImageView = null;
        sharePrintView.setOnClickListener(null);
        sharePrintView = null;
        drawPlayImageView.setOnClickListener(null);
        drawPlayImageView = null;
        drawEditImageView.setOnClickListener(null);
        drawEditImageView = null;
    }
}

/*
 * Binds the layout views of PlayDrawActivity to its fields and sends the clicks of eight views to
 * its onViewClick method. Each view is looked up in a source view, by default the window's decor
 * view. A missing view or a wrong view type fails at bind time with an error naming the field or
 * method. Each click view is kept in a field of this class, so that unbind can detach its
 * listener. unbind then nulls the nine target fields; calling it twice throws.
 */
package com.pritarel.labelgo.ui.draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

public class PlayDrawActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is null after unbind, which is how a second unbind is detected.
     */
    private PlayDrawActivity target;
    /**
     * Views that carry click listeners, kept only so that unbind can remove those listeners.
     */
    private View viewTitleTxt;
    private View viewBackImg;
    private View viewPlayPlay;
    private View viewSaveImg;
    private View viewShareImg;
    private View viewPrintImg;
    private View viewPlaySlow;
    private View viewPlayQuick;

    @UiThread
    public PlayDrawActivity_ViewBinding(PlayDrawActivity target) {
        // Uses the decor view as root, so every id must exist somewhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayDrawActivity_ViewBinding(final PlayDrawActivity target, View source) {
        this.target = target;

        View view;
        // A layout view only, with no click handling. mSketchpadView and mProgressBar below are
        // bound the same way.
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.play_title_layout, "field 'titleLayout'", RelativeLayout.class);
        // findRequiredView fails when the id is absent, and castView then checks that the view is
        // a TextView. Both use the description text in their error messages.
        view = Utils.findRequiredView(source, R.id.play_draw_title_txt, "field 'txtTitle' and method 'onViewClick'");
        target.txtTitle = Utils.castView(view, R.id.play_draw_title_txt, "field 'txtTitle'", TextView.class);
        viewTitleTxt = view;
        // ButterKnife's debouncing listener drops extra clicks that arrive in quick succession, so
        // a double tap does not run onViewClick twice at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_draw_back_img, "field 'imgBack' and method 'onViewClick'");
        target.imgBack = Utils.castView(view, R.id.play_draw_back_img, "field 'imgBack'", ImageView.class);
        viewBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.mSketchpadView = Utils.findRequiredViewAsType(source, R.id.play_draw_image, "field 'mSketchpadView'", SketchpadView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.play_draw_play_pb, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.play_draw_play_play, "field 'mPlayOrPauseImg' and method 'onViewClick'");
        target.mPlayOrPauseImg = Utils.castView(view, R.id.play_draw_play_play, "field 'mPlayOrPauseImg'", ImageView.class);
        viewPlayPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_draw_title_save_img, "field 'saveImageview' and method 'onViewClick'");
        target.saveImageview = Utils.castView(view, R.id.play_draw_title_save_img, "field 'saveImageview'", ImageView.class);
        viewSaveImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_draw_title_share_img, "field 'shareImageview' and method 'onViewClick'");
        target.shareImageview = Utils.castView(view, R.id.play_draw_title_share_img, "field 'shareImageview'", ImageView.class);
        viewShareImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_draw_title_print_img, "field 'printImageview' and method 'onViewClick'");
        target.printImageview = Utils.castView(view, R.id.play_draw_title_print_img, "field 'printImageview'", ImageView.class);
        viewPrintImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The slow and quick buttons have no field in the activity; they are only wired to
        // onViewClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.play_draw_play_slow, "method 'onViewClick'");
        viewPlaySlow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_draw_play_quick, "method 'onViewClick'");
        viewPlayQuick = view;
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
        PlayDrawActivity target = this.target;
        if (target == null) {
            // A second unbind on the same binding lands here, because the first call cleared
            // target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The activity's view fields are nulled, so any later access to them in the activity
        // throws.
        target.titleLayout = null;
        target.txtTitle = null;
        target.imgBack = null;
        target.mSketchpadView = null;
        target.mProgressBar = null;
        target.mPlayOrPauseImg = null;
        target.saveImageview = null;
        target.shareImageview = null;
        target.printImageview = null;

        // Detaching the listeners stops late clicks from reaching an activity whose fields are
        // already null.
        viewTitleTxt.setOnClickListener(null);
        viewTitleTxt = null;
        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
        viewPlayPlay.setOnClickListener(null);
        viewPlayPlay = null;
        viewSaveImg.setOnClickListener(null);
        viewSaveImg = null;
        viewShareImg.setOnClickListener(null);
        viewShareImg = null;
        viewPrintImg.setOnClickListener(null);
        viewPrintImg = null;
        viewPlaySlow.setOnClickListener(null);
        viewPlaySlow = null;
        viewPlayQuick.setOnClickListener(null);
        viewPlayQuick = null;
    }
}

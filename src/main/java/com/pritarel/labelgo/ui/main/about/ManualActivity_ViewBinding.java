/*
 * Binds the manual screen's views into a ManualActivity. The constructor looks up the PDF viewer
 * and the back image under a source view and stores them in the activity's fields. unbind clears
 * those fields and the target, so it must follow construction and can run only once.
 */
package com.pritarel.labelgo.ui.main.about;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.pritarel.labelgo.R;

public class ManualActivity_ViewBinding implements Unbinder {
    private ManualActivity target;

    @UiThread
    public ManualActivity_ViewBinding(ManualActivity activity) {
        // The window's decor view is the search root, so the activity's content must already be
        // set or the required lookups fail.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ManualActivity_ViewBinding(ManualActivity activity, View source) {
        this.target = activity;
        activity.pdfView = Utils.findRequiredViewAsType(source, R.id.about_app_manual_pdfView, "field 'pdfView'", PDFView.class);
        activity.imgBack = Utils.findRequiredViewAsType(source,R.id.iv_back_manual,"field 'imgBack'",ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManualActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.pdfView = null;
        activity.imgBack = null;
    }
}

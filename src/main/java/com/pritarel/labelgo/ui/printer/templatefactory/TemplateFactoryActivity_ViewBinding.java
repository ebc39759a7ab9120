/*
 * Fills the three view fields of a TemplateFactoryActivity from its view tree and clears them
 * again on unbind.
 */
package com.pritarel.labelgo.ui.printer.templatefactory;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TemplateFactoryActivity_ViewBinding implements Unbinder {
    private TemplateFactoryActivity target;

    @UiThread
    public TemplateFactoryActivity_ViewBinding(TemplateFactoryActivity target) {
        // The one-argument form searches the window's decor view, so views anywhere in the
        // activity's content are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TemplateFactoryActivity_ViewBinding(TemplateFactoryActivity target, View source) {
        this.target = target;

        // Each lookup throws at once if the id is absent or the view has a different type, instead
        // of leaving a null field behind.
        target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
        target.midTemplate = Utils.findRequiredViewAsType(source, R.id.mid_template, "field 'midTemplate'", MagicIndicator.class);
        target.vpTemplate = Utils.findRequiredViewAsType(source, R.id.vp_template, "field 'vpTemplate'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateFactoryActivity target = this.target;
        // unbind works only once: target is nulled first, so a second call fails here. Nulling the
        // fields drops the activity's references to its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivRecord = null;
        target.midTemplate = null;
        target.vpTemplate = null;
    }
}

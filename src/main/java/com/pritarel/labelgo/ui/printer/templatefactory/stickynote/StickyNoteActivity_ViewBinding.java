/*
 * Binds the sticky note screen's views into fields of a StickyNoteActivity and later clears them.
 * Construction looks up each view by id under a root view, checks it against the expected class
 * and writes it into the activity's field. unbind nulls the same fields and can run only once per
 * binding object.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.stickynote;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.templatefac.HandWritingView;
import com.pritarel.labelgo.widget.templatefac.SliderProgressView;

public class StickyNoteActivity_ViewBinding implements Unbinder {

    private StickyNoteActivity target;

    @UiThread
    public StickyNoteActivity_ViewBinding(StickyNoteActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the required lookups below will throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StickyNoteActivity_ViewBinding(StickyNoteActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view is not of the given class,
        // and the quoted field name appears in that error message.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_sticky_note_back, "field 'ivBack'", ImageView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_sticky_note_save, "field 'ivSave'", TextView.class);
        target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_sticky_note_print, "field 'ivPrint'", ImageView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'llContent'", LinearLayout.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.hwvInput = Utils.findRequiredViewAsType(source, R.id.hwv_input, "field 'hwvInput'", HandWritingView.class);
        target.ivSpace = Utils.findRequiredViewAsType(source, R.id.iv_space, "field 'ivSpace'", ImageView.class);
        target.ivLinebreak = Utils.findRequiredViewAsType(source, R.id.iv_linebreak, "field 'ivLinebreak'", ImageView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.ivKeyboard = Utils.findRequiredViewAsType(source, R.id.iv_keyboard, "field 'ivKeyboard'", ImageView.class);
        target.sbSelection = Utils.findRequiredViewAsType(source, R.id.sb_selection, "field 'sbSelection'", SliderProgressView.class);
        target.ivHandwriting = Utils.findRequiredViewAsType(source, R.id.iv_handwriting, "field 'ivHandwriting'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled, so a second call sees null
        // and throws while this call can still clear every view field.
        StickyNoteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views, so they must not be
        // used after unbind.
        target.ivBack = null;
        target.ivSave = null;
        target.ivPrint = null;
        target.llContent = null;
        target.etContent = null;
        target.hwvInput = null;
        target.ivSpace = null;
        target.ivLinebreak = null;
        target.ivDelete = null;
        target.ivKeyboard = null;
        target.sbSelection = null;
        target.ivHandwriting = null;
    }
}

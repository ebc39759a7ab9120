/*
 * Binds the form views of ReplaceCardEditActivity to its fields by id, then clears them again in
 * unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any given root. Every lookup is required, so a missing id or a view of
 * another type throws during binding instead of leaving a field null. After unbind, the activity's
 * fields are null and the binder can no longer be used.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.replacecard;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ReplaceCardEditActivity_ViewBinding implements Unbinder {
  private ReplaceCardEditActivity target;

  @UiThread
  public ReplaceCardEditActivity_ViewBinding(ReplaceCardEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplaceCardEditActivity_ViewBinding(ReplaceCardEditActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_replace_card_edit_back, "field 'ivBack'", ImageView.class);
    // The submit control is looked up as a TextView, matching the field's declared type, so the
    // layout must use a TextView there.
    target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.iv_replace_card_edit_submit, "field 'ivSubmit'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etTaobaoId = Utils.findRequiredViewAsType(source, R.id.et_taobao_id, "field 'etTaobaoId'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.etOrderNumber = Utils.findRequiredViewAsType(source, R.id.et_order_number, "field 'etOrderNumber'", EditText.class);
    target.etReplaceReason = Utils.findRequiredViewAsType(source, R.id.et_replace_reason, "field 'etReplaceReason'", EditText.class);
    target.rbReturn = Utils.findRequiredViewAsType(source, R.id.rb_return, "field 'rbReturn'", RadioButton.class);
    target.rbReplace = Utils.findRequiredViewAsType(source, R.id.rb_replace, "field 'rbReplace'", RadioButton.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaceCardEditActivity target = this.target;
    // Guards against a second unbind, which would find the target reference already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivSubmit = null;
    target.etName = null;
    target.etTaobaoId = null;
    target.etContact = null;
    target.etOrderNumber = null;
    target.etReplaceReason = null;
    target.rbReturn = null;
    target.rbReplace = null;
    target.etAddress = null;
  }
}

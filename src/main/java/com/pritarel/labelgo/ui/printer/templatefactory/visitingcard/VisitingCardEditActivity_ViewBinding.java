/*
 * Attaches the twelve views of the business card form to the matching VisitingCardEditActivity
 * fields and detaches them again. The lookups happen in the two-argument constructor. The
 * one-argument form searches the window's decor view, so the content view has to be set before it
 * runs. unbind nulls the same twelve fields and may be called only once.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.visitingcard;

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

public class VisitingCardEditActivity_ViewBinding implements Unbinder {
  private VisitingCardEditActivity target;

  @UiThread
  public VisitingCardEditActivity_ViewBinding(VisitingCardEditActivity target) {
    // The decor view is the root of the activity's window, so every id in the content layout can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitingCardEditActivity_ViewBinding(VisitingCardEditActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so, for instance,
    // the submit id must be a TextView.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_visiting_card_edit_back, "field 'ivBack'", ImageView.class);
    target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.iv_visiting_card_edit_submit, "field 'ivSubmit'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    target.etPositon = Utils.findRequiredViewAsType(source, R.id.et_positon, "field 'etPositon'", EditText.class);
    target.etUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'etUrl'", EditText.class);
    target.etMailbox = Utils.findRequiredViewAsType(source, R.id.et_mailbox, "field 'etMailbox'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    // layoutQrCode is the row the activity hides for the default card style.
    target.layoutQrCode = Utils.findRequiredViewAsType(source, R.id.ll_qr_code, "field 'layoutQrCode'", LinearLayout.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitingCardEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the check above and throw.
    this.target = null;

    target.ivBack = null;
    target.ivSubmit = null;
    target.etName = null;
    target.etPhoneNumber = null;
    target.etCompany = null;
    target.etPositon = null;
    target.etUrl = null;
    target.etMailbox = null;
    target.etAddress = null;
    target.layoutQrCode = null;
    target.ivQrCode = null;
    target.ivLogo = null;
  }
}

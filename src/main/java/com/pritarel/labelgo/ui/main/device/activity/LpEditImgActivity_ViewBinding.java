/*
 * Binds LpEditImgActivity's view fields and its clickable controls to views in the layout, and
 * every click goes to the single onViewClick handler. The constructor resolves eight fields by id
 * and type. It then wires twenty-five clickable views (back, done, cancel, OK, four moves, two
 * rotations, big and small, five function buttons, add, six text controls and close), each through
 * its own debouncing listener. Each clickable view is kept in a field of this binding so unbind
 * can detach it. unbind clears the fields and listeners and can run only once.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.printeredit.ZoomFramelayout;

public class LpEditImgActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and nulled there. A null target marks the bindings as already cleared.
   */
  private LpEditImgActivity target;

  /**
   * This field and the other View fields below each hold one clickable control. They are kept only
   * so unbind can clear its listener and are never handed to the activity.
   */
  private View backButton;

  private View doneButton;

  private View cancelButton;

  private View okButton;

  private View moveLeftButton;

  private View moveRightButton;

  private View moveUpButton;

  private View moveDownButton;

  private View rotateLeftButton;

  private View rotateRightButton;

  private View moveBigButton;

  private View moveSmallButton;

  private View functionButton1;

  private View functionButton2;

  private View functionButton3;

  private View functionButton4;

  private View functionButton5;

  private View addButton;

  private View textVerticalButton;

  private View textColorButton;

  private View textTypefaceButton;

  private View textLeftButton;

  private View textCenterButton;

  private View textRightButton;

  private View closeButton;

  @UiThread
  public LpEditImgActivity_ViewBinding(LpEditImgActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LpEditImgActivity_ViewBinding(final LpEditImgActivity target, View source) {
    this.target = target;

    // Each of these eight lookups throws, naming the field, if the id is missing or the view is
    // not of the requested class, so the layout must contain all of them.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.lp360_root_layout, "field 'rootView'", FrameLayout.class);
    // The view at this id must be a ZoomFramelayout or a subclass of it, or the cast check fails.
    target.mImgView = Utils.findRequiredViewAsType(source, R.id.zf_le_image_canvas, "field 'mImgView'", ZoomFramelayout.class);
    target.mBottomRg = Utils.findRequiredViewAsType(source, R.id.rg_functions, "field 'mBottomRg'", RadioGroup.class);
    target.mRgEditText = Utils.findRequiredViewAsType(source, R.id.rg_edit_text, "field 'mRgEditText'", RadioGroup.class);
    target.doneRg = Utils.findRequiredViewAsType(source, R.id.rl_edit_done, "field 'doneRg'", RelativeLayout.class);
    target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha, "field 'sbAlpha'", SeekBar.class);
    target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvAlpha'", TextView.class);
    target.changePositionRg = Utils.findRequiredViewAsType(source, R.id.rg_edit_move, "field 'changePositionRg'", RadioGroup.class);
    // One local is reused for all twenty-five button lookups, and each result is copied into its
    // own field before the next lookup replaces it.
    View view;
    // Every clickable view from here on forwards to onViewClick, so that method must branch on the
    // view id. The description string names the method in the exception if an id is missing.
    view = Utils.findRequiredView(source, R.id.iv_le_edit_back, "method 'onViewClick'");
    backButton = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap reaches onViewClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_le_edit_done, "method 'onViewClick'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Cancel and OK are bound like the rest, and what each one does is decided entirely in
    // onViewClick.
    view = Utils.findRequiredView(source, R.id.rg_edit_cancel, "method 'onViewClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rg_edit_ok, "method 'onViewClick'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The four move buttons, then the two rotate buttons and the big/small pair, are bound one at
    // a time. Adding a control here also needs a matching field and a matching release in unbind.
    view = Utils.findRequiredView(source, R.id.rb_move_left, "method 'onViewClick'");
    moveLeftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_move_right, "method 'onViewClick'");
    moveRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_move_up, "method 'onViewClick'");
    moveUpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_move_down, "method 'onViewClick'");
    moveDownButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Rotation buttons get no special handling here, only the same forwarding listener.
    view = Utils.findRequiredView(source, R.id.rb_move_rotate_left, "method 'onViewClick'");
    rotateLeftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_move_rotate_right, "method 'onViewClick'");
    rotateRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_move_big, "method 'onViewClick'");
    moveBigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_move_small, "method 'onViewClick'");
    moveSmallButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Each of the five function buttons gets its own listener, and the activity can tell them
    // apart only by id.
    view = Utils.findRequiredView(source, R.id.rg_functions_1, "method 'onViewClick'");
    functionButton1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rg_functions_2, "method 'onViewClick'");
    functionButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rg_functions_3, "method 'onViewClick'");
    functionButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rg_functions_4, "method 'onViewClick'");
    functionButton4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rg_functions_5, "method 'onViewClick'");
    functionButton5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The add button is bound separately from the function buttons but goes to the same handler.
    view = Utils.findRequiredView(source, R.id.rb_add, "method 'onViewClick'");
    addButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The six text controls follow: vertical, color, typeface and the three alignments.
    view = Utils.findRequiredView(source, R.id.rb_text_vertical, "method 'onViewClick'");
    textVerticalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_text_color, "method 'onViewClick'");
    textColorButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_text_typeface, "method 'onViewClick'");
    textTypefaceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The three alignment buttons are separate views, each with its own listener and field.
    view = Utils.findRequiredView(source, R.id.rb_text_left, "method 'onViewClick'");
    textLeftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_text_center, "method 'onViewClick'");
    textCenterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_text_right, "method 'onViewClick'");
    textRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This is the last binding. If an earlier lookup throws, the constructor stops at that point
    // and the buttons after it get no listeners.
    view = Utils.findRequiredView(source, R.id.rb_close, "method 'onViewClick'");
    closeButton = view;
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
    // The local copy lets the method keep clearing the activity's fields after this.target is
    // nulled.
    LpEditImgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a second unbind throws at once.
    this.target = null;

    // Only the eight looked-up fields are nulled on the activity. The clickable views were never
    // stored on it, so they are released from this object below.
    target.rootView = null;
    target.mImgView = null;
    target.mBottomRg = null;
    target.mRgEditText = null;
    target.doneRg = null;
    target.sbAlpha = null;
    target.tvAlpha = null;
    target.changePositionRg = null;

    // Each listener is removed before its reference is dropped, in the same order as the
    // constructor, so every wired view is visited once.
    backButton.setOnClickListener(null);
    backButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
    moveLeftButton.setOnClickListener(null);
    moveLeftButton = null;
    moveRightButton.setOnClickListener(null);
    moveRightButton = null;
    moveUpButton.setOnClickListener(null);
    moveUpButton = null;
    moveDownButton.setOnClickListener(null);
    moveDownButton = null;
    rotateLeftButton.setOnClickListener(null);
    rotateLeftButton = null;
    rotateRightButton.setOnClickListener(null);
    rotateRightButton = null;
    moveBigButton.setOnClickListener(null);
    moveBigButton = null;
    moveSmallButton.setOnClickListener(null);
    moveSmallButton = null;
    // The five function buttons are released the same way as the move and rotate buttons above.
    functionButton1.setOnClickListener(null);
    functionButton1 = null;
    functionButton2.setOnClickListener(null);
    functionButton2 = null;
    functionButton3.setOnClickListener(null);
    functionButton3 = null;
    functionButton4.setOnClickListener(null);
    functionButton4 = null;
    functionButton5.setOnClickListener(null);
    functionButton5 = null;
    addButton.setOnClickListener(null);
    addButton = null;
    // The six text controls are released next, each losing its listener first.
    textVerticalButton.setOnClickListener(null);
    textVerticalButton = null;
    textColorButton.setOnClickListener(null);
    textColorButton = null;
    textTypefaceButton.setOnClickListener(null);
    textTypefaceButton = null;
    textLeftButton.setOnClickListener(null);
    textLeftButton = null;
    textCenterButton.setOnClickListener(null);
    textCenterButton = null;
    textRightButton.setOnClickListener(null);
    textRightButton = null;
    // Close is released last, and after that this binding holds no views.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}

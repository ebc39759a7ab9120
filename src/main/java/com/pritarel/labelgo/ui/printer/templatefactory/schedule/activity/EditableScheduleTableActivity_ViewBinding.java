/*
 * Binds the views of the schedule-table editing screen to fields of the activity and later clears
 * them. The constructor that takes a source view finds each required view in it by resource id,
 * casts it to the field's type and assigns it to the activity. unbind then nulls those same fields
 * and drops the held activity, so it can succeed only once per binding.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.templatefac.AddAndSubView;
import com.pritarel.labelgo.widget.templatefac.EditableScheduleTableView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class EditableScheduleTableActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private EditableScheduleTableActivity target;

  @UiThread
  public EditableScheduleTableActivity_ViewBinding(EditableScheduleTableActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set before
    // this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditableScheduleTableActivity_ViewBinding(EditableScheduleTableActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field given in the quoted string, if the id is absent from
    // the source view or the view is not of the given class.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_editiable_schedule_table_back, "field 'ivBack'", ImageView.class);
    // ivSave is bound as a TextView, so the activity's field must be declared with a type that
    // accepts a TextView.
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_editiable_schedule_table_save, "field 'ivSave'", TextView.class);
    target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_editiable_schedule_table_print, "field 'ivPrint'", ImageView.class);
    target.tbvEditSchedule = Utils.findRequiredViewAsType(source, R.id.main_table, "field 'tbvEditSchedule'", EditableScheduleTableView.class);
    target.llDayClass = Utils.findRequiredViewAsType(source, R.id.ll_day_class, "field 'llDayClass'", LinearLayout.class);
    target.asvDayNum = Utils.findRequiredViewAsType(source, R.id.asv_day_num, "field 'asvDayNum'", AddAndSubView.class);
    target.asvClassNum = Utils.findRequiredViewAsType(source, R.id.asv_class_num, "field 'asvClassNum'", AddAndSubView.class);
    target.ivSelectFrame = Utils.findRequiredViewAsType(source, R.id.iv_select_frame, "field 'ivSelectFrame'", ImageView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
    target.llCourseManage = Utils.findRequiredViewAsType(source, R.id.ll_course_manage, "field 'llCourseManage'", LinearLayout.class);
    target.tvManageCourse = Utils.findRequiredViewAsType(source, R.id.tv_manage_course, "field 'tvManageCourse'", TextView.class);
    target.ivAddCourse = Utils.findRequiredViewAsType(source, R.id.iv_add_course, "field 'ivAddCourse'", ImageView.class);
    target.midGrade = Utils.findRequiredViewAsType(source, R.id.mid_grade, "field 'midGrade'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditableScheduleTableActivity target = this.target;
    // A second call to unbind throws here instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must match the fields assigned in the constructor. Any field left out keeps its
    // view referenced by the activity after unbinding.
    target.ivBack = null;
    target.ivSave = null;
    target.ivPrint = null;
    target.tbvEditSchedule = null;
    target.llDayClass = null;
    target.asvDayNum = null;
    target.asvClassNum = null;
    target.ivSelectFrame = null;
    target.rvCourse = null;
    target.llCourseManage = null;
    target.tvManageCourse = null;
    target.ivAddCourse = null;
    target.midGrade = null;
  }
}

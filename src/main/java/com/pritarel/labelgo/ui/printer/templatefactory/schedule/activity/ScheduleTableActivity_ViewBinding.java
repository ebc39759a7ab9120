/*
 * Connects ScheduleTableActivity's annotated view fields to views found by id and clears them
 * again on unbind. Both constructors must run after the activity's layout is set, or the required
 * lookups fail.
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

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ScheduleTableActivity_ViewBinding implements Unbinder {
	private ScheduleTableActivity target;

	@UiThread
	public ScheduleTableActivity_ViewBinding(ScheduleTableActivity target) {
		// The decor view is the root of the window, so every view in the activity layout can be
		// found from it.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ScheduleTableActivity_ViewBinding(ScheduleTableActivity target, View source) {
		this.target = target;

		// Each call finds the view by id and casts it to the given class; the string names the
		// field in the error thrown when the view is missing or has the wrong type.
		target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_schedule_table_back, "field 'ivBack'", ImageView.class);
		target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_schedule_table_save, "field 'ivSave'", TextView.class);
		target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_schedule_table_print, "field 'ivPrint'", ImageView.class);
		target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_conventional_content, "field 'llContent'", LinearLayout.class);
		target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
		target.llCourseManage = Utils.findRequiredViewAsType(source, R.id.ll_course_manage, "field 'llCourseManage'", LinearLayout.class);
		target.tvManageCourse = Utils.findRequiredViewAsType(source, R.id.tv_manage_course, "field 'tvManageCourse'", TextView.class);
		target.ivAddCourse = Utils.findRequiredViewAsType(source, R.id.iv_add_course, "field 'ivAddCourse'", ImageView.class);
		target.midGrade = Utils.findRequiredViewAsType(source, R.id.mid_grade, "field 'midGrade'", MagicIndicator.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ScheduleTableActivity target = this.target;
		// A second unbind throws instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After unbind, the activity holds no view references, and any later use of these fields
		// sees null.
		target.ivBack = null;
		target.ivSave = null;
		target.ivPrint = null;
		target.llContent = null;
		target.rvCourse = null;
		target.llCourseManage = null;
		target.tvManageCourse = null;
		target.ivAddCourse = null;
		target.midGrade = null;
	}
}

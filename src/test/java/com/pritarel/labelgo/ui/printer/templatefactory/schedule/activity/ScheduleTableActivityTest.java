/*
 * Covers the fixed-style schedule screen in two tests. The first opens style 1 from the picker,
 * adds a custom course through a dialog, places and clears it in a cell, deletes it on the manage
 * screen and prints. The second opens style 4 directly and checks that a chosen course's highlight
 * does not carry into another group. Custom courses live in the database read through DbUtils, and
 * the schedule reloads its course list when the manage screen returns a result, which the test
 * delivers by hand with receiveResult.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity;

import static com.pritarel.labelgo.ui.printer.templatefactory.TemplateScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.CustomScheduleTable;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fixed-style schedule from the picker: a custom course is added (a database row), fills and
 * clears a cell, is deleted on the manage screen, and the table is printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScheduleTableActivityTest {

    @Before
    public void freshDatabase() {
        // Nulls the app's DAO session before each test; the test expects exactly one saved custom
        // course, so no earlier rows may be seen.
        AppContext.getInstance().setDaoSession(null);
    }

    @Test
    public void customCourseFillsCellsAndIsDeletedInManage() throws Exception {
        TemplateFactoryActivity picker = openPicker();
        pickTemplate(picker, 2, R.id.rv_schedule_table_template, 1);
        ScheduleTableActivity schedule = next(picker, ScheduleTableActivity.class);
        // The manage bar stays hidden until the Custom group is chosen.
        View manageBar = schedule.findViewById(R.id.ll_course_manage);
        assertEquals(View.GONE, manageBar.getVisibility());

        clickableWithText(schedule.findViewById(R.id.mid_grade), "Custom").performClick();
        idleFor(10);
        assertEquals(View.VISIBLE, manageBar.getVisibility());
        click(schedule, R.id.iv_add_course);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText(" Robotics ");
        input.findViewById(R.id.tv_confirm).performClick();
        idleFor(100);
        // Exactly one row shows that one confirm saves once.
        List<CustomScheduleTable> saved = DbUtils.getCustomScheduleTables();
        assertEquals(1, saved.size());
        // The spaces typed around the name in the dialog are not in the saved name.
        assertEquals("Robotics", saved.get(0).scheduleName);

        RecyclerView courses = schedule.findViewById(R.id.rv_course);
        // Position 0 is the new course; the empty list at the end shows Robotics was the only
        // course in the Custom group.
        courses.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Style 1: rows and columns alternate with 2 px lines; row 1, column 1 is the first class.
        TextView cell = (TextView) ((ViewGroup) ((LinearLayout) schedule.findViewById(R.id.ll_conventional_content))
                .getChildAt(2)).getChildAt(2);
        // Trace: the first tap places Robotics, a second tap clears the cell, and a third places
        // it again, so the cell is filled when the course is deleted.
        cell.performClick();
        assertEquals("Robotics", cell.getText().toString());
        cell.performClick();
        assertEquals("", cell.getText().toString());
        cell.performClick();

        click(schedule, R.id.tv_manage_course);
        CustomScheduleManageActivity manage = next(schedule, CustomScheduleManageActivity.class);
        RecyclerView rows = manage.findViewById(R.id.rv_manage_class);
        // The delete button inside row 0's item view removes the course from both the database and
        // the manage list, checked after idling 500.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_schedule_delete).performClick();
        idleFor(500);
        assertTrue(DbUtils.getCustomScheduleTables().isEmpty());
        assertEquals(0, rows.getAdapter().getItemCount());
        // The manage screen is never finished here; the schedule is handed a cancelled result for
        // the manage intent, and its course list still comes back empty.
        shadowOf(schedule).receiveResult(new Intent(schedule, CustomScheduleManageActivity.class), Activity.RESULT_CANCELED, null);
        idleFor(100);
        assertEquals(0, courses.getAdapter().getItemCount());

        click(schedule, R.id.iv_schedule_table_print);
        PreviewPageActivity preview = next(schedule, PreviewPageActivity.class);
        assertTrue(previewShown(preview));
        assertTrue(printPreview(preview) > 0);
    }

    /**
     * A chosen course stands out in its group only; another group shows its own courses plain.
     */
    @Test
    public void switchingGroupsDropsTheCourseHighlight() {
        // Built straight from an intent with schedule_table_style 4, skipping the picker.
        ScheduleTableActivity schedule = Robolectric.buildActivity(ScheduleTableActivity.class,
                new Intent().putExtra("schedule_table_style", 4)).setup().get();
        idleFor(100);
        RecyclerView courses = schedule.findViewById(R.id.rv_course);
        courses.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFor(100);
        // colorPrimaryBefore is the text colour a chosen course takes.
        int chosen = schedule.getColor(R.color.colorPrimaryBefore);
        assertEquals(chosen, courseText(courses, 0).getCurrentTextColor());

        // After the switch, position 0 holds Calculus in plain colour, so the choice did not carry
        // over by position.
        clickableWithText(schedule.findViewById(R.id.mid_grade), "University").performClick();
        idleFor(100);
        assertEquals("Calculus", courseText(courses, 0).getText().toString());
        assertNotEquals(chosen, courseText(courses, 0).getCurrentTextColor());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which would
     * throw here.
     */
    private static TextView courseText(RecyclerView courses, int position) {
        return courses.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_course);
    }
}

/*
 * Checks the editable schedule screen opened from position 0 of the picker's schedule list.
 * EditableScheduleTableView holds one vertical column per class plus a label column, and each
 * column holds one cell per day plus a header cell. cell(row, column) indexes in that order, and
 * tap sends touch events at a cell's centre because the table itself finds the cell from the
 * point. The test changes the counts, types a header, places a course, saves a custom course to
 * the database, and prints.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity;

import static com.pritarel.labelgo.ui.printer.templatefactory.TemplateScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.widget.templatefac.EditableScheduleTableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editable schedule from the picker: day and class counts, a typed header, a course in a cell,
 * a custom course saved, then printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditableScheduleTableActivityTest {

    /**
     * Sets the app's DAO session to null before each test; the check that Chess is the first saved
     * custom course relies on no earlier rows being seen.
     */
    @Before
    public void freshDatabase() {
        AppContext.getInstance().setDaoSession(null);
    }

    @Test
    public void editedTableIsPrinted() throws Exception {
        TemplateFactoryActivity picker = openPicker();
        pickTemplate(picker, 2, R.id.rv_schedule_table_template, 0);
        EditableScheduleTableActivity editor = next(picker, EditableScheduleTableActivity.class);
        EditableScheduleTableView table = editor.findViewById(R.id.main_table);
        // 5 days and 8 classes, plus the header row and the label column.
        assertEquals(9, table.getChildCount());
        assertEquals(6, ((ViewGroup) table.getChildAt(0)).getChildCount());

        // Each counter is searched inside its own asv view, so btn_sub and btn_add resolve to that
        // counter's buttons although both counters use the same ids.
        editor.findViewById(R.id.asv_day_num).findViewById(R.id.btn_sub).performClick();
        editor.findViewById(R.id.asv_class_num).findViewById(R.id.btn_add).performClick();
        idleFor(100);
        // Trace: 8 + 1 classes gives 9 columns plus the label column, 10; 5 - 1 days gives 4 cells
        // plus the header cell, 5.
        assertEquals(10, table.getChildCount());
        assertEquals(5, ((ViewGroup) table.getChildAt(0)).getChildCount());

        // Row 0 of column 1 is the header cell of the first class column; tapping it opens a text
        // input dialog instead of placing a course.
        tap(table, 0, 1);
        // getLatestDialog returns the dialog shown most recently, here the one the tap opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText("8:00");
        input.findViewById(R.id.tv_confirm).performClick();
        assertEquals("8:00", cell(table, 0, 1).getText().toString());

        RecyclerView courses = editor.findViewById(R.id.rv_course);
        // Adapter position 1 is the course the next tap places; in the list shown here it is
        // Maths.
        courses.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 2 of column 3 is the second day under the third class.
        tap(table, 2, 3);
        assertEquals("Maths", cell(table, 2, 3).getText().toString());
        // The cells keep their text when the table is rebuilt for another count.
        editor.findViewById(R.id.asv_class_num).findViewById(R.id.btn_sub).performClick();
        idleFor(100);
        // Cell (2, 3) keeps its course when the class count drops from 9 back to 8, because column
        // 3 still exists.
        assertEquals("Maths", cell(table, 2, 3).getText().toString());

        // Switching to the Custom group is what makes the add course button reachable.
        clickableWithText(editor.findViewById(R.id.mid_grade), "Custom").performClick();
        idleFor(10);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_course_manage).getVisibility());
        click(editor, R.id.iv_add_course);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_input_content)).setText("Chess");
        add.findViewById(R.id.tv_confirm).performClick();
        // The name is read back through DbUtils, not from the screen, so this checks that the
        // confirm saved a row.
        assertEquals("Chess", DbUtils.getCustomScheduleTables().get(0).scheduleName);

        click(editor, R.id.iv_editiable_schedule_table_print);
        PreviewPageActivity preview = next(editor, PreviewPageActivity.class);
        assertTrue(previewShown(preview));
        assertTrue(printPreview(preview) > 0);
    }

    /**
     * Takes the column first, then the row, matching the table's nesting; the cast assumes every
     * cell is a TextView.
     */
    private static TextView cell(EditableScheduleTableView table, int row, int column) {
        return (TextView) ((ViewGroup) table.getChildAt(column)).getChildAt(row);
    }

    /**
     * A finger tap on a cell (the table takes every touch and finds the cell from the point).
     */
    private static void tap(EditableScheduleTableView table, int row, int column) {
        // The point is in the table's coordinates: the column's left edge plus half a cell width,
        // and the cell's top within its column plus half its height, which assumes columns start
        // at the table's top.
        View columnView = table.getChildAt(column);
        View cell = cell(table, row, column);
        float x = columnView.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // Down and up share down time t, and the up comes 20 ms later, a short press read as a
        // tap.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0);
        table.dispatchTouchEvent(down);
        table.dispatchTouchEvent(up);
        // MotionEvent.obtain takes events from a pool, so they are recycled once dispatched.
        down.recycle();
        up.recycle();
        idleFor(10);
    }
}

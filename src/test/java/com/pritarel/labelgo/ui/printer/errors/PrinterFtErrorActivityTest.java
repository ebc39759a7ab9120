/*
 * Tests the error book screen for one subject through ErrorBook helpers. They seed subjects and
 * questions, open PrinterFtErrorActivity with the subject in "error_name", and read what was
 * posted to the update screen from book.records. A fresh ErrorBook is made before each test and
 * closed after it. The first test checks ordering, the day list, filtering by a day and the tapped
 * question. The second checks that an empty book gets default subjects and shows the empty hint.
 */
package com.pritarel.labelgo.ui.printer.errors;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.idleFor;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.row;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.dao.DbUtils;
import com.zyyoona7.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One subject's questions, newest first, narrowed to one day; a tap opens the question shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterFtErrorActivityTest {

    private ErrorBook book;

    @Before
    public void setUp() {
        book = new ErrorBook();
    }

    @After
    public void tearDown() {
        book.close();
    }

    private static PrinterFtErrorActivity open(String subject) {
        // The screen reads the subject name from the "error_name" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrinterFtErrorActivity.class).putExtra("error_name", subject);
        return Robolectric.buildActivity(PrinterFtErrorActivity.class, open).setup().get();
    }

    @Test
    public void questionsAreFilteredByDayAndTheTappedOneOpens() throws Exception {
        // Parsed in the default time zone, so all three times fall on the days their strings name.
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long first = at.parse("2024-03-01 10:00").getTime();
        long second = at.parse("2024-03-01 15:00").getTime();
        long third = at.parse("2024-03-02 09:00").getTime();
        ErrorBook.subject("Maths", 3);
        ErrorBook.question(first, "Maths", "a");
        ErrorBook.question(second, "Maths", "b");
        ErrorBook.question(third, "Maths", "c");
        // One millisecond after the third question but under English, so it must not show: hence
        // three Maths rows.
        ErrorBook.question(third + 1, "English", "d");
        PrinterFtErrorActivity screen = open("Maths");
        RecyclerView grid = screen.findViewById(R.id.printer_function_error_rev);
        waitFor("the questions", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Maths" + screen.getString(R.string.pt_ft_error_title_end), screen.getTitleBar().getTitleView().getText().toString());
        // Newest first: row 0 is the 2024-03-02 09:00 question, shown as the subject, a space and
        // yyyy/MM/dd HH:mm.
        assertEquals("Maths 2024/03/02 09:00", ((TextView) row(grid, 0).findViewById(R.id.errors_sub_name_time_tv)).getText().toString());

        // The title bar's right button opens the day chooser.
        screen.getTitleBar().getRightView().performClick();
        Intent days = shadowOf(screen).getNextStartedActivity();
        // One entry per distinct day, newest first: two days for three questions.
        assertEquals(Arrays.asList("2024-03-02", "2024-03-01"), days.getStringArrayListExtra("dateArray"));
        PrinterFtErrorUpdateSelectSubActivity choose = Robolectric.buildActivity(PrinterFtErrorUpdateSelectSubActivity.class, days).setup().get();
        ((WheelView<?>) choose.findViewById(R.id.printer_update_error_select_wv)).setSelectedItemPosition(1);
        choose.findViewById(R.id.printer_update_error_select_add_bt).performClick();
        // Only that day's 10:00 and 15:00 questions remain.
        assertEquals(2, grid.getAdapter().getItemCount());

        row(grid, 0).performClick();
        assertEquals(PrinterFtErrorUpdateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Idling delivers the posted question.
        idleFor(50);
        // The first question of the day shown, not the first of the subject.
        assertEquals(second, book.records.get(0).getErrorSubjectTime());
        // The update screen gets it even when it registers after the post.
        PrinterFtErrorUpdateActivity update = Robolectric.buildActivity(PrinterFtErrorUpdateActivity.class).setup().get();
        // The update screen shows its time label text followed by the 15:00 question's time.
        assertEquals(update.getString(R.string.pt_error_update_sub_time) + "2024/03/01 15:00",
                ((TextView) update.findViewById(R.id.printer_error_update_time_tv)).getText().toString());
    }

    @Test
    public void anEmptyBookGetsTheFiveDefaultSubjects() {
        PrinterFtErrorActivity screen = open("Maths");
        TextView hint = screen.findViewById(R.id.printer_function_error_null_hint_tv);
        // Loading runs off the main thread, so this waits for the hint.
        waitFor("the empty hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.printer_function_error_no_hint), hint.getText().toString());
        // An empty subject table is filled with five default subjects, the first the Chinese
        // subject string.
        assertEquals(5, DbUtils.countSubjectTables());
        assertEquals(screen.getString(R.string.printer_function_error_sub_chinese), DbUtils.getAllSubjectTables().get(0).getErrorSubjectName());
    }
}

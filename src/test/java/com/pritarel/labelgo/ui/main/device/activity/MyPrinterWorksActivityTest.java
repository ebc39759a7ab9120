/*
 * Exercises the error book's home screen with data seeded through ErrorBook, whose static helpers
 * add subjects and timed questions. A fresh ErrorBook is made before each test and closed after
 * it. The test checks the first tab's label, that the first subject's questions appear newest
 * first, that tapping the second subject swaps the question list, and that tapping a question or
 * the settings icon opens the matching screen.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.idleFor;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.row;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.printer.errors.ErrorBook;
import com.pritarel.labelgo.ui.printer.errors.PrinterFtErrorSetActivity;
import com.pritarel.labelgo.ui.printer.errors.PrinterFtErrorUpdateActivity;
import com.pritarel.labelgo.widget.scrollIndicator.ScrollIndicator;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The error book's home: the subjects in a strip, the chosen subject's questions under it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPrinterWorksActivityTest {

    /**
     * Created before each test and closed after it, so seeded data does not carry over between
     * tests.
     */
    private ErrorBook book;

    @Before
    public void setUp() {
        book = new ErrorBook();
    }

    @After
    public void tearDown() {
        book.close();
    }

    @Test
    public void subjectsAndTheirQuestionsShow() {
        ErrorBook.subject("Maths", 2);
        ErrorBook.subject("English", 1);
        // The long is the question's time: Maths gets 1000 and 3000, English 2000.
        ErrorBook.question(1000L, "Maths", "a");
        ErrorBook.question(3000L, "Maths", "b");
        ErrorBook.question(2000L, "English", "c");
        MyPrinterWorksActivity home = Robolectric.buildActivity(MyPrinterWorksActivity.class).setup().get();
        ScrollIndicator tabs = home.findViewById(R.id.si_my_printer_works);
        assertEquals(home.getString(R.string.pt_funcs_title_tv_0),
                ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        RecyclerView strip = home.findViewById(R.id.rcv_pt_funcs_null_subjects);
        RecyclerView questions = home.findViewById(R.id.printer_function_error_rev);
        // The first subject, Maths, has two questions; they load asynchronously, hence the wait.
        waitFor("the first subject's questions", () -> questions.getAdapter().getItemCount() == 2);
        // Row 0 shows "b", the Maths question with the later time 3000, so questions are ordered
        // newest first.
        assertEquals("b", ((TextView) row(questions, 0).findViewById(R.id.errors_sub_more_tv)).getText().toString());

        // Row 1 of the strip is English, whose single question is "c".
        row(strip, 1).performClick();
        waitFor("the second subject's questions", () -> questions.getAdapter().getItemCount() == 1);
        row(questions, 0).performClick();
        assertEquals(PrinterFtErrorUpdateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Lets the main looper run 50 ms so work following the tap settles before the records are
        // read.
        idleFor(50);
        // The first record holds 2000, the time given to the English question that was tapped.
        assertEquals(2000L, book.records.get(0).getErrorSubjectTime());

        home.findViewById(R.id.iv_pt_funcs_one_set).performClick();
        assertEquals(PrinterFtErrorSetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

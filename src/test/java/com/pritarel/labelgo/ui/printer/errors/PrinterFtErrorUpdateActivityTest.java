/*
 * Tests the screen for one saved question. setUp seeds Maths with a count of 1, English with 0 and
 * one Maths question at TIME, builds the screen and then posts that question on the bus as the
 * list screen does, which fills the screen. Each test taps one of the screen's actions and checks
 * the event posted, the stored question and, where questions move or go, the subject counts.
 * Native graphics mode lets the doodle test read real pixels from the saved PNG.
 */
package com.pritarel.labelgo.ui.printer.errors;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.P;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.idleFor;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.storedQuestions;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.storedSubject;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.printer.edit.CtbgTuYaActivity;
import com.zyyoona7.wheel.WheelView;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * One saved question: its note edited, moved to another subject, doodled on, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterFtErrorUpdateActivityTest {
    /**
     * Time of the seeded question, the key by which rows are found; events carry it as a string.
     */
    private static final long TIME = 1700000000000L;
    /**
     * Prefix of this screen's action names.
     */
    private static final String U = P + "PrinterFtErrorUpdateActivity.";

    private ErrorBook book;
    private PrinterFtErrorUpdateActivity screen;

    @Before
    public void setUp() {
        book = new ErrorBook();
        // Count 1 matches the one question, so moving or deleting it must bring Maths to 0.
        ErrorBook.subject("Maths", 1);
        ErrorBook.subject("English", 0);
        ErrorBook.question(TIME, "Maths", "old note");
        screen = Robolectric.buildActivity(PrinterFtErrorUpdateActivity.class).setup().get();
        // The list screen hands the record over as an event.
        EventBus.getDefault().post(DbUtils.getErrorTableBySubjectTime(TIME));
    }

    @After
    public void tearDown() {
        book.close();
    }

    @Test
    public void noteIsSaved() {
        EditText note = screen.findViewById(R.id.printer_error_update_other_et);
        assertEquals("old note", note.getText().toString());
        note.setText("see page 12");
        screen.findViewById(R.id.printer_error_update_do_bt).performClick();
        assertEquals("see page 12", storedQuestions().get(0).getErrorSubjectMore());
        // The first event of the test, matched by a literal name that is not built from P or U.
        assertArrayEquals(new String[]{"om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_OTHER",
                String.valueOf(TIME), "see page 12"}, book.events.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void questionMovesToAnotherSubject() {
        // This button opens the subject chooser.
        screen.findViewById(R.id.printer_error_update_rgs_f1).performClick();
        PrinterFtErrorUpdateSelectSubActivity choose = Robolectric.buildActivity(PrinterFtErrorUpdateSelectSubActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        idleFor(50);
        // Its own subject is no choice.
        assertEquals(Collections.singletonList("English"),
                ((WheelView<?>) choose.findViewById(R.id.printer_update_error_select_wv)).getData());
        // Confirming without turning the wheel takes position 0, English.
        choose.findViewById(R.id.printer_update_error_select_add_bt).performClick();
        // The event carries the time, the new subject and the old one.
        assertArrayEquals(new String[]{U + "CHANGE_ERROR_SUBJECT_NAME", String.valueOf(TIME), "English", "Maths"},
                book.posted(U + "CHANGE_ERROR_SUBJECT_NAME"));
        assertEquals(screen.getString(R.string.pt_error_update_sub_name) + "English",
                ((TextView) screen.findViewById(R.id.printer_error_update_subject_tv)).getText().toString());
        // Lets the move's delayed work run before the stored row is read.
        idleFor(500);
        assertEquals("English", storedQuestions().get(0).getErrorSubjectName());
        // Counts change off the main thread: English 0 to 1, Maths 1 to 0.
        waitFor("the counts", () -> storedSubject("English").getErrorSubjectNum() == 1 && storedSubject("Maths").getErrorSubjectNum() == 0);
    }

    @Test
    public void doodleIsSavedIntoThePicture() {
        // This button opens the doodle screen with the question's picture.
        screen.findViewById(R.id.printer_error_update_rgs_f2).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CtbgTuYaActivity.class.getName(), open.getComponent().getClassName());
        CtbgTuYaActivity doodle = Robolectric.buildActivity(CtbgTuYaActivity.class, open).setup().get();
        idleFor(50);
        View canvas = doodle.findViewById(R.id.print_tuya_image);
        long t = SystemClock.uptimeMillis();
        // A horizontal stroke at y 150 from x 40 to 280: DOWN first, UP last, MOVE between, 20 ms
        // apart.
        float[] xs = {40, 100, 160, 220, 280};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20L, action, xs[i], 150, 0);
            canvas.dispatchTouchEvent(event);
            event.recycle();
        }
        doodle.findViewById(R.id.print_tuya_ok_bt_img).performClick();
        idleFor(50);
        String picUpdated = "om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_PIC";
        assertArrayEquals(new String[]{picUpdated, String.valueOf(TIME)}, book.posted(picUpdated));
        byte[] png = storedQuestions().get(0).getErrorSubjectPicBlob();
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The picture (320 × 192) sits centred in the canvas, so the stroke at 150 crosses it at 63,
        // right of the page's black block.
        assertTrue(Color.red(saved.getPixel(240, 63)) < 100);
        assertTrue(doodle.isFinishing());
    }

    @Test
    public void questionIsDeletedAfterTheConfirm() {
        // This button asks for confirmation in a dialog; OK does the delete.
        screen.findViewById(R.id.printer_error_update_rgs_f3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        assertArrayEquals(new String[]{U + "DELETE_ERROR_SUB", String.valueOf(TIME)}, book.posted(U + "DELETE_ERROR_SUB"));
        // The row and the Maths count go off the main thread, so both are waited for together.
        waitFor("the row to go", () -> storedQuestions().isEmpty() && storedSubject("Maths").getErrorSubjectNum() == 0);
        // Lets the screen's delayed finish run before checking it.
        idleFor(500);
        assertTrue(screen.isFinishing());
    }
}

/*
 * Tests the subjects screen. open builds it and keeps its grid, which lists the subjects followed
 * by an "add" cell; fillPopup drives the popup the last tap opened, typing a name, tapping an icon
 * and saving. Results are read back from the database through storedSubject, from the bus through
 * book.posted, and from the latest dialog's text when the screen refuses a change.
 */
package com.pritarel.labelgo.ui.printer.errors;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.row;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.storedQuestions;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.storedSubject;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.dao.DbUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The subjects of the error book: added with a name and an icon, renamed (their questions
 * follow), deleted only while empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterFtErrorSetActivityTest {

    private ErrorBook book;
    /**
     * Both set by open(); tests that seed subjects call it after seeding so the grid loads them.
     */
    private PrinterFtErrorSetActivity screen;
    private RecyclerView grid;

    @Before
    public void setUp() {
        book = new ErrorBook();
    }

    @After
    public void tearDown() {
        book.close();
    }

    private void open() {
        screen = Robolectric.buildActivity(PrinterFtErrorSetActivity.class).setup().get();
        grid = screen.findViewById(R.id.printer_f_error_set_review);
    }

    /** Types the name, taps the icon at index (0..5) of the shown page and saves. */
    private void fillPopup(String name, int icon) {
        // The most recent popup, so this must follow the tap that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.pop_printer_ft_error_set_sub_name)).setText(name);
        ViewPager pages = content.findViewById(R.id.pop_printer_ft_error_sub_pics_vp);
        // The pager fills its pages once the popup's window has laid it out.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0..5 picks among the six icon views of a page; anything else throws
        // ArrayIndexOutOfBoundsException.
        int[] icons = {R.id.item_subject_pic_pop_img1, R.id.item_subject_pic_pop_img2, R.id.item_subject_pic_pop_img3,
                R.id.item_subject_pic_pop_img4, R.id.item_subject_pic_pop_img5, R.id.item_subject_pic_pop_img6};
        pages.getChildAt(0).findViewById(icons[icon]).performClick();
        // Saving is where the popup's checks run, such as refusing a name already in use.
        content.findViewById(R.id.pop_printer_ft_error_sub_pics_update_bt).performClick();
    }

    @Test
    public void subjectIsAddedRenamedAndDeletedWhenEmpty() {
        open();
        // Only the "add" cell while there are no subjects.
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        // Icon 1 of the first page is the book icon, as the next assertion shows.
        fillPopup("Physics", 1);
        SubjectTable added = storedSubject("Physics");
        assertEquals("/study_icon_book", added.getErrorSubjectPicResStr());
        // The icon's picture data is stored alongside its path.
        assertNotNull(added.getErrorSubjectPicData());
        // The add event carries only its action name.
        assertArrayEquals(new String[]{"ERROR_SUBJECTS_ADD"}, book.posted("ERROR_SUBJECTS_ADD"));

        // Renaming carries the subject's questions over.
        ErrorBook.question(1000L, "Physics", "q");
        // The right title button switches the grid to editing, which shows each row's edit and
        // delete images.
        screen.getTitleBar().getRightView().performClick();
        row(grid, 0).findViewById(R.id.item_subject_edit_img).performClick();
        fillPopup("Optics", 1);
        // The change event carries the old name, then the new one.
        assertArrayEquals(new String[]{"ERROR_SUBJECTS_CHANGE", "Physics", "Optics"}, book.posted("ERROR_SUBJECTS_CHANGE"));
        // Same id: the row is renamed in place rather than replaced.
        assertEquals(added.getId(), storedSubject("Optics").getId());
        assertNull(storedSubject("Physics"));
        // Questions are renamed off the main thread, so the test waits for the stored row to show
        // the new name.
        waitFor("the questions to follow", () -> "Optics".equals(storedQuestions().get(0).getErrorSubjectName()));

        // A subject that still counts questions is kept.
        SubjectTable optics = DbUtils.getSubjectTableByName("Optics");
        optics.setErrorSubjectNum(1);
        row(grid, 0).findViewById(R.id.item_subject_delete_img).performClick();
        // Refused while the count is non-zero, with the not-empty hint in a dialog.
        assertEquals(screen.getString(R.string.pt_ft_delete_sub_no_empty_hint), dialogText());
        assertNotNull(storedSubject("Optics"));

        optics.setErrorSubjectNum(0);
        row(grid, 0).findViewById(R.id.item_subject_delete_img).performClick();
        // With the count at 0 the row goes and the grid is back to its single add cell.
        assertNull(storedSubject("Optics"));
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void changingOnlyTheIconKeepsTheName() {
        ErrorBook.subject("Maths", 0);
        open();
        // Two cells: Maths and the add cell.
        waitFor("the subjects", () -> grid.getAdapter().getItemCount() == 2);
        screen.getTitleBar().getRightView().performClick();
        row(grid, 0).findViewById(R.id.item_subject_edit_img).performClick();
        // The picker opens on the page of the subject's icon (maths, page 2); the third icon
        // there is ocred.
        fillPopup("Maths", 2);
        // Keeping the same name is not refused as a repeat; only the icon changes and no second
        // subject appears.
        assertEquals("/study_icon_ocred", storedSubject("Maths").getErrorSubjectPicResStr());
        assertEquals(1, DbUtils.countSubjectTables());
    }

    @Test
    public void aNameInUseIsRefused() {
        ErrorBook.subject("Maths", 0);
        open();
        waitFor("the subjects", () -> grid.getAdapter().getItemCount() == 2);
        // Row 1 is the add cell after Maths.
        row(grid, 1).performClick();
        fillPopup("Maths", 0);
        // Refused: still one subject, and the dialog shows the repeat message.
        assertEquals(1, DbUtils.countSubjectTables());
        assertEquals(screen.getString(R.string.pt_ft_error_name_repeat), dialogText());
    }

    @Test
    public void aSavedQuestionCountsForTheSubjectItWasSavedInto() {
        ErrorBook.subject("Maths", 0);
        ErrorBook.subject("English", 0);
        open();
        // Three cells: the two subjects and the add cell.
        waitFor("the subjects", () -> grid.getAdapter().getItemCount() == 3);
        ErrorBook.question(5000L, "English", "n");
        // Posted as the edit screen does after a save; the time "5000" is the only link to the
        // question, and through it to English.
        EventBus.getDefault().post(new String[]{ErrorBook.P + "PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY", "5000"});
        // The count text is a prefix, the number and a suffix; %d is spliced in so String.format
        // can fill it.
        String counted = screen.getString(R.string.pt_ft_errors_all_num0) + "%d" + screen.getString(R.string.pt_ft_errors_all_num1);
        assertEquals(String.format(counted, 0), ((TextView) row(grid, 0).findViewById(R.id.item_subject_nums_tv)).getText().toString());
        assertEquals(String.format(counted, 1), ((TextView) row(grid, 1).findViewById(R.id.item_subject_nums_tv)).getText().toString());
    }

    private static String dialogText() {
        // Reads the content of the latest dialog; it throws NullPointerException if no dialog has
        // been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString();
    }
}

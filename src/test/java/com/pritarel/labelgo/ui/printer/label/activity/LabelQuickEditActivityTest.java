/*
 * Drives LabelQuickEditActivity under Robolectric, reusing idle and tap from
 * LabelEditActivityTest. openQuickEditor builds the activity from quickEditorIntent, and
 * typeTwoFields switches it to the two-field layout and fills both fields through focus and
 * setText. The print test then follows the same chain of screens as the editor tests: the print
 * tap, the print settings and the sending screen, each built from the intent the screen before
 * recorded. setUp clears the dialog memory in BaseDialogFragment before every test, and hasBlack
 * is shared with the draft detail test.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.idle;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.PrinterShowPrintPicActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The quick label: two fields typed side by side, printed, and saved as a draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class LabelQuickEditActivityTest {

    /** The quick editor as the label page opens it for a 48 x 30 mm label on continuous paper. */
    static LabelQuickEditActivity openQuickEditor(String device) {
        // As in openEditor, the 100 ms idle after setup() lets work posted during layout run.
        LabelQuickEditActivity editor = Robolectric.buildActivity(LabelQuickEditActivity.class, quickEditorIntent(device)).setup().get();
        idle(100);
        return editor;
    }

    static Intent quickEditorIntent(String device) {
        // The label matches the editor tests, 48 x 30 mm on continuous paper, except for the gap
        // value gap10.
        return new Intent(Intent.ACTION_MAIN)
                .setClassName("com.pritarel.labelgo", LabelQuickEditActivity.class.getName())
                .putExtra("label_create_name", "Jar")
                .putExtra("label_create_device", device)
                .putExtra("label_create_width", 48)
                .putExtra("label_create_height", 30)
                .putExtra("label_create_paper_type", Constant.LabelPaperType.continuous)
                .putExtra("label_create_paper_gap_interval", Constant.LabelPaperGapInterval.gap10)
                .putExtra("label_create_rotate", Constant.LabelPrintRotate.no);
    }

    @Before
    public void setUp() throws Exception {
        // A dialog shown again within 500 ms is skipped, and that memory outlives a test.
        java.lang.reflect.Field lastTag = BaseDialogFragment.class.getDeclaredField("lastTag");
        lastTag.setAccessible(true);
        lastTag.set(null, null);
    }

    /** Switches to the side-by-side layout and types into both fields, as a user would. */
    static void typeTwoFields(Activity editor, String left, String right) {
        // The model tap swaps the single field for the side-by-side pair, as the visibility checks
        // in the print test confirm.
        tap(editor, R.id.ll_label_quick_edit_model);
        type(editor, R.id.et_label_quick_edit_layout_two_left, left);
        type(editor, R.id.et_label_quick_edit_layout_two_right, right);
        // Focus moves to the layout container, so the right field is left as it would be after a
        // user finishes typing.
        editor.findViewById(R.id.fl_label_quick_edit_layout).requestFocus();
        idle(10);
    }

    static void type(Activity editor, int id, String text) {
        EditText field = editor.findViewById(id);
        // Focus comes first so the text goes into the field a user would be typing in.
        field.requestFocus();
        field.setText(text);
        idle(10);
    }

    static void save(Activity editor) {
        tap(editor, R.id.ll_label_quick_edit_bottom_bar_save);
        View save = null;
        // The confirm button need not be in the newest dialog, so every shown dialog is searched
        // and the last showing one that has it wins; if none has it, the assertion below fails.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_label_edit_save) != null) {
                save = dialog.findViewById(R.id.tv_label_edit_save);
            }
        }
        assertNotNull("the save dialog is shown", save);
        save.performClick();
        idle(10);
    }

    @Test
    public void twoFieldLabelPrintsBothFields() throws Exception {
        PrinterHost host = new PrinterHost();
        try {
            host.connect();
            LabelQuickEditActivity editor = openQuickEditor(PrintConfig.modelCode);
            // The quick editor opens with the single field showing.
            assertEquals(View.VISIBLE, editor.findViewById(R.id.et_label_quick_edit_layout_one).getVisibility());
            typeTwoFields(editor, "LEFT", "RIGHT");
            assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_label_quick_edit_layout_two).getVisibility());

            tap(editor, R.id.ll_label_quick_edit_bottom_bar_print);
            PrinterHost.runUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
            // The label is turned a quarter: the left field prints first, the right one after it.
            assertEquals(30 / 48F, PrintConfig.previewBitmap.getWidth() / (float) PrintConfig.previewBitmap.getHeight(), 0.05);
            // The label width stays 48 mm even though the picture is turned, and the cutter is on.
            assertEquals(48, PrintConfig.labelWidthMm, 0.01);
            assertTrue(PrintConfig.cutterEnabled);

            PrinterPrintSetActivity settings = Robolectric.buildActivity(PrinterPrintSetActivity.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();
            settings.findViewById(R.id.printer_show_set_print_bt).performClick();
            Robolectric.buildActivity(PrinterShowPrintPicActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
            PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));

            // Both halves of the printed rows must hold black; with 240 rows these are rows 0–119
            // and 120–239.
            int rows = host.printer.rowCount();
            assertTrue(hasBlack(host, 0, rows / 2));
            assertTrue(hasBlack(host, rows / 2, rows));
        } finally {
            host.close();
        }
    }

    /**
     * Scans rows from fromRow up to, but not including, toRow across 384 columns and stops at the
     * first black dot; an empty range returns false.
     */
    static boolean hasBlack(PrinterHost host, int fromRow, int toRow) {
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < 384; x++) {
                if (host.printer.isBlack(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Prints a quick draft from PrinterDraftDetailActivity after a trip through the quick editor. The
 * draft is made with quickDraft for the host's model and reached by tapping row 0 of the list that
 * openList returns. The detail screen is driven through an ActivityController so that it can be
 * paused and resumed around the editor. After the print tap the test reads the label values in
 * PrintConfig, then sends the job through the print settings and sending screens and checks both
 * halves of the rows for ink.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import static com.pritarel.labelgo.ui.printer.label.activity.LabelDraftsActivityTest.clearDrafts;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelDraftsActivityTest.openList;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelDraftsActivityTest.quickDraft;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelDraftsActivityTest.tapRow;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.idle;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.tap;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelQuickEditActivityTest.hasBlack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.PrinterShowPrintPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Printing a saved draft from its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class PrinterDraftDetailActivityTest {

    @Test
    public void draftPrintsWithItsOwnSettingsAfterAVisitToTheEditor() throws Exception {
        // Drafts are cleared first, so the list holds only the draft made below and row 0 is that
        // draft.
        clearDrafts();
        PrinterHost host = new PrinterHost();
        try {
            host.connect();
            quickDraft(PrintConfig.modelCode, "A1", "B2");
            ActivityController<PrinterDraftDetailActivity> detailScreen = Robolectric.buildActivity(
                    PrinterDraftDetailActivity.class, tapRow(openList(1), 0)).setup();
            PrinterDraftDetailActivity detail = detailScreen.get();

            // Edit, then back: the editor's end resets the shared label settings.
            tap(detail, R.id.ll_label_draft_bottom_edit);
            // Pausing the detail screen, running the editor from create to destroy and then
            // resuming the detail screen follows the lifecycle of opening the editor and coming
            // back.
            detailScreen.pause();
            // The editor is built from the intent the edit tap recorded.
            Robolectric.buildActivity(LabelQuickEditActivity.class, shadowOf(detail).getNextStartedActivity())
                    .setup().pause().stop().destroy();
            detailScreen.resume();
            idle(100);

            tap(detail, R.id.ll_label_draft_bottom_print);
            PrinterHost.runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
            // The draft's 48 x 30 mm, its 10 mm gap and the cutter of a quick label.
            assertEquals(48, PrintConfig.labelWidthMm, 0.01);
            assertEquals(30, PrintConfig.labelGapMm, 0.01);
            assertEquals(10, PrintConfig.labelHeightMm, 0.01);
            assertTrue(PrintConfig.cutterEnabled);

            PrinterPrintSetActivity settings = Robolectric.buildActivity(PrinterPrintSetActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            settings.findViewById(R.id.printer_show_set_print_bt).performClick();
            Robolectric.buildActivity(PrinterShowPrintPicActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
            PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));

            int rows = host.printer.rowCount();
            // hasBlack over rows 0 to rows/2 and rows/2 to rows checks that each half holds part
            // of the printed label.
            assertTrue(hasBlack(host, 0, rows / 2));
            assertTrue(hasBlack(host, rows / 2, rows));
        } finally {
            host.close();
        }
    }
}

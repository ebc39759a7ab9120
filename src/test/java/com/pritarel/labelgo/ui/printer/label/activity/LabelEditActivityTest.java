/*
 * Drives LabelEditActivity under Robolectric with native graphics on a 360 x 720 dp screen,
 * opening it through openEditor for a new 48 x 30 mm label and then tapping its menu, edit and
 * bottom-bar views by id. Element checks read the LabelDragViewGroup returned by canvas, where
 * child 0 is the paper and each added element follows in the order it was added. Every tap
 * advances the main looper by 10 ms, so posted work runs before the next assertion. The printing
 * tests connect a PrinterHost first and close it in finally, wait with PrinterHost.runUntil for
 * each screen or printer event, and build each next screen themselves from the intent the previous
 * one recorded.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.bt.StartPrintAnimActivity;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils;
import com.pritarel.labelgo.widget.label.LabelBarCodeView;
import com.pritarel.labelgo.widget.label.LabelDateTextView;
import com.pritarel.labelgo.widget.label.LabelDragViewGroup;
import com.pritarel.labelgo.widget.label.LabelQrCodeView;
import com.pritarel.labelgo.widget.label.LabelSerialNumberTextView;
import com.pritarel.labelgo.widget.label.LabelTextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import lib.kingja.switchbutton.SwitchMultiButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The free-form label editor: adding elements from the component menu, moving, turning and
 * undoing, a border, a draft, printing, and a scanned code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class LabelEditActivityTest {

    /**
     * Advances the main looper's clock by ms and runs every task posted or falling due in that
     * time; the tests call it after each user action so handlers and delayed posts have run.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The editor as the label page opens it for a new 48 x 30 mm label on continuous paper. */
    static LabelEditActivity openEditor(String device, long draftId) {
        // The extras describe the label: its name, device, 48 x 30 mm size, continuous paper, gap
        // value and no rotation.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.pritarel.labelgo", LabelEditActivity.class.getName())
                .putExtra("label_create_name", "Shelf")
                .putExtra("label_create_device", device)
                .putExtra("label_create_width", 48)
                .putExtra("label_create_height", 30)
                .putExtra("label_create_paper_type", Constant.LabelPaperType.continuous)
                .putExtra("label_create_paper_gap_interval", Constant.LabelPaperGapInterval.gap9)
                .putExtra("label_create_rotate", Constant.LabelPrintRotate.no);
        // A draftId of -1 leaves the draft extra out, so the editor opens empty; any other value
        // is passed as label_edit_draft_id.
        if (draftId != -1) {
            intent.putExtra("label_edit_draft_id", draftId);
        }
        // setup() takes the activity through create, start, resume and visible; the 100 ms idle
        // then lets work posted during layout run before the caller looks at views.
        LabelEditActivity editor = Robolectric.buildActivity(LabelEditActivity.class, intent).setup().get();
        idle(100);
        return editor;
    }

    static void tap(Activity activity, int id) {
        // performClick runs the view's click listener directly, without touch events, and the 10
        // ms idle flushes what that listener posted; an id absent from the layout gives a
        // NullPointerException here.
        activity.findViewById(id).performClick();
        idle(10);
    }

    /**
     * Child 0 of this group is the paper, as the child counts in the tests show, so elements start
     * at index 1.
     */
    static LabelDragViewGroup canvas(Activity editor) {
        return editor.findViewById(R.id.dvg_label_edit);
    }

    @Test
    public void componentMenuAddsTextDateSerialNumberBarcodeAndQrCode() {
        LabelEditActivity editor = openEditor("9512", -1);
        LabelDragViewGroup canvas = canvas(editor);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_text);
        assertEquals(editor.getString(R.string.ct_sticker_txt_double_click_hint),
                ((LabelTextView) canvas.getChildAt(1)).getText());
        // A double tap on the text opens the input; what is typed shows at once.
        tapTwice(canvas, canvas.getChildAt(1));
        // The input is the latest dialog shown; setting its text and dismissing it is enough for
        // the element to show the typed text, as the check further down confirms.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_label_input_content)).setText("Apples 2kg");
        input.dismiss();
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_date);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_serial_number);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_barcode);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_qrcode);

        // The paper, then the five elements; each new one is selected with its properties shown.
        assertEquals(6, canvas.getChildCount());
        assertEquals("Apples 2kg", ((LabelTextView) canvas.getChildAt(1)).getText());
        // The expected date is built from the element's own getDate() with the MM/dd/yyyy pattern,
        // not from the current time, so the check holds whatever day the test runs.
        LabelDateTextView date = (LabelDateTextView) canvas.getChildAt(2);
        assertEquals(AppUtils.formatDate(date.getDate(), "MM/dd/yyyy"), date.getText());
        // With no settings, a new serial number reads "1" and a new barcode holds "123456".
        assertEquals("1", ((LabelSerialNumberTextView) canvas.getChildAt(3)).getText());
        assertEquals("123456", ((LabelBarCodeView) canvas.getChildAt(4)).getContent());
        LabelQrCodeView qrCode = (LabelQrCodeView) canvas.getChildAt(5);
        // Only the last element added, the QR code, is under edit, and its code settings bar shows
        // QR Code as the encoding.
        assertEquals(qrCode, canvas.getEditChildView());
        assertEquals("QR Code", ((TextView) editor.findViewById(R.id.tv_component_bar_code_encoding)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_component_bar_code).getVisibility());
    }

    @Test
    public void elementMovesTurnsAndTheChangesUndoAndRedo() {
        LabelEditActivity editor = openEditor("9512", -1);
        LabelDragViewGroup canvas = canvas(editor);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_text);
        // The text's starting x, taken before any move, is the base for every later check.
        float x = canvas.getChildAt(1).getTranslationX();

        // Each right-arrow tap moves the selected element by one unit of translation, so two taps
        // give x + 2; the rotate tap then turns it to 90 degrees.
        tap(editor, R.id.iv_label_edit_component_bar_direction_right);
        tap(editor, R.id.iv_label_edit_component_bar_direction_right);
        tap(editor, R.id.ll_label_edit_component_bar_edit_rotate);
        assertEquals(x + 2, canvas.getChildAt(1).getTranslationX(), 0.01);
        assertEquals(90, canvas.getChildAt(1).getRotation(), 0.01);

        // This undo button reverses only the turn: rotation goes back to 0 while the two moves
        // stay.
        tap(editor, R.id.ll_label_edit_component_bar_edit_revoke);
        assertEquals(0, canvas.getChildAt(1).getRotation(), 0.01);
        assertEquals(x + 2, canvas.getChildAt(1).getTranslationX(), 0.01);
        // The other undo button then takes back the moves one per tap, and a third tap removes the
        // text itself, leaving only the paper.
        tap(editor, R.id.ll_label_edit_component_bar_revoke);
        tap(editor, R.id.ll_label_edit_component_bar_revoke);
        assertEquals(x, canvas.getChildAt(1).getTranslationX(), 0.01);
        tap(editor, R.id.ll_label_edit_component_bar_revoke);
        assertEquals(1, canvas.getChildCount());
        // Nothing more to undo; redo brings the text back where it was.
        assertFalse(canvas.revoke());
        tap(editor, R.id.ll_label_edit_component_bar_recover);
        assertEquals(2, canvas.getChildCount());
        assertEquals(x, canvas.getChildAt(1).getTranslationX(), 0.01);
    }

    @Test
    public void borderPickedOnTheBorderScreenFramesThePrintedLabel() {
        LabelEditActivity editor = openEditor("9512", -1);
        LabelDragViewGroup canvas = canvas(editor);
        // The border screen is started for a result; the test builds it from the recorded intent
        // because Robolectric starts no screen by itself.
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_border);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        LabelBorderActivity borders = Robolectric.buildActivity(LabelBorderActivity.class, request.intent).setup().get();
        idle(100);
        RecyclerView list = borders.findViewById(R.id.rv_label_border_category_border);
        // Row 0 of a category is "no border", row 1 its first border.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a border finishes the screen at once, with the frame's resource name in the
        // result.
        assertTrue(borders.isFinishing());
        assertEquals("label_border_line_thin", shadowOf(borders).getResultIntent().getStringExtra("label_frame_res_name"));

        // receiveResult hands the border screen's result code and intent back to the editor, as
        // returning from that screen would.
        shadowOf(editor).receiveResult(request.intent, shadowOf(borders).getResultCode(), shadowOf(borders).getResultIntent());
        idle(10);
        assertTrue(canvas.hasBorder());
        // Column 1 at half height lies on the frame's left side and is black, while the middle of
        // the otherwise empty label stays white.
        Bitmap label = canvas.saveLabelToBitmap();
        assertEquals(Color.BLACK, label.getPixel(1, label.getHeight() / 2));
        assertEquals(Color.WHITE, label.getPixel(label.getWidth() / 2, label.getHeight() / 2));
    }

    @Test
    public void saveWritesTheDraftRowAndOneRowPerElement() {
        // The count taken before opening is the baseline, since rows saved by other tests may
        // still be in the database.
        int saved = DbUtils.getAllLabelDraftInfoTables().size();
        LabelEditActivity editor = openEditor("9512", -1);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_text);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_serial_number);
        tap(editor, R.id.ll_label_edit_bottom_bar_save);
        // Tapping save only shows the dialog; its confirm button is what writes the draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_label_edit_save).performClick();
        idle(10);

        List<LabelDraftInfoTable> drafts = DbUtils.getAllLabelDraftInfoTables();
        assertEquals(saved + 1, drafts.size());
        // The test reads the first row as the one just saved.
        LabelDraftInfoTable draft = drafts.get(0);
        assertEquals("Shelf", draft.name);
        // A label from this editor is saved with the creative type, and isSNView is true because a
        // serial number element was added.
        assertEquals(Constant.LabelType.creative.getValue(), draft.type);
        assertEquals(48, draft.width);
        assertEquals(30, draft.height);
        assertTrue(draft.isSNView);
        // The thumbnail is stored as encoded image bytes; decoding it and comparing its side ratio
        // with 48 / 30 = 1.6, within 0.05, checks that it keeps the label's shape.
        Bitmap thumbnail = BitmapFactory.decodeByteArray(draft.img, 0, draft.img.length);
        assertEquals(48 / 30F, thumbnail.getWidth() / (float) thumbnail.getHeight(), 0.05);
        // One attribute row per element: the text and the serial number give 2.
        assertEquals(2, DbUtils.getLabelDraftViewAttrsByDraftId(draft.id).size());
    }

    @Test
    public void printSendsTheLabelToThePrinter() throws Exception {
        // The host is connected before the editor opens and closed in finally, so a failed
        // assertion still releases it.
        PrinterHost host = new PrinterHost();
        try {
            host.connect();
            LabelEditActivity editor = openEditor(PrintConfig.modelCode, -1);
            tap(editor, R.id.ll_tl_label_edit_component_bar_menu_qrcode);
            tap(editor, R.id.ll_label_edit_bottom_bar_print);
            // The test waits until the editor has started its next screen; by then
            // PrintConfig.previewBitmap holds the label picture, which must keep the 48:30 shape.
            PrinterHost.runUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
            Bitmap label = PrintConfig.previewBitmap;
            assertEquals(48 / 30F, label.getWidth() / (float) label.getHeight(), 0.05);

            // The print settings screen and then the sending screen are each built from the intent
            // the screen before them recorded; the settings print button starts the job.
            PrinterPrintSetActivity settings = Robolectric.buildActivity(PrinterPrintSetActivity.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();
            settings.findViewById(R.id.printer_show_set_print_bt).performClick();
            Robolectric.buildActivity(PrinterShowPrintPicActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
            // The wait ends once PRINT_DATA_FINISH is among the strings the host received, after
            // which the printer rows are read.
            PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));

            // The QR code in the middle of the label prints black; the label's top edge is white.
            assertTrue(host.printer.rowCount() > 0);
            // Scaling the picture's height by 384 over its width and halving gives the printed row
            // at mid-label; for a 48:30 picture that is 384 × 30 / 48 / 2 = 120.
            int rowOfMiddle = (int) (384 / (float) label.getWidth() * label.getHeight() / 2);
            boolean black = false;
            // One pass over the 384 columns checks both rows: any black dot at mid-height sets
            // black, while every dot of row 0 must stay white.
            for (int x = 0; x < 384; x++) {
                black |= host.printer.isBlack(x, rowOfMiddle);
                assertFalse(host.printer.isBlack(x, 0));
            }
            assertTrue(black);
        } finally {
            host.close();
        }
    }

    @Test
    public void serialNumberPrintsOnePagePerCopyWithItsNumber() throws Exception {
        PrinterHost host = new PrinterHost();
        try {
            host.connect();
            LabelEditActivity editor = openEditor(PrintConfig.modelCode, -1);
            // The new serial number element is selected, so the settings bar shows its prefix,
            // starting value and increment fields.
            tap(editor, R.id.ll_tl_label_edit_component_bar_menu_serial_number);
            ((TextView) editor.findViewById(R.id.et_component_bar_serial_number_prefix)).setText("No.");
            ((TextView) editor.findViewById(R.id.et_component_bar_serial_number_starting_value)).setText("7");
            ((TextView) editor.findViewById(R.id.et_component_bar_serial_number_increment_value)).setText("2");
            // With prefix No., start 7 and increment 2, the three copies read No.7, No.9 and
            // No.11.
            tap(editor, R.id.ll_label_edit_bottom_bar_print);
            PrinterHost.runUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
            PrinterPrintSetActivity settings = Robolectric.buildActivity(PrinterPrintSetActivity.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();
            // The two add taps raise the copy count so that three pages print, which the loop
            // below waits for.
            tap(settings, R.id.printer_show_print_set_add_img);
            tap(settings, R.id.printer_show_print_set_add_img);
            tap(settings, R.id.printer_show_set_print_bt);
            Robolectric.buildActivity(PrinterShowPrintPicActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
            // The print animation screen is built with no intent so the test can check when it
            // finishes.
            StartPrintAnimActivity anim = Robolectric.buildActivity(StartPrintAnimActivity.class).setup().get();

            // Each page's rows as the printer has them when it reports the page finished.
            List<String> pages = new ArrayList<>();
            // For page n the loop waits until PRINT_DATA_FINISH has arrived at least n times, then
            // copies the printer's rows as they stand.
            for (int n = 1; n <= 3; n++) {
                int page = n;
                PrinterHost.runUntil(() -> Collections.frequency(host.strings, "PRINT_DATA_FINISH") >= page);
                StringBuilder rows = new StringBuilder();
                // The rows are flattened into one string with one character per dot: y runs over
                // rowCount × 384 places, giving column y % 384 and row y / 384, so y = 385 reads
                // column 1 of row 1.
                for (int y = 0; y < host.printer.rowCount() * 384; y++) {
                    rows.append(host.printer.isBlack(y % 384, y / 384) ? '1' : '0');
                }
                pages.add(rows.toString());
            }
            // No.7, No.9 and No.11: three pages, each its own; the animation closes after the last.
            assertEquals(3, new HashSet<>(pages).size());
            assertTrue(pages.get(0).contains("1"));
            assertTrue(host.strings.contains(StartPrintAnimActivity.EVENT_FINISH_SERIAL_PIC));
            // The animation stays open when the last page is reported and has finished only after
            // the 2100 ms idle.
            assertFalse(anim.isFinishing());
            idle(2100);
            assertTrue(anim.isFinishing());
        } finally {
            host.close();
        }
    }

    @Test
    public void scannedCodeBecomesTextBarcodeOrQrCode() throws Exception {
        LabelEditActivity editor = openEditor("9512", -1);
        LabelDragViewGroup canvas = canvas(editor);
        // The scan menu starts the scan screen for a result with request code 1003.
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_scan);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1003, request.requestCode);
        HostSettings.apply();
        LabelEditScanActivity scan = Robolectric.buildActivity(LabelEditScanActivity.class, request.intent).setup().get();
        // The camera sees a QR code on white.
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas paper = new Canvas(frame);
        paper.drawColor(Color.WHITE);
        paper.drawBitmap(BarQRCodeEncoderUtils.createQrCode("SKU-0042", null, 240), 80, 80, null);
        ((ZXingView) scan.findViewById(R.id.zxv_scan)).takeFrame(frame);
        assertTrue(scan.isFinishing());

        // The same result is delivered three times, each opening a new result dialog; tabs 0, 1
        // and 2 choose text, barcode and QR code in turn, as the final checks show.
        for (int tab = 0; tab < 3; tab++) {
            shadowOf(editor).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
            idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            SwitchMultiButton tabs = dialog.findViewById(R.id.smb_result_type);
            // Each touch lands in the middle of one third of the tab bar: for a 300 px bar, x is
            // 50, 150 and 250 for tabs 0, 1 and 2, with y at 5 near its top.
            float x = tabs.getWidth() * (tab + 0.5F) / 3;
            long t = SystemClock.uptimeMillis();
            tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
            tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
            dialog.findViewById(R.id.tv_result_confirm).performClick();
            idle(10);
        }
        // Each confirm adds a new element after the paper, in the order the loop chose them.
        assertEquals("SKU-0042", ((LabelTextView) canvas.getChildAt(1)).getText());
        assertEquals("SKU-0042", ((LabelBarCodeView) canvas.getChildAt(2)).getContent());
        assertEquals("SKU-0042", ((LabelQrCodeView) canvas.getChildAt(3)).getContent());
    }

    /** Two taps in the middle of a child, as a finger would. */
    static void tapTwice(View canvas, View child) {
        // The touch point is the child's centre in the canvas's coordinates: its translation plus
        // half its size.
        float x = child.getTranslationX() + child.getWidth() / 2F;
        float y = child.getTranslationY() + child.getHeight() / 2F;
        long t = SystemClock.uptimeMillis();
        // Each tap is a DOWN at t and an UP 50 ms later; t then steps by 150 ms and the looper
        // idles the same time, so the second tap starts 150 ms after the first.
        for (int i = 0; i < 2; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            t += 150;
            idle(150);
        }
    }
}

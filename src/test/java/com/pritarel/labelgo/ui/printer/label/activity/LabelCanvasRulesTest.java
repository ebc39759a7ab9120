/*
 * Checks rules of the label editor's elements and canvas, with native graphics and at mdpi, so one
 * dp is one pixel. Two tests build single views directly. The rest open the editor through
 * LabelEditActivityTest's helpers and add elements from the component bar. They then compare
 * positions, sizes or rendered bitmaps of the canvas, whose child 0 is the paper and whose later
 * children are the added elements in order. drag() sends a whole touch gesture to the canvas.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.canvas;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.idle;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.openEditor;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.widget.label.LabelBarCodeView;
import com.pritarel.labelgo.widget.label.LabelDateTextView;
import com.pritarel.labelgo.widget.label.LabelDragViewGroup;
import com.pritarel.labelgo.widget.label.LabelSerialNumberTextView;
import com.pritarel.labelgo.widget.label.LabelTextView;

import java.io.File;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules the label elements and the canvas keep: serial numbers, date parts, codes a format
 * refuses, the paper's edges, drafts reopened, serial-number pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class LabelCanvasRulesTest {

    @Test
    public void serialNumberStepsFromItsStartByItsIncrement() {
        LabelSerialNumberTextView serial = new LabelSerialNumberTextView(RuntimeEnvironment.getApplication());
        // A new serial number shows 1, with no prefix or suffix.
        assertEquals("1", serial.getText());
        serial.setPrefix("A-");
        serial.setSuffix("#");
        serial.setStartingValue(5);
        serial.setIncrementValue(3);
        assertEquals("A-5#", serial.getText());
        // The index counts from the start value: 5 + 2 × 3 = 11, so index 0 is the start itself.
        serial.showSerialNumber(2);
        assertEquals("A-11#", serial.getText());
    }

    @Test
    public void dateTextLeavesOutThePartWhoseFormatIsNone() {
        Context context = RuntimeEnvironment.getApplication();
        String none = context.getString(R.string.component_bar_time_none);
        LabelDateTextView date = new LabelDateTextView(context);
        // GregorianCalendar months count from 0, so this is 2 January at 13:45.
        date.setDate(new GregorianCalendar(2024, 0, 2, 13, 45).getTime());
        date.setDateFormat("yyyy-MM-dd");
        assertEquals("2024-01-02", date.getText());
        date.setTimeFormat("HH:mm");
        assertEquals("2024-01-02 13:45", date.getText());
        // Uses the localised none string, so the test follows whatever text the resources hold.
        date.setDateFormat(none);
        assertEquals("13:45", date.getText());
    }

    @Test
    public void contentTheCodeFormatRefusesKeepsTheOldCode() {
        LabelEditActivity editor = openEditor("9512", -1);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_barcode);
        LabelDragViewGroup canvas = canvas(editor);
        // Child 0 is the paper, so the barcode just added is child 1; it starts with the content
        // 123456.
        LabelBarCodeView barcode = (LabelBarCodeView) canvas.getChildAt(1);
        Bitmap before = canvas.saveLabelToBitmap();

        // "123456" has too few digits for an EAN-13.
        barcode.setBarcodeFormat(BarcodeFormat.EAN_13);
        barcode.generateBarCode();
        // The rendered label is unchanged: the old code stays drawn when the new format refuses
        // the content.
        assertTrue(before.sameAs(canvas.saveLabelToBitmap()));
        // A 13-digit EAN-13, check digit included, so this time the image must change.
        barcode.setContent("5901234123457");
        barcode.generateBarCode();
        assertFalse(before.sameAs(canvas.saveLabelToBitmap()));
    }

    @Test
    public void elementStaysOnThePaper() {
        LabelEditActivity editor = openEditor("9512", -1);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_shape);
        LabelDragViewGroup canvas = canvas(editor);
        View paper = canvas.getChildAt(0);
        View shape = canvas.getChildAt(1);

        tap(editor, R.id.iv_label_edit_component_bar_align_right);
        tap(editor, R.id.iv_label_edit_component_bar_direction_right);
        tap(editor, R.id.iv_label_edit_component_bar_align_bottom);
        tap(editor, R.id.iv_label_edit_component_bar_direction_down);
        // After the right and down moves, the element's right and bottom edges meet the paper's
        // within half a pixel rather than passing them.
        assertEquals(paper.getTranslationX() + paper.getWidth(), shape.getTranslationX() + shape.getWidth(), 0.5);
        assertEquals(paper.getTranslationY() + paper.getHeight(), shape.getTranslationY() + shape.getHeight(), 0.5);
    }

    @Test
    public void dragMovesAnElementAndItsHandleSizesItInProportion() {
        LabelEditActivity editor = openEditor("9512", -1);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_qrcode);
        LabelDragViewGroup canvas = canvas(editor);
        View qrCode = canvas.getChildAt(1);
        float x = qrCode.getTranslationX();
        float y = qrCode.getTranslationY();
        int size = qrCode.getWidth();

        // Pressing the centre of the QR code grabs the element itself, so the move shifts it by
        // (20, 10).
        drag(canvas, x + size / 2F, y + size / 2F, 20, 10);
        assertEquals(x + 20, qrCode.getTranslationX(), 0.5);
        assertEquals(y + 10, qrCode.getTranslationY(), 0.5);
        // The press now falls on the bottom-right corner of the moved code; a drag of −30 across
        // and −10 down leaves both sides at size − 30, keeping the code square.
        drag(canvas, x + 20 + size, y + 10 + size, -30, -10);
        idle(10);
        assertEquals(size - 30, qrCode.getWidth());
        assertEquals(size - 30, qrCode.getHeight());
    }

    private static void drag(View canvas, float x, float y, float dx, float dy) {
        // All three events share one down time; the move comes 20 ms and the release 40 ms after
        // it.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets posted layout work run, so the sizes and positions read next are current.
        idle(10);
    }

    @Test
    public void draftReopensWithItsElementsInPlace() {
        LabelEditActivity editor = openEditor("9512", -1);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_text);
        tap(editor, R.id.iv_label_edit_component_bar_direction_right);
        tap(editor, R.id.ll_label_edit_component_bar_edit_rotate);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_barcode);
        tap(editor, R.id.ll_label_edit_bottom_bar_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_label_edit_save).performClick();
        // The save dialog's button writes the draft; its id is what reopens it in a second editor.
        long draftId = DbUtils.getAllLabelDraftInfoTables().get(0).id;

        LabelDragViewGroup saved = canvas(editor);
        LabelDragViewGroup reopened = canvas(openEditor("9512", draftId));
        assertEquals(3, reopened.getChildCount());
        for (int i = 1; i < 3; i++) {
            assertEquals(saved.getChildAt(i).getClass(), reopened.getChildAt(i).getClass());
            // Positions are compared relative to the paper's, since the paper itself may sit
            // elsewhere in the new canvas.
            assertEquals(saved.getChildAt(i).getTranslationX() - saved.getChildAt(0).getTranslationX(),
                    reopened.getChildAt(i).getTranslationX() - reopened.getChildAt(0).getTranslationX(), 0.5);
            assertEquals(saved.getChildAt(i).getTranslationY() - saved.getChildAt(0).getTranslationY(),
                    reopened.getChildAt(i).getTranslationY() - reopened.getChildAt(0).getTranslationY(), 0.5);
            assertEquals(saved.getChildAt(i).getRotation(), reopened.getChildAt(i).getRotation(), 0.01);
        }
        assertEquals(((LabelTextView) saved.getChildAt(1)).getText(), ((LabelTextView) reopened.getChildAt(1)).getText());
        // The barcode keeps the default content it was added with.
        assertEquals("123456", ((LabelBarCodeView) reopened.getChildAt(2)).getContent());
    }

    @Test
    public void serialNumberPageIsDrawnWithItsNumberThenTheLabelShowsTheFirstAgain() {
        LabelEditActivity editor = openEditor("9512", -1);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_serial_number);
        LabelDragViewGroup canvas = canvas(editor);
        Bitmap first = canvas.saveLabelToBitmap();
        // Deleting the file first means the bitmap decoded below must have been written in answer
        // to the event.
        new File(Constant.SERIAL_NUMBER_PATH).delete();

        // The event carries the action name and the serial index, both as strings.
        EventBus.getDefault().post(new String[]{"create_serial_number_bitmap", "3"});
        idle(10);

        Bitmap third = BitmapFactory.decodeFile(Constant.SERIAL_NUMBER_PATH);
        assertEquals(first.getWidth(), third.getWidth());
        // Same width as the label but different pixels, so the page was drawn with a different
        // number.
        assertFalse(first.sameAs(third));
        // Afterwards the element on the canvas shows its first number again.
        assertEquals("1", ((LabelSerialNumberTextView) canvas.getChildAt(1)).getText());
    }
}

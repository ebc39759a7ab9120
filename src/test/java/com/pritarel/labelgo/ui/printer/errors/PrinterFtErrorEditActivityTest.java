/*
 * Tests the screen that takes a new question once it has been cropped. afterCrop starts it with
 * "PT_CROP_EDIT_ADD" and posts the crop on the bus the way the crop screen hands it over; tests
 * then save through the subject chooser, let the print check run against a PrinterHost, or go from
 * a gallery pick through the crop screen and back by relaying results with receiveResult. Native
 * graphics mode gives bitmaps real pixels, so PNG compression and decoding work.
 */
package com.pritarel.labelgo.ui.printer.errors;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.P;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.idleFor;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.storedQuestions;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.storedSubject;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.main.device.activity.MyPrinterWorksActivity;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;
import com.zyyoona7.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A new question after its crop: saved into a subject with its note, or printed; a picture
 * picked from the gallery goes through the crop screen and comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterFtErrorEditActivityTest {

    private ErrorBook book;

    @Before
    public void setUp() {
        book = new ErrorBook();
    }

    @After
    public void tearDown() {
        book.close();
    }

    private PrinterFtErrorEditActivity afterCrop(Bitmap crop) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrinterFtErrorEditActivity.class)
                .putExtra("PT_CROP_EDIT_ADD", true);
        PrinterFtErrorEditActivity edit = Robolectric.buildActivity(PrinterFtErrorEditActivity.class, open).setup().get();
        // Posted only after setup(), so the screen is already running when the crop arrives.
        EventBus.getDefault().post(crop);
        return edit;
    }

    @Test
    public void questionIsSavedIntoTheChosenSubject() {
        ErrorBook.subject("Maths", 0);
        ErrorBook.subject("English", 0);
        // 576 wide, the width the stored picture is later checked to keep.
        PrinterFtErrorEditActivity edit = afterCrop(ErrorBook.page(576, 300));
        ((EditText) edit.findViewById(R.id.printer_show_error_select_et)).setText("p.12");
        // This button opens the subject chooser and passes the note along as "errorMoreContent".
        edit.findViewById(R.id.printer_error_edit_rgs_f2).performClick();
        Intent choose = shadowOf(edit).getNextStartedActivity();
        assertEquals("p.12", choose.getStringExtra("errorMoreContent"));
        PrinterFtErrorUpdateSelectSubActivity subjects =
                Robolectric.buildActivity(PrinterFtErrorUpdateSelectSubActivity.class, choose).setup().get();
        // Lets the chooser load its subject list before the wheel is read.
        idleFor(100);
        WheelView<String> wheel = subjects.findViewById(R.id.printer_update_error_select_wv);
        // Subjects in insertion order; position 1 below is English.
        assertEquals(Arrays.asList("Maths", "English"), wheel.getData());
        wheel.setSelectedItemPosition(1);

        subjects.findViewById(R.id.printer_update_error_select_add_bt).performClick();
        // The save runs off the main thread, so the test waits for its DO_ADD_ERROR_ENTITY event,
        // whose second element is the saved time.
        waitFor("the saved question", () -> book.posted(P + "PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY") != null);
        ErrorTable saved = storedQuestions().get(0);
        assertEquals("English", saved.getErrorSubjectName());
        assertEquals("p.12", saved.getErrorSubjectMore());
        assertEquals(String.valueOf(saved.getErrorSubjectTime()), book.posted(P + "PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY")[1]);
        Bitmap picture = BitmapFactory.decodeByteArray(saved.getErrorSubjectPicBlob(), 0, saved.getErrorSubjectPicBlob().length);
        // The picture is stored at the crop's 576 width, not rescaled.
        assertEquals(576, picture.getWidth());
        // English went from 0 to 1; Maths is untouched.
        assertEquals(1, storedSubject("English").getErrorSubjectNum());
        // After saving, the chooser opens the works screen and the edit screen finishes.
        assertEquals(MyPrinterWorksActivity.class.getName(),
                shadowOf(subjects).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theCropIsPrintedOnceThePrinterAnswers() throws Exception {
        PrinterHost host = new PrinterHost();
        try {
            host.connect();
            Bitmap crop = ErrorBook.page(576, 300);
            PrinterFtErrorEditActivity edit = afterCrop(crop);
            // The print check starts by itself 200 ms after the crop arrives.
            PrinterHost.runUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
            assertEquals(PrinterPrintSetActivity.class.getName(),
                    shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
            // The same crop object, not a copy, becomes the print preview.
            assertSame(crop, PrintConfig.previewBitmap);
        } finally {
            // Closed in finally, so the host is shut even when an assertion fails.
            host.close();
        }
    }

    @Test
    public void galleryPickIsCroppedAndComesBack() throws Exception {
        // A 400 × 300 PNG in the cache directory, returned as a file URI to stand for the
        // gallery's answer.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            ErrorBook.page(400, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrinterFtErrorEditActivity.class)
                .putExtra("doPickPic", true);
        PrinterFtErrorEditActivity edit = Robolectric.buildActivity(PrinterFtErrorEditActivity.class, open).setup().get();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Feeds the gallery's answer to the edit screen, which then starts the crop screen.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        PrinterErrorImgCropActivity crop = Robolectric.buildActivity(PrinterErrorImgCropActivity.class, cropIntent).setup().get();
        CropImageView cropView = crop.findViewById(R.id.printer_error_crop_img);
        // The crop screen loads the picture in the background; the crop view has no image rect
        // until it is done.
        waitFor("the picked picture", () -> cropView.getWholeImageRect() != null);
        crop.findViewById(R.id.printer_error_crop_done_tv).performClick();
        // Done runs the crop and finishes the screen; its result code and intent are then relayed
        // back by hand, since nothing else carries them between screens built this way.
        waitFor("the crop", crop::isFinishing);
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        ImageView preview = edit.findViewById(R.id.printer_error_edit_img);
        // Lets the preview be set on the image view before its drawable is read.
        idleFor(10);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The 400 × 300 crop is printed 576 dots wide; the preview is that at screen width.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
    }
}

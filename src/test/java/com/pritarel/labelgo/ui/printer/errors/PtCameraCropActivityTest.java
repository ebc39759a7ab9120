/*
 * Feeds a drawn photo through the crop screen and checks the result pixel by pixel. photo() draws
 * a 320 × 480 page with black, red and grey blocks and writes it where the screen reads its
 * imgPath. The test waits for the crop view to load it, checks the default window, removes the red
 * and lowers the threshold. It then taps print and checks three things: the edit screen starts, a
 * 576-wide bitmap reaches the ErrorBook, and the photo file is deleted. Each test gets its own
 * ErrorBook, closed afterwards.
 */
package com.pritarel.labelgo.ui.printer.errors;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.idleFor;
import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.SeekBar;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A photographed question: cropped, its red ink removed and its threshold set, then handed to the
 * edit screen as a 576-dot black-and-white picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PtCameraCropActivityTest {

    private ErrorBook book;

    @Before
    public void setUp() {
        book = new ErrorBook();
    }

    @After
    public void tearDown() {
        book.close();
    }

    /** A white page, 320 × 480: black text block and a red mark in the middle, a grey dot. */
    private static File photo() throws Exception {
        Bitmap page = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(page);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect(100, 150, 160, 200, ink);
        ink.setColor(Color.rgb(200, 40, 40));
        canvas.drawRect(180, 250, 220, 270, ink);
        ink.setColor(Color.rgb(140, 140, 140));
        canvas.drawRect(110, 300, 122, 312, ink);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "appCamera/IMG_LE_20240101_120000.jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved as PNG despite the .jpg name, so the drawn colours are read back without lossy
            // change.
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Reads only the red channel, and the tests compare it with 128, so it serves as a
     * dark-or-light test on the black-and-white crop; on the raw photo the red ink (red 200) would
     * read light.
     */
    private static int grey(Bitmap bitmap, int x, int y) {
        return Color.red(bitmap.getPixel(x, y));
    }

    @Test
    public void redInkIsRemovedAndTheCropGoesToTheEditScreen() throws Exception {
        File photo = photo();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PtCameraCropActivity.class)
                .putExtra("imgPath", photo.getPath()).putExtra("DO_TYPE", 5001);
        PtCameraCropActivity screen = Robolectric.buildActivity(PtCameraCropActivity.class, open).setup().get();
        CropImageView crop = screen.findViewById(R.id.ci_pt_camera_crop_done);
        // The crop view has no image rectangle until the photo is loaded, so this polls until it
        // has one.
        waitFor("the photo", () -> crop.getWholeImageRect() != null);
        // The default window: the middle half across, 100 px in from top and bottom.
        assertEquals(new Rect(80, 100, 240, 380), crop.getCropRect());
        // With the window's corner at (80, 100), the black block (100–160, 150–200) lands at 20–80
        // × 50–100 in the crop, so (40, 75) is black; the red mark (180–220, 250–270) lands at
        // 100–140 × 150–170, so (120, 160) is red ink and reads dark before cleaning.
        Bitmap cleaned = crop.getCroppedImage();
        assertTrue(grey(cleaned, 40, 75) < 128);
        assertTrue(grey(cleaned, 120, 160) < 128);

        screen.findViewById(R.id.pt_cam_crop_bottom_color_red).performClick();
        waitFor("the red ink to go", () -> grey(crop.getCroppedImage(), 120, 160) > 128);
        assertTrue(grey(crop.getCroppedImage(), 40, 75) < 128);

        // A lower threshold lets the grey dot through as white.
        assertTrue(grey(crop.getCroppedImage(), 36, 206) < 128);
        // The grey dot (110–122 × 300–312, value 140) lands at 30–42 × 200–212, so (36, 206) is
        // its middle.
        SeekBar threshold = screen.findViewById(R.id.pt_cam_crop_bottom_adjust_sb);
        threshold.setProgress(100);
        // setProgress from code raises no onStopTrackingTouch, so the screen's handler is called
        // by hand to apply the value 100.
        screen.onStopTrackingTouch(threshold);
        waitFor("the new threshold", () -> grey(crop.getCroppedImage(), 36, 206) > 128);

        screen.findViewById(R.id.pt_cam_crop_edit_bottom_print).performClick();
        // Polls with peek, which leaves the intent queued for the next line to take.
        waitFor("the edit screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrinterFtErrorEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("PT_CROP_EDIT_ADD", false));
        // Gives the hand-off 200 ms of main-looper time before the ErrorBook's first bitmap is
        // read.
        idleFor(200);
        Bitmap handed = book.bitmaps.get(0);
        assertEquals(576, handed.getWidth());
        assertTrue(screen.isFinishing());
        // The camera's capture is removed once it has been used.
        assertFalse(photo.exists());
    }
}

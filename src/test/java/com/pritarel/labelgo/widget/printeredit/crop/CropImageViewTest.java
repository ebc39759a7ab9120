/*
 * Checks how CropImageView keeps its crop window in picture coordinates, which works without any
 * layout, and checks its asynchronous save. The first test clamps a window to a 400 × 300 bitmap,
 * turns the picture 90 degrees and back, and checks that the window turns with it. The second
 * saves a 200 × 100 crop fitted inside 100 × 100, waits for the completion listener and decodes
 * the PNG to check its size.
 */
package com.pritarel.labelgo.widget.printeredit.crop;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crop window follows the picture when it is turned, stays on the picture, and the saved crop
 * is sized as asked.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void windowTurnsWithThePictureAndStaysOnIt() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        // With no picture set there is no crop window, so this is null.
        assertNull(view.getCropRect());
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.setCropRect(new Rect(-50, 10, 100, 500));
        // The window is clamped to the 400 × 300 picture: left -50 becomes 0 and bottom 500
        // becomes 300, while top 10 and right 100 already lie inside.
        assertEquals(new Rect(0, 10, 100, 300), view.getCropRect());

        view.rotateImage(90);
        // Turning the picture by 90 degrees swaps its size to 300 × 400.
        assertEquals(new Rect(0, 0, 300, 400), view.getWholeImageRect());
        // The window's top-left corner (0, 10) ends up top-right: x = 300 - 10.
        assertEquals(new Rect(0, 0, 290, 100), view.getCropRect());
        assertEquals(90, view.getRotatedDegrees());
        view.setRotatedDegrees(0);
        // Setting 0 degrees turns the window back to exactly where it was before the rotation.
        assertEquals(new Rect(0, 10, 100, 300), view.getCropRect());
    }

    @Test
    public void savedCropIsShrunkInsideTheAskedSize() throws Exception {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.setCropRect(new Rect(0, 0, 200, 100));
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        AtomicReference<CropImageView.CropResult> done = new AtomicReference<>();
        view.setOnCropImageCompleteListener(done::set);
        view.saveCroppedImageAsync(Uri.fromFile(out), Bitmap.CompressFormat.PNG, 100, 100, 100,
                CropImageView.RequestSizeOptions.RESIZE_INSIDE);
        // The save finishes later and reports through the listener, so waitFor polls until the
        // result has been set.
        waitFor("the saved crop", () -> done.get() != null);
        assertEquals(Uri.fromFile(out), done.get().getUri());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(100, saved.getWidth());
        // A 200 × 100 crop fitted inside 100 × 100 keeps its 2:1 shape, which gives 100 × 50.
        assertEquals(50, saved.getHeight());
    }
}

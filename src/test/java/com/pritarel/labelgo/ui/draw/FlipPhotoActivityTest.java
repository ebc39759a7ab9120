/*
 * Checks the page-photo flow end to end under Robolectric. A synthetic photo is written to the
 * app's external cache dir and the photo screen is opened on it. The crop screen is then built
 * from the intent the photo screen started, and the crop's AsyncTask is held in a list and run by
 * hand once the corners are checked. The idleFor steps must cover the screens' own delays: 500 ms
 * before the crop screen starts, and 300 ms before the sketch shows. The save is observed through
 * the EventBus subscriber, which must be registered before the save action is clicked.
 */
package com.pritarel.labelgo.ui.draw;

import static com.pritarel.labelgo.ui.draw.DrawScreens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.widget.EraserImage;
import com.pritarel.labelgo.widget.PolygonView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A photo of a page turned into a line sketch: the crop screen finds the page and crops it in
 * perspective, the photo screen turns the crop into black lines on white and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipPhotoActivityTest {

    /**
     * Stays null until a "PIC_main.add" event arrives, so the contains check after the save click
     * needs that event to have been posted.
     */
    private String savedPath;

    /**
     * EventBus hands every posted String[] to this method. Element 0 is treated as the action and
     * element 1 as the saved file's path.
     */
    @Subscribe
    public void onEvent(String[] event) {
        if ("PIC_main.add".equals(event[0])) {
            savedPath = event[1];
        }
    }

    /**
     * Unregisters after each test so that events posted later in the run do not reach this
     * instance.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void photoOfPageBecomesLineSketch() throws Exception {
        HostSettings.apply();
        EventBus.getDefault().register(this);
        // The crop runs in an AsyncTask; it is held until the crop screen has laid out its corners.
        List<Runnable> cropTasks = new ArrayList<>();
        // Queued tasks are only added to the list, never run, so the crop stays pending until the
        // test runs it after checking the corners.
        ShadowPausedAsyncTask.overrideExecutor(cropTasks::add);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "page.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless and ignores the quality argument, so the decoded photo keeps the
            // exact grey values set in pagePhoto.
            pagePhoto().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FlipPhotoActivity.class)
                .putExtra("imageType", 0x1772).putExtra("imagePath", photo.getPath());
        ActivityController<FlipPhotoActivity> photoScreen = Robolectric.buildActivity(FlipPhotoActivity.class, open).setup();
        FlipPhotoActivity photoActivity = photoScreen.get();
        // Half a second later the crop screen opens in automatic mode.
        idleFor(500);
        // Takes the intent the photo screen recorded, so the crop screen built from it receives
        // the same extras the app would pass.
        Intent crop = shadowOf(photoActivity).getNextStartedActivity();
        assertTrue(crop.getBooleanExtra("auto_recognize", false));
        ActivityController<FlipCropImageActivity> cropScreen = Robolectric.buildActivity(FlipCropImageActivity.class, crop).setup();
        idleFor(10);

        // The photo is shown 320 px wide (scale 0.8): the turned page's corners are found to a few
        // pixels (its edges are thickened before the search).
        PolygonView corners = cropScreen.get().findViewById(R.id.crop_image_polygonView);
        Map<Integer, PointF> found = corners.getPoints();
        // Worked for corner 0: page point (u, v) = (-140, -100) turned by 3° lands at x = 200 -
        // 139.8 + 5.2 = 65.4 and y = 150 - 7.3 - 99.9 = 42.8. At scale 0.8 that is (52.3, 34.3).
        // The other corners follow the same way, in the order top-left, top-right, bottom-left,
        // bottom-right.
        assertNear(52, 34, found.get(0));
        assertNear(276, 46, found.get(1));
        assertNear(44, 194, found.get(2));
        assertNear(268, 206, found.get(3));
        // Exactly one crop task must be queued. Running it on the test thread and then idling lets
        // its result return, after which the crop screen finishes.
        assertEquals(1, cropTasks.size());
        cropTasks.get(0).run();
        idleFor(10);
        assertTrue(cropScreen.get().isFinishing());

        // 300 ms after the crop comes back it is shown as a sketch: black lines on white.
        idleFor(300);
        Bitmap sketch = ((EraserImage) photoActivity.findViewById(R.id.crop_croped_image)).getImageBitmap();
        // The sketch's width is compared with the polygon view's width, not the 400 px source
        // width.
        assertEquals(corners.getWidth(), sketch.getWidth());
        int black = 0;
        int white = 0;
        for (int y = 0; y < sketch.getHeight(); y++) {
            for (int x = 0; x < sketch.getWidth(); x++) {
                int pixel = sketch.getPixel(x, y);
                if (pixel == Color.BLACK) {
                    black++;
                } else if (pixel == Color.WHITE) {
                    white++;
                }
            }
        }
        // Every pixel must be exactly opaque black or opaque white; any grey or transparent pixel
        // makes the sum fall short.
        assertEquals(sketch.getWidth() * sketch.getHeight(), black + white);
        // The ink lines of the page are outlined; the paper is white.
        assertTrue(black > 200);
        assertTrue(white > 3 * black);

        // The title bar's right action saves the sketch to the gallery folder.
        photoActivity.getTitleBar().getRightView().performClick();
        assertTrue(savedPath.contains("/DCIM/labelgo/IMG_LE_"));
        assertTrue(new File(savedPath).length() > 0);

        cropScreen.destroy();
        photoScreen.destroy();
    }

    /**
     * 400 × 300: a white page, turned by 3°, on a dark table, with five ink lines on it.
     */
    private static Bitmap pagePhoto() {
        // The photo is 400 × 300. Each pixel is mapped back into page coordinates (u, v) by the
        // inverse 3° rotation, and its colour is picked by where it falls: a 280 × 200 page with
        // |u| < 140 and |v| < 100, or the table outside it.
        int w = 400;
        int h = 300;
        double a = Math.toRadians(3);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Page coordinates: centred, turned back by the page's angle.
                double u = (x - 200) * Math.cos(a) + (y - 150) * Math.sin(a);
                double v = -(x - 200) * Math.sin(a) + (y - 150) * Math.cos(a);
                int color = 0xFF303030;
                if (Math.abs(u) < 140 && Math.abs(v) < 100) {
                    // Ink lies only within |u| < 90 and |v| < 50, where ((int) v + 50) % 20 < 3.
                    // That gives five bands about 3 px high, starting at v + 50 = 0, 20, 40, 60
                    // and 80, each 180 px long.
                    boolean ink = Math.abs(u) < 90 && Math.abs(v) < 50 && ((int) v + 50) % 20 < 3;
                    color = ink ? 0xFF101010 : 0xFFF4F4F4;
                }
                pixels[y * w + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride is w because the array holds whole rows back to back, indexed as y * w + x.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Allows 5 px of error on each axis separately, in view coordinates.
     */
    private static void assertNear(float x, float y, PointF point) {
        assertEquals(x, point.x, 5);
        assertEquals(y, point.y, 5);
    }
}

/*
 * Writes a red 40x30 PNG to the cache folder and hands its path to ImageLoader.loadSquare with an
 * 80x80 ImageView. Glide works off the test thread, so the test idles the main looper in a loop
 * for up to ten seconds. It stops once the view shows a bitmap of the fitted size rather than the
 * placeholder.
 */
package com.pritarel.labelgo.glide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageLoaderTest {

    @Test
    public void loadSquareShowsLocalPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "picture.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // Layout params give Glide a target size without a real layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(80, 80));

        ImageLoader.loadSquare(app, file.getAbsolutePath(), view);

        // Glide decodes on its own threads and posts the result to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (!showsPicture(view.getDrawable()) && System.currentTimeMillis() < end) {
            // Each idle runs any result Glide has posted since the last pass, and the short sleep
            // gives its threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("picture not shown: " + view.getDrawable(), showsPicture(view.getDrawable()));
    }

    /** The 40x30 picture fitted into the 80px view, not the square placeholder. */
    private static boolean showsPicture(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Scaling 40x30 to fit an 80 pixel width doubles it, which gives 80x60. A square drawable
        // would not match.
        return bitmap.getWidth() == 80 && bitmap.getHeight() == 60;
    }
}

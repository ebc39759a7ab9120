/*
 * Checks the edit and share actions of the material detail screen, opened as the material tab
 * would open it on two asset pictures with the bottom layout flag set. Edit must start the
 * creative drawing screen with one image view on its canvas. Share must start a chooser around a
 * send intent whose stream is a FileProvider URI, readable through the content resolver as the cat
 * picture.
 */
package com.pritarel.labelgo.ui.main.material;

import static com.pritarel.labelgo.ui.main.device.activity.Screens.click;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.idleFor;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.next;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.ui.main.device.activity.CreativeDrawingActivity;
import com.pritarel.labelgo.ui.main.device.activity.Screens;
import com.pritarel.labelgo.widget.printeredit.CtImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A material picture's other ways out: onto the creative canvas, and shared as a file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialPicsDetailActivityTest {
    /** The colour of material/animal/cat.png. */
    private static final int CAT = 0xFF8D6E63;

    /**
     * A missing bitmap gives 0, fully transparent, which can never match CAT.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The detail screen on the cat, as the material tab opens it, with the picture shown. */
    private static MaterialPicsDetailActivity openCat() throws IOException {
        HostSettings.apply();
        // Asset URIs for the cat and the dog; the cat is first, so it is the page shown.
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("file:///android_asset/material/animal/cat.png",
                "file:///android_asset/material/animal/dog.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialPicsDetailActivity.class)
                .putStringArrayListExtra(MaterialPicsDetailActivity.EXTRA_SHOW_IMG_TYPE_PIC_STRS_KEY, pictures)
                .putExtra(MaterialPicsDetailActivity.EXTRA_SHOW_BOTTOM_LAYOUT_KEY, true);
        MaterialPicsDetailActivity detail = Robolectric.buildActivity(MaterialPicsDetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.vp_sucai_detail_nsvp);
        // Returns only once the first page shows the cat, so the buttons act on a loaded picture.
        waitFor("the picture", () -> centre(((PhotoView) pager.getChildAt(0)).getImageDrawable()) == CAT);
        return detail;
    }

    @Test
    public void editPutsThePictureOnTheCreativeCanvas() throws Exception {
        MaterialPicsDetailActivity detail = openCat();
        click(detail.findViewById(R.id.sucai_show_printer_edit_image));
        CreativeDrawingActivity creative = next(detail, CreativeDrawingActivity.class);
        FrameLayout canvas = creative.findViewById(R.id.fl_creative_drawing);
        // Gives the creative screen 100 ms before the wait starts polling its canvas.
        idleFor(100);
        // Exactly one child: the material picture and nothing else.
        waitFor("the picture on the canvas", () -> canvas.getChildCount() == 1);
        assertTrue(canvas.getChildAt(0) instanceof CtImageView);
    }

    @Test
    public void shareOffersThePictureFile() throws Exception {
        MaterialPicsDetailActivity detail = openCat();
        click(detail.findViewById(R.id.sucai_show_printer_share_image));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is offered through the app's file provider authority, not as a raw file path.
        assertEquals("com.pritarel.labelgo.fileprovider", stream.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            // Reading the URI back and decoding it gives the cat's colour at the centre, so the
            // shared file holds that picture.
            assertEquals(CAT, centre(BitmapFactory.decodeStream(in)));
        }
    }
}

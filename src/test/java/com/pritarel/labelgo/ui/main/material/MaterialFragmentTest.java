/*
 * Goes from the home screen's material tab to a picture's detail screen and prints it, with a
 * connected simulated printer and ShadowAssetFolders supplying the asset folders. The first
 * picture of the library is the cat, identified by its centre pixel. Tapping print must fill
 * PrintConfig.previewBitmap with that picture and start the print settings screen.
 */
package com.pritarel.labelgo.ui.main.material;

import static com.pritarel.labelgo.ui.main.device.activity.Screens.click;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.clickRow;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.next;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.ShadowAssetFolders;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The material tab of the home screen: a picture of the library, opened and printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFolders.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialFragmentTest {
    /** The colour of material/animal/cat.png. */
    private static final int CAT = 0xFF8D6E63;

    /**
     * A missing bitmap gives 0, fully transparent, which can never equal the opaque CAT.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void browseAndPrintAMaterialPicture() throws Exception {
        PrinterHost host = new PrinterHost();
        host.connect();
        // The home screen is opened with user_pt_type 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("user_pt_type", 1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The material tab is the second radio button, index 1.
        click(((RadioGroup) home.findViewById(R.id.main_rbs)).getChildAt(1));

        // The first picture of "All" is the first of the first folder: material/animal/cat.png.
        clickRow(home.findViewById(R.id.srl_lp360_muban), 0);
        MaterialPicsDetailActivity detail = next(home, MaterialPicsDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.vp_sucai_detail_nsvp);
        // The picture is decoded asynchronously, so the wait ends only when the first page's
        // centre pixel has the cat's colour.
        waitFor("the picture", () -> centre(((PhotoView) pager.getChildAt(0)).getImageDrawable()) == CAT);

        // Cleared first so the wait below sees a bitmap produced by this tap and not by an earlier
        // test.
        PrintConfig.previewBitmap = null;
        click(detail.findViewById(R.id.sucai_show_printer_print_image));
        PrinterHost.runUntil(() -> PrintConfig.previewBitmap != null);
        assertEquals(PrinterPrintSetActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The print preview is the cat picture, checked by the same centre pixel.
        assertEquals(CAT, centre(PrintConfig.previewBitmap));
        host.close();
    }
}

/*
 * Drives the creative drawing canvas with a connected PrinterHost printer. It adds a text sticker,
 * an album photo, a material icon, a template and a doodle, checks the saved snapshot's size and
 * pixels, then prints through the print settings and preview screens until the printer has rows.
 * Two more tests put a shared-in picture on the canvas and clear a canvas holding a sticker and a
 * template. Asset folders come from ShadowAssetFolders, and native graphics mode gives real pixels
 * for the snapshot checks. open builds the activity and keeps its controller, screen and canvas;
 * tearDown destroys it and closes the host when one was made.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import static com.pritarel.labelgo.ui.main.device.activity.Screens.click;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.clickRow;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.idleFor;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.next;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.host.ShadowAssetFolders;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labelgo.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labelgo.widget.printeredit.CtImageView;
import com.pritarel.labelgo.widget.printeredit.CtTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creative drawing: a text sticker, an album picture, a material icon, a template and a doodle on
 * the canvas, then save and print.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFolders.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreativeDrawingActivityTest {
    /**
     * Only composeSaveAndPrint creates a host, which is why tearDown checks for null.
     */
    private PrinterHost host;
    private ActivityController<CreativeDrawingActivity> controller;
    private CreativeDrawingActivity screen;
    /**
     * The frame that stickers and pictures are added to as children; its child count tracks each
     * step of a test.
     */
    private FrameLayout canvas;

    @Before
    public void setUp() throws Exception {
        HostSettings.apply();
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.close();
        }
        controller.destroy();
    }

    private void open(Intent intent) {
        // A null intent gives a plain start; an ACTION_SEND intent shares a picture in.
        controller = Robolectric.buildActivity(CreativeDrawingActivity.class, intent).setup();
        screen = controller.get();
        canvas = screen.findViewById(R.id.fl_creative_drawing);
        // Lets 300 ms pass so the screen's startup work runs before a test acts.
        idleFor(300);
    }

    private static File redPhoto() throws Exception {
        // A 60 by 40 solid red PNG in the cache folder, so the snapshot can be searched for pure
        // red.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Back on the canvas after a picker screen closed. */
    private void backToCanvas() {
        // Pause then resume is what the canvas goes through when a picker screen on top of it
        // closes.
        controller.pause().resume();
        idleFor(10);
    }

    @Test
    public void composeSaveAndPrint() throws Exception {
        host = new PrinterHost();
        host.connect();
        open(null);
        // The sixth function opens the sticker text input, and typing updates the first canvas
        // child as it changes.
        click(screen.findViewById(R.id.rb_creative_drawing_functions6));
        idleFor(150);
        ((EditText) screen.findViewById(R.id.et_sticker_txt_input)).setText("Hello");
        assertEquals("Hello", ((CtTextView) canvas.getChildAt(0)).getText().toString());

        click(screen.findViewById(R.id.rb_creative_drawing_functions3));
        Intent albumRequest = shadowOf(screen).getNextStartedActivity();
        File photo = redPhoto();
        ArrayList<ImageInfo> picked = new ArrayList<>();
        picked.add(new ImageInfo(photo, photo.getPath(), true));
        // The canvas reads the picked images from selectImgList; the picture loads in the
        // background, so the test waits for the second child.
        shadowOf(screen).receiveResult(albumRequest, 1, new Intent().putParcelableArrayListExtra("selectImgList", picked));
        waitFor("the album picture", () -> canvas.getChildCount() == 2);

        click(screen.findViewById(R.id.rb_creative_drawing_functions4));
        CtMaterialActivity materials = next(screen, CtMaterialActivity.class);
        // Tapping the first material finishes the picker, and the icon reaches the canvas as the
        // third child.
        clickRow(materials.findViewById(R.id.rcv_ct_material_pics), 0);
        assertTrue(materials.isFinishing());
        backToCanvas();
        waitFor("the material icon", () -> canvas.getChildCount() == 3);
        assertTrue(canvas.getChildAt(2) instanceof CtImageView);

        click(screen.findViewById(R.id.rb_creative_drawing_functions2));
        CtbgActivity templates = next(screen, CtbgActivity.class);
        // Choosing row 1 sets the header, the footer and the canvas background, which is what the
        // wait checks for.
        clickRow(templates.findViewById(R.id.print_zhuti_recyview), 1);
        backToCanvas();
        ImageView header = screen.findViewById(R.id.iv_ctbg_header);
        ImageView footer = screen.findViewById(R.id.iv_ctbg_footer);
        waitFor("the template", () -> header.getDrawable() != null && footer.getDrawable() != null
                && canvas.getBackground() != null);

        click(screen.findViewById(R.id.rb_creative_drawing_functions5));
        CtbgTuYaActivity doodle = next(screen, CtbgTuYaActivity.class);
        idleFor(10);
        // Confirming the doodle screen without drawing still adds a fourth child to the canvas.
        click(doodle.findViewById(R.id.print_tuya_ok_bt_img));
        idleFor(60);
        backToCanvas();
        waitFor("the doodle", () -> canvas.getChildCount() == 4);

        click(screen.findViewById(R.id.iv_creative_drawing_save));
        // Saving posts PIC_main.add, whose second element is the snapshot's file path.
        String[] added = host.posted("PIC_main.add");
        assertNotNull(added);
        Bitmap saved = BitmapFactory.decodeFile(added[1]);
        // The snapshot spans the drawing area's full width and runs from its top down to its
        // bottom edge.
        assertEquals(screen.findViewById(R.id.rl_creative_drawing).getWidth(), saved.getWidth());
        assertEquals(screen.findViewById(R.id.rl_creative_drawing).getBottom(), saved.getHeight());

        // The snapshot: the template header on top, the album picture on white.
        assertEquals(0xFF1E88E5, saved.getPixel(saved.getWidth() / 2, 1));
        // The album picture's red survives in the saved file, so it was drawn into the snapshot.
        assertTrue(contains(saved, Color.RED));

        idleFor(1000);
        click(screen.findViewById(R.id.iv_creative_drawing_print));
        // The connected printer answers the print check; the snapshot goes to the print settings.
        PrinterHost.runUntil(() -> PrintConfig.previewBitmap != null);
        // The preview bitmap kept in PrintConfig has the snapshot's height, so the print uses that
        // snapshot.
        assertEquals(saved.getHeight(), PrintConfig.previewBitmap.getHeight());
        PrinterPrintSetActivity settings = next(screen, PrinterPrintSetActivity.class);
        // The print button leads on to the preview screen, which sends data until
        // PRINT_DATA_FINISH.
        click(settings.findViewById(R.id.printer_show_set_print_bt));
        next(settings, PrinterShowPrintPicActivity.class);
        PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));
        // Rows stored by the printer show that image data actually arrived.
        assertTrue(host.printer.rowCount() > 0);
    }

    @Test
    public void sharedInPictureLandsOnTheCanvas() throws Exception {
        // The PNG comes in as a file URI under EXTRA_STREAM on an ACTION_SEND intent, the way
        // another app's share delivers it.
        open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(redPhoto())));
        waitFor("the shared picture", () -> canvas.getChildCount() == 1);
        assertTrue(canvas.getChildAt(0) instanceof CtImageView);
        // The loading thread ends 200 ms after the last picture by scrolling to it.
        Thread.sleep(300);
        idleFor(10);
    }

    @Test
    public void clearEmptiesTheCanvas() {
        open(null);
        click(screen.findViewById(R.id.rb_creative_drawing_functions6));
        // The same template message CtbgActivity sends, posted directly so no picker screen is
        // needed.
        String folder = "file:///android_asset/ctbg/002/";
        EventBus.getDefault().post(new String[]{"READY_SEND_CTBG_PIC", "002", folder + "a_thumb.png",
                folder + "c_footer.png", folder + "d_header.png"});
        ImageView header = screen.findViewById(R.id.iv_ctbg_header);
        waitFor("the template", () -> header.getDrawable() != null);

        click(screen.findViewById(R.id.rb_creative_drawing_functions1));
        // Clear asks first; confirming removes every child and empties the header.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv));
        assertEquals(0, canvas.getChildCount());
        // The header still holds a BitmapDrawable after clearing, but its bitmap is null.
        assertNull(((BitmapDrawable) header.getDrawable()).getBitmap());
    }

    private static boolean contains(Bitmap bitmap, int color) {
        // Steps by 2 in both directions, so only a quarter of the pixels are read; a red area
        // narrower than two pixels could be passed over.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}

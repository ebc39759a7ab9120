/*
 * Drives the photo editor through Robolectric on a 320 x 640 dp screen with native graphics, so
 * pixels read back are real. Each test writes a 200 x 100 red PNG, passes its path to the editor
 * and waits until the canvas holds a bitmap. The main test chains four steps on one editor: colour
 * change, crop via the crop screen, a text sticker, then save. The saved path comes back through
 * an EventBus subscription on the test object itself, which must be registered before the save is
 * tapped. The other tests check the colour picker's result reaching the sticker, and that a
 * cancelled crop leaves the canvas bitmap untouched.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import static com.pritarel.labelgo.ui.main.device.activity.Screens.click;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.idleFor;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.next;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.widget.printeredit.LPStickerTextView;
import com.pritarel.labelgo.widget.printeredit.ZoomFramelayout;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo editor: colours, crop, a text sticker, save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class LpEditImgActivityTest {
    /**
     * Stays null until the editor announces a saved picture; the main test polls it with waitFor,
     * so a save that never posts ends in a timeout rather than a null decode.
     */
    private String savedPath;

    /**
     * Events are string arrays whose first element names the kind; only "PIC_main.add" is used,
     * with the saved file's path in element 1, and every other kind is ignored.
     */
    @Subscribe
    public void onEvent(String[] event) {
        if ("PIC_main.add".equals(event[0])) {
            savedPath = event[1];
        }
    }

    /**
     * Samples a single pixel at a quarter of the width and half the height, e.g. (50, 50) on the
     * 200 x 100 photo or (25, 50) after the left-half crop; grey means equal red, green and blue,
     * which pure red (255, 0, 0) fails.
     */
    private static boolean isGrey(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none; the instanceof check in the loop condition ends the loop at once for a view that is
     * not a group.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sends DOWN at the start point, then MOVE and UP at the end point, all sharing one down time
     * and an event time 10 ms later; each event is recycled right after dispatch, so the view must
     * not keep it.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean start = action == MotionEvent.ACTION_DOWN;
            MotionEvent event = MotionEvent.obtain(t, t + 10, action, start ? x0 : x1, start ? y0 : y1, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Taps the OK view of the most recently shown dialog; it relies on a dialog having just been
     * opened by the previous tap.
     */
    private static void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv));
    }

    /** The editor on a 200 x 100 red photo, shown. */
    private static LpEditImgActivity openRedPhoto() throws Exception {
        // The file goes in the app's cache directory and is overwritten by every test that opens
        // the editor.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LpEditImgActivity.class)
                .putExtra(LpEditImgActivity.EXTRA_SAVE_PATH_KEY, photo.getPath());
        // setup() takes the editor through create, start and resume, so its views exist before the
        // canvas is looked up.
        LpEditImgActivity editor = Robolectric.buildActivity(LpEditImgActivity.class, intent).setup().get();
        ZoomFramelayout canvas = editor.findViewById(R.id.zf_le_image_canvas);
        // The photo reaches the canvas asynchronously, so the editor is returned only once the
        // canvas has a bitmap.
        waitFor("the photo", () -> canvas.getBitmap() != null);
        return editor;
    }

    @Test
    public void colourCropTextAndSave() throws Exception {
        HostSettings.apply();
        // Registered before anything is saved so the "PIC_main.add" event posted by the save is
        // not missed.
        EventBus.getDefault().register(this);
        LpEditImgActivity editor = openRedPhoto();
        ZoomFramelayout canvas = editor.findViewById(R.id.zf_le_image_canvas);

        // Colours: saturation down to 0 turns the red photo grey.
        click(editor.findViewById(R.id.rg_functions_2));
        // The colour controls open in a popup window, found as the latest popup shown by the
        // application.
        View colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) colours.findViewById(R.id.sb_le_three)).setProgress(0);
        waitFor("the grey photo", () -> isGrey(canvas.getBitmap()));

        // Crop to the left half: the photo becomes square.
        click(editor.findViewById(R.id.rg_functions_4));
        LpImgCropActivity crop = next(editor, LpImgCropActivity.class);
        // Gives the crop screen 250 ms of main-looper time before its whole-image rectangle is
        // read.
        idleFor(250);
        CropImageView cropView = crop.findViewById(R.id.civ_lp_img_crop);
        Rect whole = cropView.getWholeImageRect();
        // The left half keeps the full height and half the width: the 200 x 100 photo gives a 100
        // x 100 crop, which is why the canvas must then be square.
        cropView.setCropRect(new Rect(0, 0, whole.width() / 2, whole.height()));
        click(crop.findViewById(R.id.tv_lp_img_crop_ok));
        assertTrue(crop.isFinishing());
        // Checked straight after the OK tap, with no further looper time, so the cropped bitmap
        // must already be on the canvas.
        assertEquals(canvas.getBitmap().getWidth(), canvas.getBitmap().getHeight());

        // A text sticker, applied, once the cropped photo shows.
        idleFor(100);
        click(editor.findViewById(R.id.rg_functions_5));
        click(editor.findViewById(R.id.rb_add));
        // The sticker just added by rb_add is the canvas's foreground sticker; its EditText is
        // found by the depth-first search.
        LPStickerTextView sticker = (LPStickerTextView) canvas.getmForeSticker();
        editText(sticker).setText("Hi");
        click(editor.findViewById(R.id.rg_edit_ok));
        confirmDialog();
        // Once applied, the sticker sits as the canvas's second child, index 1, above the photo.
        assertEquals(sticker, canvas.getChildAt(1));

        // Save: a square grey PNG, announced, then the works list.
        click(editor.findViewById(R.id.iv_le_edit_done));
        confirmDialog();
        // Saving finishes off the main looper, so the path is awaited rather than read at once.
        waitFor("the saved picture", () -> savedPath != null);
        Bitmap saved = BitmapFactory.decodeFile(savedPath);
        // Still square and still grey at the sample point: the crop and the colour change both
        // survive the save.
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(isGrey(saved));
        // The sticker's black text lies on the picture and is saved with it.
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        // Every pixel is read so the check does not depend on where the sticker's text lands.
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        // Matches only exact opaque black, 0xFF000000.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.BLACK));
        // The works list is started a while after the save; one second of looper time lets that
        // start happen.
        idleFor(1000);
        assertEquals(MyDrawWorksActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void textColourComesFromTheColourPicker() throws Exception {
        LpEditImgActivity editor = openRedPhoto();
        ZoomFramelayout canvas = editor.findViewById(R.id.zf_le_image_canvas);
        click(editor.findViewById(R.id.rg_functions_5));
        click(editor.findViewById(R.id.rb_add));
        LPStickerTextView sticker = (LPStickerTextView) canvas.getmForeSticker();

        click(editor.findViewById(R.id.rb_text_color));
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        LpEditColorHSVActivity picker = next(editor, LpEditColorHSVActivity.class);
        // The red bar dragged to its end: black becomes red.
        click(picker.findViewById(R.id.color_add_showRGB));
        View red = picker.findViewById(R.id.pick_color_sbr);
        drag(red, 1, red.getHeight() / 2f, red.getWidth() - 1, red.getHeight() / 2f);
        click(picker.findViewById(R.id.draw_add_color_hsv_ok));
        int picked = shadowOf(picker).getResultIntent().getIntExtra("current_color", 0);
        assertEquals(Color.BLACK, request.getIntExtra("currentDrawColor", 0));
        assertEquals(Color.RED, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(picked, sticker.getTextColor());
    }

    @Test
    public void cancelledCropKeepsThePhoto() throws Exception {
        LpEditImgActivity editor = openRedPhoto();
        ZoomFramelayout canvas = editor.findViewById(R.id.zf_le_image_canvas);
        Bitmap before = canvas.getBitmap();
        click(editor.findViewById(R.id.rg_functions_4));
        LpImgCropActivity crop = next(editor, LpImgCropActivity.class);
        idleFor(250);
        click(crop.findViewById(R.id.tv_lp_img_crop_cancel));
        assertTrue(crop.isFinishing());
        assertSame(before, canvas.getBitmap());
    }
}

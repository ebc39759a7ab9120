/*
 * Drives PreviewPageActivity under Robolectric with native graphics, opening it with intent extras
 * for a title, a picture path, and flags for a shared picture or a hidden turn button. The picture
 * comes either from a PNG written into the external cache dir or from the static
 * PrintConfig.previewBitmap. That static is global state, so clearSharedPicture resets it after
 * every test. Print taps are judged by listening on the default EventBus, or through a PrinterHost
 * and the activity the preview starts next.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.print;

import static com.pritarel.labelgo.ui.printer.templatefactory.TemplateScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The print preview: where its picture comes from, the quarter turns, and a print with no picture
 * or no printer.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PreviewPageActivityTest {

    /**
     * Runs after every test, failing ones included, so a picture set by a test or by the activity
     * cannot reach the next test through the static field.
     */
    @After
    public void clearSharedPicture() {
        PrintConfig.previewBitmap = null;
    }

    /**
     * Copies the given extras onto an explicit intent for the preview, then creates, starts and
     * resumes it with setup(); it idles for 100 before returning so the caller reads the views
     * only after that.
     */
    private static PreviewPageActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPageActivity.class).putExtras(extras);
        PreviewPageActivity preview = Robolectric.buildActivity(PreviewPageActivity.class, intent).setup().get();
        idleFor(100);
        return preview;
    }

    /**
     * Writes a new ARGB_8888 picture of the given size as a PNG at quality 100 and returns its
     * path; the file name is fixed, so each call overwrites the file the previous call wrote.
     */
    private static String savedPicture(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "preview.png");
        // try-with-resources closes the stream, so the file is complete before its path is handed
        // to the activity.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Reads the bitmap back out of the preview ImageView; the cast throws if the view holds a
     * drawable other than a BitmapDrawable.
     */
    private static Bitmap shown(PreviewPageActivity preview) {
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
    }

    @Test
    public void savedPictureTurnsAQuarterEachTap() throws Exception {
        // The 30 x 10 picture is wider than tall, so a quarter turn shows as the width dropping to
        // 10.
        PreviewPageActivity preview = open(new Intent().putExtra("print_preview_title", "Notes")
                .putExtra("print_preview_pic_path", savedPicture(30, 10)));
        assertEquals("Notes", ((TextView) preview.findViewById(R.id.tv_preview_page_title)).getText().toString());
        assertEquals(30, shown(preview).getWidth());

        // Trace: 30 x 10 is shown, one tap gives 10 x 30, and a second tap brings the width back
        // to 30, two quarter turns in all.
        click(preview, R.id.iv_preview_page_spin);
        assertEquals(10, shown(preview).getWidth());
        assertEquals(30, shown(preview).getHeight());
        click(preview, R.id.iv_preview_page_spin);
        assertEquals(30, shown(preview).getWidth());
    }

    /**
     * The treasure box hands its picture over in PrintConfig and may hide the turn button.
     */
    @Test
    public void sharedPictureIsShownWithoutTurning() {
        // Compared with assertSame below, so the activity must show this very Bitmap object from
        // PrintConfig, not a copy decoded from the path.
        Bitmap picture = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        PrintConfig.previewBitmap = picture;
        PreviewPageActivity preview = open(new Intent().putExtra("print_preview_pic_path", "shared")
                .putExtra("print_preview_pic_show", true).putExtra("print_preview_hide_rotation", true));
        assertSame(picture, shown(preview));
        assertEquals(View.GONE, preview.findViewById(R.id.iv_preview_page_spin).getVisibility());
    }

    /**
     * With no picture, print asks nothing of the printer (the screen shows a hint instead).
     */
    @Test
    public void printWithoutPictureAsksNoPrinterCheck() {
        // Points into the cache dir at a file this test never writes, so the preview has no
        // picture to print.
        PreviewPageActivity preview = open(new Intent().putExtra("print_preview_pic_path",
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png").getPath()));
        // Posted collects every String event on the default bus during the tap; unregistering in
        // finally keeps it off the shared bus even if the click throws.
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try {
            click(preview, R.id.iv_preview_page_print);
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        // Only the absence of ACTION_DO_PRINT_CHECK is checked; other string events may still have
        // been posted.
        assertFalse(posted.events.contains(BaseActivity.ACTION_DO_PRINT_CHECK));
    }

    public static class Posted {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            events.add(event);
        }
    }

    @Test
    public void printWithNoPrinterConnectedOpensTheConnectScreen() throws Exception {
        // The PrinterHost below is created but connect() is never called; that is the state this
        // test treats as no printer connected.
        PreviewPageActivity preview = open(new Intent().putExtra("print_preview_pic_path", savedPicture(30, 10)));
        PrinterHost host = new PrinterHost();
        try {
            click(preview, R.id.iv_preview_page_print);
            // Runs until the host has seen the event named by PrinterHost.MA plus the given
            // suffix; the assert on the next line fails the test if the wait ended without it.
            PrinterHost.runUntil(() -> host.posted(PrinterHost.MA + "VSON_BLE_DO_PRINT_CHECK_NG") != null);
            assertNotNull(host.posted(PrinterHost.MA + "VSON_BLE_DO_PRINT_CHECK_NG"));
            // getNextStartedActivity also takes the intent off the shadow's queue of started
            // activities.
            Intent connect = shadowOf(preview).getNextStartedActivity();
            assertEquals(ConnectPrinterActivity.class.getName(), connect.getComponent().getClassName());
            // The connect screen prints this picture once a printer is connected.
            assertTrue(PrintConfig.previewBitmap != null && PrintConfig.previewBitmap.getWidth() == 30);
        } finally {
            // Closed in finally so the host is released even when an assertion fails.
            host.close();
        }
    }
}

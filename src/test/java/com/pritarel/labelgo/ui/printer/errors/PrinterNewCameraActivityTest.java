/*
 * Drives the camera screen from its album button to the crop screen. The test opens the camera
 * with a DO_TYPE extra and taps the album icon. It checks that the album is asked for one picture,
 * then feeds back a one-image result. Last, it checks that the crop screen starts with that path,
 * the same DO_TYPE and the from-album flag, and that the camera finishes.
 */
package com.pritarel.labelgo.ui.printer.errors;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.ui.scanpic.AlbumActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera screen's album entry: the picked question goes on to the crop screen. (The host's camera gives no
 * frames, so the preview and the shutter are not run here.)
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterNewCameraActivityTest {

    @After
    public void tearDown() {
        // ButterKnife takes clicks again only once its re-enable message has run.
        idleFor(0);
    }

    @Test
    public void theAlbumPickGoesToTheCropScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostSettings.apply();
        Intent open = new Intent(app, PrinterNewCameraActivity.class).putExtra("DO_TYPE", 5001);
        // setup() takes the activity through create, start and resume, so its views exist and the
        // album button's listener is bound before the click.
        PrinterNewCameraActivity camera = Robolectric.buildActivity(PrinterNewCameraActivity.class, open).setup().get();

        camera.findViewById(R.id.iv_camera_open_album).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the later call
        // returns only what the camera starts after the result.
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The default of 0 makes a missing extra fail rather than pass.
        assertEquals(1, album.getIntExtra("DO_SELECT_PIC_NUM", 0));
        // The file is never written; only its path is compared on the crop intent.
        File picked = new File(app.getCacheDir(), "question.jpg");
        ArrayList<ImageInfo> chosen = new ArrayList<>();
        chosen.add(new ImageInfo(picked, true));
        // Delivers the pick as the album's reply to that same request intent, with the list under
        // the selectImgList key.
        shadowOf(camera).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectImgList", chosen));

        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(PtCameraCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("imgPath"));
        // The 5001 given when the camera opened must come through unchanged.
        assertEquals(5001, crop.getIntExtra("DO_TYPE", 0));
        assertTrue(crop.getBooleanExtra("DO_TYPE_FROM_ALBUM", false));
        assertTrue(camera.isFinishing());
    }
}

/*
 * Fills the media index with four pictures and drives the album screen and its full-screen preview
 * through several-picture and one-picture picking. setUp writes three pictures to the camera
 * folder and one, the newest, to a screenshots folder, so folder size and date order differ. open
 * starts the album with a maximum count and waits until the camera folder is shown. preview starts
 * the preview activity the album asked for, and picked reads the file names the album finally
 * returns. Each test hands the preview's result back to the album by hand, because Robolectric
 * does not route results between activities.
 */
package com.pritarel.labelgo.ui.scanpic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.host.HostSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking pictures from the phone's album, several or one, through the full-screen preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /**
     * The camera folder of the public DCIM directory; setUp puts the three older pictures there.
     */
    private File camera;
    /**
     * The intent the album used to start the preview, kept so the preview's result can be
     * delivered back against it.
     */
    private Intent previewIntent;

    /** A small PNG file in the folder, listed in the media index as added at the given second. */
    private void picture(File folder, String name, long addedSeconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        folder.mkdirs();
        File file = new File(folder, name);
        // An 8 by 8 solid red bitmap is enough for the album to decode and show a thumbnail;
        // "two.jpg" gets the same PNG bytes, since the tests check only names.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // DATA holds the file's absolute path; it is the column through which the album can reach
        // the real file.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // DATE_ADDED is in seconds and sets the newest-first order: three (300), two (200), one
        // (100), with the screenshot (400) in its own folder.
        values.put(MediaStore.Images.Media.DATE_ADDED, addedSeconds);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void setUp() throws Exception {
        HostSettings.apply();
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        picture(camera, "one.png", 100);
        picture(camera, "two.jpg", 200);
        picture(camera, "three.png", 300);
        // Only one picture in this folder, so Camera, with three, is the biggest folder even
        // though this picture is the newest.
        picture(Environment.getExternalStoragePublicDirectory("Pictures/Screenshots"), "shot.png", 400);
    }

    private AlbumActivity open(int max) {
        // Starts with an empty list of already chosen pictures; DO_SELECT_PIC_NUM is the most the
        // album may let the user pick.
        Intent intent = new Intent().putParcelableArrayListExtra("selectedImglist", new ArrayList<>())
                .putExtra("DO_SELECT_PIC_NUM", max);
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        AlbumActivity album = controller.get();
        // The biggest folder is shown first.
        ScanScreens.waitFor("the album", () -> "Camera".equals(
                ((TextView) album.findViewById(R.id.tv_album_title)).getText().toString()));
        RecyclerView grid = album.findViewById(R.id.rcv_show_all_pics);
        // The grid is measured and laid out by hand to 1000 by 1000 so its child views exist and
        // getChildAt can reach them.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return album;
    }

    /** Starts the preview the album opened, lets the album's delayed hand-over of its lists arrive. */
    private AlbumPreviewActivity preview(AlbumActivity album) {
        previewIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, previewIntent).setup().get();
        // 300 ms of looper time lets the album's delayed hand-over of its lists arrive; the idle
        // after it runs whatever that hand-over posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    private List<String> picked(AlbumActivity album) {
        // Result code 1 is what the album sets once the preview has come back with 101.
        assertEquals(1, shadowOf(album).getResultCode());
        List<String> names = new ArrayList<>();
        // selectImgList holds ImageInfo entries, and only their files' names are compared.
        for (ImageInfo info : shadowOf(album).getResultIntent().<ImageInfo>getParcelableArrayListExtra("selectImgList")) {
            names.add(info.getImageFile().getName());
        }
        return names;
    }

    @Test
    public void picksSeveralPicturesAndPreviewsThem() {
        // A maximum of 3 puts the album in several-picture mode, with a tick on each tile.
        AlbumActivity album = open(3);
        RecyclerView grid = album.findViewById(R.id.rcv_show_all_pics);
        // Newest first: three, two, one. Tick three and one.
        grid.getChildAt(0).findViewById(R.id.iv_scan_pic_state).performClick();
        grid.getChildAt(2).findViewById(R.id.iv_scan_pic_state).performClick();
        // The done counter shows how many are ticked: 2 after three.png and one.png.
        assertEquals("2", ((TextView) album.findViewById(R.id.album_pre_done_num_tv)).getText().toString());

        // The preview of the picked ones opens at the last picked; untick it there (tick and untick it once more:
        // its page stays) and finish.
        album.findViewById(R.id.album_pre_tv).performClick();
        AlbumPreviewActivity preview = preview(album);
        // Three taps flip the tick on the page shown, one.png: unticked, ticked, unticked, so it
        // ends unticked.
        for (int tap = 0; tap < 3; tap++) {
            preview.findViewById(R.id.album_pre_selecte_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pager still has 2 pages, so unticking in the preview does not take the picture's
        // page away.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.album_pre_viewPager)).getAdapter().getCount());
        preview.findViewById(R.id.album_pre_done_tv).performClick();
        assertEquals(101, shadowOf(preview).getResultCode());
        shadowOf(album).receiveResult(previewIntent, 101, shadowOf(preview).getResultIntent());

        // one.png was unticked in the preview, so only three.png comes back to the album.
        assertEquals(Arrays.asList("three.png"), picked(album));
    }

    @Test
    public void picksOnePictureFromItsPreview() {
        // A maximum of 1 puts the album in one-picture mode, where a tap opens the picture itself.
        AlbumActivity album = open(1);
        RecyclerView grid = album.findViewById(R.id.rcv_show_all_pics);
        // One at a time: no ticks, a tap opens the picture.
        assertEquals(android.view.View.GONE, grid.getChildAt(1).findViewById(R.id.iv_scan_pic_state).getVisibility());
        // Child 1 in newest-first order is two.jpg.
        grid.getChildAt(1).performClick();
        AlbumPreviewActivity preview = preview(album);
        preview.findViewById(R.id.album_pre_done_tv).performClick();
        assertEquals(101, shadowOf(preview).getResultCode());
        shadowOf(album).receiveResult(previewIntent, 101, shadowOf(preview).getResultIntent());

        assertEquals(Arrays.asList("two.jpg"), picked(album));
    }
}

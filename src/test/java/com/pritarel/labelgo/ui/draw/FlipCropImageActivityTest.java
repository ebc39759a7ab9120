/*
 * Opens the crop screen on a blank 320×240 PNG with auto recognition off. It drags the four corner
 * handles of the PolygonView to a rotated 60 × 100 quadrilateral, confirms, and checks the bitmap
 * the screen posts on EventBus. The crop runs as an AsyncTask whose executor is replaced by a
 * list, so the test decides when it runs and can count that exactly one was queued. OpenCV is
 * loaded and the subscriber registered before the screen opens; tearDown unregisters.
 */
package com.pritarel.labelgo.ui.draw;

import static com.pritarel.labelgo.ui.draw.DrawScreens.idleFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.PolygonView;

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
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Cropping by hand: the corners dragged on the picture give a crop whose size is the length of the
 * quadrilateral's edges.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipCropImageActivityTest {

    /**
     * The most recent bitmap received on EventBus, which is the crop result.
     */
    private Bitmap cropped;

    @Subscribe
    public void onEvent(Bitmap bitmap) {
        cropped = bitmap;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void draggedCornersGiveCropOfEdgeLengths() throws Exception {
        // The photo screen loads OpenCV before it opens this one.
        OpenCVLoader.initDebug();
        EventBus.getDefault().register(this);
        List<Runnable> cropTasks = new ArrayList<>();
        // Queued tasks are collected instead of run, so the crop happens only when the test calls
        // run itself.
        ShadowPausedAsyncTask.overrideExecutor(cropTasks::add);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "grey.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FlipCropImageActivity.class)
                .putExtra("imagePath", photo.getPath()).putExtra("auto_recognize", false);
        ActivityController<FlipCropImageActivity> controller = Robolectric.buildActivity(FlipCropImageActivity.class, open).setup();
        FlipCropImageActivity crop = controller.get();
        idleFor(10);
        PolygonView corners = crop.findViewById(R.id.crop_image_polygonView);
        assertEquals(View.VISIBLE, corners.getVisibility());

        // A page 60 × 100 turned by about 9.5°, its corners dragged from the picture's corners.
        drag(corners, corners.getPoints().get(0), 100, 40);
        drag(corners, corners.getPoints().get(1), 160, 50);
        drag(corners, corners.getPoints().get(2), 84, 139);
        drag(corners, corners.getPoints().get(3), 144, 149);
        crop.getTitleBar().getRightView().performClick();
        // Exactly one crop task was queued by the confirm tap.
        assertEquals(1, cropTasks.size());
        cropTasks.get(0).run();
        // The result reaches the subscriber after the task has run, so the clock is moved before
        // the size is checked.
        idleFor(10);

        assertEquals(60, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        controller.destroy();
    }

    private static void drag(PolygonView view, PointF from, float toX, float toY) {
        // The handle points do not include the scanPadding dimension, so it is added to every
        // touch coordinate to hit the handle and land where intended.
        float padding = view.getResources().getDimension(R.dimen.scanPadding);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x + padding, from.y + padding, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX + padding, toY + padding, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX + padding, toY + padding, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
    }
}

package com.pritarel.labelgo.ui.printer.errors;

import static com.pritarel.labelgo.ui.printer.errors.ErrorBook.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;
import android.util.Size;
import android.view.TextureView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.ui.scanpic.AlbumActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * The camera screen opens the back camera on its preview; as the host's camera gives no frames,
 * the question comes from the album and goes on to the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterNewCameraActivityTest {

    @After
    public void tearDown() {
        // ButterKnife takes clicks again only once its re-enable message has run.
        idleFor(0);
    }

    @Test
    public void previewRunsAndTheAlbumPickGoesToTheCropScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics backShadow = Shadow.extract(back);
        backShadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        backShadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        backShadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        Intent open = new Intent(app, PrinterNewCameraActivity.class).putExtra("DO_TYPE", 5001);
        PrinterNewCameraActivity camera = Robolectric.buildActivity(PrinterNewCameraActivity.class, open).setup().get();
        TextureView preview = camera.findViewById(R.id.csv_take_pic);
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 470);
        idleFor(300);
        camera.findViewById(R.id.bt_take_pic).performClick();
        idleFor(100);
        assertFalse(camera.isFinishing());

        camera.findViewById(R.id.iv_camera_open_album).performClick();
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("DO_SELECT_PIC_NUM", 0));
        File picked = new File(app.getCacheDir(), "question.jpg");
        ArrayList<ImageInfo> chosen = new ArrayList<>();
        chosen.add(new ImageInfo(picked, true));
        shadowOf(camera).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectImgList", chosen));

        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(PtCameraCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("imgPath"));
        assertEquals(5001, crop.getIntExtra("DO_TYPE", 0));
        assertTrue(crop.getBooleanExtra("DO_TYPE_FROM_ALBUM", false));
        assertTrue(camera.isFinishing());
    }
}

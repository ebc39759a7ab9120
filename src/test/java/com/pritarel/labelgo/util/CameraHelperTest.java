/*
 * Opens the camera picker from CameraHelper on a HostActivity and chooses the camera. It checks
 * that an image-capture intent was started for result under request code 6001. It also checks that
 * its output URI comes from the app's FileProvider authority and matches the static
 * Constant.pendingImageUri and Constant.tempFilePath.
 */
package com.pritarel.labelgo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.widget.dialog.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    @Test
    public void cameraChoiceHandsCameraAFileProviderUriUnderRequest6001() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        new CameraHelper(activity).showPicker();
        // Running pending main-looper work makes sure the dialog is showing before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_camera_picker_camera).performClick();

        // startActivityForResult records the request code, which must be 6001.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6001, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pritarel.labelgo.fileprovider", output.getAuthority());
        assertEquals(output, Constant.pendingImageUri);
        // The stored file path ends with the URI's last segment, so the URI and the file refer to
        // the same name.
        assertTrue(Constant.tempFilePath.endsWith(output.getLastPathSegment()));
    }
}

/*
 * Starts PrinterHost with no printer connected and opens the home screen on its devices tab
 * through HomeScreens, then taps each tile and checks the class and extras of the activity it
 * starts. Plain tiles go through tap. The photo-print tile waits for the printer check to send the
 * user to the connect screen, and the wrong-question camera waits for the tab's subject tables.
 * The two picture tiles go through the camera picker and a camera result handed back by hand. Each
 * start is read from the home activity's shadow, so each tap's intent must be taken before the
 * next tap.
 */
package com.pritarel.labelgo.ui.main.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.SetPrinterTypeActivity;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.bt.ScanActivity;
import com.pritarel.labelgo.ui.draw.FlipPhotoActivity;
import com.pritarel.labelgo.ui.draw.NewCanvasDrawActivity;
import com.pritarel.labelgo.ui.main.HomeScreens;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.main.device.activity.CreativeDrawingActivity;
import com.pritarel.labelgo.ui.main.device.activity.LpEditImgActivity;
import com.pritarel.labelgo.ui.main.device.activity.MyDrawWorksActivity;
import com.pritarel.labelgo.ui.main.device.activity.MyPrinterWorksActivity;
import com.pritarel.labelgo.ui.printer.errors.PrinterNewCameraActivity;
import com.pritarel.labelgo.ui.printer.label.activity.LabelCreateSettingsActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.TreasureBoxActivity;
import com.pritarel.labelgo.ui.scanpic.ScanFilesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The devices tab of the normal printer mode: every tile opens its screen (the printer service runs, no printer is
 * connected).
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesFragmentTest {
    private PrinterHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost();
        main = HomeScreens.home(1);
    }

    @After
    public void tearDown() throws Exception {
        // Closed in the reverse order of setUp: screens first, then the host.
        HomeScreens.closeAll();
        host.close();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        // Drains the main looper so work the click posted runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes and removes the intent, so each call sees only the start that follows its own tap.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        // Compared by class name, since the started intent names its target only through its
        // component.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** A picture tile: the picker's camera choice, then the camera's answer reaching the home screen. */
    private Intent tapAndTakePhoto(int id) {
        // The tile opens a picker dialog, and its camera entry starts an image-capture request for
        // a result.
        main.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_picker_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // RESULT_OK with no data intent goes back to the home activity, which then starts the
        // editor for the photo.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        assertOpens(ScanActivity.class, tap(R.id.iv_main_device_pt));
        assertOpens(SetPrinterTypeActivity.class, tap(R.id.tv_main_device_pt_type));
        assertOpens(CreativeDrawingActivity.class, tap(R.id.rl_device_function_2));
        assertOpens(ScanFilesActivity.class, tap(R.id.rl_device_function_3));
        assertOpens(TemplateFactoryActivity.class, tap(R.id.rl_device_function_4));
        assertOpens(NewCanvasDrawActivity.class, tap(R.id.rl_device_function_8));
        assertOpens(MyPrinterWorksActivity.class, tap(R.id.rl_device_function_9));
        assertOpens(MyDrawWorksActivity.class, tap(R.id.rl_device_function_10));
        assertOpens(TreasureBoxActivity.class, tap(R.id.rl_device_function_11));
        Intent label = tap(R.id.rl_device_function_12);
        assertOpens(LabelCreateSettingsActivity.class, label);
        // The label tile opens the label settings in create mode with no rotation.
        assertTrue(label.getBooleanExtra("label_create_or_settins", false));
        assertEquals(Constant.LabelPrintRotate.no, label.getSerializableExtra("label_create_rotate"));

        // Printing a photo first checks the printer; with none connected the connect screen opens.
        main.findViewById(R.id.rl_device_function_1).performClick();
        // The printer check answers later, so the test waits until a start appears; peek leaves
        // that start for the next line to take.
        PrinterHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertOpens(ConnectPrinterActivity.class, shadowOf(main).getNextStartedActivity());

        // The wrong-question camera needs the subjects the tab seeds on its first start.
        PrinterHost.runUntil(() -> DbUtils.countAllSubjectTables() == 8);
        // Only reached once all 8 subject tables exist, or the tile would have nothing to work
        // with.
        Intent camera = tap(R.id.rl_device_function_5);
        assertOpens(PrinterNewCameraActivity.class, camera);
        assertEquals(5001, camera.getIntExtra("DO_TYPE", 0));

        // Both picture tiles pass Constant.tempFilePath on as the photo's path, each under its own
        // extra key.
        Intent edit = tapAndTakePhoto(R.id.rl_device_function_6);
        assertOpens(LpEditImgActivity.class, edit);
        assertEquals(Constant.tempFilePath, edit.getStringExtra("EXTRA_IMAGE_SAVE_PATH"));
        Intent flip = tapAndTakePhoto(R.id.rl_device_function_7);
        assertOpens(FlipPhotoActivity.class, flip);
        assertEquals(Constant.tempFilePath, flip.getStringExtra("imagePath"));
    }
}

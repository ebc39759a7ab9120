/*
 * Checks that the print button on the playback screen passes the drawing to the print flow by way
 * of the printer service's check. The service is created and started first, and the screen is
 * opened with a 200 × 150 size. The drawing is then delivered as a Bitmap posted on EventBus. Both
 * outcomes are read from the next started activity and from the static PrintConfig.previewBitmap,
 * which the test clears between the two checks.
 */
package com.pritarel.labelgo.ui.draw;

import static com.pritarel.labelgo.ui.draw.DrawScreens.click;
import static com.pritarel.labelgo.ui.draw.DrawScreens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.VsonPtService;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Print on the playback screen hands the drawing to the print flow after the printer service's
 * print check.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDrawActivityTest {

    @Test
    public void printHandsTheDrawingToThePrintFlow() {
        // Started with flags 0 and start id 1, so the print check it answers is running before the
        // screen opens.
        ServiceController<VsonPtService> service =
                Robolectric.buildService(VsonPtService.class).create().startCommand(0, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDrawActivity.class)
                .putExtra(PlayDrawActivity.EXTRA_DRAW_WIDTH, 200).putExtra(PlayDrawActivity.EXTRA_DRAW_HEIGHT, 150);
        ActivityController<PlayDrawActivity> controller = Robolectric.buildActivity(PlayDrawActivity.class, intent).setup();
        PlayDrawActivity player = controller.get();
        idleFor(10);
        // What the drawing screens send before the strokes: the finished picture.
        Bitmap drawing = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // assertSame below proves this same Bitmap object, not a copy, ends up as the preview.
        EventBus.getDefault().post(drawing);

        click(player.findViewById(R.id.play_draw_title_print_img));
        // No printer is connected: the service's check fails and the drawing goes to the connect screen.
        assertEquals(ConnectPrinterActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertSame(drawing, PrintConfig.previewBitmap);

        // With a printer ready the check passes and the drawing goes to the print settings.
        PrintConfig.previewBitmap = null;
        // The check-OK action is posted as a String[] with the action in element 0, just as the
        // service sends it.
        EventBus.getDefault().post(new String[]{BaseActivity.ACTION_PRINT_CHECK_OK});
        assertEquals(PrinterPrintSetActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertSame(drawing, PrintConfig.previewBitmap);

        // Both controllers are destroyed so their EventBus subscriptions do not reach later tests.
        controller.destroy();
        service.destroy();
    }
}

/*
 * Seeds two saved printers, opens the saved-printers list, taps the second row to open that
 * printer's screen, taps forget there and hands the printer screen's result back to the list by
 * hand. The test then checks the saved list, the list's adapter and the last EventBus String[]
 * message against the forgotten printer. The test class subscribes to EventBus itself to capture
 * those messages. Every activity it opens is kept so tearDown can run it through pause, stop and
 * destroy.
 */
package com.pritarel.labelgo.ui.main.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The saved printers list and forgetting one from its printer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BoundedDeviceActivityTest {
    /**
     * Every String[] message posted on the default EventBus while this test is registered, in
     * arrival order; only the last one is checked, after forgetting.
     */
    private final List<String[]> events = new ArrayList<>();
    /**
     * Controllers of every activity opened through open, so tearDown can end them even when an
     * assertion fails partway through.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Subscribe
    public void onEvent(String[] event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Stops collecting messages before the screens shut down.
        EventBus.getDefault().unregister(this);
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    /**
     * Records the controller before setup drives it to a resumed, visible screen, so a failure
     * inside setup still leaves it for tearDown.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @Test
    public void forgettingASavedPrinterDropsItAndDisconnectsIt() {
        // The saved printers are a JSON array of name@MAC strings; the second entry is the one the
        // test forgets.
        AppPreferences.setBoundDeviceInfoList(RuntimeEnvironment.getApplication(),
                JSON.toJSONString(Arrays.asList("9512@A1:B2:C3:D4:E5:F6", "9503@11:22:33:44:55:66")), true);
        // Registered before the list opens so a message posted while it starts is captured too.
        EventBus.getDefault().register(this);
        BoundedDeviceActivity list = open(Robolectric.buildActivity(BoundedDeviceActivity.class,
                new Intent().putExtra("doCheckPrinter", true)));
        // Measuring and laying out the RecyclerView by hand in a 600 by 600 area makes it create
        // its rows; getChildAt(1) is then the row for the second saved printer.
        list.mRecyclerView.measure(0, 0);
        list.mRecyclerView.layout(0, 0, 600, 600);
        TextView address = list.mRecyclerView.getChildAt(1).findViewById(R.id.tv_scan_into_address);
        // The row shows the part after @ with a MAC: prefix.
        assertEquals("MAC:11:22:33:44:55:66", address.getText().toString());

        // The row opens the printer's screen, where "forget" answers the list.
        list.mRecyclerView.getChildAt(1).performClick();
        // The row's click starts the printer screen for a result; the same intent opens that
        // screen and later routes its result back.
        Intent toPrinter = shadowOf(list).getNextStartedActivityForResult().intent;
        PrinterOtaActivity printer = open(Robolectric.buildActivity(PrinterOtaActivity.class, toPrinter));
        printer.tvDelete.performClick();
        ShadowActivity printerShadow = shadowOf(printer);
        // The result code and intent that forget set are handed to the list as the answer to the
        // intent it started.
        shadowOf(list).receiveResult(toPrinter, printerShadow.getResultCode(), printerShadow.getResultIntent());

        // Only the first printer stays saved.
        assertEquals(Collections.singletonList("9512@A1:B2:C3:D4:E5:F6"),
                AppPreferences.getBoundDeviceInfoList(list, true));
        assertEquals(1, list.mRecyclerView.getAdapter().getItemCount());
        // The last message names the disconnect action followed by the forgotten printer's MAC.
        assertArrayEquals(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN", "11:22:33:44:55:66"},
                events.get(events.size() - 1));
    }
}

package com.pritarel.labelgo.ui.bt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The printer service answers a screen's print check.
 */
@RunWith(RobolectricTestRunner.class)
public class VsonPtServiceTest {
    private static final String MA = "com.pritarel.labelgo.ui.fragment.MainActivity.";

    private final List<String> replies = new ArrayList<>();
    private ServiceController<VsonPtService> service;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] message) {
        replies.add(message[0]);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    @Test
    public void printCheckWithoutPrinterAnswersNg() {
        service = Robolectric.buildService(VsonPtService.class).create().startCommand(0, 1);
        EventBus.getDefault().register(this);

        // What BaseActivity.startPrintCheck* posts.
        EventBus.getDefault().post(MA + "VSON_BLE_DO_PRINT_CHECK");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(replies.contains(MA + "VSON_BLE_DO_PRINT_CHECK_NG"));
        assertTrue(!replies.contains(MA + "VSON_BLE_DO_PRINT_CHECK_OK"));
    }
}

/*
 * Robolectric tests of BaseActivity, run through HookActivity, a screen built like the app's own.
 * setUp routes RxJava's computation scheduler to a TestScheduler and registers ServiceProbe on the
 * default EventBus before the activity is built. As a result, debounced clicks move only with the
 * test clock, and every request the screen posts is recorded. Main-thread work runs only when the
 * tests idle the main Looper, which lets them check the timing of the print-check timeout and of
 * message cancelling. tearDown undoes the bus registration, the scheduler handler and the static
 * PrintConfig model codes, so tests don't leak into each other.
 */
package com.pritarel.labelgo.commons.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * A screen as the app's screens are written: hooks overridden, String[] events and debounced
     * clicks on a view of its layout.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        int clicks;
        int timeouts;

        @Override
        public int getLayoutId() {
            return R.layout.layout_custom_load_dialog;
        }

        @Override
        public int getTitleBarId() {
            return 0;
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void onAfterInit() {
            calls.add("onAfterInit");
        }

        @Override
        public void onViewReady(Bundle savedInstanceState) {
            calls.add("onViewReady");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void onInitData() {
            calls.add("onInitData");
            // Each click that gets through the debounce window raises clicks; the subscription is
            // made during setup, so it runs on the test clock.
            clicksById(R.id.custom_load_dialog).subscribe(o -> clicks++);
        }

        @Override
        public void initListeners() {
            calls.add("initListeners");
        }

        @Override
        public void onInitFinished() {
            calls.add("onInitFinished");
        }

        @Override
        @Subscribe
        public void onEventMainThread(String[] event) {
            // Records the event together with the value printCheckFinished has when the screen
            // handles it.
            events.add(event[0] + ":" + printCheckFinished);
        }

        @Override
        public void onPrintCheckTimeout() {
            timeouts++;
        }
    }

    /**
     * Stands in for the printer service on the bus.
     */
    public static class ServiceProbe {
        /**
         * requests holds plain String posts, such as the print-check request; arrays holds the
         * first element of each String[] post.
         */
        final List<String> requests = new ArrayList<>();
        final List<String> arrays = new ArrayList<>();

        @Subscribe
        public void onRequest(String request) {
            requests.add(request);
        }

        @Subscribe
        public void onArray(String[] message) {
            arrays.add(message[0]);
        }
    }

    private final TestScheduler clock = new TestScheduler();
    private final ServiceProbe service = new ServiceProbe();
    private ActivityController<HookActivity> controller;
    private HookActivity activity;

    @Before
    public void setUp() {
        // Must come before the activity is built, since the click subscription picks up its
        // scheduler during setup.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Registered before setup, so posts made while the screen is being created are recorded
        // too.
        EventBus.getDefault().register(service);
        controller = Robolectric.buildActivity(HookActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(service);
        // Skips the destroy step for an activity that a test has already destroyed.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
        // PrintConfig's model codes are static, so values set by the connection tests would
        // otherwise carry over into the next test.
        PrintConfig.modelCode = null;
        PrintConfig.secondaryModelCode = null;
    }

    @Test
    public void screenShowsItsLayoutRunsHooksInOrderAndTakesEventsUntilDestroyed() {
        assertNotNull(activity.findViewById(R.id.custom_load_dialog));
        assertEquals(Arrays.asList("initView", "onAfterInit", "onViewReady", "initData", "onInitData",
                "initListeners", "onInitFinished"), activity.calls);

        EventBus.getDefault().post(new String[]{"Constant.BT_STATE_ON"});
        // Idling runs whatever the delivery queued on the main looper before the assertion reads
        // events.
        shadowOf(Looper.getMainLooper()).idle();
        // With no check started, printCheckFinished is recorded as true.
        assertEquals(Arrays.asList("Constant.BT_STATE_ON:true"), activity.events);

        controller.pause().stop().destroy();
        // After destroy the screen is no longer subscribed, so this post leaves events at one
        // entry.
        EventBus.getDefault().post(new String[]{"Constant.BT_STATE_ON"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.events.size());
    }

    @Test
    public void savedLanguageSetsTheScreenLocale() {
        AppUtils.saveString(activity.getApplication(), "language", "ja");
        HookActivity japanese = Robolectric.buildActivity(HookActivity.class).setup().get();
        // A screen created after the save takes its locale from the saved language.
        assertEquals(Locale.JAPAN, japanese.getResources().getConfiguration().getLocales().get(0));
        AppUtils.saveString(activity.getApplication(), "language", "");
    }

    @Test
    public void secondClickWithinTheWindowIsDropped() {
        activity.findViewById(R.id.custom_load_dialog).performClick();
        // Since the click stream runs on the test clock, 100 ms after the first click is still
        // inside the window, so the second click is dropped.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.custom_load_dialog).performClick();
        assertEquals(1, activity.clicks);

        // 400 ms after the first click the window has passed, so the window is longer than 100 ms
        // and no longer than 400 ms.
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.custom_load_dialog).performClick();
        assertEquals(2, activity.clicks);
    }

    @Test
    public void printCheckAsksTheServiceAndTimesOutOnlyAfterTheDelay() {
        activity.startPrintCheckDefault();
        assertEquals(Arrays.asList(BaseActivity.ACTION_DO_PRINT_CHECK), service.requests);

        // Together the two idles bound the default timeout to more than 2900 ms and at most 3100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, activity.timeouts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, activity.timeouts);
    }

    @Test
    public void aNewCheckGetsTheWholeDelayOfItsOwn() {
        activity.startPrintCheck(3000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Restarting at 2000 ms replaces the first timeout, which would otherwise have fired at
        // 3000 ms.
        activity.startPrintCheck(3000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, activity.timeouts);
        // 5100 ms in is 3100 ms after the second start; a total of one timeout shows the first one
        // never ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, activity.timeouts);
    }

    @Test
    public void replyMarksTheCheckFinishedBeforeTheScreenSeesIt() {
        activity.startPrintCheck(3000L);
        EventBus.getDefault().post(new String[]{BaseActivity.ACTION_PRINT_CHECK_OK});
        shadowOf(Looper.getMainLooper()).idle();
        // ":true" in the record shows printCheckFinished was already set when onEventMainThread
        // ran.
        assertEquals(Arrays.asList(BaseActivity.ACTION_PRINT_CHECK_OK + ":true"), activity.events);
    }

    @Test
    public void cancelledMessagesDoNotRunButLaterOnesDo() {
        List<String> ran = new ArrayList<>();
        activity.getMessageHandler().postDelayed(() -> ran.add("old"), 100);
        // Only messages already queued are removed; the handler keeps accepting new ones.
        activity.cancelPendingMessages();
        activity.getMessageHandler().postDelayed(() -> ran.add("new"), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("new"), ran);
    }

    @Test
    public void connectionCheckRunsTheConnectedPathWhenTheSelectedModelIsConnected() {
        // Equal codes make the selected model count as connected in this test.
        PrintConfig.modelCode = "9510";
        PrintConfig.secondaryModelCode = "9510";
        List<String> ran = new ArrayList<>();
        activity.checkBleConnection(true, () -> ran.add("connected"), () -> ran.add("failed"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("connected"), ran);
        // The connected path also posts this String[] message on the bus and opens no screen.
        assertTrue(service.arrays.contains("BLE_CLOSED_FINISH"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void connectionCheckOpensTheConnectScreenForAnotherModel() {
        PrintConfig.modelCode = "9503";
        PrintConfig.secondaryModelCode = "9510";
        List<String> ran = new ArrayList<>();
        activity.checkBleConnection(true, () -> ran.add("connected"), () -> ran.add("failed"));
        shadowOf(Looper.getMainLooper()).idle();

        // With different model codes the failure path runs: the failed callback, then
        // ConnectPrinterActivity is started.
        assertEquals(Arrays.asList("failed"), ran);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pritarel.labelgo.ui.bt.ConnectPrinterActivity", next.getComponent().getClassName());
    }

    @Test
    public void permissionCallbackRunsAfterTheAnswerAlsoWhenRefused() {
        List<Integer> results = new ArrayList<>();
        activity.requestCameraPermission(true, results::add);
        // Nothing runs until the permission answer arrives.
        assertTrue(results.isEmpty());

        activity.onRequestPermissionsResult(PermissionHelper.CODE_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal still calls back with the request code, and the permission stays missing.
        assertEquals(Arrays.asList(PermissionHelper.CODE_CAMERA), results);
        assertFalse(PermissionHelper.hasPermission(activity, PermissionHelper.CODE_CAMERA));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the callback runs at once, without a new
        // onRequestPermissionsResult.
        activity.requestCameraPermission(true, results::add);
        assertEquals(2, results.size());
    }
}

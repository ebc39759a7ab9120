/*
 * Checks that the application object is the AppContext singleton and that startPtServiceWithRetry
 * starts VsonPtService once the main looper has run its posted work.
 */
package com.pritarel.labelgo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pritarel.labelgo.ui.bt.VsonPtService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void appStartsThePrinterServiceOnRequest() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance());

        app.startPtServiceWithRetry();
        // The start is checked only after the main looper is idled, so work the request posts
        // there is also run.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VsonPtService.class.getName(), started.getComponent().getClassName());
    }
}

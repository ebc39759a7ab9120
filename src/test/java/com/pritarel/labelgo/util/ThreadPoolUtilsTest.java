/*
 * Checks that ThreadPoolUtils.executeTask runs its Runnable on a thread other than the test's. The
 * task records the thread it ran on and then releases a latch, and the test waits up to five
 * seconds for that latch.
 */
package com.pritarel.labelgo.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolUtilsTest {

    @Test
    public void executeTaskRunsOnAWorkerThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        ThreadPoolUtils.executeTask(() -> {
            worker.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // This compares identity rather than equality, because a task run inline would record the
        // test thread itself.
        assertNotSame(Thread.currentThread(), worker.get());
    }
}

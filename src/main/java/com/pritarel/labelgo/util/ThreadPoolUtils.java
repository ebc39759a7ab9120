/*
 * Runs background work on one shared, bounded ThreadPoolExecutor created in the static block,
 * posts work to the main thread through a Handler, and builds separate executors for periodic
 * tasks. Core threads also time out after 30 idle seconds, so the shared pool can shrink to zero
 * threads.
 */
package com.pritarel.labelgo.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String tagName = ThreadPoolUtils.class.getName();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 processors give min(7, 4) = 4; 2 processors give min(1, 4) = 1, raised to 2.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * Example: 8 processors give 17.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Holds at most 128 pending tasks; executeTask compares against the same number.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);

    private static final ThreadPoolExecutor threadPool;

    public static void clearQueue() {
        if (threadPool != null && !threadPool.isShutdown()) {
            BlockingQueue<Runnable> queue = threadPool.getQueue();
            // Drops pending tasks only; tasks already running carry on.
            queue.clear();
        }
    }

    public static void executeTask(Runnable command) {
        int size = threadPool.getQueue().size();
        // When the queue already holds 128 tasks or the pool is shut down, the command is dropped
        // silently instead of being passed to execute.
        if (size == 128 || threadPool.isShutdown()) {
            return;
        }
        threadPool.execute(command);
    }

    public static void postToMainThread(Runnable command) {
        postToMainThreadDelayed(command, 0L);
    }

    public static void postToMainThreadDelayed(Runnable command, long delay) {
        mainHandler.postDelayed(command, delay);
    }

    public static ScheduledThreadPoolExecutor scheduleAtFixedRate(Runnable command, long time, TimeUnit timeUnit) {
        //创建周期定时任务
        ScheduledThreadPoolExecutor scheduledThreadPool = new ScheduledThreadPoolExecutor(corePoolSize);
        // Each call builds a new executor whose core threads may time out between runs; the
        // initial delay equals the period, and the caller must shut down the returned executor to
        // stop the task.
        scheduledThreadPool.allowCoreThreadTimeOut(true);
        scheduledThreadPool.scheduleAtFixedRate(command, time, time, timeUnit);
        return scheduledThreadPool;
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static String namePrefix = "CustomThreadFactory";

        /**
         * 构造函数
         *
         * @param namePre
         */
        public NamedThreadFactory(String namePre) {
            namePrefix = namePre;
        }

        /**
         * 自定义线程命名
         */
        @Override
        public Thread newThread(Runnable r) {
            // 修改编号
            final AtomicInteger threadNumber = new AtomicInteger(1);
            Thread th = new Thread(r, namePrefix + " # " + threadNumber.getAndIncrement());
            return th;
        }

        public NamedThreadFactory() {
        }
    }

    static {
        threadPool = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                workQueue,
                new NamedThreadFactory());
        threadPool.allowCoreThreadTimeOut(true);
    }
}

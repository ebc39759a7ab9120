/*
 * Forwards every post, send and remove call to an ActivityHandler on the activity's main looper,
 * returning early once release has nulled the handler. The handler keeps only a weak reference to
 * the activity. Any message it handles, whatever its what, calls onPrintCheckTimeout unless the
 * activity has been collected or is finishing; posted runnables simply run.
 */
package com.pritarel.labelgo.commons.base;

import android.os.Handler;
import android.os.Message;

import com.pritarel.labelgo.core.base.MessageHandler;

import java.lang.ref.WeakReference;

/**
 * Routes all posts and messages to one main-looper handler tied to a BaseActivity; after
 * release every method silently does nothing.
 */
public class DefaultMessageHandler implements MessageHandler<Message> {

    private ActivityHandler handler;

    public DefaultMessageHandler(BaseActivity activity) {
        this.handler = new ActivityHandler(activity);
    }

    @Override
    public void release() {
        // Drops all queued runnables and messages, clears the weak reference and nulls the
        // handler; a second call does nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activityRef.clear();
            handler = null;
        }
    }

    @Override
    public void removeCallbacks(Runnable r) {
        if (this.handler == null) return;
        handler.removeCallbacks(r);
    }

    @Override
    public void unsupported() {
        // Throws a RuntimeException whether or not release has run.
        throw new RuntimeException("这个这里不能调用，要在本Activity里面实现回调");
    }

    @Override
    public void postAtTime(Runnable r, long delayTime) {
        if (this.handler == null) return;
        // Handler.postAtTime reads the second argument as an absolute SystemClock.uptimeMillis
        // time, not as a delay.
        handler.postAtTime(r, delayTime);
    }

    @Override
    public void post(Runnable r) {
        if (this.handler == null) return;
        handler.post(r);
    }

    @Override
    public void postDelayed(Runnable r, long delay) {
        if (this.handler == null) return;
        handler.postDelayed(r, delay);
    }

    public void removeMessages(int what) {
        if (this.handler == null) return;
        handler.removeMessages(what);
    }

    @Override
    public void sendEmptyMessage(int what) {
        if (this.handler == null) return;
        handler.sendEmptyMessage(what);
    }

    @Override
    public void sendEmptyMessageDelayed(int what, long delayTime) {
        if (this.handler == null) return;
        // Takes a pooled message carrying only the given what.
        handler.sendMessageDelayed(this.handler.obtainMessage(what), delayTime);
    }

    @Override
    public void sendMessage(Message value) {
        if (this.handler == null) return;
        handler.sendMessage(value);
    }

    @Override
    public void sendMessageAtTime(Message msg, long delayTime) {
        if (this.handler == null) return;
        // As with postAtTime, the time is an absolute uptime value.
        handler.sendMessageAtTime(msg, delayTime);
    }

    @Override
    public void sendMessageDelayed(Message msg, long delayTime) {
        if (this.handler == null) return;
        handler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * Static, so it holds no implicit reference to the enclosing handler object.
     */
    public static class ActivityHandler extends Handler {

        WeakReference<BaseActivity> activityRef;

        ActivityHandler(BaseActivity activity) {
            super(activity.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                if (activityRef.get().isFinishing()) return;
                activityRef.get().onPrintCheckTimeout();
            }
        }

    }
}

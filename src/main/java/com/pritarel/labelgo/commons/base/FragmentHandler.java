/*
 * Adapts a main-looper Handler to the MessageHandler interface for BaseFragment, holding the
 * fragment only through a weak reference. Every post and send call goes to the inner WeakHandler.
 * Each delivered message, whatever its what or data, calls the fragment's onHandleMessage if the
 * fragment is still reachable. release, which BaseFragment calls in onDestroy, drops queued work
 * and the reference.
 */
package com.pritarel.labelgo.commons.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritarel.labelgo.core.base.MessageHandler;

import java.lang.ref.WeakReference;

public class FragmentHandler implements MessageHandler<Message> {

    public final WeakHandler handler;

    public FragmentHandler(BaseFragment fragment) {
        handler = new WeakHandler(fragment);
    }

    @Override
    public void release() {
        if (handler != null) {
            // A null token removes every pending callback and message of this handler.
            handler.removeCallbacksAndMessages(null);
            // Clearing the reference means messages sent after release reach no fragment.
            handler.fragment.clear();
        }
    }

    @Override
    public void removeCallbacks(Runnable r) {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

    @Override
    public void unsupported() {
        // Always throws; such callbacks are handled in the fragment itself.
        throw new RuntimeException("这个不能调用，要在本Fragment里面实现回调");
    }

    @Override
    public void postAtTime(Runnable r, long uptimeMillis) {
        handler.postAtTime(r, uptimeMillis);
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    @Override
    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    @Override
    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        // obtainMessage takes a pooled Message carrying only the what value.
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);

    }

    @Override
    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    @Override
    public void sendMessageAtTime(Message message, long uptimeMillis) {
        handler.sendMessageAtTime(message, uptimeMillis);
    }

    @Override
    public void sendMessageDelayed(Message message, long delayMillis) {
        handler.sendMessageDelayed(message, delayMillis);
    }

    public static class WeakHandler extends Handler {
        // 弱引用持有Fragment
        WeakReference<BaseFragment> fragment;

        WeakHandler(BaseFragment fragment) {
            // Bound to the main looper, so messages are handled on the UI thread whichever thread
            // sends them.
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message itself is not passed on; only the hook is called.
            if (fragment.get() != null) {
                fragment.get().onHandleMessage();
            }
        }
    }
}

/*
 * Generic over the message type T, so each implementation chooses what sendMessage carries. The
 * methods follow android.os.Handler, with times on the uptime clock and delays in milliseconds.
 * unsupported takes no arguments and returns nothing, so each implementation decides what it does.
 */
package com.pritarel.labelgo.core.base;

/**
 * Posts runnables and messages to a main-looper handler owned by a screen (FragmentHandler for a
 * fragment, DefaultMessageHandler for an activity).
 */
public interface MessageHandler<T> {

    /**
     * Drops every pending runnable and message; afterwards nothing reaches the screen.
     */
    void release();

    void removeCallbacks(Runnable r);

    void unsupported();

    void postAtTime(Runnable r, long uptimeMillis);

    void post(Runnable r);

    void postDelayed(Runnable r, long delayMillis);

    void sendEmptyMessage(int what);

    void sendEmptyMessageDelayed(int what, long delayMillis);

    void sendMessage(T message);

    void sendMessageAtTime(T message, long uptimeMillis);

    void sendMessageDelayed(T message, long delayMillis);
}

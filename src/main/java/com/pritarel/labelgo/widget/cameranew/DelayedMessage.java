/*
 * Delivers a Message with a given what code and object to a Handler after a pause. run sleeps on
 * whatever thread runs it for delayMillis, then takes a message from the handler's pool and sends
 * it, so running it on the handler's own thread would block that thread for the whole delay.
 */
package com.pritarel.labelgo.widget.cameranew;

import android.os.Handler;
import android.os.Message;

public class DelayedMessage implements Runnable {
    private Handler handler;
    private int what;
    private long delayMillis;
    private Object obj;

    public DelayedMessage(Handler handler, int what, long delayMillis, Object obj) {
        this.handler = handler;
        this.what = what;
        this.delayMillis = delayMillis;
        this.obj = obj;
    }


    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            // An interrupt cuts the sleep short, and the message is then sent at once.
            e.printStackTrace();
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}

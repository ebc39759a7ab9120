/*
 * Static logging front end over android.util.Log with one process-wide switch: while enabled is
 * false, every method returns without logging. The one-argument methods use the fixed TAG,
 * log(tag, msg) uses the caller's tag, and logDebug and e only forward to log and logError.
 */
package debug.helper.base;

import android.util.Log;

/**
 * The app's one logger: every screen, service and helper logs through it.
 */
public class ErrorLogger {

    private static final String TAG = "LabelGo";

    private static boolean enabled = true;

    private ErrorLogger() {
    }

    /** Turns logging on or off. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" rather than passing null
            // on.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logDebug(String msg) {
        log(msg);
    }

    public static void logInfo(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        logError(msg);
    }
}

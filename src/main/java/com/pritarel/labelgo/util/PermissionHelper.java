/*
 * Maps each group code to the manifest permissions it needs on the running SDK level, checks them,
 * and requests the missing ones. request either answers at once or stores the callback under its
 * code and asks the system. The activity must forward its permission result to
 * onRequestPermissionsResult, which removes and runs the stored callback. The callback receives
 * only the code, so it must call hasPermission again to learn whether the user granted it.
 */
package com.pritarel.labelgo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritarel.labelgo.ui.AppContext;

/**
 * Runtime permissions by group code: 123 camera, 124 storage (pictures), 125 location and
 * Bluetooth scan. One helper per activity keeps the callbacks of its pending requests.
 */
public class PermissionHelper {

    public static final int CODE_CAMERA = 123;
    public static final int CODE_STORAGE = 124;
    public static final int CODE_LOCATION = 125;

    /**
     * Called once the request is answered (or at once when already granted) with the group code,
     * whether or not the user granted it.
     */
    public interface PermissionCallback {
        void onResult(int code);
    }

    private final Activity activity;
    /**
     * Holds at most one pending callback per code. A second request for the same code before the
     * answer replaces the first callback, which then never runs.
     */
    private final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * An unknown code gives an empty array, and hasPermission reports true for an empty array.
     */
    public static String[] getPermissions(int code) {
        switch (code) {
            case CODE_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case CODE_STORAGE:
                // From API 33, reading pictures needs READ_MEDIA_IMAGES; below it, the older read
                // and write storage pair is used.
                if (Build.VERSION.SDK_INT >= 33) {
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                }
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case CODE_LOCATION:
                // From API 31, Bluetooth scan and connect are runtime permissions, so they are
                // asked for together with fine location.
                if (Build.VERSION.SDK_INT >= 31) {
                    return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                }
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                return new String[0];
        }
    }

    public static boolean hasPermission(int code) {
        // Uses the application context from AppContext, so the check works without an activity.
        return hasPermission(AppContext.getInstance(), code);
    }

    public static boolean hasPermission(Context context, int code) {
        // Every permission in the group must be granted; a single denied one makes the whole group
        // false.
        for (String permission : getPermissions(code)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(int code, PermissionCallback callback) {
        if (hasPermission(activity, code)) {
            callback.onResult(code);
            return;
        }
        callbacks.put(code, callback);
        // The group code doubles as the request code, which is how onRequestPermissionsResult
        // finds the waiting callback.
        ActivityCompat.requestPermissions(activity, getPermissions(code), code);
    }

    /**
     * Hands the system's answer to the callback waiting for that code; false when none waits.
     */
    public boolean onRequestPermissionsResult(int requestCode) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        // The callback is removed before it runs, so it can start a new request for the same code
        // without that request's callback being removed.
        callbacks.remove(requestCode);
        callback.onResult(requestCode);
        return true;
    }
}

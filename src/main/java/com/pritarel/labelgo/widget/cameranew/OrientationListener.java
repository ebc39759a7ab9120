/*
 * Turns accelerometer readings into one of three screen orientations and reports each change once
 * to a callback. onSensorChanged ignores other sensor types and checks the x and y gravity
 * components against a 4.5 threshold. It compares the result with the last reported value, so
 * repeated readings in the same orientation send nothing.
 */
package com.pritarel.labelgo.widget.cameranew;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class OrientationListener implements SensorEventListener {

    /**
     * Starts as portrait, so a first reading that is classified as portrait triggers no callback.
     */
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private OrientationCallback callback;


    public OrientationListener(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
            return;
        }
        // Landscape is the fallback: readings such as x = 3, y = 3 match no band below and are
        // reported as landscape.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        float x = event.values[0];
        float y = event.values[1];
        // offset - .5 gives the 4.5 m/s² threshold used on both axes. Portrait needs y >= 4.5 with
        // x in [-4.5, 4.5), landscape needs x >= 4.5 and reverse landscape needs x <= -4.5, both
        // with y in [-4.5, 4.5).
        int offset = 5;
        if ((x < offset - .5) && (x >= -(offset - .5)) && (y >= (offset - .5))) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ((x >= (offset - .5)) && (y < (offset - .5)) && (y >= -(offset - .5))) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ((x <= -(offset - .5)) && (y < (offset - .5)) && (y >= -(offset - .5))) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        // Only a change is reported; lastOrientation is updated even when no callback is set.
        if (lastOrientation != orientation) {
            if (callback != null)
                callback.onOrientationChanged((orientation));
            lastOrientation = orientation;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OrientationCallback {
        public void onOrientationChanged(int orientation);
    }

}

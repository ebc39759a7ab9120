/*
 * Drives a ColorPicker with synthetic touch events, through six attached bars and through its own
 * hue ring. It then reads the colour back from the listener's last report and from the picker's
 * RGB and HSV getters. Each bar is laid out at a fixed width inside a shared FrameLayout, so its
 * track spans a known 200 px, and every touch x is the halo offset plus a fraction of that track.
 * The second test also saves the picker's state and restores it into a fresh instance.
 */
package com.pritarel.labelgo.widget.colorpicker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The colour picker screen's sums: the six bars and the ring write into one ColorPicker, which
 * keeps its RGB and HSV copies in step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorPickerTest {

    /** Bar width giving a 200 px track (the default halo radius is 16 px at mdpi). */
    private static final int BAR_WIDTH = 232;
    /**
     * This is the left end of the track in px, equal to the halo radius named above. drag() also
     * uses it as the y of every touch.
     */
    private static final int HALO = 16;

    private Context context;
    private FrameLayout parent;
    private ColorPicker picker;
    /**
     * Holds the last colour the picker reported through its listener. The assertions read it
     * instead of reading the bars.
     */
    private int lastColor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        parent = new FrameLayout(context);
        picker = new ColorPicker(context);
        parent.addView(picker);
        picker.setOnColorChangedListener(color -> lastColor = color);
    }

    @Test
    public void barsDriveOneColourInRgbAndHsv() {
        RedBar red = bar(new RedBar(context));
        GreenBar green = bar(new GreenBar(context));
        BlueBar blue = bar(new BlueBar(context));
        HueBar hue = bar(new HueBar(context));
        SaturationBar saturation = bar(new SaturationBar(context));
        ValueBar value = bar(new ValueBar(context));
        // Attaching the bars lets a drag on any of them change the picker's colour, which the
        // assertions below read back.
        picker.setRedBar(red);
        picker.setGreenBar(green);
        picker.setBlueBar(blue);
        picker.setHueBar(hue);
        picker.setSaturationBar(saturation);
        picker.setValueBar(value);

        // RGB bars: end of track = 255, middle = 127 (truncated), start = 0; HSV follows.
        drag(red, HALO + 200);
        drag(green, HALO + 100);
        drag(blue, HALO);
        assertEquals(Color.rgb(255, 127, 0), lastColor);
        // The hue of (255, 127, 0) is 60 × 127 / 255 ≈ 29.88 degrees. Saturation and value are
        // both 1 because the largest channel is 255 and the smallest is 0.
        assertEquals(29.88f, picker.getmHValue(), 0.01f);
        assertEquals(1f, picker.getmSValue(), 0f);
        assertEquals(1f, picker.getmVValue(), 0f);

        // HSV bars: half the hue track is 180 degrees; RGB follows.
        drag(hue, HALO + 100);
        // Hue 180, with the saturation and value of 1 left from before, gives (0, 255, 255), which
        // is Color.CYAN.
        assertEquals(Color.CYAN, lastColor);
        assertEquals(0, picker.getmRValue());
        assertEquals(255, picker.getmBValue());

        // A quarter of the saturation track is 0.25; dragging past the end of the value bar
        // clamps to 1.
        drag(saturation, HALO + 50);
        drag(value, HALO + 500);
        assertEquals(0.25f, picker.getmSValue(), 0f);
        assertEquals(1f, picker.getmVValue(), 0f);
        // With value 1 and saturation 0.25, the smallest channel is 255 × 0.75 = 191.25, truncated
        // to 191. At hue 180 that channel is red, so the colour is (191, 255, 255).
        assertEquals(Color.rgb(191, 255, 255), lastColor);

        // The start of the value track is black.
        drag(value, HALO);
        // A value of 0 makes every channel 0, whatever the hue and saturation are.
        assertEquals(Color.BLACK, lastColor);
    }

    @Test
    public void ringSetsHueFromAngleAndKeepsItOverRecreation() {
        // Red has hue 0, so its pointer lies on the positive x axis from the centre (200, 200).
        picker.setmShowNewColor(Color.RED);
        // Measuring and laying out at exactly 400 × 400 puts the centre at (200, 200); the ring
        // radius is derived from that size.
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 400, 400);
        // Ring radius = 200 - thickness / 2 = 194 with the 12 px default thickness; the hue
        // pointer of red sits 10 px outside it, and is grabbed at its centre.
        touch(picker, MotionEvent.ACTION_DOWN, 200 + 204, 200);
        // A quarter turn (straight below the centre) lies between magenta and blue.
        touch(picker, MotionEvent.ACTION_MOVE, 200, 200 + 194);
        touch(picker, MotionEvent.ACTION_UP, 200, 200 + 194);
        // The point (200, 394) lies straight below the centre. The picker turns that angle into
        // about 270 degrees, within the 1 degree tolerance.
        assertEquals(270f, picker.getmHValue(), 1f);
        // The reported colour must be full saturation and value at whatever hue the picker settled
        // on, so any rounding of the angle does not break this check.
        assertEquals(Color.HSVToColor(new float[]{picker.getmHValue(), 1, 1}), lastColor);

        // Both pickers carry the same id, which mirrors how Android pairs a view with its saved
        // state when it is recreated.
        picker.setId(1);
        Parcelable state = picker.onSaveInstanceState();
        ColorPicker recreated = new ColorPicker(context);
        recreated.setId(1);
        recreated.onRestoreInstanceState(state);
        assertEquals(picker.getmHValue(), recreated.getmHValue(), 0.01f);
    }

    /**
     * Adds the bar to the shared parent and lays it out at BAR_WIDTH with its preferred height, so
     * each touch x maps onto a known point of the track. It returns the same bar, typed as given,
     * so calls can be chained.
     */
    private <T extends View> T bar(T bar) {
        parent.addView(bar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(BAR_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        return bar;
    }

    /**
     * Presses at the start of the track, moves to x and releases there, so the value the bar keeps
     * is the one at x.
     */
    private static void drag(View bar, float x) {
        touch(bar, MotionEvent.ACTION_DOWN, HALO, HALO);
        touch(bar, MotionEvent.ACTION_MOVE, x, HALO);
        touch(bar, MotionEvent.ACTION_UP, x, HALO);
    }

    /**
     * Feeds the event straight to onTouchEvent, skipping parent dispatch. The event is recycled
     * afterwards because MotionEvent.obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}

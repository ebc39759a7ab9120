/*
 * Drives NewCanvasDrawActivity under Robolectric through the DrawScreens helpers for strokes,
 * clicks and waits. The test registers itself on the default EventBus in setUp, and onEvent
 * records the saved picture's path. The pen record is read back through DbUtils and the draft
 * through AppPreferences under DRAFT. Each test opens the screen itself, so the draft test can
 * seed preferences before the activity is created. closeScreen destroys the activity and
 * unregisters.
 */
package com.pritarel.labelgo.ui.draw;

import static com.pritarel.labelgo.ui.draw.DrawScreens.click;
import static com.pritarel.labelgo.ui.draw.DrawScreens.idleFor;
import static com.pritarel.labelgo.ui.draw.DrawScreens.stroke;
import static com.pritarel.labelgo.ui.draw.DrawScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.widget.drawpadview.DrawPerPen;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new drawing: strokes drawn with the finger are saved as a picture and a pen record, and the
 * pen and colour screens set the pad's tool.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCanvasDrawActivityTest {
    /**
     * Preferences name under which the screen caches an unsaved drawing; the tests seed it or
     * check that it was emptied.
     */
    private static final String DRAFT = "labelgo_DRAW_CACHE_NEW_CANVAS_FILE";

    private String savedPath;
    private ActivityController<NewCanvasDrawActivity> controller;
    private NewCanvasDrawActivity activity;
    private SketchpadView pad;

    /**
     * Only "PIC_main.refresh" events are kept, and their second element is the path of the saved
     * picture.
     */
    @Subscribe
    public void onEvent(String[] event) {
        if ("PIC_main.refresh".equals(event[0])) {
            savedPath = event[1];
        }
    }

    @Before
    public void setUp() throws Exception {
        AppContext.getInstance().setDaoSession(null);
        HostSettings.apply();
        // Registered before any screen opens, so an event sent during a save is not missed.
        EventBus.getDefault().register(this);
    }

    private void openScreen() {
        controller = Robolectric.buildActivity(NewCanvasDrawActivity.class).setup();
        activity = controller.get();
        pad = activity.findViewById(R.id.c_draw_image);
        // The canvas takes the pad's size once it is laid out.
        idleFor(100);
    }

    @After
    public void closeScreen() {
        // Assumes openScreen ran, which every test does first.
        controller.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void strokeIsSavedAsPictureAndPenRecord() {
        openScreen();
        int w = pad.getCanvasWith();
        int h = pad.getCanvasHeight();
        // The canvas width equals the laid-out pad width, which the idle in openScreen waits for.
        assertEquals(pad.getWidth(), w);

        // Arguments are x,y pairs: four points (20,30), (60,70), (100,90) and (140,100); the
        // second point's x of 60 is checked below.
        stroke(pad, 20, 30, 60, 70, 100, 90, 140, 100);
        click(activity.findViewById(R.id.c_draw_save_image));
        // Saving finishes later, so this waits for both the event and the database row.
        waitFor("the pen record", () -> savedPath != null && DbUtils.getDrawTableByPicName(savedPath) != null);

        DrawTable row = DbUtils.getDrawTableByPicName(savedPath);
        assertEquals(w, row.getW());
        assertEquals(h, row.getH());
        assertEquals(1023, row.getPm());
        // The row's i holds the pens as a JSON array, parsed back into DrawPerPen objects.
        List<DrawPerPen> pens = JSON.parseArray(row.getI(), DrawPerPen.class);
        assertEquals(1, pens.size());
        assertEquals(DrawPerPen.PEN_TYPE_DRAW, pens.get(0).getT());
        // The colour is written as hex RGB, '&', then hex alpha; FF here, and C8 (200) after the
        // alpha bar is set to 200 in the next test.
        assertEquals("#000000&FF", pens.get(0).getC());
        // All four drawn points are kept in the pen record.
        assertEquals(4, pens.get(0).getI().size());
        assertEquals(60f, pens.get(0).getI().get(1).getX(), 0.01f);
        // The saved PNG has the canvas size, not some other scale.
        Bitmap png = BitmapFactory.decodeFile(savedPath);
        assertEquals(w, png.getWidth());
        assertEquals(h, png.getHeight());

        // A second after the message a fresh canvas starts, with the draft emptied.
        waitFor("a fresh canvas", () -> {
            // Each poll idles 200 ms, so the delayed reset gets to run between checks.
            idleFor(200);
            return pad.getmUndoRedoStack().getAllPens().isEmpty();
        });
        assertEquals("", AppPreferences.getPicName(activity, DRAFT));
    }

    @Test
    public void penSettingsAndColourReachThePad() {
        openScreen();
        click(activity.findViewById(R.id.c_draw_fun1));
        // The first tap only selects the marker tool.
        assertEquals(DrawPerPen.PEN_TYPE_MARKE, pad.getmStrokeType());
        // A tap on the tool already chosen opens its settings.
        click(activity.findViewById(R.id.c_draw_fun1));
        Intent penIntent = shadowOf(activity).getNextStartedActivity();
        // 20 is the marker size the pad had before the settings screen changes it.
        assertEquals(20, penIntent.getIntExtra("penSize", 0));
        // Built from the exact intent the draw screen started, so its extras reach the settings
        // screen.
        ActivityController<DrawPenSetActivity> penScreen =
                Robolectric.buildActivity(DrawPenSetActivity.class, penIntent).setup();
        ((SeekBar) penScreen.get().findViewById(R.id.draw_pen_set_seekBar_size)).setProgress(30);
        ((SeekBar) penScreen.get().findViewById(R.id.draw_pen_set_seekBar_alpha)).setProgress(200);
        // The back press hands the values back; the asserts show the pad took size 30 and alpha
        // 200.
        penScreen.get().onBackPressed();
        penScreen.destroy();
        assertEquals(30, pad.getmMarkeDrawPenSize());
        assertEquals(200, pad.getMarkePenAlpha());

        click(activity.findViewById(R.id.c_draw_add_color_image));
        ActivityController<DrawAddColorHSVActivity> colorScreen = Robolectric.buildActivity(
                DrawAddColorHSVActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        DrawAddColorHSVActivity colors = colorScreen.get();
        click(colors.findViewById(R.id.color_add_showRGB));
        View red = colors.findViewById(R.id.pick_color_sbr);
        // Red dragged past the end of its bar: full red on the black the screen started with.
        stroke(red, red.getWidth() / 2f, red.getHeight() / 2f, red.getWidth() * 4f, red.getHeight() / 2f,
                red.getWidth() * 4f, red.getHeight() / 2f);
        click(colors.findViewById(R.id.draw_add_color_hsv_ok));
        colorScreen.destroy();
        // Color.RED is opaque full red, 0xFFFF0000.
        assertEquals(Color.RED, pad.getmStrokeColor());

        // The next stroke is drawn with all three.
        stroke(pad, 20, 30, 60, 70, 100, 90);
        DrawPerPen pen = pad.getmUndoRedoStack().getAllPens().get(0);
        assertEquals(DrawPerPen.PEN_TYPE_MARKE, pen.getT());
        // Width 30 and alpha C8 (200) come from the settings screen, and the marker type from the
        // first tap.
        assertEquals(30, pen.getW());
        assertEquals("#FF0000&C8", pen.getC());
    }

    @Test
    public void aPresetColourIsTakenForThePen() {
        openScreen();
        click(activity.findViewById(R.id.c_draw_add_color_image));
        ActivityController<DrawAddColorHSVActivity> colorScreen = Robolectric.buildActivity(
                DrawAddColorHSVActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView presets = colorScreen.get().findViewById(R.id.color_add_normal_recyclerView);
        // Idling lets the list lay out its rows, so getChildAt(5) exists.
        idleFor(100);
        // The sixth preset is red.
        click(presets.getChildAt(5));
        click(colorScreen.get().findViewById(R.id.draw_add_color_hsv_ok));
        colorScreen.destroy();
        assertEquals(Color.RED, pad.getmStrokeColor());
    }

    @Test
    public void undoRemovesTheLastStrokeAndTapsAreNotKept() {
        openScreen();
        stroke(pad, 20, 30, 60, 70, 100, 90);
        stroke(pad, 30, 200, 90, 210, 150, 220, 200, 230);
        // A tap is two points: no stroke.
        stroke(pad, 50, 50, 50, 50);
        // Two strokes kept; the two-point tap added nothing.
        assertEquals(2, pad.getmUndoRedoStack().getAllPens().size());

        click(activity.findViewById(R.id.c_draw_undo_image));
        // Undo redraws later, so this waits until exactly one pen remains.
        waitFor("the redraw", () -> !pad.getmUndoRedoStack().getAllPens().isEmpty()
                && pad.getmUndoRedoStack().getAllPens().size() == 1);
        // Three points means the first stroke survived, so undo removed the later four-point one.
        assertEquals(3, pad.getmUndoRedoStack().getAllPens().get(0).getI().size());
    }

    @Test
    public void unsavedDraftIsOfferedAndRestored() {
        // What the 30 s cache wrote for a drawing left unsaved (on a canvas twice this size).
        String pens = "[{\"c\":\"#000000&FF\",\"i\":[{\"d\":1000,\"p\":1023,\"x\":40.0,\"y\":40.0},"
                + "{\"d\":1040,\"p\":1023,\"x\":80.0,\"y\":60.0},{\"d\":1080,\"p\":1023,\"x\":120.0,\"y\":90.0}],"
                + "\"s\":0,\"t\":1,\"w\":5,\"ws\":0.001}]";
        AppPreferences.saveDrawTableByName(RuntimeEnvironment.getApplication(), DRAFT, "IMG_LE_1", 640, 800, pens,
                "IMG_LE_1", 1023);
        openScreen();

        // A second after opening the screen offers the draft.
        idleFor(1000);
        // Confirming the offer restores the cached pens onto the pad.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        waitFor("the restored stroke", () -> pad.getmUndoRedoStack().getAllPens().size() == 1);
        assertEquals(3, pad.getmUndoRedoStack().getAllPens().get(0).getI().size());
        // The draft is cleared after a restore, just as after a save.
        waitFor("the draft emptied", () -> "".equals(AppPreferences.getPicName(activity, DRAFT)));
    }
}

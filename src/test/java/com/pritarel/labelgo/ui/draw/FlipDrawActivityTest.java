/*
 * Stores a drawing record together with its picture, opens the drawing screen with a send intent
 * for that picture, and checks that the saved strokes load onto the pad. It then taps Play,
 * follows the started intent to the playback screen and waits until both strokes have replayed.
 * Loading and replay run on worker threads that report back through the main looper, so each step
 * waits with DrawScreens.waitFor instead of a fixed idle. Both screens are destroyed at the end.
 */
package com.pritarel.labelgo.ui.draw;

import static com.pritarel.labelgo.ui.draw.DrawScreens.click;
import static com.pritarel.labelgo.ui.draw.DrawScreens.idleFor;
import static com.pritarel.labelgo.ui.draw.DrawScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ProgressBar;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A saved drawing opened again from its picture: its strokes come back on the pad, and Play
 * replays them on the playback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipDrawActivityTest {
    // Two strokes as the pads store them: a red pencil line of 4 points and a marker line of 3.
    private static final String PENS = "[{\"c\":\"#FF0000&FF\",\"i\":["
            + "{\"d\":1000,\"p\":1023,\"x\":10.0,\"y\":10.0},{\"d\":1040,\"p\":1023,\"x\":40.0,\"y\":30.0},"
            + "{\"d\":1080,\"p\":1023,\"x\":70.0,\"y\":60.0},{\"d\":1120,\"p\":1023,\"x\":90.0,\"y\":80.0}],"
            + "\"s\":0,\"t\":1,\"w\":5,\"ws\":0.001},"
            + "{\"c\":\"#0000FF&4D\",\"i\":["
            + "{\"d\":2000,\"p\":1023,\"x\":20.0,\"y\":90.0},{\"d\":2050,\"p\":1023,\"x\":60.0,\"y\":95.0},"
            + "{\"d\":2100,\"p\":1023,\"x\":100.0,\"y\":100.0}],\"s\":100,\"t\":4,\"w\":20,\"ws\":0.004}]";

    @Test
    public void savedDrawingReopensAndReplays() throws Exception {
        AppContext.getInstance().setDaoSession(null);
        File picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "IMG_LE_20240101_120000.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The record's 200 and 150 match the picture's size and the canvas size asserted after
        // loading.
        DbUtils.insertObject(new DrawTable(200, 150, 100, PENS, picture.getPath(), 1023));

        // How the saved-picture screens open a picture for drawing (BitmapUtil.shareImage).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FlipDrawActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(picture.getPath()));
        ActivityController<FlipDrawActivity> drawScreen = Robolectric.buildActivity(FlipDrawActivity.class, open).setup();
        FlipDrawActivity draw = drawScreen.get();
        SketchpadView pad = draw.findViewById(R.id.draw_image);
        // Strokes load off the main thread; the pad holds both pens only once loading is done.
        waitFor("the saved strokes", () -> pad.getmUndoRedoStack().getAllPens().size() == 2);
        assertEquals(200, pad.getCanvasWith());
        assertEquals(150, pad.getCanvasHeight());

        click(draw.findViewById(R.id.draw_play_image));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it below.
        waitFor("the playback screen", () -> shadowOf(draw).peekNextStartedActivity() != null);
        Intent play = shadowOf(draw).getNextStartedActivity();
        assertEquals(PlayDrawActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(150, play.getIntExtra(PlayDrawActivity.EXTRA_DRAW_HEIGHT, 0));
        ActivityController<PlayDrawActivity> playScreen = Robolectric.buildActivity(PlayDrawActivity.class, play).setup();
        SketchpadView playPad = playScreen.get().findViewById(R.id.play_draw_image);
        ProgressBar progress = playScreen.get().findViewById(R.id.play_draw_play_pb);
        // Half a second later the drawing screen sends the picture and the strokes; they play.
        idleFor(500);
        // The replay is done only when both pens are present and the stack reports it is no longer
        // playing.
        waitFor("the replay", () -> playPad.getmUndoRedoStack().getAllPens().size() == 2
                && !playPad.getmUndoRedoStack().isPlaying());
        // 7 equals the points in PENS, 4 in the first stroke plus 3 in the second, and the
        // progress has reached that maximum.
        assertEquals(7, progress.getMax());
        assertEquals(7, progress.getProgress());

        playScreen.destroy();
        drawScreen.destroy();
    }
}

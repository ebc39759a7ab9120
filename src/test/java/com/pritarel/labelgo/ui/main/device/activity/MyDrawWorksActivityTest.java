/*
 * Checks the works list against the saved-picture paths stored under "FEED_INFO", a JSON array of
 * file paths. Paths whose files are missing are not shown. A "PIC_main.add" event posted on the
 * default EventBus while the list is open puts the new picture first both on screen and in the
 * stored array. Tapping a row opens the picture viewer with the paths in list order, and deleting
 * there shrinks the list and removes the path from storage.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import static com.pritarel.labelgo.ui.main.device.activity.Screens.click;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.clickRow;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.next;
import static com.pritarel.labelgo.ui.main.device.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.main.HomePicDetailActivity;
import com.pritarel.labelgo.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The works list: the saved pictures that still exist, newest first, kept up to date while it is
 * open; a picture opens in the viewer, where deleting it takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDrawWorksActivityTest {

    /**
     * Writes a 20 x 20 transparent PNG into the app's files directory and returns its path; the
     * pixels do not matter, only that the file exists.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void listsSavedPicturesAndFollowsSavesAndDeletes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String old = picture("old.png");
        // Never written, so this path points at a missing file.
        String gone = new File(app.getFilesDir(), "gone.png").getPath();
        // Stored in the order gone, old; with gone missing only old is listed, giving one row.
        AppUtils.saveString(app, "FEED_INFO", "[\"" + gone + "\",\"" + old + "\"]");
        MyDrawWorksActivity works = Robolectric.buildActivity(MyDrawWorksActivity.class).setup().get();
        RecyclerView list = works.findViewById(R.id.rv_my_draw_works);
        assertEquals(1, list.getAdapter().getItemCount());

        // A picture saved by another screen comes first.
        String saved = picture("saved.png");
        // Counted right after the post with no looper time, so the list is expected to update
        // while the event is delivered.
        EventBus.getDefault().post(new String[]{"PIC_main.add", saved});
        assertEquals(2, list.getAdapter().getItemCount());
        // The new path is prepended to the stored array, not appended.
        assertTrue(AppUtils.getSavedString(app, "FEED_INFO").startsWith("[\"" + saved));

        clickRow(list, 0);
        HomePicDetailActivity viewer = next(works, HomePicDetailActivity.class);
        // The viewer receives every listed path in list order, saved before old, not just the
        // tapped one.
        assertEquals(Arrays.asList(saved, old), viewer.getIntent().getStringArrayListExtra("imgStrs"));
        click(viewer.findViewById(R.id.show_delete_image));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv));
        // The list is expected to drop back to one row after the delete; the wait allows it to
        // happen asynchronously.
        waitFor("the delete", () -> list.getAdapter().getItemCount() == 1);
        assertFalse(AppUtils.getSavedString(app, "FEED_INFO").contains(saved));
    }
}

package com.pritarel.labelgo.ui.printer.treasurebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.host.StandInServer;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.ConventionalTextFragment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Fonts downloaded from the file host into the typeface folder, where the editors find them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceLibActivityTest {
    /** Second entry of the library list. */
    private static final String FONT = "HYRunYuan-55W.ttf";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File served;
    private StandInServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        HostSettings.apply();
        served = folder.newFolder("served");
        server = StandInServer.start(served);
        // DOWNLOAD_BASE_URL is a static field, so the real value is kept here and put back in
        // tearDown; otherwise later test classes would download from a server that is no longer
        // running.
        savedBaseUrl = Constant.DOWNLOAD_BASE_URL;
        Constant.DOWNLOAD_BASE_URL = server.baseUrl();
        // The folder is one for the whole run (a static setting), so each test starts it empty
        File[] left = new File(Constant.TYPEFACE_DIR).listFiles();
        // listFiles gives null when the folder does not exist yet, as on the first test of a run,
        // so an empty array stands in for it.
        for (File f : left == null ? new File[0] : left) {
            f.delete();
        }
    }

    @After
    public void tearDown() {
        Constant.DOWNLOAD_BASE_URL = savedBaseUrl;
        server.stop();
    }

    /** A font the app ships, served under the name of a library entry. */
    private File serveFont(String name) throws Exception {
        // The bytes come from a bundled asset and only the file name matches the library entry, so
        // the tests compare file contents rather than trusting the name.
        File file = new File(served, name);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("HYYakuHei-65W.ttf")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static View row(Activity screen, int listId, int position) {
        // Idling the main looper first lets the adapter bind its rows; without a bound holder at
        // that position the lookup would fail.
        PrinterHost.idleFor(100);
        RecyclerView list = screen.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Same lookup as the Activity overload, but for a list inside a fragment's view, which the
     * editor uses.
     */
    private static View row(Fragment page, int listId, int position) {
        PrinterHost.idleFor(100);
        RecyclerView list = page.requireView().findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void downloadedFontIsOfferedByTheEditor() throws Exception {
        File font = serveFont(FONT);
        // The path starts at the treasure box so the test also covers the editor's entry point
        // into the library.
        TreasureBoxActivity box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        PrinterHost.idleFor(100);
        Fragment page = box.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof ConventionalTextFragment);
        page.requireView().findViewById(R.id.tv_conventional_expand_bar_typeface_lib).performClick();
        // Robolectric records the started activity without running it, so the test checks the
        // intent and then builds the library screen from that same intent.
        Intent libIntent = shadowOf(box).getNextStartedActivity();
        assertEquals(TypefaceLibActivity.class.getName(), libIntent.getComponent().getClassName());

        TypefaceLibActivity lib = Robolectric.buildActivity(TypefaceLibActivity.class, libIntent).setup().get();
        row(lib, R.id.rv_typeface_lib, 1).findViewById(R.id.iv_typeface_download).performClick();
        View overlay = lib.findViewById(R.id.fl_download);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay going from visible to gone is the only sign the test has that the download
        // has ended.
        TreasureBoxActivityTest.waitFor(() -> overlay.getVisibility() == View.GONE);

        assertEquals(lib.getString(R.string.txt_typeface_download_progress, "100"),
                ((TextView) lib.findViewById(R.id.tv_progress)).getText().toString());
        File downloaded = new File(Constant.TYPEFACE_DIR, FONT);
        // A byte-for-byte match shows the download wrote the whole served file to TYPEFACE_DIR
        // under the entry's name.
        assertArrayEquals(Files.readAllBytes(font.toPath()), Files.readAllBytes(downloaded.toPath()));
        View status = row(lib, R.id.rv_typeface_lib, 1);
        assertEquals(View.VISIBLE, status.findViewById(R.id.tv_typeface_status).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.iv_typeface_download).getVisibility());

        // Back in the editor, the list holds the default typeface and the new one, which can be chosen
        lib.finish();
        // Hands the box the library's result by hand, as the framework would on return; the result
        // carries no data, so the editor's second entry must come from elsewhere and not from this
        // result.
        shadowOf(box).receiveResult(libIntent, Activity.RESULT_CANCELED, null);
        page.requireView().findViewById(R.id.iv_conventional_tool_bar_font).performClick();
        RecyclerView offered = page.requireView().findViewById(R.id.rv_conventional_expand_bar_font_select);
        PrinterHost.idleFor(100);
        // Two entries: the default typeface at position 0 and the downloaded font at position 1.
        assertEquals(2, offered.getAdapter().getItemCount());
        EditText content = page.requireView().findViewById(R.id.et_conventional_content);
        row(page, R.id.rv_conventional_expand_bar_font_select, 1).performClick();
        // Choosing row 1 must load the downloaded file as a typeface and apply it to the text
        // field, so it no longer equals Typeface.DEFAULT.
        assertNotEquals(Typeface.DEFAULT, content.getTypeface());
        assertEquals(View.VISIBLE, row(page, R.id.rv_conventional_expand_bar_font_select, 1)
                .findViewById(R.id.iv_typeface_select).getVisibility());
    }

    @Test
    public void backDuringADownloadCancelsItAndLeavesNoFile() throws Exception {
        // Large enough that the download is still running when back is pressed
        File big = new File(served, FONT);
        // 16 << 20 is 16,777,216 zero bytes; the content does not matter, only how long the
        // transfer takes.
        Files.write(big.toPath(), new byte[16 << 20]);
        TypefaceLibActivity lib = Robolectric.buildActivity(TypefaceLibActivity.class).setup().get();
        row(lib, R.id.rv_typeface_lib, 1).findViewById(R.id.iv_typeface_download).performClick();

        // Back is pressed while the overlay is still up, so it has to cancel the download and not
        // close the screen.
        lib.onBackPressed();
        View overlay = lib.findViewById(R.id.fl_download);
        TreasureBoxActivityTest.waitFor(() -> overlay.getVisibility() == View.GONE);
        // The extra 500 ms lets any cleanup after the cancel finish before the folder is checked.
        PrinterHost.idleFor(500);

        assertFalse(new File(Constant.TYPEFACE_DIR, FONT).exists());
        // Back during a download only cancels it: the screen stays open and the row offers the
        // download again.
        assertFalse(lib.isFinishing());
        assertEquals(View.VISIBLE, row(lib, R.id.rv_typeface_lib, 1).findViewById(R.id.iv_typeface_download).getVisibility());
    }

    @Test
    public void fontTheHostLacksFailsWithAMessageAndNoFile() {
        TypefaceLibActivity lib = Robolectric.buildActivity(TypefaceLibActivity.class).setup().get();
        row(lib, R.id.rv_typeface_lib, 1).findViewById(R.id.iv_typeface_download).performClick();
        View overlay = lib.findViewById(R.id.fl_download);
        TreasureBoxActivityTest.waitFor(() -> overlay.getVisibility() == View.GONE);

        // The failure must show the fail toast and leave no partial file in the typeface folder.
        assertEquals(lib.getString(R.string.txt_typeface_download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Constant.TYPEFACE_DIR, FONT).exists());
    }

    @Test
    public void fontsAlreadyInTheFolderShowAsDownloaded() throws Exception {
        File dir = new File(Constant.TYPEFACE_DIR);
        dir.mkdirs();
        // The font is put straight into the folder before the screen opens, so the row's state can
        // come only from what the folder holds.
        Files.copy(serveFont(FONT).toPath(), new File(dir, FONT).toPath());
        TypefaceLibActivity lib = Robolectric.buildActivity(TypefaceLibActivity.class).setup().get();

        assertEquals(View.VISIBLE, row(lib, R.id.rv_typeface_lib, 1).findViewById(R.id.tv_typeface_status).getVisibility());
        // Row 0's font is not in the folder, so it still shows its download icon; only entries
        // with a matching file count as downloaded.
        assertEquals(View.VISIBLE, row(lib, R.id.rv_typeface_lib, 0).findViewById(R.id.iv_typeface_download).getVisibility());
    }
}

/*
 * Fills Robolectric's MediaStore files table with six document rows and one audio row, then opens
 * ScanFilesActivity. It waits for its list and checks the names shown, newest first, under the all
 * filter and each kind filter. Tapping a spreadsheet must start ScanFilePptDetailActivity, with a
 * "file_bean" VsonDocument that carries the row's path and modification time. shownNames forces a
 * layout pass after every filter change, because RecyclerView only creates child views during
 * layout.
 */
package com.pritarel.labelgo.ui.scanpic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.VsonDocument;
import com.pritarel.labelgo.host.HostSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Listing the phone's documents by kind and opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFilesActivityTest {
    /**
     * Every row lives under the same Download folder with size 2048. Only the name, MIME type and
     * modification time (in seconds) change from row to row.
     */
    private ContentValues row(String name, String mimeType, long modifiedSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, "/storage/emulated/0/Download/" + name);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.Files.FileColumns.SIZE, 2048);
        return values;
    }

    @Before
    public void setUp() throws Exception {
        // This runs before any rows are inserted.
        HostSettings.apply();
        Application app = RuntimeEnvironment.getApplication();
        android.net.Uri files = MediaStore.Files.getContentUri("external");
        // The modification times are all different (900 to 1500), so the newest-first order is
        // fixed. song.mp3 is the newest row, which shows that non-document types are dropped
        // rather than sorted last.
        List<ContentValues> rows = Arrays.asList(
                row("report.pdf", "application/pdf", 1000),
                row("letter.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 1100),
                row("old.doc", "application/msword", 900),
                row("talk.pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", 1200),
                row("sums.xls", "application/vnd.ms-excel", 1300),
                row("notes.txt", "text/plain", 1400),
                row("song.mp3", "audio/mpeg", 1500));
        for (ContentValues values : rows) {
            app.getContentResolver().insert(files, values);
        }
    }

    private List<String> shownNames(ScanFilesActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rcv_scan_files);
        // Without measure and layout, the RecyclerView has no children and the list would come
        // back empty. The 1000 by 2000 box must be tall enough for all six rows, or the later
        // names would be missing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are read in on-screen order, so the list order is the adapter's sort order.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_scan_file_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsDocumentsOfEachKindAndOpensOne() {
        ScanFilesActivity screen = Robolectric.buildActivity(ScanFilesActivity.class).setup().get();
        // The test treats the filter group becoming enabled as the point where the query has
        // finished and the list is filled.
        ScanScreens.waitFor("the documents", () -> screen.findViewById(R.id.rgs_scan_files).isEnabled());

        // Newest first; other files are left out.
        assertEquals(Arrays.asList("notes.txt", "sums.xls", "talk.pptx", "letter.docx", "report.pdf", "old.doc"),
                shownNames(screen));
        // Within each filter the newest-first order holds: letter.docx (1100) comes before old.doc
        // (900), and sums.xls (1300) before talk.pptx (1200).
        screen.findViewById(R.id.rb2_scan_files).performClick();
        assertEquals(Arrays.asList("report.pdf"), shownNames(screen));
        screen.findViewById(R.id.rb3_scan_files).performClick();
        assertEquals(Arrays.asList("letter.docx", "old.doc"), shownNames(screen));
        screen.findViewById(R.id.rb4_scan_files).performClick();
        assertEquals(Arrays.asList("sums.xls", "talk.pptx"), shownNames(screen));
        screen.findViewById(R.id.rb5_scan_files).performClick();
        assertEquals(Arrays.asList("notes.txt"), shownNames(screen));

        // A spreadsheet opens in the PowerPoint/Excel page screen with its document.
        screen.findViewById(R.id.rb4_scan_files).performClick();
        // Going back to rb4 and laying out again puts sums.xls at child 0, the newest of that
        // filter.
        RecyclerView list = screen.findViewById(R.id.rcv_scan_files);
        shownNames(screen);
        list.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so only the activity
        // started by this click is read.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanFilePptDetailActivity.class.getName(), opened.getComponent().getClassName());
        VsonDocument document = opened.getParcelableExtra("file_bean");
        // Going through File.getPath puts the expected path in the same form the app's path is
        // compared in.
        assertEquals(new File("/storage/emulated/0/Download/sums.xls").getPath(), document.getPath());
        // The row stored 1300 seconds, and the document reports it in milliseconds: 1300 * 1000 =
        // 1300000.
        assertEquals(1300 * 1000L, document.getDateModify());
    }
}

/*
 * Gathers the documents the app can open, off the main thread, and returns them as a map keyed 0
 * to 4. doInBackground picks the source from showType. For the two fixed download folders it walks
 * the folder recursively, through a DocumentFile tree on Android 11 and later and through
 * java.io.File before that, then sorts newest first. For any other show type it queries MediaStore
 * for the MIME types in GROUPS. The list is then split by exact MIME type, one list per GROUPS
 * entry, and onPostExecute hands the map to the callback on the main thread.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.pritarel.labelgo.bean.VsonDocument;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.scanpic.ScanFilesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the documents the app can open (PDF, Word, PowerPoint, Excel, text) and hands them over grouped by
 * kind: 0 all, 1 PDF, 2 Word, 3 PowerPoint and Excel, 4 text, each newest first. The whole phone is searched
 * through MediaStore; the QQ and WeChat lists walk those apps' download folders (through the folder grant
 * the user gave, from Android 11 on).
 */
public class ScanFileLoadTask extends AsyncTask<Void, Void, Map<Integer, List<VsonDocument>>> {

    public static final String QQ_DIR = "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    public static final String WECHAT_DIR = "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download";

    private static final String[] PDF = {"application/pdf"};
    private static final String[] WORD = {"application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
    /**
     * mimeTypeOf reads entries 0, 2, 3 and 5 of this array by index, so the order of its entries
     * must stay as it is.
     */
    private static final String[] PPT_EXCEL = {"application/vnd.ms-powerpoint", "application/mspowerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel", "application/x-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
    private static final String[] TEXT = {"text/plain"};
    /**
     * Entry i becomes map key i + 1, and key 0 holds every document.
     */
    private static final String[][] GROUPS = {PDF, WORD, PPT_EXCEL, TEXT};

    private final ScanFilesActivity.SHOW_TYPE showType;
    private final DocumentResultCallback<VsonDocument> callback;

    public interface DocumentResultCallback<T> {
        void onResult(Map<Integer, List<T>> documentsByType);
    }

    public ScanFileLoadTask(ScanFilesActivity.SHOW_TYPE showType, DocumentResultCallback<VsonDocument> callback) {
        this.showType = showType;
        this.callback = callback;
    }

    @Override
    protected Map<Integer, List<VsonDocument>> doInBackground(Void... voids) {
        Context context = AppContext.getInstance();
        List<VsonDocument> all = new ArrayList<>();
        if (showType == ScanFilesActivity.SHOW_TYPE.QQ || showType == ScanFilesActivity.SHOW_TYPE.WECHAT) {
            String dir = showType == ScanFilesActivity.SHOW_TYPE.QQ ? QQ_DIR : WECHAT_DIR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // When the tree cannot be made or read, no documents are listed.
                DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(SafPathUtils.toTreeUri(dir)));
                if (tree != null && tree.canRead()) {
                    walkTree(tree, dir, all);
                }
            } else {
                walkFolder(new File(dir), all);
            }
            // Newest first, as the MediaStore query sorts.
            Collections.sort(all, (a, b) -> Long.compare(b.getDateModify(), a.getDateModify()));
        } else {
            queryMediaStore(context, all);
        }
        Map<Integer, List<VsonDocument>> byType = new HashMap<>();
        // Key 0 is the list itself, not a copy. Each group below is a new list of the same
        // document objects in the order of all, so every group stays newest first.
        byType.put(0, all);
        for (int i = 0; i < GROUPS.length; i++) {
            List<VsonDocument> group = new ArrayList<>();
            List<String> types = Arrays.asList(GROUPS[i]);
            for (VsonDocument document : all) {
                // Walked files carry types taken from these arrays, and MediaStore rows were
                // selected by them. No type appears in two arrays, so each document lands in
                // exactly one group.
                if (types.contains(document.getMimeType())) {
                    group.add(document);
                }
            }
            byType.put(i + 1, group);
        }
        return byType;
    }

    @Override
    protected void onPostExecute(Map<Integer, List<VsonDocument>> documentsByType) {
        // AsyncTask skips onPostExecute for a cancelled task, so the callback is not called then;
        // with a null callback the result is simply dropped.
        if (callback != null) {
            callback.onResult(documentsByType);
        }
    }

    private void queryMediaStore(Context context, List<VsonDocument> out) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        List<String> types = new ArrayList<>();
        for (String[] group : GROUPS) {
            types.addAll(Arrays.asList(group));
        }
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE + " IN (");
        for (int i = 0; i < types.size(); i++) {
            // One placeholder per type: the 10 types give "mime_type IN (?,?,?,?,?,?,?,?,?,?)",
            // and the types are bound in the same order as arguments, so no value is written into
            // the SQL.
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        // The cursor reads below go by position, so this order of id, path, name, type, date and
        // size must match them.
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE};
        try (Cursor cursor = context.getContentResolver().query(filesUri, projection, selection.toString(),
                types.toArray(new String[0]), MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            // A null cursor reads no rows. Cancelling ends the loop and keeps the rows read so
            // far.
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String title = cursor.getString(2);
                if (TextUtils.isEmpty(title)) {
                    // Without a display name, the title falls back to the last part of the path,
                    // e.g. "a.pdf" for "/x/a.pdf".
                    title = new File(path).getName();
                }
                // MediaStore keeps the time in seconds.
                out.add(new VsonDocument(path, title, cursor.getString(3), cursor.getLong(4) * 1000L,
                        cursor.getLong(5), ContentUris.withAppendedId(filesUri, cursor.getLong(0)).toString()));
            }
        }
    }

    private void walkTree(DocumentFile folder, String folderPath, List<VsonDocument> out) {
        for (DocumentFile file : folder.listFiles()) {
            if (isCancelled()) {
                return;
            }
            // The path is built from the folder constant and the names met on the way down, so it
            // mirrors the file's place, while the stored location is the document URI that the
            // grant makes readable.
            String path = folderPath + "/" + file.getName();
            if (file.isDirectory()) {
                walkTree(file, path, out);
            } else {
                // Folders are always walked; a file is kept only when its extension maps to a
                // type.
                String mimeType = mimeTypeOf(file.getName());
                if (mimeType != null) {
                    out.add(new VsonDocument(path, file.getName(), mimeType, file.lastModified(), file.length(),
                            file.getUri().toString()));
                }
            }
        }
    }

    private void walkFolder(File folder, List<VsonDocument> out) {
        File[] files = folder.listFiles();
        // listFiles gives null for a folder that cannot be read, which ends that branch without an
        // error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isCancelled()) {
                return;
            }
            if (file.isDirectory()) {
                walkFolder(file, out);
            } else {
                String mimeType = mimeTypeOf(file.getName());
                if (mimeType != null) {
                    out.add(new VsonDocument(file.getAbsolutePath(), file.getName(), mimeType, file.lastModified(),
                            file.length(), Uri.fromFile(file).toString()));
                }
            }
        }
    }

    /**
     * The MIME type of a document the app opens, by its name's extension; null for other files.
     */
    private static String mimeTypeOf(String name) {
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        // lastIndexOf gives -1 when there is no dot, so the whole name is compared. "Report.DOCX"
        // gives "docx" and the second Word type.
        String extension = lower.substring(lower.lastIndexOf('.') + 1);
        switch (extension) {
            case "pdf":
                return PDF[0];
            case "doc":
                return WORD[0];
            case "docx":
                return WORD[1];
            case "ppt":
                return PPT_EXCEL[0];
            case "pptx":
                return PPT_EXCEL[2];
            case "xls":
                return PPT_EXCEL[3];
            case "xlsx":
                return PPT_EXCEL[5];
            case "txt":
                return TEXT[0];
            default:
                return null;
        }
    }
}

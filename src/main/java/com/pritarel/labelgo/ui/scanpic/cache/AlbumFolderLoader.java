/*
 * Scans the media store for images (optionally PNG only) or MP4 videos and groups them into albums
 * by parent folder name, reporting results through two abstract callbacks. Each constructor picks
 * a mode and at once starts a CursorLoader under a fixed loader ID. When the cursor arrives, its
 * rows are read on a pool thread into a map, then copied into the shared folders list.
 * onFoldersUpdated may fire once with a partial snapshot if reading runs past 1.5 seconds, and
 * onFoldersLoaded fires with the final list before the loader is destroyed. If external storage is
 * not mounted, only a toast is shown and neither callback runs.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.AlbumFolderInfo;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.util.FilePathUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AlbumFolderLoader {
    /**
     * This list is handed to both callbacks. It is replaced at the start of each load and refilled
     * from the folder map, so a receiver sees the same instance change between the partial and
     * final calls.
     */
    private ArrayList<AlbumFolderInfo> folders;
    /**
     * Both the image and the video mode use this ID, so they occupy the same slot in the
     * LoaderManager.
     */
    private static final int LOADER_ID = 1000;

    /**
     * Called from the reading thread, at most once per load, with a partial list when the scan has
     * run longer than 1.5 seconds.
     */
    public abstract void onFoldersUpdated(ArrayList<AlbumFolderInfo> arrayList);

    /**
     * Receives the complete folder list, or an empty list when the query returns no rows. In the
     * empty case it runs on the thread that delivered the load result; otherwise it runs on the
     * pool thread.
     */
    public abstract void onFoldersLoaded(ArrayList<AlbumFolderInfo> arrayList);

    /**
     * png_only narrows the image query to paths ending in .png, and constructing the object starts
     * the asynchronous load.
     */
    public AlbumFolderLoader(Context context, final boolean png_only, LoaderManager loaderManager) {
        loadImages(loaderManager, png_only, context);
    }

    private void loadImages(final LoaderManager loadManager, final boolean png_only, final Context context) {
        folders = new ArrayList<>();
        // Without mounted external storage the load is abandoned after the toast, leaving folders
        // empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.scan_pic_no_sd_hint, Toast.LENGTH_SHORT).show();
        } else {
            LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE};
                    CursorLoader cursorLoader;
                    String selection;
                    if (png_only) {
                        selection = MediaStore.Images.Media.DATA + " LIKE '%.png'";
                        // Rows are sorted by DATE_ADDED ascending, so the reverse walk in
                        // readImageCursor visits the most recently added images first.
                        cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media.DATE_ADDED);
                    } else {
                        selection = "";
                        // These become a chain of suffix tests on the path, such as DATA LIKE
                        // '%.png' OR DATA LIKE '%.jpg' OR ... through .webp.
                        String[] formats = {".png", ".jpg", ".jpeg", ".bmp", ".webp"};
                        for (int i = 0; i < formats.length; i++) {
                            // The separator goes before every term but the first, so the clause
                            // never starts or ends with OR.
                            if (i != 0) {
                                selection += " OR ";
                            }
                            selection += MediaStore.Images.Media.DATA + " LIKE '%" + formats[i] + "'";
                        }
                        cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media.DATE_ADDED);
                    }
                    return cursorLoader;
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    // An empty result still reports completion with the empty list and starts no
                    // background task. On this path the loader is not destroyed.
                    if (data.getCount() == 0) {
                        onFoldersLoaded(folders);
                    } else {
                        // Rows are read off the calling thread because each row checks the file on
                        // disk.
                        ThreadPoolUtils.executeTask(()->readImageCursor(data, loader, loadManager));
                    }
                }

                // Groups the rows into fileMap, then releases the cursor and loader and publishes
                // the final list.
                private void readImageCursor(Cursor data, Loader<Cursor> loader, LoaderManager loadManager) {
                    int index = FilePathUtil.getDataColumnIndex(data);
                    HashMap<String, AlbumFolderInfo> fileMap = new HashMap<>();
                    long time = System.currentTimeMillis();
                    // Starting after the last row, moveToPrevious visits every row from last to
                    // first exactly once (a single row included).
                    data.moveToPosition(data.getCount());
                    while (!data.isClosed() && data.moveToPrevious()) {
                        // If there is no path column, every row is skipped and the load finishes
                        // with no folders.
                        if (index == -1) {
                            continue;
                        }
                        String path = data.getString(index);
                        // A blank or directory-like path is read again from the DATA column as a
                        // fallback.
                        if (TextUtils.isEmpty(path) || path.endsWith("/")) {
                            int dataIndex = data.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (dataIndex > -1) {
                                path = data.getString(dataIndex);
                            }
                        }
                        File imgFile = new File(path);
                        // Only existing zero-byte files are dropped. Paths that no longer point at
                        // a file are kept.
                        if (imgFile.isFile() && imgFile.length() == 0) {
                            continue;
                        }
                        File parent = imgFile.getParentFile();

                        // Albums are keyed by the folder's own name, not its full path, so
                        // same-named directories in different places share one album.
                        AlbumFolderInfo folder = fileMap.get(parent.getName());
                        if (folder != null) {
                            folder.getImageInfoList().add(new ImageInfo(imgFile, false));
                        } else {
                            folder = new AlbumFolderInfo(parent.getName(), new ArrayList<>());
                            // The first image met in a folder becomes its cover. Because of the
                            // reverse walk, that is the folder's newest added image.
                            folder.setFrontCover(imgFile);
                            folder.getImageInfoList().add(new ImageInfo(imgFile, false));
                            fileMap.put(folder.getFolderName(), folder);
                        }
                        // This fires at most once, because after the snapshot is copied in,
                        // folders is no longer empty. For example, if 1,600 ms have passed at some
                        // row, the albums found so far are published, and later rows only update
                        // fileMap.
                        if (folders.isEmpty() && System.currentTimeMillis() - time > 1500) {
                            folders.addAll(fileMap.values());
                            onFoldersUpdated(folders);
                        }
                    }
                    // The cursor is closed here and the loader released before the final callback.
                    data.close();
                    loader.stopLoading();
                    loader.reset();
                    // The partial snapshot is cleared so that the final list holds each album only
                    // once.
                    folders.clear();
                    folders.addAll(fileMap.values());
                    onFoldersLoaded(folders);
                    fileMap.clear();
                    // Destroying the loader means a later initLoader with the same ID builds a
                    // fresh query instead of reusing this one.
                    loadManager.destroyLoader(LOADER_ID);
                    System.gc();
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {

                }
            };
            loadManager.initLoader(LOADER_ID, null, loaderCallbacks);
        }
    }

    //加载视频数据
    public AlbumFolderLoader(Context context, LoaderManager loaderManager) {
        loadVideos(loaderManager, context);
    }

    private void loadVideos(final LoaderManager loadManager, Context context) {
        folders = new ArrayList<>();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.scan_pic_no_sd_hint, Toast.LENGTH_SHORT).show();
        } else {
            LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
                    // Only video/mp4 rows are returned, newest modification first. The reverse
                    // walk therefore visits the oldest first, and each folder's cover is its
                    // oldest video.
                    return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.MIME_TYPE + "=?", new String[]{"video/mp4"}, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    if (data.getCount() == 0) {
                        onFoldersLoaded(folders);
                    } else {
                        ThreadPoolUtils.executeTask(() -> readVideoCursor(data, context, loader, loadManager));
                    }
                }

                // Uses the same grouping as readImageCursor, and also records each video's
                // duration, size in KB and thumbnail path.
                private void readVideoCursor(Cursor data, Context context, Loader<Cursor> loader, LoaderManager loadManager) {
                    int idIndex = data.getColumnIndex(MediaStore.Video.Media._ID);
                    int fileIndex = FilePathUtil.getDataColumnIndex(data);
                    int durationIndex = data.getColumnIndex(MediaStore.Video.Media.DURATION);
                    int sizeIndex = data.getColumnIndex(MediaStore.Video.Media.SIZE);
                    HashMap<String, AlbumFolderInfo> fileMap = new HashMap<>();
                    long time = System.currentTimeMillis();
                    data.moveToPosition(data.getCount());
                    while (!data.isClosed() && data.moveToPrevious()) {
                        if (fileIndex == -1) {
                            continue;
                        }
                        String path = data.getString(fileIndex);
                        if (TextUtils.isEmpty(path) || path.endsWith("/")) {
                            int dataIndex = data.getColumnIndex(MediaStore.Video.Media.DATA);
                            if (dataIndex > -1) {
                                path = data.getString(dataIndex);
                            }
                        }
                        File videoFile = new File(path);
                        if (videoFile.isFile() && videoFile.length() == 0) {
                            continue;
                        }

                        int videoDuration = data.getInt(durationIndex);
                        int id = data.getInt(idIndex);
                        // SIZE is in bytes and is converted to KB; for example, 5,242,880 bytes
                        // gives 5120. A negative value falls back to the file's own length.
                        long videoSize = data.getLong(sizeIndex) / 1024L;
                        if (videoSize < 0) {
                            videoSize = videoFile.length() / 1024L;
                        }

                        // 视频封面
                        MediaStore.Video.Thumbnails.getThumbnail(
                                context.getContentResolver(),
                                id,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);

                        // The getThumbnail call above blocks until the micro thumbnail exists, so
                        // this query can find that thumbnail's file for this video ID.
                        String[] projection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{"" + id}, null);
                        // cover_path stays empty when no thumbnail row exists. When there are
                        // several rows, the last one's path wins.
                        String cover_path = "";

                        while (cursor.moveToNext()) {
                            int cover_index = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                            cover_path = cursor.getString(cover_index);
                        }
                        cursor.close();

                        File parent = videoFile.getParentFile();
                        // As with images, albums are keyed by folder name only, and the first
                        // video met becomes the cover.
                        AlbumFolderInfo folder = fileMap.get(parent.getName());
                        if (folder != null) {
                            folder.getImageInfoList().add(new ImageInfo(videoFile, false, videoDuration, videoSize, cover_path));
                        } else {
                            folder = new AlbumFolderInfo(parent.getName(), new ArrayList<>());
                            folder.setFrontCover(videoFile);
                            folder.getImageInfoList().add(new ImageInfo(videoFile, false, videoDuration, videoSize, cover_path));
                            fileMap.put(folder.getFolderName(), folder);
                        }
                        // As in the image walk, the partial snapshot is published at most once.
                        if (folders.isEmpty() && System.currentTimeMillis() - time > 1500) {
                            folders.addAll(fileMap.values());
                            onFoldersUpdated(folders);
                        }
                    }
                    data.close();
                    loader.stopLoading();
                    loader.reset();
                    folders.clear();
                    folders.addAll(fileMap.values());
                    onFoldersLoaded(folders);
                    fileMap.clear();
                    loadManager.destroyLoader(LOADER_ID);
                    System.gc();
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {

                }

            };
            loadManager.initLoader(LOADER_ID, null, loaderCallbacks);
        }
    }
}

package com.pritarel.labelgo.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;

import java.io.File;

/**
 * @Description : 文件路径工具类
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  FilePathUtil.java
 */
public class FilePathUtil {
    /**
     * 字符串文件路径，如果是file://
     * @param path ,文件路径
     */
    public static String stripFilePrefix(String path) {
        if (TextUtils.isEmpty(path) || !path.contains("file://")) {
            return path;
        }
        return path.replace("file://", "");
    }

    /**
     * 根据Uri获取文件的位置
     *
     * @param uri           资源定位的对象
     * @param selection     条件
     * @param selectionArgs 条件参数
     */
    private static String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (null == cursor || !cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = getDataColumnIndex(cursor);
            if (columnIndex > -1) {
                path = cursor.getString(columnIndex);

                // RELATIVE_PATH holds only a folder such as "Pictures/", so an empty or
                // slash-ended value falls back to the DATA column for a full file path.
                if (TextUtils.isEmpty(path) || path.endsWith("/")) {
                    columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
            }

        } finally {
            // The cursor is closed on every exit, including the early null return and any
            // exception thrown by the query.
            if (null != cursor) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 获取文件路径
     *
     * @param data
     */
    public static String getPathFromIntent(Intent data) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.KITKAT) {
            return getPathFromIntentLegacy(data);
        }

        return getPathFromDocumentUri(data.getData());
    }

    /**
     * 根据getLastPathSegment  获取文件路径，普通元素
     *
     * @param uri
     */
    private static String getPathByLastSegment(Uri uri) {
        String path = null;
        // Treats the Uri's last segment as a row id of that same Uri, e.g. ".../images/media/42"
        // is queried with _id=42; a null cursor or no matching row gives null.
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {uri.getLastPathSegment()};
        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
        Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        if (null == cursor) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex > -1) {
                path = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        return path;
    }

    /**
     * 解析当前文件的columnIndex
     *
     * @param cursor
     */
    public static int getDataColumnIndex(Cursor cursor) {
        int ret = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH is preferred on Q and later when the cursor has it, with DATA as the
            // fallback; before Q only DATA is looked at, and -1 means no usable column.
            ret = cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH);
            if (-1 == ret) {
                ret = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            }
        } else {
            ret = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        }

        return ret;
    }

    /**
     * 获取文件在应用图片目录下的位置
     *
     * @param uri 资源定位的对象
     * @return 返回文件的地址
     */
    private static String getPathFromProviderUri(Uri uri) {
        String fileImageUrl = null;
        if (null != uri) {
            String uriStr = uri.toString();
            // Keeps the final segment with its leading slash, e.g. a fileprovider Uri ending in
            // "/x/a.jpg" yields "/a.jpg", which File joins under the app's external Pictures
            // folder; the file is not checked for existence.
            int start = uriStr.lastIndexOf("/");
            String imageName = uriStr.substring(start);
            File picFile = new File(AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName);
            fileImageUrl = picFile.getAbsolutePath();
        }
        return fileImageUrl;
    }

    /**
     * 安卓4.4以前通过选择文件选择图片
     *
     * @param data 数据
     * @return 返回文件路径结果
     */
    private static String getPathFromIntentLegacy(Intent data) {
        final Uri uri = data.getData();

        String picturePath = getPathByLastSegment(uri);
        if (!TextUtils.isEmpty(picturePath)) {
            picturePath = stripFilePrefix(picturePath);
        } else {
            Toast.makeText(AppContext.getInstance(), "选择图片失败", Toast.LENGTH_SHORT).show();
        }
        return picturePath;
    }

    /**
     * 安卓4.4以后通过文件选择图片
     *
     * @param uri 资源定位的对象
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getPathFromDocumentUri(Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(AppContext.getInstance(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (Constant.isExternalStorageDocument(uri)) {
                // Document ids have the form "type:rest"; "primary:DCIM/a.jpg" returns the
                // external storage root plus "/DCIM/a.jpg", while any other volume is not matched
                // and ends with a null path and the toast.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (Constant.isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri = null;
                String type = split[0];
                // "image:42" selects the images table and queries _id=42; an unrecognised type
                // leaves contentUri null and falls through to the failure toast.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (null != contentUri) {
                    return getDataColumn(contentUri, "_id=?", new String[]{split[1]});
                }
            }
            // DownloadsProvider
            else if (Constant.isDownloadsDocument(uri)) {
                try {
                    // The whole document id must parse as a long to become the row id appended to
                    // the public downloads Uri.
                    return getDataColumn(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    // Non-numeric ids are not resolved here and fall through to the failure toast.
                }
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            try {
                // Uris from this app's own FileProvider are mapped back into its external Pictures
                // folder instead of being queried.
                if ((AppContext.getInstance().getPackageName() + ".fileprovider").equalsIgnoreCase(uri.getHost())) {
                    path = getPathFromProviderUri(uri);
                } else if (Constant.isGooglePhotosUri(uri)) {
                    path = uri.getLastPathSegment();
                } else {
                    String tempPath = uri.getPath();
                    // A path like "/root/sdcard/a.jpg" becomes "/sdcard/a.jpg"; replaceAll removes
                    // every "/root" occurrence, and this return skips the prefix strip and the
                    // toast.
                    if (tempPath != null && tempPath.startsWith("/root")) {
                        return tempPath.replaceAll("/root", "");
                    }

                    path = getDataColumn(uri, null, null);
                }
            } catch (Exception e) {
                // Any exception in the content branch retries the lookup with the last-segment id
                // query.
                path = getPathByLastSegment(uri);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        if (!TextUtils.isEmpty(path)) {
            path = stripFilePrefix(path);
        }else {
            Toast.makeText(AppContext.getInstance(), "选择图片失败", Toast.LENGTH_SHORT).show();
        }
        return path;
    }
}

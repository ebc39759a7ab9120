/*
 * Builds content URIs for the external storage documents provider from plain paths under
 * /storage/emulated/0/. It also checks the app's persisted URI grants against those URIs and opens
 * the system folder picker so the user can grant access to a tree. The conversion is plain string
 * work: the storage prefix is removed, and each slash becomes %2F after the fixed primary%3A root.
 * The permission checks compare URI strings exactly, so they succeed only when a persisted grant
 * has exactly the form these builders produce.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.annotation.RequiresApi;

import androidx.documentfile.provider.DocumentFile;

import java.util.List;

/**
 * SAF路径工具类,封装将普通路径转换为SAF兼容Uri的逻辑
 * <p>
 * 从普通路径（如：/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv）
 * 转换为 Uri 字符串（如：content://com.android.externalstorage.documents/tree/primary%3A
 * Android%2Fdata%2Fcom.tencent.mobileqq%2FTencent%2FQQfile_recv/document/primary%3A
 * Android%2Fdata%2Fcom.tencent.mobileqq%2FTencent%2FQQfile_recv）。
 *
 */
public class SafPathUtils {

    /**
     * Tree URI of the primary external volume; %3A is the encoded colon between the volume id and
     * the relative path.
     */
    public static final String EXTERNAL_STORAGE_TREE_PREFIX = "content://com.android.externalstorage.documents/tree/primary%3A";

    /**
     * 将普通文件路径转换为 SAF 的 Document Uri 字符串
     *
     * @param path 普通文件路径，通常以 /storage/emulated/0/ 开头
     * @return 转换后的 Document Uri 字符串
     */
    public static String toDocumentUri(String path) {
        // 移除路径前缀 `/storage/emulated/0/`
        String relativePath = path.replaceAll("/storage/emulated/0/", "");
        // 对路径中的 `/` 进行编码，转换为 `%2F`
        relativePath = relativePath.replace("/", "%2F");
        // 拼接成完整 Uri，格式为：content://com.android.externalstorage.documents/tree/primary%3A编码后的路径/document/primary%3A编码后的路径
        return EXTERNAL_STORAGE_TREE_PREFIX + relativePath + "/document/primary%3A" + relativePath;
    }

    /**
     * Example: "/storage/emulated/0/Android/data/" loses its trailing slash and then its prefix,
     * leaving "Android/data". The result is the prefix plus "Android%2Fdata", the same string that
     * hasAndroidDataPermission looks for. Only one trailing slash is removed, and a path outside
     * the prefix keeps its leading slash, which is encoded too.
     */
    public static String toTreeUri(String path) {
        String filePath = path;
        // 移除末尾的斜杠
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }

        // replace removes every occurrence of the prefix, not only a leading one.
        String relativePath = filePath.replace("/storage/emulated/0/", "");
        String encodedPath = relativePath.replace("/", "%2F");

        return EXTERNAL_STORAGE_TREE_PREFIX + encodedPath;
    }

    /**
     * 跳转到对DIR的权限确认
     * @param context 发起请求的 Activity
     * @param safPath 普通文件路径
     * @param requestCode 请求码
     */
    private static void launchTreePicker(Activity context, String safPath, int requestCode) {
        // The initial URI only sets where the picker starts; the tree the user confirms comes back
        // to the activity's result callback under requestCode.
        Uri initialUri = Uri.parse(toTreeUri(safPath));
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, initialUri);
        // 申请权限，通过DocumentFile获取初始Uri
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Persistable and prefix grant flags are requested so the chosen tree and the documents
        // below it can be kept across restarts if the grant is persisted when the result arrives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        );
        // EXTRA_INITIAL_URI exists from API 26, so older systems open the picker at its default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentFile.getUri());
        }
        context.startActivityForResult(intent, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean hasAndroidDataPermission(Context context) {
        // Only grants that were persisted appear in this list.
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        String androidDataTreeUri =  "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";
        // 遍历已获得的授权列表 查看是否有当前请求授权的路径权限
        for (UriPermission uriPermission : persistedUriPermissions) {
            if (uriPermission.isReadPermission()) {
                String uri = uriPermission.getUri().toString();
                // Exact match only: a grant on a parent or child tree does not count, and neither
                // does a grant without read access.
                if (uri.equals(androidDataTreeUri))
                    return true;
            }
        }
        return false;
    }

    /**
     * 检查当前是否已经获取了指定路径对应的 SAF URI 权限。
     * <p>
     * 该方法通过遍历 ContentResolver 中已持久化的 URI 权限显式将传入的文件路径 {@code safPath}
     * 通过 {@link #toTreeUri(String)} 转换成 SAF Tree URI，然后判断当前权限列表中
     * 是否存在具有“读取权限”（{@link UriPermission#isReadPermission()})并且 URI 字符串完全匹配的权限条目。
     * <p>
     * 该方法适用于 Android 4.4（API 19）及以上版本。
     *
     * @param safPath 普通文件路径，例如 "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/"
     * @return true 表示已经拥有该路径对应 URI 的读取权限；false 表示尚未授权或无对应权限
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean hasPermission(Context context, String safPath) {
        // 将普通文件路径转换为 SAF Tree URI
        String treeUri = toTreeUri(safPath);

        // 获取当前应用已经持久化的 URI 权限列表
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();

        // 遍历权限列表，判断是否存在当前 treeUri 的读取权限
        for (UriPermission uriPermission : persistedUriPermissions) {
            if (uriPermission.isReadPermission()) {
                String uri = uriPermission.getUri().toString();
                if (uri.equals(treeUri)) {
                    // 找到匹配的 URI，具有读取权限
                    return true;
                }
            }
        }

        // 未找到匹配的权限，返回 false
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void openQqReceiveDir(Activity context, int requestCode) {
        // A fixed folder under Android/data that goes through toTreeUri like any other path.
        String safPath = "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
        launchTreePicker(context, safPath, requestCode);
    }
    // 获取Android/data的文件夹路径权限
    public static void openAndroidDataDir(Activity context, int requestCode) {
        // Builds the same tree string that hasAndroidDataPermission compares against, so a grant
        // persisted from this picker is what that check finds.
        String androidDataTreeUri =  "content://com.android.externalstorage.documents/tree/primary%3A" + "Android%2Fdata";
        Uri initialUri = Uri.parse(androidDataTreeUri);
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, initialUri);
        // 申请权限，通过DocumentFile获取初始Uri
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // setFlags replaces any flags already set instead of adding to them; the requested set
        // matches the one in launchTreePicker.
        intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentFile.getUri());
        context.startActivityForResult(intent, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void openWeChatDownloadDir(Activity context, int requestCode){
        // Another fixed Android/data download folder, passed to the same picker flow.
        String safPath = "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download";
        launchTreePicker(context, safPath, requestCode);
    }
}

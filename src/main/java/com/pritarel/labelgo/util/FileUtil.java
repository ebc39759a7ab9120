/*
 * Groups the app's file helpers. A lazily created singleton offers instance methods that create or
 * delete files and folders, and static helpers cover MediaStore lookups, Uri-to-path conversion,
 * size formatting, folder listing, FileProvider Uris, copying Uri content or assets into files,
 * and writing text. The singleton constructor sets the static basePath once, on the first
 * getInstance call, so basePath stays unset until then. Many helpers catch I/O failures, print the
 * stack trace and return false, null or -1, or simply stop. getPathFromUri reuses
 * FilePathUtil.getDataColumnIndex so both classes pick the same MediaStore column.
 */
package com.pritarel.labelgo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.pritarel.labelgo.ui.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description : 文件工具类
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  FileUtil.java
 */
public class FileUtil {

    private static FileUtil instance;

    private static String basePath;

    private FileUtil() {
        // With external storage mounted the base is a "labelgo/" folder, with a trailing slash, at
        // the storage root; otherwise it is the app's external cache folder, whose path has no
        // trailing slash.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/labelgo/";
        } else {
            basePath = AppContext.getInstance().getExternalCacheDir().getAbsolutePath();
        }
    }

    /**
     * 创建空文件
     * @param file 文件对象
     * @return 是否创建成功
     */
    public boolean createFile(File file) {
        try {
            File parentFile = file.getParentFile();
            // Missing parent folders are made first because createNewFile does not create them;
            // the result is false if the file already exists or an IOException occurs.
            if (!parentFile.exists()) {
                createDirectories(parentFile);
            }
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 递归删除指定文件
     *
     * @param file
     */
    public void deleteAll(File file) {
        // Deletes depth-first so each folder is already emptied when its own delete runs;
        // individual delete results are ignored, so a partial failure goes unreported.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
            } else {
                for (File childFile : childFiles) {
                    deleteAll(childFile);
                }
                file.delete();
            }
        }
    }

    /**
     * 递归创建文件夹
     *
     * @param targetPathFile
     */
    public boolean createDirectories(File targetPathFile) {
        // Recurses up to the nearest existing ancestor and runs mkdir on the way back down, e.g.
        // for a/b/c with only a existing, b is made in the inner call and c in the outer; only c's
        // mkdir result is returned.
        if (targetPathFile.getParentFile().exists()) {
            return targetPathFile.mkdir();
        } else {
            createDirectories(targetPathFile.getParentFile());
            return targetPathFile.mkdir();
        }

    }

    /**
     * 根据名字获取图片的mediaId
     *
     * @param imageName 图片名字
     * @return mediaId
     */
    public static long getMediaIdByName(final String imageName) {
        // Only the _id column is requested, and only the first row whose DISPLAY_NAME equals
        // imageName is used; -1 means no cursor or no matching row.
        final String[] IMAGE_PROJECTION = { "_id" };
        String[] projection = IMAGE_PROJECTION;
        String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";

        String[] selectionArgs = {imageName};
        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
        Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int idx = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                // The cursor is closed before the id is returned.
                if (idx > -1){
                    long id = c.getInt(idx);
                    c.close();
                    return id;
                }
            }
            c.close();
        }
        return -1;
    }

    /**
     * 根据Uri获取文件的路径
     *
     * @param context 上下文对象
     * @param uri     资源定位的对象
     * @return 返回文件的路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (null == uri)
            return null;
        String filePath = null;
        String scheme = uri.getScheme();

        // A Uri without a scheme is treated like a plain path.
        if (null == scheme) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

            // Only DATA is projected, so on Q and later getDataColumnIndex finds no RELATIVE_PATH
            // here and falls back to DATA.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = FilePathUtil.getDataColumnIndex(cursor);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                        if (TextUtils.isEmpty(filePath) || filePath.endsWith("/")) {
                            index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (index > -1) {
                                filePath = cursor.getString(index);
                            }
                        }
                    }
                }
                cursor.close();
            }
            // When the provider gives no path, the Uri path is parsed as "/<root-name>/<rest>" and
            // mapped to a storage folder chosen by that root name.
            if (TextUtils.isEmpty(filePath)) {

                final String path = uri.getPath();
                if (null == path || 0 >= path.length()) {
                    return filePath;
                }
                // Example: "/external_files/DCIM/a.jpg" loses its first slash, has its second
                // slash turned into "@", and splits into ["external_files", "DCIM/a.jpg"], so
                // scenePath is "DCIM/a.jpg".
                final String[] paths = path.replaceFirst("/", "").replaceFirst("/", "@").split("@");

                if (null != paths && 1 < paths.length) {
                    String scenePath = paths[1];

                    // Root names are matched by substring in this order, so "/external_file_path"
                    // is tested before "/external_files"; a root name matching none of them leaves
                    // filePath empty.
                    if (path.contains("/external_file_path")) {
                        // The package part is the authority minus its last dot segment, e.g.
                        // "com.example.fileprovider" gives "com.example" and
                        // ".../Android/data/com.example/files/<scenePath>".
                        filePath = "/storage/emulated/0/Android/data/".concat(uri.getAuthority().substring(0, uri.getAuthority().lastIndexOf("."))).concat("/files/").concat(scenePath);
                    } else if (path.contains("/external_cache_path")) {
                        filePath = "/storage/emulated/0/Android/data/".concat(uri.getAuthority().substring(0, uri.getAuthority().lastIndexOf("."))).concat("/cache/").concat(scenePath);
                    } else if (path.contains("/external_files")) {
                        // With the example above this yields "/storage/emulated/0/DCIM/a.jpg".
                        filePath = "/storage/emulated/0/".concat(scenePath);
                    } else if (path.contains("/files-path")) {
                        filePath = "/data/data/".concat(uri.getAuthority().substring(0, uri.getAuthority().lastIndexOf("."))).concat("/files/").concat(scenePath);
                    } else if (path.contains("/cache-path")) {
                        filePath = "/data/data/".concat(uri.getAuthority().substring(0, uri.getAuthority().lastIndexOf("."))).concat("/cache/").concat(scenePath);
                    }
                }
            }
        }

        return filePath;
    }

    /**
     * 转换文件大小,**KB、***MB、***GB/s
     */
    public static String formatFileSize(long fileS) {//转换文件大小
        // Thresholds step by powers of 1024 and "#.00" always prints two decimals: 500 gives
        // "500.00BT", 1536 gives "1.50KB", 3145728 gives "3.00MB"; English symbols keep a dot as
        // the decimal separator in every device locale.
        DecimalFormat df = new DecimalFormat("#.00",new DecimalFormatSymbols(Locale.ENGLISH));
        String fileSizeString = "" ;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "BT" ;
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB" ;
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB" ;
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB" ;
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小,**KB、***MB、***GB/s
     */
    public static String getFormattedSize(File file) {//转换文件大小
        // Uses the same scale as formatFileSize but reads the size from the file; a folder yields
        // an empty string and a missing path gives "0BT".
        double fileS = 0.0;
        String fileSizeString = "" ;
        if (file.exists() && file.isFile()) {
            fileS = file.length();
            DecimalFormat df = new DecimalFormat("#.00",  new DecimalFormatSymbols(Locale.ENGLISH));
            if (fileS < 1024) {
                fileSizeString = df.format(fileS) + "BT" ;
            } else if (fileS < 1048576) {
                fileSizeString = df.format(fileS / 1024) + "KB" ;
            } else if (fileS < 1073741824) {
                fileSizeString = df.format(fileS / 1048576) + "MB" ;
            } else {
                fileSizeString = df.format(fileS / 1073741824) + "GB" ;
            }
        } else if (file.exists() && file.isDirectory()) {
            fileSizeString = "" ;
        } else {
            fileSizeString = "0BT" ;
        }
        return fileSizeString;
    }

    /**
     * 列出文件下面的内容
     * @param path 文件的路径
     * @return 返回下面的文件或文件夹名字集合
     */
    public static List<String> listFileNames(String path) {
        List<String> result = new ArrayList<>();
        File file = new File(path);
        // A missing folder is created with a single mkdir, which needs its parent to exist, and is
        // then listed, so the result is usually empty; a null listing also gives an empty list,
        // and names are not sorted.
        if (!file.exists()) {
            file.mkdir();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File singleFile : files) {
                result.add(singleFile.getName());
            }
        }
        return result;
    }

    /**
     * 列出文件下面的内容
     * @param path 文件的路径
     * @return 返回下面的文件或文件夹路径集合
     */
    public static List<String> listFilePaths(String path) {
        List<String> result = new ArrayList<>();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File singleFile : files) {
                result.add(singleFile.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * 安卓7.0以上读取文件用这个方法，
     * @param file 文件对象
     * @return Uri对象，文件在组件之间的传递
     */
    public static Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(AppContext.getInstance().getApplicationContext(), "com.pritarel.labelgo.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUriWithContext(Context context, File file) {
        // Unlike getFileUri, a null context or file fails at once with a NullPointerException, and
        // the caller's context is used instead of AppContext.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.pritarel.labelgo.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static FileUtil getInstance() {
        // Double-checked lazy creation: the lock is taken only while instance is null, and the
        // inner check stops two threads that both passed the outer check from each running the
        // constructor.
        if (instance == null) {
            synchronized (FileUtil.class) {
                if (instance == null) {
                    instance = new FileUtil();
                }
            }
        }
        return instance;
    }

    public static String getDcimLabelgoPath() {
        // The public DCIM folder plus "/labelgo/", with a trailing slash; nothing is created here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath().concat("/labelgo/");
    }

    /**
     * 将Uri转化为文件
     * @param srcUri
     * @param dirName
     * @param context
     * @return 返回一个文件对象
     */
    public static File copyUriToFile(Uri srcUri, final String dirName, final String fileName, Context context) {
        File rootDir = context.getExternalFilesDir(dirName);
        if(!rootDir.exists()){
            rootDir.mkdir();
        }
        File copyFile = new File(rootDir, fileName);
        // An existing file with the same name is returned as is, without comparing contents, so
        // the first copy serves every later call.
        if(copyFile.exists()) {
            return copyFile;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try{
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(srcUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the Uri could not be opened there is no copy and the result is null; the target file
        // has not been created yet.
        if (parcelFileDescriptor == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(copyFile);
            FileInputStream fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fis.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The partly written file is deleted so a later call with the same name does not
            // return the incomplete copy through the exists check above.
            copyFile.delete();
            return null;
        } finally {
            try {
                // The descriptor is closed on both success and failure.
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copyFile;
    }

    /**
     *  将assets目录下的文件拷贝到SD卡目录下
     * @param targetDir 目标路径
     */
    public static void copyAssetsToDir(Context context, String assetsDir, String targetDir){
        //获得Assets一个管理器
        AssetManager assetManager = context.getResources().getAssets();
        //通过管理器获得assets文件夹里面的文件
        try {
            // An empty assetsDir means the assets root; subfolder targets are built by plain
            // concatenation, so targetDir should end with a separator, e.g. ".../out/" plus
            // "fonts" gives ".../out/fonts/".
            String[] listFileName = assetManager.list(assetsDir);
            File file = new File(targetDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            for(String fileName : listFileName){
                String[] tempList = assetManager.list(assetsDir+File.separator+fileName);
                // An entry counts as a folder when listing it returns children, and is then copied
                // recursively into a matching subfolder; otherwise it is copied as a file.
                if(tempList.length > 0){
                    if (assetsDir.length() == 0){
                        copyAssetsToDir(context,fileName, targetDir+fileName+ File.separator);
                    }else {
                        copyAssetsToDir(context,assetsDir+File.separator+fileName, targetDir+fileName+ File.separator);
                    }
                } else {
                    File outFile = new File(targetDir, fileName);
                    // Existing output is removed first so each run replaces it with the asset's
                    // current content.
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    InputStream inputStream;
                    if (assetsDir.length() != 0){
                        inputStream = context.getAssets().open(assetsDir+File.separator+fileName);
                    } else {
                        inputStream = context.getAssets().open(fileName);
                    }
                    OutputStream outputStream = new FileOutputStream(outFile);
                    //Transfer file
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0){
                        outputStream.write(buffer, 0, len);
                    }
                    //Close file
                    inputStream.close();
                    outputStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return false;
        }
        // A missing target counts as success, while a plain file that is not a folder returns
        // false without being deleted.
        if (!fileOrDirectory.exists()) {
            return true;
        }
        if (!fileOrDirectory.isDirectory()) {
            return false;
        }

        File[] files = fileOrDirectory.listFiles();
        // Stops at the first child that cannot be deleted, returning false and leaving the
        // remaining children in place.
        if (files != null && files.length > 0) {
            for (File child : files) {
                if (child.isFile()) {
                    boolean success = child.delete();
                    if (!success) {
                        return false;
                    }
                } else if (child.isDirectory()) {
                    boolean success = deleteRecursive(child);
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        return fileOrDirectory.delete();
    }


    /**
     * 检查文件是否存在
     *
     * @param filePath
     * @return 只对Local文件/文件夹做过检测，网络文件不做检测！！！
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        boolean ret = false;
        try {
            final File file = new File(filePath);
            // Only regular files count, so a folder path returns false.
            if (file.isFile() && file.exists()) {
                ret = true;
            }
        } catch (Exception e) {

        }
        return ret;
    }


    /**
     * 检查文件大小是否符合要求
     *
     * @param filePath
     * @return 只对Local文件/文件夹做过检测，网络文件不做检测！！！
     */
    public static boolean isLargeFile(String filePath) {
        // 400 * 32 * 2 = 25600 bytes; only a file strictly larger than this is reported as large,
        // and a missing file or empty path is not.
        final int MAX_FILE_SIZE = 400 * 32 * 2;

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        boolean ret = false;
        try {
            final File file = new File(filePath);
            if (!file.exists())
                return false;
            if (file.length() > MAX_FILE_SIZE) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 写字符串到某文件
     *
     * @param content
     * @param filePath
     */
    public static void writeStringToFile(String content, String filePath) {
        FileOutputStream out = null;
        BufferedWriter bw = null;
        try {
            File file = new File(filePath);
            // The file is created if missing and otherwise truncated by FileOutputStream, so
            // earlier content is replaced; the parent folder must already exist.
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // Text is encoded as UTF-8, and the writer is closed before the stream so its buffered
            // text is flushed into the stream first.
            bw = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
            bw.write(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
    }

}

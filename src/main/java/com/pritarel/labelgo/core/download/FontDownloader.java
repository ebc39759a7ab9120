/*
 * Resolves the target URL, starts an asynchronous OkHttp call and streams the body to the
 * destination path on OkHttp's worker thread, creating missing parent folders first. Progress
 * reaches the listener only when the whole-number percent changes, and a final 100 always comes
 * before onComplete. Network failures, read or write errors and cancellation delete the partial
 * file. The client and the cancel handle are static and shared by every instance, so cancel
 * reaches only the download started most recently.
 */
package com.pritarel.labelgo.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (fonts, printer firmware) with a streaming GET and reports the progress in percent.
 * Relative paths are taken against the base URL, absolute URLs as they are.
 */
public class FontDownloader {

    /**
     * One client for all downloads, so its connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * The download running last, for cancel().
     */
    private static volatile Call currentCall;

    private final String baseUrl;
    private final DownloadListener listener;

    public FontDownloader(String baseUrl, DownloadListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    public void download(String url, String destPath) {
        // A baseUrl that does not parse is ignored and url is parsed alone; with a base, a
        // relative path is resolved against the base path and an absolute URL replaces it.
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        HttpUrl target = base != null ? base.resolve(url) : HttpUrl.parse(url);
        if (target == null) {
            listener.onError("Bad URL: " + url);
            return;
        }
        Call call = client.newCall(new Request.Builder().url(target).build());
        // Overwrites any earlier call, which then can no longer be cancelled through cancel().
        currentCall = call;
        // Runs on the caller's thread before the request is queued; every later callback comes
        // from OkHttp's dispatcher thread.
        listener.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deleteFile(destPath);
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // An HTTP error status returns before any file is opened, so nothing is
                        // written or deleted.
                        listener.onError("HTTP " + response.code());
                        return;
                    }
                    write(body, new File(destPath));
                } catch (IOException e) {
                    deleteFile(destPath);
                    listener.onError(e.getMessage());
                    return;
                }
                listener.onComplete();
            }
        });
    }

    /**
     * Reads in 8 KB buffers and reports a percentage after each buffer, only when the value has
     * changed.
     */
    private void write(ResponseBody body, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // contentLength is -1 when the server gives no length, so the progress check below stays
        // at -1 and never fires.
        long total = body.contentLength();
        long written = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                // With no length given, progress is only reported at the end
                int progress = total > 0 ? (int) (written * 100 / total) : lastProgress;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(progress);
                }
            }
        }
        // Covers unknown lengths and bodies longer than announced, so listeners always see 100
        // once.
        if (lastProgress != 100) {
            listener.onProgress(100);
        }
    }

    /**
     * Cancels the download running last; its partial file is deleted and its listener gets onError.
     */
    public static void cancel() {
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * A missing file or a null path is ignored.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}

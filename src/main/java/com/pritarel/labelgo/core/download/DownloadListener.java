/*
 * FontDownloader calls onStart first, then any onProgress updates, then one of onComplete or
 * onError, and onComplete always follows onProgress(100). A URL that cannot be parsed gets only
 * onError.
 */
package com.pritarel.labelgo.core.download;

/**
 * Callbacks of a FontDownloader download; all but onStart come on a worker thread.
 */
public interface DownloadListener {

    void onStart();

    /**
     * @param progress percent written, 0-100
     */
    void onProgress(int progress);

    void onComplete();

    /**
     * Also called when the download was cancelled; the partial file is already deleted.
     */
    void onError(String errMsg);
}

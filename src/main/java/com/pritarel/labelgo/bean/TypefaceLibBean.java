/*
 * Describes one downloadable typeface. Everything is fixed at construction except downloadStatus,
 * the only field with a setter, so a screen can mark an entry as downloaded in place without
 * rebuilding it.
 */
package com.pritarel.labelgo.bean;

/**
 * One typeface of the library: file name, cover image (0 = none), download status (1 = the file is
 * on the device), the download path relative to the download base URL and the local file path.
 */
public class TypefaceLibBean {
    private String name;
    private int resId;
    private int downloadStatus;
    private String downloadUrl;
    private String localPath;

    /**
     * Stores the arguments as given. No check ties downloadStatus 1 to a file actually existing at
     * localPath.
     */
    public TypefaceLibBean(String name, int resId, int downloadStatus, String downloadUrl, String localPath) {
        this.name = name;
        this.resId = resId;
        this.downloadStatus = downloadStatus;
        this.downloadUrl = downloadUrl;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }
}

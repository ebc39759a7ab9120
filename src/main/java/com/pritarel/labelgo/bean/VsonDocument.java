/*
 * Carries one found document between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order: path, title, mimeType, dateModify, size, qContentUri.
 * CREATOR routes all unparcelling through that constructor. Only path can change after
 * construction.
 */
package com.pritarel.labelgo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document found on the phone: its path, name (with extension), MIME type, time of last change (epoch ms),
 * size in bytes, and the content URI it is read through where the path cannot be opened directly.
 */
public class VsonDocument implements Parcelable {
    private String path;
    private String title;
    private String mimeType;
    private long dateModify;
    private long size;
    private String qContentUri;

    public VsonDocument(String path, String title, String mimeType, long dateModify, long size, String qContentUri) {
        this.path = path;
        this.title = title;
        this.mimeType = mimeType;
        this.dateModify = dateModify;
        this.size = size;
        this.qContentUri = qContentUri;
    }

    protected VsonDocument(Parcel in) {
        path = in.readString();
        title = in.readString();
        mimeType = in.readString();
        dateModify = in.readLong();
        size = in.readLong();
        qContentUri = in.readString();
    }

    public String getPath() {
        return path;
    }

    /**
     * Replaces only path. qContentUri and the other fields keep their values.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDateModify() {
        return dateModify;
    }

    public long getSize() {
        return size;
    }

    public String getqContentUri() {
        return qContentUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so any of the three strings or the URI may be null and
        // is read back as null.
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(mimeType);
        dest.writeLong(dateModify);
        dest.writeLong(size);
        dest.writeString(qContentUri);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<VsonDocument> CREATOR = new Creator<VsonDocument>() {
        @Override
        public VsonDocument createFromParcel(Parcel in) {
            return new VsonDocument(in);
        }

        @Override
        public VsonDocument[] newArray(int size) {
            // Returns an array of nulls that the parcel framework fills.
            return new VsonDocument[size];
        }
    };
}

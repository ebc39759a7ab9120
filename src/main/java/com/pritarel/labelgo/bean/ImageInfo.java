/*
 * Carries one album entry between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order and types, since CREATOR rebuilds every entry through
 * that constructor. Moving or adding a field on one side only misreads every later field. The
 * three public constructors all end in the two-argument one, so imageFile and selected are always
 * set in one place.
 */
package com.pritarel.labelgo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A picture (or video) of the album: its file, whether it is picked and its place in the picking order
 * (1-based, as text; null while not picked), the size shown for "original", and for videos the length,
 * size in KB and cover.
 */
public class ImageInfo implements Parcelable {
    private File imageFile;
    private String path;
    private boolean selected;
    private String addIndex;
    /**
     * Starts as "" rather than null, so an entry whose size was never set reads as empty text.
     */
    private String imageSize = "";
    private int duration;
    private long sizeKb;
    private String coverPath;

    public ImageInfo(File imageFile, boolean selected) {
        this.imageFile = imageFile;
        this.selected = selected;
    }

    /**
     * path is the text the file was found by (a path or a content URI).
     */
    public ImageInfo(File imageFile, String path, boolean selected) {
        // Chains to the two-argument constructor first, then adds only the lookup text.
        this(imageFile, selected);
        this.path = path;
    }

    /**
     * A video: duration in ms, size in KB and the path of its cover picture ("" when there is none).
     */
    public ImageInfo(File imageFile, boolean selected, int duration, long sizeKb, String coverPath) {
        this(imageFile, selected);
        this.duration = duration;
        this.sizeKb = sizeKb;
        this.coverPath = coverPath;
    }

    protected ImageInfo(Parcel in) {
        // Rebuilt from the absolute path written by writeToParcel. imageFile must therefore be
        // non-null before parcelling, since getAbsolutePath is called on it there.
        imageFile = new File(in.readString());
        path = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        selected = in.readByte() != 0;
        addIndex = in.readString();
        imageSize = in.readString();
        duration = in.readInt();
        sizeKb = in.readLong();
        coverPath = in.readString();
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAddIndex() {
        return addIndex;
    }

    public void setAddIndex(String addIndex) {
        this.addIndex = addIndex;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Length of a video in ms; 0 for a picture.
     */
    public int getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile.getAbsolutePath());
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(addIndex);
        dest.writeString(imageSize);
        dest.writeInt(duration);
        dest.writeLong(sizeKb);
        dest.writeString(coverPath);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            // Returns an array of nulls that the parcel framework fills.
            return new ImageInfo[size];
        }
    };
}

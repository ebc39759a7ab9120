/*
 * Holds the settings for one crop as public fields with defaults, and flattens them into a Parcel
 * and back so they can travel in an intent's bundle. The Parcel constructor must read the fields
 * in exactly the order writeToParcel writes them. A field added on one side must be added at the
 * same place on the other, or every later field is read from the wrong bytes.
 */
package com.pritarel.labelgo.widget.printeredit.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of one crop: what the crop window looks like and how the cropped picture is written.
 * Travels to the crop screen inside the intent's bundle.
 */
public class CropImageOptions implements Parcelable {

    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    // smallest crop side as a part of the picture's side
    public float minCropRatio = 0f;
    public boolean showCropOverlay = true;
    public boolean showProgressBar = true;
    public boolean allowRotation = true;
    public boolean allowFlipping = true;
    public boolean allowCounterRotation = false;
    // degrees one tap of the rotate buttons turns the picture
    public int rotationDegrees = 90;
    // crop window and rotation to start with; null and -1 leave the defaults
    public Rect initialCropRect;
    public int initialRotation = -1;
    // where the cropped picture goes; null or empty gives a temp file in the cache folder
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputRequestWidth = 0;
    public int outputRequestHeight = 0;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
    // only the crop geometry is wanted, no picture is written
    public boolean noOutputImage = false;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        // Enums travel as their ordinal. Reordering or inserting constants in Guidelines,
        // CropShape or RequestSizeOptions therefore changes what an already written parcel decodes
        // to. An ordinal past the end throws ArrayIndexOutOfBoundsException.
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        cropShape = CropImageView.CropShape.values()[in.readInt()];
        minCropRatio = in.readFloat();
        showCropOverlay = in.readByte() != 0;
        showProgressBar = in.readByte() != 0;
        allowRotation = in.readByte() != 0;
        allowFlipping = in.readByte() != 0;
        allowCounterRotation = in.readByte() != 0;
        rotationDegrees = in.readInt();
        // A null initialCropRect or outputUri is written as a null Parcelable and comes back as
        // null, so "no initial window" survives the trip.
        initialCropRect = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        // Unlike the other enums, the compress format travels by constant name, so valueOf throws
        // IllegalArgumentException for a name the receiving CompressFormat lacks.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
        noOutputImage = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(cropShape.ordinal());
        dest.writeFloat(minCropRatio);
        // Booleans are single bytes, 1 for true and 0 for false; the reader takes any nonzero byte
        // as true.
        dest.writeByte((byte) (showCropOverlay ? 1 : 0));
        dest.writeByte((byte) (showProgressBar ? 1 : 0));
        dest.writeByte((byte) (allowRotation ? 1 : 0));
        dest.writeByte((byte) (allowFlipping ? 1 : 0));
        dest.writeByte((byte) (allowCounterRotation ? 1 : 0));
        dest.writeInt(rotationDegrees);
        dest.writeParcelable(initialCropRect, flags);
        dest.writeInt(initialRotation);
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeInt(outputRequestSizeOptions.ordinal());
        dest.writeByte((byte) (noOutputImage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild the options on the receiving side;
     * newArray only makes an empty array of the given size.
     */
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}

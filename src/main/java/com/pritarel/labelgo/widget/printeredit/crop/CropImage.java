/*
 * Static helpers for the crop flow: checking camera and storage permissions, opening a picker for
 * the gallery and camera, turning the picker's answer into a Uri, and building the crop screen's
 * intent. The camera intent and getPickImageResultUri both use one capture file in the external
 * cache, so a picker answer without data resolves to that file. ActivityBuilder collects
 * CropImageOptions, and start packs them with the source into a Bundle under fixed keys.
 * ActivityResult is the Parcelable sent back; its reading constructor must keep the field order of
 * writeToParcel.
 */
package com.pritarel.labelgo.widget.printeredit.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.pritarel.labelgo.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Starting the crop screen and picking its picture: the picker offers the camera and the
 * gallery; the crop screen answers request 203 with an ActivityResult under
 * "CROP_IMAGE_EXTRA_RESULT".
 */
public final class CropImage {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    /**
     * A crop whose screen picks the picture itself.
     */
    public static ActivityBuilder builder() {
        return new ActivityBuilder(null);
    }

    /**
     * A crop of the given picture.
     */
    public static ActivityBuilder builder(Uri source) {
        return new ActivityBuilder(source);
    }

    /**
     * An app that declares the camera permission may only start the camera once it is granted.
     */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        // Runtime permissions start at Android M. Below it, or when the manifest does not list
        // CAMERA, this returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && declaresPermission(context, Manifest.permission.CAMERA)
                && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean declaresPermission(Context context, String permission) {
        try {
            // GET_PERMISSIONS fills requestedPermissions from the manifest, and the field is null
            // when the manifest lists none, hence the null test.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a chooser of the gallery and the camera (the camera writes to the capture file).
     */
    public static void startPickImageActivity(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // EXTRA_OUTPUT makes the camera write the full picture to the capture Uri; the grant flags
        // let the camera app write to that Uri.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri(activity))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The gallery intent is the chooser's main target and the camera is added as an extra
        // entry; the null title leaves the chooser's default.
        Intent chooser = Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    private static Uri getCaptureImageOutputUri(Context context) {
        // The file name is the same every time, so a new capture replaces the last one and
        // getPickImageResultUri can find it again without stored state.
        File file = new File(context.getExternalCacheDir(), "pickImageResult.jpeg");
        return FileUtil.getFileUriWithContext(context, file);
    }

    /**
     * The gallery answers with the picture's Uri; the camera with no data (it wrote the capture
     * file).
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        // A null intent, an intent without data, or one whose action is image capture all count as
        // the camera's answer; a gallery pick carries its content Uri and that is returned as is.
        boolean camera = data == null || data.getData() == null || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        return camera ? getCaptureImageOutputUri(context) : data.getData();
    }

    /**
     * True when storage reading is not granted and the Uri cannot be read without it.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // A Uri that opens without the permission, such as one granted by the picking app, needs
        // no request.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !isReadable(context, uri);
    }

    private static boolean isReadable(Context context, Uri uri) {
        // The test is opening and closing a stream; any exception, such as a missing file or a
        // denied read, counts as unreadable.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The crop screen's intent: its extra bundle holds the source Uri and the options.
     */
    public static final class ActivityBuilder {
        private final Uri source;
        /**
         * Starts from the CropImageOptions defaults; each setter overwrites one field and returns
         * the builder for chaining.
         */
        private final CropImageOptions options = new CropImageOptions();

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.cropShape = cropShape;
            return this;
        }

        /**
         * The turn the picture starts with.
         */
        public ActivityBuilder setRotation(int degrees) {
            options.initialRotation = degrees;
            return this;
        }

        public ActivityBuilder setMinCropRatio(float ratio) {
            options.minCropRatio = ratio;
            return this;
        }

        public void start(Activity activity, Class<?> cropActivity) {
            Bundle bundle = new Bundle();
            // A null source from builder() is stored as null under the same key.
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            Intent intent = new Intent(activity, cropActivity).putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            // The result comes back to the caller's onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * What the crop screen hands back: the source, the written crop (or the error) and the crop
     * geometry.
     */
    public static class ActivityResult implements Parcelable {
        private final Uri originalUri;
        private final Uri uri;
        /**
         * Set when cropping failed; it is written as a Serializable, so the receiver gets a
         * deserialized copy of the exception.
         */
        private final Exception error;
        private final float[] cropPoints;
        private final Rect cropRect;
        private final int rotation;
        private final Rect wholeImageRect;
        private final int sampleSize;

        public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                              int rotation, Rect wholeImageRect, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.rotation = rotation;
            this.wholeImageRect = wholeImageRect;
            this.sampleSize = sampleSize;
        }

        /**
         * Reads in exactly the order writeToParcel writes; a new field must be added at the same
         * position in both.
         */
        protected ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = (Exception) in.readSerializable();
            // createFloatArray returns null when null was written, so a missing point array
            // survives the round trip.
            cropPoints = in.createFloatArray();
            cropRect = in.readParcelable(Rect.class.getClassLoader());
            rotation = in.readInt();
            wholeImageRect = in.readParcelable(Rect.class.getClassLoader());
            sampleSize = in.readInt();
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
            dest.writeFloatArray(cropPoints);
            dest.writeParcelable(cropRect, flags);
            dest.writeInt(rotation);
            dest.writeParcelable(wholeImageRect, flags);
            dest.writeInt(sampleSize);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}

/*
 * Starts the system camera or the picture picker from one activity, and that activity receives the
 * result under the request code the caller passes. showPicker and showSelectDialog offer the
 * choice in a bottom sheet that leads to openCamera or pickImage. Before launching, openCamera
 * stores its target file and uri in static fields of Constant, so the result handling can find the
 * captured picture there; the next capture replaces them.
 */
package com.pritarel.labelgo.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.PopupDialog;
import com.pritarel.labelgo.ui.Constant;

import java.io.File;

/**
 * 拍照或从相册选图，结果回到该 Activity 的 onActivityResult
 */
public class CameraHelper {
    /**
     * Hosts the dialog, starts both intents and gets both results; the helper keeps it for its
     * whole lifetime.
     */
    private final BaseActivity activity;

    public CameraHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Offers camera (request 0x1771) or album (request 0x1772).
     */
    public void showPicker() {
        showSelectDialog(new OnPickListener() {
            @Override
            public void onCamera() {
                openCamera(0x1771);
            }

            @Override
            public void onPickPic() {
                pickImage(0x1772);
            }
        });
    }

    /**
     * Bottom sheet with camera, album and cancel; a choice closes it before the listener runs.
     */
    public void showSelectDialog(OnPickListener listener) {
        new PopupDialog.PopupDialogBuilder<>(activity)
                .setContentView(R.layout.dialog_camera_picker)
                .setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setOnClickListener(R.id.tv_camera_picker_camera, (dialog, v) -> {
                    dialog.dismiss();
                    listener.onCamera();
                })
                .setOnClickListener(R.id.tv_camera_picker_album, (dialog, v) -> {
                    dialog.dismiss();
                    listener.onPickPic();
                })
                .setOnClickListener(R.id.tv_camera_picker_cancel, (dialog, v) -> dialog.dismiss())
                .show2();
    }

    /**
     * The camera writes to a new file under files/appCamera/; its path goes to
     * Constant.tempFilePath and the uri handed to the camera (FileProvider from API 24) to
     * Constant.pendingImageUri, where the result handlers read them.
     */
    public void openCamera(int requestCode) {
        // The millisecond timestamp gives each capture its own file name, so two captures can only
        // share a name if taken in the same millisecond.
        File file = new File(activity.getExternalFilesDir(null), "appCamera/" + System.currentTimeMillis() + ".jpg");
        // The appCamera folder may not exist yet. mkdirs creates it, and does nothing when it
        // already exists, so the camera has a place to write.
        file.getParentFile().mkdirs();
        Uri uri = FileUtil.getFileUriWithContext(activity, file);
        // Both statics are overwritten on every call, so only the latest capture's target is
        // remembered. A second openCamera before the first result arrives replaces it.
        Constant.tempFilePath = file.getAbsolutePath();
        Constant.pendingImageUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app read and write the uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public void pickImage(int requestCode) {
        // ACTION_PICK on the external images collection lets the user choose one picture; its uri
        // comes back as the data of the result Intent.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * One method runs per choice in showSelectDialog; cancel runs neither.
     */
    public interface OnPickListener {
        void onCamera();

        void onPickPic();
    }
}

/*
 * Stores the context, title and path when constructed; the file URI is built only when show()
 * runs, so the file needs to exist at that point and not when the object is made.
 */
package com.pritarel.labelgo.widget.customviews;

import android.content.Context;
import android.content.Intent;

import com.pritarel.labelgo.util.FileUtil;

import java.io.File;

/**
 * Shares one picture file: show() opens the system share chooser, titled with the given title,
 * for an image/* ACTION_SEND whose stream is the file's FileProvider URI, readable by the app
 * that is picked.
 */
public class ShareDialog {
    private final Context context;
    private final String title;
    private final String imagePath;

    public ShareDialog(Context context, String title, String imagePath) {
        this.context = context;
        this.title = title;
        this.imagePath = imagePath;
    }

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUriWithContext(context, new File(imagePath)));
        // The read grant goes on the inner send intent, which the chooser passes on to whichever
        // app is picked.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, title));
    }
}

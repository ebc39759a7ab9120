// Stand-in for id.zelory.compressor.Compressor of the Compressor library (zetbaitsu, 2.x; not served): shrinks a
// picture to fit 612 x 816 px and writes it as JPEG at the set quality into the set folder.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor {
    private static final int MAX_WIDTH = 612;
    private static final int MAX_HEIGHT = 816;
    private int quality = 80;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    /** The compressed copy of imageFile, named compressedFileName in the destination folder. */
    public File compressToFile(File imageFile, String compressedFileName) throws IOException {
        // The picture is scaled as stored, with no EXIF orientation applied, unlike Compressor,
        // which rotates the decoded bitmap to match the file's orientation tag.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Cannot decode " + imageFile);
        }
        float fit = Math.min(1F, Math.min(MAX_WIDTH / (float) bitmap.getWidth(), MAX_HEIGHT / (float) bitmap.getHeight()));
        if (fit < 1F) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * fit)),
                    Math.max(1, Math.round(bitmap.getHeight() * fit)), true);
        }
        File destination = new File(destinationDirectoryPath, compressedFileName);
        File folder = destination.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        try (FileOutputStream out = new FileOutputStream(destination)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return destination;
    }
}

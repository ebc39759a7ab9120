/*
 * Feeds GifSizeFilter media-store GIF items built from a one-row MatrixCursor. Each item's content
 * URI is registered with Robolectric's content resolver, so the filter can open real GIF bytes of
 * the chosen width and height. The byte size the filter sees is the SIZE column of the cursor, not
 * the length of the encoded GIF. A null result means the item is accepted; anything else is a
 * refusal.
 */
package com.pritarel.labelgo.glide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.zhihu.matisse.internal.entity.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GifSizeFilterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Accepts GIFs of at least 320 by 320 pixels and at most 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private final GifSizeFilter filter = new GifSizeFilter(320, 320, 5 * 1024 * 1024);

    @Test
    public void refusesGifTooSmallOrTooLarge() throws Exception {
        // 400x400 and 1 KiB meets both limits, so it passes.
        assertNull(filter.filter(app, gif(1, 400, 400, 1024)));
        // 6 MiB is above the 5 MiB limit.
        assertNotNull(filter.filter(app, gif(2, 400, 400, 6 * 1024 * 1024)));
        // 200 pixels of height is under 320.
        assertNotNull(filter.filter(app, gif(3, 400, 200, 1024)));
    }

    /** A media-store GIF item of the given pixel size and byte count, served by the content resolver. */
    private Item gif(long id, int width, int height, long size) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An indexed-colour image is used so that ImageIO's GIF writer can encode it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED), "gif", bytes);
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE});
        // The declared size is what the size check reads; the real encoded GIF is much smaller.
        cursor.addRow(new Object[]{id, "image/gif", size});
        cursor.moveToFirst();
        Item item = Item.valueOf(cursor);
        cursor.close();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(item.getContentUri(),
                () -> new ByteArrayInputStream(bytes.toByteArray()));
        return item;
    }
}

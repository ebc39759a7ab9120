/*
 * Keeps the picture in two forms: the original and a thresholded black-and-white copy made from
 * it. setBitmap and setBitmapClarity always rebuild the copy from the original before calling
 * notifyChanged, so a redraw or undo state never sees a stale copy. onDraw draws only the copy,
 * stretched over the whole element. Saving always puts the original bitmap in the bean, and drafts
 * also get PNG bytes in Base64; restoring prefers the in-memory bitmap and decodes the Base64
 * bytes only when it is absent.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;

import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;
import com.pritarel.labelgo.util.BitmapUtils;

/**
 * Picture element, shown in black and white as it prints: a pixel is black when it is opaque and
 * darker than the clarity threshold (0..100, 50 = mid grey), otherwise left clear. The resize
 * handle keeps the picture's aspect ratio (ratio) or stretches it (free).
 */
public class LabelImageView extends LabelEditViewGroup {
    static final String TYPE = "image";

    /**
     * Kept in full colour so that each clarity change thresholds from the source, not from an
     * earlier black-and-white copy.
     */
    private Bitmap bitmap;
    /**
     * Null whenever bitmap is null.
     */
    private Bitmap shownBitmap;
    private int bitmapClarity = 50;

    public LabelImageView(Context context) {
        super(context, AdjustOrientation.ratio);
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shownBitmap = toBlackWhite(bitmap, bitmapClarity);
        notifyChanged();
    }

    public int getBitmapClarity() {
        return bitmapClarity;
    }

    public void setBitmapClarity(int bitmapClarity) {
        this.bitmapClarity = bitmapClarity;
        shownBitmap = toBlackWhite(bitmap, bitmapClarity);
        notifyChanged();
    }

    Bitmap getShownBitmap() {
        return shownBitmap;
    }

    static Bitmap toBlackWhite(Bitmap source, int clarity) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Integer division: clarity 50 gives 127, 100 gives 255 and 0 gives 0, which leaves every
        // pixel clear.
        int threshold = clarity * 255 / 100;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The channels are weighted 0.299, 0.587 and 0.114, scaled by 1000 to stay in
            // integers; pure red gives 255 × 299 / 1000 = 76, which is below 127 and so turns
            // black at clarity 50.
            int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            // Pixels that are less than half opaque turn clear whatever their colour.
            pixels[i] = Color.alpha(p) >= 128 && luminance < threshold ? Color.BLACK : Color.TRANSPARENT;
        }
        // Builds a new bitmap and leaves the source untouched, so the original can be thresholded
        // again later.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shownBitmap != null) {
            // A null source rectangle takes the whole bitmap, and it is stretched to the element's
            // bounds; the aspect ratio stays only as far as the resize handle kept it.
            canvas.drawBitmap(shownBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        bean.clarity = bitmapClarity;
        // The bitmap reference serves in-memory states, and the Base64 PNG is made only for drafts
        // because encoding it is costly.
        bean.bitmap = bitmap;
        if (forDraft && bitmap != null) {
            bean.image = Base64.encodeToString(BitmapUtils.compress(bitmap, Bitmap.CompressFormat.PNG, 100),
                    Base64.NO_WRAP);
        }
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        bitmapClarity = bean.clarity;
        Bitmap picture = bean.bitmap;
        // An in-memory bitmap wins over the encoded one; with neither, the picture becomes null
        // and nothing is drawn.
        if (picture == null && bean.image != null) {
            byte[] png = Base64.decode(bean.image, Base64.NO_WRAP);
            // decodeByteArray returns null for data it cannot decode, which leaves the element
            // empty.
            picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        }
        // Goes through setBitmap so the black-and-white copy is rebuilt at the clarity just
        // restored; this also calls notifyChanged.
        setBitmap(picture);
    }
}

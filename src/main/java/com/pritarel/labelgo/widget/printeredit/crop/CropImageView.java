/*
 * Displays a picture scaled and centred inside the view's padding, darkens everything outside a
 * crop window, and lets a finger move the window or drag its edges and corners. The window lives
 * in cropRect in pixels of bitmap. placeImage and cropOnView turn it into view coordinates on
 * every draw and touch-down, and drag turns finger deltas back by dividing by scale. bitmap is
 * always rebuilt from sourceBitmap with the total angle rotatedDegrees. Loading a Uri and saving a
 * crop run on ThreadPoolUtils and post their results to the main looper before touching the view
 * or calling listeners.
 */
package com.pritarel.labelgo.widget.printeredit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pritarel.labelgo.util.ThreadPoolUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture fitted into the view with a crop window over it. The window is dragged by its
 * inside and resized by its edges and corners; it is kept in picture pixels, so it survives view
 * size changes. Turning the picture turns the window with it.
 */
public class CropImageView extends View {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    public enum CropShape {RECTANGLE, OVAL}

    public enum RequestSizeOptions {NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropResult result);
    }

    /**
     * Outcome of saving a crop: the written Uri or the error.
     */
    public static class CropResult {
        /**
         * uri is null whenever error is set. sampleSize is the factor recorded by the last
         * successful Uri load, and is 1 if none happened.
         */
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    // longest side a picture loaded from a Uri keeps
    private static final int MAX_LOAD_SIDE = 2048;
    /**
     * Bit flags for the edges a touch grabbed. A corner sets two of them; for example, EDGE_LEFT |
     * EDGE_TOP is 3. MOVE is never combined with an edge.
     */
    private static final int EDGE_LEFT = 1, EDGE_TOP = 2, EDGE_RIGHT = 4, EDGE_BOTTOM = 8, MOVE = 16;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint();
    /**
     * Both are in view pixels (24 dp and 40 dp); drag divides minCropSide by scale to get picture
     * pixels.
     */
    private final float touchRadius;
    private final float minCropSide;

    // the picture as set or loaded, and the same turned by rotatedDegrees (shown and cropped)
    private Bitmap sourceBitmap;
    private Bitmap bitmap;
    /**
     * Kept in 0..359 by rotateImage and reset to 0 by setImageBitmap.
     */
    private int rotatedDegrees;
    private Uri imageUri;
    /**
     * Sampling factor of the last successful Uri load; setImageBitmap leaves it unchanged.
     */
    private int loadedSampleSize = 1;
    // the crop window in pixels of bitmap
    private final Rect cropRect = new Rect();
    // where bitmap is drawn in the view, and its scale there
    private final RectF imageOnView = new RectF();
    private float scale = 1f;

    /**
     * Edges grabbed by the current gesture, or 0 when none; onDraw also uses it to decide whether
     * to show the thirds.
     */
    private int dragEdges;
    /**
     * Finger position the last applied drag step was measured from. Each axis is advanced only
     * when the window actually moved along it.
     */
    private float lastX, lastY;

    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        touchRadius = 24 * dp;
        minCropSide = 40 * dp;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * dp);
        guidePaint.setColor(0x99FFFFFF);
        guidePaint.setStrokeWidth(dp);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /**
     * Shows the picture unturned with the crop window over all of it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Both fields point at the same Bitmap until the first turn replaces bitmap with a rotated
        // copy.
        this.bitmap = bitmap;
        rotatedDegrees = 0;
        // A null bitmap leaves the old cropRect in place; every reader checks bitmap for null
        // first.
        if (bitmap != null) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /**
     * Decodes the picture off the UI thread (sampled down to MAX_LOAD_SIDE) and shows it; the
     * listener hears the outcome.
     */
    public void setImageUriAsync(Uri uri) {
        ThreadPoolUtils.executeTask(() -> {
            Bitmap loaded = null;
            Exception error = null;
            int sampleSize = 1;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // The first pass reads only the size, so the factor is chosen before any pixels
                // are decoded. The stream is opened a second time because the first one has been
                // consumed.
                bounds.inJustDecodeBounds = true;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                // Doubles until the longer side divided by the factor fits. For example, 5000 ×
                // 3000 gives 5000 at 1, 2500 at 2 and 1250 at 4, so sampleSize ends at 4.
                while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_LOAD_SIDE) {
                    sampleSize *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    loaded = BitmapFactory.decodeStream(in, null, options);
                }
                // decodeStream returns null rather than throwing for data it cannot decode, so
                // that case is turned into an error here.
                if (loaded == null) {
                    error = new IllegalArgumentException("Not a picture: " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            // Copied into effectively final locals so the posted lambda can capture them.
            Bitmap result = loaded;
            Exception failure = error;
            int sample = sampleSize;
            mainHandler.post(() -> onImageLoaded(uri, result, failure, sample));
        });
    }

    private void onImageLoaded(Uri uri, Bitmap loaded, Exception error, int sampleSize) {
        // On failure the current picture, window and Uri stay as they were; the listener still
        // receives the error.
        if (error == null) {
            setImageBitmap(loaded);
            imageUri = uri;
            loadedSampleSize = sampleSize;
        }
        if (onSetImageUriCompleteListener != null) {
            onSetImageUriCompleteListener.onSetImageUriComplete(error);
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * The shown (turned) picture's bounds in its pixels, or null without a picture.
     */
    public Rect getWholeImageRect() {
        return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Rect getCropRect() {
        return bitmap == null ? null : new Rect(cropRect);
    }

    /**
     * Sets the crop window in pixels of the shown picture; it is cut to the picture.
     */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) {
            return;
        }
        cropRect.set(rect);
        // intersect cuts cropRect to the picture and returns false when the two do not overlap at
        // all, for example (500, 500, 600, 600) on a 400 × 300 picture. In that case the window
        // covers the whole picture instead.
        if (!cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /**
     * The crop window's corners clockwise from the top left, as x, y pairs.
     */
    public float[] getCropPoints() {
        // The values are pixels of the shown, turned picture, not view coordinates.
        return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
    }

    /**
     * Back to the unturned picture with the window over all of it.
     */
    public void resetCropRect() {
        setImageBitmap(sourceBitmap);
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public void setRotatedDegrees(int degrees) {
        if (degrees != rotatedDegrees) {
            // Only the difference is turned; for example, going from 90 to 270 turns by 180.
            rotateImage(degrees - rotatedDegrees);
        }
    }

    /**
     * Turns the picture clockwise by degrees; the crop window turns with it.
     */
    public void rotateImage(int degrees) {
        if (sourceBitmap == null) {
            return;
        }
        // The window is mapped using the old bitmap's size, before bitmap is replaced. Rotating
        // about the origin and then shifting the turned bounds back to 0, 0 puts each window pixel
        // where the turned picture has it.
        Matrix turn = new Matrix();
        turn.setRotate(degrees);
        RectF whole = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        turn.mapRect(whole);
        // For a 400 × 300 picture turned by 90, whole becomes (-300, 0, 0, 400) and the shift is
        // 300 across. A window at (0, 0, 100, 50), top left, therefore lands at (250, 0, 300,
        // 100), top right.
        turn.postTranslate(-whole.left, -whole.top);
        RectF crop = new RectF(cropRect);
        turn.mapRect(crop);

        // Normalised for any sign and size of degrees; for example, 0 - 90 gives -90 % 360 = -90,
        // then (-90 + 360) % 360 = 270.
        rotatedDegrees = ((rotatedDegrees + degrees) % 360 + 360) % 360;
        Matrix all = new Matrix();
        all.setRotate(rotatedDegrees);
        // Built from the unturned source with the total angle, not from the previous turned copy,
        // so each shown picture is resampled only once from the source.
        bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), all, true);
        Rect turned = new Rect();
        crop.round(turned);
        // setCropRect also clips off any overshoot from rounding and redraws the view.
        setCropRect(turned);
    }

    /**
     * This view always shows the whole picture and never zooms into the crop window, so there is
     * no zoom to switch off.
     */
    public void setAutoZoomEnabled(boolean enabled) {
    }

    /**
     * The part of the shown picture under the crop window, or null without a picture.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // The coordinates are in the shown picture, so the result follows the current turn as
        // well.
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /**
     * Writes the crop to uri off the UI thread, sized by options to reqWidth × reqHeight; the
     * listener hears the outcome on the UI thread.
     */
    public void saveCroppedImageAsync(Uri uri, Bitmap.CompressFormat format, int quality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        // Taken on the calling thread before the task starts, so changes made to the window while
        // writing do not affect what is written.
        Bitmap crop = getCroppedImage();
        ThreadPoolUtils.executeTask(() -> {
            Exception error = null;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
                resize(crop, reqWidth, reqHeight, options).compress(format, quality, out);
            } catch (Exception e) {
                error = e;
            }
            // The Uri is reported only on success; loadedSampleSize is read when the task
            // finishes.
            CropResult result = new CropResult(error == null ? uri : null, error, loadedSampleSize);
            mainHandler.post(() -> {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(result);
                }
            });
        });
    }

    private static Bitmap resize(Bitmap crop, int reqWidth, int reqHeight, RequestSizeOptions options) {
        // A width or height of zero or less means no resizing, whatever the option.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return crop;
        }
        // The scale that fits the crop inside the requested box while keeping its shape. For
        // example, 800 × 400 into 200 × 200 gives min(0.25, 0.5) = 0.25, so the result is 200 ×
        // 100.
        float fit = Math.min(reqWidth / (float) crop.getWidth(), reqHeight / (float) crop.getHeight());
        switch (options) {
            case RESIZE_EXACT:
                return Bitmap.createScaledBitmap(crop, reqWidth, reqHeight, true);
            case RESIZE_FIT:
                break;
            // RESIZE_INSIDE only shrinks. A 100 × 50 crop into 200 × 200 has fit 2 and comes back
            // unchanged, where RESIZE_FIT would grow it to 200 × 100.
            case RESIZE_INSIDE:
                if (fit >= 1f) {
                    return crop;
                }
                break;
            // NONE and SAMPLING keep the crop's own size.
            default:
                return crop;
        }
        // Each side is at least 1, so a very thin crop still gives a valid bitmap.
        return Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(crop.getWidth() * fit)),
                Math.max(1, Math.round(crop.getHeight() * fit)), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Placed again on each draw, so size and padding changes are picked up without a layout
        // callback.
        placeImage();
        canvas.drawBitmap(bitmap, null, imageOnView, null);

        RectF crop = cropOnView();
        // Four bands surround the window. The top and bottom span the picture's full width, while
        // the left and right cover only the window's height, so no area is darkened twice.
        canvas.drawRect(imageOnView.left, imageOnView.top, imageOnView.right, crop.top, shadePaint);
        canvas.drawRect(imageOnView.left, crop.bottom, imageOnView.right, imageOnView.bottom, shadePaint);
        canvas.drawRect(imageOnView.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, imageOnView.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, framePaint);
        // thirds while the window is being dragged
        if (dragEdges != 0) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, guidePaint);
                canvas.drawLine(crop.left, y, crop.right, y, guidePaint);
            }
        }
    }

    /**
     * Fits the picture into the view, centred.
     */
    private void placeImage() {
        // For example, a 1000 × 500 area and a 400 × 400 picture give scale min(2.5, 1.25) = 1.25,
        // and a 500 × 500 picture placed at left 250, top 0.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        float left = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2;
        float top = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2;
        imageOnView.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    /**
     * Maps picture pixels to view coordinates using the scale and offset from the last placeImage
     * call.
     */
    private RectF cropOnView() {
        return new RectF(imageOnView.left + cropRect.left * scale, imageOnView.top + cropRect.top * scale,
                imageOnView.left + cropRect.right * scale, imageOnView.top + cropRect.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshes scale and imageOnView so the hit test matches what is on screen.
                placeImage();
                dragEdges = edgesAt(event.getX(), event.getY());
                if (dragEdges == 0) {
                    // Returning false outside the window gives up the whole gesture, so the parent
                    // or views beneath receive it.
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture away mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEdges != 0) {
                    Rect before = new Rect(cropRect);
                    // Finger deltas are divided by scale to get picture pixels.
                    drag((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                    // lastX and lastY move only when the window moved along that axis. Deltas too
                    // small to change a rounded pixel therefore add up over several events instead
                    // of being lost. A window stopped at the picture's border only follows again
                    // once the finger comes back past the point where it stopped.
                    if (cropRect.left != before.left || cropRect.right != before.right) {
                        lastX = event.getX();
                    }
                    if (cropRect.top != before.top || cropRect.bottom != before.bottom) {
                        lastY = event.getY();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEdges = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * The edges within reach of the touch; inside the window away from them means moving it.
     */
    private int edgesAt(float x, float y) {
        RectF crop = cropOnView();
        // The reach is the window grown by touchRadius on every side, so an edge can be grabbed
        // slightly outside the window.
        RectF reach = new RectF(crop);
        reach.inset(-touchRadius, -touchRadius);
        if (!reach.contains(x, y)) {
            return 0;
        }
        int edges = 0;
        // Left is tested before right and top before bottom, so in a window narrower than two
        // radii the left or top edge wins.
        if (Math.abs(x - crop.left) <= touchRadius) {
            edges |= EDGE_LEFT;
        } else if (Math.abs(x - crop.right) <= touchRadius) {
            edges |= EDGE_RIGHT;
        }
        if (Math.abs(y - crop.top) <= touchRadius) {
            edges |= EDGE_TOP;
        } else if (Math.abs(y - crop.bottom) <= touchRadius) {
            edges |= EDGE_BOTTOM;
        }
        // For example, a touch near both the left and the top edge yields 3, a corner resize; a
        // touch inside and away from all edges yields MOVE.
        return edges == 0 ? MOVE : edges;
    }

    private void drag(float dx, float dy) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        RectF crop = new RectF(cropRect);
        if (dragEdges == MOVE) {
            // Clamps the shift so the window stays inside the picture; its size never changes
            // here.
            dx = Math.max(-crop.left, Math.min(width - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(height - crop.bottom, dy));
            crop.offset(dx, dy);
        } else {
            // Smallest side in picture pixels; for example, 80 view pixels at scale 0.5 is 160. It
            // is capped at the picture's shorter side so a small picture can still be cropped.
            float min = Math.min(minCropSide / scale, Math.min(width, height));
            if ((dragEdges & EDGE_LEFT) != 0) {
                // Each edge is held between the picture border and min away from the opposite
                // edge, so the window can neither flip nor shrink below min.
                crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
            }
            if ((dragEdges & EDGE_RIGHT) != 0) {
                crop.right = Math.min(width, Math.max(crop.left + min, crop.right + dx));
            }
            if ((dragEdges & EDGE_TOP) != 0) {
                crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
            }
            if ((dragEdges & EDGE_BOTTOM) != 0) {
                crop.bottom = Math.min(height, Math.max(crop.top + min, crop.bottom + dy));
            }
        }
        // Rounded back to whole picture pixels; fractions of a step are carried by lastX and lastY
        // in the touch code.
        crop.round(cropRect);
        invalidate();
    }
}

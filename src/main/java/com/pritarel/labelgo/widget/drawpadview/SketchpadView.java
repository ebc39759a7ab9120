/*
 * Turns touch into strokes on layered bitmaps and shows them on the surface. Each finger-down
 * builds a DrawPerPen through setStrokeType and feeds it points; on lift the stroke is either
 * dropped as a tap or recorded in undoRedoStack. drawFrame, synchronized on the view, lets the
 * live or replayed stroke paint the layers and then composes the layers onto the surface.
 * setBtDrawCanvasWh or setEditBitmap has to run first, because both create the layers through
 * resetCanvas, and drawFrame does nothing until then. An optional thread repeats drawFrame about
 * every 16 ms while doDrawing is set.
 */
package com.pritarel.labelgo.widget.drawpadview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pritarel.labelgo.ui.Constant;

import debug.helper.base.ErrorLogger;

/**
 * Drawing pad on a SurfaceView. The drawing area (a w × h canvas set by setBtDrawCanvasWh, or an
 * edit bitmap fitted into the view) is centred in the view at offsetX/offsetY; its four layers
 * have the area's size: markeBitmap (committed marker), markeTempBitmap (marker being drawn),
 * canvasBitmap (background image and committed pencil) and penBitmap (pencil being drawn). Strokes
 * are kept in undoRedoStack, which also replays them.
 */
public class SketchpadView extends SurfaceView implements SurfaceHolder.Callback {

    /** Pencil width in dp. */
    protected int penSize = 5;
    /**
     * Read only when setStrokeType builds a stroke, so a colour change takes effect from the next
     * stroke on.
     */
    protected int strokeColor = Color.BLACK;
    protected Bitmap cursorBitmap;
    /** True for a fixed w × h canvas from setBtDrawCanvasWh, false for an edit bitmap. */
    protected boolean btCanvasMode = true;
    /** Background of the drawing area; its size is the area's size. */
    protected Bitmap editBitmap;
    /**
     * Top-left corner of the drawing area in view pixels. Touch points are moved by minus these
     * values into area coordinates, and drawBackground translates by them.
     */
    protected float offsetX, offsetY;
    protected Bitmap canvasBitmap, penBitmap, markeBitmap, markeTempBitmap;
    /**
     * resetCanvas binds each canvas to the layer with the same role: frontCanvas to canvasBitmap,
     * penCanvas to penBitmap, markeCanvas to markeBitmap and markeCanvasTemp to markeTempBitmap.
     */
    protected Canvas frontCanvas, penCanvas, markeCanvas, markeCanvasTemp;
    protected int viewWidth, viewHeight;
    protected DrawFilter drawFilter;
    protected Paint paint;
    protected boolean locked;
    protected GestureDetector gestureDetector;
    protected ScaleGestureDetector scaleDetector;
    protected float cursorX, cursorY;
    /** Stroke being drawn by touch. */
    protected DrawPerPen curTool;
    /** Stroke being replayed. */
    protected DrawPerPen touchUpPen;
    /** 0 idle, 1 drawing, 2 pinch. */
    protected int touchState = 0;
    /**
     * Set when a lift dropped a tap instead of recording it; cleared again on the next
     * finger-down.
     */
    protected boolean strokeDiscarded;
    /**
     * Cleared once a pinch moves, so the lift that follows does not commit the stroke; every
     * ACTION_UP sets it back to true.
     */
    protected boolean penReady = true;
    protected int drawMode = DrawPerPen.DRAW_MODE_NORMAL;
    protected int strokeType = DrawPerPen.PEN_TYPE_DRAW;
    /** Pressure given for touch points; with the pressure maximum it averages to 1. */
    protected float pressure = Constant.maxPageCount;
    protected PenPlaybackController undoRedoStack;
    protected SurfaceHolder surfaceHolder;
    protected volatile boolean doDrawing;

    private int markePenSize = 20;
    /**
     * Default marker opacity on the 0..255 scale: 77/255 is about 30%.
     */
    private int markeAlpha = 77;
    /**
     * Passed unchanged to every new DrawPerPen.
     */
    private int pressureMax = Constant.maxPageCount;
    /**
     * Passed to every new stroke; no code here changes it.
     */
    private boolean showEmptyCanvas = true;
    private volatile boolean drawThreadRunning;
    private Thread drawThread;

    public SketchpadView(Context context) {
        this(context, null);
    }

    public SketchpadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchpadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // One controller lives for the whole life of the view and is given this view.
        undoRedoStack = new PenPlaybackController(this);
        // The four canvases are made once and reused; resetCanvas only rebinds them to new layers.
        frontCanvas = new Canvas();
        penCanvas = new Canvas();
        markeCanvas = new Canvas();
        markeCanvasTemp = new Canvas();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // As a draw filter, this adds anti-aliasing and bitmap filtering to every canvas it is set
        // on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Offsets are recomputed only once an area exists. Example: view 1080×1920 and area
        // 800×600 give offsetX 140 and offsetY 660.
        if (editBitmap != null) {
            offsetX = (viewWidth - editBitmap.getWidth()) / 2f;
            offsetY = (viewHeight - editBitmap.getHeight()) / 2f;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface shows nothing until something is drawn on it; drawFrame returns early when
        // no layers exist yet.
        drawFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * A new bitmap of the drawing area: white, then the marker layer, then the image layer.
     */
    public Bitmap getFinalCanvasSnapshot() {
        // Needs the layers, so setBtDrawCanvasWh or setEditBitmap must have run first.
        Bitmap bitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(bitmap);
        finalCanvas.setDrawFilter(drawFilter);
        finalCanvas.drawColor(Color.WHITE);
        // The marker layer sits under the image layer, as in drawBackground. The live layers
        // (penBitmap, markeTempBitmap) are left out, so a stroke still being drawn is not part of
        // the snapshot.
        finalCanvas.drawBitmap(markeBitmap, 0, 0, null);
        finalCanvas.drawBitmap(canvasBitmap, 0, 0, null);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when locked leaves the event unconsumed.
        if (locked) return false;
        // Any event that the gesture detector reports as consumed goes no further.
        if (gestureDetector.onTouchEvent(event)) return true;
        cursorX = event.getX();
        cursorY = event.getY();
        // Area coordinates: with offsetX 140, a touch at view x 200 becomes x 60, and x can be
        // negative outside the area.
        float x = event.getX() - offsetX;
        float y = event.getY() - offsetY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger drops the stroke being drawn.
                curTool = null;
                clearLiveLayers();
                // State 2 sends later moves to the scale detector instead of a stroke.
                touchState = 2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger's moves do not draw, because drawing needs state 1 and only
                // a new ACTION_DOWN sets it.
                touchState = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                strokeDiscarded = false;
                // Every finger-down builds a fresh stroke with the current type, colour, size and
                // mode, so settings changed between strokes apply from here.
                setStrokeType(strokeType, true);
                curTool.touchDown(x, y, pressure);
                drawFrame();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 2) {
                    // From the first pinch move on, this blocks drawing and committing until the
                    // next ACTION_UP.
                    penReady = false;
                    scaleDetector.onTouchEvent(event);
                } else if (touchState == 1 && penReady && curTool != null) {
                    curTool.touchMove(x, y, pressure);
                    drawFrame();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (penReady && touchState == 1 && curTool != null) {
                    curTool.touchUp(x, y, pressure);
                    // A tap (two points or fewer) is not kept as a stroke.
                    if (curTool.getI().size() <= 2) {
                        curTool = null;
                        clearLiveLayers();
                        strokeDiscarded = true;
                        drawFrame();
                    } else {
                        // Recorded strokes are the ones that resetCanvas replays through
                        // redrawAll; drawFrame then draws the stroke onto its layer.
                        undoRedoStack.addPenRecord(curTool);
                        drawFrame();
                    }
                }
                // Reset on every lift, whatever else happened, so the next gesture starts from
                // idle with drawing allowed.
                touchState = 0;
                penReady = true;
                break;
        }
        return true;
    }

    private void clearLiveLayers() {
        // penBitmap being null means no layers exist yet. Only the two live layers are wiped, and
        // committed strokes are kept.
        if (penBitmap != null) {
            penCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            markeCanvasTemp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Puts the live or replayed stroke on the layers, then shows the layers on the surface when
     * one is available.
     */
    public synchronized void drawFrame() {
        // Returns before any layers exist and after releaseResources has recycled them.
        if (canvasBitmap == null || canvasBitmap.isRecycled()) return;
        Canvas canvas = null;
        try {
            // lockCanvas can return null while no surface exists. drawPen still paints the layers
            // in that case, and drawBackground then skips the surface.
            canvas = surfaceHolder.lockCanvas();
            // Checked in order: the live touch stroke (except PEN_TYPE_YOUQI), then a replayed
            // stroke that is not yet lifted, and otherwise only the composed layers.
            if (curTool != null && curTool.getT() != DrawPerPen.PEN_TYPE_YOUQI) {
                drawPen(false, canvas, curTool);
                // A stroke is committed to its layer after touch-up; then it is no longer live.
                if (curTool.g_hasDrawed()) {
                    curTool = null;
                }
            } else if (touchUpPen != null && !touchUpPen.g_TouchUp() && touchUpPen.getT() != DrawPerPen.PEN_TYPE_YOUQI) {
                drawPen(true, canvas, touchUpPen);
            } else {
                drawBackground(canvas);
            }
        } catch (Exception e) {
            // IllegalStateException is ignored silently; any other exception is logged with its
            // toString.
            if (!(e instanceof IllegalStateException)) {
                ErrorLogger.log(e.toString());
            }
        } finally {
            // Unlock and post only when the lock succeeded, because posting without a locked
            // canvas is not allowed.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws pen on the layers (drawPlay for a replayed stroke), then the layers on canvas.
     */
    protected void drawPen(boolean checkMovePen, Canvas canvas, DrawPerPen pen) {
        if (checkMovePen) {
            // Both paths get the canvases in the same order: live pencil, live marker, committed
            // marker, image layer.
            pen.drawPlay(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
        } else {
            pen.draw(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
        }
        drawBackground(canvas);
    }

    /**
     * The drawing area on a grey view: white, committed and live marker, image, live pencil.
     */
    protected void drawBackground(Canvas canvas) {
        // A null canvas means no surface; any layer painting has already been done.
        if (canvas == null) return;
        canvas.setDrawFilter(drawFilter);
        // Grey fills the view outside the area, and the clip that follows keeps the layers and the
        // white fill inside the w × h area.
        canvas.drawColor(Color.LTGRAY);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.clipRect(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight());
        canvas.drawColor(Color.WHITE);
        // Order from bottom to top: committed marker, live marker, image with committed pencil,
        // live pencil.
        canvas.drawBitmap(markeBitmap, 0, 0, paint);
        canvas.drawBitmap(markeTempBitmap, 0, 0, paint);
        canvas.drawBitmap(canvasBitmap, 0, 0, paint);
        canvas.drawBitmap(penBitmap, 0, 0, paint);
        canvas.restore();
    }

    /**
     * A blank w × h drawing area centred in the view; sizes of zero or less change nothing.
     */
    public void setBtDrawCanvasWh(int w, int h) {
        if (w > 0 && h > 0) {
            btCanvasMode = true;
            // The view size may still be 0 before layout (w 400 gives offsetX −200); onSizeChanged
            // recomputes the offsets once the view is laid out, because editBitmap is set by then.
            offsetX = (viewWidth - w) / 2f;
            offsetY = (viewHeight - h) / 2f;
            // A new bitmap is transparent, so the area shows the white that drawBackground paints
            // under the layers.
            editBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Recorded strokes are replayed onto the new area.
            resetCanvas(true);
        }
    }

    /**
     * The picture becomes the background, scaled down with its aspect ratio to fit the view and
     * centred; the caller's bitmap is not changed.
     */
    public void setEditBitmap(Bitmap editBitmap) {
        if (editBitmap == null || editBitmap.isRecycled()) return;
        int w = editBitmap.getWidth();
        int h = editBitmap.getHeight();
        // Only images larger than the view shrink, and smaller ones keep their size. Example:
        // 2000×1000 in a 1000×1500 view gives scale min(0.5, 1.5) = 0.5, so 1000×500 at offset (0,
        // 500).
        if (viewWidth > 0 && viewHeight > 0 && (w > viewWidth || h > viewHeight)) {
            float scale = Math.min(viewWidth * 1f / w, viewHeight * 1f / h);
            w = Math.max(1, (int) (w * scale));
            h = Math.max(1, (int) (h * scale));
        }
        // The copy gives the view its own mutable ARGB_8888 bitmap, whatever config the caller's
        // image has.
        this.editBitmap = Bitmap.createScaledBitmap(editBitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        offsetX = (viewWidth - w) / 2f;
        offsetY = (viewHeight - h) / 2f;
        btCanvasMode = false;
        resetCanvas(true);
    }

    /**
     * New layers of the edit bitmap's size, the image layer holding the edit bitmap. With
     * saveResetNumber the recorded strokes are drawn again and the result shown.
     */
    public void resetCanvas(boolean saveResetNumber) {
        // Does nothing until a background exists.
        if (editBitmap == null || frontCanvas == null || editBitmap.isRecycled()) return;
        // Held on the same lock as drawFrame, so the draw thread never composes while the layers
        // are half swapped.
        synchronized (this) {
            // The live stroke is dropped because the layers it was drawing on are replaced.
            curTool = null;
            int w = editBitmap.getWidth();
            int h = editBitmap.getHeight();
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            penBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            markeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            markeTempBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frontCanvas.setBitmap(canvasBitmap);
            frontCanvas.setDrawFilter(drawFilter);
            // The background is painted into the image layer, so pencil strokes committed later
            // land over it.
            frontCanvas.drawBitmap(editBitmap, 0, 0, paint);
            penCanvas.setBitmap(penBitmap);
            penCanvas.setDrawFilter(drawFilter);
            markeCanvas.setBitmap(markeBitmap);
            markeCanvas.setDrawFilter(drawFilter);
            markeCanvasTemp.setBitmap(markeTempBitmap);
            markeCanvasTemp.setDrawFilter(drawFilter);
        }
        if (saveResetNumber) {
            // drawFrame first shows the plain background, and then redrawAll replays the recorded
            // strokes onto the new layers.
            drawFrame();
            undoRedoStack.redrawAll();
        }
    }

    public PenPlaybackController getmUndoRedoStack() {
        return undoRedoStack;
    }

    /**
     * Sets the tool type (1 pencil, 4 marker, 5 pencil eraser, 6 marker eraser); with buildTool a
     * new stroke of that type is started in the current colour and size.
     */
    public void setStrokeType(int type, boolean buildTool) {
        strokeType = type;
        if (buildTool) {
            // Marker types 4 and 6 get markePenSize and the marker opacity; every other type gets
            // penSize.
            boolean marker = type == DrawPerPen.PEN_TYPE_MARKE || type == DrawPerPen.PEN_TYPE_ERASER_MARKE;
            curTool = new DrawPerPen(type, showEmptyCanvas, drawMode, marker ? markePenSize : penSize,
                    DrawPerPen.int2HexColor(strokeColor), pressureMax);
            if (marker) {
                curTool.s_MarkeAlpha(markeAlpha);
            }
        }
    }

    public int getmStrokeType() {
        return strokeType;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getmStrokeColor() {
        return strokeColor;
    }

    /**
     * Marker width for the marker types (4, 6), pencil width otherwise.
     */
    public void setStrokeSize(int size, int type) {
        // Only stored; the new size is used when the next stroke is built.
        if (type == DrawPerPen.PEN_TYPE_MARKE || type == DrawPerPen.PEN_TYPE_ERASER_MARKE) {
            markePenSize = size;
        } else {
            penSize = size;
        }
    }

    public int getmDrawPenSize() {
        return penSize;
    }

    public int getmMarkeDrawPenSize() {
        return markePenSize;
    }

    /**
     * Marker opacity, 0..255.
     */
    public void setMarkePenAlpha(int alpha) {
        markeAlpha = alpha;
    }

    public int getMarkePenAlpha() {
        return markeAlpha;
    }

    public void setPressureMax(int pressureMax) {
        this.pressureMax = pressureMax;
    }

    public int getPressureMax() {
        return pressureMax;
    }

    /**
     * DrawPerPen.DRAW_MODE_NORMAL (1002) or DRAW_MODE_BT (1001, pressure) for new strokes.
     */
    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public int getCanvasWith() {
        // 0 until a drawing area exists.
        return editBitmap == null ? 0 : editBitmap.getWidth();
    }

    public int getCanvasHeight() {
        return editBitmap == null ? 0 : editBitmap.getHeight();
    }

    public int getmViewWith() {
        return viewWidth;
    }

    public int getmViewHeight() {
        return viewHeight;
    }

    /**
     * While locked, touches are not taken and pass to other views.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Clears every stroke and the record; the background stays and the pad stays usable.
     */
    public void recycle() {
        // The record is cleared before the layers are rebuilt. Because touchUpPen is null, the
        // final drawFrame shows only the background.
        undoRedoStack.clearAll();
        touchUpPen = null;
        resetCanvas(false);
        drawFrame();
    }

    public void releaseResources() {
        // The loop is stopped first. Recycling happens under the view's lock, so a drawFrame
        // already running finishes before the layers go, and later calls return because
        // canvasBitmap is recycled.
        stopDrawThread();
        synchronized (this) {
            Bitmap[] layers = {canvasBitmap, penBitmap, markeBitmap, markeTempBitmap};
            for (Bitmap layer : layers) {
                if (layer != null) {
                    layer.recycle();
                }
            }
        }
    }

    /**
     * Removes the last stroke (the undo button).
     */
    public void redo() {
        undoRedoStack.undo();
    }

    /**
     * Faster playback.
     */
    public void undo2() {
        undoRedoStack.speedUp();
    }

    /**
     * Slower playback.
     */
    public void redo2() {
        undoRedoStack.speedDown();
    }

    /**
     * Starts, pauses or resumes the playback of the strokes set by setPens.
     */
    public void showPreview(RelativeLayout titleBar, ProgressBar progressBar, ImageView playButton) {
        undoRedoStack.togglePlay(titleBar, progressBar, playButton);
    }

    /**
     * Starts the loop that shows the layers while doDrawing is set; a running loop is kept.
     */
    public synchronized void startDrawThread() {
        // Calling this while the loop is alive keeps the existing thread and does not start a
        // second one.
        if (drawThread != null && drawThread.isAlive()) return;
        drawThreadRunning = true;
        drawThread = new Thread(() -> {
            while (drawThreadRunning) {
                if (doDrawing) {
                    drawFrame();
                }
                try {
                    // A 16 ms pause gives about 60 frames a second, counting only the sleep.
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop.
                    return;
                }
            }
        }, "SketchpadDraw");
        drawThread.start();
    }

    public void stopDrawThread() {
        // The loop leaves after its current pass and sleep; this method does not wait for it.
        drawThreadRunning = false;
        drawThread = null;
    }

    public void setDoDrawIng(boolean doDrawing) {
        this.doDrawing = doDrawing;
    }

    /**
     * The stroke being replayed; drawFrame draws it until it is lifted.
     */
    public void setDrawPerPen(DrawPerPen pen) {
        // Read by drawFrame on each frame; null stops drawing the replayed stroke.
        touchUpPen = pen;
    }

    /**
     * The live image layer (not a copy); fill strokes write their pixels back into it.
     */
    public Bitmap getCanvasSnapshot() {
        return canvasBitmap;
    }

    public Canvas getmCanvasFront() {
        return frontCanvas;
    }

    public Canvas getmMarkeCanvas() {
        return markeCanvas;
    }

    public Canvas getmMarkeCanvas_temp() {
        return markeCanvasTemp;
    }
}

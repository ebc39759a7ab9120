/*
 * A drawing pad that renders to a surface. It keeps an edit image at centred offsets and four
 * layers of the same size: marker, temporary marker, front and pen. Touch events feed curTool,
 * then drawFrame composites the layers onto the locked surface and draws a red cursor dot.
 * resetCanvas rebuilds the layers and replays the undo stack, and getFinalCanvasSnapshot flattens
 * the result onto white. setEditBitmap clears btCanvasMode and setBtDrawCanvasWh sets it; this
 * mode changes how offsets, padding and the snapshot are computed.
 */
package com.pritarel.labelgo.widget.drawpadview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import debug.helper.base.ErrorLogger;
import com.pritarel.labelgo.R;

public class PrinterEditSketchView extends SketchpadView {

    /**
     * Copy of the current tool's paint, made on each ACTION_DOWN and recoloured red. drawFrame
     * uses it only for the cursor dot.
     */
    private Paint strokePaint;

    public PrinterEditSketchView(Context context) {
        this(context, null);
    }

    public PrinterEditSketchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrinterEditSketchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        penSize = 10;
        strokeColor = Color.WHITE;
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
    }

    /**
     * Layers here already hold the padding, so a new view size keeps the offsets they were built with.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass call may assign offsetX and offsetY; restoring the saved values
        // afterwards discards whatever it sets.
        float keptOffsetX = offsetX;
        float keptOffsetY = offsetY;
        super.onSizeChanged(w, h, oldw, oldh);
        offsetX = keptOffsetX;
        offsetY = keptOffsetY;
    }

    @Override
    public Bitmap getFinalCanvasSnapshot() {
        Bitmap bitmap;
        // Without bt mode the edit image is padded only on the left and top, so subtracting the
        // offset once gives the image size. For a 600x400 image in a 1000x800 view the offset is
        // 200,200 and the snapshot is 600x400.
        if (!btCanvasMode) {//非绘制蓝牙模式下的
            bitmap = Bitmap.createBitmap((int) (editBitmap.getWidth() - offsetX), (int) (editBitmap.getHeight() - offsetY), canvasBitmap.getConfig());
        } else {//绘制蓝牙模式下
            // In bt mode the centred w x h region is cut out, from offset to size minus twice the
            // offset, then scaled to the view width by the view height minus 10.
            bitmap = Bitmap.createScaledBitmap(
                    Bitmap.createBitmap(editBitmap, (int) offsetX, (int) offsetY, (int) (editBitmap.getWidth() - offsetX * 2), (int) (editBitmap.getHeight() - offsetY * 2), null, true),
                    viewWidth, viewHeight - 10, true);
        }
        Canvas finalCanvas = new Canvas(bitmap);
        finalCanvas.setDrawFilter(drawFilter);
        finalCanvas.drawColor(Color.WHITE);
        if (!btCanvasMode) {
            // Drawing at minus the offset crops the left and top padding, so the image lands at
            // the snapshot's origin.
            finalCanvas.drawBitmap(markeBitmap, -offsetX, -offsetY, null);
            finalCanvas.drawBitmap(canvasBitmap, -offsetX, -offsetY, null);
        } else {
            finalCanvas.drawColor(Color.WHITE);
            // In bt mode the layers are view-sized and the snapshot is 10 px shorter, so width is
            // 0 and height is -5: the layers shift up 5 px to stay centred.
            float width = (bitmap.getWidth() - markeBitmap.getWidth()) * 1.0f / 2;
            float height = (bitmap.getHeight() - markeBitmap.getHeight()) * 1.0f / 2;
            finalCanvas.drawBitmap(markeBitmap, width, height, null);
            finalCanvas.drawBitmap(canvasBitmap, width, height, null);
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;

        // The gesture detector gets first pick, and any event it consumes skips stroke handling.
        if (gestureDetector.onTouchEvent(event))
            return true;

        // The cursor position is updated for every event that gets this far; drawFrame draws the
        // dot there.
        cursorX = event.getX();
        cursorY = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A second finger cancels the current tool and enters state 2, where moves go to the
            // scale detector instead of drawing.
            case MotionEvent.ACTION_POINTER_DOWN:
                curTool = null;
                touchState = 2;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                touchState = 0;
                break;

            case MotionEvent.ACTION_DOWN:
                // Downs above or left of the image's top-left corner are consumed but start no
                // stroke; the right and bottom edges are not checked.
                if (event.getX() - (int) offsetX < 0 || event.getY() - (int) offsetY < 0) {
                    return true;
                }
                touchState = 1;
                strokeDiscarded = false;
                // curTool is used right after this, so setStrokeType must leave it non-null.
                drawMode = 1002;
                setStrokeType(strokeType, true);
                // Points stay in view coordinates because the padded edit image and the layers
                // share the view's origin.
                float x = event.getX() - 0;
                float y = event.getY() - 0;
                curTool.touchDown(x, y, pressure);
                strokePaint = new Paint(curTool.g_mPaint());
                // SRC_OVER makes the cursor dot paint normally even when the tool's own paint uses
                // another transfer mode.
                strokePaint.setXfermode(DrawPerPen.MODE_SRC_OVER);
                strokePaint.setColor(Color.RED);
                drawFrame();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (touchState == 2) {
                    // After a pinch, moves are ignored until ACTION_UP sets penReady again.
                    penReady = false;
                    scaleDetector.onTouchEvent(event);
                } else if (touchState == 1 && penReady && curTool != null && curTool.getT() != 3) {
                    if (event.getX() - (int) offsetX >= 0 && event.getY() - (int) offsetY >= 0) {
                        float x2 = event.getX() - 0;
                        float y2 = event.getY() - 0;
                        curTool.touchMove(x2, y2, pressure);
                        drawFrame();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (penReady && touchState == 1 && curTool != null) {
                    float x3 = event.getX() - 0;
                    float y3 = event.getY() - 0;
                    // An up point above or left of the image is clamped to the offset corner, so
                    // the stroke ends inside the image.
                    if (event.getX() - (int) offsetX < 0 || event.getY() - (int) offsetY < 0) {
                        x3 = Math.max(x3, offsetX);
                        y3 = Math.max(y3, offsetY);
                    }
                    curTool.touchUp(x3, y3, pressure);

                    // 点数过少的笔迹不入栈
                    if (curTool.getI().size() <= 2) {
                        if (curTool.getI().size() == 2) {
                            curTool.getI().remove(1);
                        }

                        strokeDiscarded = true;
                        return true;
                    }
                    undoRedoStack.addPenRecord(curTool);
                    drawFrame();
                }
                // Re-arms drawing after a pinch or a finished stroke.
                penReady = true;
                break;
        }

        return true;
    }

    @Override
    public void drawFrame() {
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();

            // This branch runs when there is no active stroke, the stroke is finished, or it was
            // discarded: the surface is rebuilt from the committed layers.
            if (curTool == null || curTool.g_hasDrawed() || strokeDiscarded) {
                drawBackground(canvas);

                // touchUpPen is replayed with drawPlay on each frame until it reports drawn, then
                // released.
                if (touchUpPen != null && !touchUpPen.g_TouchUp() && 3 != touchUpPen.getT()) {
                    drawPen(true, canvas, touchUpPen);

                    if (touchUpPen.g_hasDrawed()) {
                        touchUpPen = null;
                    }
                } else {
                    // The temporary marker mask is cleared only when no replay is still pending.
                    if (touchUpPen == null || touchUpPen.g_hasDrawed()) {
                        markeCanvasTemp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 恢复清空遮罩操作
                    }

                    if (curTool != null && curTool.g_hasDrawed()) {
                        curTool = null;
                    }
                }
            } else {
                // A live stroke is drawn with draw; once it reports drawn, the background is
                // repainted over it and the tool released.
                if (3 != curTool.getT()) {
                    drawPen(false, canvas, curTool);// 绘制普通笔迹
                    if (curTool.g_hasDrawed()) {
                        drawBackground(canvas);
                        curTool = null;
                    }
                }
            }

            // The cursor dot uses the tool's current stroke width; without a tool or paint,
            // doDrawing is turned off instead.
            if (curTool == null || curTool.g_mPaint() == null || strokePaint == null) {
                doDrawing = false;
            } else {
                strokePaint.setStrokeWidth(curTool.g_mPaint().getStrokeWidth());
                canvas.drawPoint(cursorX, cursorY, strokePaint);
            }
        } catch (Exception e) {
            // An IllegalStateException is swallowed silently and any other exception is logged;
            // either way doDrawing is turned off.
            if (!(e instanceof IllegalStateException)) {
                ErrorLogger.log(e.toString() + touchUpPen + "---curTool:" + curTool);
            }
            doDrawing = false;
        } finally {
            // The canvas is posted only if locking the surface succeeded.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);// 把缓冲区保存的绘制结果，显示到屏幕
            }
        }
    }

    @Override
    public void setBtDrawCanvasWh(int w, int h) {
        // The offsets centre a w x h box in the view; for a 1000x800 view and a 600x400 box they
        // are 200,200. The edit image stays a blank view-sized bitmap.
        if (w > 0 && h > 0) {//不大于0，不做裁剪
            btCanvasMode = true;
            offsetX = (viewWidth - w) * 1.0f / 2;
            offsetY = (viewHeight - h) * 1.0f / 2;
            editBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(editBitmap);
            tempCanvas.setDrawFilter(drawFilter);
            if (!editBitmap.isMutable()) {
                editBitmap = editBitmap.copy(editBitmap.getConfig(), true);
            }
            resetCanvas(true);
        }
    }

    @Override
    public void setEditBitmap(Bitmap editBitmap) {
        if (editBitmap != null && !editBitmap.isRecycled()) {
            // Scales down keeping the aspect ratio. For a 1000x800 view, a 2000x1000 image becomes
            // 1000x500 and a 1000x2000 image becomes 400x800; integer division truncates.
            if (editBitmap.getWidth() > viewWidth || editBitmap.getHeight() > viewHeight) {// 放到画板规定区域内
                int w;
                int h;
                if (editBitmap.getWidth() > editBitmap.getHeight()) {// 宽图
                    w = viewWidth;
                    h = (editBitmap.getHeight() * viewWidth / editBitmap.getWidth());
                    if (h > viewHeight) {
                        w = w * viewHeight / h;
                        h = viewHeight;
                    }
                } else {// 高图
                    w = (editBitmap.getWidth() * viewHeight / editBitmap.getHeight());
                    h = viewHeight;
                    if (w > viewWidth) {
                        h = h * viewWidth / w;
                        w = viewWidth;
                    }
                }
                this.editBitmap = Bitmap.createScaledBitmap(editBitmap, w, h, true);
            } else {
                // An image that already fits is copied as mutable rather than used directly.
                this.editBitmap = editBitmap.copy(editBitmap.getConfig(), true);
            }
            offsetX = (viewWidth - this.editBitmap.getWidth()) * 1.0f / 2;
            offsetY = (viewHeight - this.editBitmap.getHeight()) * 1.0f / 2;
            this.btCanvasMode = false;

            // Padding is added only on the left and top, so the image sits at the offset in view
            // coordinates. A 600x400 image in a 1000x800 view gives an 800x600 bitmap with the
            // image at 200,200.
            Bitmap standardEditBitmap = Bitmap.createBitmap((int) (this.editBitmap.getWidth() + offsetX), (int) (this.editBitmap.getHeight() + offsetY), this.editBitmap.getConfig());
            Canvas tempCanvas = new Canvas(standardEditBitmap);//画布坐标，按照画板左上角
            tempCanvas.drawColor(Color.TRANSPARENT);
            tempCanvas.drawBitmap(this.editBitmap, offsetX, offsetY, null);
            this.editBitmap = standardEditBitmap;
            if (!this.editBitmap.isMutable()) {
                this.editBitmap = this.editBitmap.copy(this.editBitmap.getConfig(), true);
            }
            resetCanvas(true);
        }
    }

    /**
     * 绘制画笔
     */
    @Override
    protected void drawPen(boolean checkMovePen, Canvas canvas, DrawPerPen pen) {
        if (canvas == null) return;
        canvas.setDrawFilter(drawFilter);// 取锯齿
        // Both modes wipe the surface with CLEAR before compositing.
        if (!btCanvasMode) {//非蓝牙画板
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawColor(Color.TRANSPARENT);
        } else {//蓝牙画板
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // The marker layer always goes at the bottom.
        canvas.drawBitmap(markeBitmap, 0, 0, paint);

        switch (pen.getT()) {
            // Types 1 and 2: the front layer goes down first, the pen draws into its layers, and
            // the pen layer is composited on top.
            case 1:
            case 2:
                canvas.drawBitmap(canvasBitmap, 0, 0, paint);
                if (checkMovePen) {
                    pen.drawPlay(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
                } else {
                    pen.draw(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
                }
                canvas.drawBitmap(penBitmap, 0, 0, paint);
                break;
            // Type 4: the temporary marker layer sits under the front layer, so marker ink shows
            // beneath the image content.
            case 4:
                if (checkMovePen) {
                    pen.drawPlay(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
                } else {
                    pen.draw(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
                }
                canvas.drawBitmap(markeTempBitmap, 0, 0, paint);
                canvas.drawBitmap(canvasBitmap, 0, 0, paint);
                break;
            // Types 5 and 6: the front layer is composited before the pen draws, so the pen's
            // changes reach the surface only on a later frame. Other types draw only the marker
            // layer.
            case 5:
            case 6:
                canvas.drawBitmap(canvasBitmap, 0, 0, paint);
                if (checkMovePen) {
                    pen.drawPlay(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
                } else {
                    pen.draw(penCanvas, markeCanvasTemp, markeCanvas, frontCanvas);
                }
                break;
        }
    }

    /**
     * 绘制背景：先标记层，再前景层
     */
    @Override
    protected void drawBackground(Canvas canvas) {
        // Null canvases, as lockCanvas can return, are skipped.
        if (canvas != null) {
            canvas.setDrawFilter(drawFilter);
            if (!btCanvasMode) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawColor(Color.TRANSPARENT);
            } else {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            canvas.drawBitmap(markeBitmap, 0, 0, paint);
            canvas.drawBitmap(canvasBitmap, 0, 0, paint);
        }
    }

    /**
     * 按编辑图尺寸重建各图层并绑定到对应画布
     */
    @Override
    public void resetCanvas(boolean saveResetNumber) {
        // Without an edit image or front canvas nothing changes, and the old layers remain.
        if (editBitmap == null || frontCanvas == null || editBitmap.isRecycled()) return;

        // Drops any stroke in progress, since its layers are about to be replaced.
        curTool = null;

        // All four layers match the edit image's size and config, so every canvas shares its
        // coordinates.
        canvasBitmap = Bitmap.createBitmap(editBitmap.getWidth(), editBitmap.getHeight(), editBitmap.getConfig());
        penBitmap = Bitmap.createBitmap(editBitmap.getWidth(), editBitmap.getHeight(), editBitmap.getConfig());
        markeBitmap = Bitmap.createBitmap(editBitmap.getWidth(), editBitmap.getHeight(), editBitmap.getConfig());
        markeTempBitmap = Bitmap.createBitmap(editBitmap.getWidth(), editBitmap.getHeight(), editBitmap.getConfig());

        if (!canvasBitmap.isMutable()) {
            canvasBitmap = canvasBitmap.copy(canvasBitmap.getConfig(), true);
        }
        if (!penBitmap.isMutable()) {
            penBitmap = penBitmap.copy(penBitmap.getConfig(), true);
        }
        if (!markeBitmap.isMutable()) {
            markeBitmap = markeBitmap.copy(markeBitmap.getConfig(), true);
        }
        if (!markeTempBitmap.isMutable()) {
            markeTempBitmap = markeTempBitmap.copy(markeTempBitmap.getConfig(), true);
        }

        // The front layer starts as a copy of the edit image; the pen and marker layers start
        // empty.
        frontCanvas.setBitmap(canvasBitmap);
        frontCanvas.drawBitmap(editBitmap, 0, 0, paint);
        frontCanvas.setDrawFilter(drawFilter);

        // 其他画布都是透明的
        penCanvas.setBitmap(penBitmap);
        penCanvas.drawColor(Color.TRANSPARENT);// 透明
        penCanvas.setDrawFilter(drawFilter);

        markeCanvas.setBitmap(markeBitmap);
        markeCanvas.drawColor(Color.TRANSPARENT);
        markeCanvas.setDrawFilter(drawFilter);

        markeCanvasTemp.setBitmap(markeTempBitmap);
        markeCanvasTemp.drawColor(Color.TRANSPARENT);
        markeCanvasTemp.setDrawFilter(drawFilter);

        // Only when true is the new background posted and the undo stack redrawn onto the fresh
        // layers.
        if (saveResetNumber) {
            //锁定画布
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                drawBackground(canvas);// 背景处理
            }

            try {
                surfaceHolder.unlockCanvasAndPost(canvas);// 把缓冲区保存的绘制结果，显示到屏幕
                // The recorded strokes are drawn again only if posting the frame did not throw.
                undoRedoStack.redrawAll();
            } catch (Exception e) {
                if (!(e instanceof IllegalStateException)) {
                    ErrorLogger.log(e.toString());
                }
            }
        }
    }
}

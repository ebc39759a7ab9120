/*
 * Tracks an image's on-screen rectangle and a crop rectangle, both in view coordinates, and drives
 * a ClipHelper that draws and drags the crop frame. The first setViewSize with a non-zero size
 * fits the bitmap into the view, and so does the next one after resetLayout clears fitted. Later
 * zooms and moves change both rectangles through one shared Matrix, and every use of it starts
 * with a set call, so no transform carries over between calls. Entering CLIP through setMode saves
 * the crop in bitmap pixels together with the rotation, and restoreSaved puts them back. The
 * rotation of the image and the crop-frame angle are kept as two separate values.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pritarel.labelgo.widget.printeredit.clip.ClipHelper;
import com.pritarel.labelgo.widget.printeredit.clip.IMGClip;
import com.pritarel.labelgo.widget.printeredit.core.CropMath;
import com.pritarel.labelgo.widget.printeredit.core.LPIMGMode;
import com.pritarel.labelgo.widget.printeredit.crop.CropInfo;

/**
 * 图片编辑
 *
 */
public class ImageEditor {

    private final String TAG = "IMGImage";

    // 图片旋转角度
    private float rotation;



    /**
     * Set by beginAnchorDrag only in CLIP mode and cleared by endAnchorDrag; while it is null,
     * moveAnchor does nothing and returns null.
     */
    private IMGClip.Anchor activeAnchor;
    private RectF imageBounds = new RectF(); // 图片边界
    private RectF cropBounds = new RectF(); // 裁剪框边界
    /**
     * Captured right after the first fit in initBounds; setAspectRatio case 0 takes its height
     * from here.
     */
    private RectF initialBounds = new RectF(); // 初始状态裁剪框边界
    private Matrix matrix;
    private LPIMGMode mode;
    /**
     * Set by markSaved and cleared by clearSaved; consumeDirty reports its inverse while in CLIP
     * mode.
     */
    private boolean saved;

    /**
     * A 100x100 bitmap shown until setBitmapAndReset supplies a real one; finalize recycles it.
     */
    private Bitmap placeholder;

    /**
     * Set by setAspectRatio for ratios 1 to 7, cleared by ratio 0 and by resetRotation, and passed
     * to dragAnchor while a corner is dragged.
     */
    private boolean fixedAspect = false;

    // 配置参数
    private final static int MIN_SIZE = 500;
    /**
     * Together with MIN_SIZE, the crop-frame size limits in view pixels beyond which scaleAt
     * halves each zoom step.
     */
    private final static int MAX_SIZE = 10000;
    /**
     * ARGB black with alpha 0xcc out of 0xff, so the image outside the crop frame stays faintly
     * visible.
     */
    private final static int MASK_COLOR = 0xcc000000;
    private final static boolean DEBUG = false;

    private Paint maskPaint;

    /**
     * Reused on each drawOverlay call; the WINDING fill lets a rectangle added in the opposite
     * direction cut a hole in it.
     */
    private Path overlayPath;
    private boolean drawOverlay = true;

    private Bitmap bitmap;
    private RectF viewBounds;

    /**
     * Stays false until initBounds fits a non-empty bitmap; while it is false, setViewSize refits
     * from scratch instead of only recentring.
     */
    private boolean fitted;

    public ImageEditor(){
        matrix = new Matrix();
        viewBounds = new RectF();
        placeholder = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        overlayPath = new Path();
        overlayPath.setFillType(Path.FillType.WINDING);
        // Starting with the placeholder means getScale and initBounds never read a null bitmap
        // before a real one is set.
        bitmap = placeholder;
        mode = LPIMGMode.NONE;
        if (mode == LPIMGMode.CLIP) {
            // 创建剪切工具
            ensureMaskPaint();
        }


    }

    private void ensureMaskPaint() {
        if (maskPaint == null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(MASK_COLOR);
            maskPaint.setStyle(Paint.Style.FILL);
        }
    }


    // 初始缩放比
    private void fitToView(){

        // Guards the divisions below against a crop with zero width or zero height.
        if (cropBounds.isEmpty()) return;

        // The smaller ratio makes the whole crop fit: a 1080x1920 view and a 2000x1000 crop give
        // min(0.54, 1.92) = 0.54.
        final float scaleToFit = Math.min(viewBounds.width() / cropBounds.width(), viewBounds.height() / cropBounds.height());

        // 变换图片到居中

        matrix.setScale(scaleToFit, scaleToFit, cropBounds.centerX(), cropBounds.centerY());
        // Scaling about the crop centre leaves that centre in place, so this move then puts it on
        // the view centre.
        matrix.postTranslate(viewBounds.centerX() - cropBounds.centerX(), viewBounds.centerY() - cropBounds.centerY());
        // With one argument, mapRect overwrites the rectangle it is given.
        matrix.mapRect(imageBounds);
        matrix.mapRect(cropBounds);

    }

    /**
     * Field initialisers run before the constructor body, when mode is still null, so this starts
     * as false.
     */
    private boolean wasClipMode = LPIMGMode.CLIP == mode ? true : false;

    // 记录是否进入过裁剪模式
    private void setWasClipMode(boolean b){
        if (b != wasClipMode){
            wasClipMode = b;
        }
    }

    /**
     * Clearing fitted makes setViewSize call initBounds, which rebuilds both rectangles from the
     * bitmap size. Nothing happens until the view has a non-zero size.
     */
    private void resetLayout() {
        fitted = false;
        setViewSize(viewBounds.width(), viewBounds.height());
        if (mode == LPIMGMode.CLIP){
            clipHelper.reset(cropBounds, getCropRotation());
        }
    }

    private void initBounds(float width, float height) {
        // Starts in bitmap pixels; fitToView then maps both rectangles into view coordinates.
        imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        cropBounds.set(imageBounds);

        // 初始化剪切助手
        clipHelper.setViewport(width, height);
        // An empty bitmap leaves fitted false, so the next setViewSize tries again.
        if (cropBounds.isEmpty()) {
            return;
        }

        fitToView();
        initialBounds.set(cropBounds);
        fitted = true;

        updateClip();
    }

    /**
     * 更新裁剪
     */
    private void updateClip(){
        // Rebuilds the helper's frame only in CLIP mode; setMode does the same when CLIP is
        // entered.
        if (mode == LPIMGMode.CLIP){
            clipHelper.reset(cropBounds, getCropRotation());
        }
    }


    /**
     * 开始裁剪
     * @param touchX
     * @param touchY
     */
    public void beginAnchorDrag(float touchX, float touchY){
        // Hides the mask while a drag is under way; finishClip shows it again.
        drawOverlay = false;
        if (mode == LPIMGMode.CLIP) {
            // The helper picks the anchor under the touch, if any; a null result makes moveAnchor
            // ignore this drag.
            activeAnchor = clipHelper.getAnchor(touchX, touchY);
        }
    }

    /**
     * 结束裁剪
     */
    public void endAnchorDrag(){
        if (activeAnchor != null) {
            activeAnchor = null;
        }
    }

    public void setViewSize(float viewWidth, float viewHeight){
        // A zero size means the view has no layout yet, and returning here keeps fitToView from
        // dividing by zero.
        if (viewWidth == 0 || viewHeight == 0) return;

        viewBounds.set(0, 0, viewWidth, viewHeight);

        if (!fitted) {
            initBounds(viewWidth, viewHeight);
        }else {
            // Already fitted, so the crop is only recentred in the new view and the current scale
            // is kept.
            matrix.setTranslate(viewBounds.centerX() - cropBounds.centerX(), viewBounds.centerY() - cropBounds.centerY());
            matrix.mapRect(imageBounds);
            matrix.mapRect(cropBounds);
        }
        clipHelper.setViewport(viewWidth, viewHeight);
    }


    public void recycleBitmap() {
        // Recycles whichever bitmap is current, which may be the placeholder.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 恢复旋转
     */
    public void resetRotation(){
        // Drops whole turns from the image rotation: 450 gives 450 - 90 = 360, and -450 gives -450
        // - (-90) = -360.
        setCropRotation(getRotation() - getRotation() % 360f);
        // Spreads the crop frame back over the whole image and unlocks the aspect.
        cropBounds.set(imageBounds);
        clipHelper.reset(cropBounds, getCropRotation());
        fixedAspect = false;
    }

    /**
     * 旋转步骤
     * @param rot
     */
    public void rotateStep(int rot){
        // Reads the image rotation, not cropRotation, and rounds to the nearest quarter turn:
        // rotation 30 with rot 90 gives round(1.33) * 90 = 90.
        final float rotStep = Math.round((rotation + rot) / 90f) * 90;
        cropRotation = rotStep;
        clipHelper.reset(cropBounds, getCropRotation());
    }


    /**
     * 设置图片
     * @param bitmap
     */
    public void setBitmapAndReset(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, and the old one stays.
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }
        this.bitmap = bitmap;
        resetLayout();
    }

    public void setAspectRatio(int ratio) {
        // h starts as the crop width, and each case turns it into the height for a width:height
        // ratio; only top and bottom then move about the current centre. For example, ratio 7 with
        // width 300 gives 300 / 9 * 16 = 533.3.
        float y = cropBounds.centerY();
        float h = cropBounds.width();
        float ch = 0f;

        switch (ratio){
            case 0:
                fixedAspect = false;
                h = initialBounds.height();
                break;
            case 1:
                fixedAspect = true;
                break;
            case 2:
                fixedAspect = true;
                h = h / 2f * 3f;
                break;
            case 3:
                fixedAspect = true;
                h = h / 3f * 4f;
                break;
            case 4:
                fixedAspect = true;
                h = h / 3f * 5f;
                break;
            case 5:
                fixedAspect = true;
                h = h / 4f * 5f;
                break;
            case 6:
                fixedAspect = true;
                h = h / 5f * 7f;
                break;
            case 7:
                fixedAspect = true;
                h = h / 9f * 16f;
                break;
            default:
                h = ch;
                break;
        }
        cropBounds.top = y - h / 2.0f;
        cropBounds.bottom = y + h / 2.0f;
        clipHelper.reset(cropBounds, getCropRotation());
    }


    /**
     * Swaps the bitmap without touching the rectangles, so the new one is stretched into the
     * current imageBounds, and getScale follows its width.
     */
    public void replaceBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
    }


    public LPIMGMode getMode() {
        return mode;
    }

    public void setMode(LPIMGMode mode) {

        // Setting the mode already in use does nothing, so the snapshot below is taken only once
        // for each entry into CLIP.
        if (this.mode == mode) {
            return;
        }

        if (mode == LPIMGMode.CLIP) {
            setWasClipMode(true);
        }

        this.mode = mode;

        if (mode == LPIMGMode.CLIP) {
            ensureMaskPaint();
            // Snapshot for restoreSaved: the rotation, and the crop converted to bitmap pixels by
            // removing the image offset and then dividing by the scale. For example, image left
            // 100, scale 0.5 and crop left 150 give a left edge at pixel 100.
            savedRotation = getRotation();
            tempBounds.set(cropBounds);
            final float ooScale = 1f / getScale();
            matrix.setTranslate(0f - imageBounds.left, 0f - imageBounds.top);
            matrix.postScale(ooScale, ooScale);
            matrix.mapRect(tempBounds);
            clipHelper.reset(cropBounds, getCropRotation());
        }else {
            // Turns clipping off, so drawBitmap then limits drawing to cropBounds.
            clipHelper.setClipping(false);
        }
    }


    /**
     * 设置旋转角度
     * @param radians
     */
    public void setRotation(float radians){
        rotation = radians;
    }

    public void zoomBy(float scale) {
        zoomAt(scale, cropBounds.centerX(), cropBounds.centerY());
    }

    public void zoomAt(float scale, float atX, float atY) {

        // Turns an absolute target scale into the relative factor scaleAt needs: at scale 0.5,
        // zoomAt(1, ...) scales by 2.
        scaleAt(scale / getScale(), atX, atY);

    }

    /**
     * 设置裁剪的旋转角度
     * @param crop
     */
    public void setCropRotation(float crop){
        cropRotation = crop;
    }

    /**
     * 恢复保存
     */
    public void restoreSaved(){
        // Inverse of the snapshot taken in setMode: scales the pixels back up and adds the image's
        // current offset.
        matrix.setScale(getScale(), getScale());
        matrix.postTranslate(imageBounds.left, imageBounds.top);
        matrix.mapRect(cropBounds, tempBounds);
        setCropRotation(savedRotation);
        // Makes the next getCropInfoAt call outside CLIP pass true to fitView; that call clears it
        // again.
        needsRecenter = true;
    }


    /**
     * 获取裁剪信息
     * @param touchX
     * @param touchY
     * @return
     */
    public CropInfo computeCropAt(float touchX, float touchY){
        // 剪切框坐标系统中的结果
        final RectF localCrop = clipHelper.getOffsetFrame(touchX, touchY);

        // 计算剪切框在图片坐标系统中的位置
        matrix.setRotate(-getRotation(), cropBounds.centerX(), cropBounds.centerY());
        // Writes the frame, rotated back by the image rotation, into cropBounds itself, so this
        // call changes the crop frame as well. The returned point is the touch shifted by how far
        // that centre moved.
        matrix.mapRect(cropBounds, localCrop);

        // 返回最后的结果

        return new CropInfo(touchX + (cropBounds.centerX() - localCrop.centerX()),
                touchY + (cropBounds.centerY() - localCrop.centerY()),
                getScale(),
                getRotation());
    }

    /**
     * 获取裁剪框的大小
     * @return
     */
    public RectF getCropBounds(){
        return cropBounds;
    }

    public CropInfo getCropInfoAt(float touchX, float touchY){
        // The base result keeps the touch point, the current scale and the crop angle; each branch
        // below adds a correction through concat.
        final CropInfo crop = new CropInfo(touchX, touchY, getScale(), getCropRotation());
        if (mode == LPIMGMode.CLIP){
            // Copied, so the offset below does not move the helper's own frame.
            final RectF src = new RectF(clipHelper.getFrame());
            src.offset(touchX, touchY);
            // While the helper is resetting, the rotated crop frame is used with fill instead of
            // fit.
            if (clipHelper.isResetting()) {
                final RectF res = new RectF();
                matrix.setRotate(getCropRotation(), cropBounds.centerX(), cropBounds.centerY());
                matrix.mapRect(res, cropBounds);
                crop.concat(CropMath.fill(src, res));

            }else {
                final RectF res = new RectF();
                if (clipHelper.isRotated()){
                    // 框是旋转的，按裁剪角度与图片角度之差旋转
                    matrix.setRotate(getCropRotation() - getRotation(), cropBounds.centerX(), cropBounds.centerY());
                    // 把剪切边界映射到旋转后的坐标系统中
                    matrix.mapRect(res, clipHelper.getOffsetFrame(touchX, touchY));
                    crop.concat(CropMath.fit(src, res, cropBounds.centerX(), cropBounds.centerY()));
                }else {
                    // The frame is not rotated, so it is fitted against the whole image turned by
                    // the crop angle.
                    matrix.setRotate(getCropRotation(), cropBounds.centerX(), cropBounds.centerY());
                    // 要裁剪的图像边界映射到我们旋转图像的新坐标系统中
                    matrix.mapRect(res, imageBounds);
                    crop.concat(CropMath.fit(src, res, cropBounds.centerX(), cropBounds.centerY()));
                }
            }
        }else {
            final RectF res = new RectF();
            matrix.setRotate(getCropRotation(), cropBounds.centerX(), cropBounds.centerY());
            matrix.mapRect(res, cropBounds);
            // Outside CLIP, the whole view is the source, offset by the touch.
            final RectF src = new RectF(viewBounds);
            src.offset(touchX, touchY);
            crop.concat(CropMath.fitView(src, res, needsRecenter));
            // Cleared after one use, so only the first call after restoreSaved recentres.
            needsRecenter = false;
        }

        return crop;
    }

    public CropInfo getCropInfoFree(float touchX, float touchY) {
        return new CropInfo(touchX, touchY, getScale(), getRotation());
    }

    public float getCropRotation() {
        return cropRotation;
    }

    public boolean isAspectLocked() {
        return clipHelper.isAspectLocked();
    }

    public void onEnter(){

    }

    public void onExit(){

    }


    public RectF getImageBounds() {
        return imageBounds;
    }


    /**
     * 获取旋转角度
     * @return
     */
    public float getRotation() {
        return rotation;
    }


    /**
     * Image rotation saved when CLIP is entered; restoreSaved copies it into cropRotation.
     */
    private float savedRotation = 0f;
    /**
     * Crop-frame angle, kept apart from rotation; it is written by setCropRotation, rotateStep,
     * resetRotation and restoreSaved.
     */
    private float cropRotation = 0;

    private boolean needsRecenter = false;

    public float getScale(){
        // On-screen width per bitmap pixel: a 1080-pixel bitmap shown 540 wide gives 0.5.
        // fitToView and scaleAt change it by resizing imageBounds.
        return imageBounds.width() / bitmap.getWidth();
    }


    public void drawCropped(Canvas canvas){
        if (mode == LPIMGMode.CLIP){
            clipHelper.draw(canvas);
        }
    }

    public void drawBitmap(Canvas canvas){
        // While the helper is clipping, the whole image is drawn and drawOverlay darkens the area
        // outside the frame; otherwise only the crop area is drawn.
        canvas.clipRect(clipHelper.isClipping() ? imageBounds : cropBounds);
        canvas.drawBitmap(bitmap, null, imageBounds, null);
    }



    /**
     * 绘制遮罩层
     * @param canvas
     */
    public void drawOverlay(Canvas canvas){
        if (mode == LPIMGMode.CLIP && drawOverlay){

            // 绘制不透明的蒙版
            overlayPath.reset();
            // The outer rectangle is grown by 2 px on each side. The inner one runs the other way,
            // so the WINDING fill leaves the crop frame uncovered.
            overlayPath.addRect(imageBounds.left - 2, imageBounds.top - 2, imageBounds.right + 2, imageBounds.bottom + 2, Path.Direction.CW);
            overlayPath.addRect(cropBounds, Path.Direction.CCW);

            // maskPaint exists here because setMode created it when CLIP was entered.
            canvas.drawPath(overlayPath, maskPaint);
        }
    }

    /**
     * Initialised at its declaration, which runs before the constructor body, so it is ready for
     * every method.
     */
    private ClipHelper clipHelper = new ClipHelper();

    public void applyClipRotation(float rot){
        clipHelper.rotate(rot);
    }


    public void markSaved(){
        saved = true;
    }

    public boolean consumeDirty(){

        if (mode == LPIMGMode.CLIP){
            // In CLIP mode, reports unsaved work and returns the helper to its plain clipping
            // state.
            boolean b = !saved;
            clipHelper.setResetting(false);
            clipHelper.setClipping(true);
            clipHelper.setChanged(false);
            return b;
        }else if (wasClipMode && !saved){
            setWasClipMode(false);
            return false;
        }else {
            return false;
        }
    }

    /**
     * 清除保存标记
     */
    public void clearSaved(){
        saved = false;
    }


    public void scaleAt(float scale, float atX, float atY){

        // A factor of 1 would change nothing.
        if (scale == 1.0f) return;

        // 裁剪框过大或过小时减半缩放幅度
        if (Math.max(cropBounds.width(), cropBounds.height()) >= MAX_SIZE || Math.min(cropBounds.width(), cropBounds.height()) <= MIN_SIZE) {
            // Halves the step toward 1: a factor of 2 becomes 1.5, and 0.5 becomes 0.75.
            scale += (1.0f - scale) / 2f;
        }

        matrix.setScale(scale, scale, atX, atY);

        // Both rectangles are scaled about the same point, so the crop keeps its place on the
        // image.
        matrix.mapRect(imageBounds);
        matrix.mapRect(cropBounds);
    }

    public CropInfo moveAnchor(float touchX, float touchY, float dX, float dY){
        if (mode == LPIMGMode.CLIP){
            // The shade stays off until finishClip turns it back on.
            clipHelper.setShowShade(false);
            if (activeAnchor != null){
                clipHelper.dragAnchor(activeAnchor, dX, dY, fixedAspect);
                final RectF res = new RectF();
                // The image bounds, rotated by the image angle, form the area the dragged frame is
                // fitted into.
                matrix.setRotate(getRotation(), cropBounds.centerX(), cropBounds.centerY());
                matrix.mapRect(res, imageBounds);

                // 取剪切框的位置
                final RectF localCrop = clipHelper.getOffsetFrame(touchX, touchY);

                final CropInfo crop = new CropInfo(touchX, touchY, getScale(), getCropRotation());

                crop.concat(CropMath.fit(localCrop, res, cropBounds.centerX(), cropBounds.centerY()));
                return crop;
            }
        }
        // Null when the mode is not CLIP or no anchor was hit.
        return null;
    }

    public void finishClip() {
        drawOverlay = true;
        isAspectLocked();
        clipHelper.setShowShade(true);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The placeholder is recycled when this object is collected.
        if (placeholder != null) {
            placeholder.recycle();
        }
    }

    /**
     * Crop frame in bitmap pixels, written by setMode and read by restoreSaved.
     */
    private RectF tempBounds = new RectF();


}

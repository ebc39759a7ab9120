/*
 * Lets the user crop a photo to a four-cornered region and straighten it with a perspective warp.
 * The image is loaded from the given path and shown; once the view has been drawn, its drawing
 * cache is run through OpenCV edge and contour detection to propose corners for the draggable
 * polygon. detectContour must run before any crop, because it fills sourceMat, which warpImage
 * samples, and it sets autoDetected, which decides the extra inner crop and the scaling of the
 * result. In auto mode a detected quad is cropped at once; otherwise the user adjusts the corners
 * and confirms. The background CropTask posts the result bitmap on EventBus and finishes the
 * activity.
 */
package com.pritarel.labelgo.ui.draw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.widget.PolygonView;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FlipCropImageActivity extends BaseActivity {

    // 图片文件路径
    private String imagePath;
    // 是否自动识别
    private boolean autoRecognize;
    // 源图像
    @BindView(R.id.crop_image_sourceImageView)
    ImageView sourceImageView;
    // 裁剪页容器
    @BindView(R.id.crop_image_frame)
    FrameLayout frameLayout;
    // 源图像父控件
    @BindView(R.id.crop_image_sourceFrame)
    FrameLayout sourceFrame;
    // 四边点击框
    @BindView(R.id.crop_image_polygonView)
    PolygonView polygonView;
    // 源图像通道
    private Mat sourceMat;
    // 是否自动识别出轮廓
    private boolean autoDetected = false;
    // 源图像位图
    private Bitmap sourceBitmap;
    // 图片高度
    private int imageHeight;
    // 图片宽度
    private int imageWidth;
    // 填充
    private int scanPadding;

    @Override
    public boolean isFullScreenMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        try {
            // On a first start the path and auto flag come from the launching intent; after
            // recreation they come from the keys written in onSaveInstanceState.
            if (firstCreate) {
                Intent intent = getIntent();
                if (null != intent) {
                    imagePath = intent.getStringExtra("imagePath");
                    autoRecognize = intent.getBooleanExtra("auto_recognize", false);
                }
            } else {
                // 读图片文件路径
                imagePath = savedInstanceState.getString("imagePath");
                // 是否自动识别
                autoRecognize = savedInstanceState.getBoolean("autoRecognize", false);
            }
            Bitmap image = BitmapUtil.loadCorrectedBitmap(this, imagePath);
            // If no bitmap can be loaded, no detection is scheduled, so the polygon stays unset
            // and sourceMat stays null.
            if (null == image) {
                return;
            }
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            sourceImageView.setImageBitmap(image);
            // Posting defers detection until the frame has been laid out, so the image view's
            // drawing cache has the image at its displayed size.
            sourceFrame.post(() -> loadSourceBitmap());
            onResumeHook();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 保存文件路径
        outState.putString("imagePath", imagePath);
        // These keys must match the ones read back in onViewReady.
        outState.putBoolean("autoRecognize", autoRecognize);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onRightClick(View v) {
        // A manual confirm clears the flag, so warpImage neither takes the inner sub-region nor
        // scales to the polygon view for the user's corners.
        autoDetected = false;
        startCrop();
    }

    /**
     * Runs the perspective warp off the UI thread, because warpImage does full-image OpenCV work.
     */
    private class CropTask extends AsyncTask<Void, Void, Bitmap> {
        private Map<Integer, PointF> points;

        public CropTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return warpImage(points);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The activity may have been closed while the warp ran; in that case the result is
            // dropped and not posted.
            if (null == activity || activity.isFinishing()) {
                return;
            }
            // Any subscriber for Bitmap events receives the cropped image, and then this screen
            // closes.
            EventBus.getDefault().post(bitmap);
            finish();
        }
    }

    private Bitmap fitBitmap(Bitmap image, int dstWidth, int dstHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, dstWidth, dstHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
    }

    private void setupPolygon() {
        // Corners are found in drawing-cache coordinates, the same pixel space sourceMat is built
        // from, so the warp can use the polygon's points directly.
        Map<Integer, PointF> points = findCorners(sourceBitmap);
        polygonView.setPoints(points);
        polygonView.setVisibility(View.VISIBLE);
        // 获取尺寸
        scanPadding = (int) getResources().getDimension(R.dimen.scanPadding);
        // The polygon view is the bitmap size plus scanPadding on each side, so handles on the
        // image edge can still be dragged.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sourceBitmap.getWidth() + 2 * scanPadding, sourceBitmap.getHeight() + 2 * scanPadding);
        // 居中显示
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);
        // Auto mode crops without waiting for the user only when detection succeeded and the
        // corners survived the bounds check.
        if (autoRecognize) {
            if (autoDetected) {
                // 启动裁剪
                startCrop();
            } else {
                getPageHelper().showToast(getString(R.string.crop_auto_rec_fail), ToastDialog.Type.ERROR);
            }
        }
    }

    private void startCrop() {
        Map<Integer, PointF> points = polygonView.getPoints();
        // Only the count of entries is checked; fewer than four points shows an error toast
        // instead of cropping.
        if (isQuad(points)) {
            new CropTask(points).execute();
        } else {
            showToastDelayed(activity, getString(R.string.crop_image_not_valid), 1500L);
        }
    }

    private void loadSourceBitmap() {
        // The cache holds the image as drawn in the view, not the file's full resolution; a null
        // cache skips corner setup.
        sourceImageView.buildDrawingCache(true);
        sourceImageView.buildDrawingCache();
        sourceBitmap = sourceImageView.getDrawingCache();
        if (null != sourceBitmap) {
            setupPolygon();
        }
    }

    private boolean isQuad(Map<Integer, PointF> points) {
        return points.size() == 4;
    }

    private Point[] detectContour() {
        Mat grayMat = new Mat();
        Mat cannedImage = new Mat();
        Mat resizedImage = new Mat();
        Mat destination = new Mat();
        // sourceMat is kept in the field because warpImage later warps from it.
        sourceMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), CvType.CV_8UC4);
        // 转换bitmap类型
        BitmapUtil.bitmapToMat(sourceBitmap, sourceMat);
        Imgproc.cvtColor(sourceMat, grayMat, Imgproc.COLOR_RGBA2GRAY);
        // Shrinking to half size and back blurs the gray image, smoothing fine texture so Canny
        // finds fewer spurious edges.
        Imgproc.pyrDown(grayMat, resizedImage, new Size(grayMat.cols() / 2.0f, grayMat.rows() / 2.0f));
        Imgproc.pyrUp(resizedImage, destination, grayMat.size());
        // 膨胀
        Imgproc.dilate(destination, destination, new Mat(), new Point(-1, 1), 1);
        // Edges with gradient above 255 are strong, and those between 20 and 255 are kept only
        // when linked to strong ones; the dilation after it joins broken edge segments.
        Imgproc.Canny(destination, cannedImage, 20, 255);
        Imgproc.dilate(cannedImage, cannedImage, new Mat(), new Point(-1, 1), 1);
        List<MatOfPoint> lists = new ArrayList<>();
        Mat hierarchy = new Mat();
        // Only outermost contours are retrieved, and a clone is passed so cannedImage is left
        // untouched.
        Imgproc.findContours(cannedImage.clone(), lists, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        int bigestIndex = -1;
        for (int i = 0; i < lists.size(); i++) {
            double peri = Imgproc.arcLength(new MatOfPoint2f(lists.get(i).toArray()), true);
            // The simplification tolerance is 2 percent of the perimeter, e.g. 20 pixels for a
            // 1000 pixel outline, so slightly ragged edges still collapse to four vertices.
            MatOfPoint approx = approxPolygon(lists.get(i), 0.02 * peri, true);
            int vtc = approx.toArray().length;
            if (vtc != 4) {
                continue;
            }
            double area = Math.abs(Imgproc.contourArea(approx));
            // Small quads are skipped; a 150 by 150 outline has area 22500 and passes, 140 by 140
            // (19600) does not.
            if (area > 20000) {
                if (Imgproc.isContourConvex(approx)) {
                    double maxCosine = 0;
                    // Checks the angles at vertices 1, 2 and 3; each cosine must be under 0.3,
                    // meaning each angle is within about 17 degrees of a right angle.
                    for (int k = 2; k < 5; k++) {
                        double cosine = Math.abs(
                                cosineAngle(approx.toArray()[k % 4], approx.toArray()[k - 2],
                                        approx.toArray()[k - 1]));
                        maxCosine = Math.max(maxCosine, cosine);
                    }
                    if (maxCosine < 0.3) {
                        // The index is overwritten on every match, so the last qualifying contour
                        // in list order is used.
                        bigestIndex = i;
                    }
                }
            }
        }
        if (bigestIndex >= 0) {
            Point[] points = new Point[4];
            // 识别成功
            autoDetected = true;
            MatOfPoint biggestQuad = lists.get(bigestIndex);
            // The minimum-area rotated rectangle around the quad supplies the four corners, which
            // may fall outside the image bounds.
            RotatedRect boundingBox = Imgproc.minAreaRect(new MatOfPoint2f(biggestQuad.toArray()));
            boundingBox.points(points);
            return points;
        }
        return null;
    }

    /**
     * Keeps a fixed inner window of a warped auto-detected image: rows from 4/23 of the height for
     * 17.7/23 of it, and columns from 1/12 of the width for about 12.4/15 of it.
     */
    private Mat cropInnerRegion(Mat matSrc) {
        Size originalSize = matSrc.size();
        // 原始高宽
        int originalHeight = (int) originalSize.height;
        int originalWidth = (int) originalSize.width;
        // 裁剪区域高宽
        double innerHeightRatio = 17.7;
        double innerWidthRatio = 12.399999999999999;
        double totalHeightRatio = 23;
        double totalWidthRatio = 15;
        // 偏移高宽
        int heightOffset = originalHeight * 4 / 23;
        // For a 230 pixel high image rows 40 to 217 are kept; the column window ends near 0.91 of
        // the width, so the submat stays inside the source.
        int widthOffset = originalWidth / 12;
        // 区域长宽
        int height = (int) (originalHeight * innerHeightRatio / totalHeightRatio);
        int width = (int) (originalWidth * innerWidthRatio / totalWidthRatio);
        return matSrc.submat(heightOffset, heightOffset + height, widthOffset, widthOffset + width);
    }

    private List<PointF> getCornerPoints(Bitmap bitmap) {
        Point[] rect = detectContour();
        int tempX = bitmap.getWidth();
        int tempY = bitmap.getHeight();
        if (null != rect) {
            for (int i = 0; i < rect.length; i++) {
                // If any rotated-rectangle corner lies outside the bitmap, all four are replaced
                // by the full image frame and detection counts as failed.
                if (rect[i].x < 0 || rect[i].x > tempX || rect[i].y < 0 || rect[i].y > tempY) {
                    autoDetected = false;
                    rect[0] = new Point(0, 0);
                    rect[1] = new Point(tempX, 0);
                    rect[2] = new Point(tempX, tempY);
                    rect[3] = new Point(0, tempY);
                    break;
                }
            }
        } else {
            autoDetected = false;
            // With no detected quad the full image frame is proposed, and autoDetected is cleared
            // so no auto crop runs.
            rect = new Point[]{new Point(0, 0), new Point(tempX, 0), new Point(tempX, tempY), new Point(0, tempY)};
        }
        List<PointF> pointFS = new ArrayList<>();
        if (null != rect) {
            pointFS.add(new PointF((float) rect[0].x, (float) rect[0].y));
            pointFS.add(new PointF((float) (rect[1].x), (float) (rect[1].y)));
            pointFS.add(new PointF((float) (rect[2].x), (float) (rect[2].y)));
            pointFS.add(new PointF((float) rect[3].x, (float) (rect[3].y)));
        }
        return pointFS;
    }

    /**
     * Expects keys 0 to 3 as top-left, top-right, bottom-left and bottom-right, the order
     * defaultCorners uses and the destination corners below repeat.
     */
    private Bitmap warpImage(Map<Integer, PointF> points) {
        PointF topLeft = points.get(0);
        PointF topRight = points.get(1);
        PointF bottomLeft = points.get(2);
        PointF bottomRight = points.get(3);
        float point1x = topLeft.x;
        float point1y = topLeft.y;
        float point2x = topRight.x;
        float point2y = topRight.y;
        float point3x = bottomLeft.x;
        float point3y = bottomLeft.y;
        float point4x = bottomRight.x;
        float point4y = bottomRight.y;
        // 第一步：高度和宽度计算
        double w1 = Math.sqrt(Math.pow((point1x - point2x), 2) + Math
                .pow((point1y - point2y), 2));
        double w2 = Math.sqrt(Math.pow((point3x - point4x), 2) + Math
                .pow((point3y - point4y), 2));
        double h1 = Math.sqrt(Math.pow((point1x - point3x), 2) + Math
                .pow((point1y - point3y), 2));
        double h2 = Math.sqrt(Math.pow((point2x - point4x), 2) + Math
                .pow((point2y - point4y), 2));
        // The output takes the shorter of each pair of opposite edges; top 400 and bottom 380 give
        // 380 columns.
        double outWidth = (w2 < w1) ? w2 : w1;
        double outHeight = (h2 < h1) ? h2 : h1;
        int rows = (int) outHeight;
        int cols = (int) outWidth;
        Mat quad = Mat.zeros(rows, cols, CvType.CV_8UC3);
        MatOfPoint2f dst = new MatOfPoint2f();
        List<Point> dpoints = new ArrayList<>();
        dpoints.add(new Point(0, 0));
        // Destination corners are listed in the same order as the source points, so each picked
        // corner maps to the matching corner of the output.
        dpoints.add(new Point(cols - 1, 0));
        dpoints.add(new Point(0, rows - 1));
        dpoints.add(new Point(cols - 1, rows - 1));
        dst.fromList(dpoints);
        MatOfPoint2f src = new MatOfPoint2f();
        List<Point> spoints = new ArrayList<>();
        // 四个点位坐标
        spoints.add(new Point(point1x, point1y));
        spoints.add(new Point(point2x, point2y));
        spoints.add(new Point(point3x, point3y));
        spoints.add(new Point(point4x, point4y));
        src.fromList(spoints);
        // 根据原始坐标和变换后坐标中的四个对应点求透视变换矩阵
        Mat transformMatrix = Imgproc.getPerspectiveTransform(src, dst);
        // 对源图像进行透视变换，输出尺寸与quad一致
        Imgproc.warpPerspective(sourceMat, quad, transformMatrix, quad.size());
        // 自动识别情况下图像裁剪
        if (autoDetected) {
            quad = cropInnerRegion(quad);
        }
        Bitmap bmp = Bitmap.createBitmap(quad.width(), quad.height(), Bitmap.Config.ARGB_8888);
        // 适合android bitmap数据类型转换
        Utils.matToBitmap(quad, bmp, false);
        // 自适应透视变换图像
        if (autoDetected) {
            // Auto-detected crops are passed to scaleBitmap with the polygon view's measured size
            // as the target.
            return BitmapUtil.scaleBitmap(bmp, polygonView.getMeasuredWidth(), polygonView.getMeasuredHeight());
        }
        // 横图且宽度与原图不同时按控件宽度等比缩放
        return (bmp.getWidth() > bmp.getHeight() && bmp.getWidth() != imageWidth) ? BitmapUtil.scaleBitmap(bmp, polygonView
                .getMeasuredWidth(), bmp.getHeight() * polygonView
                .getMeasuredWidth() / bmp.getWidth()) : bmp;
    }

    private Map<Integer, PointF> findCorners(Bitmap bitmap) {
        // getCornerPoints runs detection as a side effect, setting sourceMat and autoDetected
        // before the points are validated.
        List<PointF> pointFS = getCornerPoints(bitmap);
        return validateCorners(bitmap, pointFS);
    }

    // 默认轮廓
    private Map<Integer, PointF> defaultCorners(Bitmap sourceBitmap) {
        Map<Integer, PointF> pointFMap = new HashMap<>();
        // 左上
        pointFMap.put(0, new PointF(0, 0));
        // 右上
        pointFMap.put(1, new PointF(sourceBitmap.getWidth(), 0));
        // 左下
        pointFMap.put(2, new PointF(0, sourceBitmap.getHeight()));
        // 右下
        pointFMap.put(3, new PointF(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        return pointFMap;
    }

    // 验证轮廓
    private Map<Integer, PointF> validateCorners(Bitmap bitmap, List<PointF> pointFS) {
        // When the polygon view rejects the ordered points, the full-bitmap corners are used so
        // the user always gets four handles.
        Map<Integer, PointF> pointFFMap = polygonView.getOrderedPoints(pointFS);
        if (!polygonView.isValidShape(pointFFMap)) {
            pointFFMap = defaultCorners(bitmap);
        }
        return pointFFMap;
    }

    double cosineAngle(Point pt1, Point pt2, Point pt0) {
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        // Dot product over the product of lengths gives the cosine of the angle at pt0, 0 for a
        // right angle; the 1e-10 term avoids dividing by zero when two points coincide.
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    MatOfPoint approxPolygon(MatOfPoint contour, double arcLength, boolean isClosed) {
        MatOfPoint2f poly = new MatOfPoint2f();
        // approxPolyDP needs floating point input, so the contour is converted and the result is
        // turned back into integer points.
        Imgproc.approxPolyDP(new MatOfPoint2f(contour.toArray()), poly, arcLength, isClosed);
        return new MatOfPoint(poly.toArray());
    }

}

/*
 * Takes a photo of a wrong question from the camera or gallery, crops it, lets the user doodle on
 * it or choose its subject, and prints it. With doPickPic it picks from the gallery (request 6002)
 * and then crops; otherwise it starts the camera crop at once, unless PT_CROP_EDIT_ADD says a crop
 * already happened. A cropped image goes through onEventMainThread(Bitmap), which builds the
 * 576-wide printBitmap and a screen-width previewBitmap and then starts a print check. The
 * skipNextEvent, cropEditAdd and readyToSendTuya flags decide how each Bitmap event is treated.
 * Print-check results arrive as string messages and open the print settings or printer connection
 * screen with the chosen bitmap.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.CameraHelper;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.widget.printeredit.crop.CropImage;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑错题
 *
 */
public class PrinterFtErrorEditActivity extends BaseActivity {
    /**
     * The list screen listens for this same action string; when it arrives here, this screen
     * closes.
     */
    public static final String ADD_ERROR_ACTION = "com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY";

    @BindView(R.id.printer_error_edit_img)
    ImageView mImageView;
    @BindView(R.id.printer_show_error_select_et)
    EditText printNumsEt;
    @BindView(R.id.printer_error_edit_rgs)
    RadioGroup bottomRgs;
    // 选择图片
    private boolean doPickPic = false;
    // 是否裁剪后添加
    private boolean cropEditAdd = false;

    // 控制弹窗
    private PopupWindow selectPopup;
    //popView
    private View popupView;

    // 准备打印的数据
    private Bitmap printBitmap;
    // 用来预览
    private Bitmap previewBitmap;

    // 旋转后的图片
    private Bitmap rotatedBitmap;
    // 是否使用截屏预览
    private boolean useCapturedBitmap = false;
    // 是否跳过接来下的处理事件
    private boolean skipNextEvent = false;

    private boolean readyToSendTuya = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error_edit;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            Intent intent = getIntent();
            if (null != intent) {
                doPickPic = intent.getBooleanExtra("doPickPic", false);
                // 截图之后调转到本界面
                cropEditAdd = intent.getBooleanExtra("PT_CROP_EDIT_ADD", false);
            }
        } else {
            doPickPic = savedInstanceState.getBoolean("doPickPic", false);
            cropEditAdd = savedInstanceState.getBoolean("doCropEditAdd", false);
        }
        if (doPickPic) {
            CameraHelper cameraHelper = new CameraHelper(this);
            cameraHelper.pickImage(6002);
        } else {
            if (!cropEditAdd) {
                // Only the camera path asks the crop screen for a 90-degree rotation; the gallery
                // crop in onActivityResult does not.
                CropImage.builder()
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRotation(90)
                        .setMinCropRatio(0.16f)
                        .start(this, PrinterErrorImgCropActivity.class);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] message) {
        // A passing check opens print settings, and a failing check opens the printer connection
        // screen; otherwise the two branches do the same steps.
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(message[0])) {
            // 非当前页面不给预览
            String currentActivityName = CurrentActivityHolder.getInstance().getActivityName();
            // Ignored when another screen is in front, compared by simple name; an empty current
            // name lets the event through.
            if (!TextUtils.isEmpty(currentActivityName) && !simpleName.equals(currentActivityName)) {
                return;
            }
            finishing = true;
            if (null == printBitmap) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            Bitmap bitmap = printBitmap;
            // A bitmap captured from the rotated popup is used for one print only, then the flag
            // is reset so later prints use printBitmap.
            if (null != rotatedBitmap && useCapturedBitmap) {
                useCapturedBitmap = false;
                bitmap = rotatedBitmap;
            }
            // The chosen bitmap and the busy flag are handed to the next screen through static
            // PrintConfig fields.
            PrintConfig.previewBitmap = bitmap;
            PrintConfig.printerBusy = true;
            startActivityCompat(PrinterPrintSetActivity.class);
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(message[0])) {
            // 非当前页面不给预览
            String currentActivityName = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(currentActivityName) && !simpleName.equals(currentActivityName)) {
                return;
            }
            finishing = true;
            if (null == printBitmap) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            Bitmap bitmap = printBitmap;
            if (null != rotatedBitmap && useCapturedBitmap) {
                useCapturedBitmap = false;
                bitmap = rotatedBitmap;
            }
            PrintConfig.previewBitmap = bitmap;
            PrintConfig.printerBusy = true;
            startActivityCompat(ConnectPrinterActivity.class);
        } else if (ADD_ERROR_ACTION.equals(message[0])) {
            // 添加完毕之后退出界面
            finish();
        } else if ("com.pritarel.labelgo.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC"
                .equals(message[0])) {
            // Marks the next Bitmap event that gets past the crop handling as the doodled image to
            // preview.
            readyToSendTuya = true;
        }
    }

    @Override
    public void onLeftClick(View v) {
        // Asks for confirmation before leaving; OK goes back and Cancel only closes the dialog.
        DialogHelper helper = new DialogHelper(activity);
        helper.runCustomDialog("", getString(R.string.pt_ft_error_no_save_quit), getString(R.string.string_ok),
                v1 -> {
                    onBackPressed();
                    helper.dismissAll();
                }, getString(R.string.string_cancel),
                v1 -> {
                    helper.dismissAll();
                }, false);
    }

    @Override
    public void onRightClick(View v) {
        startPrintCheckDefault();
    }

    /**
     * A gallery pick (6002) goes on to the crop screen; the crop (203, from either entry) comes
     * back as a file and continues as a crop handed over by event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops leave the screen unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 6002 && data.getData() != null) {
            CropImage.builder(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setMinCropRatio(0.16f)
                    .start(this, PrinterErrorImgCropActivity.class);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            try (InputStream in = getContentResolver().openInputStream(result.getUri())) {
                Bitmap cropped = BitmapFactory.decodeStream(in);
                if (cropped != null) {
                    // Setting cropEditAdd makes the Bitmap handler treat this image as a fresh
                    // crop to scale, preview and print-check.
                    cropEditAdd = true;
                    onEventMainThread(cropped);
                }
            } catch (Exception e) {
                logError("crop result--->" + e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("doPickPic", doPickPic);
        outState.putBoolean("doCropEditAdd", cropEditAdd);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.printer_error_edit_img, R.id.printer_error_edit_rgs_f1, R.id.printer_error_edit_rgs_f2})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.printer_error_edit_img:
                popSelectDialog(v);
                break;
            // 涂鸦
            case R.id.printer_error_edit_rgs_f1:
                // This screen also subscribes to Bitmap events, so the flag makes it ignore its
                // own delayed post.
                skipNextEvent = true;
                context.startActivity(new Intent(context, CtbgTuYaActivity.class));
                if (null != printBitmap) {
                    // 延时发送给新打开的页面
                    getMessageHandler().postDelayed(this::postPreviewBitmap, 50);
                }
                break;
            // 专科科目选择
            case R.id.printer_error_edit_rgs_f2:
                // Only a bitmap that is posted below comes back here to be skipped.
                skipNextEvent = null != printBitmap;
                // The current extra text goes to the subject screen, and the preview bitmap
                // follows 100 ms later by event.
                Intent subIntent = new Intent(activity, PrinterFtErrorUpdateSelectSubActivity.class);
                subIntent.putExtra("errorMoreContent", printNumsEt.getText().toString());
                activity.startActivity(subIntent);
                // 延时发送给新打开的页面
                getMessageHandler().postDelayed(this::postPreviewBitmapLater, 100);
                break;
            default:
                break;
        }
    }


    /**
     * 弹窗展示
     *
     * @param view
     */
    public void popSelectDialog(View view) {
        if (null == selectPopup) {
            popupView = LayoutInflater.from(context).inflate(R.layout.pop_error_update_show_img, null);
            // -1 is MATCH_PARENT for both sizes, so the popup fills the screen; it is built once
            // and rebuilt only after a dismiss sets it to null.
            selectPopup = new PopupWindow(popupView, -1, -1, true);
            selectPopup.setContentView(popupView);
            PhotoView pv = popupView.findViewById(R.id.pv_error_update_show_pop);
            ImageView iv_ror = popupView.findViewById(R.id.iv_error_update_show_pop_ror);
            ImageView iv_print = popupView.findViewById(R.id.iv_error_update_show_pop_print);
            ImageView iv_close = popupView.findViewById(R.id.iv_error_update_show_pop_dismiss);
            pv.setImageBitmap(previewBitmap);
            iv_ror.setOnClickListener(v -> {
                // Each tap turns the photo a further 90 degrees.
                pv.setRotationBy(90);
            });
            iv_print.setOnClickListener(v -> {
                captureImage(pv, v);
            });
            iv_close.setOnClickListener(this::dismissPopup);
            pv.setOnPhotoTapListener((view1, v, v1) -> onPhotoTapDismiss(view1, v, v1));
        }
        // 全黑背景半透明
        BaseActivity.setWindowAlpha(activity, 0.6f);
        selectPopup.setOnDismissListener(this::restoreWindowAlpha);
        // A transparent background lets the dimmed window show through.
        selectPopup.setBackgroundDrawable(new ColorDrawable(0));
        selectPopup.setTouchable(true);
        selectPopup.setOutsideTouchable(false);
        selectPopup.setFocusable(true);
        selectPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void dismissPopup(View v) {
        if (null != selectPopup) {
            selectPopup.dismiss();
            selectPopup = null;
        }
    }

    private void onPhotoTapDismiss(View view, float v, float v1) {
        if (null != selectPopup) {
            selectPopup.dismiss();
            selectPopup = null;
        }
    }

    private void restoreWindowAlpha() {
        BaseActivity.setWindowAlpha(activity, 1.f);
    }


    private void captureImage(PhotoView pv, View v) {
        // The first tap sets lastClickTime, so later taps do nothing while it stays non-zero.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            rotatedBitmap = pv.getImageDrawable();
            if (null != rotatedBitmap) {
                // Applying the view's image matrix bakes the user's rotation into a new bitmap
                // that is used for the next print.
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(),
                        rotatedBitmap.getHeight(), pv.getImageMatrix(), false);
            }
            useCapturedBitmap = true;
            startPrintCheck(3000);
        }
    }

    private void postPreviewBitmap() {
        EventBus.getDefault().post(printBitmap);
    }

    /**
     * Unlike postPreviewBitmap, this checks for a bitmap itself because its caller posts without
     * checking.
     */
    private void postPreviewBitmapLater() {
        if (null != printBitmap) {
            EventBus.getDefault().post(printBitmap);
        }
    }

    /*
     * 触发打印检查
     */
    private void closeEditor() {
        // Runs 200 ms after a crop is previewed, so printing starts without another tap.
        startPrintCheckDefault();
    }

    /*
     * 预览涂鸦返回的图片
     */
    private void refreshRotatedPreview() {
        mImageView.setImageBitmap(previewBitmap);
    }

    /*
     * 预览已经裁剪后图片
     */
    private void showCroppedPreview() {
        mImageView.setImageBitmap(previewBitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        // The first Bitmap event after the doodle or subject screen opens is this screen's own
        // post and is consumed here.
        if (skipNextEvent) {
            skipNextEvent = false;
            return;
        }
        // 裁剪后传回的图片，需要预览
        if (cropEditAdd) {
            cropEditAdd = false;
            // 打印需要缩放到576宽
            if (bitmap.getWidth() == 576) {
                printBitmap = bitmap;
            } else {
                Bitmap temp;
                temp = Bitmap.createScaledBitmap(bitmap, 576,
                        576 * bitmap.getHeight() / bitmap.getWidth(), true);
                printBitmap = BitmapUtil.binarizeForPrintBold(576,
                        temp, 180, false);
            }
            // The preview keeps the aspect ratio at screen width; 576x400 on a 1080-wide screen
            // becomes 1080x750.
            previewBitmap = Bitmap.createScaledBitmap(printBitmap, ScreenUtils.getScreenWidth(activity),
                    printBitmap.getHeight() * ScreenUtils.getScreenWidth(activity) / printBitmap.getWidth(), true);
            getMessageHandler().post(this::showCroppedPreview);
            getMessageHandler().postDelayed(this::closeEditor, 200);
        }
        // 从涂鸦回调回来的图片要预览
        if (!readyToSendTuya) {
            return;
        }
        readyToSendTuya = false;
        if (null != bitmap) {
            // The preview is a new mutable copy, and the print bitmap is binarized from that copy.
            previewBitmap = bitmap.copy(bitmap.getConfig(), true);
            printBitmap = BitmapUtil.binarizeForPrintBold(576,
                    previewBitmap, 180, false);
        }
        getMessageHandler().post(this::refreshRotatedPreview);
    }

    @Override
    public void initListener() {

    }

}

/*
 * Shows a label image before printing, lets the user turn it in 90-degree steps, and hands it on
 * to the print flow. onViewReady reads a title, an image path and two flags from the launch
 * extras, or from the saved bundle after recreation. It then takes the bitmap either from the
 * shared PrintConfig.previewBitmap or by decoding the file at the path. The print button starts a
 * print check, and onEventMainThread acts on the OK or NG result: both store the current bitmap
 * back in PrintConfig.previewBitmap and open the next screen, print settings on OK and printer
 * connection on NG.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.util.BitmapUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打印预览页面
 */

public class PreviewPageActivity extends BaseActivity {

    @BindView(R.id.iv_preview_page_back)
    ImageView ivBack;

    @BindView(R.id.iv_preview_page_print)
    ImageView ivPrint;

    @BindView(R.id.tv_preview_page_title)
    TextView tvTitle;

    @BindView(R.id.iv_preview_page_spin)
    ImageView ivSpin;

    @BindView(R.id.iv_preview)
    ImageView ivPreview;

    /**
     * Launch extras kept whole so onSaveInstanceState can store them and a recreated activity can
     * read the same keys again.
     */
    private Bundle pageExtras;
    private String title;
    private String picPath;

    /**
     * The image shown and printed, replaced by each rotation; stays null when the path is empty or
     * decoding fails.
     */
    private Bitmap previewBitmap;

    private boolean hideRotation;

    /**
     * When true the image is taken from PrintConfig.previewBitmap, and the path only has to be
     * non-empty.
     */
    private boolean showPicture;

    private void onBackClick(View v) {
        // Clears the shared bitmap so a later screen does not pick up this page's image.
        PrintConfig.previewBitmap = null;
        finish();
    }

    private void onPrintClick(View v) {
        // No image was loaded, so there is nothing to send; the user gets a hint instead.
        if (null == previewBitmap) {
            showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        // Printing continues in onEventMainThread, which reacts to the check's OK and NG events.
        startPrintCheckDefault();
    }

    /**
     * 旋转预览图片
     */
    private void onRotateClick(View v) {
        if (null != previewBitmap) {
            // Each tap turns the current bitmap a further 90 degrees, so four taps return it to
            // where it started, and printing uses the turned result.
            previewBitmap = BitmapUtils.rotateBitmap(90, previewBitmap);
            ivPreview.setImageBitmap(previewBitmap);
        }
    }

    @Override
    public void onInitData() {
        ivBack.setOnClickListener(v -> onBackClick(v));
        ivPrint.setOnClickListener(v -> onPrintClick(v));
        ivSpin.setOnClickListener(v -> onRotateClick(v));
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On recreation the extras come from the "bundle" entry written in onSaveInstanceState,
        // not from the intent.
        if (firstCreate) {
            pageExtras = getIntent().getExtras();
        } else {
            pageExtras = savedInstanceState.getBundle("bundle");
        }
        if (pageExtras != null) {
            title = pageExtras.getString("print_preview_title");
            picPath = pageExtras.getString("print_preview_pic_path");
            showPicture = pageExtras.getBoolean("print_preview_pic_show", false);
            hideRotation = pageExtras.getBoolean("print_preview_hide_rotation", false);
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // With an empty path no bitmap is loaded even if showPicture is true, so a later print tap
        // only shows the hint.
        if (!TextUtils.isEmpty(picPath)) {
            //传递预览bitmap
            if (showPicture) {
                previewBitmap = PrintConfig.previewBitmap;
            } else {
                previewBitmap = BitmapFactory.decodeFile(picPath);
            }
            ivPreview.setImageBitmap(previewBitmap);
        }

        //隐藏旋转按钮
        if (hideRotation) {
            // The rotate control is removed from layout entirely, not just made invisible.
            ivSpin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAfterInit() {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strs) {
        //打印检查通过
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(strs[0])) {
            //前台界面名称
            String currentActivity = CurrentActivityHolder.getInstance().getActivityName();
            // Only the screen in front acts on the result; if the current name is empty the event
            // is still handled here.
            if (!TextUtils.isEmpty(currentActivity) && !simpleName.equals(currentActivity)) {
                return;
            }

            // Set before the image check, so it is set even when the method returns early with the
            // hint.
            finishing = true;

            if (null == previewBitmap) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }

            Bundle extras = getIntent().getExtras();
            if (null != extras) {
                // Copies the "print_do_print_error" flag from the original launch intent,
                // defaulting to false when absent.
                PrintConfig.printerBusy = extras.getBoolean("print_do_print_error", false);
            }

            // Gap paper needs a live Bluetooth link first, and goToPrintSetting runs as the
            // success callback; every other paper type goes straight to print settings.
            if ((PrintConfig.paperType == Constant.LabelPaperType.gap)) {
                // Cleared before the connection check starts.
                bleReceived = false;
                // 检查蓝牙状态
                checkBleConnection(true,  () -> goToPrintSetting(), null);
            } else {
                PrintConfig.previewBitmap = previewBitmap;
                startActivityCompat(PrinterPrintSetActivity.class);
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(strs[0])) {
            //前台界面名称
            String currentActivity = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(currentActivity) && !simpleName.equals(currentActivity)) {
                return;
            }
            finishing = true;

            if (null == previewBitmap) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }

            Bundle extras = getIntent().getExtras();
            if (null != extras) {
                PrintConfig.printerBusy = extras.getBoolean("print_do_print_error", false);
            }

            //跳转连接蓝牙打印机页面
            PrintConfig.previewBitmap = previewBitmap;
            // A failed check sends the user to connect a printer, with the image handed over
            // through PrintConfig the same way.
            startActivityCompat(ConnectPrinterActivity.class);
        }
    }

    /**
     * Publishes the current, possibly rotated, bitmap before opening print settings, which reads
     * it from PrintConfig.
     */
    private void goToPrintSetting() {
        PrintConfig.previewBitmap = previewBitmap;
        startActivityCompat(PrinterPrintSetActivity.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_page;
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored under "bundle", the key onViewReady reads when the activity is not first created.
        outState.putBundle("bundle", pageExtras);
        super.onSaveInstanceState(outState);
    }

}

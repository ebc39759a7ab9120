/*
 * Runs a camera QR scanner and returns the first non-empty decoded text to the caller as the extra
 * label_edit_scan_result with RESULT_OK, then closes. The ZXingView reports back through the
 * QRCodeView.Delegate callbacks registered in initViews. onStart starts scanning when camera
 * permission is already granted; otherwise it posts a permission request whose callback,
 * startPreview, starts scanning. onStop stops the camera. Ambient-light changes add or remove a
 * hint in the scan box tip, and two image buttons toggle the torch or close the screen.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class LabelEditScanActivity extends BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.zxv_scan)
    ZXingView zxvScan;

    @BindView(R.id.iv_open_lighting)
    ImageView ivOpenLighting;

    @BindView(R.id.iv_close_scan)
    ImageView ivCloseScan;

    /**
     * Torch state is tracked here rather than read from the view, and the toggle picks open or
     * close from this flag alone.
     */
    private boolean flashlightOn = false;

    private final Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_edit_scan;
    }

    @Override
    public void initViews() {
        zxvScan.setDelegate(this);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A null or empty result keeps the screen open and hands control back to the view through
        // startSpot instead of finishing.
        if (TextUtils.isEmpty(result)) {
            zxvScan.startSpot();
        } else {
            // Reuses the launching Intent as the result data, so any extras it arrived with go
            // back to the caller along with the scan result.
            Intent data = getIntent();
            data.putExtra("label_edit_scan_result", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean leak) {
        String tipText = zxvScan.getScanBoxView().getTipText();
        String ambientBrightnessTip = getString(R.string.scan_light_leak_hint);
        if (leak) {
            // The contains check adds the hint only once, so repeated leak callbacks do not pile
            // up copies of it.
            if (!tipText.contains(ambientBrightnessTip)) {
                zxvScan.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip at the first occurrence of the hint, which drops the hint and
                // anything after it; for example, tip "Align" plus the hint comes back as "Align".
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zxvScan.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void onInitData() {
        // 仅扫描二维码
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // 提高解码的准确率
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // 设置为纯二维码，
        decodeHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        // 设置字符集
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        // 设置点击事件
        ivOpenLighting.setOnClickListener(this::toggleFlashlight);
        ivCloseScan.setOnClickListener(this::closeScan);
    }

    @Override
    protected void onDestroy() {
        if (null != zxvScan) {
            zxvScan.onDestroy();
            super.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With permission already granted, scanning starts at once; otherwise the request is
        // posted to the view's queue so that it runs after onStart has returned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            zxvScan.startSpotAndShowRect();
        } else {
            // 未授予相机权限时先请求权限
            if (null != zxvScan) {
                zxvScan.post(this::checkCameraPermission);
            }
        }
    }

    /**
     * Passed as the callback to requestCameraPermission; it starts scanning with the scan box
     * shown, just as onStart does when permission is already held.
     */
    private void startPreview(int permissionCode) {
        zxvScan.startSpotAndShowRect();
    }

    /**
     * The flag changes only after the view call returns, so a call that throws leaves the flag as
     * it was.
     */
    private void toggleFlashlight(View v) {
        try {
            if (flashlightOn) {
                zxvScan.closeFlashlight();
                flashlightOn = false;
            } else {
                zxvScan.openFlashlight();
                flashlightOn = true;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void closeScan(View v) {
        finish();
    }

    @Override
    protected void onStop() {
        // Stopping the camera on every stop pairs with the start in onStart, so each return to the
        // screen starts scanning again.
        if (null != zxvScan) {
            zxvScan.stopCamera();
        }
        super.onStop();
    }

    private void checkCameraPermission() {
        // Runs later from a posted task, so it skips the request if the activity reference is null
        // or the screen is already finishing by then.
        if (null != activity && !activity.isFinishing()) {
            this.requestCameraPermission(true, this::startPreview);
        }
    }
}

/*
 * Scans QR codes only and turns text holding exactly one "?" and a 12-hex-digit value after "="
 * into a colon-separated upper-case MAC. It then opens ConnectPrinterActivity with "conn_mac" and
 * "conn_mac_only" set, and closes. The camera follows the lifecycle: onStart starts decoding if
 * permission code 123 is held and otherwise requests it, and onStop stops the camera. Each resume
 * and each permission result turns the flashlight on 500 ms later. A decoded result stops the
 * camera, and any unusable text shows an error dialog whose action closes the screen.
 */
package com.pritarel.labelgo.ui.bt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.util.PermissionHelper;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanActivity extends com.pritarel.labelgo.commons.base.BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.zbarview)
    ZXingView zbarview;

    @BindView(R.id.scan_flash_iv)
    ImageView flashImg;

    /**
     * Reflects only what toggleFlash last did; the delayed openFlashlight calls do not change it.
     */
    private boolean flashOn = false;

    /**
     * EnumMap keyed by the ZXing hint type; it is filled once in initData.
     */
    private final Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Accepts exactly 12 hex digits and inserts the separator after each odd index up to 9, so
     * "a1b2c3d4e5f6" with ":" becomes "a1:b2:c3:d4:e5:f6". Any other input, including an empty
     * string, throws IllegalArgumentException.
     */
    private String formatMacAddress(String mac, String symbol) {
        String regex = "[0-9a-fA-F]{12}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mac);
        if (matcher.matches()) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < 12; index++) {
                builder.append(mac.charAt(index));
                if ((index & 0x01) == 0x01 && index <= 9) {
                    builder.append(symbol);
                }
            }
            return builder.toString();
        } else {
            throw new IllegalArgumentException("mac format is error");
        }
    }

    @Override
    public void initData() {
        // Limits decoding to QR codes, asks the decoder to try harder, treats the image as a bare
        // code, and reads the text as UTF-8.
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        decodeHints.put(DecodeHintType.TRY_HARDER, true);
        decodeHints.put(DecodeHintType.PURE_BARCODE, true);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        zbarview.setType(BarcodeType.ONLY_QR_CODE, decodeHints);
        zbarview.setDelegate(this);

        flashImg.setOnClickListener(view -> {
            toggleFlash(view);
        });
    }

    /**
     * The flag flips before the camera call, so it changes even when that call throws and the
     * exception is ignored.
     */
    private void toggleFlash(View view) {
        try {
            if (flashOn) {
                flashOn = false;
                zbarview.closeFlashlight();
            } else {
                flashOn = true;
                zbarview.openFlashlight();
            }
        } catch (Exception ignored) {
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Camera and decoding stop before the result is handled, so no second result arrives, and
        // neither path restarts them.
        zbarview.stopCamera();
        zbarview.stopSpot();
        // This needs exactly one "?". The MAC is taken as the text after the first "=", so with
        // several parameters it is cut at the next "=". A missing value or bad hex shows the
        // error dialog.
        if (result.contains("?") && result.contains("=") && result.split("[?]").length == 2) {
            // For "x?mac=a1b2c3d4e5f6" the part after "?" is "mac=a1b2c3d4e5f6", its second piece
            // is "a1b2c3d4e5f6", and the extra becomes "A1:B2:C3:D4:E5:F6".
            String urlParam = result.split("[?]")[1];
            String[] param = urlParam.split("=");
            String mac;
            try {
                mac = formatMacAddress(param.length > 1 ? param[1] : "", ":");
            } catch (IllegalArgumentException e) {
                DialogHelper.showMessageDialogWithAction(this, getString(R.string.scan_result_error_hint), view -> onBackClick(view));
                return;
            }
            Intent intent = new Intent(context, ConnectPrinterActivity.class);
            intent.putExtra("conn_mac", mac.toUpperCase());
            intent.putExtra("conn_mac_only", true);
            context.startActivity(intent);
            finish();
        } else {
            DialogHelper.showMessageDialogWithAction(this, getString(R.string.scan_result_error_hint), view -> onBackClick(view));
        }

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // An empty tip returns early. Otherwise the light tip is appended once when dark, and when
        // bright the text is cut at the tip's first occurrence.
        String tipText = zbarview.getScanBoxView().getTipText();
        if (TextUtils.isEmpty(tipText)) return;
        String ambientBrightnessTip = getString(R.string.scan_light_leak_hint);
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zbarview.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zbarview.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onInitData() {
        // Back-button clicks arrive as a stream; the returned subscription is not kept.
        clicksById(R.id.iv_scan_pt_back).subscribe(object -> onBackButtonClick(object));
    }

    private void onBackButtonClick(Object o) throws Exception {
        onBackPressed();
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // The service start is requested each time the view becomes ready.
        AppContext.getInstance().startPtServiceWithRetry();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner before the base class is torn down.
        if (zbarview != null) {
            zbarview.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 123 is the PermissionHelper camera code. The flashlight is switched on 500 ms after
        // resume only if the camera permission is held.
        if (zbarview != null && PermissionHelper.hasPermission(123)) {
            zbarview.postDelayed(() -> resumePreview(), 500L);
        }
    }

    private void resumePreview() {
        if (zbarview != null) {
            zbarview.openFlashlight();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (zbarview != null && PermissionHelper.hasPermission(123)) {
            // Without camera permission it asks for it after layout instead of starting the
            // camera and decoding.
            zbarview.startSpotAndShowRect();
        } else if (zbarview != null)
            zbarview.post(() -> requestCameraPermission());
    }

    @Override
    protected void onStop() {
        // A local copy is read once for the null check and the stop call.
        ZXingView v = zbarview;
        if (v != null) v.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        logError("onScanQRCodeOpenCameraError--->");
        requestCameraPermission();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The permission result code is ignored; the camera and decoding restart either way, and the
     * flashlight follows 500 ms later.
     */
    private void restartScanDelayed(int code) {
        try {
            if (zbarview == null) return;
            zbarview.startSpotAndShowRect();
            zbarview.postDelayed(() -> restartPreview(), 500L);
        } catch (Exception ignored) {
        }
    }

    private void restartPreview() {
        if (zbarview != null) zbarview.openFlashlight();
    }

    private void requestCameraPermission() {
        if (activity != null && !activity.isFinishing()) {
            // Skipped while the activity is finishing, so no permission request starts on a
            // closing screen.
            requestCameraPermission(false, code -> restartScanDelayed(code));
        }
    }
}

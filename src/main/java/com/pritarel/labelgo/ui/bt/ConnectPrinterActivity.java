/*
 * Runs the Bluetooth printer search and connection screen. After a short delay it checks that
 * Bluetooth is on, then permission code 125, then (Android 10 and later) location services, and
 * then posts a scan request over EventBus. That request is a targeted scan for the "conn_mac"
 * extra or a general scan. Progress comes back as String[] events keyed by their first element,
 * which swap the hint text and the visibility of the back, fail and top views. A List<String>
 * event delivers found devices into a centred popup, where picking one posts a connect request for
 * its MAC. The flags startConnectDirectly and connBtOnly, kept across re-creation through the
 * saved state, decide whether a successful connection opens print settings or just closes this
 * screen.
 */
package com.pritarel.labelgo.ui.bt;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.main.WebViewActivity;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.PermissionHelper;
import com.pritarel.labelgo.widget.dialog.PermissionDialogs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectPrinterActivity extends com.pritarel.labelgo.commons.base.BaseActivity {
    /**
     * Keys matched against the first element of a String[] EventBus message in onEventMainThread.
     * This screen posts BLE_CLOSED_FINISH itself when the Bluetooth enable request is declined.
     */
    public final static String BLE_CLOSED_FINISH = "BLE_CLOSED_FINISH";
    public final static String BLE_START_CONNECT = "BLE_START_CONNECT";
    public final static String BOUND_BLUE_FAIL = "BOUND_BLUE_FAIL";
    public final static String BOUND_BLUE_TIMEOUT = "BOUND_BLUE_TIMEOUT";
    public final static String BOUND_BLUE_ING = "BOUND_BLUE_ING";
    /**
     * Hidden while connecting or pairing, and shown again on success or on any failure state.
     */
    @BindView(R.id.connect_printer_img_back)
    ImageView backImg;

    /**
     * Made visible only for the no-device, pairing-timeout and pairing-failure states.
     */
    @BindView(R.id.connect_printer_fail_img)
    ImageView failImg;

    /**
     * Set INVISIBLE rather than GONE on failure states, so the layout keeps its space.
     */
    @BindView(R.id.connect_printer_top_layout)
    LinearLayout topLayout;

    /**
     * Its background must be an AnimationDrawable, because it is cast to one to start and stop the
     * scanning animation.
     */
    @BindView(R.id.connect_printer_point_img)
    ImageView pointImg;

    @BindView(R.id.connect_printer_hint_tv)
    TextView btHintTv;

    /**
     * Captured from PrintConfig.previewBitmap in initData and written back just before print
     * settings opens.
     */
    private Bitmap bitmap;
    /**
     * Last list received by the List<String> event; the popup adapter is built from it.
     */
    private List<String> btDevices;

    /**
     * True when launched with "conn_mac_only", as ScanActivity does; the scan then targets the
     * "conn_mac" extra instead of all devices.
     */
    private boolean startConnectDirectly = false;
    /**
     * While true, a successful connection only shows the success state and closes, and never opens
     * print settings.
     */
    private boolean connBtOnly = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_printer;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Below Android 10 scanning starts at once. From Android 10 on, a disabled location service
     * shows the settings dialog instead of scanning.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppUtils.isLocationEnabled(context)) {
            showPermissionDialog(true);
        } else {
            startScanAnimation();
        }
    }

    /**
     * isLocation picks the confirm action. True opens the location settings screen (result
     * REQUEST_CODE_SECOND); false requests the location permission and then rechecks. Cancel
     * closes the screen.
     */
    private void showPermissionDialog(boolean isLocation) {
        final PermissionDialogs.PermissionDialogBuilder dialogBuilder = new PermissionDialogs.PermissionDialogBuilder(
                activity)
                .setTitle(getString(R.string.agentweb_tips))
                .setMessage(getString(R.string.ble_scan_need_permission))
                .setLinkUrl(AppUtils.isChineseLocale(getApplicationContext()) ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)" : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)")
                .setLinkText(getString(R.string.know_detail_click_link))
                .setImageRes(R.mipmap.ic_ble_scan_api)
                .setConfirmText(getString(R.string.dialog_confirm))
                .setCancelText(getString(R.string.string_cancel));

        // Every dialog action either leaves the screen open waiting for a result or, on cancel,
        // ends it.
        dialogBuilder.setListener(new PermissionDialogs.PermissionDialogListener() {

            @Override
            public void onLinkClick() {
                // Opens the same locale-dependent reference page as the dialog link, passed under
                // the "url" key. SINGLE_TOP reuses a WebViewActivity already on top rather than
                // stacking another one.
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", AppUtils.isChineseLocale(getApplicationContext()) ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)" : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void onConfirm(Dialog dialog) {
                if (isLocation) {
                    // 打开位置服务设置
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, Constant.REQUEST_CODE_SECOND);
                } else {
                    // 请求位置权限并检查位置服务
                    requestLocationPermission(true, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(int code) {
                            // Runs for any result code, so the location-service check follows
                            // whether or not the permission was granted.
                            checkLocationPermission();
                            dialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public void onCancel() {
                // Cancelling ends the screen before any scan is posted.
                finish();
            }
        }).show2();

    }

    /**
     * The targeted scan is posted as a String[] holding the key and the MAC, and the general scan
     * as a plain String. These are different event types, so they reach different subscribers. If
     * the extra is absent, getStringExtra gives null as the second element.
     */
    private void startScanAnimation() {
        if (startConnectDirectly) {
            EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN_MAC",
                    getIntent().getStringExtra("conn_mac")});

            btHintTv.setText(getString(R.string.connect_bt_sanning));
        } else {
            btHintTv.setText(getString(R.string.connect_bt_sanning));
            EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN");

        }

        ((AnimationDrawable) pointImg.getBackground()).start();
    }

    @Override
    public void initData() {
        // Keeps the preview that was current when the screen opened, since
        // PrintConfig.previewBitmap is written again before moving on.
        bitmap = PrintConfig.previewBitmap;
        // Touches outside the activity window do not finish it.
        setFinishOnTouchOutside(false);
    }

    @OnClick({R.id.connect_printer_img_back})
    protected void onViewClick(View view) {
        if (view.getId() == R.id.connect_printer_img_back) {
            onBackPressed();
        }
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On first creation the flags come from the intent: conn_mac_only=true makes both true,
        // while conn_mac_only=false with do_conn_mac_only=true gives false and true. On
        // re-creation they come from the keys written in onSaveInstanceState, and
        // savedInstanceState is used without a null check.
        if (firstCreate) {

            if (getIntent() != null) {

                startConnectDirectly = getIntent().getBooleanExtra("conn_mac_only", false);
                if (startConnectDirectly) {
                    connBtOnly = true;
                } else {
                    connBtOnly = getIntent().getBooleanExtra("do_conn_mac_only", false);
                }
            }
        } else {
            startConnectDirectly = savedInstanceState.getBoolean("doStartConnectDirectly", false);
            connBtOnly = savedInstanceState.getBoolean("doConnBtOnly", false);
        }
        // The Bluetooth check is posted 100 ms later through the message handler rather than run
        // inside onViewReady.
        getMessageHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBluetoothAndScan();
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_FIRST is the enable-Bluetooth request from checkBluetoothAndScan, and
        // REQUEST_CODE_SECOND is the location settings request from the permission dialog. A
        // declined Bluetooth request posts BLE_CLOSED_FINISH, and this activity's own handler then
        // finishes it.
        if (requestCode == Constant.REQUEST_CODE_FIRST) {
            if (resultCode == RESULT_OK) {
                checkBluetoothAndScan();
            } else {
                EventBus.getDefault().post(new String[]{BLE_CLOSED_FINISH});
            }
        } else if (requestCode == Constant.REQUEST_CODE_SECOND) {
            // 位置服务设置返回
            if (AppUtils.isLocationEnabled(this)) {
                checkBluetoothAndScan();
            } else {
                // 位置服务未开启，显示提示
                DialogHelper.showMessageDialog(this, getString(R.string.connect_bt_refuse_gps_hint));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first. If the popup is still held, it is then dismissed and cleared before
        // finishing, so onPause does not dismiss it a second time.
        super.onBackPressed();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            finish();
        }
    }


    /**
     * Dispatches on msg[0], which must exist. Keys that match no branch are ignored. The success
     * branch compares against the literal text "Constant.BT_STATE_ON".
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] msg) {
        if ("Constant.BT_STATE_ON".equals(msg[0])) {
            // Clears a pending toast on whichever activity is current, not only this one, provided
            // it is a BaseActivity.
            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity) {
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();
            }

            // Outside connect-only mode, with gap paper and no print error the flow returns early.
            // It proceeds to print settings only if bleReceived and checkBleConnection succeeds,
            // and otherwise just closes.
            if (!connBtOnly && PrintConfig.paperType == Constant.LabelPaperType.gap && !PrintConfig.hasError) {
                ((AnimationDrawable) pointImg.getBackground()).stop();
                cancelPendingToast();
                // bleReceived and checkBleConnection are inherited. When bleReceived is false this
                // branch only stops the animation and returns, and the screen stays open.
                if (bleReceived) {
                    checkBleConnection(true, new Runnable() {
                        @Override
                        public void run() {
                            // The first Runnable runs when checkBleConnection reports success and
                            // the second when it does not; both end this screen.
                            PrintConfig.previewBitmap = bitmap;
                            startActivityCompat(PrinterPrintSetActivity.class);
                            cancelPendingToast();
                            finish();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                return;
            }


            // Reached for continuous paper, a print error or connect-only mode. With connBtOnly
            // false and a preview present, it goes to print settings. Otherwise it shows the
            // success state and closes two seconds later.
            if (!connBtOnly && bitmap != null) {
                PrintConfig.previewBitmap = bitmap;
                startActivityCompat(PrinterPrintSetActivity.class);
                cancelPendingToast();
                finish();
                return;
            }
            // Failures while updating the views are only logged, so the event handler does not
            // throw.
            try {
                backImg.setVisibility(View.VISIBLE);

                topLayout.setVisibility(View.VISIBLE);
                failImg.setVisibility(View.GONE);
                btHintTv.setText(getString(R.string.connect_printer_success_hint));
                ((AnimationDrawable) pointImg.getBackground()).stop();
                // The 2000 ms delay keeps the success hint on screen before the activity closes.
                getMessageHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelPendingToast();
                        finish();
                    }
                }, 2000);

            } catch (Exception ex) {
                logError("---" + ex.toString());
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE".equals(msg[0])) {
            // No device was found. The back and fail views appear, but the scanning animation is
            // not stopped here.
            backImg.setVisibility(View.VISIBLE);
            failImg.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_no_device_hint));
        } else if (BLE_START_CONNECT.equals(msg[0])) {
            // While connecting, the back button is hidden, so the user cannot leave through it.
            btHintTv.setText(getString(R.string.connect_printer_hint));
            topLayout.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.INVISIBLE);
            failImg.setVisibility(View.INVISIBLE);
        } else if (BOUND_BLUE_ING.equals(msg[0])) {
            topLayout.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.INVISIBLE);
            failImg.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_pair_bt_hint));
        } else if (BOUND_BLUE_TIMEOUT.equals(msg[0])) {
            backImg.setVisibility(View.VISIBLE);
            failImg.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_pair_bt_timeout_hint));
        } else if (BOUND_BLUE_FAIL.equals(msg[0])) {
            backImg.setVisibility(View.VISIBLE);
            failImg.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_pair_bt_error_hint));
        } else if (BLE_CLOSED_FINISH.equals(msg[0])) {
            ((AnimationDrawable) pointImg.getBackground()).stop();
            cancelPendingToast();
            getPageHelper().dismissProgress();
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onViewReady when the activity is re-created.
        outState.putBoolean("doStartConnectDirectly", startConnectDirectly);
        outState.putBoolean("doConnBtOnly", connBtOnly);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set when the device popup is built. The item path nulls it after dismissing, but the dismiss
     * and rescan buttons only dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Reset to true for each new popup. Every button and the item click set it false before
     * dismissing, so the dismiss listener finishes the screen only for dismissals started
     * elsewhere.
     */
    private boolean finishOnDismiss = true;

    /**
     * The last constructor argument makes the popup focusable. The view is inflated with the
     * current activity from CurrentActivityHolder, and the popup is positioned in the window of
     * the given view.
     */
    public void popSelectDialog(View view) {

        View popView = LayoutInflater.from(CurrentActivityHolder.getInstance().getActivity()).inflate(R.layout.pop_scan_bt_result, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setContentView(popView);
        RecyclerView popScanBtResultRecyview = popView.findViewById(R.id.pop_scan_bt_result_recyview);
        Button popScanBtResultRescan = popView.findViewById(R.id.pop_scan_bt_result_rescan);
        TextView popScanBtResultTitle = popView.findViewById(R.id.pop_scan_bt_result_title);
        ImageView popScanBtResultDismiss = popView.findViewById(R.id.pop_scan_bt_result_dismiss);

        popScanBtResultTitle.setText(getString(R.string.connect_pt_select_title));
        popScanBtResultRecyview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Built from the list stored by the List<String> event; the item callback supplies the
        // name, MAC and position.
        ScanBtListAdapter scanBtListAdapter = new ScanBtListAdapter(activity, btDevices);
        popScanBtResultRecyview.setAdapter(scanBtListAdapter);

        finishOnDismiss = true;
        scanBtListAdapter.setOnItemClickListener(new ScanBtListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, String mac, int position) {
                // The screen stays open after this selection, because the connect result arrives
                // later as a String[] event.
                finishOnDismiss = false;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                btHintTv.setText(getString(R.string.connect_printer_hint));

                EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC", mac});

            }
        });


        popScanBtResultDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes directly, so the listener does not need to.
                finishOnDismiss = false;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                cancelPendingToast();

                finish();
            }
        });
        popScanBtResultRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new general scan. The next List<String> event then builds a fresh
                // popup and replaces the field.
                finishOnDismiss = false;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN");
            }
        });
        // Dims this window to 60 % while the popup is shown. The dismiss listener restores full
        // alpha unless the activity is already finishing.
        setWindowAlpha(activity, 0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                setWindowAlpha(activity, 1f);
                if (finishOnDismiss) {
                    ConnectPrinterActivity.this.finish();
                }
            }
        });

        popupWindow.setTouchable(true);
        // A transparent background drawable is set on the popup window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setOutsideTouchable(false);

        // With outside touch turned off, each touch is forwarded to the content view. Because the
        // popup is focusable, the interceptor returns true and consumes the event, so touches
        // outside do not close the popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!popupWindow.isOutsideTouchable()) {
                    View contentView = popupWindow.getContentView();
                    if (contentView != null) contentView.dispatchTouchEvent(event);
                }
                return popupWindow.isFocusable() && !popupWindow.isOutsideTouchable();
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * The enable-Bluetooth request returns through onActivityResult with REQUEST_CODE_FIRST, which
     * calls this method again once Bluetooth is on.
     */
    public void checkBluetoothAndScan() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, Constant.REQUEST_CODE_FIRST);
        } else {
            // Without PermissionHelper code 125, the dialog that requests the location permission
            // is shown instead.
            if (PermissionHelper.hasPermission(125)) {
                checkLocationPermission();
            } else {
                showPermissionDialog(false);
            }
        }

    }

    /**
     * Because of type erasure, EventBus routes any List here. A list whose first element is not a
     * String is skipped. A list that isListEmpty reports as empty bypasses that check and still
     * opens the popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<String> btDevices) {

        if (!BaseActivity.isListEmpty(btDevices) && !(btDevices.get(0) instanceof String)) {
            return;
        }

        this.btDevices = btDevices;

        try {
            // backImg only supplies the window used to centre the popup.
            popSelectDialog(backImg);
        } catch (Exception e) {

            // If building or showing the popup throws after the field was set, the popup is
            // dismissed and the screen closes. If it throws earlier, the screen stays open.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                finish();
            }
        }

    }


}

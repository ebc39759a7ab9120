/*
 * Drives the device tab of the main screen. Each debounced tile click opens a feature screen, an
 * image picker or a printer check, and results come back through onImagePicked and EventBus
 * events. A printer check posts a request event and waits up to three seconds. The OK or NG reply
 * then acts on whichever of printRequested, connectRequested or pendingImagePath is set, while the
 * static pendingRequest tells onImagePicked where to send a picked image. EventBus registration
 * starts in initData and ends in onDestroy, and the same events also maintain a saved JSON list of
 * picture names.
 */
package com.pritarel.labelgo.ui.main.device;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.NoteSubjectTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.SetPrinterTypeActivity;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.ScanActivity;
import com.pritarel.labelgo.ui.draw.FlipPhotoActivity;
import com.pritarel.labelgo.ui.draw.NewCanvasDrawActivity;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.main.device.activity.CreativeDrawingActivity;
import com.pritarel.labelgo.ui.main.device.activity.LpEditImgActivity;
import com.pritarel.labelgo.ui.main.device.activity.MyDrawWorksActivity;
import com.pritarel.labelgo.ui.main.device.activity.MyPrinterWorksActivity;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.errors.PrinterNewCameraActivity;
import com.pritarel.labelgo.ui.printer.errors.PtCameraCropActivity;
import com.pritarel.labelgo.ui.printer.label.activity.LabelCreateSettingsActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.TreasureBoxActivity;
import com.pritarel.labelgo.ui.scanpic.ScanFilesActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.CameraHelper;
import com.pritarel.labelgo.util.FilePathUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicesFragment extends BaseFragment {

    /**
     * These values only need to differ from each other, because they are compared against
     * pendingRequest and never passed to startActivityForResult.
     */
    private static final int REQUEST_PRINT_CAMERA = 0x03E9;
    private static final int REQUEST_CONNECT_PICTURE = 0x03EA;
    private static final int REQUEST_CROP_CAMERA = 0x0579;
    private static final int REQUEST_EDIT_IMAGE = 0x057D;
    private static final int REQUEST_FLIP_PHOTO = 0x057F;

    /**
     * Static, so a choice made before opening the picker is shared by every instance of this
     * fragment. Zero matches no route.
     */
    private static int pendingRequest;
    /**
     * Holds the image chosen in the connect flow until the next check reply arrives. The loader
     * methods clear it after reading it.
     */
    private static String pendingImagePath;

    @BindView(R.id.iv_main_device_pt_state)
    ImageView mIvPrinterState;

    @BindView(R.id.tv_main_device_pt_type)
    TextView mTvPtTypeOrState;

    /**
     * Runs three seconds after startPrintCheck unless a newer check removes it first. It always
     * drops a pending connect request but leaves printRequested as it is. If no OK or NG reply
     * arrived in time, it asks the app to restart the printer service with retries.
     */
    private Runnable printCheckTimeout = new Runnable() {

        @Override
        public void run() {
            connectRequested = false;
            // No check result arrived before the timeout
            if (!printCheckDone) {
                AppContext.getInstance().startPtServiceWithRetry();
            }
        }
    };
    private boolean printRequested = false;
    private boolean connectRequested = false;
    /**
     * Set false when a check starts, and set true only when a reply arrives while the main screen
     * is current or no screen is recorded.
     */
    private boolean printCheckDone = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_devices;
    }



    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ThreadPoolUtils.executeTask(() -> {
            initDefaultSubjects();
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        // Tiles that start a printer check or open the type screen use a 2000 ms debounce window.
        // The other tiles use debouncedClicks' own window.
        debouncedClicksWithDelay(R.id.tv_main_device_pt_type, (long) 2000).subscribe(o -> onPrinterTypeClick(o));
        debouncedClicksWithDelay(R.id.iv_main_device_pt_state, (long) 2000).subscribe(o -> onPrintCheckClick(o));
        debouncedClicks(R.id.iv_main_device_pt).subscribe(o -> onScanClick(o));
        debouncedClicksWithDelay(R.id.rl_device_function_1, (long) 2000).subscribe(o -> onConnectClick(o));
        debouncedClicks(R.id.rl_device_function_2).subscribe(o -> onCreativeDrawingClick(o));
        debouncedClicks(R.id.rl_device_function_11).subscribe(o -> onTreasureBoxClick(o));
        debouncedClicks(R.id.rl_device_function_3).subscribe(o -> onScanFilesClick(o));
        debouncedClicks(R.id.rl_device_function_4).subscribe(o -> onTemplateFactoryClick(o));
        debouncedClicks(R.id.rl_device_function_12).subscribe(o -> onLabelCreateClick(o));
        debouncedClicks(R.id.rl_device_function_5).subscribe(o -> onPrintCameraClick(o));
        debouncedClicks(R.id.rl_device_function_6).subscribe(o -> onLpEditClick(o));
        debouncedClicks(R.id.rl_device_function_7).subscribe(o -> onFlipPhotoClick(o));
        debouncedClicks(R.id.rl_device_function_8).subscribe(o -> onNewCanvasClick(o));
        debouncedClicks(R.id.rl_device_function_9).subscribe(o -> onPrinterWorksClick(o));
        debouncedClicks(R.id.rl_device_function_10).subscribe(o -> onDrawWorksClick(o));
    }

    /**
     * Starts the type screen through the host activity, so its result reaches the activity's
     * onActivityResult rather than this fragment's.
     */
    private void onPrinterTypeClick(Object o) throws Exception {
        Intent intent = new Intent(this.activity, (Class<?>) SetPrinterTypeActivity.class);
        intent.putExtra("user_pt_type", 0x1);
        activity.startActivityForResult(intent, 0x9);
    }

    /**
     * Checks the printer connection state
     */
    private void onPrintCheckClick(Object o) throws Exception {
        // Marks the check as a status tap. An OK reply then only updates the display, and an NG
        // reply opens the connect screen.
        printRequested = true;
        startPrintCheck();
    }

    /**
     * Bluetooth scan activity click
     */
    private void onScanClick(Object o) throws Exception {
        openActivity(ScanActivity.class);
    }

    /**
     * Checks the printer connection, then picks a picture to print
     */
    private void onConnectClick(Object o) throws Exception {
        // Verify connection then open camera (check print state first)
        connectRequested = true;
        startPrintCheck();
    }

    /**
     * Start creative drawing activity
     */
    private void onCreativeDrawingClick(Object o) throws Exception {
        openActivity(CreativeDrawingActivity.class);
    }

    private void onTreasureBoxClick(Object o) throws Exception {
        openActivity(TreasureBoxActivity.class);
    }

    private void onScanFilesClick(Object o) throws Exception {
        openActivity(ScanFilesActivity.class);
    }

    private void onTemplateFactoryClick(Object o) throws Exception {
        openActivity(TemplateFactoryActivity.class);
    }

    private void onLabelCreateClick(Object o) throws Exception {
        Bundle bundle = new Bundle();
        // The device key is left out of the bundle when no model code is set.
        if (!TextUtils.isEmpty(PrintConfig.modelCode)) {
            bundle.putString("label_create_device", PrintConfig.modelCode);
        }
        bundle.putBoolean("label_create_or_settins", true);
        bundle.putSerializable("label_create_rotate", Constant.LabelPrintRotate.no);
        bundle.putString("title", getString(R.string.txt_main_device_pt_fun12_0));
        openActivityWithExtras(LabelCreateSettingsActivity.class, bundle);
    }

    /**
     * Verify print state is normal
     */
    private void startPrintCheck() {
        // Clears the last result and cancels any earlier timeout before posting, so only the
        // latest check's timer runs. Without this, a stale timer could fire early and reset
        // connectRequested.
        printCheckDone = false;
        activity.getMessageHandler().removeCallbacks(printCheckTimeout);
        // The reply arrives as a String[] event whose first element ends in _OK or _NG, handled in
        // onEventMainThread(String[]).
        EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK");
        activity.getMessageHandler().postDelayed(printCheckTimeout, 3000L);
    }

    /**
     * Available for user to print custom photos
     */
    private void onPrintCameraClick(Object o) throws Exception {
        // With no subjects in the table, a warning is shown and its callback opens the works list
        // instead of the camera.
        if (DbUtils.countAllSubjectTables() == 0) {
            this.activity.getPageHelper().showToast(getString(R.string.pt_funcs_one_null_subjects_hint), ToastDialog.Type.WARN,
                    dialog -> openMyPrinterWorks(dialog));
            return;
        }

        // The in-app camera is used only when the preference is set and the OS is API 21 or newer.
        // Otherwise the picker is shown and its result is routed through pendingRequest.
        if (AppPreferences.isPrinterCameraSet(this.activity) && Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(getContext(), PrinterNewCameraActivity.class);
            intent.putExtra("DO_TYPE", 0x1389);
            getContext().startActivity(intent);
        } else {
            pendingRequest = REQUEST_PRINT_CAMERA;
            CameraHelper cameraHelper = new CameraHelper((BaseActivity) getActivity());
            cameraHelper.showPicker();
        }
    }

    private void openMyPrinterWorks(DialogInterface dialog) {
        openActivity(MyPrinterWorksActivity.class);
    }

    /** Default subjects data */
    private void initDefaultSubjects() {
        try {
            // Waits half a second on the worker thread before reading the tables. An interrupt
            // skips all seeding, because the catch below does nothing.
            Thread.sleep(500);
            //Initializing default subjects in the database
            //region
            int countSubjectTables = DbUtils.countSubjectTables();

            // Seeds only when the table is empty, so later starts insert nothing. Each row stores
            // the name, the icon's resource name and the icon's PNG bytes.
            if (countSubjectTables == 0) {
                List<String> subjectNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pt_default_subjects)));
                List<Integer> subjectIcons = new ArrayList<>();
                subjectIcons.add(R.mipmap.study_icon_chinese);
                subjectIcons.add(R.mipmap.study_icon_math);
                subjectIcons.add(R.mipmap.study_icon_english);
                subjectIcons.add(R.mipmap.study_icon_physics);
                subjectIcons.add(R.mipmap.study_icon_chemistry);
                subjectIcons.add(R.mipmap.study_icon_biology);
                subjectIcons.add(R.mipmap.study_icon_history);
                subjectIcons.add(R.mipmap.study_icon_politics);
                // Indexes subjectIcons by the string array position, so the array must not have more
                // than eight entries or get() throws.
                for (int i = 0; i < subjectNames.size(); i++) {
                    SubjectTable subjectTable = new SubjectTable(subjectNames.get(i),
                            getResources().getResourceName(subjectIcons.get(i)), BitmapUtil
                            .bitmapToPngBytes(BitmapFactory.decodeResource(getResources(), subjectIcons.get(i))));
                    DbUtils.insertObject(subjectTable);
                }
            }
            //endregion
            //Initialize the default subject for notes in the database
            //region
            countSubjectTables = DbUtils.countNoteSubjectTables();

            // Notes get only the first three names because the loop is bounded by the three icons,
            // so the string array needs at least three entries.
            if (countSubjectTables == 0) {
                List<String> subjectNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pt_default_subjects)));
                List<Integer> subjectIcons = new ArrayList<>();
                subjectIcons.add(R.mipmap.study_icon_chinese);
                subjectIcons.add(R.mipmap.study_icon_math);
                subjectIcons.add(R.mipmap.study_icon_english);
                for (int i = 0; i < subjectIcons.size(); i++) {
                    NoteSubjectTable subjectTable = new NoteSubjectTable(subjectNames.get(i),
                            getResources().getResourceName(subjectIcons.get(i)), BitmapUtil
                            .bitmapToPngBytes(BitmapFactory.decodeResource(getResources(), subjectIcons.get(i))));
                    DbUtils.insertObject(subjectTable);
                }
            }
            //endregion
        } catch (InterruptedException e) {

        }
    }


    /**
     * Available for user modification template pictures
     */
    private void onLpEditClick(Object o) throws Exception {
        // Sends the picked image to LpEditImgActivity once onImagePicked runs.
        pendingRequest = REQUEST_EDIT_IMAGE;
        new CameraHelper(activity).showPicker();
    }

    /**
     * Available for users to edit pictures, such as flipping pictures
     */
    private void onFlipPhotoClick(Object o) throws Exception {
        // Sends the picked image to FlipPhotoActivity once onImagePicked runs.
        pendingRequest = REQUEST_FLIP_PHOTO;
        new CameraHelper(activity).showPicker();
    }

    /**
     * Start canvas activity
     */
    private void onNewCanvasClick(Object o) throws Exception {
        openActivity(NewCanvasDrawActivity.class);
    }

    /**
     * Start my printer workshop activity
     */
    private void onPrinterWorksClick(Object o) throws Exception {
        openActivity(MyPrinterWorksActivity.class);
    }

    private void onDrawWorksClick(Object o) throws Exception {
        openActivity(MyDrawWorksActivity.class);
    }

    /**
     * Turns a picker result into a file path and forwards it according to pendingRequest. For
     * 0x1771 the path is the shared temp file, or on API below 24 the saved URI when one is set.
     * For 0x1772 the path comes from the returned intent. Any other code, or 0x1772 with no data,
     * yields an empty path and type 0. Nothing is started unless resultCode is -1, which is
     * Activity.RESULT_OK.
     */
    public void onImagePicked(int requestCode, int resultCode, Intent data) {
        int imageType = 0x1771;
        String imagePath;

        if (requestCode == 0x1771) {
            if (Build.VERSION.SDK_INT >= 24) {
                imagePath = FilePathUtil.stripFilePrefix(Constant.tempFilePath);
            } else if (Constant.pendingImageUri != null) {
                String uriString = Constant.pendingImageUri.toString();
                imagePath = FilePathUtil.stripFilePrefix(FilePathUtil.stripFilePrefix(uriString));
            } else {
                imagePath = Constant.tempFilePath;
            }
        } else if (requestCode == 0x1772 && data != null) {
            imagePath = FilePathUtil.getPathFromIntent(data);
            imageType = 0x1772;
        } else {
            imagePath = "";
            imageType = 0;
        }

        if (resultCode == -1) {
            if (pendingRequest == REQUEST_PRINT_CAMERA) {
                Intent crop = new Intent(getActivity(), PtCameraCropActivity.class);
                crop.putExtra("imgPath", imagePath);
                crop.putExtra("DO_TYPE", 0x1389);
                // Tells the crop screen whether the path came from the intent-data branch
                // (0x1772).
                crop.putExtra("DO_TYPE_FROM_ALBUM", imageType == 0x1772);
                activity.startActivity(crop);
            } else if (pendingRequest == REQUEST_CONNECT_PICTURE) {
                // Stored even when empty. An empty path then ends the flow with a toast, and the
                // return skips resetting pendingRequest.
                pendingImagePath = imagePath;
                if (TextUtils.isEmpty(imagePath)) {
                    activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                    return;
                } else {
                    // A second check decides the route: an OK reply loads the image for print
                    // settings, and an NG reply loads it for the connect screen.
                    startPrintCheck();
                }
            } else if (pendingRequest == REQUEST_CROP_CAMERA) {
                Intent crop = new Intent(getActivity(), PtCameraCropActivity.class);
                crop.putExtra("imgPath", imagePath);
                crop.putExtra("DO_TYPE", 0x1388);
                crop.putExtra("DO_TYPE_FROM_ALBUM", imageType == 0x1772);
                activity.startActivity(crop);
            } else if (pendingRequest == REQUEST_EDIT_IMAGE) {
                Intent openIntent = new Intent(activity, LpEditImgActivity.class);
                openIntent.putExtra("EXTRA_IMAGE_SAVE_PATH", imagePath);
                activity.startActivity(openIntent);
            } else if (pendingRequest == REQUEST_FLIP_PHOTO) {
                Intent flipIntent = new Intent(getActivity(), FlipPhotoActivity.class);
                flipIntent.putExtra("imageType", imageType);
                flipIntent.putExtra("imagePath", imagePath);
                getActivity().startActivity(flipIntent);
            }
        }

        // Reached on every path except the empty connect image above, so a cancelled picker also
        // clears the route.
        pendingRequest = 0;
    }

    /** Open print settings activity */
    private void openPrintSet(Bitmap bitmap) {
        // Closes the loading shown before the background load. The bitmap then reaches the next
        // screen through the static PrintConfig.previewBitmap.
        getComponent().dismissProgress();
        if (bitmap == null) {
            activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }

        PrintConfig.previewBitmap = bitmap;
        openActivity(PrinterPrintSetActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to this fragment once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // On a Bluetooth disconnect only the icon changes, and only while the view is bound and
        // the activity is not finishing.
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN".equals(str)) {
            if (mIvPrinterState != null && activity != null && !activity.isFinishing()) {
                mIvPrinterState.setImageResource(R.mipmap.bt_off);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] msgArray) {
        // Add, delete and refresh each rebuild the FEED_INFO list from its saved JSON, starting
        // empty when nothing is saved, and then save it back. Example: with ["b","c"] saved,
        // adding "a" gives ["a","b","c"], and adding "b" again creates a duplicate entry.
        if ("PIC_main.add".equals(msgArray[0])) {
            String feedInfo = AppUtils.getSavedString(AppContext.getInstance().getApplicationContext(), "FEED_INFO");
            List<String> feedList = new ArrayList<>();
            if (!TextUtils.isEmpty(feedInfo)) {
                List<String> cacheList = JSON.parseArray(feedInfo, String.class);
                if (cacheList != null && !cacheList.isEmpty()) {
                    feedList.addAll(cacheList);
                }
            }
            feedList.add(0, msgArray[1]);
            AppUtils.saveString(AppContext.getInstance(), "FEED_INFO", JSON.toJSONString(feedList));
        } else if ("PIC_main.delete".equals(msgArray[0])) {
            String feedInfo = AppUtils.getSavedString(AppContext.getInstance().getApplicationContext(), "FEED_INFO");
            List<String> feedList = new ArrayList<>();
            if (!TextUtils.isEmpty(feedInfo)) {
                List<String> cacheList = JSON.parseArray(feedInfo, String.class);
                if (cacheList != null && !cacheList.isEmpty()) {
                    feedList.addAll(cacheList);
                }
            }
            // Removes only the first equal entry. The file and its draw rows are deleted on a
            // worker thread while the updated list is saved here.
            feedList.remove(msgArray[1]);
            ThreadPoolUtils.executeTask(() -> {
                deletePicture(msgArray);
            });
            AppUtils.saveString(AppContext.getInstance(), "FEED_INFO", JSON.toJSONString(feedList));
        } else if ("PIC_main.refresh".equals(msgArray[0])) {
            String feedInfo = AppUtils.getSavedString(AppContext.getInstance().getApplicationContext(), "FEED_INFO");
            List<String> feedList = new ArrayList<>();
            if (!TextUtils.isEmpty(feedInfo)) {
                List<String> cacheList = JSON.parseArray(feedInfo, String.class);
                if (cacheList != null && !cacheList.isEmpty()) {
                    feedList.addAll(cacheList);
                }
            }
            // Unlike add, refresh prepends only a non-empty name that is not already present, so
            // refreshing "b" in ["a","b"] leaves the list unchanged.
            if (!TextUtils.isEmpty(msgArray[1]) && !feedList.contains(msgArray[1])) {
                feedList.add(0, msgArray[1]);
            }
            AppUtils.saveString(AppContext.getInstance(), "FEED_INFO", JSON.toJSONString(feedList));
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(msgArray[0])) {
            // The type label is updated on every OK reply, even when another screen is in front.
            mTvPtTypeOrState.setText("WP".concat(PrintConfig.modelCode));
            String activity = CurrentActivityHolder.getInstance().getActivityName();
            // Acts only when the main screen is current or no screen is recorded. A reply received
            // while another screen is in front changes only the label.
            if (TextUtils.isEmpty(activity) || MainActivity.class.getSimpleName().equals(activity)) {
                printCheckDone = true;
                if (mIvPrinterState != null && this.activity != null && !this.activity.isFinishing()) {
                    mIvPrinterState.setImageResource(R.mipmap.bt_on);
                }
                // The order matters: a status tap wins over a connect tap, and a waiting image is
                // sent only when neither flag is set. This is how the second check after picking
                // reaches print settings.
                if (printRequested) {
                    printRequested = false;
                } else if (connectRequested) {
                    // This is the first OK of the connect flow. It opens the picker with the
                    // connect route, and onImagePicked then stores the path and starts the second
                    // check.
                    pendingRequest = REQUEST_CONNECT_PICTURE;
                    connectRequested = false;
                    CameraHelper cameraHelper = new CameraHelper(this.activity);
                    cameraHelper.showPicker();
                } else if (!TextUtils.isEmpty(pendingImagePath)) {
                    getComponent().showLoading();
                    // Decodes the bitmap off the UI thread. The loader clears pendingImagePath and
                    // returns to the UI thread to open print settings.
                    ThreadPoolUtils.executeTask(() -> loadBitmapAndOpenPrintSet());
                }
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(msgArray[0])) {
            mTvPtTypeOrState.setText(getText(R.string.txt_main_device_pt_disconnect));
            String activity = CurrentActivityHolder.getInstance().getActivityName();
            if (TextUtils.isEmpty(activity) || MainActivity.class.getSimpleName().equals(activity)) {
                printCheckDone = true;
                if (mIvPrinterState != null && this.activity != null && !this.activity.isFinishing()) {
                    mIvPrinterState.setImageResource(R.mipmap.bt_off);
                    // On NG the connect flag is checked before the status flag, the reverse of the
                    // OK branch, and either one opens the connect screen. With neither set, a
                    // waiting image is loaded and handed to the connect screen.
                    if (connectRequested) {
                        connectRequested = false;
                        openActivity(ConnectPrinterActivity.class);
                    } else if (printRequested) {
                        printRequested = false;
                        openActivity(ConnectPrinterActivity.class);
                    } else {
                        connectRequested = false;
                        if (TextUtils.isEmpty(pendingImagePath)) {
                            // no image pending
                        } else {
                            getComponent().showLoading();
                            ThreadPoolUtils.executeTask(() -> loadBitmapAndOpenConnect());
                        }
                    }
                } else {
                    // Reached when the view or activity is gone. The icon is left alone, but a
                    // waiting image still goes to the connect screen.
                    connectRequested = false;
                    if (TextUtils.isEmpty(pendingImagePath)) {
                        // no image pending
                    } else {
                        getComponent().showLoading();
                        ThreadPoolUtils.executeTask(() -> loadBitmapAndOpenConnect());
                    }
                }
            }
        } else if ("Constant.BT_STATE_ON".equals(msgArray[0])) {
            // Bluetooth state events update the label and icon together, but only while the view
            // is bound and the activity is not finishing.
            if (mIvPrinterState != null && activity != null && !activity.isFinishing()) {
                mTvPtTypeOrState.setText("WP".concat(PrintConfig.modelCode));
                mIvPrinterState.setImageResource(R.mipmap.bt_on);
            }
        } else if ("Constant.BT_STATE_OFF".equals(msgArray[0])) {
            if (mIvPrinterState != null && activity != null && !activity.isFinishing()) {
                mTvPtTypeOrState.setText(getText(R.string.txt_main_device_pt_disconnect));
                mIvPrinterState.setImageResource(R.mipmap.bt_off);
            }
        }
    }

    /** Process deleting picture */
    private void deletePicture(String[] message) {
        // Runs on a worker thread. message[1] names both the image file and the draw rows to
        // remove.
        BitmapUtil.deleteImage(getActivity(), message[1]);
        DbUtils.deleteDrawByPicName(message[1]);
    }

    private void loadBitmapAndOpenPrintSet() {
        // Reads pendingImagePath on the worker thread and clears it before switching back, so a
        // later OK or NG reply does not reuse the image.
        Bitmap bitmap = BitmapUtil.loadCorrectedBitmap(activity, pendingImagePath);
        pendingImagePath = null;
        activity.runOnUiThread(() -> openPrintSet(bitmap));
    }

    private void loadBitmapAndOpenConnect() {
        // Does the same load as loadBitmapAndOpenPrintSet but ends at the connect screen instead
        // of print settings.
        Bitmap bitmap = BitmapUtil.loadCorrectedBitmap(activity, pendingImagePath);
        pendingImagePath = null;
        activity.runOnUiThread(() -> openConnectPrinter(bitmap));
    }

    /** Open connect printer activity */
    private void openConnectPrinter(Bitmap bitmap) {
        getComponent().dismissProgress();
        if (bitmap == null) {
            activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }

        // The preview reaches ConnectPrinterActivity through the static PrintConfig.previewBitmap,
        // not through the intent.
        PrintConfig.previewBitmap = bitmap;
        openActivity(ConnectPrinterActivity.class);
    }


}

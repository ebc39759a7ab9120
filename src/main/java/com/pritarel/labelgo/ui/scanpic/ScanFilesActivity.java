/*
 * Lists document files found by a background scan and opens a detail screen that matches the MIME
 * type of the file the user taps. One activity serves three SHOW_TYPE modes: ALL shows two entry
 * rows, and each row launches a new instance limited to SHOW_TYPE.QQ or SHOW_TYPE.WECHAT.
 * onViewReady asks for storage permission, and on Android 11+ also checks for all-files access,
 * before it runs ScanFileLoadTask. The task's callback stores documentsByType, enables the filter
 * RadioGroup and shows index 0. Each filter change copies one list from that map into documents
 * for the adapter. onActivityResult continues the permission flow: help page, folder picker,
 * persisted URI grant, then a fresh scan.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.VsonDocument;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.main.WebViewActivity;
import com.pritarel.labelgo.ui.scanpic.adapter.DocumentAdapter;
import com.pritarel.labelgo.ui.scanpic.cache.SafPathUtils;
import com.pritarel.labelgo.ui.scanpic.cache.ScanFileLoadTask;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.PermissionHelper;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScanFilesActivity extends BaseActivity {

    /**
     * These request codes must stay distinct because onActivityResult routes on them. 9091 returns
     * from the all-files settings page, 9094 and 9095 from the help page, and 9092 and 9093 from
     * the folder picker.
     */
    private static final int REQUEST_QQ_DIRECTORY = 9092;
    private static final int REQUEST_WECHAT_DIRECTORY = 9093;
    private static final int REQUEST_ALL_FILES_ACCESS = 9091;
    private static final int REQUEST_QQ_PERMISSION = 9094;
    private static final int REQUEST_WECHAT_PERMISSION = 9095;

    @BindView(R.id.ll_scan_files_qq)
    LinearLayout layoutQQ;
    @BindView(R.id.ll_scan_files_wechat)
    LinearLayout layoutWeChat;
    @BindView(R.id.rgs_scan_files)
    RadioGroup mRgbsFiles;
    @BindView(R.id.rg_scan_file_mode)
    RadioGroup mScanFileRgModes;
    @BindView(R.id.rcv_scan_files)
    RecyclerView mRcvFiles;

    private DocumentAdapter documentAdapter;
    /**
     * Scan results keyed by the filter index 0 to 4 that onFilterChanged passes on. It stays null
     * until the first scan reports, so showDocumentsByType does nothing before then.
     */
    private Map<Integer, List<VsonDocument>> documentsByType;
    private ScanFileLoadTask scanTask;
    /**
     * Mirrors the stored preference. It is true when rb1 of the mode group is chosen.
     */
    private boolean isScanModeSet = false;
    /**
     * ALL unless onViewReady replaces it with the intent extra or the saved state.
     */
    private SHOW_TYPE showType = SHOW_TYPE.ALL;
    /**
     * Kept in a field so that every rescan in onActivityResult hands the same callback to its new
     * task.
     */
    private ScanFileLoadTask.DocumentResultCallback<VsonDocument> documentResultCallback;

    public enum SHOW_TYPE {
        QQ, WECHAT, ALL
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_files;
    }

    @Override
    public int getTitleBarId() {
        return R.id.tb_scan_files;
    }

    // 打开模式 RadioGroup 选中变化处理，并保存用户选择
    private void onModeChanged(RadioGroup group, int checkedId) {
        // An id other than these two leaves the flag unchanged, but the flag is still written back
        // to preferences.
        if (checkedId == R.id.rb1_scan_file_mode) {
            isScanModeSet = true;
        } else if (checkedId == R.id.rb2_scan_file_mode) {
            isScanModeSet = false;
        }
        AppPreferences.setFileOpenDetailSet(activity, isScanModeSet);
    }

    @Override
    public void initViews() {
        // 读取保存的用户选择
        isScanModeSet = AppPreferences.isFileOpenDetailSet(activity);
        // The radio button is restored before the listener is attached below, so restoring the
        // choice does not run onModeChanged.
        if (isScanModeSet) {
            RadioButton rb1 = (RadioButton) mScanFileRgModes.getChildAt(0);
            rb1.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton) mScanFileRgModes.getChildAt(1);
            rb2.setChecked(true);
            isScanModeSet = false;
        }
        //监听 RadioGroup 选中状态变化
        mScanFileRgModes.setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId));

        mRcvFiles.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The cast below requires an ArrayList. showDocumentsByType later clears and refills this
        // list and then calls notifyDataSetChanged.
        documents = new ArrayList<>();
        documentAdapter = new DocumentAdapter(activity, (ArrayList<VsonDocument>) documents);
        documentAdapter.setItemClickListener(new ItemActionListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Ignores taps that arrive while the list is empty, for example right after
                // showDocumentsByType cleared it.
                if (documents.isEmpty())
                    return;
                VsonDocument vsonDocument = documents.get(position);
                // On Android 11+, a file under Android/data/ is copied through its content URI
                // into the Documents directory, and the item's path is replaced by the copy's
                // path. If the copy returns null, the original path stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && vsonDocument.getPath().contains("Android/data/")) {
                    File file = FileUtil.copyUriToFile(Uri.parse(vsonDocument.getqContentUri()), Environment.DIRECTORY_DOCUMENTS, vsonDocument.getTitle(), context);
                    if (file != null)
                        vsonDocument.setPath(file.getAbsolutePath());
                }
                // Reads the same object again, so the detail screen receives the path updated
                // above.
                openDocumentDetail(documents.get(position));
            }

            @Override
            public void onItemCleared() {

            }
        });
        mRcvFiles.setAdapter(documentAdapter);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onInitData() {
        // The listener is attached here, but the group stays disabled until onDocumentsLoaded
        // enables it.
        mRgbsFiles.setOnCheckedChangeListener((group, checkedId) -> onFilterChanged(group, checkedId));

        // The subscriptions returned here are not kept, which is what the CheckResult suppression
        // covers.
        clicksById(R.id.ll_scan_files_qq).subscribe((object) -> onQqClick(object));

        clicksById(R.id.ll_scan_files_wechat).subscribe((object) -> onWeChatClick(object));
    }

    /**
     * On Android 11+, a SHOW_TYPE.QQ screen opens only if access to the folder was already
     * granted. Otherwise the help page opens for REQUEST_QQ_PERMISSION, and onActivityResult then
     * offers the folder picker. Older versions open the screen directly.
     */
    private void onQqClick(Object object) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (SafPathUtils.hasPermission(context, "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")) {
                Intent intent = new Intent(activity, ScanFilesActivity.class);
                intent.putExtra("SHOW_TYPE", SHOW_TYPE.QQ);
                activity.startActivity(intent);
            } else {
                openScanHelp(REQUEST_QQ_PERMISSION);
            }
        } else {
            Intent intent = new Intent(activity, ScanFilesActivity.class);
            intent.putExtra("SHOW_TYPE", SHOW_TYPE.QQ);
            activity.startActivity(intent);
        }
    }

    /**
     * Follows the same flow as onQqClick, with the WeChat folder, SHOW_TYPE.WECHAT and
     * REQUEST_WECHAT_PERMISSION.
     */
    private void onWeChatClick(Object object) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (SafPathUtils.hasPermission(context, "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download")) {
                Intent intent = new Intent(activity, ScanFilesActivity.class);
                intent.putExtra("SHOW_TYPE", SHOW_TYPE.WECHAT);
                activity.startActivity(intent);
            } else {
                openScanHelp(REQUEST_WECHAT_PERMISSION);
            }
        } else {
            Intent intent = new Intent(activity, ScanFilesActivity.class);
            intent.putExtra("SHOW_TYPE", SHOW_TYPE.WECHAT);
            activity.startActivity(intent);
        }
    }

    /**
     * Maps the five radio ids to indexes 0 to 4. Any other id leaves the list as it is.
     */
    private void onFilterChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb1_scan_files) {
            showDocumentsByType(0);
        } else if (checkedId == R.id.rb2_scan_files) {
            showDocumentsByType(1);
        } else if (checkedId == R.id.rb3_scan_files) {
            showDocumentsByType(2);
        } else if (checkedId == R.id.rb4_scan_files) {
            showDocumentsByType(3);
        } else if (checkedId == R.id.rb5_scan_files) {
            showDocumentsByType(4);
        }
    }

    /**
     * 显示不同类型的文档
     */
    private void showDocumentsByType(int type) {
        // Before the first scan reports, the current list is left untouched.
        if (documentsByType == null)
            return;
        // The list is cleared first, so an index with no entry ends up empty. A list is read only
        // when the map has more entries than the index: with 3 entries, index 4 shows nothing.
        documents.clear();
        if (documentsByType.size() > type) {
            List<VsonDocument> documents = documentsByType.get(type);
            if (!BaseActivity.isListEmpty(documents))
                this.documents.addAll(documents);
        }
        documentAdapter.notifyDataSetChanged();
    }

    private List<VsonDocument> documents;

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // firstCreate selects the source. If the launching intent lacks the extra, showType
        // becomes null and the else branch below shows both entry rows.
        if (this.firstCreate) {// 第一次创建
            final Intent intent = getIntent();
            if (intent != null) {
                showType = (SHOW_TYPE) intent.getSerializableExtra("SHOW_TYPE");
            }
        } else {// 被杀死之后重新创建
            // After the process is recreated, the type comes from the key written in
            // onSaveInstanceState.
            showType = (SHOW_TYPE) savedInstanceState.getSerializable("showType");
        }

        // Only the ALL screen shows the entry rows. The QQ and WECHAT screens change the title
        // instead.
        if (showType == SHOW_TYPE.QQ) {
            setTitle(R.string.txt_scan_files_qq);
        } else if (showType == SHOW_TYPE.WECHAT) {
            setTitle(R.string.txt_scan_files_wechat);
        } else {
            layoutQQ.setVisibility(View.VISIBLE);
            layoutWeChat.setVisibility(View.VISIBLE);
        }
        // Disabled so the filter cannot change before documentsByType exists.
        mRgbsFiles.setEnabled(false);
        documentResultCallback = documentsByType -> onDocumentsLoaded(documentsByType);
        // The scan waits for the storage permission callback. The task is created before the
        // Android 11 check, so onActivityResult finds scanTask set and can start a fresh one after
        // the user returns from the all-files settings page.
        requestStoragePermission(false, new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(int requestCode) {
                scanTask = new ScanFileLoadTask(showType, documentResultCallback);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// Android 11
                    if (Environment.isExternalStorageManager()) {
                        getPageHelper().showProgress("...");
                        scanTask.execute();
                    } else {
                        showConfirmCancelDialog(getString(R.string.scan_file_sd_permission), new MessageDialogs.MessageDialogListener() {
                            @Override
                            public void onFirstButtonClick(Dialog dialog) {

                            }

                            @Override
                            public void onSecondButtonClick(Dialog dialog) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, REQUEST_ALL_FILES_ACCESS);
                            }
                        });
                    }
                } else {
                    getPageHelper().showProgress("...");
                    scanTask.execute();
                }
            }
        });
    }

    private void onDocumentsLoaded(Map<Integer, List<VsonDocument>> documentsByType) {
        // Drops a result that arrives after the activity is finishing or after unbind has nulled
        // the views.
        if (isFinishing() || mRgbsFiles == null)
            return;
        ScanFilesActivity.this.documentsByType = documentsByType;
        mRgbsFiles.setEnabled(true);
        getPageHelper().dismissProgress();
        showDocumentsByType(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the all-files settings page rescans whatever the user chose there. The
        // old task is cancelled and a new one is built for the new run.
        if (REQUEST_ALL_FILES_ACCESS == requestCode) {
            getPageHelper().showProgress("...");
            if (scanTask != null) {
                scanTask.cancel(true);
                scanTask = new ScanFileLoadTask(showType, documentResultCallback);
                scanTask.execute();
            }
            return;
        } else if (REQUEST_QQ_PERMISSION == requestCode || REQUEST_WECHAT_PERMISSION == requestCode) {
            // The dialog text is the permission string followed by the folder path. Confirming
            // opens the folder picker with the matching directory request code.
            showConfirmCancelDialog(getString(REQUEST_QQ_PERMISSION == requestCode ? R.string.scan_file_qq_permission : R.string.scan_file_wechat_permission) + (REQUEST_QQ_PERMISSION == requestCode
                    ? "/sdcard/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/"
                    : "/sdcard/Android/data/com.tencent.mm/MicroMsg/Download/"), new MessageDialogs.MessageDialogListener() {
                @Override
                public void onFirstButtonClick(Dialog dialog) {
                }

                //打开 QQ 或微信目录进行授权
                @Override
                public void onSecondButtonClick(Dialog dialog) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (REQUEST_QQ_PERMISSION == requestCode) {
                            SafPathUtils.openQqReceiveDir(activity, REQUEST_QQ_DIRECTORY);
                        } else {
                            SafPathUtils.openWeChatDownloadDir(activity, REQUEST_WECHAT_DIRECTORY);
                        }
                    }
                }
            });
            return;
        } else {
            // Only a RESULT_OK result from the folder picker goes on to save the grant.
            if (resultCode != Activity.RESULT_OK)
                return;
            if (requestCode == REQUEST_QQ_DIRECTORY || requestCode == REQUEST_WECHAT_DIRECTORY) {
                //保存授权之后的目录
                Uri contentUri = data != null ? data.getData() : null;
                if (contentUri != null) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        // Keeps only the read and write grant bits from the returned intent and
                        // persists them, so access to the folder survives restarts.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(contentUri, takeFlags);
                    }
                    getPageHelper().showProgress("...");
                    // After the grant, a new task scans again so files from the granted folder can
                    // appear.
                    if (scanTask != null) {
                        scanTask.cancel(true);
                        scanTask = new ScanFileLoadTask(showType, documentResultCallback);
                        scanTask.execute();
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished scan. A result that still arrives is dropped by the isFinishing
        // check in onDocumentsLoaded.
        if (scanTask != null)
            scanTask.cancel(true);
    }

    @Override
    public void onRightClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.scan_file_help_title));
        bundle.putString("url", AppUtils.isChineseLocale(context) ? "https://help.example/word/documentForWordHelp_cn.html" : "https://help.example/word/documentForWordHelp_en.html");
        startActivityWithBundle(WebViewActivity.class, bundle);
    }

    private void openScanHelp(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.scan_file_help_title));
        bundle.putString("url", AppUtils.isChineseLocale(context) ? "https://help.example/scan/androidDocumentScanHelp_cn.html" : "https://help.example/scan/androidDocumentScanHelp_en.html");
        // The page is opened for a result, so closing it brings requestCode back to
        // onActivityResult and the permission flow continues.
        startActivityForResultWithBundle(WebViewActivity.class, requestCode, bundle);
    }


    private void openDocumentDetail(VsonDocument file) {
        // A null MIME type becomes "" because a switch on a null String throws
        // NullPointerException.
        String mimeType = file.getMimeType() == null ? "" : file.getMimeType();
        // A missing or unlisted MIME type opens nothing.
        switch (mimeType) {
            case "application/pdf": {
                Intent intent = new Intent(activity, ScanFilePdfDetailActivity.class);
                // Each branch passes the tapped document under the "file_bean" key.
                intent.putExtra("file_bean", file);
                activity.startActivity(intent);
            }
            break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
            case "application/msword": {
                Intent intent = new Intent(activity, ScanFileWordDetailActivity.class);
                intent.putExtra("file_bean", file);
                activity.startActivity(intent);
            }
            break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
            case "application/vnd.ms-powerpoint":
            case "application/mspowerpoint": {
                Intent intent = new Intent(activity, ScanFilePptDetailActivity.class);
                intent.putExtra("file_bean", file);
                activity.startActivity(intent);
            }
            break;
            case "application/vnd.ms-excel":
            case "application/x-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet": {
                Intent intent = new Intent(activity, ScanFilePptDetailActivity.class);
                intent.putExtra("file_bean", file);
                activity.startActivity(intent);
            }
            break;
            case "text/plain": {
                Intent intent = new Intent(activity, ScanFileTxtDetailActivity.class);
                intent.putExtra("file_bean", file);
                activity.startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under the same "showType" key that onViewReady reads back after recreation.
        outState.putSerializable("showType", showType);
        super.onSaveInstanceState(outState);
    }
}

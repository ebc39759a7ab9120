/*
 * Lists downloadable fonts and downloads a tapped one into Constant.TYPEFACE_DIR while a circular
 * progress overlay covers the list. onAfterInit builds the catalogue, adds five extra entries for
 * Korean locales, marks entries whose file name is already in the font directory, and passes the
 * list to TypefaceLibAdapter. A tap in the adapter starts a FontDownloader. Its listener callbacks
 * switch to the UI thread to drive the overlay and flag the entry as downloaded. downloadPath
 * links a running download to the cleanup done on error or when back is pressed mid-download.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.core.download.DownloadListener;
import com.pritarel.labelgo.core.download.FontDownloader;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.printer.treasurebox.adapter.TypefaceLibAdapter;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.PermissionHelper;
import com.pritarel.labelgo.util.ToastUtils;
import com.pritarel.labelgo.widget.treasurebox.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

public class TypefaceLibActivity extends BaseActivity {

    @BindView(R.id.iv_typeface_lib_back)
    ImageView ivBack;
    @BindView(R.id.iv_typeface_lib_clear_cache)
    ImageView ivClearCache;
    @BindView(R.id.rv_typeface_lib)
    RecyclerView rvTypefaceLib;
    @BindView(R.id.fl_download)
    FrameLayout flDownload;
    @BindView(R.id.pb_progress)
    CircleProgressView pbProgress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    /**
     * Shared with the adapter through setData, so the adapter's positions index this list, which
     * onComplete relies on.
     */
    private List<TypefaceLibBean> typefaces = new ArrayList<>();
    private TypefaceLibAdapter adapter;
    /**
     * Target file of the most recent download. onError and onBackPressed delete this path, so a
     * newer tap changes the file they act on.
     */
    private String downloadPath;


    @Override
    public int getLayoutId() {
        return R.layout.activity_typeface_lib;
    }

    @Override
    public void onAfterInit() {
        // Starts the overlay text at "0" before any download has run.
        tvProgress.setText(String.format(getString(R.string.txt_typeface_download_progress), "0"));

        // Each entry gets a Chinese-locale or default preview image, starts with download status 0
        // and carries a server-relative path. The first argument is the file name that is checked
        // against the font directory and used for the saved file.
        typefaces.add(new TypefaceLibBean("HYYakuHei-65W.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_01_cn : R.mipmap.pic_typeface_01, 0, "file/8773f482c7098cf58b1093bf4aa30b3f/HYYakuHei-65W.ttf", null));
        typefaces.add(new TypefaceLibBean("HYRunYuan-55W.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_02_cn : R.mipmap.pic_typeface_02, 0, "file/05be336794913b55a6651df115f097da/HYRunYuan-55W.ttf", null));
        typefaces.add(new TypefaceLibBean("HYZhengYuan-55W.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_03_cn : R.mipmap.pic_typeface_03, 0, "file/5aeaa6b3969c1a4a93b0ca3af29ce0d9/HYZhengYuan-55W.ttf", null));
        typefaces.add(new TypefaceLibBean("HYDaLiShuJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_04_cn : R.mipmap.pic_typeface_04, 0, "file/cce355db8b5a9b08f08ad4d245d7046b/HYDaLiShuJ.ttf", null));
        typefaces.add(new TypefaceLibBean("HYShuaiXianTiW.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_05_cn : R.mipmap.pic_typeface_05, 0, "file/6fa5ad8faabd67a2112cfbdb1fc677da/HYShuaiXianTiW.ttf", null));
        typefaces.add(new TypefaceLibBean("HYQuanTangShiJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_06_cn : R.mipmap.pic_typeface_06, 0, "file/809c75ed97f722352cd8310ea01cc79b/HYQuanTangShiJ.ttf", null));
        typefaces.add(new TypefaceLibBean("HYTiaoTiaoTiJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_07_cn : R.mipmap.pic_typeface_07, 0, "file/9c80afd7c7def22fe4909dfdc9acd085/HYTiaoTiaoTiJ.ttf", null));
        typefaces.add(new TypefaceLibBean("HYXiaRiTiJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_08_cn : R.mipmap.pic_typeface_08, 0, "file/70cd4b64c4f5c7419e634269fe050452/HYXiaRiTiJ.ttf", null));
        typefaces.add(new TypefaceLibBean("HYLeMiaoTiW.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_09_cn : R.mipmap.pic_typeface_09, 0, "file/3f4c895ac73a66c5365a70ed0989b150/HYLeMiaoTiW.ttf", null));
        typefaces.add(new TypefaceLibBean("HYXiaoBoNuanSongW.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_10_cn : R.mipmap.pic_typeface_10, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));

        // The extra entries appear only for Korean locales and come after the ten shared ones, so
        // their positions start at 10.
        if (AppUtils.isKorean(context)) {
            typefaces.add(new TypefaceLibBean("BMDOHYEON_otf.otf", R.mipmap.pic_typeface_11, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            typefaces.add(new TypefaceLibBean("BMYEONSUNG_otf.otf", R.mipmap.pic_typeface_12, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            typefaces.add(new TypefaceLibBean("KCCMurukmuruk.otf", R.mipmap.pic_typeface_13, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            typefaces.add(new TypefaceLibBean("나눔손글씨붓.ttf", R.mipmap.pic_typeface_14, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
            typefaces.add(new TypefaceLibBean("잘풀리는하루OTF_Medium.otf", R.mipmap.pic_typeface_15, 0, "file/335c47d9972e292bde1ce237a837d5b5/HYXiaoBoNuanSongW.ttf", null));
        }

        // Status 1 marks an entry whose file name is in the directory. When the listing is empty,
        // every entry keeps the 0 it was built with.
        List<String> downloadedTypefaces = FileUtil.listFileNames(Constant.TYPEFACE_DIR);
        if (!isListEmpty(downloadedTypefaces)) {
            for (TypefaceLibBean typeface : typefaces) {
                typeface.setDownloadStatus(downloadedTypefaces.contains(typeface.getName()) ? 1 : 0);
            }
        }

        rvTypefaceLib.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypefaceLibAdapter();
        adapter.setData(typefaces);
        rvTypefaceLib.setAdapter(adapter);
    }

    @Override
    public void onInitData() {
        ivBack.setOnClickListener(v -> onBackClick(v));
        ivClearCache.setOnClickListener(v -> onClearCacheClick(v));
        adapter.setTypefaceLibListener(new TypefaceLibAdapter.OnTypefaceLibListener() {
            @Override
            public void onTypefaceLibChanged() {

            }

            @Override
            public void onTypefaceDownloadClick(int position, TypefaceLibBean item) {
                // Without the permission, the tap only triggers the request and returns, so the
                // user must tap again after granting it.
                if (!PermissionHelper.hasPermission(124)) {
                    requestStoragePermission(false, i -> {});
                    return;
                }
                // Plain concatenation, so the file lands inside the font directory only when
                // TYPEFACE_DIR ends with a separator.
                downloadPath = Constant.TYPEFACE_DIR.concat(item.getName());
                // Each callback posts its view changes with runOnUiThread so that callbacks from a
                // background thread can still touch views. The null checks skip the work once the
                // bound fields have been cleared.
                FontDownloader downloader = new FontDownloader(Constant.DOWNLOAD_BASE_URL, new DownloadListener() {
                    @Override
                    public void onStart() {
                        if (flDownload == null)
                            return;
                        runOnUiThread(() -> {
                            flDownload.setVisibility(View.VISIBLE);
                            tvProgress.setText(String.format(getString(R.string.txt_typeface_download_progress), "0"));
                        });
                    }

                    @Override
                    public void onComplete() {
                        if (pbProgress == null)
                            return;
                        if (flDownload == null)
                            return;
                        runOnUiThread(() -> {
                            pbProgress.setProgress(0);
                            flDownload.setVisibility(View.GONE);
                            // The position captured at tap time picks the entry to flag, and
                            // notifyDataSetChanged redraws the whole list.
                            typefaces.get(position).setDownloadStatus(1);
                            adapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        if (flDownload == null)
                            return;
                        // The partial file is deleted before the overlay is hidden and the failure
                        // toast is shown.
                        FontDownloader.deleteFile(downloadPath);
                        runOnUiThread(() -> {
                            flDownload.setVisibility(View.GONE);
                            ToastUtils.showLongToast(TypefaceLibActivity.this, getString(R.string.txt_typeface_download_fail));
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (pbProgress == null)
                            return;
                        if (flDownload == null)
                            return;
                        runOnUiThread(() -> {
                            pbProgress.setProgress(progress);
                            // Example: a progress of 45 fills the ring to 45 and puts "45" into
                            // the progress text format.
                            tvProgress.setText(String.format(getString(R.string.txt_typeface_download_progress), String.valueOf(progress)));
                        });
                    }
                });
                downloader.download(item.getDownloadUrl(), downloadPath);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onClearCacheClick(View view) {
        if (!PermissionHelper.hasPermission(124)) {
            requestStoragePermission(false, i -> {});
        }
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible and progress is below 100, back cancels the download and
        // deletes the partial file instead of leaving. Example: at 60 the press cancels and the
        // screen stays open; at 100, or with the overlay gone, the screen closes.
        if (flDownload.getVisibility() != View.GONE && pbProgress.getProgress() != 100) {
            FontDownloader.cancel();
            FontDownloader.deleteFile(downloadPath);
        } else {
            super.onBackPressed();
        }
    }
}

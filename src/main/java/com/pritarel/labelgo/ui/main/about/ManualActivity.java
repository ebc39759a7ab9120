/*
 * Shows the bundled asset manual.pdf in a PDFView. The document scrolls vertically, supports
 * double-tap zoom and opens at page 0. The render callback dismisses the page helper's progress
 * indicator, and the back image closes the screen.
 */
package com.pritarel.labelgo.ui.main.about;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;

public class ManualActivity extends BaseActivity {

    @BindView(R.id.about_app_manual_pdfView)
    PDFView pdfView;

    @BindView(R.id.iv_back_manual)
    ImageView imgBack;

    private void loadPdf(String filePath) {

        // A null view or an empty path skips loading.
        if (pdfView == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        pdfView.fromAsset(filePath).enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onRender((page, pageCount, totalCount) -> onPageChanged(page, pageCount, totalCount))
                .spacing(20)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
    }

    @Override
    public void initView() {

        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(view -> onBackClick(view));
        loadPdf("manual.pdf");
    }

    private void onPageChanged(int page, float pageCount, float totalCount) {
        // The progress indicator is cleared once pages render; the page numbers are not used.
        getPageHelper().dismissProgress();
    }

    private void onBackClick(View v) {

        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manual_activity;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }
}

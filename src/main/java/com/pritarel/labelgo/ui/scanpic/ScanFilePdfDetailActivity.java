/*
 * Shows a PDF file, lets the user choose which pages to print, and renders those pages into one
 * tall 576-pixel-wide bitmap that is handed to a print screen. initData opens the file twice:
 * VsonPdfView loads it for display, and a PdfiumCore document is kept for off-screen rendering and
 * preloading. When the view reports its render, onLoadComplete fills the page-range picker
 * options, computes the scaled page height and starts preloading pages on a worker thread.
 * selectedPages is shared by the checkbox, the setting radio buttons, the range picker and the
 * print path, and a print-check event renders that selection before moving to the next activity.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.VsonDocument;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.scanpic.cache.PdfPageLoader;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.VsonPdfView;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanFilePdfDetailActivity extends BaseActivity {

    @BindView(R.id.container_pdf_detail)
    FrameLayout flContainer;
    @BindView(R.id.pdfView_pdf_detail)
    VsonPdfView pdfView;
    @BindView(R.id.cb_scan_file_detail_pdf_detail)
    CheckBox checkBoxPrint;
    @BindView(R.id.tv_scan_file_detail_print_total_pdf_detail)
    TextView tvBottomPrintTotal;
    @BindView(R.id.rgs_scan_file_detail_pdf_detail)
    RadioGroup bottomFunRg;
    @BindView(R.id.rgs_scan_file_detail_setting_pdf_detail)
    RadioGroup bottomFunSettingRg;
    @BindView(R.id.tv_scan_file_detail_setting3_pdf_detail)
    TextView bottomFunSetting3Tv;
    @BindView(R.id.ll_scan_file_detail_setting_pdf_detail)
    LinearLayout bottomFunSettingLayout;

    /**
     * Intent extra key under which the caller passes the VsonDocument to open.
     */
    public static final String FILE_BEAN_KEY = "file_bean";
    private VsonDocument vsonDocument;

    private int pageCount = 0;
    /**
     * Height in pixels of one page once scaled to 576 pixels wide. The 500 is used only until
     * onLoadComplete replaces it.
     */
    private int pageHeight = 500;
    /**
     * firstOptions holds 1-based page numbers for the picker's first wheel. secondOptions holds,
     * for each start index, the list of end pages offered for that start.
     */
    private List<Integer> firstOptions = new ArrayList<>();
    private List<List<Integer>> secondOptions = new ArrayList<>();
    private OptionsPickerView pickerView;
    /**
     * Wheel indexes, not page numbers. They are restored when the picker is reopened, and
     * selectedEnd indexes secondOptions.get(selectedStart).
     */
    private int selectedStart = 0;
    private int selectedEnd = 0;
    /**
     * Zero-based page indexes kept as strings, so contains and remove(Object) compare by
     * String.equals rather than by list position.
     */
    private List<String> selectedPages;
    private String filePath;
    /**
     * Rotation passed to BitmapUtil.binarizeForPrintBold when the print bitmap is built.
     */
    private int rotation = 180;
    /**
     * True while renderSelectedPages draws on a worker thread. onPageChanged ignores page events
     * during that time.
     */
    private boolean rendering = false;

    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_file_detail;
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public void initView() {

        // Placeholder labels shown until onLoadComplete knows the real page count.
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), 0, 9));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 0, 0));
        selectedPages = new ArrayList<>();
        checkBoxPrint.setOnCheckedChangeListener((buttonView, isChecked) -> onPrintCheckChanged(buttonView, isChecked));
        bottomFunRg.setOnCheckedChangeListener((group, checkedId) -> onBottomFunChanged(group, checkedId));
        bottomFunSettingRg.setOnCheckedChangeListener((group, checkedId) -> onSettingChanged(group, checkedId));

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // On recreation the document comes from the bundle written in onSaveInstanceState, not
        // from the intent.
        if (firstCreate) {
            vsonDocument = getIntent().getParcelableExtra(FILE_BEAN_KEY);
        } else {
            vsonDocument = savedInstanceState.getParcelable("vsonDocument");
        }

        if (vsonDocument == null) {
            finish();
            return;
        }

        filePath = vsonDocument.getPath();
        // An empty path skips loading completely, so no progress is shown and no document is
        // opened.
        if (!TextUtils.isEmpty(filePath)) {
            getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
            try {
                // Starts the on-screen load. The PdfiumCore document opened below is a separate
                // handle that is used only for print rendering and preloading.
                initPdfView();
                Uri uri = Uri.fromFile(new File(filePath));
                ParcelFileDescriptor pfd =
                        getContentResolver().openFileDescriptor(uri, "r");
                pdfiumCore = new PdfiumCore(context);
                pdfDocument = pdfiumCore.newDocument(pfd);
            } catch (Exception e) {
                // Any failure while opening the file dismisses the progress and shows a
                // read-failure toast.
                runOnUiThread(() -> showReadFailed());
            }
        }

    }

    @OnClick({R.id.iv_scan_file_detail_left_pdf_detail,
            R.id.iv_scan_file_detail_right_pdf_detail,
            R.id.rb_scan_file_detail_setting3_pdf_detail})
    protected void onTestClick(View v) {
        // The left and right arrows close the settings panel and move one page back or forward.
        // Setting 3 opens the page-range picker.
        switch (v.getId()) {
            case R.id.iv_scan_file_detail_left_pdf_detail:
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                break;
            case R.id.iv_scan_file_detail_right_pdf_detail:
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                break;
            case R.id.rb_scan_file_detail_setting3_pdf_detail:
                showPageSelectPicker();
                break;
            default:
                break;
        }
    }

    private void dismissPicker(View view) {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    /**
     * Runs on every wheel change. If the start wheel moved, the end wheel is reset to index 0 so
     * it cannot point past the end list of the new start. With 5 pages, start index 1 (page 2) and
     * end index 0 use the end list [3,4,5], so the end page is 3 and selectedPages becomes
     * "1","2".
     */
    private void onOptionsSelected(int options1, int option2, int options3) {
        // Nothing can be selected before onLoadComplete has filled the options.
        if (firstOptions.isEmpty()) {
            return;
        }

        if (selectedStart != options1) {
            pickerView.setSelectOptions(options1, 0);
            option2 = 0;
        }

        selectedStart = options1;
        selectedEnd = option2;
        try {
            // The label shows "start~end" in 1-based page numbers.
            String str = String.valueOf(firstOptions.get(options1)) + "~" + String.valueOf(secondOptions.get(options1).get(option2));
            bottomFunSetting3Tv.setText(str);
            selectedPages.clear();
            int start = firstOptions.get(options1);
            int end = secondOptions.get(options1).get(option2);
            // Converts the inclusive 1-based range to zero-based indexes and replaces any earlier
            // selection.
            for (int i = start; i < end + 1; i++) {
                selectedPages.add(String.valueOf(i - 1));
            }
        } catch (Exception e) {
            logError("onOptionsSelectChanged--->" + e.toString());
        }
    }

    /**
     * Cancel and Submit both only dismiss the picker, because the change listener has already
     * applied the selection.
     */
    private void bindPickerButtons(View clickView) {
        View.OnClickListener onClickListener = v -> dismissPicker(v);
        clickView.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
        clickView.findViewById(R.id.btnSubmit).setOnClickListener(onClickListener);
    }


    /**
     * Builds a new picker on each call, seeded with the last wheel positions. Its dialog is docked
     * full width at the bottom of the screen, with a slide animation and a light dim.
     */
    private void showPageSelectPicker() {
        pickerView = new OptionsPickerBuilder(this, null)
                .setOptionsSelectChangeListener((options1, option2, options3) -> {
                    onOptionsSelected(options1, option2, options3);
                }).setSelectOptions(selectedStart, selectedEnd)
                .setLabels(getString(R.string.scan_file_select_page_mid_tex), null, null)
                .isCenterLabel(true)
                .setLayoutRes(R.layout.pickerview_options_page_select, clickView -> {
                    bindPickerButtons(clickView);
                })
                .setItemVisibleCount(5).build();
        Dialog mDialog = pickerView.getDialog();

        if (mDialog != null) {
            MarginLayoutParams params = new MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            FrameLayout.LayoutParams pickerViewLayoutParams = new FrameLayout.LayoutParams(params);
            pickerViewLayoutParams.gravity = Gravity.BOTTOM;
            pickerView.getDialogContainerLayout().setLayoutParams(pickerViewLayoutParams);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pickerView.setPicker(firstOptions, secondOptions, null);
        pickerView.show();
    }

    /**
     * onBackPressed and onDestroy both call releasePdf. The isRecycled check and the nulled
     * pdfDocument make the second call skip both release steps.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releasePdf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePdf();
    }

    /**
     * Recycles the view and cancels pending page loads, then closes the Pdfium document and clears
     * the reference. Errors here are only logged.
     */
    private void releasePdf() {
        try {
            if (pdfView != null && !pdfView.isRecycled()) {
                pdfView.recycle();
                PdfPageLoader.getInstance().cancelAll();
            }
            if (pdfiumCore != null && pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
                pdfDocument = null;
            }
        } catch (Exception e) {
            debug.helper.base.ErrorLogger.logError("txt---onDestroy-->" + e.toString());
        }
    }

    /**
     * Runs on a worker thread. Each selected page is drawn in list order into one 576-pixel-wide
     * bitmap, stacked top to bottom at pageHeight pixels per page, and the result is binarized.
     * For example, three pages at pageHeight 815 give a 576 x 2445 bitmap with pages drawn at y 0,
     * 815 and 1630.
     */
    private Bitmap renderSelectedPages() {
        try {
            Bitmap bigBitmap = Bitmap.createBitmap(576, pageHeight * selectedPages.size(), Bitmap.Config.ARGB_8888);
            bigBitmap.setHasAlpha(true);
            bigBitmap.setHasMipMap(true);
            Canvas canvas = new Canvas(bigBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            canvas.setDensity(getApplicationContext().getResources().getDisplayMetrics().densityDpi);

            rendering = true;
            for (int index = 0; index < selectedPages.size(); index++) {
                // A page for which the loader returns null leaves a blank band at its slot.
                Bitmap temp = PdfPageLoader.getInstance().renderPage(pdfiumCore, pdfDocument, filePath, Integer.parseInt(selectedPages.get(index)), 576, pageHeight);
                if (temp != null) {
                    canvas.drawBitmap(temp, 0f, pageHeight * index, null);
                }
            }
            rendering = false;
            return BitmapUtil.binarizeForPrintBold(576, bigBitmap, rotation, false);
        } catch (Exception | OutOfMemoryError e) {
            runOnUiThread(() -> getPageHelper().showToast("请选择少一点页面打印", ToastDialog.Type.ERROR));
            return null;
        }
    }

    /**
     * The onRender callback supplies the page count and the page size used by onLoadComplete.
     */
    private void initPdfView() {
        pdfView.fromFile(new File(filePath))
                .enableSwipe(true)
                .swipeHorizontal(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange((page, pageCount) -> {
                    onPageChanged(page, pageCount);
                })
                .onRender((nbPages, pageWidth, pageHeight) -> {
                    onLoadComplete(nbPages, pageWidth, pageHeight);
                })
                .spacing(20)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
        // Touching the PDF closes the bottom settings panel.
        pdfView.setPdfViewTouchCallBack(() -> hideBottomSettings());
    }

    private void showReadFailed() {
        getPageHelper().dismissProgress();
        getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
    }

    /**
     * page is zero-based. The checkbox mirrors whether that page is in selectedPages, and its
     * label shows the page 1-based.
     */
    private void onPageChanged(int page, int pageCount) {
        if (rendering) {
            return;
        }
        // Page events are ignored until onLoadComplete has set pageCount.
        if (this.pageCount != 0) {

            boolean isInclude = selectedPages.contains(String.valueOf(page));
            checkBoxPrint.setChecked(isInclude);
            checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), page + 1, this.pageCount));
        }
    }

    /**
     * For 3 pages, firstOptions becomes [1,2,3] and secondOptions becomes [[2,3],[3],[3]]. Each
     * start offers the later pages, and the last page offers only itself. The inner lists are
     * subList views of firstOptions.
     */
    private void onLoadComplete(int nbPages, float pageWidth, float pageHeight) {
        getPageHelper().dismissProgress();
        pageCount = nbPages;
        if (firstOptions != null) {
            for (int i = 0; i < nbPages; i++) {
                firstOptions.add(i + 1);
            }

            for (int i = 0; i < firstOptions.size(); i++) {
                if (i == firstOptions.size() - 1) {
                    secondOptions.add(firstOptions.subList(i, firstOptions.size()));
                    break;
                }
                secondOptions.add(firstOptions.subList(i + 1, firstOptions.size()));
            }
        }

        // The total label is computed for one page before page 0 is added as the default
        // selection. The second figure is count x 8.4 + 1, truncated, so 1 page gives 9.
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt),
                selectedPages.size() + 1, Float.valueOf((selectedPages.size() + 1) * 8.4f + 1).intValue()));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 1, this.pageCount));
        selectedPages.add(String.valueOf(0));

        // page height scaled to a 576px wide page
        this.pageHeight = (int) (pageHeight * 576f / pageWidth);
        // Preloading runs on a worker thread at the same 576 x pageHeight size that
        // renderSelectedPages later requests. For example, a 595 x 842 page gives 842 x 576 / 595
        // = 815 pixels.
        ThreadPoolUtils.executeTask(() -> {
            loadPageBitmap(nbPages);
        });

    }


    private void loadPageBitmap(int nbPages) {
        try {
            PdfPageLoader.getInstance().preloadPages(pdfiumCore, pdfDocument, filePath, nbPages, 576, pageHeight);
        } catch (Exception e) {
            debug.helper.base.ErrorLogger.logError("loadAllBitmapFromPdf----" + e.toString());
        }
    }

    /**
     * Runs on the UI thread after rendering. It drops the progress and passes the bitmap through
     * the static PrintConfig.previewBitmap to the next screen. A null bitmap stops here with a
     * hint.
     */
    private void startPrinterPrintSet(Bitmap preview) {
        getPageHelper().dismissProgress();
        cancelPendingToast();
        if (preview == null) {
            showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        PrintConfig.previewBitmap = preview;
        startActivityCompat(PrinterPrintSetActivity.class);
    }

    /**
     * Same steps as startPrinterPrintSet, but it opens ConnectPrinterActivity.
     */
    private void startConnectPrinter(Bitmap preview) {
        getPageHelper().dismissProgress();
        cancelPendingToast();
        if (preview == null) {
            showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        PrintConfig.previewBitmap = preview;
        startActivityCompat(ConnectPrinterActivity.class);
    }

    /**
     * Called on a worker thread. Rendering happens there, and only the navigation is posted to the
     * UI thread.
     */
    private void printOkBitmap() {
        Bitmap render = renderSelectedPages();
        runOnUiThread(() -> {
            startPrinterPrintSet(render);
        });
    }

    private void printNgBitmap() {
        Bitmap render = renderSelectedPages();
        runOnUiThread(() -> {
            startConnectPrinter(render);
        });
    }

    private void hideBottomSettings() {
        bottomFunSettingLayout.setVisibility(View.GONE);
        bottomFunRg.clearCheck();
    }

    /**
     * Adds or removes the current zero-based page. The total label is built from the size before
     * the change plus or minus one, so it shows the size after the change. Nothing happens until
     * pageCount is known.
     */
    private void onPrintCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (pageCount == 0) {
            return;
        }
        String page = String.valueOf(pdfView.getCurrentPage());
        if (isChecked) {
            if (!selectedPages.contains(page)) {
                tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt),
                        selectedPages.size() + 1, Float.valueOf((selectedPages.size() + 1) * 8.4f + 1).intValue()));
                selectedPages.add(page);
            }
        } else {
            if (!selectedPages.isEmpty()) {
                if (selectedPages.contains(page)) {
                    tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt),
                            selectedPages.size() - 1, Float.valueOf((selectedPages.size() - 1) * 8.4f + 1).intValue()));
                    selectedPages.remove(page);
                }
            }
        }
    }

    /**
     * rb1 opens the settings panel. rb2 calls startPrintCheckDefault, or shows an error toast when
     * no page is selected.
     */
    private void onBottomFunChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb1_scan_file_detail_pdf_detail:
                bottomFunSettingLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb2_scan_file_detail_pdf_detail:
                hideBottomSettings();
                if (selectedPages.isEmpty()) {
                    getPageHelper().showToast(getString(R.string.scan_file_detail_print_page_0_hint), ToastDialog.Type.ERROR);
                    break;
                }
                startPrintCheckDefault();
                break;
            default:
                break;
        }
    }


    /**
     * Setting 1 selects every page and setting 2 selects only the current page. Both replace the
     * selection without updating the checkbox or the total label.
     */
    private void onSettingChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_scan_file_detail_setting1_pdf_detail:
                selectedPages.clear();
                for (int i = 0; i < pageCount; i++) {
                    selectedPages.add(String.valueOf(i));
                }
                break;
            case R.id.rb_scan_file_detail_setting2_pdf_detail:
                selectedPages.clear();
                selectedPages.add(String.valueOf(pdfView.getCurrentPage()));
                break;
            default:
                break;
        }
    }

    /**
     * The first array element names the print-check outcome: OK leads to the print settings screen
     * and NG to printer connection. The handler acts only when this activity is the recorded
     * current one or none is recorded. finishing is set before the empty-selection check.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(event[0])) {
            String currentActivity = CurrentActivityHolder.getInstance().getActivityName();
            if (TextUtils.isEmpty(currentActivity) || simpleName.equals(currentActivity)) {
                finishing = true;

                if (selectedPages.isEmpty()) {
                    return;
                }
                getPageHelper().showProgress("");
                ThreadPoolUtils.executeTask(() -> printOkBitmap());
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(event[0])) {
            String currentActivity = CurrentActivityHolder.getInstance().getActivityName();
            if (TextUtils.isEmpty(currentActivity) || simpleName.equals(currentActivity)) {
                finishing = true;

                if (selectedPages.isEmpty()) {
                    return;
                }
                getPageHelper().showProgress("");
                ThreadPoolUtils.executeTask(() -> printNgBitmap());
            }
        }
    }

    /**
     * Saves the document so initData can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("vsonDocument", vsonDocument);
        super.onSaveInstanceState(outState);
    }
}

/*
 * Shows a text document as a PDF and lets the user choose a font size and pages, then composes the
 * chosen pages into one bitmap for printing. onViewReady gets the document and names a cached PDF.
 * generatePdf then converts the source on a worker thread, and openPdf, on the UI thread, opens
 * the PDF with Pdfium and loads it into the viewer. onPdfLoaded resets the page lists and
 * selection and starts pre-rendering pages in the background. The selection is a list of
 * zero-based page indices held as strings; the checkbox, the all/current radio group, the range
 * picker and renderPrintBitmap all share it. On a print-check event, renderPrintBitmap runs on a
 * worker and its result is passed through PrintConfig.previewBitmap to the print-settings or
 * connect-printer screen.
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
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.pritarel.labelgo.ui.scanpic.cache.TxtToPdfConverter;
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

/**
 * description: 文档详情界面
 */
public class ScanFileWordDetailActivity extends BaseActivity {
    /**
     * 文件对象
     */
    public static final String EXTRA_FILE_BEAN = "file_bean";
    /**
     * Views injected by the binder from the ids named in each annotation; they are usable only
     * after binding.
     */
    @BindView(R.id.container_word_detail)
    FrameLayout flContainer;
    @BindView(R.id.pdfView_word_detail)
    VsonPdfView pdfView;

    //底部View
    @BindView(R.id.cb_scan_file_detail_word_detail)
    CheckBox checkBoxPrint;
    @BindView(R.id.tv_scan_file_detail_print_total_word_detail)
    TextView tvBottomPrintTotal;
    @BindView(R.id.rgs_scan_file_detail_word_detail)
    RadioGroup bottomFunRg;
    @BindView(R.id.rgs_scan_file_detail_setting_word_detail)
    RadioGroup bottomFunSettingRg;
    @BindView(R.id.tv_scan_file_detail_setting3_word_detail)
    TextView bottomFunSetting3Tv;
    @BindView(R.id.rl_scan_file_detail_font_word_detail)
    RelativeLayout bottomFunFontLayout;
    @BindView(R.id.ll_scan_file_detail_setting_word_detail)
    LinearLayout bottomFunSettingLayout;

    /**
     * Document read from the launching intent, or from saved state after re-creation; the screen
     * finishes if it is null.
     */
    private VsonDocument vsonDocument;
    /**
     * 源文件路径、文件名、转换后的PDF路径
     */
    private String filePath, fileName, pdfPath;
    /**
     * 总页数、单页渲染高度、字号
     */
    private int pageCount = 0,
            pageHeight = 500,
            fontSize = 30;
    /**
     * 页码选择器的起始页与结束页选项
     */
    private List<Integer> pageNumbers = new ArrayList<>();
    /**
     * Second-wheel options for the picker: entry i holds the end pages allowed for start page i+1.
     * The entries are subList views of pageNumbers, so both lists are cleared and rebuilt
     * together.
     */
    private List<List<Integer>> pageRanges = new ArrayList<>();
    /**
     * Selected pages as zero-based indices in string form; they are parsed back with
     * Integer.parseInt when rendering.
     */
    private List<String> selectedPages;
    /**
     * 记录選擇序列号，确定选中位置
     */
    private int selectedIndex = 0, selectedSubIndex = 0;
    /**
     * 页码选择弹窗
     */
    private OptionsPickerView pickerView;
    /**
     * Passed unchanged to BitmapUtil.binarizeForPrintBold as its rotation argument.
     */
    private int rotation = 180;
    /**
     * 是否渲染中
     */
    private boolean rendering = false;

    /**
     * Opened in openPdf and reused by the page loader for both pre-rendering and print rendering.
     */
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_file_word_detail;
    }

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public void initViews() {
        // Placeholder totals shown until onPdfLoaded fills in real values.
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), 0, 9));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 0, 0));

        selectedPages = new ArrayList<>();
        // Listeners are set here, not in the layout, so they go to this activity's own handlers.
        checkBoxPrint.setOnCheckedChangeListener(this::onPrintCheckChanged);
        bottomFunRg.setOnCheckedChangeListener(this::onBottomFunChanged);
        bottomFunSettingRg.setOnCheckedChangeListener(this::onPageSelectionChanged);
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // firstCreate chooses the source: the intent on a fresh start, the bundle written in
        // onSaveInstanceState after re-creation.
        if (firstCreate) {
            //文档详情信息
            vsonDocument = getIntent().getParcelableExtra(EXTRA_FILE_BEAN);
        } else {
            //文档详情信息
            vsonDocument = savedInstanceState.getParcelable("vsonDocument");
        }
        if (vsonDocument == null) {
            finish();
            return;
        }
        filePath = vsonDocument.getPath();
        if (!TextUtils.isEmpty(filePath)) {
            // Takes the file name between the last '/' and the last '.' and appends a hash of the
            // full path, so files with the same name in different folders stay apart. A path with
            // no '.' makes substring throw.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."))
                    + "_" + Integer.toHexString(filePath.hashCode());
            // The PDF goes next to other app files under that name, so reopening the same
            // source reuses the earlier conversion.
            pdfPath = getExternalFilesDir(null).getAbsolutePath()
                    .concat("/").concat(fileName).concat(".pdf");
            // The progress shown here stays until onPdfLoaded, or until openPdf fails and
            // dismisses it.
            getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
            ThreadPoolUtils.executeTask(this::generatePdf);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Keeps the document so onViewReady can restore it when the activity is re-created.
        outState.putParcelable("vsonDocument", vsonDocument);
        super.onSaveInstanceState(outState);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] eventCode) {
        super.onEventMainThread(eventCode);
        // Both print-check results follow the same path: ignore the event if another named
        // activity is current, show progress, then render on a worker. Only the next screen
        // differs.
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(eventCode[0])) {
            String currentActivity = CurrentActivityHolder.getInstance().getActivityName();
            // An empty name is not treated as a mismatch, so the event is still handled then.
            if (!TextUtils.isEmpty(currentActivity) && !simpleName.equals(currentActivity)) {
                return;
            }
            finishing = true;
            getPageHelper().showProgress("");
            ThreadPoolUtils.executeTask(this::printSelectedPages);
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(eventCode[0])) {
            String currentActivity = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(currentActivity) && !simpleName.equals(currentActivity)) {
                return;
            }
            finishing = true;
            getPageHelper().showProgress("");
            ThreadPoolUtils.executeTask(this::connectPrinterWithPages);
        }
    }


    @OnClick({R.id.iv_scan_file_detail_left_word_detail,
            R.id.iv_scan_file_detail_right_word_detail,
            R.id.bt_scan_file_detail_font_small_word_detail,
            R.id.bt_scan_file_detail_font_large_word_detail,
            R.id.rb_scan_file_detail_setting3_word_detail})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_file_detail_left_word_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                // Moves one page back or forward from the viewer's current page, after closing
                // both bottom panels.
                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                break;
            case R.id.iv_scan_file_detail_right_word_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                break;
            case R.id.rb_scan_file_detail_setting3_word_detail:
                showPageSelectDialog();
                break;
            case R.id.bt_scan_file_detail_font_small_word_detail:
                if (!TextUtils.isEmpty(pdfPath)) {
                    getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
                    // Cancels pending preloads that still target the current document before the
                    // PDF is converted again.
                    PdfPageLoader.getInstance().cancelAll();
                    ThreadPoolUtils.executeTask(this::decreaseFontSize);
                }
                break;
            case R.id.bt_scan_file_detail_font_large_word_detail:
                if (!TextUtils.isEmpty(pdfPath)) {
                    getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
                    PdfPageLoader.getInstance().cancelAll();
                    ThreadPoolUtils.executeTask(this::increaseFontSize);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called here as well as in onDestroy; releasePdf checks isRecycled, so the second call
        // does nothing.
        releasePdf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePdf();
    }

    /**
     * 生成pdf
     */
    private void generatePdf() {
        // pdfPath is set in onViewReady before this task is queued, so it is not null here.
        File file = new File(pdfPath);
        // A file under 100 bytes counts as a broken earlier conversion, and one older than the
        // document as out of date; either is removed so that it gets converted again.
        if (file.exists() && (file.length() < 100 || file.lastModified() < new File(filePath).lastModified())) {
            file.delete();
        }
        if (!file.exists()) {
            // The converter gets the output path without the ".pdf" that pdfPath adds, at the
            // current fontSize.
            TxtToPdfConverter.getInstance().convert(filePath, getExternalFilesDir(null).getAbsolutePath().concat("/").concat(fileName), fontSize);
        }
        // Opening the PDF touches views, so it goes back to the UI thread whether or not a
        // conversion ran.
        runOnUiThread(this::openPdf);
    }

    /**
     * 加载pdf到控件
     */
    private void openPdf() {
        if (!TextUtils.isEmpty(pdfPath)) {
            try {
                // Closes the previous document first, since each font change opens the new file
                // again.
                if (pdfiumCore != null && pdfDocument != null) {
                    pdfiumCore.closeDocument(pdfDocument);
                }
                // Any failure from here on (missing file, bad PDF) ends in the catch, which hides
                // progress and shows the read-failure toast.
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(Uri.fromFile(new File(pdfPath)), "r");
                pdfiumCore = new PdfiumCore(context);
                pdfDocument = pdfiumCore.newDocument(pfd);
                setupPdfView(pdfPath);
            } catch (Exception e) {
                getPageHelper().dismissProgress();
                getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
            }
        } else {
            getPageHelper().dismissProgress();
            getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
        }
    }

    private void setupPdfView(String pdfPath) {
        // Pages are laid out horizontally and the view opens on the first page; each page change
        // goes to onPageChanged, and render completion goes to onPdfLoaded.
        pdfView.fromFile(new File(pdfPath))
                .enableSwipe(true)
                .swipeHorizontal(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange((page, pageCount) -> onPageChanged(page, pageCount))
                .onRender((page, wide, high) -> onPdfLoaded(pdfPath, page, wide, high))
                .spacing(20)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
        //点击消失底部栏
        pdfView.setPdfViewTouchCallBack(this::hideBottomPanels);
    }

    /**
     * page is zero-based, so the label shows page+1. setChecked also fires onPrintCheckChanged,
     * whose contains checks keep the list free of duplicates.
     */
    private void onPageChanged(int page, int total) {
        // Skipped while renderPrintBitmap is running, and before any document has loaded
        // (pageCount 0).
        if (rendering) {
            return;
        }
        if (pageCount == 0) {
            return;
        }
        checkBoxPrint.setChecked(selectedPages.contains(String.valueOf(page)));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), page + 1, pageCount));
    }

    /**
     * The render callback's first argument is used as the page count. Everything that depends on
     * pages is rebuilt here after each (re)load.
     */
    private void onPdfLoaded(String path, int nbPages, float wide, float high) {
        getPageHelper().dismissProgress();
        pageCount = nbPages;
        pageNumbers.clear();
        pageRanges.clear();
        selectedPages.clear();
        if (pageNumbers != null) {
            // For 3 pages, pageNumbers becomes [1,2,3] and pageRanges becomes [[2,3],[3],[3]]:
            // each start offers the later pages, and the last page offers only itself.
            for (int i = 0; i < nbPages; i++) {
                pageNumbers.add(i + 1);
            }
            //每个起始页对应的可选结束页
            for (int i = 0; i < pageNumbers.size(); i++) {
                if (i == pageNumbers.size() - 1) {
                    pageRanges.add(pageNumbers.subList(i, pageNumbers.size()));
                    break;
                }
                pageRanges.add(pageNumbers.subList(i + 1, pageNumbers.size()));
            }
        }
        // The total is built from size()+1 because page 0 is added just below; with one page this
        // shows 1 and (int)(1*8.4+1) = 9.
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt),
                selectedPages.size() + 1, (int) ((selectedPages.size() + 1) * 8.4f + 1)));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 1, pageCount));
        // After a load, only the first page is selected by default.
        selectedPages.add(String.valueOf(0));
        // Scales the page height to a 576-pixel width while keeping the aspect ratio: for example,
        // 842*576/595 gives 815.
        pageHeight = (int) (high * 576 / wide);
        //预渲染
        ThreadPoolUtils.executeTask(() -> loadPageBitmaps(path, nbPages));
    }

    private void releasePdf() {
        try {
            if (pdfView != null && !pdfView.isRecycled()) {
                pdfView.recycle();
                PdfPageLoader.getInstance().cancelAll();
            }
        } catch (Exception e) {
            debug.helper.base.ErrorLogger.logError("txt---onDestroy-->" + e.toString());
        }
    }

    private void loadPageBitmaps(String path, int pageCount) {
        try {
            // Pre-renders every page at 576×pageHeight so that renderPrintBitmap can draw them
            // later; failures are only logged.
            PdfPageLoader.getInstance().preloadPages(pdfiumCore, pdfDocument, path, pageCount, 576, pageHeight);
        } catch (Exception e) {
            debug.helper.base.ErrorLogger.logError("loadAllBitmapFromPdf--->" + e.toString());
        }
    }

    /**
     * 渲染打印图片并且打印
     */
    private void printSelectedPages() {
        // Runs on a worker thread; only the UI work and the screen change are posted back to the
        // main thread.
        Bitmap resultBitmap = renderPrintBitmap();
        runOnUiThread(() -> {
            getPageHelper().dismissProgress();
            cancelPendingToast();
            // A null result means rendering failed and a toast has already been queued, so the
            // flow stops here.
            if (resultBitmap == null) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            // The bitmap reaches the next screen through this static field, not through the
            // intent.
            PrintConfig.previewBitmap = resultBitmap;
            startActivityCompat(PrinterPrintSetActivity.class);
        });
    }

    /**
     * 渲染打印图片并且连接打印机
     */
    private void connectPrinterWithPages() {
        Bitmap resultBitmap = renderPrintBitmap();
        runOnUiThread(() -> {
            getPageHelper().dismissProgress();
            cancelPendingToast();
            if (resultBitmap == null) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            PrintConfig.previewBitmap = resultBitmap;
            startActivityCompat(ConnectPrinterActivity.class);
        });
    }

    private void decreaseFontSize() {
        // The size moves in steps of 5 with a floor of 5 and no ceiling: 30 becomes 25, while 5
        // stays 5. The file is converted again each time and the PDF reopened.
        fontSize -= 5;
        if (fontSize < 5) {
            fontSize = 5;
        }
        TxtToPdfConverter.getInstance().convert(filePath, getExternalFilesDir(null).getAbsolutePath().concat("/").concat(fileName), fontSize);
        runOnUiThread(this::openPdf);
    }

    private void increaseFontSize() {
        fontSize += 5;
        TxtToPdfConverter.getInstance().convert(filePath, getExternalFilesDir(null).getAbsolutePath().concat("/").concat(fileName), fontSize);
        runOnUiThread(this::openPdf);
    }

    private void showPageSelectDialog() {
        // A new picker is built on each opening and placed at the saved start and end indices.
        // Choices take effect at once through onOptionsSelected, not through the buttons.
        pickerView = new OptionsPickerBuilder(this, null)
                .setOptionsSelectChangeListener((options1, option2, option3) -> onOptionsSelected(options1, option2, option3))
                .setSelectOptions(selectedIndex, selectedSubIndex)
                .isCenterLabel(true)
                .setLabels(getString(R.string.scan_file_select_page_mid_tex), "", "")
                .setLayoutRes(R.layout.pickerview_options_page_select, this::bindPickerButtons)
                .setItemVisibleCount(5)
                .build();
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            // The dialog content spans the full width and sits at the bottom of the screen, with
            // no side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
        // Passing null for the third level gives a two-wheel picker: a start page, then the end
        // pages for that start.
        pickerView.setPicker(pageNumbers, pageRanges, null);
        pickerView.show();
    }

    private void bindPickerButtons(View view) {
        // Cancel and submit both just close the picker, since the selection was already applied
        // while scrolling.
        View.OnClickListener listener = this::onPickerButtonClick;
        view.findViewById(R.id.btnCancel).setOnClickListener(listener);
        view.findViewById(R.id.btnSubmit).setOnClickListener(listener);
    }

    private void onPickerButtonClick(View v) {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    private void onOptionsSelected(int option1, int option2, int option3) {
        if (pageNumbers.isEmpty()) {
            return;
        }
        // Changing the start page moves the end wheel back to its first entry, because the list of
        // ends differs for each start.
        if (selectedIndex != option1) {
            pickerView.setSelectOptions(option1, 0);
        }
        selectedIndex = option1;
        selectedSubIndex = option2;
        try {
            // Example: option1 0 and option2 1 with 3 pages gives start 1 and end 3, so the label
            // reads "1~3" and the pages become "0","1","2".
            bottomFunSetting3Tv.setText(pageNumbers.get(option1) + "~" + pageRanges.get(option1).get(option2));
            selectedPages.clear();
            for (int i = pageNumbers.get(option1); i < pageRanges.get(option1).get(option2) + 1; i++) {
                selectedPages.add(String.valueOf(i - 1));
            }
        } catch (Exception e) {
            logError("onOptionsSelectChanged--->" + e.toString());
        }
    }


    /**
     * 将所选页面合成为一张打印图片
     */
    private Bitmap renderPrintBitmap() {
        try {
            // The output is one tall image with pages stacked top to bottom: 3 pages of height 815
            // make a 576×2445 bitmap, with page i drawn at y = 815*i.
            int height = pageHeight * selectedPages.size();
            Bitmap mBitmap = Bitmap.createBitmap(576, height, Bitmap.Config.ARGB_8888);
            mBitmap.setHasAlpha(true);
            mBitmap.setHasMipMap(true);
            Canvas canvas = new Canvas(mBitmap);
            // 消除锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.setDensity(getApplicationContext().getResources().getDisplayMetrics().densityDpi);
            // Set during the loop so that onPageChanged leaves the checkbox alone while pages are
            // being drawn.
            rendering = true;
            for (int i = 0; i < selectedPages.size(); i++) {
                Bitmap bitmap = PdfPageLoader.getInstance().renderPage(
                        pdfiumCore,
                        pdfDocument,
                        filePath,
                        Integer.parseInt(selectedPages.get(i)),
                        576,
                        pageHeight);
                // A page that returns null leaves its part of the canvas blank instead of stopping
                // the print.
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, pageHeight * i, null);
                }
            }
            rendering = false;
            Bitmap resultBitmap = BitmapUtil.binarizeForPrintBold(576, mBitmap, rotation, false);
            return resultBitmap;
        } catch (Exception | OutOfMemoryError ignored) {
            runOnUiThread(() -> getPageHelper().showToast("请选择少一点页面打印", ToastDialog.Type.ERROR));
            return null;
        }
    }

    private void hideBottomPanels() {
        bottomFunFontLayout.setVisibility(View.GONE);
        bottomFunSettingLayout.setVisibility(View.GONE);
        bottomFunRg.clearCheck();
    }

    private void onPrintCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignored until a document has loaded, when there is no page to add or remove.
        if (pageCount == 0) {
            return;
        }
        // The current page is read from the viewer when the change happens, not passed in, so it
        // matches the page on screen.
        String selectedPage = String.valueOf(pdfView.getCurrentPage());
        if (isChecked) {
            if (!selectedPages.contains(selectedPage)) {
                // The text is updated before the list changes, so it uses size()+1: with 2 pages
                // already chosen it shows 3 and (int)(3*8.4+1) = 26.
                tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt),
                        selectedPages.size() + 1, (int) ((selectedPages.size() + 1) * 8.4f + 1)));
                selectedPages.add(selectedPage);
            }
        } else {
            // Unchecking removes the page only if it is in the list, so the count never goes below
            // zero.
            if (!selectedPages.isEmpty() && selectedPages.contains(selectedPage)) {
                tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt),
                        selectedPages.size() - 1, (int) ((selectedPages.size() - 1) * 8.4f + 1)));
                selectedPages.remove(selectedPage);
            }
        }
    }

    private void onBottomFunChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb1_scan_file_detail_word_detail:
                bottomFunFontLayout.setVisibility(View.VISIBLE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                break;
            case R.id.rb2_scan_file_detail_word_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb3_scan_file_detail_word_detail:
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunFontLayout.setVisibility(View.GONE);
                // clearCheck calls this listener again with -1, which falls through to default, so
                // the print button does not stay selected.
                bottomFunRg.clearCheck();
                if (selectedPages.isEmpty()) {
                    getPageHelper().showToast(getString(R.string.scan_file_detail_print_page_0_hint), ToastDialog.Type.ERROR);
                } else {
                    startPrintCheckDefault();
                }
                break;
            default:
                break;
        }
    }

    private void onPageSelectionChanged(RadioGroup group, int checkedId) {
        // "All" selects every index from 0 to pageCount-1, and the second option selects only the
        // page on screen; the picker's range choice is replaced either way.
        if (checkedId == R.id.rb_scan_file_detail_setting1_word_detail) {
            selectedPages.clear();
            for (int i = 0; i < pageCount; i++) {
                selectedPages.add(String.valueOf(i));
            }
        } else if (checkedId == R.id.rb_scan_file_detail_setting2_word_detail) {
            selectedPages.clear();
            selectedPages.add(String.valueOf(pdfView.getCurrentPage()));
        }
    }
}

/*
 * Shows a text file as a paged PDF and prints chosen pages as one image. On open, a worker thread
 * turns the text into a cached PDF, and the UI thread then loads it into the PDF view and opens a
 * Pdfium document on the same file. When the view first renders, the page lists for the range
 * picker are built and the pages are preloaded as bitmaps 576 pixels wide. The user picks pages
 * with the checkbox, the all/current options or the range picker, all of which edit selectedPages.
 * On a print-check event, a worker stacks those pages into one binarized bitmap and opens the
 * print-settings or connect-printer screen with it.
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

import com.github.barteksc.pdfviewer.PDFView;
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
import com.pritarel.labelgo.ui.scanpic.cache.TextPdfExporter;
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
 * 文本文件详情页面
 */
public class ScanFileTxtDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which the launching screen passes the parcelable VsonDocument.
     */
    public static final String EXTRA_FILE_BEAN = "file_bean";

    @BindView(R.id.pdfView_txt_detail)
    VsonPdfView pdfView;
    @BindView(R.id.rl_scan_file_detail_font_txt_detail)
    RelativeLayout bottomFunFontLayout;
    @BindView(R.id.rgs_scan_file_detail_txt_detail)
    RadioGroup bottomFunRg;
    @BindView(R.id.ll_scan_file_detail_setting_txt_detail)
    LinearLayout bottomFunSettingLayout;
    @BindView(R.id.rgs_scan_file_detail_setting_txt_detail)
    RadioGroup bottomFunSettingRg;
    @BindView(R.id.tv_scan_file_detail_setting3_txt_detail)
    TextView bottomFunSetting3Tv;
    @BindView(R.id.tv_scan_file_detail_print_total_txt_detail)
    TextView tvBottomPrintTotal;
    @BindView(R.id.cb_scan_file_detail_txt_detail)
    CheckBox checkBoxPrint;
    @BindView(R.id.container_txt_detail)
    FrameLayout flContainer;

    /**
     * Path of the cached PDF built from the text file; set in onViewReady and used by every load
     * and re-export.
     */
    private String pdfPath;
    /**
     * Path of the source text file, taken from the document; also compared by modification time
     * against the cached PDF.
     */
    private String filePath;
    private String fileName;
    /**
     * Pdfium core and document opened in loadPdfFile on the cached PDF, used for page bitmaps;
     * closePdfDocument releases the document before each reopen.
     */
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private VsonDocument document;
    /**
     * Zero until the PDF view has rendered; the checkbox and page-change handlers do nothing while
     * it is zero.
     */
    private int pageCount = 0;
    /**
     * Zero-based page indices stored as decimal strings, so membership tests and removal use
     * string equality; the list order is the top-to-bottom order of pages in the print image.
     */
    private List<String> selectedPages;
    //一页的高度
    private int pageHeight = 500;
    //画笔的尺寸 txt转pdf用到
    private int fontSize = 30;
    //存放pageNumbers
    private List<Integer> pageNumbers = new ArrayList<>();
    /**
     * For each start index i, the end-page choices for the picker's second column, as subList
     * views of pageNumbers. Example with 3 pages: i=0 gives [2,3], i=1 gives [3], and the last
     * index gives [3]. Because they are views, both lists are cleared and rebuilt together.
     */
    private List<List<Integer>> pageGroups = new ArrayList<>();
    //选中的pageGroup索引
    private int selectedGroupIndex = 0;
    //选中的pageGroup item索引
    private int selectedItemIndex = 0;
    //选择页的picker
    private OptionsPickerView pickerView;

    /**
     * Rotation passed to BitmapUtil.binarizeForPrintBold when building the print image.
     */
    private int rotation = 180;
    /**
     * True while renderSelectedPages draws pages on a worker thread; onPageChanged skips checkbox
     * updates during that time.
     */
    private boolean rendering = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_file_txt_detail;
    }

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public void initView() {
        // Placeholder values shown until onPdfLoaded writes the real ones.
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), 0, 9));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 0, 0));
        selectedPages = new ArrayList<>();

        // Listeners are attached here; each just forwards to a private handler further down.
        checkBoxPrint.setOnCheckedChangeListener((buttonView, isChecked) -> onPrintCheckChanged(buttonView, isChecked));

        bottomFunRg.setOnCheckedChangeListener((group, checkedId) -> onBottomGroupChecked(group, checkedId));

        bottomFunSettingRg.setOnCheckedChangeListener((group, checkedId) -> onSettingGroupChecked(group, checkedId));
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // A first start reads the document from the intent, and a recreation reads it from the
        // state saved in onSaveInstanceState; with neither, the screen closes.
        if (firstCreate) {
            document = getIntent().getParcelableExtra(EXTRA_FILE_BEAN);
        } else {
            document = savedInstanceState.getParcelable("vsonDocument");
        }
        if (null == document) {
            finish();
            return;
        }
        filePath = document.getPath();
        if (!TextUtils.isEmpty(filePath)) {
            // Example: a path ending in "/docs/report.txt" gives "report_" followed by the hex
            // hash code of the whole path.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."))
                    + "_" + Integer.toHexString(filePath.hashCode());
            // The PDF is cached under the app's external files folder by base name and a hash of
            // the full path, so text files with the same name in different folders stay apart.
            pdfPath = getExternalFilesDir(null).getAbsolutePath().concat("/").concat(fileName).concat(".pdf");
            if (!TextUtils.isEmpty(pdfPath)) {
                getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
                // The PDF is prepared off the main thread; the progress shown here is dismissed by
                // onPdfLoaded or by a failure handler.
                ThreadPoolUtils.executeTask(() -> preparePdfFile());
            }
        }
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onBackPressed() {
        // Both back and destroy release the view; the isRecycled check in releasePdfView makes the
        // second call do nothing.
        super.onBackPressed();
        releasePdfView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePdfView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] configFrom) {
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(configFrom[0])) {
            // 获得当前活动页面名称
            String activity = CurrentActivityHolder.getInstance().getActivityName();
            // 当前活动页面不是自身时不处理
            if (TextUtils.isEmpty(activity)) {
                ;
            } else if (!this.simpleName.equals(activity)) {
                return;
            }
            finishing = true;
            getPageHelper().showProgress("");
            ThreadPoolUtils.executeTask(() -> sendPrintBitmap());
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(configFrom[0])) {
            // 获得当前活动页面名称
            String activity = CurrentActivityHolder.getInstance().getActivityName();
            // 当前活动页面不是自身时不处理
            if (TextUtils.isEmpty(activity)) {
                ;
            } else if (!this.simpleName.equals(activity)) {
                return;
            }
            finishing = true;
            getPageHelper().showProgress("");
            ThreadPoolUtils.executeTask(() -> sendConnectPrinterBitmap());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Kept so onViewReady can restore the document after the activity is recreated.
        outState.putParcelable("vsonDocument", document);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.iv_scan_file_detail_left_txt_detail, R.id.iv_scan_file_detail_right_txt_detail, R.id.rb_scan_file_detail_setting3_txt_detail, R.id.bt_scan_file_detail_font_small_txt_detail, R.id.bt_scan_file_detail_font_large_txt_detail})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_file_detail_left_txt_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                break;
            case R.id.iv_scan_file_detail_right_txt_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                break;
            case R.id.rb_scan_file_detail_setting3_txt_detail:
                showPagePicker();
                break;
            case R.id.bt_scan_file_detail_font_small_txt_detail:
                if (!TextUtils.isEmpty(pdfPath)) {
                    getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
                    //取消所有加载任务
                    PdfPageLoader.getInstance().cancelAll();
                    ThreadPoolUtils.executeTask(() -> decreaseFontSize());
                }
                break;
            case R.id.bt_scan_file_detail_font_large_txt_detail:
                if (!TextUtils.isEmpty(pdfPath)) {
                    getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
                    //取消所有加载任务
                    PdfPageLoader.getInstance().cancelAll();
                    ThreadPoolUtils.executeTask(() -> increaseFontSize());
                }
                break;
        }
    }

    private void preparePdfFile() {
        //如果不存在pdf文件生成pdf文件
        File pdfFile = new File(pdfPath);
        // A file under 100 bytes is treated as a failed earlier export, and one older than the
        // text as out of date; either is removed so it is generated again.
        if (pdfFile.exists()) {
            //可能存在异常,避免空文件
            if (pdfFile.length() < 100 || pdfFile.lastModified() < new File(filePath).lastModified()) {
                pdfFile.delete();
            }
        }
        // Exported when missing or just deleted; a failed export only shows an error, and
        // loadPdfFile still runs afterwards.
        if (!pdfFile.exists()) {
            try {
                //txt转pdf
                TextPdfExporter.exportTextToPdf(filePath, pdfPath, fontSize);
            } catch (Exception e) {
                runOnUiThread(() -> {
                    onPdfCopyFailed();
                });
            }
        }
        runOnUiThread(() -> loadPdfFile());
    }

    /**
     * Runs on the UI thread. The view load is asynchronous and reports through onRender, while the
     * Pdfium document is reopened right away on a fresh read-only descriptor of the same file. Any
     * failure dismisses progress and shows the read-failure toast.
     */
    private void loadPdfFile() {
        if (!TextUtils.isEmpty(pdfPath)) {
            try {
                setupPdfView(pdfPath);
                // 读取pdf core
                closePdfDocument();
                ParcelFileDescriptor pdfFile = getContentResolver().openFileDescriptor(Uri.fromFile(new File(pdfPath)), "r");
                pdfiumCore = new PdfiumCore(context);
                pdfDocument = pdfiumCore.newDocument(pdfFile);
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
        // Pages swipe horizontally starting at page 0; page changes go to onPageChanged and the
        // first render to onPdfLoaded, which also runs again after each font-size reload.
        pdfView.fromFile(new File(pdfPath))
                .enableSwipe(true)
                .swipeHorizontal(true).enableDoubletap(true)
                .defaultPage(0)
                .onPageChange((page, pageCount) -> onPageChanged(page, pageCount))
                .onRender((numberOfPages, pdfPageWidth, pdfPageHeight) -> onPdfLoaded(pdfPath, numberOfPages, pdfPageWidth, pdfPageHeight))
                .spacing(20)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
        // Touching the PDF view closes the font and page-setting panels.
        pdfView.setPdfViewTouchCallBack(() -> hideBottomPanels());
    }

    /**
     * Resets all page state, so a reload after a font change also resets the selection to the
     * first page. The total label shows 1 page and (int)(1 * 8.4 + 1) = 9. The print page height
     * keeps the PDF aspect ratio at width 576; for example, a 595 by 842 page gives (int)(576 *
     * 842 / 595) = 815. Preloading then runs on a worker thread.
     */
    private void onPdfLoaded(String pdfPath, int numberOfPages, float pdfPageWidth, float pdfPageHeight) {
        getPageHelper().dismissProgress();
        this.pageCount = numberOfPages;
        pageNumbers.clear();
        pageGroups.clear();
        selectedPages.clear();
        if (pageNumbers != null) {
            for (int i = 0; i < numberOfPages; i++) {
                pageNumbers.add(i + 1);
            }
            for (int i = 0; i < pageNumbers.size(); i++) {
                if (i == pageNumbers.size() - 1) {
                    pageGroups.add(pageNumbers.subList(i, pageNumbers.size()));
                } else {
                    pageGroups.add(pageNumbers.subList(i + 1, pageNumbers.size()));
                }
            }
        }
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), selectedPages.size() + 1, (int) (((float) (selectedPages.size() + 1)) * 8.4f + 1)));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 1, pageCount));
        //默认第一页被选中
        selectedPages.add(String.valueOf(0));
        //计算实际一页的高度
        pageHeight = (int) (576 * pdfPageHeight / pdfPageWidth);
        //一页一页加载到本地
        ThreadPoolUtils.executeTask(() -> loadBitmapsFromPdf(pdfPath, numberOfPages));
    }

    /**
     * setChecked here matches the checkbox to the page's membership in selectedPages, so
     * onPrintCheckChanged, which may fire as a result, neither adds nor removes anything. The
     * label shows the page one-based.
     */
    private void onPageChanged(int page, int pageCount) {
        //渲染中不处理页码变化
        if (rendering) {
            return;
        }
        if (this.pageCount != 0) {
            checkBoxPrint.setChecked(selectedPages.contains(String.valueOf(page)));
            checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), page + 1, this.pageCount));
        }
    }

    /**
     * Asks the page loader to render every page at 576 by pageHeight ahead of printing; failures
     * are only logged.
     */
    private void loadBitmapsFromPdf(String pdfPath, int pageCount) {
        try {
            PdfPageLoader.getInstance().preloadPages(pdfiumCore, pdfDocument, pdfPath, pageCount, 576, pageHeight);
        } catch (Exception e) {
            debug.helper.base.ErrorLogger.logError("loadAllBitmapFromPdf--->" + e.toString());
        }
    }

    /**
     * Builds one bitmap 576 wide and pageHeight times the number of selected pages tall, drawing
     * each page at y = pageHeight * i in list order. Example: three pages of 815 give 576 by 2445.
     * A page the loader returns as null leaves its band undrawn. On an exception or
     * OutOfMemoryError, the method shows a toast asking for fewer pages and returns null.
     */
    private Bitmap renderSelectedPages() {
        try {
            Bitmap targetBitmap = Bitmap.createBitmap(576, pageHeight * selectedPages.size(), Bitmap.Config.RGB_565);
            targetBitmap.setHasAlpha(true);
            targetBitmap.setHasMipMap(true);
            Canvas canvas = new Canvas(targetBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            canvas.setDensity(getApplicationContext().getResources().getDisplayMetrics().densityDpi);
            //正在渲染标记
            rendering = true;
            for (int i = 0; i < selectedPages.size(); i++) {
                Bitmap partBitmap = PdfPageLoader.getInstance().renderPage(pdfiumCore, pdfDocument, filePath, Integer.parseInt(selectedPages.get(i)), 576, pageHeight);
                if (null != partBitmap) {
                    canvas.drawBitmap(partBitmap, 0, pageHeight * i, null);
                }
            }
            //正在渲染标记 结束
            rendering = false;
            //处理为打印要求的图片
            return BitmapUtil.binarizeForPrintBold(576, targetBitmap, rotation, false);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            runOnUiThread(() -> getPageHelper().showToast("请选择少一点页面打印", ToastDialog.Type.ERROR));
            return null;
        }
    }

    private void closePdfDocument() {
        // Closes only when both objects exist, but always clears the document reference.
        if (null != pdfiumCore && null != pdfDocument) {
            pdfiumCore.closeDocument(pdfDocument);
        }
        pdfDocument = null;
    }

    /**
     * Recycles the view, cancels preloads and closes the Pdfium document, once only, because of
     * the isRecycled check; errors are logged.
     */
    private void releasePdfView() {
        try {
            if (null != pdfView && !pdfView.isRecycled()) {
                pdfView.recycle();
                PdfPageLoader.getInstance().cancelAll();
                closePdfDocument();
            }
        } catch (Exception e) {
            debug.helper.base.ErrorLogger.logError("txt---onDestroy-->" + e.toString());
        }
    }

    /**
     * Builds a new picker on each open, restoring the last chosen indices. The first column lists
     * start pages, and the second lists the end pages from pageGroups for that start. The dialog
     * is shown full width at the bottom.
     */
    private void showPagePicker() {
        pickerView = new OptionsPickerBuilder(this, null)
                .setOptionsSelectChangeListener((options1, option2, options3) -> onPickerOptionsSelected(options1, option2, options3))
                .setSelectOptions(selectedGroupIndex, selectedItemIndex)
                .isCenterLabel(true)
                .setLabels(getString(R.string.scan_file_select_page_mid_tex), "", "")
                .setLayoutRes(R.layout.pickerview_options_page_select, v -> bindPickerButtons(v))
                .setItemVisibleCount(5)
                .build();
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pickerView.setPicker(pageNumbers, pageGroups, null);
        pickerView.show();
    }

    /**
     * Cancel and submit both just dismiss, because the range is already applied as the wheels
     * move.
     */
    private void bindPickerButtons(View v) {
        View.OnClickListener clicker = view -> onPickerCancelClick(view);
        v.findViewById(R.id.btnCancel).setOnClickListener(clicker);
        v.findViewById(R.id.btnSubmit).setOnClickListener(clicker);
    }

    /**
     * Changing the start column resets the end column to its first entry. The range runs from
     * pageNumbers[options1] to pageGroups[options1][option2], stored zero-based. Example with 3
     * pages: options1=0 and option2=1 give "1~3" and indices 0, 1 and 2; the last start gives only
     * its own page.
     */
    private void onPickerOptionsSelected(int options1, int option2, int options3) {
        if (pageNumbers.isEmpty()) {
            return;
        }
        if (selectedGroupIndex != options1) {
            pickerView.setSelectOptions(options1, 0);
        }
        selectedGroupIndex = options1;
        selectedItemIndex = option2;
        try {
            bottomFunSetting3Tv.setText(pageNumbers.get(options1) + "~" + pageGroups.get(options1).get(option2));
            selectedPages.clear();
            for (int i = pageNumbers.get(options1); i < pageGroups.get(options1).get(option2) + 1; i++) {
                selectedPages.add(String.valueOf(i - 1));
            }
        } catch (Exception e) {
            logError("onOptionsSelectChanged--->" + e.toString());
        }
    }

    private void onPickerCancelClick(View view) {
        if (null != pickerView) {
            pickerView.dismiss();
        }
    }

    /**
     * The first option shows the font panel and the second the page-setting panel. The third
     * starts printing and clears the check so it can be pressed again; clearCheck calls back with
     * an id that matches none of the branches.
     */
    private void onBottomGroupChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb1_scan_file_detail_txt_detail) {
            bottomFunFontLayout.setVisibility(View.VISIBLE);
            bottomFunSettingLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb2_scan_file_detail_txt_detail) {
            bottomFunFontLayout.setVisibility(View.GONE);
            bottomFunSettingLayout.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.rb3_scan_file_detail_txt_detail) {
            bottomFunSettingLayout.setVisibility(View.GONE);
            bottomFunFontLayout.setVisibility(View.GONE);
            bottomFunRg.clearCheck();
            if (selectedPages.isEmpty()) {
                getPageHelper().showToast(getString(R.string.scan_file_detail_print_page_0_hint), ToastDialog.Type.ERROR);
            } else {
                // Inherited print check; onEventMainThread handles its OK and NG actions.
                startPrintCheckDefault();
            }
        }
    }

    /**
     * Adds or removes the current page, updating the total label to the count it will have after
     * the change. Example: with 2 pages selected, checking a third shows 3 and (int)(3 * 8.4 + 1)
     * = 26.
     */
    private void onPrintCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.pageCount != 0) {
            String currentPageStr = String.valueOf(pdfView.getCurrentPage());
            if (isChecked) {
                if (!selectedPages.contains(currentPageStr)) {
                    tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), selectedPages.size() + 1, (int) (((float) (selectedPages.size() + 1)) * 8.4f + 1)));
                    selectedPages.add(currentPageStr);
                }
            } else if (!selectedPages.isEmpty() && selectedPages.contains(currentPageStr)) {
                tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), selectedPages.size() - 1, (int) (((float) (selectedPages.size() - 1)) * 8.4f + 1)));
                selectedPages.remove(currentPageStr);
            }
        }
    }

    private void hideBottomPanels() {
        bottomFunFontLayout.setVisibility(View.GONE);
        bottomFunSettingLayout.setVisibility(View.GONE);
        bottomFunRg.clearCheck();
    }

    /**
     * Renders on the calling worker thread, then passes the result, which may be null, to the UI
     * thread.
     */
    private void sendPrintBitmap() {
        Bitmap bitmap = renderSelectedPages();
        runOnUiThread(() -> dispatchPrintSet(bitmap));
    }

    private void sendConnectPrinterBitmap() {
        Bitmap bitmap = renderSelectedPages();
        runOnUiThread(() -> dispatchConnectPrinter(bitmap));
    }

    /**
     * Hands the bitmap over through the static PrintConfig.previewBitmap before starting the
     * print-settings screen; null shows the empty-picture hint.
     */
    private void dispatchPrintSet(Bitmap bitmap) {
        getPageHelper().dismissProgress();
        cancelPendingToast();
        if (bitmap == null) {
            showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        PrintConfig.previewBitmap = bitmap;
        startActivityCompat(PrinterPrintSetActivity.class);
    }

    /**
     * Same as dispatchPrintSet, but opens the connect-printer screen.
     */
    private void dispatchConnectPrinter(Bitmap bitmap) {
        getPageHelper().dismissProgress();
        cancelPendingToast();
        if (bitmap == null) {
            showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        PrintConfig.previewBitmap = bitmap;
        startActivityCompat(ConnectPrinterActivity.class);
    }

    /**
     * Steps the text size up by 5 from its start of 30, re-exports over the same PDF path, then
     * reloads. The reload shows an error toast if the export failed.
     */
    private void increaseFontSize() {
        try {
            fontSize += 5;
            if (fontSize < 5) {
                fontSize = 5;
            }
            TextPdfExporter.exportTextToPdf(filePath, pdfPath, fontSize);
        } catch (Exception e) {
            runOnUiThread(() -> {
                onLargeFontFailed();
            });
        }
        runOnUiThread(() -> loadPdfFile());
    }

    /**
     * Steps down by 5 with a floor of 5, so from 30 it goes to 25, 20, 15, 10 and 5, then stays at
     * 5.
     */
    private void decreaseFontSize() {
        try {
            fontSize -= 5;
            if (fontSize < 5) {
                fontSize = 5;
            }
            TextPdfExporter.exportTextToPdf(filePath, pdfPath, fontSize);
        } catch (Exception e) {
            runOnUiThread(() -> {
                onSmallFontFailed();
            });
        }
        runOnUiThread(() -> loadPdfFile());
    }

    /**
     * This handler and the two below it act the same way: they dismiss progress and show the
     * read-failure toast.
     */
    private void onPdfCopyFailed() {
        getPageHelper().dismissProgress();
        getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
    }

    private void onSmallFontFailed() {
        getPageHelper().dismissProgress();
        getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
    }

    private void onLargeFontFailed() {
        getPageHelper().dismissProgress();
        getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
    }

    /**
     * The first option selects every page from 0 to pageCount - 1, and the second selects only the
     * page now shown.
     */
    private void onSettingGroupChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_scan_file_detail_setting1_txt_detail) {
            selectedPages.clear();
            //全部页面
            for (int i = 0; i < pageCount; i++) {
                selectedPages.add(String.valueOf(i));
            }
        } else if (checkedId == R.id.rb_scan_file_detail_setting2_txt_detail) {
            selectedPages.clear();
            //当前第几页
            selectedPages.add(String.valueOf(pdfView.getCurrentPage()));
        }
    }

}

/*
 * Shows a presentation file as a PDF and turns the pages the user picks into one print bitmap.
 * When the view is ready, the source path is read from the VsonDocument, a worker thread converts
 * it to a PDF under the app's external files directory, and the UI thread loads that PDF into the
 * PdfView and opens it with Pdfium. On the first render callback, the page lists are rebuilt, page
 * 0 is selected and every page is queued for preloading at 576 pixels wide. The checkbox, the
 * setting radios and the range picker all edit the shared selectedPages list, and a print check
 * event stitches those pages into one bitmap and passes it through PrintConfig.previewBitmap to
 * the print setup screen or the printer connect screen.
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

import androidx.annotation.IdRes;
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
import com.pritarel.labelgo.ui.scanpic.cache.PptConverter;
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

public class ScanFilePptDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the VsonDocument to show is passed in.
     */
    public static final String FILE_BEAN_EXTRA = "file_bean";

    @BindView(R.id.container_ppt_detail)
    FrameLayout flContainer;
    @BindView(R.id.pdfView_ppt_detail)
    VsonPdfView pdfView;

    //底部布局
    @BindView(R.id.cb_scan_file_detail_ppt_detail)
    CheckBox checkBoxPrint;
    @BindView(R.id.tv_scan_file_detail_print_total_ppt_detail)
    TextView tvBottomPrintTotal;
    @BindView(R.id.rgs_scan_file_detail_ppt_detail)
    RadioGroup bottomFunRg;
    @BindView(R.id.rgs_scan_file_detail_setting_ppt_detail)
    RadioGroup bottomFunSettingRg;
    @BindView(R.id.tv_scan_file_detail_setting3_ppt_detail)
    TextView bottomFunSetting3Tv;

    @BindView(R.id.rl_scan_file_detail_font_ppt_detail)
    RelativeLayout bottomFunFontLayout;
    @BindView(R.id.ll_scan_file_detail_setting_ppt_detail)
    LinearLayout bottomFunSettingLayout;

    private OptionsPickerView optionsPicker;
    private String filePath;
    private String fileName;
    /**
     * Page count reported by the PdfView. It stays 0 until onLoadComplete, and the page listeners
     * ignore events while it is 0.
     */
    private int pageCount = 0;
    private VsonDocument document;
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    /**
     * Zero-based page indices stored as strings. This list decides which pages renderPrintBitmap
     * stacks and in what order.
     */
    private List<String> selectedPages;
    /**
     * Height in pixels of one page scaled to the 576-pixel print width. The 500 default applies
     * only until onLoadComplete replaces it.
     */
    private int pageHeight = 500;
    private int pageGap = 30 ;
    /**
     * One-based page numbers from 1 to pageCount, used as the first column of the range picker.
     */
    private List<Integer> pageNumbers = new ArrayList<>();
    /**
     * End-page choices for each start position. Each entry is a subList view of pageNumbers, so
     * pageNumbers must not be structurally changed while these entries are in use.
     */
    private List<List<Integer>> pageNumberRanges = new ArrayList<>();
    /**
     * Picker column positions from the last range pick, used to reopen the picker at the same
     * place.
     */
    private int selectedStart =0, selectedEnd = 0;
    /**
     * Passed to BitmapUtil.binarizeForPrintBold with the stitched print bitmap.
     */
    private int rotation = 180;
    /**
     * True only while renderPrintBitmap is drawing pages into the canvas.
     */
    private boolean isRendering = false;
    /**
     * Path of the converted PDF. It is set on the worker thread in preparePdf and read by openPdf
     * on the UI thread.
     */
    String pdfPath;


    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public void onInitData() {

    }

    /**
     * Fills the labels with placeholder counts and routes the three listeners to their handlers.
     * selectedPages is created here because those handlers read it.
     */
    @Override
    public void initData() {
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), 0, 9));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 0, 0));
        selectedPages = new ArrayList<>();
        checkBoxPrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPageCheckedChanged(buttonView, isChecked);
        });
        bottomFunRg.setOnCheckedChangeListener((group, checkedId) -> {
            onBottomRadioChanged(group, checkedId);
        });
        bottomFunSettingRg.setOnCheckedChangeListener((group, checkedId) -> {
            onSettingRadioChanged(group, checkedId);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_file_ppt_detail;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // A fresh start reads the document from the intent, while a recreation takes the copy
        // stored by onSaveInstanceState.
        if (firstCreate) {
            document = getIntent().getParcelableExtra(FILE_BEAN_EXTRA);
        } else {
            document = savedInstanceState.getParcelable("vsonDocument");
        }
        if (document == null) {
            finish();
            return;
        }
        filePath = document.getPath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Takes the base name between the last slash and the last dot, e.g. /sdcard/a/deck.pptx
        // gives deck. It names both the output PDF and the conversion folder.
        fileName = (filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));
        // These StAX factory properties are JVM-wide and are set before the conversion task is
        // queued, so they are already in place when the converter runs.
        System.setProperty("javax.xml.stream.XMLInputFactory", "com.sun.xml.stream.ZephyrParserFactory");
        System.setProperty("javax.xml.stream.XMLOutputFactory", "com.sun.xml.stream.ZephyrWriterFactory");
        System.setProperty("javax.xml.stream.XMLEventFactory", "com.sun.xml.stream.events.ZephyrEventFactory");
        getPageHelper().showProgress(getString(R.string.scan_file_detail_loading_txt));
        // Conversion runs off the UI thread. The progress shown above is dismissed either in
        // onLoadComplete or on a read failure in openPdf.
        ThreadPoolUtils.executeTask(() -> preparePdf());
    }

    @Override
    public void onBackPressed() {
        // releasePdf checks isRecycled, so calling it here and again from onDestroy recycles the
        // view only once.
        super.onBackPressed();
        releasePdf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePdf();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        // An OK result leads to the print setup screen and an NG result to the printer connect
        // screen. In both cases the stitched bitmap is rendered on a ThreadPoolUtils worker, off
        // the main thread.
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(event[0])) {
            String cur = CurrentActivityHolder.getInstance().getActivityName();
            // The event is ignored when another screen is recorded as current, so only this screen
            // reacts when it is the one showing.
            if (!TextUtils.isEmpty(cur) && !simpleName.equals(cur)) {
                return;
            }
            finishing = true;
            showToastWithFlag(activity, "", false);
            ThreadPoolUtils.executeTask(() -> {
                printPage();
            });
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(event[0])) {
            String cur = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(cur) && !simpleName.equals(cur)) {
                return;
            }
            finishing = true;
            showToastWithFlag(activity, "", false);
            ThreadPoolUtils.executeTask(() -> {
                connectPrinterWithPage();
            });
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("vsonDocument", document);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.iv_scan_file_detail_left_ppt_detail,
            R.id.iv_scan_file_detail_right_ppt_detail,
            R.id.bt_scan_file_detail_font_small_ppt_detail,
            R.id.bt_scan_file_detail_font_large_ppt_detail,
            R.id.rb_scan_file_detail_setting3_ppt_detail})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_file_detail_left_ppt_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                // Closes both panels and clears the bottom radios before moving one page back. The
                // right-arrow case does the same and then moves forward.
                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                break;
            case R.id.iv_scan_file_detail_right_ppt_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunRg.clearCheck();
                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                break;
            case R.id.rb_scan_file_detail_setting3_ppt_detail:
                showOptionsPicker();
                break;
        }
    }

    /**
     * Runs on the UI thread after conversion. It loads the PDF into the view, then opens a second
     * handle with Pdfium for the page bitmaps used at print time. Any failure dismisses the
     * progress and shows a read error.
     */
    private void openPdf() {
        if (TextUtils.isEmpty(pdfPath)) {
            getPageHelper().dismissProgress();
            getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
        } else {
            try {
                setupPdfView(pdfPath);
                ParcelFileDescriptor fd = getContentResolver()
                        .openFileDescriptor(Uri.fromFile(new File(pdfPath)), "r");
                pdfiumCore = new PdfiumCore(context);
                pdfDocument = pdfiumCore.newDocument(fd);
            } catch (Exception e) {
                getPageHelper().dismissProgress();
                getPageHelper().showToast(getString(R.string.scan_file_read_fail_hint), ToastDialog.Type.ERROR);
            }
        }
    }

    private void preparePdf() {
        // Output PDF path, e.g. <external files dir>/deck.pdf. The HTML folder passed to the
        // converter sits under <external files dir>/deck/.
        pdfPath = getExternalFilesDir(null).getAbsolutePath().concat("/").concat(fileName) + ".pdf";
        PptConverter converter = new PptConverter();
        converter.convert(filePath, "5", getExternalFilesDir(null).getAbsolutePath().concat("/").concat(fileName),
                getExternalFilesDir(null).getAbsolutePath().concat("/").concat(fileName) + "/html/");
        // openPdf touches views, so it is posted back to the UI thread once convert returns.
        runOnUiThread(()->{
            openPdf();
        });
    }

    private void setupPdfView(String pdfPath) {
        pdfView.fromFile(new File(pdfPath))
                .enableSwipe(true)
                .swipeHorizontal(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange(this::onPageChanged)
                .onRender((int nbPages, float pageWidth, float pageHeight) -> {
                    onLoadComplete(pdfPath, nbPages, pageWidth, pageHeight);
                })
                .spacing(20)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
        // Any touch on the PDF closes the bottom panels.
        pdfView.setPdfViewTouchCallBack(this::hideBottomPanels);
    }

    private void onPageChanged(int pageIndex, int total) {
        if (pageCount == 0) {
            return;
        }
        // Syncs the checkbox with the new page. setChecked re-enters onPageCheckedChanged, but its
        // contains checks make that call a no-op because the checkbox state already matches the
        // list.
        checkBoxPrint.setChecked(selectedPages.contains(String.valueOf(pageIndex)));
        // The label is one-based, e.g. index 2 of 5 pages shows 3 and 5.
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), pageIndex + 1, pageCount));
    }

    /**
     * Resets all page state, so a reload starts from an empty selection before page 0 is chosen
     * again.
     */
    private void onLoadComplete(String filePath, int nbPages, float pageWidth, float pageHeight) {
        getPageHelper().dismissProgress();
        pageCount = nbPages;
        pageNumbers.clear();
        pageNumberRanges.clear();
        selectedPages.clear();
        //按照总页数分页
        if (pageNumbers != null) {
            for (int i = 0; i < nbPages; i++) {
                pageNumbers.add(i + 1);
            }
            // Builds the end-page choices for each start position. For 4 pages, pageNumbers is
            // [1,2,3,4] and the ranges become [2,3,4], [3,4], [4], [4]. Each start offers only
            // later pages, except the last page, which offers itself.
            for (int j = 0; j < pageNumbers.size(); j++) {
                if (j == pageNumbers.size() - 1) {
                    pageNumberRanges.add(pageNumbers.subList(j, pageNumbers.size()));
                    break;
                }
                pageNumberRanges.add(pageNumbers.subList(j + 1, pageNumbers.size()));
            }
        }
        // One selected page gives the counts 1 and (int)(1*8.4+1) = 9. The same formula is used
        // whenever the checkbox changes the selection.
        tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), selectedPages.size() + 1, (int) ((selectedPages.size() + 1) * 8.4f + 1)));
        checkBoxPrint.setText(String.format(getString(R.string.scan_file_detail_print_current_txt), 1, pageCount));
        //默认选中当前页
        selectedPages.add(String.valueOf(0));
        // 计算pdf显示高度，以便转Bitmap的时候重绘
        this.pageHeight = (int) (pageHeight * 576.0f / pageWidth);
        // Queues preloading of every page at the same 576 by pageHeight size that
        // renderPrintBitmap requests later.
        ThreadPoolUtils.executeTask(() -> {
            loadBitmapFromPdf(filePath, nbPages);
        });
    }

    /**
     * Any failure from the loader is logged and otherwise ignored.
     */
    private void loadBitmapFromPdf(String pdfPath, int nbPages) {
        try {
            PdfPageLoader.getInstance().preloadPages(pdfiumCore, pdfDocument, pdfPath, nbPages, 576, pageHeight);
        } catch (Exception e) {
            debug.helper.base.ErrorLogger.logError("loadAllBitmapFromPdf--->" + e.toString());
        }
    }

    /**
     * Called by the PdfView touch callback. Clearing the radio group lets the same radio be chosen
     * again.
     */
    private void hideBottomPanels() {
        bottomFunFontLayout.setVisibility(View.GONE);
        bottomFunSettingLayout.setVisibility(View.GONE);
        bottomFunRg.clearCheck();
    }

    /**
     * Toggles the current page in selectedPages. The total label is written before the list
     * changes, so it uses size plus or minus one. For example, with 2 pages selected, ticking a
     * new page shows 3 and (int)(3*8.4+1) = 26.
     */
    private void onPageCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (pageCount == 0) {
            return;
        }
        String pageIndex = String.valueOf(pdfView.getCurrentPage());
        if (isChecked) {
            if (!selectedPages.contains(pageIndex)) {
                tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), selectedPages.size() + 1, (int) ((selectedPages.size() + 1) * 8.4f + 1)));
                selectedPages.add(pageIndex);
            }
        } else {
            if (!selectedPages.isEmpty() && selectedPages.contains(pageIndex)) {
                tvBottomPrintTotal.setText(String.format(getString(R.string.scan_file_detail_print_total_txt), selectedPages.size() - 1, (int) ((selectedPages.size() - 1) * 8.4f + 1)));
                int deleteIndex = selectedPages.indexOf(pageIndex);
                selectedPages.remove(deleteIndex);
            }
        }
    }

    private void onBottomRadioChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb2_scan_file_detail_ppt_detail:
                bottomFunFontLayout.setVisibility(View.GONE);
                bottomFunSettingLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb1_scan_file_detail_ppt_detail:
                bottomFunFontLayout.setVisibility(View.VISIBLE);
                bottomFunSettingLayout.setVisibility(View.GONE);
                break;
            case R.id.rb3_scan_file_detail_ppt_detail:
                bottomFunSettingLayout.setVisibility(View.GONE);
                bottomFunFontLayout.setVisibility(View.GONE);
                // Clearing the check lets the print radio fire again on the next tap. The clear
                // itself comes back here with -1 and falls to the default case.
                bottomFunRg.clearCheck();
                // An empty selection would give a zero-height bitmap in renderPrintBitmap, so
                // printing is refused here.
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

    /**
     * 连接打印机
     */
    private void connectPrinterWithPage() {
        // Runs on a worker thread, and only the activity start is posted back to the UI thread.
        Bitmap bitmap = renderPrintBitmap();
        runOnUiThread(() -> openConnectPrinter(bitmap));
    }

    /**
     * Stacks the selected pages top to bottom into one 576-pixel-wide bitmap, then binarizes it
     * for the printer. Pages follow selectedPages order, which for checkbox picks is the order
     * they were ticked.
     */
    private Bitmap renderPrintBitmap() {
        try {
            // 通过Bitmap来绘制出一个编辑区域
            int pageWidth = 576;
            int pageHeight = this.pageHeight;
            // The height is one page per selection, e.g. 3 pages at 432 give 576 by 1296. An empty
            // list gives height 0, which createBitmap rejects, and the catch then returns null.
            Bitmap contentBitmap = Bitmap.createBitmap(pageWidth, pageHeight * selectedPages.size(), Bitmap.Config.ARGB_8888);
            contentBitmap.setHasAlpha(true);
            contentBitmap.setHasMipMap(true);
            Canvas canvas = new Canvas(contentBitmap);
            // 设置抗锯齿
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(drawFilter);
            canvas.setDensity(getApplicationContext().getResources().getDisplayMetrics().densityDpi);
            isRendering = true;
            for (int i = 0; i < selectedPages.size(); i++) {
                Bitmap pageBitmap = PdfPageLoader.getInstance().renderPage(pdfiumCore, pdfDocument, filePath,
                        Integer.parseInt(selectedPages.get(i)), 576, pageHeight);
                if (pageBitmap != null) {
                    // Page i is drawn at y = pageHeight * i, e.g. 0, 432 and 864. A page the
                    // loader does not return leaves a blank band.
                    canvas.drawBitmap(pageBitmap, 0, pageHeight * i, null); // yOffset
                }
            }
            isRendering = false;
            return BitmapUtil.binarizeForPrintBold(576, contentBitmap, rotation, false);
        } catch (Exception | OutOfMemoryError e) {
            runOnUiThread(() -> getPageHelper().showToast("请选择少一点页面打印", ToastDialog.Type.ERROR));
            return null;
        }
    }

    private void openConnectPrinter(Bitmap bitmap) {
        cancelPendingToast();
        // The bitmap is handed over through a static field, so it is set before the next screen is
        // started.
        PrintConfig.previewBitmap = bitmap;
        startActivityCompat(ConnectPrinterActivity.class);
    }

    /**
     * 打印图片
     */

    private void printPage() {
        Bitmap bitmap = renderPrintBitmap();
        // A failed render returns null, and the print setup screen is not opened then.
        if (bitmap == null) {
            // 此时显示无法获取图片，无法打印
            showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        runOnUiThread(() -> openPrintSet(bitmap));
    }

    private void openPrintSet(Bitmap bitmap) {
        cancelPendingToast();
        PrintConfig.previewBitmap = bitmap;
        startActivityCompat(PrinterPrintSetActivity.class);
    }

    private void showOptionsPicker() {
        // A new picker is built each time it opens, and setSelectOptions restores the last start
        // and end positions.
        optionsPicker = new OptionsPickerBuilder(this, null)
                .setOptionsSelectChangeListener((options1, options2, options3) -> {
                    onOptionsSelected(options1, options2, options3);
                })
                .setSelectOptions(selectedStart, selectedEnd)
                .isCenterLabel(true)
                .setLabels(getString(R.string.scan_file_select_page_mid_tex), "", "")
                .setItemVisibleCount(5)
                .build();

        Dialog mDialog = optionsPicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // Stretches the picker container to full width and pins it to the bottom of the
            // dialog.
            optionsPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        // The second column for start position i is pageNumberRanges.get(i). No third column is
        // passed.
        optionsPicker.setPicker(pageNumbers, pageNumberRanges, null);
        optionsPicker.show();
    }

    private void onOptionsSelected(int start, int end, int option3) {
        if (pageNumbers.isEmpty()) {
            return;
        }
        // When the start column moves, the end column is reset to 0 because each start has its own
        // end list.
        if (selectedStart != start) {
            optionsPicker.setSelectOptions(start, 0);
        }
        selectedStart = start;
        selectedEnd = end;
        try {
            // The label and selection come from the picked pair. With 4 pages, start 1 and end 1
            // give page 2 and pageNumberRanges[1][1] = 4, so the label is 2~4 and the indices are
            // 1, 2 and 3. For the last page, start 3 and end 0 give 4~4 and index 3.
            bottomFunSetting3Tv.setText(String.valueOf(pageNumbers.get(start)) + "~" + String.valueOf(pageNumberRanges.get(start).get(end)));
            selectedPages.clear();
            for (int i = pageNumbers.get(start); i < pageNumberRanges.get(start).get(end) + 1; i++) {
                selectedPages.add(String.valueOf(i - 1));
            }
        } catch (Exception e) {
            logError("onOptionsSelectChanged--->" + e.toString());
        }
    }

    /**
     * Setting 1 selects every index from 0 to pageCount-1, and setting 2 selects only the current
     * page. Neither one updates the checkbox or total labels.
     */
    private void onSettingRadioChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_scan_file_detail_setting1_ppt_detail:
                selectedPages.clear();
                for (int i = 0; i < pageCount; i++) {
                    selectedPages.add(String.valueOf(i));
                }
                break;
            case R.id.rb_scan_file_detail_setting2_ppt_detail:
                selectedPages.clear();
                selectedPages.add(String.valueOf(pdfView.getCurrentPage()));
                break;
            default:
                break;
        }
    }

    /**
     * Recycles the PdfView and cancels queued page loads. The isRecycled check makes a second
     * call, such as the one from onDestroy after back, skip both steps.
     */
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
}

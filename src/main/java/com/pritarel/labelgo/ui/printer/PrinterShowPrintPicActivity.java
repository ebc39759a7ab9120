/*
 * Sends one print job, or for serial labels a series of one-copy jobs, built from the static
 * PrintConfig settings and posted over the default EventBus. initData builds the raster and posts
 * the job. The finish events either rerun initData for the next serial page or close the screen,
 * and onDestroy always posts the release event.
 */
package com.pritarel.labelgo.ui.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.StartPrintAnimActivity;
import com.pritarel.labelgo.util.BitmapUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the picture being printed and hands the job to the printer service: the preview bitmap scaled to the
 * print head's dot width and the chosen height (PrintConfig.offsetX dot rows), then the feed as blank rows.
 * The darkness step (offsetY) and the copies (pageCount) go first in DO_FINAL_PRINT, then the raster rows.
 * The printer manager opens StartPrintAnimActivity over this screen. When the job ends, or the screen is left,
 * DO_FINISH_PRINT_PIC tells the service the picture is done with.
 */
public class PrinterShowPrintPicActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_show_print_pic;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /** The serial-number page last sent (1 to PrintConfig.pageCount). */
    private int page;

    @Override
    public void initData() {
        Bitmap bitmap = PrintConfig.previewBitmap;
        if (bitmap == null) {
            // Closes without printing; onDestroy still posts the release event.
            finish();
            return;
        }
        // A serial number prints each copy as its own job: page n as the open editor draws it, or the
        // preview where no editor is there to draw it (a draft).
        if (PrintConfig.labelInverted) {
            // The old file goes first, so a page the editor fails to draw falls back to the
            // preview instead of a stale image.
            new File(Constant.SERIAL_NUMBER_PATH).delete();
            // page rises by one each time initData runs, so the editor is asked for pages 1, 2, 3
            // and so on in turn.
            EventBus.getDefault().post(new String[]{"create_serial_number_bitmap", String.valueOf(++page)});
            Bitmap drawn = BitmapFactory.decodeFile(Constant.SERIAL_NUMBER_PATH);
            bitmap = drawn != null ? drawn : bitmap;
        }
        // The rows must be exactly as wide as the head, or the service cannot pack them.
        Bitmap printBitmap = Bitmap.createScaledBitmap(bitmap, PrintConfig.printWidthDots,
                Math.max(1, PrintConfig.offsetX), true);
        ((ImageView) findViewById(R.id.printer_show_print_pic_img)).setImageBitmap(printBitmap);
        // Black-mark paper gets no feed rows; other paper gets getFeedLength's blank rows.
        int feed = PrintConfig.blackMark ? 0 : PrintConfig.getFeedLength();
        // Serial mode asks for one copy per job, since each page is sent as its own job; e.g.
        // pageCount 3 gives three one-copy jobs.
        EventBus.getDefault().post(new String[]{
                "com.pritarel.labelgo.activity.Printer.erroredit.PrinterFtEditActivity.DO_FINAL_PRINT",
                String.valueOf(PrintConfig.offsetY),
                String.valueOf(PrintConfig.labelInverted ? 1 : PrintConfig.pageCount)});
        // The last flag is true only for model 9510.
        EventBus.getDefault().post(BitmapUtil.bitmapToRaster(false, printBitmap, feed,
                "9510".equals(PrintConfig.modelCode)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("PRINT_DATA_FINISH".equals(event) && PrintConfig.labelInverted) {
            // The printer has finished a page: the next one goes, or the serial job ends. The next page is
            // asked for after this delivery, since EventBus holds back events posted during one.
            if (page < PrintConfig.pageCount) {
                findViewById(R.id.printer_show_print_pic_img).post(this::initData);
                return;
            }
            // Sent after the last serial page, just before the screen closes below.
            EventBus.getDefault().post(StartPrintAnimActivity.EVENT_FINISH_SERIAL_PIC);
        }
        // A serial job reaches this point only after its last page; PRINT_DATA_FINISH_NOW closes
        // the screen in either mode.
        if ("PRINT_DATA_FINISH".equals(event) || "PRINT_DATA_FINISH_NOW".equals(event)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, including the early close when there is no preview.
        EventBus.getDefault().post("com.wuwei.lecollection.MainActivity.DO_FINISH_PRINT_PIC");
    }
}

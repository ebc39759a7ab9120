/*
 * Gives the template tests user steps that each end by advancing the main looper, so posted work
 * has run before the caller checks anything. openPicker and pickTemplate choose a preview by tab
 * title and list position, using clickableWithText to find the tab. next builds the screen an
 * activity asked for from the intent it recorded. printPreview connects a PrinterHost, walks
 * through print, print settings and the sending screen with click and next, and returns the number
 * of rows received.
 */
package com.pritarel.labelgo.ui.printer.templatefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * What the template tests share: the picker, the screen a tap opens (Robolectric starts none by
 * itself), and the main looper.
 */
public final class TemplateScreens {

    /**
     * There are no instances; every member is static.
     */
    private TemplateScreens() {
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The picker as DevicesFragment opens it (no extras), laid out.
     */
    public static TemplateFactoryActivity openPicker() {
        TemplateFactoryActivity picker = Robolectric.buildActivity(TemplateFactoryActivity.class).setup().get();
        idleFor(100);
        return picker;
    }

    /**
     * Taps the picker's tab of a page (titled from R.array.template) and then one preview of its
     * list.
     */
    public static void pickTemplate(TemplateFactoryActivity picker, int page, int rvId, int position) {
        // The title is looked up in R.array.template at index page, so page must lie inside that
        // array.
        String title = picker.getResources().getStringArray(R.array.template)[page];
        // The tab is found by its shown title and clicked through its nearest clickable ancestor.
        clickableWithText(picker.findViewById(R.id.mid_template), title).performClick();
        idleFor(100);
        ViewPager pager = picker.findViewById(R.id.vp_template);
        assertEquals(page, pager.getCurrentItem());
        RecyclerView list = pager.findViewById(rvId);
        // Scrolling first lets the list bind the row; findViewHolderForAdapterPosition gives null
        // for a position that is not laid out, which the assertion below reports.
        list.scrollToPosition(position);
        idleFor(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("preview " + position + " shown", holder);
        holder.itemView.performClick();
        idleFor(10);
    }

    /**
     * Starts the screen that the last startActivity of from asked for, as the host would, and lets
     * it lay out.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each getNextStartedActivity call removes the intent it returns, so the loop uses up
        // earlier intents until one names type; if none does, intent ends null and the assertion
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Pickers started for a result before are passed over.
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " started", intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(100);
        return activity;
    }

    /**
     * True when the preview shows a picture.
     */
    public static boolean previewShown(Activity preview) {
        ImageView image = preview.findViewById(R.id.iv_preview);
        // A null drawable, or one that is not a BitmapDrawable, fails the instanceof check, so the
        // method returns false before any cast.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    /**
     * The view under root that shows the text, or the nearest ancestor of it that takes clicks
     * (a tab, a swipe menu item).
     */
    public static View clickableWithText(View root, String text) {
        // Only the exact whole text matches; children are searched depth first in index order, and
        // the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            // The climb stops at the first view with a click listener; if none has one, the
            // topmost View ancestor is returned.
            while (view.getParent() instanceof View && !view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no TextView under root shows the text.
        return null;
    }

    /**
     * Prints the preview as the user does with the stand-in printer connected: print (the printer
     * check answers), the print settings' print button, the sending screen. Returns the dot rows
     * received, after checking that some of them are inked.
     */
    public static int printPreview(PreviewPageActivity preview) throws Exception {
        PrinterHost host = new PrinterHost();
        try {
            host.connect();
            click(preview, R.id.iv_preview_page_print);
            // The print tap first runs a printer check, so the test waits until the host has
            // posted a value under the check-ok key.
            PrinterHost.runUntil(() -> host.posted(PrinterHost.MA + "VSON_BLE_DO_PRINT_CHECK_OK") != null);
            assertNotNull("the printer check passed", host.posted(PrinterHost.MA + "VSON_BLE_DO_PRINT_CHECK_OK"));
            PrinterPrintSetActivity settings = next(preview, PrinterPrintSetActivity.class);
            click(settings, R.id.printer_show_set_print_bt);
            next(settings, PrinterShowPrintPicActivity.class);
            PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));
            int rows = host.printer.rowCount();
            boolean inked = false;
            // The !inked conditions end both loops at the first black dot; columns run up to
            // host.printer.dots.
            for (int y = 0; y < rows && !inked; y++) {
                for (int x = 0; x < host.printer.dots && !inked; x++) {
                    inked = host.printer.isBlack(x, y);
                }
            }
            assertTrue("the printer got dots", inked);
            // The row count is read before finally closes the host.
            return rows;
        } finally {
            host.close();
        }
    }

    public static void click(Activity activity, int id) {
        // An id that is not in the layout leaves view null, and performClick then throws.
        View view = activity.findViewById(id);
        view.performClick();
        idleFor(10);
    }
}

/*
 * Tests the treasure box screen, whose four tabs turn their text into a picture that the title bar
 * can save or print. The test object itself subscribes to the default EventBus and records the
 * path from each PIC_main.add event, so save can decode the written PNG and compare its size and
 * ink with the view it came from. printToPreview follows the print button to the
 * PreviewPageActivity intent and checks it against the static PrintConfig.previewBitmap and
 * printerBusy flag, which tearDown resets. One test goes on through the print settings and print
 * screens to a PrinterHost that records the printed dots.
 */
package com.pritarel.labelgo.ui.printer.treasurebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.LineBackgroundSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.ConventionalTextFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.HorizontalTextFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.SmallTextFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.VerticalTextFragment;
import com.pritarel.labelgo.widget.treasurebox.NumberSeekBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Text of each treasure box tab saved as a picture and printed through the print preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreasureBoxActivityTest {
    /**
     * Every save in a test appends here, and save asserts exactly one entry, so each test may save
     * only once.
     */
    private final List<String> savedPaths = new CopyOnWriteArrayList<>();
    private TreasureBoxActivity box;

    /**
     * Delivered on the main thread; only events whose first element is PIC_main.add count, and
     * element 1 is taken as the saved file path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        if ("PIC_main.add".equals(event[0])) {
            savedPaths.add(event[1]);
        }
    }

    @Before
    public void setUp() throws Exception {
        HostSettings.apply();
        // Registered before the activity is built, so no save event can be missed.
        EventBus.getDefault().register(this);
        box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        PrinterHost.idleFor(100);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        PrintConfig.previewBitmap = null;
        PrintConfig.printerBusy = false;
    }

    /** Runs the main looper until the condition holds (the print picture is drawn on a pool thread). */
    static void waitFor(BooleanSupplier condition) {
        // At most 1000 rounds, each idling with PrinterHost.idleFor(20) and then sleeping 20 ms of
        // real time so the pool thread can progress; the assert after the loop fails if the
        // condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            PrinterHost.idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Searches the fragments the activity's support manager holds and returns the first of the
     * given type; an AssertionError names the type if there is none.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : box.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * requireView throws if the fragment has no view yet.
     */
    private static <T extends View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /** Taps the tab title, as the user switches tabs. */
    private void tab(int index) {
        // Titles come from R.array.text_edit, so index i is the tab at that position in the array.
        String title = box.getResources().getStringArray(R.array.text_edit)[index];
        ViewGroup indicator = box.findViewById(R.id.mid_text_edit);
        // The matching TextView sits two levels inside the clickable tab view, so the click goes
        // to its grandparent.
        View titleView = find(indicator, title);
        assertNotNull("tab " + title, titleView);
        ((View) titleView.getParent().getParent()).performClick();
        PrinterHost.idleFor(400);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares against the CharSequence, so styled text matches too. Returns null when nothing
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts pixels that are mostly opaque (alpha over 128) with red below 100; opaque black
     * counts, while a white or transparent pixel does not.
     */
    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 128 && Color.red(c) < 100) {
                    dark++;
                }
            }
        }
        return dark;
    }

    /**
     * Reads the whole file and decodes it from bytes; decodeByteArray returns null for data it
     * cannot decode, which the callers check. A read failure becomes an AssertionError that names
     * the path.
     */
    private static Bitmap decode(String path) {
        try {
            byte[] png = Files.readAllBytes(new File(path).toPath());
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** Saves with the title bar button; returns the picture in the file the PIC_main.add event names. */
    private Bitmap save(View printView) {
        // Only idleFor(100) follows the tap, so the save event must already be delivered by then.
        box.findViewById(R.id.iv_text_edit_save).performClick();
        PrinterHost.idleFor(100);
        assertEquals(1, savedPaths.size());
        Bitmap saved = decode(savedPaths.get(0));
        assertNotNull(savedPaths.get(0), saved);
        // The picture has the view's exact laid-out size, and more than 20 dark pixels shows text
        // was drawn into it.
        assertEquals(printView.getWidth(), saved.getWidth());
        assertEquals(printView.getHeight(), saved.getHeight());
        assertTrue(darkPixels(saved) > 20);
        return saved;
    }

    /** Prints with the title bar button; returns the preview screen's intent, checked against the picture. */
    private Intent printToPreview(View printView) {
        // The print picture is drawn on a pool thread, so the test polls; peek leaves the started
        // intent queued, and getNextStartedActivity then takes it.
        box.findViewById(R.id.iv_text_edit_print).performClick();
        waitFor(() -> shadowOf(box).peekNextStartedActivity() != null);
        Intent preview = shadowOf(box).getNextStartedActivity();
        assertEquals(PreviewPageActivity.class.getName(), preview.getComponent().getClassName());
        // print_preview_pic_show makes the preview use PrintConfig.previewBitmap, the way
        // sharedPictureIsShownWithoutTurning in PreviewPageActivityTest opens it.
        assertTrue(preview.getBooleanExtra("print_preview_pic_show", false));
        assertTrue(preview.getBooleanExtra("print_do_print_error", false));
        assertTrue(PrintConfig.printerBusy);
        Bitmap file = decode(preview.getStringExtra("print_preview_pic_path"));
        assertEquals(printView.getWidth(), file.getWidth());
        assertEquals(printView.getHeight(), file.getHeight());
        // sameAs compares size, config and pixels, so the shared bitmap and the file hold the same
        // picture.
        assertTrue(PrintConfig.previewBitmap.sameAs(file));
        return preview;
    }

    @Test
    public void styledConventionalTextIsSavedAndReachesThePrinter() throws Exception {
        ConventionalTextFragment page = fragment(ConventionalTextFragment.class);
        EditText content = view(page, R.id.et_conventional_content);
        content.setText("Treasure 42");
        // Each toolbar button opens its bar before that bar's control is used: bold, then font
        // size 30, centre alignment, and the second line spacing choice.
        view(page, R.id.cb_conventional_tool_bar_bold).performClick();
        // The font bar opened here holds the seek bar set to 30 on the next line, which the size
        // check expects to be 30 sp.
        view(page, R.id.iv_conventional_tool_bar_font).performClick();
        ((NumberSeekBar) view(page, R.id.sb_conventional_expand_bar_font)).setProgress(30);
        view(page, R.id.iv_conventional_tool_bar_align).performClick();
        view(page, R.id.rb_conventional_expand_bar_align_center).performClick();
        PrinterHost.idleFor(100);
        RecyclerView spacing = view(page, R.id.rv_conventional_expand_bar_line_spacing);
        // Adapter position 1 of the spacing list is the 1.3 multiplier checked below.
        spacing.findViewHolderForAdapterPosition(1).itemView.performClick();
        PrinterHost.idleFor(100);

        StyleSpan[] bold = content.getText().getSpans(0, content.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // applyDimension turns 30 sp into pixels with the current display metrics, the unit
        // getTextSize reports.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, box.getResources().getDisplayMetrics()),
                content.getTextSize(), 0.01f);
        assertEquals(Gravity.CENTER, content.getGravity());
        assertEquals(1.3f, content.getLineSpacingMultiplier(), 0.001f);
        save(content);

        // Unlike the no-printer preview test, connect() is called, and the preview's print leads
        // to the settings screen instead.
        PrinterHost host = new PrinterHost();
        try {
            host.connect();
            Intent previewIntent = printToPreview(content);
            // Built from the intent the box produced, with the shared picture this print just set.
            PreviewPageActivity preview = Robolectric.buildActivity(PreviewPageActivity.class, previewIntent).setup().get();
            preview.findViewById(R.id.iv_preview_page_print).performClick();
            waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
            Intent settingsIntent = shadowOf(preview).getNextStartedActivity();
            assertEquals(PrinterPrintSetActivity.class.getName(), settingsIntent.getComponent().getClassName());
            // Each screen is built from the intent its predecessor started, since Robolectric
            // starts none by itself.
            PrinterPrintSetActivity settings = Robolectric.buildActivity(PrinterPrintSetActivity.class, settingsIntent).setup().get();
            settings.findViewById(R.id.printer_show_set_print_bt).performClick();
            Robolectric.buildActivity(PrinterShowPrintPicActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
            // Waits until the host has received the PRINT_DATA_FINISH string.
            PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));

            // Counts black dots over every printed row and across the printer's full dots width;
            // at least one row and more than 100 black dots show the text reached the printer.
            int black = 0;
            for (int y = 0; y < host.printer.rowCount(); y++) {
                for (int x = 0; x < host.printer.dots; x++) {
                    black += host.printer.isBlack(x, y) ? 1 : 0;
                }
            }
            assertTrue(host.printer.rowCount() > 0);
            assertTrue(black > 100);
        } finally {
            host.close();
        }
    }

    @Test
    public void underlineChoiceTappedAgainIsRemoved() {
        ConventionalTextFragment page = fragment(ConventionalTextFragment.class);
        EditText content = view(page, R.id.et_conventional_content);
        content.setText("Underlined");
        view(page, R.id.iv_conventional_tool_bar_underline).performClick();
        // The wavy choice is a radio button in the underline bar that the toolbar button just
        // opened.
        View wavy = view(page, R.id.rb_conventional_expand_bar_underline_wavy);

        wavy.performClick();
        // Trace: the first tap adds one LineBackgroundSpan, and the second removes it and clears
        // the group's check to -1, meaning none is checked.
        assertEquals(1, content.getText().getSpans(0, content.length(), LineBackgroundSpan.class).length);
        wavy.performClick();
        assertEquals(0, content.getText().getSpans(0, content.length(), LineBackgroundSpan.class).length);
        assertEquals(-1, ((android.widget.RadioGroup) view(page, R.id.rg_conventional_expand_bar_underline)).getCheckedRadioButtonId());
    }

    @Test
    public void horizontalTextTakesTheSharedTextCappedAtThirtyAndTurnsVertical() {
        // Text set on the conventional tab is carried into the horizontal tab when it opens.
        EditText conventional = view(fragment(ConventionalTextFragment.class), R.id.et_conventional_content);
        conventional.setText("Shared");
        tab(1);
        HorizontalTextFragment page = fragment(HorizontalTextFragment.class);
        EditText content = view(page, R.id.et_horizontal_content);
        assertEquals("Shared", content.getText().toString());

        // 36 characters go in; only the first 30 stay, and the counter reads 30/30.
        content.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123", content.getText().toString());
        assertEquals("30/30", ((TextView) view(page, R.id.tv_horizontal_input_number)).getText().toString());
        View preview = view(page, R.id.vtv_horizontal_preview);
        PrinterHost.idleFor(100);
        // Width taken while the line still runs across the view.
        int lineWidth = preview.getWidth();
        view(page, R.id.rb_horizontal_tool_bar_vertical).performClick();
        PrinterHost.idleFor(100);
        // Turned a quarter: the line now runs down the view
        assertEquals(lineWidth, preview.getHeight());
        assertTrue(preview.getHeight() > preview.getWidth());

        // The saved picture keeps the turned shape, taller than wide.
        Bitmap saved = save(preview);
        assertTrue(saved.getHeight() > saved.getWidth());
        printToPreview(preview);
    }

    @Test
    public void smallTextIsSavedAndHandedToThePreview() {
        // Index 2 of the tab titles is the small text tab.
        tab(2);
        EditText content = view(fragment(SmallTextFragment.class), R.id.et_small_content);
        content.setText("small print");
        PrinterHost.idleFor(100);
        save(content);
        printToPreview(content);
    }

    @Test
    public void verticalTextFillsColumnsFromTheRight() {
        tab(3);
        VerticalTextFragment page = fragment(VerticalTextFragment.class);
        EditText content = view(page, R.id.et_vertical_content);
        LinearLayout columns = view(page, R.id.ll_vertical_text_result_container);
        // 25 characters, enough to fill at least two columns.
        content.setText("一二三四五六七八九十一二三四五六七八九十一二三四五");
        PrinterHost.idleFor(100);
        int count = columns.getChildCount();
        assertTrue(count >= 2);
        // Right to left: the first column (full) is the last child, the short rest the first
        assertTrue(columns.getChildAt(0).getHeight() < columns.getChildAt(count - 1).getHeight());
        // After the second layout option, child 0 is taller than the last child, so the full
        // column has moved to the other end.
        view(page, R.id.rb2_vertical_content).performClick();
        PrinterHost.idleFor(100);
        assertTrue(columns.getChildAt(0).getHeight() > columns.getChildAt(count - 1).getHeight());

        save(columns);
        printToPreview(columns);
    }

    @Test
    public void emptyTextIsNeitherSavedNorPrinted() {
        // Nothing is typed on any tab; the idle of 500 gives any save or print work time to show
        // up before its absence is checked.
        box.findViewById(R.id.iv_text_edit_save).performClick();
        box.findViewById(R.id.iv_text_edit_print).performClick();
        PrinterHost.idleFor(500);
        assertTrue(savedPaths.isEmpty());
        assertNull(shadowOf(box).getNextStartedActivity());
    }
}

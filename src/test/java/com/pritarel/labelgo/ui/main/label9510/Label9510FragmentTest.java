/*
 * Tests label creation from the 9510 label tab of MainActivity against a simulated printer host.
 * Gap paper with a connected printer opens the label editor with device, paper and size extras;
 * with no printer it asks first and leads to the connect screen. Continuous paper opens the quick
 * editor with no printer, carrying the typed width. Each test starts a new PrinterHost, clears the
 * static dialog guard through reflection, and closes all home screens and the host afterwards.
 */
package com.pritarel.labelgo.ui.main.label9510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.main.HomeScreens;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivity;
import com.pritarel.labelgo.ui.printer.label.activity.LabelQuickEditActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating a label from the label tab: gap paper needs the label printer connected, continuous paper does not.
 */
@RunWith(RobolectricTestRunner.class)
public class Label9510FragmentTest {
    /**
     * A new host per test, connected only by tests that need a printer.
     */
    private PrinterHost host;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost();
        // The repeat guard of the app's dialogs is static and Robolectric's clock starts over in every test: a box
        // of an earlier test would count as shown just now.
        Field lastTag = BaseDialogFragment.class.getDeclaredField("lastTag");
        lastTag.setAccessible(true);
        // Static field, so the object argument is null; setting it to null clears it.
        lastTag.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed before the host so nothing is left bound to a closed host.
        HomeScreens.closeAll();
        host.close();
    }

    private static MainActivity labelHome() {
        return HomeScreens.home(9510);
    }

    private static Intent opened(MainActivity main) throws InterruptedException {
        // Peeks without consuming so the wait does not lose the intent; the following get then
        // consumes it.
        PrinterHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void gapLabelWithThePrinterConnectedOpensTheEditor() throws Exception {
        // Connected before the home screen is built.
        host.connect();
        MainActivity main = labelHome();
        ((EditText) main.findViewById(R.id.et_label_9510_settings_name)).setText("Jars");

        main.findViewById(R.id.tv_label_9510_settings).performClick();
        Intent edit = opened(main);

        assertEquals(LabelEditActivity.class.getName(), edit.getComponent().getClassName());
        // The host recorded "BLE_CLOSED_FINISH" while the editor was being opened.
        assertTrue(host.strings.contains("BLE_CLOSED_FINISH"));
        // With the printer connected, the type label shows "WP9512".
        assertEquals("WP9512", ((TextView) main.findViewById(R.id.tv_label_9510_pt_type)).getText().toString());
        // The extras name device 9510, gap paper, gap9 spacing and no rotation.
        assertEquals("9510", edit.getStringExtra("label_create_device"));
        assertEquals(Constant.LabelPaperType.gap, edit.getSerializableExtra("label_create_paper_type"));
        assertEquals(Constant.LabelPaperGapInterval.gap9, edit.getSerializableExtra("label_create_paper_gap_interval"));
        assertEquals(Constant.LabelPrintRotate.no, edit.getSerializableExtra("label_create_rotate"));
        LabelEditActivity editor = HomeScreens.start(LabelEditActivity.class, edit);
        assertEquals("Jars", ((TextView) editor.findViewById(R.id.tv_label_edit_title)).getText().toString());
        // The editor title carries the name typed on the tab, and the size shows 30 x 12 mm.
        assertEquals("30×12mm", ((TextView) editor.findViewById(R.id.tv_label_edit_size)).getText().toString());
    }

    @Test
    public void gapLabelWithNoPrinterOffersTheConnectScreen() throws Exception {
        MainActivity main = labelHome();

        main.findViewById(R.id.tv_label_9510_settings).performClick();
        // The dialog appears asynchronously, so it is awaited before being read.
        PrinterHost.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_dialog_scan_tips_msg),
                ((TextView) ask.findViewById(R.id.tv_message_dialog_msg)).getText().toString());
        // Confirming the question is what starts the connect screen.
        ask.findViewById(R.id.tv_message_dialog_confirm).performClick();

        assertEquals(ConnectPrinterActivity.class.getName(), opened(main).getComponent().getClassName());
    }

    @Test
    public void continuousLabelOpensTheQuickEditorWithoutAPrinter() throws Exception {
        MainActivity main = labelHome();
        main.findViewById(R.id.rb_label_9510_paper_type_continuous).performClick();

        main.findViewById(R.id.cv_label_create_quick).performClick();
        Intent edit = opened(main);

        assertEquals(LabelQuickEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Constant.LabelPaperType.continuous, edit.getSerializableExtra("label_create_paper_type"));
        // Without a typed width the quick editor gets 30.
        assertEquals(30, edit.getIntExtra("label_create_width", 0));
    }

    @Test
    public void continuousLabelOnThe9510KeepsATypedWidthUpTo200mm() throws Exception {
        MainActivity main = labelHome();
        main.findViewById(R.id.rb_label_9510_paper_type_continuous).performClick();
        EditText width = main.findViewById(R.id.et_label_9510_settings_width);
        width.requestFocus();
        width.setText("100");
        // Typed between requestFocus and clearFocus, as a user would, so what the screen does when
        // the field loses focus runs before the tap; 100 lies within the 200 mm allowed on the
        // 9510.
        width.clearFocus();

        main.findViewById(R.id.cv_label_create_quick).performClick();
        assertEquals(100, opened(main).getIntExtra("label_create_width", 0));
    }
}

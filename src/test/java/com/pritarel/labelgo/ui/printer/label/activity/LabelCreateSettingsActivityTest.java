/*
 * Tests the label settings form in both its uses. For an existing label, the editor starts the
 * form for a result. The test builds the form from that intent, types a size and confirms. It then
 * hands the form's result back to the editor by hand and checks the size text and the paper's
 * shape. In create mode, opened by openForNewLabel, confirming starts the editor with seven
 * extras, and the tests check how the chosen model and gap paper change the typed size.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.canvas;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.idle;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.openEditor;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The label settings form: changing a label's size from the editor, and creating a label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class LabelCreateSettingsActivityTest {

    static void size(Activity settings, String width, String height) {
        ((EditText) settings.findViewById(R.id.et_label_create_settings_width)).setText(width);
        ((EditText) settings.findViewById(R.id.et_label_create_settings_height)).setText(height);
    }

    /**
     * Uses the layout parameters, not the measured size, so the shape is known without a layout
     * pass; 48 × 30 gives 1.6.
     */
    static float aspect(View view) {
        return view.getLayoutParams().width / (float) view.getLayoutParams().height;
    }

    @Test
    public void newSizeFromTheSettingsScreenResizesTheCanvas() {
        LabelEditActivity editor = openEditor("9512", -1);
        View paper = canvas(editor).getChildAt(0);
        assertEquals(48 / 30F, aspect(paper), 0.02);

        tap(editor, R.id.iv_label_edit_settings);
        // The form is not launched by itself, so it is built from the intent the editor asked for.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        LabelCreateSettingsActivity settings = Robolectric.buildActivity(LabelCreateSettingsActivity.class, request.intent).setup().get();
        // The form is prefilled from the editor's label, 48 wide.
        assertEquals("48", ((TextView) settings.findViewById(R.id.et_label_create_settings_width)).getText().toString());
        size(settings, "40", "60");
        settings.findViewById(R.id.tv_label_create_settings_confirm).performClick();
        assertTrue(settings.isFinishing());

        // Robolectric does not route a result between two separately built activities, so the
        // form's code and intent are handed to the editor as the reply to its request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(100);
        assertEquals("40×60mm", ((TextView) editor.findViewById(R.id.tv_label_edit_size)).getText().toString());
        // 40 / 60 ≈ 0.667: the paper turned from landscape to portrait.
        assertEquals(40 / 60F, aspect(paper), 0.02);
    }

    /** Create mode, as the devices page opens it. */
    static LabelCreateSettingsActivity openForNewLabel() {
        // An explicit class with ACTION_MAIN, the create-mode flag set, and no rotation.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.pritarel.labelgo", LabelCreateSettingsActivity.class.getName())
                .putExtra("label_create_or_settins", true)
                .putExtra("label_create_rotate", Constant.LabelPrintRotate.no);
        return Robolectric.buildActivity(LabelCreateSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void newLabelOpensTheEditorWithTheSevenSettings() {
        LabelCreateSettingsActivity settings = openForNewLabel();
        ((EditText) settings.findViewById(R.id.et_label_create_settings_name)).setText("Box");
        // Choosing model 9505 brings its continuous paper; a typed width over 57 mm is cut to 57.
        settings.findViewById(R.id.rb_label_create_settings_gap).performClick();
        ((Spinner) settings.findViewById(R.id.sp_label_create_settings_device)).setSelection(2);
        // The spinner reports its selection through a posted callback, so the looper must run
        // before the model's paper is applied.
        idle(10);
        size(settings, "80", "25");
        settings.findViewById(R.id.rb_label_create_settings_gap2).performClick();
        settings.findViewById(R.id.rb_label_create_settings_rotate_btm).performClick();
        // In create mode, confirm starts the editor rather than only finishing with a result.
        settings.findViewById(R.id.tv_label_create_settings_confirm).performClick();

        Intent editor = shadowOf(settings).getNextStartedActivity();
        assertEquals(LabelEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Box", editor.getStringExtra("label_create_name"));
        assertEquals("9505", editor.getStringExtra("label_create_device"));
        // 80 typed, 57 sent: the width is capped for this model.
        assertEquals(57, editor.getIntExtra("label_create_width", 0));
        assertEquals(25, editor.getIntExtra("label_create_height", 0));
        // Continuous, although gap was tapped before the model was chosen: the model's paper
        // replaces it.
        assertEquals(Constant.LabelPaperType.continuous, editor.getSerializableExtra("label_create_paper_type"));
        assertEquals(Constant.LabelPaperGapInterval.gap2, editor.getSerializableExtra("label_create_paper_gap_interval"));
        assertEquals(Constant.LabelPrintRotate.btm, editor.getSerializableExtra("label_create_rotate"));
    }

    @Test
    public void gapPaperTakesOnlySizesItComesIn() {
        LabelCreateSettingsActivity settings = openForNewLabel();
        // Gap paper for the default model 9510 comes only 30 mm wide, then 12 or 20 mm high.
        size(settings, "48", "20");
        settings.findViewById(R.id.rb_label_create_settings_gap).performClick();
        settings.findViewById(R.id.tv_label_create_settings_confirm).performClick();
        Intent editor = shadowOf(settings).getNextStartedActivity();
        // 48 typed becomes 30, while 20 is kept as one of the allowed heights.
        assertEquals(30, editor.getIntExtra("label_create_width", 0));
        assertEquals(20, editor.getIntExtra("label_create_height", 0));

        settings = openForNewLabel();
        ((Spinner) settings.findViewById(R.id.sp_label_create_settings_device)).setSelection(0);
        idle(10);
        size(settings, "40", "35");
        settings.findViewById(R.id.rb_label_create_settings_gap).performClick();
        settings.findViewById(R.id.tv_label_create_settings_confirm).performClick();
        editor = shadowOf(settings).getNextStartedActivity();
        assertEquals(40, editor.getIntExtra("label_create_width", 0));
        // 35 is not kept: the height sent is 20.
        assertEquals(20, editor.getIntExtra("label_create_height", 0));
    }
}

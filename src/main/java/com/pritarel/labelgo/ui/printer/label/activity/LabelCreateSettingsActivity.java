/*
 * Loads label settings from the extras into form controls, and on confirm reads them back, fits
 * the size to what the chosen paper allows and packs everything into extras. onViewReady fills the
 * form, onInitData then attaches the listeners, and choosing another model resets the paper type.
 * The same Intent either starts the editor or goes back as the result, depending on createMode.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.Constant.LabelPaperGapInterval;
import com.pritarel.labelgo.ui.Constant.LabelPaperType;
import com.pritarel.labelgo.ui.Constant.LabelPrintRotate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Label settings: name, printer model, size in mm, paper type, gap between labels and print
 * rotation, as the label page of the main screen asks for them. Opened to create a label
 * (label_create_or_settins true: the editor opens with them) or from the editor to change them
 * (the editor gets them back as the result, with the draft id).
 */
public class LabelCreateSettingsActivity extends BaseActivity {
    /**
     * Read from label_create_or_settins and true when absent; decides between starting the editor
     * and returning a result.
     */
    private boolean createMode;
    /**
     * Spinner entries in resource order; spinner positions index into this list.
     */
    private List<String> devices;
    /**
     * The chosen model: starts from the extras, falls back to 9510 when not in the list, then
     * follows the spinner.
     */
    private String device;
    private EditText etName;
    private Spinner spDevice;
    private EditText etWidth;
    private EditText etHeight;
    private RadioGroup rgPaperType;
    private RadioGroup rgGapInterval;
    private RadioGroup rgRotate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_create_settings;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // Missing extras become an empty Bundle, so every field takes its default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        createMode = extras.getBoolean("label_create_or_settins", true);
        etName = findViewById(R.id.et_label_create_settings_name);
        spDevice = findViewById(R.id.sp_label_create_settings_device);
        etWidth = findViewById(R.id.et_label_create_settings_width);
        etHeight = findViewById(R.id.et_label_create_settings_height);
        rgPaperType = findViewById(R.id.rg_label_create_settings_paper_type);
        rgGapInterval = findViewById(R.id.rg_label_create_settings_gap_interval);
        rgRotate = findViewById(R.id.rg_label_create_settings_rotate);
        String title = extras.getString("title");
        ((TextView) findViewById(R.id.tv_label_create_settings_title)).setText(
                TextUtils.isEmpty(title) ? getString(R.string.label_create_settings_title) : title);

        // The label page's defaults: model 9510, 30 x 12 mm.
        devices = Arrays.asList(getResources().getStringArray(R.array.label_create_settings_devices));
        device = extras.getString("label_create_device", "9510");
        // An unknown model code falls back to 9510.
        if (!devices.contains(device)) {
            device = "9510";
        }
        spDevice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, devices));
        spDevice.setSelection(devices.indexOf(device));

        etName.setText(extras.getString("label_create_name", getString(R.string.label_create_settings_title)));
        etWidth.setText(String.valueOf(extras.getInt("label_create_width", 30)));
        etHeight.setText(String.valueOf(extras.getInt("label_create_height", 12)));
        // An absent value, or any value other than gap, selects continuous.
        LabelPaperType paperType = (LabelPaperType) extras.getSerializable("label_create_paper_type");
        rgPaperType.check(paperType == LabelPaperType.gap ? R.id.rb_label_create_settings_gap
                : R.id.rb_label_create_settings_continuous);
        LabelPaperGapInterval gapInterval =
                (LabelPaperGapInterval) extras.getSerializable("label_create_paper_gap_interval");
        // Absent or unknown values select gap9.
        rgGapInterval.check(gapInterval == LabelPaperGapInterval.gap2 ? R.id.rb_label_create_settings_gap2
                : gapInterval == LabelPaperGapInterval.gap10 ? R.id.rb_label_create_settings_gap10
                : R.id.rb_label_create_settings_gap9);
        LabelPrintRotate rotate = (LabelPrintRotate) extras.getSerializable("label_create_rotate");
        // Absent or unknown values select no rotation.
        rgRotate.check(rotate == LabelPrintRotate.left ? R.id.rb_label_create_settings_rotate_left
                : rotate == LabelPrintRotate.btm ? R.id.rb_label_create_settings_rotate_btm
                : rotate == LabelPrintRotate.right ? R.id.rb_label_create_settings_rotate_right
                : R.id.rb_label_create_settings_rotate_no);
    }

    @Override
    public void onInitData() {
        findViewById(R.id.iv_label_create_settings_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_label_create_settings_confirm).setOnClickListener(v -> confirm());
        // If the spinner reports its starting selection, device already holds that value, so
        // onDeviceSelected returns and the paper type from the extras stays.
        spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onDeviceSelected(devices.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** A newly chosen model brings its usual paper: gap for 9509, 9510, 9512 and 9516, else continuous. */
    private void onDeviceSelected(String code) {
        // Reselecting the current model changes nothing, so a paper type already set is kept.
        if (code.equals(device)) {
            return;
        }
        device = code;
        // e.g. switching to 9512 checks gap, and switching to any model not in this list checks
        // continuous.
        boolean gap = Arrays.asList("9509", "9510", "9512", "9516").contains(code);
        rgPaperType.check(gap ? R.id.rb_label_create_settings_gap : R.id.rb_label_create_settings_continuous);
    }

    /**
     * Empty, non-numeric or out-of-int-range text gives the fallback; negative numbers parse and
     * are left to the caller's checks.
     */
    private static int parse(EditText editText, int fallback) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The widths gap paper comes in for the model (9510 only 30 mm, 9512 and 9516 only 48 mm). */
    private static List<Integer> gapWidths(String device) {
        switch (device) {
            case "9510":
                return Collections.singletonList(30);
            case "9512":
            case "9516":
                return Collections.singletonList(48);
            default:
                return Arrays.asList(30, 40, 48, 50, 55);
        }
    }

    /** The heights gap paper of that width comes in. */
    private static List<Integer> gapHeights(int width) {
        // A width of 48, or any width other than 30 and 40, takes the last list.
        switch (width) {
            case 30:
                return Arrays.asList(12, 20);
            case 40:
                return Arrays.asList(20, 25, 30, 60);
            default:
                return Arrays.asList(20, 30, 40, 60);
        }
    }

    /**
     * The settings as the editor's extras. Gap paper takes a size it comes in (else the model's first);
     * continuous paper is clamped as the label page of the main screen clamps typed sizes.
     */
    private void confirm() {
        boolean gap = rgPaperType.getCheckedRadioButtonId() == R.id.rb_label_create_settings_gap;
        int width = parse(etWidth, 30);
        int height = parse(etHeight, 12);
        if (gap) {
            List<Integer> widths = gapWidths(device);
            // Sizes snap to the first allowed value; e.g. model 9512 with 30 x 12 typed becomes 48
            // wide, and since 12 is not among 20, 30, 40 and 60 the height becomes 20.
            width = widths.contains(width) ? width : widths.get(0);
            List<Integer> heights = gapHeights(width);
            height = heights.contains(height) ? height : heights.get(0);
        } else {
            // Widths of 10 or less are taken as 57 before the upper clamp.
            if (width <= 10) {
                width = 57;
            }
            // 9510 allows up to 200 mm and other models 57 mm; e.g. 80 on 9509 becomes 57, and 250
            // on 9510 becomes 200.
            if ("9510".equals(device) && width >= 200) {
                width = 200;
            } else if (!"9510".equals(device) && width > 57) {
                width = 57;
            }
            // Continuous 9510 labels are always 12 mm high, whatever was typed.
            if ("9510".equals(device)) {
                height = 12;
            }
            // Then zero or negative heights become 12, and heights above 480 become 480.
            height = height <= 0 ? 12 : Math.min(height, 480);
        }
        // Unmatched ids map to gap9 and to no rotation below.
        int gapId = rgGapInterval.getCheckedRadioButtonId();
        int rotateId = rgRotate.getCheckedRadioButtonId();

        Intent intent = new Intent();
        // A blank name falls back to the default title.
        intent.putExtra("label_create_name", TextUtils.isEmpty(getTrimmedText(etName))
                ? getString(R.string.label_create_settings_title) : getTrimmedText(etName));
        intent.putExtra("label_create_device", device);
        intent.putExtra("label_create_width", width);
        intent.putExtra("label_create_height", height);
        intent.putExtra("label_create_paper_type", gap ? LabelPaperType.gap : LabelPaperType.continuous);
        intent.putExtra("label_create_paper_gap_interval", gapId == R.id.rb_label_create_settings_gap2
                ? LabelPaperGapInterval.gap2 : gapId == R.id.rb_label_create_settings_gap10
                ? LabelPaperGapInterval.gap10 : LabelPaperGapInterval.gap9);
        intent.putExtra("label_create_rotate", rotateId == R.id.rb_label_create_settings_rotate_left ? LabelPrintRotate.left
                : rotateId == R.id.rb_label_create_settings_rotate_btm ? LabelPrintRotate.btm
                : rotateId == R.id.rb_label_create_settings_rotate_right ? LabelPrintRotate.right : LabelPrintRotate.no);
        if (createMode) {
            // Create mode opens the editor with these extras and closes this screen.
            startActivity(intent.setClass(this, LabelEditActivity.class));
        } else {
            // The draft id is handed back unchanged, or -1 when the caller gave none.
            intent.putExtra("label_edit_draft_id", getIntent().getLongExtra("label_edit_draft_id", -1));
            setResult(RESULT_OK, intent);
        }
        // In settings mode, finish also delivers the result set above.
        finish();
    }
}

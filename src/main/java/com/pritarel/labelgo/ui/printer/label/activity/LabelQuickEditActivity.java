/*
 * Runs a label editing screen with three text layouts: one box, two boxes side by side, or two
 * stacked boxes, all inside a frame scaled to the label's size. The user can style the focused
 * box, insert dates and times, save the whole state as a draft, and print a 90° rotated snapshot
 * of the frame. currentEditText is the shared target of every styling, clear, date and time
 * action. Focus changes move it and sync the component bar controls from it. editMode picks the
 * panel that showComponentBar opens, and it decides whether hiding the keyboard also hides the
 * toolbar. onInitData needs editTextMap and typefaceAdapter from initViews, so initViews must run
 * first, and draft loading waits until the frame is sized.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsTable;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.label.adapter.LabelEditSelectTypefaceAdapter;
import com.pritarel.labelgo.ui.printer.label.adapter.LabelTitleAdapter;
import com.pritarel.labelgo.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labelgo.util.AppConfig;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.SoftKeyboardObserver;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import com.pritarel.labelgo.widget.label.DrawableCenterCheckBox;
import com.pritarel.labelgo.widget.label.LabelQuickEditText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快速标签编辑
 */
public class LabelQuickEditActivity extends BaseActivity {

  /**
   * Compared with the top activity name from CurrentActivityHolder, so that print-check events are
   * ignored while another named screen is on top.
   */
  private static final String TAG = LabelQuickEditActivity.class.getSimpleName();

  /**
   * These keys index editTextMap and are stored as each draft row's typeName. "1" is the single
   * box, "2"/"3" the left/right pair and "4"/"5" the top/bottom pair. Changing them stops existing
   * drafts from loading into the right boxes.
   */
  private static final String TYPE_NAME_ONE = "1";
  private static final String TYPE_NAME_TWO = "2";
  private static final String TYPE_NAME_THREE = "3";
  private static final String TYPE_NAME_FOUR = "4";
  private static final String TYPE_NAME_FIVE = "5";

  // 标签标题
  @BindView(R.id.tv_label_quick_edit_title) TextView tvLabelQuickEditTitle;
  // 标签尺寸
  @BindView(R.id.tv_label_quick_edit_size) TextView tvLabelQuickEditSize;
  // 标签布局
  @BindView(R.id.fl_label_quick_edit_layout) FrameLayout flLabelQuickEditLayout;
  // 模型布局
  @BindView(R.id.ll_label_quick_edit_model) LinearLayout llLabelQuickEditModel;
  /**
   * Icon updated by switchModel to match the layout it switches to.
   */
  @BindView(R.id.iv_label_quick_edit_model) ImageView ivLabelQuickEditModel;
  // 清除文本布局
  @BindView(R.id.ll_label_quick_edit_clear) LinearLayout llLabelQuickEditClear;
  // 布局
  @BindView(R.id.et_label_quick_edit_layout_one)
  LabelQuickEditText etLabelQuickEditLayoutOne;
  /**
   * Holds the left and right boxes. Its visibility is toggled by switchModel and applyViewAttrs.
   */
  @BindView(R.id.ll_label_quick_edit_layout_two) LinearLayout llLabelQuickEditLayoutTwo;
  @BindView(R.id.et_label_quick_edit_layout_two_left)
  LabelQuickEditText etLabelQuickEditLayoutTwoLeft;
  @BindView(R.id.et_label_quick_edit_layout_two_right)
  LabelQuickEditText etLabelQuickEditLayoutTwoRight;
  /**
   * Holds the top and bottom boxes. It is shown or hidden together with the other two layouts, so
   * only one layout is visible at a time.
   */
  @BindView(R.id.ll_label_quick_edit_layout_three) LinearLayout llLabelQuickEditLayoutThree;
  @BindView(R.id.et_label_quick_edit_layout_three_top)
  LabelQuickEditText etLabelQuickEditLayoutThreeTop;
  @BindView(R.id.et_label_quick_edit_layout_three_bottom)
  LabelQuickEditText etLabelQuickEditLayoutThreeBottom;
  // 布局设置
  @BindView(R.id.ll_label_quick_edit_layout_setttings)
  LinearLayout llLabelQuickEditLayoutSetttings;
  // 工具栏
  @BindView(R.id.fl_label_quick_edit_toolbar) FrameLayout flLabelQuickEditToolbar;
  // 组件栏-功能模块
  @BindView(R.id.ll_label_quick_edit_component_bar_function)
  LinearLayout llQuickEditComponentBarFunction;
  /**
   * Title text is set per editMode in showComponentBar.
   */
  @BindView(R.id.tv_quick_edit_component_bar_title) TextView tvQuickEditComponentBarTitle;
  /**
   * Checked state is pushed from the focused box in onEditTextFocusChanged. The checked listener
   * then writes the same value back to that box.
   */
  @BindView(R.id.cb_quick_edit_component_bar_text_style_bold)
  DrawableCenterCheckBox cbQuickEditComponentBarTextStyleBold;
  @BindView(R.id.cb_quick_edit_component_bar_text_style_underline)
  DrawableCenterCheckBox cbQuickEditComponentBarTextStyleUnderline;
  @BindView(R.id.cb_quick_edit_component_bar_text_style_italic)
  DrawableCenterCheckBox cbQuickEditComponentBarTextStyleItalic;
  /**
   * Checked programmatically on every focus change. onGravityChecked ignores those changes because
   * the button is not pressed.
   */
  @BindView(R.id.rg_quick_edit_component_bar_text_style_gravity)
  RadioGroup rgQuickEditComponentBarTextStyleGravity;
  /**
   * Progress is an index into both textSizes and textSizeNames. The add button caps it at 18, and
   * the reduce button floors it at 0.
   */
  @BindView(R.id.sb_quick_edit_component_bar_text_style_size) SeekBar sbQuickEditComponentBarTextStyleSize;
  @BindView(R.id.tv_quick_edit_component_bar_text_style_size)
  TextView tvQuickEditComponentBarTextStyleSize;
  /**
   * Two-column typeface grid, shown in place of the style panel when any tab other than index 0 is
   * chosen.
   */
  @BindView(R.id.rv_quick_edit_component_bar_text_typeface) RecyclerView rvQuickEditComponentBarTextTypeface;
  /**
   * Tab strip driven without a ViewPager. onTabSelected calls onPageSelected and onPageScrolled on
   * it directly.
   */
  @BindView(R.id.mid_label_quick_edit_component_bar_tab) MagicIndicator midLabelQuickEditComponentBarTab;
  @BindView(R.id.ll_quick_edit_component_bar_text_style) LinearLayout llQuickEditComponentBarTextStyle;
  @BindView(R.id.tv_quick_edit_component_bar_date) TextView tvQuickEditComponentBarDate;
  /**
   * The text of this view also serves as the current date format. onDateSelected and both format
   * handlers read it back to rebuild the previously inserted text.
   */
  @BindView(R.id.tv_quick_edit_component_bar_date_format) TextView tvQuickEditComponentBarDateFormat;
  @BindView(R.id.ll_quick_edit_component_bar_date) LinearLayout llQuickEditComponentBarDate;
  @BindView(R.id.tv_quick_edit_component_bar_time) TextView tvQuickEditComponentBarTime;
  /**
   * Serves as the current time format in the same way as the date format view, for the time
   * handlers.
   */
  @BindView(R.id.tv_quick_edit_component_bar_time_format) TextView tvQuickEditComponentBarTimeFormat;
  @BindView(R.id.ll_quick_edit_component_bar_time) LinearLayout llQuickEditComponentBarTime;
  // 底部栏
  @BindView(R.id.ll_label_quick_edit_bottom_bar) LinearLayout llLabelQuickEditBottomBar;

  /**
   * Launch bundle, saved in onSaveInstanceState and restored in onViewReady. saveAsNewDraft writes
   * the new name and draft id back into it, so later saves and recreations use them.
   */
  private Bundle extras;

  /**
   * Created in initViews. onInitData attaches its listener and onEditTextFocusChanged moves its
   * selection.
   */
  private LabelEditSelectTypefaceAdapter typefaceAdapter;

  /**
   * Replaced in onViewReady by a fixed-size list from Arrays.asList, parallel to textSizes.
   */
  private List<String> textSizeNames = new ArrayList<>();

  /**
   * Which component bar panel is open. MODE_NONE means none, and only then does a keyboard hide
   * also drop the settings row, toolbar and editing backgrounds.
   */
  private int editMode = -1;
  private static final int MODE_NONE = -1;
  private static final int MODE_TEXT = 0;
  private static final int MODE_DATE = 1;
  private static final int MODE_TIME = 2;

  /**
   * Target of bold, underline, italic, gravity, size, typeface, clear, date and time actions. It
   * starts on the single box and follows focus, and applyViewAttrs sets it to the box a draft
   * marks as edited.
   */
  private LabelQuickEditText currentEditText;

  /**
   * Kept so Save, Save As, Cancel and both save paths can dismiss the bottom sheet.
   */
  private AlertDialog saveDialog;
  /**
   * Built in initViews with five entries. Every keyboard, print and collect loop walks it, so all
   * five boxes are handled whether or not their layout is visible.
   */
  private Map<String, LabelQuickEditText> editTextMap;
  /**
   * -1 means the label has not been saved. It is read from extras, and saveAsNewDraft replaces it
   * with the inserted row id.
   */
  private long draftId = -1;

  /**
   * Label size in millimetres as shown in the size text, e.g. "40×30mm".
   */
  private int labelWidth;
  private int labelHeight;
  /**
   * labelWidth capped at 48 unless the device code is "9510". It drives both the print width and
   * the on-screen frame width.
   */
  private int printWidth;
  private String labelName;
  private Constant.LabelPrintRotate printRotate;
  private String deviceType;
  private Constant.LabelPaperType paperType;
  private Constant.LabelPaperGapInterval paperGapInterval;

  /**
   * Text sizes from resources, parallel to textSizeNames. The focused box's size is looked up here
   * to set the seek bar.
   */
  private final List<Integer> textSizes = new ArrayList<>();
  private final List<TypefaceLibBean> typefaces = new ArrayList<>();

  /**
   * Date format list from resources with the last entry removed. Index 0 is used for Chinese
   * locales and index 9 otherwise.
   */
  private final List<String> dateFormats = new ArrayList<>();
  /**
   * Date last inserted into the current box. The pickers format it again to find and replace that
   * text, and it is cleared when the bar closes.
   */
  private Date dateValue;

  private final List<String> timeFormats = new ArrayList<>();
  /**
   * Time last inserted, used the same way as dateValue.
   */
  private Date timeValue;

  /**
   * Wires all listeners. bindFocusListeners runs first, so that a draft load later requesting
   * focus already syncs the component bar.
   */
  @SuppressLint("CheckResult")
  @Override public void onInitData() {
    bindFocusListeners();

    clicksById(R.id.iv_label_quick_edit_back).subscribe(arg -> onBackClick(arg));

    // Posted, so it runs after this method returns and every listener below is in place. That
    // includes the focus sync used when loadDraftViews restores the edited box.
    flLabelQuickEditLayout.post(() -> adjustLabelLayoutSize());

    // Keyboard up means text entry: the settings row and toolbar show, the component and bottom
    // bars hide, and the model and clear buttons, which showComponentBar disables, are re-enabled.
    // Every box gets its editing background.
    SoftKeyboardObserver.attachTo(this).setListener(new SoftKeyboardObserver.KeyboardListener() {
      @Override public void onKeyboardShown() {
        llLabelQuickEditLayoutSetttings.setVisibility(View.VISIBLE);
        llQuickEditComponentBarFunction.setVisibility(View.GONE);
        llLabelQuickEditBottomBar.setVisibility(View.GONE);
        flLabelQuickEditToolbar.setVisibility(View.VISIBLE);
        llLabelQuickEditModel.setClickable(true);
        llLabelQuickEditClear.setClickable(true);
        for (Map.Entry<String, LabelQuickEditText> entry : editTextMap.entrySet()) {
          EditText editText = entry.getValue();
          if (editText != null) {
            editText.setBackground(ContextCompat.getDrawable(LabelQuickEditActivity.this, R.drawable.selector_label_quick_edit_et_bg));
          }
        }
      }

      // While a panel is open (editMode not MODE_NONE), the toolbar and backgrounds are left alone
      // because showComponentBar takes over. Otherwise the boxes drop their backgrounds and look
      // like the printed label.
      @Override public void onKeyboardHidden() {
        if (editMode == MODE_NONE) {
          llLabelQuickEditLayoutSetttings.setVisibility(View.GONE);
          flLabelQuickEditToolbar.setVisibility(View.GONE);
          for (Map.Entry<String, LabelQuickEditText> entry : editTextMap.entrySet()) {
            EditText editText = entry.getValue();
            if (editText != null) {
              editText.setBackground(null);
            }
          }
        }
        // The bottom bar is shown 50 ms after any keyboard hide, in both branches.
        getMessageHandler().postDelayed(() -> showBottomBar(), 50);
      }

      private void showBottomBar() {
        llLabelQuickEditBottomBar.setVisibility(View.VISIBLE);
      }
    });

    clicksById(R.id.ll_label_quick_edit_model).subscribe(arg -> switchModel(arg));

    clicksById(R.id.ll_label_quick_edit_clear).subscribe(arg -> onClearClick(arg));

    clicksById(R.id.tv_label_quick_edit_toolbar_text_attributes).subscribe(arg -> onTextAttributesClick(arg));

    clicksById(R.id.tv_label_quick_edit_toolbar_data).subscribe(arg -> onDataClick(arg));

    clicksById(R.id.tv_label_quick_edit_toolbar_time).subscribe(arg -> onTimeClick(arg));

    clicksById(R.id.tv_quick_edit_component_bar_confirm).subscribe(arg -> onConfirmClick(arg));

    cbQuickEditComponentBarTextStyleBold.setOnCheckedChangeListener((buttonView, isChecked) -> onBoldChecked(buttonView, isChecked));

    cbQuickEditComponentBarTextStyleUnderline.setOnCheckedChangeListener((buttonView, isChecked) -> onUnderlineChecked(buttonView, isChecked));

    cbQuickEditComponentBarTextStyleItalic.setOnCheckedChangeListener((buttonView, isChecked) -> onItalicChecked(buttonView, isChecked));

    rgQuickEditComponentBarTextStyleGravity.setOnCheckedChangeListener((group, checkedId) -> onGravityChecked(group, checkedId));

    clicksById(R.id.iv_quick_edit_component_bar_text_style_size_reduce).subscribe(arg -> onSizeReduceClick(arg));

    clicksById(R.id.iv_quick_edit_component_bar_text_style_size_add).subscribe(arg -> onSizeAddClick(arg));

    // Re-places the size caption over the thumb after every layout pass, since the thumb moves
    // with progress.
    sbQuickEditComponentBarTextStyleSize.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustSizeThumbPosition());
    sbQuickEditComponentBarTextStyleSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      // Fires for user drags and for setProgress calls from the buttons and the focus sync. Each
      // fire re-applies the size at that index. In a Chinese locale the name is shown alone;
      // otherwise "pt" is appended.
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (AppUtils.isChineseLocale(LabelQuickEditActivity.this)) {
          tvQuickEditComponentBarTextStyleSize.setText(textSizeNames.get(progress));
        } else {
          tvQuickEditComponentBarTextStyleSize.setText(textSizeNames.get(progress).concat("pt"));
        }
        currentEditText.setTextSize(textSizes.get(progress));
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    // A typeface click marks the tapped cell and applies it to the current box. Add opens the
    // library with request code 1001, and onActivityResult reloads the list when it returns.
    typefaceAdapter.setOnTypefaceActionListener(new LabelEditSelectTypefaceAdapter.OnTypefaceActionListener() {
      @Override public void onTypefaceClick(int position, TypefaceLibBean typefaceInfo) {
        typefaceAdapter.setSelectedPosition(position);
        typefaceAdapter.notifyDataSetChanged();
        currentEditText.setTypeface(typefaceInfo);
      }

      @Override public void onAddClick() {
        Intent intent = new Intent(LabelQuickEditActivity.this, TypefaceLibActivity.class);
        startActivityForResult(intent, 1001);
      }
    });

    clicksById(R.id.tv_quick_edit_component_bar_date).subscribe(arg -> showDatePicker(arg));

    clicksById(R.id.tv_quick_edit_component_bar_date_format).subscribe(arg -> showDateFormatPicker(arg));

    clicksById(R.id.tv_quick_edit_component_bar_time).subscribe(arg -> showTimePicker(arg));

    clicksById(R.id.tv_quick_edit_component_bar_time_format).subscribe(arg -> showTimeFormatPicker(arg));

    clicksById(R.id.ll_label_quick_edit_bottom_bar_save).subscribe(arg -> onSaveBtnClick(arg));

    clicksById(R.id.ll_label_quick_edit_bottom_bar_print).subscribe(arg -> onPrintClick(arg));
  }

  /**
   * Reads settings from the intent on first creation and from the saved bundle on recreation, so
   * names and draft ids written during saves survive.
   */
  @Override public void onViewReady(Bundle savedInstanceState) {
    if (firstCreate) {
      extras = getIntent().getExtras();
    } else {
      extras = savedInstanceState.getBundle("bundle");
    }

    // When these keys are missing, the name falls back to the settings title string, the sizes
    // read as 0 and the draft id stays -1.
    labelName = extras.getString("label_create_name", getString(R.string.label_create_settings_title));
    labelWidth = extras.getInt("label_create_width");
    labelHeight = extras.getInt("label_create_height");
    draftId = extras.getLong("label_edit_draft_id", draftId);

    // These may be null. applyPrintConfig defaults a null gap interval to gap9 and treats a null
    // paper type as continuous.
    paperType = (Constant.LabelPaperType) extras.get("label_create_paper_type");
    paperGapInterval = (Constant.LabelPaperGapInterval) extras.get("label_create_paper_gap_interval");
    printRotate = (Constant.LabelPrintRotate) extras.get("label_create_rotate");
    deviceType = extras.getString("label_create_device", "");

    // Example: a 60 mm wide label prints at 48 mm unless the device code is "9510", which keeps
    // 60.
    printWidth = labelWidth;
    if (printWidth > 48 && !"9510".equals(deviceType)) {
      printWidth = 48;
    }

    // Pushes the label settings into PrintConfig as soon as the screen opens.
    applyPrintConfig();

    // The header shows width before height, e.g. "40×30mm".
    tvLabelQuickEditTitle.setText(labelName);
    tvLabelQuickEditSize.setText(String.format("%s×%smm", labelWidth, labelHeight));

    // Names and values come from two resource arrays read by position, so index i of each
    // describes the same size.
    textSizeNames = Arrays.asList(getResources().getStringArray(R.array.label_edit_text_typeface_size_name));
    int[] sizeValues = getResources().getIntArray(R.array.label_edit_text_typeface_size);
    for (int size : sizeValues) {
      textSizes.add(size);
    }

    // Starting sizes by position in the size array: index 8 for the single box, 2 for the
    // side-by-side pair and 5 for the stacked pair.
    etLabelQuickEditLayoutOne.setTextSize(sizeValues[8]);
    etLabelQuickEditLayoutTwoLeft.setTextSize(sizeValues[2]);
    etLabelQuickEditLayoutTwoRight.setTextSize(sizeValues[2]);
    etLabelQuickEditLayoutThreeTop.setTextSize(sizeValues[5]);
    etLabelQuickEditLayoutThreeBottom.setTextSize(sizeValues[5]);

    // 日期、时间格式列表均移除最后一项
    dateFormats.addAll(Arrays.asList(getResources().getStringArray(R.array.label_edit_date_format)));
    // Both lists are handed to the format pickers and indexed by position, so this trimmed list is
    // the one options1 refers to.
    dateFormats.remove(dateFormats.size() - 1);
    timeFormats.addAll(Arrays.asList(getResources().getStringArray(R.array.label_edit_time_format)));
    timeFormats.remove(timeFormats.size() - 1);
  }

  @Override public void initViews() {
    // Five boxes keyed by the type names. HashMap does not keep insertion order, so loops over it
    // visit boxes in hash order.
    editTextMap = new HashMap<String, LabelQuickEditText>(5) {{
      put(TYPE_NAME_ONE, etLabelQuickEditLayoutOne);
      put(TYPE_NAME_TWO, etLabelQuickEditLayoutTwoLeft);
      put(TYPE_NAME_THREE, etLabelQuickEditLayoutTwoRight);
      put(TYPE_NAME_FOUR, etLabelQuickEditLayoutThreeTop);
      put(TYPE_NAME_FIVE, etLabelQuickEditLayoutThreeBottom);
    }};
    // The single box is current until some box gains focus.
    currentEditText = etLabelQuickEditLayoutOne;

    // Cleared before filling, because the same list object is shared with typefaceAdapter via
    // setItems.
    typefaces.clear();
    typefaces.addAll(AppUtils.getTypefaceList(context));

    initTabIndicator();

    // Two typefaces per row in the component bar grid.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
    rvQuickEditComponentBarTextTypeface.setLayoutManager(gridLayoutManager);
    typefaceAdapter = new LabelEditSelectTypefaceAdapter();
    rvQuickEditComponentBarTextTypeface.setAdapter(typefaceAdapter);
    typefaceAdapter.setItems(typefaces);
  }

  @Override protected boolean useDefaultStatusBar() {
    return false;
  }

  /**
   * Clears the label settings that applyPrintConfig wrote into the static PrintConfig.
   */
  @Override protected void onDestroy() {
    super.onDestroy();

    PrintConfig.resetLabelSettings();
  }

  /**
   * Handles the outcome of a print check broadcast as a string array whose first element is the
   * message name. A NG result goes to the connect-printer screen. An OK result on gap paper checks
   * the Bluetooth link before opening print settings, while continuous paper goes straight to
   * print settings.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  @Override public void onEventMainThread(String[] msg) {
    String mainMsg = msg[0];
    switch (mainMsg) {
      case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG": {
        String topActivityName = CurrentActivityHolder.getInstance().getActivityName();
        // Only acts when this screen is the top activity or no top name is known, since other open
        // screens may get the same event.
        if (!TextUtils.isEmpty(topActivityName) && !TAG.equals(topActivityName)) {
          return;
        }

        finishing = true;
        PrintConfig.blackMark = true;

        // A print attempt with no preview bitmap stops with a hint toast instead of opening a
        // screen.
        if (PrintConfig.previewBitmap == null) {
          activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
          return;
        }

        activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
      }
      break;

      case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK": {
        String topActivityName = CurrentActivityHolder.getInstance().getActivityName();
        if (!TextUtils.isEmpty(topActivityName) && !TAG.equals(topActivityName)) {
          return;
        }
        finishing = true;

        if (PrintConfig.previewBitmap == null) {
          activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
          return;
        }

        PrintConfig.blackMark = true;
        // Gap paper needs a Bluetooth connection check first, and openPrintSetting runs as its
        // callback.
        if (PrintConfig.paperType == Constant.LabelPaperType.gap) {
          bleReceived = false;
          checkBleConnection(true, () -> openPrintSetting(), null);
        } else {
          startActivityCompat(PrinterPrintSetActivity.class);
        }
      }
      break;

      default:
        break;
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_label_quick_edit;
  }

  /**
   * Reloads typefaces whatever the result code, so fonts added in the library show up in the grid.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 1001) {
      typefaces.clear();
      typefaces.addAll(AppUtils.getTypefaceList(context));
      typefaceAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Stores the possibly updated extras under "bundle", the key onViewReady reads on recreation.
   */
  @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
    outState.putBundle("bundle", extras);

    super.onSaveInstanceState(outState);
  }

  private void onBackClick(Object arg) {
    finish();
  }

  /**
   * Cycles the layout one → two → three → one based on which layout owns the current box. For
   * example, with the right box of the pair current, the stacked layout shows and its top box
   * takes focus. The frame is made unfocusable so the focus request lands on a box, and the focus
   * listener then moves currentEditText.
   */
  private void switchModel(Object arg) {
    flLabelQuickEditLayout.setFocusable(false);
    flLabelQuickEditLayout.setFocusableInTouchMode(false);
    etLabelQuickEditLayoutOne.setVisibility(View.GONE);
    llLabelQuickEditLayoutTwo.setVisibility(View.GONE);
    llLabelQuickEditLayoutThree.setVisibility(View.GONE);
    if (currentEditText == etLabelQuickEditLayoutOne) {
      ivLabelQuickEditModel.setImageResource(R.mipmap.ic_model_two);
      llLabelQuickEditLayoutTwo.setVisibility(View.VISIBLE);
      etLabelQuickEditLayoutTwoLeft.requestFocus();
    } else if (currentEditText == etLabelQuickEditLayoutTwoLeft || currentEditText == etLabelQuickEditLayoutTwoRight) {
      ivLabelQuickEditModel.setImageResource(R.mipmap.ic_model_three);
      llLabelQuickEditLayoutThree.setVisibility(View.VISIBLE);
      etLabelQuickEditLayoutThreeTop.requestFocus();
    } else if (currentEditText == etLabelQuickEditLayoutThreeTop || currentEditText == etLabelQuickEditLayoutThreeBottom) {
      ivLabelQuickEditModel.setImageResource(R.mipmap.ic_model_one);
      etLabelQuickEditLayoutOne.setVisibility(View.VISIBLE);
      etLabelQuickEditLayoutOne.requestFocus();
    }
  }

  /**
   * Empties the current box. If it then loses focus while still empty, the blur handler shows the
   * placeholder again.
   */
  private void onClearClick(Object arg) {
    currentEditText.setText(null);
  }

  /**
   * editMode is set before switchComponentBar because showComponentBar reads it only after a
   * delay.
   */
  private void onTextAttributesClick(Object arg) {
    editMode = MODE_TEXT;
    switchComponentBar(true);
  }

  private void onDataClick(Object arg) {
    editMode = MODE_DATE;
    switchComponentBar(true);
  }

  private void onTimeClick(Object arg) {
    editMode = MODE_TIME;
    switchComponentBar(true);
  }

  /**
   * Going back to MODE_NONE lets a later keyboard hide return the screen to its plain preview
   * state.
   */
  private void onConfirmClick(Object arg) {
    editMode = MODE_NONE;
    switchComponentBar(false);
  }

  /**
   * Every switch starts by hiding all panels. Opening hides the keyboard and shows the bar 100 ms
   * later. Closing forgets the inserted date and time, restores the toolbar and reopens the
   * keyboard on the current box.
   */
  private void switchComponentBar(boolean isShow) {
    hideComponentViews();
    if (isShow) {
      hideKeyboardNow();
      getMessageHandler().postDelayed(() -> showComponentBar(), 100);
    } else {
      // Clearing these means the next date or time session appends a fresh value instead of
      // replacing the earlier one.
      dateValue = null;
      timeValue = null;
      llQuickEditComponentBarFunction.setVisibility(View.GONE);
      llLabelQuickEditBottomBar.setVisibility(View.GONE);
      flLabelQuickEditToolbar.setVisibility(View.VISIBLE);
      showKeyboard(currentEditText, context);
    }
  }

  /**
   * Shows the panel for editMode. The model and clear buttons are disabled meanwhile, so the
   * layout and the current box's text cannot be swapped out under the panel. Date and time modes
   * append the current date or time to the box right away and remember it, so later picks can
   * replace it.
   */
  private void showComponentBar() {
    llLabelQuickEditModel.setClickable(false);
    llLabelQuickEditClear.setClickable(false);
    flLabelQuickEditToolbar.setVisibility(View.GONE);
    llQuickEditComponentBarFunction.setVisibility(View.VISIBLE);
    switch (editMode) {
      case MODE_TEXT: {
        tvQuickEditComponentBarTitle.setText(getString(R.string.text_attributes));
        // The text panel always opens on tab 0, the style panel, with the typeface grid still
        // hidden.
        midLabelQuickEditComponentBarTab.onPageSelected(0);
        llQuickEditComponentBarTextStyle.setVisibility(View.VISIBLE);
        midLabelQuickEditComponentBarTab.setVisibility(View.VISIBLE);
      }
      break;

      case MODE_DATE: {
        tvQuickEditComponentBarTitle.setText(getString(R.string.quick_data));
        llQuickEditComponentBarDate.setVisibility(View.VISIBLE);
        dateValue = new Date();
        boolean isChina = AppUtils.isChineseLocale(context);
        // Example: in a Chinese locale the date is formatted with the first format in the list;
        // elsewhere the tenth (index 9) is used.
        String dateFormat = dateFormats.get(isChina ? 0 : 9);
        String dateText = AppUtils.formatDate(dateValue, dateFormat);
        currentEditText.appendText(dateText);
        tvQuickEditComponentBarDate.setText(dateText);
        tvQuickEditComponentBarDateFormat.setText(dateFormat);
      }
      break;

      case MODE_TIME: {
        tvQuickEditComponentBarTitle.setText(getString(R.string.time));
        llQuickEditComponentBarTime.setVisibility(View.VISIBLE);
        timeValue = new Date();
        // Time always starts with the first time format, whatever the locale.
        String timeFormat = timeFormats.get(0);
        String timeText = AppUtils.formatDate(timeValue, timeFormat);
        currentEditText.appendText(timeText);
        tvQuickEditComponentBarTime.setText(timeText);
        tvQuickEditComponentBarTimeFormat.setText(timeFormat);
      }
      break;
    }
  }

  /**
   * Hides every panel. Callers then show only the one they need.
   */
  private void hideComponentViews() {
    llQuickEditComponentBarTextStyle.setVisibility(View.GONE);
    rvQuickEditComponentBarTextTypeface.setVisibility(View.GONE);
    midLabelQuickEditComponentBarTab.setVisibility(View.GONE);
    llQuickEditComponentBarDate.setVisibility(View.GONE);
    llQuickEditComponentBarTime.setVisibility(View.GONE);
  }

  /**
   * Tab titles come from a resource array. adjust mode spreads them across the width, and clicks
   * go to onTabSelected.
   */
  private void initTabIndicator() {
    CommonNavigator commonNavigator = new CommonNavigator(this);
    commonNavigator.setAdjustMode(true);
    LabelTitleAdapter titleAdapter = new LabelTitleAdapter();
    String[] titles = getResources().getStringArray(R.array.label_quick_edit_text_style_typeface);
    titleAdapter.setTitles(Arrays.asList(titles));
    titleAdapter.setOnItemClickListener(index -> onTabSelected(index));
    commonNavigator.setAdapter(titleAdapter);
    midLabelQuickEditComponentBarTab.setNavigator(commonNavigator);
  }

  /**
   * With no pager, the indicator is moved by hand: onPageSelected and onPageScrolled with zero
   * offset. Index 0 shows the style panel, and any other index shows the typeface grid.
   */
  private void onTabSelected(int index) {
    midLabelQuickEditComponentBarTab.onPageSelected(index);
    midLabelQuickEditComponentBarTab.onPageScrolled(index, 0, 0);
    hideComponentViews();
    midLabelQuickEditComponentBarTab.setVisibility(View.VISIBLE);
    boolean isStyle = index == 0;
    llQuickEditComponentBarTextStyle.setVisibility(isStyle ? View.VISIBLE : View.GONE);
    rvQuickEditComponentBarTextTypeface.setVisibility(isStyle ? View.GONE : View.VISIBLE);
  }

  /**
   * Also fires when the focus sync calls setChecked, which just re-applies the box's own setting.
   */
  private void onBoldChecked(CompoundButton buttonView, boolean isChecked) {
    currentEditText.setTextBold(isChecked);
  }

  private void onUnderlineChecked(CompoundButton buttonView, boolean isChecked) {
    currentEditText.setTextUnderline(isChecked);
  }

  private void onItalicChecked(CompoundButton buttonView, boolean isChecked) {
    currentEditText.setTextItalic(isChecked);
  }

  /**
   * check() during the focus sync fires this listener too. The isPressed test lets only a real tap
   * change the box's gravity. An unknown id leaves Gravity.START.
   */
  private void onGravityChecked(RadioGroup group, int checkedId) {
    if (!findViewById(checkedId).isPressed()) return;

    int gravity = Gravity.START;
    switch (checkedId) {
      case R.id.rb_quick_edit_component_text_style_gravity_left:
        gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        break;

      case R.id.rb_quick_edit_component_text_style_gravity_right:
        gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        break;

      case R.id.rb_quick_edit_component_text_style_gravity_center:
        gravity = Gravity.CENTER;
        break;
    }
    currentEditText.setGravity(gravity);
  }

  private void onSizeReduceClick(Object arg) {
    // Clamped at 0. setProgress then triggers onProgressChanged, which applies the size.
    int progress = Math.max(sbQuickEditComponentBarTextStyleSize.getProgress() - 1, 0);
    sbQuickEditComponentBarTextStyleSize.setProgress(progress);
  }

  private void onSizeAddClick(Object arg) {
    // Clamped at 18. The size is applied by the seek bar listener, not here.
    int progress = Math.min(sbQuickEditComponentBarTextStyleSize.getProgress() + 1, 18);
    sbQuickEditComponentBarTextStyleSize.setProgress(progress);
  }

  /**
   * Centres the caption over the thumb: thumb centre minus half the caption width, plus 4.5 dp.
   * Example: a thumb centre at 200 px, a 40 px caption and density 2 give a left margin of 200 -
   * 20 + 9 = 189 px.
   */
  private void adjustSizeThumbPosition() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvQuickEditComponentBarTextStyleSize.getLayoutParams();
    int thumbCenterX = sbQuickEditComponentBarTextStyleSize.getThumb().getBounds().centerX() - tvQuickEditComponentBarTextStyleSize.getWidth() / 2;
    layoutParams.leftMargin = thumbCenterX + DensityUtils.dp2px(this, 4.5f);
    tvQuickEditComponentBarTextStyleSize.setLayoutParams(layoutParams);
  }

  /**
   * Year, month and day wheels only, with empty unit labels. The picker opens on today, not on
   * dateValue.
   */
  private void showDatePicker(Object arg) {
    TimePickerView datePicker = new TimePickerBuilder(this, (date, v) -> onDateSelected(date, v)).setType(new boolean[]{true, true, true, false, false, false})
        .setLabel("", "", "", "", "", "")
        .setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
        .setContentTextSize(18)
        .build();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    datePicker.setDate(calendar);
    datePicker.show();
  }

  /**
   * The picked date replaces the last occurrence of the old date text. If the content is the
   * placeholder, it becomes just the new date; if the old date is absent, the new one is appended;
   * empty content stays empty. Example: "D1 to D1" with old D1 becomes "D1 to D2".
   */
  private void onDateSelected(Date date, View v) {
    if (currentEditText != null) {
      String dateFormat = tvQuickEditComponentBarDateFormat.getText().toString().trim();
      // Replaces the last occurrence of the previously inserted date with newText, keeping any text
      // before or after it.
      String oldText = AppUtils.formatDate(dateValue, dateFormat);
      String newText = AppUtils.formatDate(date, dateFormat);
      String currentText = currentEditText.getContentText();
      String editText;
      if (!TextUtils.isEmpty(currentText)) {
        if (currentText.contains(oldText)) {
          int index = currentText.lastIndexOf(oldText);
          editText = currentText.substring(0, index).concat(newText).concat(currentText.substring(index + oldText.length()));
        } else if (getString(R.string.click_input_content).equals(currentText)) {
          editText = newText;
        } else {
          editText = currentText.concat(newText);
        }
      } else {
        editText = "";
      }
      tvQuickEditComponentBarDate.setText(newText);
      currentEditText.setContentText(editText);
      currentEditText.requestFocus();
      // Remembered, so the next pick or format change replaces this text rather than the first
      // inserted date.
      dateValue = date;
    }
  }

  /**
   * The format picker lists the trimmed dateFormats and preselects the entry matching the format
   * caption.
   */
  private void showDateFormatPicker(Object arg) {
    OptionsPickerView optionsPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onDateFormatSelected(options1, options2, options3, v)).setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
        .setContentTextSize(18)
        .build();
    optionsPicker.setPicker(dateFormats);
    int optionIndex = dateFormats.indexOf(tvQuickEditComponentBarDateFormat.getText().toString());
    optionsPicker.setSelectOptions(optionIndex);
    optionsPicker.show();
  }

  /**
   * Re-renders the same dateValue in the new format and swaps it in for the last occurrence of the
   * old date text, using the same rule as onDateSelected.
   */
  private void onDateFormatSelected(int options1, int options2, int options3, View v) {
    String currentFormat = tvQuickEditComponentBarDateFormat.getText().toString();
    String oldText = AppUtils.formatDate(dateValue, currentFormat);

    // options1 is the wheel position within dateFormats as passed to setPicker.
    String newFormat = dateFormats.get(options1);
    String newText = AppUtils.formatDate(dateValue, newFormat);

    String currentText = currentEditText.getContentText();
    String editText;
    if (!TextUtils.isEmpty(currentText)) {
      if (currentText.contains(oldText)) {
        int index = currentText.lastIndexOf(oldText);
        editText = currentText.substring(0, index).concat(newText).concat(currentText.substring(index + oldText.length()));
      } else if (getString(R.string.click_input_content).equals(currentText)) {
        editText = newText;
      } else {
        editText = currentText.concat(newText);
      }
    } else {
      editText = "";
    }
    currentEditText.setContentText(editText);
    // The caption is updated after the swap because oldText was built from the caption's previous
    // format.
    tvQuickEditComponentBarDateFormat.setText(newFormat);
    currentEditText.requestFocus();
  }

  /**
   * Hour, minute and second wheels only, opening on the current time.
   */
  private void showTimePicker(Object arg) {
    TimePickerView timePicker = new TimePickerBuilder(this, (date, v) -> onTimeSelected(date, v)).setType(new boolean[]{false, false, false, true, true, true})
        .setLabel("", "", "", "", "", "")
        .setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
        .setContentTextSize(18)
        .build();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    timePicker.setDate(calendar);
    timePicker.show();
  }

  /**
   * Same replacement rules as onDateSelected, using the time caption as the format and timeValue
   * as the old value.
   */
  private void onTimeSelected(Date date, View v) {
    if (currentEditText != null) {
      String timeFormat = tvQuickEditComponentBarTimeFormat.getText().toString();
      String oldText = AppUtils.formatDate(timeValue, timeFormat);
      String newText = AppUtils.formatDate(date, timeFormat);
      String currentText = currentEditText.getContentText();
      String editText;
      if (!TextUtils.isEmpty(currentText)) {
        if (currentText.contains(oldText)) {
          int index = currentText.lastIndexOf(oldText);
          editText = currentText.substring(0, index).concat(newText).concat(currentText.substring(index + oldText.length()));
        } else if (getString(R.string.click_input_content).equals(currentText)) {
          editText = newText;
        } else {
          editText = currentText.concat(newText);
        }
      } else {
        editText = "";
      }
      tvQuickEditComponentBarTime.setText(newText);
      currentEditText.setContentText(editText);
      currentEditText.requestFocus();
      // Remembered, so the next pick replaces this time text.
      timeValue = date;
    }
  }

  /**
   * Lists the trimmed timeFormats and preselects the entry matching the time format caption.
   */
  private void showTimeFormatPicker(Object arg) {
    OptionsPickerView optionsPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onTimeFormatSelected(options1, options2, options3, v)).setSubmitColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setCancelColor(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorCenter(ContextCompat.getColor(this, R.color.color_1482D2))
        .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
        .setContentTextSize(18)
        .build();
    optionsPicker.setPicker(timeFormats);
    int optionIndex = timeFormats.indexOf(tvQuickEditComponentBarTimeFormat.getText().toString());
    optionsPicker.setSelectOptions(optionIndex);
    optionsPicker.show();
  }

  /**
   * Replaces the last occurrence of the old time text, for timeValue and the time format list.
   */
  private void onTimeFormatSelected(int options1, int options2, int options3, View v) {
    String currentFormat = tvQuickEditComponentBarTimeFormat.getText().toString();
    String oldText = AppUtils.formatDate(timeValue, currentFormat);

    // options1 indexes timeFormats as given to setPicker.
    String newFormat = timeFormats.get(options1);
    String newText = AppUtils.formatDate(timeValue, newFormat);

    String currentText = currentEditText.getContentText();
    String editText;
    if (!TextUtils.isEmpty(currentText)) {
      if (currentText.contains(oldText)) {
        int index = currentText.lastIndexOf(oldText);
        editText = currentText.substring(0, index).concat(newText).concat(currentText.substring(index + oldText.length()));
      } else if (getString(R.string.click_input_content).equals(currentText)) {
        editText = newText;
      } else {
        editText = currentText.concat(newText);
      }
    } else {
      editText = "";
    }
    currentEditText.setContentText(editText);
    // Updated after the swap, because oldText was formatted with the previous caption.
    tvQuickEditComponentBarTimeFormat.setText(newFormat);
  }

  private void onSaveBtnClick(Object arg) {
    showSaveDialog();
  }

  /**
   * Bottom-sheet dialog with Save, Save As and Cancel. Save As and its divider appear only once
   * this label has a draft id. An empty BitmapDrawable replaces the default window background.
   */
  @SuppressLint("CheckResult")
  private void showSaveDialog() {
    View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_label_edit_save_draft, null, false);
    TextView tvSave = contentView.findViewById(R.id.tv_label_edit_save);
    View vLine = contentView.findViewById(R.id.v_label_edit_line);
    TextView tvSaveAs = contentView.findViewById(R.id.tv_label_edit_save_as);
    TextView tvCancel = contentView.findViewById(R.id.tv_label_edit_save_cancel);

    boolean isDraftExist = draftId != -1;
    if (isDraftExist) {
      vLine.setVisibility(View.VISIBLE);
      tvSaveAs.setVisibility(View.VISIBLE);
    }

    tvSave.setOnClickListener(v -> onSaveClick(v));
    tvSaveAs.setOnClickListener(v -> showSaveAsDialog(v));
    tvCancel.setOnClickListener(v -> dismissSaveDialog(v));

    saveDialog = new AlertDialog.Builder(this).setView(contentView).create();
    Window window = saveDialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setBackgroundDrawable(new BitmapDrawable());
    window.setWindowAnimations(R.style.DialogBottomAnim);
    saveDialog.show();
  }

  /**
   * Without a draft id, Save creates a draft under the current name. Otherwise it rewrites the
   * existing draft.
   */
  private void onSaveClick(View v) {
    if (draftId == -1) {
      saveAsNewDraft(null);
    } else {
      updateDraft();
    }
  }

  /**
   * Closes the save sheet and asks for a name. Cancel just closes the rename dialog.
   */
  private void showSaveAsDialog(View v) {
    if (saveDialog != null) {
      saveDialog.dismiss();
    }
    View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_label_edit_save_as_draft_rename, null, false);
    EditText etContent = contentView.findViewById(R.id.et_save_as_content);
    TextView tvCancel = contentView.findViewById(R.id.tv_save_as_cancel);
    TextView tvConfirm = contentView.findViewById(R.id.tv_save_as_confirm);
    AlertDialog renameDialog = new AlertDialog.Builder(this).setView(contentView).create();
    renameDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
    tvCancel.setOnClickListener(v1 -> {
      if (renameDialog != null) {
        renameDialog.dismiss();
      }
    });
    tvConfirm.setOnClickListener(v1 -> renameDraft(etContent, renameDialog, v1));
    renameDialog.show();
  }

  /**
   * A blank or whitespace-only name does nothing, leaving the rename dialog open. Otherwise a new
   * draft is saved under the name and the dialog closes.
   */
  private void renameDraft(EditText etContent, AlertDialog renameDialog, View v) {
    String content = getTrimmedText(etContent);
    if (!TextUtils.isEmpty(content)) {
      saveAsNewDraft(content);
      if (renameDialog != null) {
        renameDialog.dismiss();
      }
    }
  }

  /**
   * Inserts a new draft row and one attribute row per box. The cursor is hidden during the
   * snapshot so the caret is not captured. The frame image is rotated 90° and stored as JPEG at
   * quality 30. Afterwards this screen edits the new draft, so a Save As from an existing draft
   * moves later Saves onto the copy.
   */
  @SuppressLint("CheckResult")
  private void saveAsNewDraft(String newName) {
    if (flLabelQuickEditLayout != null) {
      if (currentEditText != null) {
        currentEditText.setCursorVisible(false);
      }

      Constant.LabelPaperType paperType = (Constant.LabelPaperType) extras.get("label_create_paper_type");
      Constant.LabelPrintRotate printRotate = (Constant.LabelPrintRotate) extras.get("label_create_rotate");
      String name;
      if (TextUtils.isEmpty(newName)) {
        name = extras.getString("label_create_name", getString(R.string.label_create_settings_title));
      } else {
        name = newName;
      }
      LabelDraftInfoTable labelDraft = new LabelDraftInfoTable();
      // An empty name falls back to the settings title string.
      labelDraft.name = TextUtils.isEmpty(name) ? getString(R.string.label_create_settings_title) : name;
      labelDraft.type = Constant.LabelType.quick.getValue();
      labelDraft.device = extras.getString("label_create_device");
      labelDraft.width = extras.getInt("label_create_width");
      labelDraft.height = extras.getInt("label_create_height");
      // Paper type and rotation are read again from extras, with continuous and left as defaults.
      // The gap interval comes from the field, which applyPrintConfig has already defaulted.
      labelDraft.paperType = paperType == null ? Constant.LabelPaperType.continuous.getValue() : paperType.getValue();
      labelDraft.paperGapInterval = paperGapInterval.getValue();
      labelDraft.rotate = printRotate == null ? Constant.LabelPrintRotate.left.getValue() : printRotate.getValue();
      labelDraft.time = AppUtils.getUtcTimeMillis();
      Bitmap screenshot = BitmapUtils.viewToBitmap(flLabelQuickEditLayout);
      Bitmap rotateBitmap = BitmapUtils.rotateBitmap(90, screenshot);
      labelDraft.img = BitmapUtils.compress(rotateBitmap, Bitmap.CompressFormat.JPEG, 30);

      if (currentEditText != null) {
        currentEditText.setCursorVisible(true);
      }
      // A later Save of this draft keeps the name it was saved under.
      extras.putString("label_create_name", labelDraft.name);

      // draftId must be set before collectViewAttrs, because every attribute row copies it.
      draftId = DbUtils.insertObject(labelDraft);
      extras.putLong("label_edit_draft_id", draftId);

      List<LabelDraftViewAttrsTable> viewAttrsEntities = collectViewAttrs();
      for (int i = 0; i < viewAttrsEntities.size(); i++) {
        LabelDraftViewAttrsTable viewAttrsEntity = viewAttrsEntities.get(i);
        DbUtils.insertObject(viewAttrsEntity);
      }

      if (saveDialog != null) {
        saveDialog.dismiss();
      }
      // Other screens learn of the new draft through this event, which carries its id as text.
      EventBus.getDefault().post(new String[]{"DO_LABEL_DRAFT_ADD", String.valueOf(draftId)});
      getPageHelper().showLongToast(getString(R.string.save_success));
    }
  }

  private void dismissSaveDialog(View v) {
    if (saveDialog != null) {
      saveDialog.dismiss();
    }
  }

  /**
   * Rewrites the existing draft: a fresh row with the current id, snapshot and time is passed to
   * insertObject. When that returns an id other than -1, the attribute rows for that id are
   * deleted and rebuilt from the boxes. On -1 nothing more happens and the sheet stays open.
   */
  @SuppressLint("CheckResult")
  private void updateDraft() {
    if (flLabelQuickEditLayout != null) {
      if (currentEditText != null) {
        currentEditText.setCursorVisible(false);
      }

      Constant.LabelPaperType paperType = (Constant.LabelPaperType) extras.get("label_create_paper_type");
      Constant.LabelPrintRotate printRotate = (Constant.LabelPrintRotate) extras.get("label_create_rotate");
      String name = extras.getString("label_create_name", getString(R.string.label_create_settings_title));
      LabelDraftInfoTable labelDraft = new LabelDraftInfoTable();
      labelDraft.id = draftId;
      labelDraft.name = TextUtils.isEmpty(name) ? getString(R.string.label_create_settings_title) : name;
      labelDraft.type = Constant.LabelType.quick.getValue();
      labelDraft.device = extras.getString("label_create_device");
      labelDraft.width = extras.getInt("label_create_width");
      labelDraft.height = extras.getInt("label_create_height");
      labelDraft.paperType = paperType == null ? Constant.LabelPaperType.continuous.getValue() : paperType.getValue();
      labelDraft.paperGapInterval = paperGapInterval.getValue();
      labelDraft.rotate = printRotate == null ? Constant.LabelPrintRotate.left.getValue() : printRotate.getValue();
      labelDraft.time = AppUtils.getUtcTimeMillis();
      Bitmap screenshot = BitmapUtils.viewToBitmap(flLabelQuickEditLayout);
      Bitmap rotateBitmap = BitmapUtils.rotateBitmap(90, screenshot);
      labelDraft.img = BitmapUtils.compress(rotateBitmap, Bitmap.CompressFormat.JPEG, 30);

      if (currentEditText != null) {
        currentEditText.setCursorVisible(true);
      }

      long mId = DbUtils.insertObject(labelDraft);
      if (-1 != mId) {
        DbUtils.deleteLabelDraftViewAttrsByDraftId(mId);

        List<LabelDraftViewAttrsTable> viewAttrsEntities = collectViewAttrs();
        if (!isListEmpty(viewAttrsEntities)) {
          for (int i = 0; i < viewAttrsEntities.size(); i++) {
            LabelDraftViewAttrsTable viewAttrsEntity = viewAttrsEntities.get(i);
            DbUtils.insertObject(viewAttrsEntity);
          }
        }

        if (saveDialog != null) {
          saveDialog.dismiss();
        }
        EventBus.getDefault().post(new String[]{"DO_LABEL_DRAFT_UPDATE", String.valueOf(draftId)});
        getPageHelper().showLongToast(getString(R.string.save_success));
      }
    }
  }

  /**
   * Builds one attribute row per map entry, so five rows whether or not a box is visible. Each
   * holds the box's text, styles, gravity, size, typeface and measured size as JSON, plus a flag
   * on the current box. A null box gives a row without attrs, which loadDraftViews skips.
   */
  private List<LabelDraftViewAttrsTable> collectViewAttrs() {
    List<LabelDraftViewAttrsTable> viewAttrs = new ArrayList<>();

    for (Map.Entry<String, LabelQuickEditText> entry : editTextMap.entrySet()) {
      LabelDraftViewAttrsTable viewAttrsEntity = new LabelDraftViewAttrsTable();
      viewAttrsEntity.setDraftId(draftId);

      LabelQuickEditText etLabelQuickEditText = entry.getValue();
      if (etLabelQuickEditText != null) {
        LabelDraftViewAttrsBean viewAttrsBean = new LabelDraftViewAttrsBean();
        viewAttrsBean.setViewId(etLabelQuickEditText.getId());
        viewAttrsBean.setTypeName(entry.getKey());
        viewAttrsBean.setWidth(etLabelQuickEditText.getWidth());
        viewAttrsBean.setHeight(etLabelQuickEditText.getHeight());
        viewAttrsBean.setContent(etLabelQuickEditText.getContentText());
        viewAttrsBean.setBold(etLabelQuickEditText.getIsBold());
        viewAttrsBean.setUnderline(etLabelQuickEditText.getIsUnderline());
        viewAttrsBean.setItalic(etLabelQuickEditText.getIsItalic());
        viewAttrsBean.setGravity(etLabelQuickEditText.getGravity());
        viewAttrsBean.setTextsize(etLabelQuickEditText.getTextSize());
        viewAttrsBean.setTypeface(etLabelQuickEditText.getTypefaceInfo());
        // This flag lets applyViewAttrs restore both the focused box and the layout that was
        // showing.
        viewAttrsBean.setEdit(etLabelQuickEditText == currentEditText);
        viewAttrsEntity.setAttrs(AppConfig.getInstance().getGson().toJson(viewAttrsBean));
      }

      viewAttrs.add(viewAttrsEntity);
    }

    return viewAttrs;
  }

  /**
   * Reads the draft's attribute rows, parses each JSON and applies it to the box named by its
   * typeName. Rows with empty attrs, null parse results or unknown names are skipped.
   */
  @SuppressLint("CheckResult") private void loadDraftViews(long draftId) {
    List<LabelDraftViewAttrsTable> viewAttrs = DbUtils.getLabelDraftViewAttrsByDraftId(draftId);
    if (!isListEmpty(viewAttrs)) {
      for (LabelDraftViewAttrsTable viewAttrsEntity : viewAttrs) {
        String attrs = viewAttrsEntity.getAttrs();
        if (!TextUtils.isEmpty(attrs)) {
          LabelDraftViewAttrsBean viewAttrsBean = AppConfig.getInstance().getGson().fromJson(attrs, LabelDraftViewAttrsBean.class);
          if (viewAttrsBean != null) {
            switch (viewAttrsBean.getTypeName()) {
              case TYPE_NAME_ONE:
                applyViewAttrs(etLabelQuickEditLayoutOne, viewAttrsBean);
                break;

              case TYPE_NAME_TWO:
                applyViewAttrs(etLabelQuickEditLayoutTwoLeft, viewAttrsBean);
                break;

              case TYPE_NAME_THREE:
                applyViewAttrs(etLabelQuickEditLayoutTwoRight, viewAttrsBean);
                break;

              case TYPE_NAME_FOUR:
                applyViewAttrs(etLabelQuickEditLayoutThreeTop, viewAttrsBean);
                break;

              case TYPE_NAME_FIVE:
                applyViewAttrs(etLabelQuickEditLayoutThreeBottom, viewAttrsBean);
                break;
            }
          }
        }
      }
    }
  }

  /**
   * Restores one box from saved attributes. Stored placeholder text is shown grey so it reads as a
   * hint, and real text is black. When the row is flagged as edited, the box becomes current,
   * takes focus and only its layout is made visible.
   */
  private void applyViewAttrs(LabelQuickEditText etLabelQuickEditText, LabelDraftViewAttrsBean viewAttrsBean) {
    String hintText = getString(R.string.click_input_content);

    etLabelQuickEditText.setContentText(viewAttrsBean.getContent());
    etLabelQuickEditText.setTextBold(viewAttrsBean.isBold());
    etLabelQuickEditText.setTextUnderline(viewAttrsBean.isUnderline());
    etLabelQuickEditText.setTextItalic(viewAttrsBean.isItalic());
    etLabelQuickEditText.setGravity(viewAttrsBean.getGravity());
    etLabelQuickEditText.setTextSize(viewAttrsBean.getTextsize());
    etLabelQuickEditText.setTypeface(viewAttrsBean.getTypeface());

    if (hintText.equals(viewAttrsBean.getContent())) {
      etLabelQuickEditText.setTextColor(ContextCompat.getColor(this, R.color.color_CCCCCC));
    } else {
      etLabelQuickEditText.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    if (viewAttrsBean.isEdit()) {
      currentEditText = etLabelQuickEditText;
      // The focus listener runs here. A stored placeholder is then cleared and turned black, and
      // the component bar is synced to this box.
      currentEditText.requestFocus();

      etLabelQuickEditLayoutOne.setVisibility(View.GONE);
      llLabelQuickEditLayoutTwo.setVisibility(View.GONE);
      llLabelQuickEditLayoutThree.setVisibility(View.GONE);
      switch (viewAttrsBean.getTypeName()) {
        case TYPE_NAME_ONE:
          etLabelQuickEditLayoutOne.setVisibility(View.VISIBLE);
          break;

        case TYPE_NAME_TWO:
        case TYPE_NAME_THREE:
          llLabelQuickEditLayoutTwo.setVisibility(View.VISIBLE);
          break;

        case TYPE_NAME_FOUR:
        case TYPE_NAME_FIVE:
          llLabelQuickEditLayoutThree.setVisibility(View.VISIBLE);
          break;
      }
    }
  }

  /**
   * Every box shares one focus handler, which keeps currentEditText and the bar controls in step.
   */
  private void bindFocusListeners() {
    for (Map.Entry<String, LabelQuickEditText> entry : editTextMap.entrySet()) {
      LabelQuickEditText etLabelQuickEditText = entry.getValue();
      if (etLabelQuickEditText != null) {
        etLabelQuickEditText.setOnFocusChangeListener((View v, boolean hasFocus) -> onEditTextFocusChanged(v, hasFocus));
      }
    }
  }

  /**
   * On gaining focus, the box becomes current, the placeholder is cleared, the text turns black,
   * and bold, underline, italic, gravity, size and typeface controls are set from the box. On
   * losing focus, text that is empty after trimming, including whitespace only, is replaced by the
   * grey placeholder.
   */
  private void onEditTextFocusChanged(View v, boolean hasFocus) {
    EditText etLabelQuickEditText = (EditText) v;
    String hintText = getString(R.string.click_input_content);
    String currentText = getTrimmedText(etLabelQuickEditText);
    if (hasFocus) {
      currentEditText = (LabelQuickEditText) etLabelQuickEditText;
      if (hintText.equals(currentText)) {
        etLabelQuickEditText.setText(null);
      }
      etLabelQuickEditText.setTextColor(ContextCompat.getColor(this, R.color.black));
      cbQuickEditComponentBarTextStyleBold.setChecked(((LabelQuickEditText) etLabelQuickEditText).getIsBold());
      cbQuickEditComponentBarTextStyleUnderline.setChecked(((LabelQuickEditText) etLabelQuickEditText).getIsUnderline());
      cbQuickEditComponentBarTextStyleItalic.setChecked(((LabelQuickEditText) etLabelQuickEditText).getIsItalic());
      // Left is checked when the gravity matches none of the three cases below.
      int gravityRbId = R.id.rb_quick_edit_component_text_style_gravity_left;
      switch (((LabelQuickEditText) etLabelQuickEditText).getGravity()) {
        case Gravity.START | Gravity.CENTER_VERTICAL:
          gravityRbId = R.id.rb_quick_edit_component_text_style_gravity_left;
          break;

        case Gravity.END | Gravity.CENTER_VERTICAL:
          gravityRbId = R.id.rb_quick_edit_component_text_style_gravity_right;
          break;

        case Gravity.CENTER:
          gravityRbId = R.id.rb_quick_edit_component_text_style_gravity_center;
          break;
      }
      rgQuickEditComponentBarTextStyleGravity.check(gravityRbId);
      // The size index is found by truncating getTextSize to an int and looking it up in
      // textSizes. setProgress then re-applies that size through the seek bar listener.
      sbQuickEditComponentBarTextStyleSize.setProgress(textSizes.indexOf((int) etLabelQuickEditText.getTextSize()));
      TypefaceLibBean typefaceInfo = ((LabelQuickEditText) etLabelQuickEditText).getTypefaceInfo();
      // Defaults to the first typeface when the box has none or its name is not in the list. The
      // match is by name only.
      int selectedPosition = 0;
      if (typefaceInfo != null) {
        for (int i = 0; i < typefaces.size(); i++) {
          TypefaceLibBean typefaceBean = typefaces.get(i);
          if (typefaceInfo.getName().equals(typefaceBean.getName())) {
            selectedPosition = i;
            break;
          }
        }
      }
      typefaceAdapter.setSelectedPosition(selectedPosition);
      typefaceAdapter.notifyDataSetChanged();
    } else {
      if (TextUtils.isEmpty(currentText)) {
        etLabelQuickEditText.setTextColor(ContextCompat.getColor(this, R.color.color_CCCCCC));
        etLabelQuickEditText.setText(hintText);
      }
    }
  }

  /**
   * Prints a snapshot of the frame. When both model codes are set and differ, printing is refused
   * unless the connected model is "9512". The boxes lose their editing backgrounds and cursors,
   * and placeholder text is blanked so the hint is not printed. The frame is then captured,
   * rotated 90° and saved as a PNG in the app's external pictures folder.
   */
  private void onPrintClick(Object arg) {
    hideKeyboardNow();
    // Both the created-for model code and the connected model code must be non-empty for the
    // mismatch check to apply.
    boolean isConnect = !TextUtils.isEmpty(PrintConfig.secondaryModelCode) && !TextUtils.isEmpty(PrintConfig.modelCode);
    if (isConnect && !PrintConfig.modelCode.equals(PrintConfig.secondaryModelCode) && !PrintConfig.modelCode.equals("9512")) {
      getPageHelper().showToast(getString(R.string.label_print_device_type_error), ToastDialog.Type.WARN);
      return;
    }

    PrintConfig.autoDetect = true;
    PrintConfig.labelInverted = false;
    String previewFilePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "label_print_preview.png").getAbsolutePath();
    currentEditText.setCursorVisible(false);
    String hintText = getString(R.string.click_input_content);
    for (Map.Entry<String, LabelQuickEditText> entry : editTextMap.entrySet()) {
      EditText etLabelQuickEditText = entry.getValue();
      if (etLabelQuickEditText != null) {
        etLabelQuickEditText.setBackground(null);
        etLabelQuickEditText.setCursorVisible(false);
        String text = getTrimmedText(etLabelQuickEditText);
        if (hintText.equals(text)) {
          // Blanked placeholders stay empty after printing. The blur handler shows the hint again
          // the next time such a box loses focus.
          etLabelQuickEditText.setText("");
        }
      }
    }
    Bitmap screenshot = BitmapUtils.viewToBitmap(flLabelQuickEditLayout);
    Bitmap rotateBitmap = BitmapUtils.rotateBitmap(90, screenshot);
    boolean result = BitmapUtils.saveBitmap(rotateBitmap, previewFilePath);
    // Only a successfully written preview file updates PrintConfig and starts the print check. On
    // failure the screen is just restored.
    if (result) {
      applyPrintConfig();
      PrintConfig.previewBitmap = rotateBitmap;
      startPrintCheckDefault();
    }
    currentEditText.setCursorVisible(true);
    // Editing backgrounds come back only while the component bar is showing. Otherwise the boxes
    // keep the plain look of the keyboard-hidden state.
    boolean isShowComponentBar = llQuickEditComponentBarFunction.getVisibility() == View.VISIBLE;
    if (isShowComponentBar) {
      for (Map.Entry<String, LabelQuickEditText> entry : editTextMap.entrySet()) {
        EditText etLabelQuickEditText = entry.getValue();
        if (etLabelQuickEditText != null) {
          etLabelQuickEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_label_quick_edit_et_bg));
        }
      }
    }
  }

  private void openPrintSetting() {
    startActivityCompat(PrinterPrintSetActivity.class);
  }

  /**
   * Writes this label's settings into the static PrintConfig. A null gap interval becomes gap9,
   * and the interval sets labelHeightMm to 2, 8.5 or 10. Any paper type other than gap, including
   * null, is sent as continuous. For device "9510" width and gap swap. Example: a 40×30 label
   * gives labelWidthMm 30 and labelGapMm 40 on "9510", and 40 and 30 elsewhere.
   */
  private void applyPrintConfig() {
    if (paperGapInterval == null) {
      paperGapInterval = Constant.LabelPaperGapInterval.gap9;
    }

    PrintConfig.secondaryModelCode = this.deviceType;
    switch (paperGapInterval) {
      case gap2:
        PrintConfig.labelHeightMm = 2f;
        break;

      case gap9:
        PrintConfig.labelHeightMm = 8.5f;
        break;

      case gap10:
        PrintConfig.labelHeightMm = 10f;
        break;
    }
    PrintConfig.paperType = ((paperType != Constant.LabelPaperType.gap) ? Constant.LabelPaperType.continuous : Constant.LabelPaperType.gap);

    boolean is_9510 = "9510".equals(PrintConfig.secondaryModelCode);
    // gapDetected is true only for the "9510" device code.
    PrintConfig.gapDetected = is_9510;
    if (is_9510) {
      PrintConfig.labelWidthMm = labelHeight;
      PrintConfig.labelGapMm = printWidth;
    } else {
      PrintConfig.labelWidthMm = printWidth;
      PrintConfig.labelGapMm = labelHeight;
    }

    PrintConfig.blackMark = true;
    PrintConfig.cutterEnabled = true;
  }

  /**
   * Scales the frame to the label: 10 times the dp size, shrunk when that plus 30 dp margins on
   * each side reaches the screen width. Example, taking dp2px as ×3: printWidth 48 gives 144 px,
   * and 1440 + 180 ≥ 1080, so the ratio is (1080 - 180) / 144 = 6.25. The frame is then 900 px
   * wide and, for a 30 mm label, 90 × 6.25 = 562 px high.
   */
  private void adjustLabelLayoutSize() {
    int labelRotateWidth = ScreenUtils.getScreenWidth(this);
    int spaceSize = DensityUtils.dp2px(this, 30f) * 2;

    float ratio = 10;
    if (DensityUtils.dp2px(this, printWidth) * ratio + spaceSize >= labelRotateWidth) {
      ratio = (float) (labelRotateWidth - spaceSize) / DensityUtils.dp2px(this, printWidth);
    }

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flLabelQuickEditLayout.getLayoutParams();
    layoutParams.width = (int) (DensityUtils.dp2px(this, printWidth) * ratio);
    layoutParams.height = (int) (DensityUtils.dp2px(this, labelHeight) * ratio);
    flLabelQuickEditLayout.setLayoutParams(layoutParams);

    // Drafts load only after sizing, so restored boxes and the focus sync act on a frame that
    // already has its final size.
    if (draftId != -1) {
      loadDraftViews(draftId);
    }
  }
}

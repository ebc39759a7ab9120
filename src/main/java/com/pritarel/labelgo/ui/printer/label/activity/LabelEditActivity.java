/*
 * Runs an interactive label editor: the LabelDragViewGroup canvas holds text, date, serial-number,
 * image, barcode, QR code, shape, line and border children, and the bottom component bar edits
 * whichever child the canvas returns from getEditChildView. onViewReady reads the label size,
 * device, paper and draft settings from the extras and fills the lookup tables. onInitData wires
 * the listeners and, after the first layout, sizes the canvas and restores a saved draft. Clicking
 * a child sets componentBarType, which picks the indicator titles and property panels and fills
 * them from the child. Saving writes draft rows through DbUtils; printing renders the canvas into
 * the static PrintConfig, which onDestroy resets.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsTable;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.glide.GifSizeFilter;
import com.pritarel.labelgo.glide.ImageLoader;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.Constant.LabelPaperGapInterval;
import com.pritarel.labelgo.ui.Constant.LabelPaperType;
import com.pritarel.labelgo.ui.Constant.LabelPrintRotate;
import com.pritarel.labelgo.ui.Constant.LabelType;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.main.device.activity.CtMaterialActivity;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.label.adapter.LabelEditSelectTypefaceAdapter;
import com.pritarel.labelgo.ui.printer.label.adapter.LabelTitleAdapter;
import com.pritarel.labelgo.ui.printer.label.adapter.ViewListPagerAdapter;
import com.pritarel.labelgo.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils.BarCodeStyle;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.FilePathUtil;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.PermissionHelper;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.ToastUtils;
import com.pritarel.labelgo.widget.SwitchButton;
import com.pritarel.labelgo.widget.templatefac.ScreenHeightBottomSheetDialog;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import com.pritarel.labelgo.widget.label.DrawableCenterCheckBox;
import com.pritarel.labelgo.widget.label.LabelBarCodeView;
import com.pritarel.labelgo.widget.label.LabelBorderView;
import com.pritarel.labelgo.widget.label.LabelDateTextView;
import com.pritarel.labelgo.widget.label.LabelDragViewGroup;
import com.pritarel.labelgo.widget.label.LabelEditViewGroup;
import com.pritarel.labelgo.widget.label.LabelEditViewGroup.AdjustOrientation;
import com.pritarel.labelgo.widget.label.LabelImageView;
import com.pritarel.labelgo.widget.label.LabelLineStyle;
import com.pritarel.labelgo.widget.label.LabelQrCodeView;
import com.pritarel.labelgo.widget.label.LabelSerialNumberTextView;
import com.pritarel.labelgo.widget.label.LabelShapeView;
import com.pritarel.labelgo.widget.label.LabelShapeView.ShapeStyle;
import com.pritarel.labelgo.widget.label.LabelSolidDottedLineView;
import com.pritarel.labelgo.widget.label.LabelTextView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhpan.indicator.IndicatorView;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.kingja.switchbutton.SwitchMultiButton;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签编辑页.
 */
public class LabelEditActivity extends BaseActivity {
  /**
   * Request codes for startActivityForResult and the Matisse picker. onActivityResult also matches
   * the literals 69 (crop result) and 1001 (typeface library, started in bindComponentListeners),
   * so a new code must avoid these four values and those two literals.
   */
  private static final int REQUEST_PICK_IMAGE = 1000;
  private static final int REQUEST_SETTINGS = 1002;
  private static final int REQUEST_SCAN = 1003;
  private static final int REQUEST_BORDER = 1004;

  // 文字
  private static final int TAB_TEXT = 0;
  // 图标/图片
  private static final int TAB_ICON_PIC = 1;
  // 条形码
  private static final int TAB_BARCODE = 2;
  // 二维码
  private static final int TAB_QRCODE = 3;
  // 形状
  private static final int TAB_SHAPE = 4;
  // 图标
  private static final int TAB_ICON_PIC_ALT = 5;
  // 扫描条码控件被点击
  private static final int TAB_SCAN = 6;
  // 时间文本控件
  private static final int TAB_DATE = 7;
  // 直线控件
  private static final int TAB_LINE = 8;
  // 序列号
  private static final int TAB_SERIAL_NUMBER = 9;
  // 边框PAGE
  private static final int TAB_BORDER = 10;

  /**
   * Views injected by ButterKnife from activity_label_edit using the ids in the annotations. Most
   * listeners in onInitData and bindComponentListeners use them without null checks, so each id
   * has to exist in that layout.
   */
  @BindView(R.id.ll_label_edit_component_bar_revoke_recover)
  LinearLayout llComponentBarRevokeRecover;
  @BindView(R.id.fl_label_edit_component_bar_menu_paper)
  FrameLayout flComponentBarMenuPaper;
  @BindView(R.id.iv_label_edit_component_bar_menu_arrow)
  ImageView ivComponentBarMenuArrow;
  @BindView(R.id.ll_component_bar_text_style)
  LinearLayout llComponentTextStyle;
  @BindView(R.id.ll_component_bar_date)
  LinearLayout llComponentBarDate;
  @BindView(R.id.ll_component_bar_time)
  LinearLayout llComponentBarTime;
  @BindView(R.id.iv_label_edit_component_bar_align_left)
  ImageView ivComponentBarAlignLeft;
  @BindView(R.id.iv_label_edit_component_bar_align_horizontal_center)
  ImageView ivComponentBarAlignHorizontalCenter;
  @BindView(R.id.iv_label_edit_component_bar_align_right)
  ImageView ivComponentBarAlignRight;
  @BindView(R.id.iv_label_edit_component_bar_align_top)
  ImageView ivComponentBarAlignTop;
  @BindView(R.id.iv_label_edit_component_bar_align_vertical_center)
  ImageView ivComponentBarAlignVerticalCenter;
  @BindView(R.id.iv_label_edit_component_bar_align_bottom)
  ImageView ivComponentBarAlignBottom;
  @BindView(R.id.iv_label_edit_component_bar_direction_up)
  ImageView ivComponentBarDirectionUp;
  @BindView(R.id.iv_label_edit_component_bar_direction_left)
  ImageView ivComponentBarDirectionLeft;
  @BindView(R.id.iv_label_edit_component_bar_direction_right)
  ImageView ivComponentBarDirectionRight;
  @BindView(R.id.iv_label_edit_component_bar_direction_down)
  ImageView ivComponentBarDirectionDown;
  @BindView(R.id.cb_component_bar_text_style_bold)
  DrawableCenterCheckBox cbComponentBarTextStyleBold;
  @BindView(R.id.cb_component_bar_text_style_underline)
  DrawableCenterCheckBox cbComponentBarTextStyleUnderline;
  @BindView(R.id.cb_component_bar_text_style_italic)
  DrawableCenterCheckBox cbComponentBarTextStyleItalic;
  @BindView(R.id.rg_component_bar_text_style_gravity)
  RadioGroup rgComponentBarTextStyleGravity;
  /**
   * Its progress is an index, not a size. onProgressChanged reads fontSizes.get(progress) and
   * fontSizeNames.get(progress), onChildClick sets it from fontSizes.indexOf(...), and
   * increaseTextSize stops at 18, so both resource arrays need at least 19 entries for the plus
   * button to stay in range.
   */
  @BindView(R.id.sb_component_bar_text_style_size)
  SeekBar sbComponentBarTextStyleSzie;
  @BindView(R.id.tv_component_bar_text_style_size)
  TextView tvComponentBarTextStyleSize;
  @BindView(R.id.iv_component_bar_text_style_size_reduce)
  ImageView ivComponentBarTextStyleSizeReduce;
  @BindView(R.id.iv_component_bar_text_style_size_add)
  ImageView ivComponentBarTextStyleSizeAdd;
  @BindView(R.id.rv_component_bar_text_typeface)
  RecyclerView rvComponentBarTextTypeface;
  @BindView(R.id.ll_component_bar_text_spacing)
  LinearLayout llComponentBarTextSpacing;
  /**
   * Progress holds line spacing minus one, in tenths. A child spacing of 1.5 shows as progress 5
   * with the label "0.5", and the listener writes progress / 10 + 1 back.
   */
  @BindView(R.id.sb_component_bar_text_spacing_line)
  SeekBar sbComponentBarTextSpacingLine;
  @BindView(R.id.tv_component_bar_text_spacing_line)
  TextView tvComponentBarTextSpacintLine;
  /**
   * Progress holds letter spacing in tenths: a letter spacing of 0.3 maps to progress 3, and
   * progress 3 maps back to 0.3.
   */
  @BindView(R.id.sb_component_bar_text_spacing_font)
  SeekBar sbComponentBarTextSpacingFont;
  @BindView(R.id.tv_component_bar_text_spacing_font)
  TextView tvComponentBarTextSpacintFont;
  /**
   * Barcode text-size seek bar. As with the text-size bar, its progress indexes fontSizes and
   * fontSizeNames, and the minus and plus buttons clamp it to 0..18.
   */
  @BindView(R.id.sb_component_bar_barcode_style_size)
  SeekBar sbComponentBarBarcodeStyleSize;
  /**
   * Shared by shapes and lines. The raw progress goes to setLineWidth, while the label shows 0.2 +
   * progress × 0.1 with one decimal, so progress 3 reads "0.5".
   */
  @BindView(R.id.sb_component_bar_line_width)
  SeekBar sbComponentBarLineWidth;
  @BindView(R.id.fl_component_bar_shape)
  FrameLayout flComponentBarShape;
  @BindView(R.id.mid_component_bar_tab)
  MagicIndicator midComponentBarTab;
  @BindView(R.id.vp_label_edit_component_bar_menu)
  ViewPager vpComponentBarMenu;
  /**
   * The editing canvas. onPrintClicked and onSaveClicked treat a child count of exactly 1 with no
   * border as an empty label and then do nothing.
   */
  @BindView(R.id.dvg_label_edit)
  LabelDragViewGroup dvgLabelEdit;
  @BindView(R.id.iv_label_edit_component_bar_show)
  ImageView ivComponentBarShow;
  @BindView(R.id.iv_label_edit_component_bar_menu_pager1)
  ImageView ivComponentBarMenuPager1;
  @BindView(R.id.iv_label_edit_component_bar_menu_pager2)
  ImageView ivComponentBarMenuPager2;
  @BindView(R.id.ll_label_edit_component_bar_menu_show)
  LinearLayout llComponentBarMenuShow;
  @BindView(R.id.iv_label_edit_component_bar_menu)
  IndicatorView ivComponentBarMenu;
  @BindView(R.id.ll_label_edit_component_bar)
  LinearLayout llComponentBar;
  @BindView(R.id.ll_label_edit_component_bar_edit_center)
  LinearLayout llComponentBarEditCenter;
  @BindView(R.id.ll_label_edit_component_bar_edit_lock)
  LinearLayout llComponentBarEditLock;
  @BindView(R.id.ll_label_edit_component_bar_edit_rotate)
  LinearLayout llComponentBarEditRotate;
  @BindView(R.id.ll_label_edit_component_bar_edit_copy)
  LinearLayout llComponentBarEditCopy;
  @BindView(R.id.ll_label_edit_component_bar_revoke)
  LinearLayout llComponentBarRevoke;
  @BindView(R.id.ll_label_edit_component_bar_recover)
  LinearLayout llComponentBarRecover;
  @BindView(R.id.ll_label_edit_component_bar_edit_delete)
  LinearLayout llComponentBarEditDelete;
  @BindView(R.id.ll_label_edit_component_bar_edit_revoke)
  LinearLayout llComponentBarEditRevoke;
  @BindView(R.id.ll_label_edit_component_bar_edit_recover)
  LinearLayout llComponentBarEditRecover;
  @BindView(R.id.ll_label_edit_component_bar_align)
  LinearLayout llComponentBarAlign;
  @BindView(R.id.ll_label_edit_component_bar_edit)
  LinearLayout llComponentBarEdit;
  @BindView(R.id.iv_label_edit_component_bar_edit_lock)
  ImageView ivComponentBarEditLock;
  @BindView(R.id.tv_label_edit_component_bar_edit_lock)
  TextView tvComponentBarEditLock;
  /**
   * Clarity progress goes unchanged to LabelImageView.setBitmapClarity and is shown as a plain
   * number. onChildClick fills it from getBitmapClarity.
   */
  @BindView(R.id.sb_component_bar_icon_pic_clarity)
  SeekBar sbComponentBarIconPicClarity;
  @BindView(R.id.tv_component_bar_icon_pic_clarity)
  TextView tvComponentBarIconPicClarity;
  @BindView(R.id.swb_component_bar_icon_pic_stretch)
  SwitchButton swbComponentBarIconPicStretch;
  @BindView(R.id.ll_component_bar_icon_pic_property)
  LinearLayout llComponentBarIconPicProperty;
  @BindView(R.id.ll_component_bar_code)
  LinearLayout llComponentBarCode;
  @BindView(R.id.tv_component_bar_code_content)
  TextView tvComponentBarCodeContent;
  @BindView(R.id.tv_component_bar_code_encoding)
  TextView tvComponentBarCodeEncoding;
  @BindView(R.id.ll_component_bar_barcode_style)
  LinearLayout llComponentBarBarcodeStyle;
  @BindView(R.id.rg_component_bar_barcode_style)
  RadioGroup rgComponentBarBarcodeStyle;
  @BindView(R.id.iv_component_bar_barcode_style_size_reduce)
  ImageView ivComponentBarBarcodeStyleSizeReduce;
  @BindView(R.id.iv_component_bar_barcode_style_size_add)
  ImageView ivComponentBarBarcodeStyleSizeAdd;
  @BindView(R.id.tv_component_bar_barcode_style_size)
  TextView tvComponentBarBarcodeStyleSize;
  @BindView(R.id.tv_component_bar_date)
  TextView tvComponentBarDate;
  @BindView(R.id.tv_component_bar_date_format)
  TextView tvComponentBarDateFormat;
  @BindView(R.id.tv_component_bar_time)
  TextView tvComponentBarTime;
  @BindView(R.id.tv_component_bar_time_format)
  TextView tvComponentBarTimeFormat;
  @BindView(R.id.rg_component_bar_shape_style)
  RadioGroup rgComponentBarShapeStyle;
  @BindView(R.id.rg_component_bar_line_style)
  RadioGroup rgComponentBarLineStyle;
  @BindView(R.id.ll_component_bar_line)
  LinearLayout llComponentBarLine;
  @BindView(R.id.tv_component_bar_line_width)
  TextView tvComponentBarLineWidth;
  @BindView(R.id.ll_component_bar_serial_number)
  LinearLayout llComponentBarSerialNumber;
  /**
   * The watchers in bindComponentListeners limit the prefix and suffix to 15 characters and the
   * starting value to 8. An increment value above 1000 is cut to its first three digits.
   */
  @BindView(R.id.et_component_bar_serial_number_prefix)
  EditText etComponentBarSerialNumberPrefix;
  @BindView(R.id.et_component_bar_serial_number_suffix)
  EditText etComponentBarSerialNumberSuffix;
  @BindView(R.id.et_component_bar_serial_number_starting_value)
  EditText etComponentBarSerialNumberStartingValue;
  @BindView(R.id.et_component_bar_serial_number_increment_value)
  EditText etComponentBarSerialNumberIncrementValue;
  @BindView(R.id.cb_label_edit_ruler)
  AppCompatCheckBox cbRuler;
  @BindView(R.id.fl_lable_edit_bg)
  FrameLayout flEditBg;
  @BindView(R.id.ll_label_edit_bottom_bar_save)
  LinearLayout llSave;
  @BindView(R.id.ll_label_edit_bottom_bar_print)
  LinearLayout llPrint;
  @BindView(R.id.tv_label_edit_title)
  TextView tvTitle;
  @BindView(R.id.tv_label_edit_size)
  TextView tvSize;
  @BindView(R.id.tv_label_edit_scale)
  TextView tvScale;
  @BindView(R.id.iv_label_edit_back)
  ImageView ivBack;
  @BindView(R.id.iv_label_edit_settings)
  ImageView ivSettings;

  // 原件栏菜单类型
  private int componentBarType = 0;
  /**
   * Indicator adapter. Its title list is replaced with indicatorTitlesMap.get(componentBarType)
   * each time a child is selected, and a tab click sends its position to onMenuTabSelected.
   */
  private LabelTitleAdapter indicatorAdapter;
  private LabelEditSelectTypefaceAdapter typefaceAdapter;
  /**
   * One animator serves every expand and collapse of llComponentBar. animateToolbar cancels and
   * retargets it, and onDestroy cancels it so its update listener stops resizing the bar.
   */
  private ValueAnimator toolbarAnimator;
  // 线条宽度Formatter
  private final DecimalFormat lineWidthFormat =
      new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
  /**
   * Property panels for each child kind, keyed by the TAB_ constants. In every entry, index 0 is
   * llComponentBarAlign, and indicator position i shows views[i], so each array's order has to
   * follow the matching title array. TAB_BORDER and TAB_SCAN have no entry.
   */
  private final Map<Integer, View[]> menuViewsMap = new HashMap<>();
  /**
   * Indicator titles for each child kind, filled in initIndicatorTabs. TAB_ICON_PIC and
   * TAB_ICON_PIC_ALT read the same string array, and TAB_BORDER has no entry.
   */
  private final Map<Integer, List<String>> indicatorTitlesMap = new HashMap<>();
  /**
   * fontSizes and fontSizeNames are parallel lists. Index i of the integer resource array is the
   * size applied to a view, and index i of the string array is its label, so both resources must
   * list sizes in the same order.
   */
  private final List<Integer> fontSizes = new ArrayList<>();
  private List<String> fontSizeNames = new ArrayList<>();
  private final List<TypefaceLibBean> typefaceList = new ArrayList<>();
  /**
   * The barcode and QR name/format lists are paired by index: the name at i belongs to the format
   * at i. For example, index 0 is CODE_128, whose name is the first entry of
   * label_edit_barcode_encoding. indexOf returns -1 for a format not in the list, and get(-1)
   * throws.
   */
  private List<String> barcodeEncodings;
  private List<BarcodeFormat> barcodeFormats;
  private List<String> qrcodeEncodings;
  private List<BarcodeFormat> qrcodeFormats;
  /**
   * Date and time patterns from resources, passed to AppUtils.formatDate. Entry 0 is the fallback
   * once a date or time set to the component_bar_time_none string is picked again. addDateView
   * also reads date entry 9, so the date array needs at least ten entries.
   */
  private List<String> dateFormats;
  private List<String> timeFormats;
  private AlertDialog saveDraftDialog;
  private AlertDialog scanResultDialog;
  private BottomSheetDialog inputDialog;
  /**
   * -1 means the label has not been saved as a draft. In that case onSaveDraftClicked inserts a
   * new row, the save sheet hides "save as", and the first layout pass skips restoring children.
   * saveDraft replaces it with the id returned by the insert.
   */
  private long draftId = -1;
  /**
   * Launch settings. They survive recreation through onSaveInstanceState under "bundle", are
   * replaced by the settings page result, and openSettings forwards them to that page again.
   */
  private Bundle extras;
  private String labelName;
  private String deviceName;
  /**
   * labelWidth is createWidth capped at 48 unless deviceName is "9510"; for example, createWidth
   * 60 with device "" gives labelWidth 48. The canvas, drafts and PrintConfig use labelWidth,
   * while the size text set in onViewReady shows createWidth.
   */
  private int labelWidth;
  private int createWidth;
  private int labelHeight;
  private LabelPaperType paperType;
  private LabelPaperGapInterval paperGapInterval;
  private LabelPrintRotate printRotate;

  @Override
  public int getLayoutId() {
    return R.layout.activity_label_edit;
  }

  /**
   * Loads the installed typefaces into typefaceList. The two-column grid adapter shows this list,
   * and onChildClick searches it by name. Then builds the indicator with the titles of
   * componentBarType, which is still TAB_TEXT at this point.
   */
  @Override
  public void initData() {
    typefaceList.clear();
    typefaceList.addAll(AppUtils.getTypefaceList(context));
    // LabelEditViewGroup.scale is static, so a value left by an earlier editor would carry over.
    // Resetting it to 1 starts this editor at unit scale.
    LabelEditViewGroup.scale = 1F;
    initIndicatorTabs();
    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    rvComponentBarTextTypeface.setLayoutManager(layoutManager);
    typefaceAdapter = new LabelEditSelectTypefaceAdapter();
    rvComponentBarTextTypeface.setAdapter(typefaceAdapter);
    typefaceAdapter.setData(typefaceList);
  }

  /**
   * Wires the canvas, indicator, menu pager and bar buttons to their handlers. The property-panel
   * listeners are attached at the end by bindComponentListeners.
   */
  @SuppressLint("CheckResult")
  @Override
  public void onInitData() {

    ivBack.setOnClickListener(this::onBackClicked);

    // The canvas size is unknown until the first layout pass, so the background is sized in a
    // one-shot global-layout listener that removes itself first. Draft children are restored after
    // setLabelBgSize so they are placed on the final background. The third argument is
    // llComponentBar's measured height.
    dvgLabelEdit.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            dvgLabelEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            dvgLabelEdit.setLabelBgSize(labelWidth, labelHeight,
                ScreenUtils.getViewSize(llComponentBar)[1]);
            if (draftId != -1) {
              restoreDraftChildren(draftId);
            }
          }
        });
    // The canvas reports zoom changes, shown for example as "1.5x", and ruler toggles. Turning the
    // ruler off also returns the bar to the no-selection state.
    dvgLabelEdit.setStateChangeListener(
        new LabelDragViewGroup.StateChangeListener() {
          @Override
          public void onScaleChanged(float scale) {
            tvScale.setText(String.format("%sx", scale));
          }

          @Override
          public void onRulerStateChanged(boolean rulerEnable) {
            cbRuler.setChecked(rulerEnable);

            if (!rulerEnable) {
              updateComponentBarVisibility(true);
            }
          }
        });
    tvScale.setOnClickListener(this::onScaleClicked);
    cbRuler.setOnCheckedChangeListener(this::onRulerChanged);
    ivSettings.setOnClickListener(this::openSettings);
    dvgLabelEdit.setChildViewClickListener(
        new LabelDragViewGroup.ChildViewClickListener() {
          @Override
          public void onBackgroundClick() {

          }

          // Only plain text children open the text dialog on double click. Date and serial-number
          // texts are LabelTextView subclasses and are excluded explicitly; code contents are
          // edited through tvComponentBarCodeContent instead.
          @Override
          public void onChildDoubleClick(LabelDragViewGroup dragViewGroup, LabelEditViewGroup clickChild) {
            if (clickChild instanceof LabelTextView &&
                !(clickChild instanceof LabelDateTextView) &&
                !(clickChild instanceof LabelSerialNumberTextView)) {
              showTextEditDialog(dragViewGroup);
            }
          }

          // componentBarType must be set before updateComponentBarVisibility, which reads it to
          // choose titles and panels. Each branch then copies the child's current properties into
          // those panels.
          @Override
          public void onChildClick(LabelEditViewGroup clickChild) {
            if (clickChild instanceof LabelTextView) {
              if (clickChild instanceof LabelDateTextView) {
                componentBarType = TAB_DATE;
              } else if (clickChild instanceof LabelSerialNumberTextView) {
                componentBarType = TAB_SERIAL_NUMBER;
              } else {
                componentBarType = TAB_TEXT;
              }
              updateComponentBarVisibility(false);

              LabelTextView clickTextView = (LabelTextView) clickChild;
              boolean bold = clickTextView.getIsBold();
              cbComponentBarTextStyleBold.setChecked(bold);

              boolean underline = clickTextView.getIsUnderline();
              cbComponentBarTextStyleUnderline.setChecked(underline);

              boolean italic = clickTextView.getIsItalic();
              cbComponentBarTextStyleItalic.setChecked(italic);

              // Only exact CENTER and END|TOP map to their own buttons. START|TOP and every other
              // gravity value select the left button.
              int gravity = clickTextView.getGravity();
              int gravityResId;
              switch (gravity) {
                case Gravity.CENTER:
                  gravityResId = R.id.rb_component_text_style_gravity_center;
                  break;

                case Gravity.START | Gravity.TOP:
                default:
                  gravityResId = R.id.rb_component_text_style_gravity_left;
                  break;

                case Gravity.END | Gravity.TOP:
                  gravityResId = R.id.rb_component_text_style_gravity_right;
                  break;
              }
              rgComponentBarTextStyleGravity.check(gravityResId);

              // indexOf returns -1 when the child's size is not in fontSizes, and the seek bar
              // clamps -1 to 0. The size listener ignores fromUser, so a changed progress here
              // also writes fontSizes.get(progress) back to the child.
              sbComponentBarTextStyleSzie.setProgress(
                  fontSizes.indexOf((int) clickTextView.getTextSize()));

              // The typeface is matched by name, not by identity. A child with no typeface, or
              // with one missing from typefaceList, selects position 0.
              TypefaceLibBean typefaceLibBean = clickTextView.getTypeface();
              int selectPosition = 0;
              if (typefaceLibBean != null) {
                for (int i = 0; i < typefaceList.size(); i++) {
                  if (typefaceLibBean.getName().equals(typefaceList.get(i).getName())) {
                    selectPosition = i;
                    break;
                  }
                }
              }

              typefaceAdapter.setSelectedPosition(selectPosition);
              typefaceAdapter.notifyDataSetChanged();

              // Reverse of the line-spacing listener: spacing 1.5 gives (1.5 − 1) × 10 = 5, and
              // the int cast truncates, so 1.25 gives 2. These programmatic sets do not reach the
              // child, because the spacing listeners act only when fromUser.
              sbComponentBarTextSpacingLine.setProgress(
                  (int) ((clickTextView.getLineSpacing() - 1F) * 10));

              sbComponentBarTextSpacingFont.setProgress(
                  (int) (clickTextView.getLetterSpacing() * 10));
              // A format equal to the component_bar_time_none string hides that part, so the panel
              // shows this string for both the formatted value and the pattern. Date and time are
              // checked separately.
              if (componentBarType == TAB_DATE) {
                LabelDateTextView dateTextView = (LabelDateTextView) clickChild;
                String none = getString(R.string.component_bar_time_none);
                Date date = dateTextView.getDate();
                if (none.equals(dateTextView.getDateFormat())) {
                  tvComponentBarDate.setText(none);
                  tvComponentBarDateFormat.setText(none);
                } else {
                  tvComponentBarDate.setText(
                      AppUtils.formatDate(date, dateTextView.getDateFormat()));
                  tvComponentBarDateFormat.setText(dateTextView.getDateFormat());
                }
                if (none.equals(dateTextView.getTimeFormat())) {
                  tvComponentBarTime.setText(none);
                  tvComponentBarTimeFormat.setText(none);
                } else {
                  tvComponentBarTime.setText(
                      AppUtils.formatDate(date, dateTextView.getTimeFormat()));
                  tvComponentBarTimeFormat.setText(dateTextView.getTimeFormat());
                }
              } else if (componentBarType == TAB_SERIAL_NUMBER) {
                // Starting and increment values are ints shown as decimal text. Setting them here
                // runs the serial-number watchers, which write the same values back to this child.
                LabelSerialNumberTextView labelSerialNumberView = (LabelSerialNumberTextView) clickTextView;
                etComponentBarSerialNumberPrefix.setText(labelSerialNumberView.getPrefix());
                etComponentBarSerialNumberSuffix.setText(labelSerialNumberView.getSuffix());
                etComponentBarSerialNumberStartingValue.setText(
                    String.valueOf(labelSerialNumberView.getStartingValue()));
                etComponentBarSerialNumberIncrementValue.setText(
                    String.valueOf(labelSerialNumberView.getIncrementValue()));
              }
            } else if (clickChild instanceof LabelImageView) {
              componentBarType = TAB_ICON_PIC;
              updateComponentBarVisibility(false);

              LabelImageView clickImageView = (LabelImageView) clickChild;
              sbComponentBarIconPicClarity.setProgress(clickImageView.getBitmapClarity());
              swbComponentBarIconPicStretch.setChecked(
                  clickImageView.getAdjustOrientation() == AdjustOrientation.free);
            } else if (clickChild instanceof LabelBarCodeView) {
              componentBarType = TAB_BARCODE;
              updateComponentBarVisibility(false);

              LabelBarCodeView clickBarCodeView = (LabelBarCodeView) clickChild;
              String barcode = clickBarCodeView.getContent();
              // "0" counts as placeholder content. For barcodes the content text view is then left
              // unchanged, while the QR branch below clears it.
              if (!"0".equals(barcode)) {
                tvComponentBarCodeContent.setText(clickBarCodeView.getContent());
              }

              BarcodeFormat barcodeFormat = clickBarCodeView.getBarcodeFormat();
              // Turns the child's format into its display name through the paired barcodeFormats
              // and barcodeEncodings lists.
              tvComponentBarCodeEncoding.setText(
                  barcodeEncodings.get(barcodeFormats.indexOf(barcodeFormat)));

              // 商品码等条码样式不可调
              if (barcodeFormat == BarcodeFormat.UPC_A || barcodeFormat == BarcodeFormat.UPC_E ||
                  barcodeFormat == BarcodeFormat.EAN_8 || barcodeFormat == BarcodeFormat.EAN_13) {
                // Disables the style radios for the four retail formats UPC_A, UPC_E, EAN_8 and
                // EAN_13. onCodeEncodingPicked also forces these formats to the bottom style.
                for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
                  rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(false);
                }
              } else {
                for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
                  rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(true);
                }
              }

              // Maps the child's BarCodeStyle to its radio button; bottom and any other value
              // check the bottom button. The isPressed guard in onBarcodeStyleChecked stops this
              // programmatic check from being applied back to the child.
              int barcodeStyle;
              switch (clickBarCodeView.getBarCodeStyle()) {
                case no:
                  barcodeStyle = R.id.rb_component_bar_barcode_style_no;
                  break;

                case top:
                  barcodeStyle = R.id.rb_component_bar_barcode_style_top;
                  break;

                case bottom:
                default:
                  barcodeStyle = R.id.rb_component_bar_barcode_style_bottom;
                  break;
              }
              rgComponentBarBarcodeStyle.check(barcodeStyle);

              // Same index lookup as for text size. A size missing from fontSizes gives -1, which
              // the seek bar clamps to 0, and the barcode-size listener then regenerates the
              // barcode with fontSizes.get(progress).
              sbComponentBarBarcodeStyleSize.setProgress(
                  fontSizes.indexOf(clickBarCodeView.getTextSize()));
            } else if (clickChild instanceof LabelQrCodeView) {
              componentBarType = TAB_QRCODE;
              updateComponentBarVisibility(false);

              LabelQrCodeView clickQrCodeView = (LabelQrCodeView) clickChild;
              String qrcode = clickQrCodeView.getContent();
              tvComponentBarCodeContent.setText(
                  "0".equals(qrcode) ? null : clickQrCodeView.getContent());

              tvComponentBarCodeEncoding.setText(qrcodeEncodings.get(
                  qrcodeFormats.indexOf(clickQrCodeView.getBarcodeFormat())));
            } else if (clickChild instanceof LabelShapeView) {
              componentBarType = TAB_SHAPE;
              updateComponentBarVisibility(false);

              LabelShapeView clickShapeView = (LabelShapeView) clickChild;
              int shapeStyle;
              // Maps shape and line styles to their radio buttons, with rightSquare and solid as
              // fallbacks. Plain lines below use the same line-style group.
              switch (clickShapeView.getShapeStyle()) {
                case oval:
                  shapeStyle = R.id.rb_component_bar_shape_style_oval;
                  break;

                case round:
                  shapeStyle = R.id.rb_component_bar_shape_style_round;
                  break;

                case filletSquare:
                  shapeStyle = R.id.rb_component_bar_shape_style_square_fillet;
                  break;

                case rightSquare:
                default:
                  shapeStyle = R.id.rb_component_bar_shape_style_square_right;
                  break;
              }
              rgComponentBarShapeStyle.check(shapeStyle);

              int lineStyle;
              switch (clickShapeView.getLineStyle()) {
                case dotted:
                  lineStyle = R.id.rb_component_bar_line_style_dotted;
                  break;

                case solid:
                default:
                  lineStyle = R.id.rb_component_bar_line_style_solid;
                  break;
              }
              rgComponentBarLineStyle.check(lineStyle);

              // The child stores line width as the raw progress value, so it goes straight to the
              // seek bar. Shapes and lines share sbComponentBarLineWidth.
              sbComponentBarLineWidth.setProgress(clickShapeView.getLineWidth());
            } else if (clickChild instanceof LabelSolidDottedLineView) {
              componentBarType = TAB_LINE;
              updateComponentBarVisibility(false);

              LabelSolidDottedLineView clickLineView = (LabelSolidDottedLineView) clickChild;
              int lineStyle;
              switch (clickLineView.getLineStyle()) {
                case dotted:
                  lineStyle = R.id.rb_component_bar_line_style_dotted;
                  break;

                case solid:
                default:
                  lineStyle = R.id.rb_component_bar_line_style_solid;
                  break;
              }
              rgComponentBarLineStyle.check(lineStyle);

              sbComponentBarLineWidth.setProgress(clickLineView.getLineWidth());
            } else if (clickChild instanceof LabelBorderView) {
              // Border children get no property panel. updateComponentBarVisibility shows the
              // add-menu pages instead and hides the copy button.
              componentBarType = TAB_BORDER;
              updateComponentBarVisibility(false);
            }

            // This runs after updateComponentBarVisibility, which resets the lock button to
            // unlocked, so the child's real lock state is what ends up shown. A locked child shows
            // the unlock text, offering that action.
            ivComponentBarEditLock.setSelected(clickChild.getIsLock());
            tvComponentBarEditLock.setText(getString(
                clickChild.getIsLock() ? R.string.label_edit_component_bar_edit_unlock
                    : R.string.label_edit_component_bar_edit_lock));
          }
        });
    ivComponentBarShow.setOnClickListener(this::toggleToolbar);
    // 在布局完成后初始化菜单页
    vpComponentBarMenu.post(this::initMenu);
    vpComponentBarMenu.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrollStateChanged(int state) {

          }

          @Override
          public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {

          }

          @Override
          public void onPageSelected(int position) {
            // The pager arrows point to the other page: page 0 shows only the arrow to page 2, and
            // page 1 shows only the arrow back.
            if (position == 0) {
              ivComponentBarMenuPager1.setVisibility(View.GONE);
              ivComponentBarMenuPager2.setVisibility(View.VISIBLE);
            } else {
              ivComponentBarMenuPager1.setVisibility(View.VISIBLE);
              ivComponentBarMenuPager2.setVisibility(View.GONE);
            }
          }
        });
    llComponentBarMenuShow.setOnClickListener(this::onMenuShowClicked);
    llComponentBarRevoke.setOnClickListener(this::onRevokeEditorClicked);
    llComponentBarRecover.setOnClickListener(this::onRecoverTapped);
    llComponentBarEditCenter.setOnClickListener(this::onCenterClicked);
    llComponentBarEditLock.setOnClickListener(this::toggleEditLock);
    llComponentBarEditCopy.setOnClickListener(this::copyChild);
    llComponentBarEditRotate.setOnClickListener(this::rotateChild);
    llComponentBarEditRevoke.setOnClickListener(this::onRevokeClicked);
    llComponentBarEditRecover.setOnClickListener(this::onRecoverClicked);
    llComponentBarEditDelete.setOnClickListener(this::onDeleteClicked);
    ivComponentBarMenuPager1.setOnClickListener(this::showFirstMenuPage);
    ivComponentBarMenuPager2.setOnClickListener(this::showSecondMenuPage);
    llSave.setOnClickListener(this::onSaveClicked);
    llPrint.setOnClickListener(this::onPrintClicked);
    // Property-panel listeners are bound last, after the canvas and bar handlers.
    bindComponentListeners();
  }

  /**
   * Reads the launch settings. On recreation (firstCreate false) it uses the bundle saved by
   * onSaveInstanceState instead of the intent, so settings changed on the settings page survive.
   */
  @Override
  public void onViewReady(Bundle savedInstanceState) {
    if (firstCreate) {
      extras = getIntent().getExtras();
    } else {
      extras = savedInstanceState.getBundle("bundle");
    }
    labelName = extras.getString("label_create_name",
        getString(R.string.label_create_settings_title));
    deviceName = extras.getString("label_create_device", "");
    createWidth = extras.getInt("label_create_width");
    labelHeight = extras.getInt("label_create_height");
    // Uses the current draftId (-1 at first) as the default, so a missing key keeps it.
    draftId = extras.getLong("label_edit_draft_id", draftId);

    // Enum settings travel as Serializable extras. A missing key yields null, which
    // updatePrintConfig and the draft savers replace with defaults.
    paperType = (LabelPaperType) extras.get("label_create_paper_type");
    paperGapInterval = (LabelPaperGapInterval) extras
        .get("label_create_paper_gap_interval");
    printRotate = (LabelPrintRotate) extras.get("label_create_rotate");

    labelWidth = createWidth;
    if (labelWidth > 48 && !"9510".equals(deviceName)) {
      labelWidth = 48;
    }

    // Must run after the fields above are read, because it copies them into PrintConfig.
    updatePrintConfig();

    // 初始化标题和标签大小
    tvTitle.setText(labelName);
    tvSize.setText(String.format("%s×%smm", createWidth, labelHeight));
    tvScale.setText(String.format("%sx", dvgLabelEdit.getScale()));
    // 初始化变换工具菜单
    menuViewsMap.put(TAB_TEXT, new View[]{
        llComponentBarAlign, llComponentTextStyle, rvComponentBarTextTypeface, llComponentBarTextSpacing
    });
    // Indicator tab i shows views[i]. TAB_TEXT's tabs therefore show alignment, text style,
    // typeface grid and spacing in that order; TAB_ICON_PIC_ALT repeats TAB_ICON_PIC.
    menuViewsMap.put(TAB_ICON_PIC, new View[]{llComponentBarAlign, llComponentBarIconPicProperty});
    menuViewsMap.put(TAB_BARCODE, new View[]{
        llComponentBarAlign, llComponentBarCode, llComponentBarBarcodeStyle
    });
    menuViewsMap.put(TAB_QRCODE, new View[]{llComponentBarAlign, llComponentBarCode});
    menuViewsMap.put(TAB_SHAPE, new View[]{llComponentBarAlign, flComponentBarShape, llComponentBarLine});
    menuViewsMap.put(TAB_ICON_PIC_ALT,
        new View[]{llComponentBarAlign, llComponentBarIconPicProperty});
    // Date children reuse the text panels after their own date and time rows. Their tab positions
    // 1 and 2 are date and time, and positions 3 to 5 match text positions 1 to 3.
    menuViewsMap.put(TAB_DATE,
        new View[]{llComponentBarAlign,
            llComponentBarDate,
            llComponentBarTime,
            llComponentTextStyle,
            rvComponentBarTextTypeface,
            llComponentBarTextSpacing});
    menuViewsMap.put(TAB_LINE, new View[]{llComponentBarAlign, llComponentBarLine});
    menuViewsMap.put(TAB_SERIAL_NUMBER,
        new View[]{llComponentBarAlign,
            llComponentBarSerialNumber,
            llComponentTextStyle,
            rvComponentBarTextTypeface,
            llComponentBarTextSpacing});

    // 初始化字体大小数据
    fontSizeNames =
        Arrays.asList(getResources().getStringArray(R.array.label_edit_text_typeface_size_name));
    // Sizes are boxed into fontSizes so indexOf can look up a child's size by value.
    int[] fontSizeArray = getResources().getIntArray(R.array.label_edit_text_typeface_size);
    for (int fontSize : fontSizeArray) {
      fontSizes.add(fontSize);
    }

    // 初始化条形码和二维码数据
    barcodeEncodings =
        Arrays.asList(getResources().getStringArray(R.array.label_edit_barcode_encoding));
    qrcodeEncodings =
        Arrays.asList(getResources().getStringArray(R.array.label_edit_qrcode_encoding));
    // This order must match the label_edit_barcode_encoding string array, because
    // onCodeEncodingPicked applies barcodeFormats.get(option1) for the name the user picked at
    // option1.
    barcodeFormats =
        Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.CODE_93, BarcodeFormat.CODE_39,
            BarcodeFormat.CODABAR, BarcodeFormat.ITF);
    qrcodeFormats =
        Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC);
    // 初始化日期和时间数据
    dateFormats =
        Arrays.asList(getResources().getStringArray(R.array.label_edit_date_format));
    timeFormats =
        Arrays.asList(getResources().getStringArray(R.array.label_edit_time_format));
  }

  @Override
  protected boolean useDefaultStatusBar() {
    return false;
  }

  /**
   * Dispatches results by request code. An image pick leads to a crop, a crop adds an image child,
   * settings reload the label geometry, a scan opens the result dialog, a border applies a frame,
   * and 1001 reloads typefaces.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Only the first Uri is used; openImagePicker allows one image.
      case REQUEST_PICK_IMAGE:
        if (RESULT_OK == resultCode) {
          List<Uri> uriList = Matisse.obtainResult(data);
          if (!BaseActivity.isListEmpty(uriList)) {
            Uri destUri = uriList.get(0);

            // On Android 10 and later without legacy external storage, the picked content Uri is
            // copied to a file by FileUtil.copyUriToFile and replaced with a file Uri before
            // cropping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !Environment.isExternalStorageLegacy()) {
              String filePath = FilePathUtil.getPathFromDocumentUri(destUri);
              // The file name is the text after the last slash, so "/a/b/c.jpg" gives "c.jpg".
              // With no slash, lastIndexOf returns -1 and the whole path is kept.
              String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

              File destFile = FileUtil.copyUriToFile(destUri, Environment.DIRECTORY_PICTURES,
                  fileName, this);
              destUri = Uri.fromFile(destFile);
            }

            startCrop(destUri);
          }
        }
        break;
      // 裁剪结果
      case 69:
        // uCrop returns its result under its request code 69 (UCrop.REQUEST_CROP), the one used by
        // uCrop.start(this) in startCrop. The cropped image was written to label_edit_image.jpg.
        if (RESULT_OK == resultCode) {
          Uri resultUri = UCrop.getOutput(data);

          // An empty path is only logged, and no image child is added.
          String cropPath = FilePathUtil.getPathFromDocumentUri(resultUri);
          if (TextUtils.isEmpty(cropPath)) {
            debug.helper.base.ErrorLogger.log(simpleName, "获取到裁剪后的图片绝对路径为空！");
          } else {
            File photoFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !Environment.isExternalStorageLegacy()) {
              String fileName = cropPath.substring(cropPath.lastIndexOf("/") + 1);
              photoFile = FileUtil.copyUriToFile(resultUri, Environment.DIRECTORY_PICTURES,
                  fileName, this);
            } else {
              photoFile = new File(cropPath);
            }
            if (photoFile == null) {
              debug.helper.base.ErrorLogger.log(simpleName, "获取到裁剪后的图片为空！");
            } else {
              // Compressed copies go to a ZipPictures folder under the app's external Pictures
              // files directory; mkdir creates only that last level.
              String zipDir =
                  getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/ZipPictures";
              File zipDirectory = new File(zipDir);
              if (!zipDirectory.exists()) {
                zipDirectory.mkdir();
              }

              try {
                // Compressor re-encodes at quality 90 into zipDir under the same file name. On
                // IOException the stack trace is printed and no child is added.
                File zipImage = new Compressor(this).setQuality(90).setDestinationDirectoryPath(zipDir)
                    .compressToFile(photoFile, photoFile.getName());
                String iconImagePath = zipImage.getAbsolutePath();
                // 缩小一半后作为图片控件显示
                Bitmap iconBitmap =
                    BitmapUtils.scaleBitmap(0.5F, 0.5F, BitmapFactory.decodeFile(iconImagePath));
                // The bitmap is halved in both directions, then its width is capped at 140 dp and
                // the height scaled by the same ratio. A 1200×900 px image becomes 600×450; where
                // 140 dp is 420 px, the view gets 420×315. Float division keeps the ratio from
                // truncating to 0.
                if (iconBitmap != null) {
                  int width = iconBitmap.getWidth();
                  int height = iconBitmap.getHeight();
                  int desiredWidth = Math.min(iconBitmap.getWidth(), DensityUtils.dp2px(this, 140));
                  if (desiredWidth != iconBitmap.getWidth()) {
                    height = (int) ((float) height * (desiredWidth / (float) width));
                  }
                  // The view takes its size from these layout params, and addViewToCenter places
                  // it in the middle of the canvas.
                  LabelImageView labelImageView = new LabelImageView(this);
                  labelImageView.setBitmap(iconBitmap);
                  labelImageView.setLayoutParams(
                      new FrameLayout.LayoutParams(desiredWidth, height));
                  dvgLabelEdit.addViewToCenter(labelImageView);
                }
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        } else if (UCrop.RESULT_ERROR == resultCode) {
          // 裁剪出错
          debug.helper.base.ErrorLogger.log(simpleName, "UCrop Error:" + UCrop.getError(data));
        }
        break;
      // The settings page returns the full edited extras. They are merged into the launch intent
      // and replace extras, so a later recreation or openSettings sees them; the geometry and
      // PrintConfig are then recomputed with the same 48 cap as onViewReady.
      case REQUEST_SETTINGS:
        if (RESULT_OK == resultCode) {
          getIntent().putExtras(data);
          extras = data.getExtras();
          labelName = extras.getString("label_create_name",
              getString(R.string.label_create_settings_title));
          deviceName = extras.getString("label_create_device", "");
          createWidth = extras.getInt("label_create_width");
          labelWidth = createWidth;
          if (labelWidth > 48 && !"9510".equals(deviceName)) {
            labelWidth = 48;
          }
          labelHeight = extras.getInt("label_create_height");
          draftId = extras.getLong("label_edit_draft_id", draftId);
          paperType = (LabelPaperType) extras.get("label_create_paper_type");
          paperGapInterval = (LabelPaperGapInterval) extras
              .get("label_create_paper_gap_interval");
          printRotate = (LabelPrintRotate) extras.get("label_create_rotate");

          updatePrintConfig();

          tvTitle.setText(labelName);
          int[] containerViewSize = ScreenUtils.getViewSize(llComponentBar);
          // After settings, the size text shows the capped labelWidth, and the canvas background
          // is resized to the new dimensions.
          tvSize.setText(String.format("%s×%smm", labelWidth, labelHeight));
          dvgLabelEdit.setLabelBgSize(labelWidth, labelHeight, containerViewSize[1]);
        }
        break;
      // Reads label_edit_scan_result from data and offers it as text, barcode or QR code in the
      // result dialog.
      case REQUEST_SCAN:
        if (RESULT_OK == resultCode) {
          String scanResult = data.getStringExtra("label_edit_scan_result");
          showScanResultDialog(scanResult);
        }
        break;
      // The border page returns a resource name string, which the canvas applies as its frame.
      // onPrintClicked and onSaveClicked count a border as content.
      case REQUEST_BORDER:
        if (RESULT_OK == resultCode && data != null) {
          String value = data.getStringExtra("label_frame_res_name");
          if (dvgLabelEdit != null) {
            dvgLabelEdit.setBorder(value);
          }
        }
        break;
      // 字体库返回
      case 1001:
        // 更新数据
        typefaceList.clear();
        // Runs for any result code from the typeface library. It refills the list given to the
        // adapter in initData and notifies the adapter.
        typefaceList.addAll(AppUtils.getTypefaceList(context));
        typefaceAdapter.notifyDataSetChanged();
        break;
      default:
        break;
    }
  }

  /**
   * Cancelling stops the animator's update listener from touching llComponentBar after
   * destruction. resetLabelSettings clears the label values that updatePrintConfig and
   * onPrintClicked stored in the static PrintConfig.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (toolbarAnimator != null) {
      toolbarAnimator.cancel();
      toolbarAnimator = null;
    }

    PrintConfig.resetLabelSettings();
  }

  /**
   * Receives EventBus String[] events on the main thread. events[0] names the event, and
   * events[1], when used, carries its argument.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  @Override
  public void onEventMainThread(String[] events) {
    String event = events[0];
    switch (event) {
      case "create_serial_number_bitmap":
        // 保存带流水号的标签图片
        if (dvgLabelEdit.hasSerialNumberView()) {
          // Calls showSerialNumber(incrementValue - 1) on each serial-number child (events[1] =
          // "3" passes 2), renders and saves the label, then calls showSerialNumber(0) on them
          // again. Integer.parseInt throws on a non-numeric argument.
          getPageHelper().showLoading();

          List<LabelSerialNumberTextView> hideNumberViews = new ArrayList<>();
          int incrementValue = Integer.parseInt(events[1]);
          for (int i = 0; i < dvgLabelEdit.getChildCount(); i++) {
            View childView = dvgLabelEdit.getChildAt(i);
            if (childView instanceof LabelSerialNumberTextView) {
              LabelSerialNumberTextView snTextView = (LabelSerialNumberTextView) childView;
              snTextView.showSerialNumber(incrementValue - 1);
              hideNumberViews.add(snTextView);
            }
          }

          // Rendering and saving to Constant.SERIAL_NUMBER_PATH run synchronously on the main
          // thread, between showLoading and dismissProgress.
          Bitmap bitmap = dvgLabelEdit.saveLabelToBitmap();
          BitmapUtils.saveBitmap(bitmap, Constant.SERIAL_NUMBER_PATH);

          if (!BaseActivity.isListEmpty(hideNumberViews)) {
            for (LabelSerialNumberTextView snTextView : hideNumberViews) {
              snTextView.showSerialNumber(0);
            }
            hideNumberViews.clear();
          }

          getPageHelper().dismissProgress();
        }
        break;
      // events[1] is the image reference passed to ImageLoader. The loaded bitmap gets the same
      // 140 dp width cap and proportional height as cropped images, without the halving.
      case "READY_SEND_CT_MATERIAL_PIC":
        // 图标素材：加载图片并添加到标签中心
        ImageLoader.loadBitmap(context, events[1], new SimpleTarget<Bitmap>() {

          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
            if (resource != null) {
              int width = resource.getWidth();
              int height = resource.getHeight();
              int desiredWidth = Math.min(resource.getWidth(), DensityUtils.dp2px(context, 140));
              if (desiredWidth != resource.getWidth()) {
                height = (int) ((float) height * (desiredWidth / (float) width));
              }
              LabelImageView labelImageView = new LabelImageView(context);
              labelImageView.setBitmap(resource);
              labelImageView.setLayoutParams(new FrameLayout.LayoutParams(desiredWidth, height));
              dvgLabelEdit.addViewToCenter(labelImageView);
            }
          }
        });
        break;
      // Print check passed. The event is ignored when another activity is current (a non-empty
      // name that differs from simpleName), and return leaves the whole method. Gap paper first
      // runs checkBleConnection and opens the print settings from its callback; other paper opens
      // them directly.
      case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK": {
        String currentName = CurrentActivityHolder.getInstance().getActivityName();
        if (!TextUtils.isEmpty(currentName) && !simpleName.equals(currentName)) return;
        finishing = true;
        // Also stops when onPrintClicked has stored no preview bitmap, showing
        // connect_printer_pic_null_hint.
        if (PrintConfig.previewBitmap == null) {
          activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
          return;
        }
        PrintConfig.blackMark = true;
        if (PrintConfig.paperType == LabelPaperType.gap) {
          bleReceived = false;
          checkBleConnection(true, this::openPrinterPrintSet, null);
        } else {
          startActivityCompat(PrinterPrintSetActivity.class);
        }
        break;
      }
      // Print check failed. With the same foreground guard, this opens the printer connection
      // page. Here blackMark is set before the preview check, unlike the OK branch.
      case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG": {
        // 打开蓝牙连接页面
        String currentName = CurrentActivityHolder.getInstance().getActivityName();
        if (!TextUtils.isEmpty(currentName) && !simpleName.equals(currentName)) return;
        finishing = true;
        PrintConfig.blackMark = true;
        if (PrintConfig.previewBitmap == null) {
          activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
          return;
        }
        activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
        break;
      }
      default:
        break;
    }
  }

  /**
   * Puts extras before calling super, so onViewReady can read them back under "bundle" when the
   * activity is recreated.
   */
  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    outState.putBundle("bundle", extras);
    super.onSaveInstanceState(outState);
  }

  // 工具栏高度动画
  private void animateToolbar(View toolbar, int... heights) {
    // Animates toolbar's layout height from heights[0] to heights[1] over 500 ms; only the first
    // two values are read. The first call builds the animator and its listeners. Later calls
    // cancel any running animation and retarget the same animator, whose update listener still
    // holds the first toolbar passed in.
    if (toolbarAnimator == null) {
      toolbarAnimator = ValueAnimator.ofInt(heights[0], heights[1]);
      toolbarAnimator.addUpdateListener(animation -> {
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = (int) animation.getAnimatedValue();
        toolbar.setLayoutParams(layoutParams);
      });
      toolbarAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          // Disabling the show button for the whole animation keeps a second toggle from reading a
          // height in mid-animation.
          if (ivComponentBarShow != null) ivComponentBarShow.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          if (ivComponentBarShow != null) ivComponentBarShow.setEnabled(true);
        }
      });
    } else {
      toolbarAnimator.cancel();
      toolbarAnimator.setIntValues(heights[0], heights[1]);
    }
    toolbarAnimator.setDuration(500);
    toolbarAnimator.start();
  }

  /**
   * 展开或收起变换工具栏
   */
  private void toggleToolbar(View view) {
    // A height of 0 means collapsed. Expanding animates back to the height the previous collapse
    // stored in the tag, so the bar must be collapsed by this method before it is expanded.
    // Collapsing stores the current height, e.g. 600 px, then animates 600 → 0.
    if (llComponentBar.getHeight() == 0) {
      ivComponentBarShow.setImageDrawable(
          ContextCompat.getDrawable(this, R.mipmap.ic_tool_bar_hide));
      int height = (Integer) llComponentBar.getTag();
      animateToolbar(llComponentBar, 0, height);
    } else {
      ivComponentBarShow.setImageDrawable(
          ContextCompat.getDrawable(this, R.mipmap.ic_tool_bar_show));
      // 记录展开时的高度
      llComponentBar.setTag(llComponentBar.getHeight());
      animateToolbar(llComponentBar, llComponentBar.getHeight(), 0);
    }
  }

  /**
   * 初始化MagicIndicator相关.
   */
  private void initIndicatorTabs() {
    // Each child kind gets its titles from a string array. A tab at position i shows menuViewsMap
    // entry i, so a title array's length sets which positions onMenuTabSelected can show.
    indicatorTitlesMap.put(TAB_TEXT,
        Arrays.asList(
            getResources().getStringArray(R.array.label_edit_text_indicator_title_list)));
    indicatorTitlesMap.put(TAB_ICON_PIC,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_icon_pic_indicator_title_list)));
    indicatorTitlesMap.put(TAB_BARCODE,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_bar_code_indicator_title_list)));
    indicatorTitlesMap.put(TAB_QRCODE,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_qr_code_indicator_title_list)));
    indicatorTitlesMap.put(TAB_SHAPE,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_shape_indicator_title_list)));
    indicatorTitlesMap.put(TAB_ICON_PIC_ALT,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_icon_pic_indicator_title_list)));
    indicatorTitlesMap.put(TAB_DATE,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_date_indicator_title_list)));
    indicatorTitlesMap.put(TAB_LINE,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_line_indicator_title_list)));
    indicatorTitlesMap.put(TAB_SERIAL_NUMBER,
        Arrays.asList(
            getResources()
                .getStringArray(R.array.label_edit_serial_number_indicator_title_list)));
    CommonNavigator commonNavigator = new CommonNavigator(this);
    indicatorAdapter = new LabelTitleAdapter();
    // componentBarType is TAB_TEXT here, so the indicator starts with the text titles;
    // updateComponentBarVisibility replaces them for each selection.
    indicatorAdapter.setTitles(indicatorTitlesMap.get(componentBarType));
    commonNavigator.setAdapter(indicatorAdapter);
    midComponentBarTab.setNavigator(commonNavigator);
    indicatorAdapter.setOnItemClickListener(position -> onMenuTabSelected(position));
  }

  /**
   * 初始化变换工具菜单内容.
   */
  private void initMenu() {
    // Posted from onInitData, so the ViewPager and its IndicatorView are set up after layout.
    initMenuPagers();
  }

  /**
   * 初始化变换工具栏-菜单页面.
   */
  private void initMenuPagers() {
    // Inflates the two add-element pages without a parent and binds each entry to its add handler.
    // The first page holds text, icon, barcode, QR code, picture, scan, date and line; the second
    // holds shape, serial number and border.
    List<View> menuViewPagers = new ArrayList<>();
    LayoutInflater layoutInflater = getLayoutInflater();
    View oneMenuPager =
        layoutInflater.inflate(R.layout.layout_label_edit_component_bar_menu_pager_1, null,
            false);
    View twoMenuPager =
        layoutInflater.inflate(R.layout.layout_label_edit_component_bar_menu_pager_2, null,
            false);
    menuViewPagers.add(oneMenuPager);
    menuViewPagers.add(twoMenuPager);
    vpComponentBarMenu.setAdapter(new ViewListPagerAdapter(menuViewPagers));
    vpComponentBarMenu.setCurrentItem(0);
    ivComponentBarMenu
        .setSliderColor(getColor(R.color.color_CCCCCC),
            getColor(R.color.color_1482D2))
        .setSliderWidth(17)
        .setSliderHeight(5)
        .setSlideMode(3)
        .setIndicatorStyle(0)
        .setupWithViewPager(vpComponentBarMenu);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_text)
        .setOnClickListener(this::onTextMenuClick);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_icon)
        .setOnClickListener(this::openMaterialPage);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_barcode)
        .setOnClickListener(this::addBarCodeView);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_qrcode)
        .setOnClickListener(this::addQrCodeView);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_pic)
        .setOnClickListener(this::onPicMenuClick);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_scan)
        .setOnClickListener(this::onScanMenuClick);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_date)
        .setOnClickListener(this::addDateView);
    oneMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_line)
        .setOnClickListener(this::addLineView);
    twoMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_shape)
        .setOnClickListener(this::addShapeView);
    twoMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_serial_number)
        .setOnClickListener(this::addSerialNumberView);
    twoMenuPager
        .findViewById(R.id.ll_tl_label_edit_component_bar_menu_border)
        .setOnClickListener(this::openBorderPage);
  }

  // <editor-fold desc============变换工具栏菜单项相关点击事件处理============>

  /**
   * 底部栏-文字菜单点击事件
   */
  private void onTextMenuClick(View v) {
    // The dvgLabelEdit null checks in these handlers skip the action if the canvas is not bound.
    // Each new element is placed at the canvas centre.
    if (dvgLabelEdit != null) {
      addTextView(v);
    }
  }

  /**
   * 底部栏-打开图标库界面
   */
  private void openMaterialPage(View v) {
    if (dvgLabelEdit != null) {
      startActivityCompat(CtMaterialActivity.class);
    }
  }

  /**
   * 底部栏-添加条形码
   */
  private void addBarCodeView(View v) {
    // New barcodes start with the placeholder content "123456" at 280×130 dp. The bitmap is
    // generated after the view has been added to the canvas.
    if (dvgLabelEdit != null) {
      LabelBarCodeView labelBarCodeView = new LabelBarCodeView(this);
      labelBarCodeView.setContent("123456");
      labelBarCodeView.setLayoutParams(
          new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 280),
              DensityUtils.dp2px(this, 130)));
      dvgLabelEdit.addViewToCenter(labelBarCodeView);
      labelBarCodeView.generateBarCode();
    }
  }

  /**
   * 底部栏-图片被点击
   */
  private void onPicMenuClick(View view) {
    if (dvgLabelEdit != null) {
      openImagePicker();
    }
  }

  /**
   * 底部栏-打开扫码界面
   */
  private void onScanMenuClick(View view) {
    // TAB_SCAN has no panel or title entry; it only marks that the scan page is open. The result
    // is handled under REQUEST_SCAN.
    if (dvgLabelEdit != null) {
      componentBarType = TAB_SCAN;
      startActivityForResult(new Intent(this, LabelEditScanActivity.class), REQUEST_SCAN);
    }
  }

  /**
   * 底部栏-添加二维码
   */
  private void addQrCodeView(View v) {
    // Same flow as barcodes: 140×140 dp with placeholder "123456", generated after being added.
    if (dvgLabelEdit != null) {
      LabelQrCodeView labelQrCodeView = new LabelQrCodeView(this);
      labelQrCodeView.setLayoutParams(
          new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 140),
              DensityUtils.dp2px(this, 140)));
      labelQrCodeView.setContent("123456");
      dvgLabelEdit.addViewToCenter(labelQrCodeView);
      labelQrCodeView.generateQrCode();
    }
  }

  /**
   * 底部栏-添加日期文本
   */
  private void addDateView(View view) {
    // Chinese locales start with date format 0 and others with format 9. The date panel texts are
    // filled at once so they match the new child.
    if (dvgLabelEdit != null) {
      Date date = new Date();
      LabelDateTextView dateTextView = new LabelDateTextView(this);
      dateTextView.setDate(date);
      dateTextView.setDateFormat(dateFormats.get(AppUtils.isChineseLocale(context) ? 0 : 9));
      dateTextView.setLayoutParams(
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      dvgLabelEdit.addViewToCenter(dateTextView);
      String dateStr = AppUtils.formatDate(date, dateTextView.getDateFormat());
      tvComponentBarDate.setText(dateStr);
      tvComponentBarDateFormat.setText(dateTextView.getDateFormat());
    }
  }

  /**
   * 底部栏-添加直线控件
   */
  private void addLineView(View view) {
    // Lines are 200 dp wide and wrap their own height.
    if (dvgLabelEdit != null) {
      LabelSolidDottedLineView labelLineView = new LabelSolidDottedLineView(this);
      labelLineView.setLayoutParams(
          new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 200),
              ViewGroup.LayoutParams.WRAP_CONTENT));
      dvgLabelEdit.addViewToCenter(labelLineView);
    }
  }

  /**
   * 底部栏-添加形状控件
   */
  private void addShapeView(View v) {
    if (dvgLabelEdit != null) {
      LabelShapeView shapeView = new LabelShapeView(this);
      shapeView.setLayoutParams(
          new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 140),
              DensityUtils.dp2px(this, 140)));
      dvgLabelEdit.addViewToCenter(shapeView);
    }
  }

    /**
     * 底部栏-添加流水号控件
     */
    private void addSerialNumberView(View view) {
        // Starts the serial-number child with showSerialNumber(0), the same call the prefix,
        // suffix and starting-value watchers use to refresh it.
        if (dvgLabelEdit != null) {
            LabelSerialNumberTextView serialNumberTextView = new LabelSerialNumberTextView(this);
            serialNumberTextView.showSerialNumber(0);
            serialNumberTextView.setLayoutParams(
                    new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 200),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            dvgLabelEdit.addViewToCenter(serialNumberTextView);
        }
    }

  // </editor-fold>

  /**
   * 点击文本时展示编辑对话框
   */
  private void showTextEditDialog(LabelDragViewGroup dragViewGroup) {
    // Edits whatever the group currently holds as its edit child and returns early when there is
    // none. Placeholder texts are not copied into the field: the double-click hint for text and
    // "0" for codes, so the user starts with an empty field.
    if (dragViewGroup == null) {
      return;
    }
    final View editChild = dragViewGroup.getEditChildView();
    if (editChild == null) {
      return;
    }

    inputDialog = new ScreenHeightBottomSheetDialog(this,
        R.style.BottomInputDialogStyle);
    View contentView =
        LayoutInflater.from(this).inflate(R.layout.dialog_label_input, null);
    final EditText content =
        contentView.findViewById(R.id.et_label_input_content);
    TextView confirm = contentView.findViewById(R.id.tv_label_input_confirm);
    final String childText = dragViewGroup.getEditChildViewText();
    if (editChild instanceof LabelTextView) {
      if (!getString(R.string.ct_sticker_txt_double_click_hint).equals(childText)) {
        content.setText(childText);
        // The caret is placed after the existing text so typing appends.
        content.setSelection(childText.length());
      }
    } else if (editChild instanceof LabelBarCodeView || editChild instanceof LabelQrCodeView) {
      if (!"0".equals(childText)) {
        content.setText(childText);
        content.setSelection(childText.length());
      }
    }
    content.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        // Each keystroke writes the trimmed text to the child at once, so closing the dialog keeps
        // the last text. For codes, the content label in the panel is updated along with it.
        dragViewGroup.setEditChildViewText(s.toString().trim());
        if (editChild instanceof LabelBarCodeView || editChild instanceof LabelQrCodeView) {
          tvComponentBarCodeContent.setText(s.toString().trim());
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // Confirm only closes the dialog, because the text has already been applied while typing.
    confirm.setOnClickListener(this::dismissInputDialog);

    showKeyboard(content, context);

    inputDialog.setContentView(contentView);
    inputDialog.show();
  }

  private void dismissInputDialog(View view) {
    if (inputDialog != null) {
      inputDialog.dismiss();
    }
  }

  private void dismissScanDialog(View view) {
    if (scanResultDialog != null) {
      scanResultDialog.dismiss();
    }
  }

  /**
   * The selected tab of the scan result dialog picks the element type: 0 for text, 1 for barcode,
   * 2 for QR code, the same positions its switch listener uses for the previews. Barcodes and QR
   * codes get the same sizes as menu-created ones, but with the scanned content.
   */
  private void onScanResultConfirm(SwitchMultiButton resultTab, String result, View view) {
    if (dvgLabelEdit == null) {
      return;
    }
    int tabPosition = resultTab.getSelectedTab();
    switch (tabPosition) {
      case 0:
        // 文字
        LabelTextView labelTextView = new LabelTextView(this);
        labelTextView.setText(result);
        labelTextView.setLayoutParams(
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dvgLabelEdit.addViewToCenter(labelTextView);
        break;
      case 1:
        // 条形码
        LabelBarCodeView labelBarCodeView = new LabelBarCodeView(this);
        labelBarCodeView.setContent(result);
        labelBarCodeView.setLayoutParams(
            new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 280),
                DensityUtils.dp2px(this, 130)));
        dvgLabelEdit.addViewToCenter(labelBarCodeView);
        labelBarCodeView.generateBarCode();
        break;
      case 2:
        // 二维码
        LabelQrCodeView labelQrCodeView = new LabelQrCodeView(this);
        labelQrCodeView.setLayoutParams(
            new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 140),
                DensityUtils.dp2px(this, 140)));
        labelQrCodeView.setContent(result);
        dvgLabelEdit.addViewToCenter(labelQrCodeView);
        labelQrCodeView.generateQrCode();
        break;
      default:
        break;
    }
    scanResultDialog.dismiss();
  }

  /**
   * 更新组件栏可见性.
   */
  private void updateComponentBarVisibility(boolean visible) {
    // 每次更新都先置空原有选中控件显示状态
    llComponentBarRevokeRecover.setVisibility(View.GONE);
    // First hides everything the bar can show. Then it shows either the no-selection set (visible
    // true) or the panels for componentBarType.
    ivComponentBarMenuArrow.setVisibility(View.GONE);
    llComponentBarEdit.setVisibility(View.GONE);
    flComponentBarMenuPaper.setVisibility(View.GONE);

    // Views shared by several entries, such as llComponentBarAlign, are visited once per entry;
    // the visibility check makes repeat visits harmless.
    for (Map.Entry<Integer, View[]> integerEntry : menuViewsMap.entrySet()) {
      View[] views = integerEntry.getValue();
      for (View view : views) {
        if (view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
      }
    }

    midComponentBarTab.setVisibility(View.GONE);

    // No-selection state: undo/redo, the add menu and its arrow come back, and the canvas drops
    // its selection.
    if (visible) {
      // 显示可选菜单控件
      ivComponentBarMenuArrow.setVisibility(View.VISIBLE);
      llComponentBarRevokeRecover.setVisibility(View.VISIBLE);
      flComponentBarMenuPaper.setVisibility(View.VISIBLE);

      // 当前无选中控件
      // 清除LabelDragViewGroup选中状态
      dvgLabelEdit.clearEditState();
    } else {
      // 显示并处理被选中控件对应菜单
      // EditOperatorBar
      llComponentBarEdit.setVisibility(View.VISIBLE);
      // 选中控件默认非锁定状态
      ivComponentBarEditLock.setSelected(false);
      tvComponentBarEditLock.setText(getString(R.string.label_edit_component_bar_edit_lock));

      // 变换工具
      if (componentBarType == TAB_BORDER) {
        // Borders have no panels: copy is hidden, and the add menu opens on its second page, where
        // the border entry sits.
        llComponentBarEditCopy.setVisibility(View.GONE);

        // Menu
        ivComponentBarMenuArrow.setVisibility(View.VISIBLE);
        flComponentBarMenuPaper.setVisibility(View.VISIBLE);
        vpComponentBarMenu.setCurrentItem(1);
      } else {
        llComponentBarEditCopy.setVisibility(View.VISIBLE);

        // Indicator
        midComponentBarTab.setVisibility(View.VISIBLE);
        // Replaces the indicator titles with those of the selected kind.
        indicatorAdapter.setTitles(indicatorTitlesMap.get(componentBarType));
        indicatorAdapter.notifyDataSetChanged();
        // TAB_ICON_PIC equals 1, so the indicator highlights position 1, which matches
        // componentBars[1] shown below. Position 0 would be the shared alignment bar.
        midComponentBarTab.onPageSelected(TAB_ICON_PIC);
        midComponentBarTab.onPageScrolled(TAB_ICON_PIC, 0f, 0);

        // ComponentBar
        View[] componentBars = menuViewsMap.get(componentBarType);
        // Needs at least two views. Every entry in menuViewsMap has two or more, so the first
        // kind-specific panel is shown.
        if (componentBars != null && componentBars.length >= 2) componentBars[1].setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 开启图片选择框
   */
  private void openImagePicker() {
    // The picker opens only from the storage-permission callback. It allows one image, offers
    // camera capture through the packageName + ".fileprovider" authority, and returns under
    // REQUEST_PICK_IMAGE.
    requestStoragePermission(false, new PermissionHelper.PermissionCallback() {
      @Override
      public void onResult(int requestCode) {
        Matisse.from(activity)
            .choose(MimeType.ofImage(), false)
            .theme(R.style.Matisse_Dracula)
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(new CaptureStrategy(false, getPackageName() + ".fileprovider"))
            .maxSelectable(1)
            .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .imageEngine(new com.pritarel.labelgo.glide.MatisseGlideEngine())
            .forResult(REQUEST_PICK_IMAGE);
      }
    });
  }

  /**
   * Crops into a fixed file, label_edit_image.jpg in the app's external Pictures files directory,
   * so each crop overwrites the last. The result comes back to onActivityResult under request code
   * 69.
   */
  private void startCrop(@NonNull Uri uri) {
    int white = ContextCompat.getColor(this, R.color.white);
    int black = ContextCompat.getColor(this, R.color.black);
    int trans = ContextCompat.getColor(this, R.color.transparent);
    UCrop.Options options = new UCrop.Options();
    UCrop uCrop = UCrop.of(uri,
        Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "label_edit_image.jpg")));
    options.setAllowedGestures(3, 0, 3);
    options.setToolbarTitle(getString(R.string.ucrop_pic));
    options.setCropGridStrokeWidth(2);
    options.setCropFrameStrokeWidth(5);
    options.setShowCropGrid(true);
    options.setShowCropFrame(true);
    options.setToolbarWidgetColor(white);
    options.setDimmedLayerColor(trans);
    options.setToolbarColor(black);
    options.setStatusBarColor(black);
    options.setCropGridColor(white);
    options.setCropFrameColor(white);
    uCrop.withOptions(options);
    uCrop.start(this);
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * 查看标签设置页
   */
  private void openSettings(View view) {
    // Opens the settings page in edit mode (label_create_or_settins false) with the draft id and
    // the current extras. Its result is applied under REQUEST_SETTINGS.
    Intent intent = new Intent(this, LabelCreateSettingsActivity.class);
    intent.putExtra("label_create_or_settins", false);
    // 将草稿ID通过intent传入设置页
    intent.putExtra("label_edit_draft_id", draftId);
    intent.putExtras(extras);
    startActivityForResult(intent, REQUEST_SETTINGS);
  }

  /**
   * 切换到底部菜单Tab处理.
   *
   * @param index tab index.
   */
  private void onMenuTabSelected(int index) {
    // Moves the indicator to index without a pager, hides every panel and shows menus[index]. For
    // TAB_TEXT, index 2 shows the typeface grid; an index past the array shows nothing.
    midComponentBarTab.onPageSelected(index);
    midComponentBarTab.onPageScrolled(index, 0f, 0);

    for (Map.Entry<Integer, View[]> entry : menuViewsMap.entrySet()) {
      View[] children = entry.getValue();
      for (View view : children) {
        view.setVisibility(View.GONE);
      }
    }
    View[] menus = menuViewsMap.get(componentBarType);
    if (menus != null && index < menus.length) menus[index].setVisibility(View.VISIBLE);
  }

  private void showFirstMenuPage(View view) {
    vpComponentBarMenu.setCurrentItem(0);
  }

  private void showSecondMenuPage(View view) {
    vpComponentBarMenu.setCurrentItem(1);
  }

  /**
   * Resets the canvas zoom and shows the new scale, for example "1.0x".
   */
  private void onScaleClicked(View view) {
    if (dvgLabelEdit != null) {
      dvgLabelEdit.restoreDefaultScale();
      tvScale.setText(String.format("%sx", dvgLabelEdit.getScale()));
    }
  }

  /**
   * Passes the ruler check box state to the canvas. The canvas reports ruler changes back through
   * onRulerStateChanged, which sets this box.
   */
  private void onRulerChanged(CompoundButton compoundButton, boolean b) {
    if (dvgLabelEdit != null) {
      dvgLabelEdit.setIsDrawRuler(b);
    }
  }

  private void onMenuShowClicked(View view) {
    // 变换工具中间部分隐藏
    updateComponentBarVisibility(true);
  }

  private void onCenterClicked(View view) {
    if (dvgLabelEdit != null) {
      dvgLabelEdit.setEditChildViewAlign(Gravity.CENTER);
    }
  }

  /**
   * The lock icon's selected state decides the direction, and the edit child is flipped to match.
   * The edit bar is shown only from onChildClick, so getEditChildView is used here without a null
   * check.
   */
  private void toggleEditLock(View view) {
    if (ivComponentBarEditLock.isSelected()) {
      // 当前为锁定状态，则解锁被选中的控件
      ivComponentBarEditLock.setSelected(false);
      tvComponentBarEditLock.setText(getString(R.string.label_edit_component_bar_edit_lock));
      dvgLabelEdit.getEditChildView().setIsLock(false);
    } else {
      ivComponentBarEditLock.setSelected(true);
      tvComponentBarEditLock.setText(getString(R.string.label_edit_component_bar_edit_unlock));
      dvgLabelEdit.getEditChildView().setIsLock(true);
    }
  }

  private void copyChild(View view) {
    if (dvgLabelEdit != null) {
      dvgLabelEdit.copyView();
    }
  }

  private void rotateChild(View view) {
    dvgLabelEdit.setEditChildViewRotation();
  }

  /**
   * When the canvas reports that it undid (true), the bar returns to the no-selection state;
   * onRecoverClicked does the same for redo.
   */
  private void onRevokeClicked(View view) {
    if (dvgLabelEdit != null) {
      if (dvgLabelEdit.revoke()) {
        updateComponentBarVisibility(true);
      }
    }
  }

  private void onRecoverClicked(View view) {
    if (dvgLabelEdit != null) {
      if (dvgLabelEdit.recover()) {
        updateComponentBarVisibility(true);
      }
    }
  }

  /**
   * Removes the selected child and returns to the no-selection state.
   */
  private void onDeleteClicked(View view) {
    if (dvgLabelEdit != null) {
      dvgLabelEdit.removeView(dvgLabelEdit.getEditChildView());
      updateComponentBarVisibility(true);
    }
  }

  private void onPrintClicked(View view) {
    // Nothing to print: a child count of 1 without a border counts as an empty label.
    if (dvgLabelEdit.getChildCount() == 1 && !dvgLabelEdit.hasBorder()) {
      return;
    }

    // Printing is refused with a warning when both model codes are known and differ, unless the
    // connected model code is "9512".
    if (!TextUtils.isEmpty(PrintConfig.secondaryModelCode) &&
        !TextUtils.isEmpty(PrintConfig.modelCode) &&
        !PrintConfig.modelCode.equals(PrintConfig.secondaryModelCode) &&
        !PrintConfig.modelCode.equals("9512")) {
      getPageHelper().showToast(getString(R.string.label_print_device_type_error),
          ToastDialog.Type.WARN);
      return;
    }

    // labelInverted is true when any serial-number child exists.
    PrintConfig.autoDetect = true;
    PrintConfig.labelInverted = dvgLabelEdit.hasSerialNumberView();
    String savePath =
        new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "label_print_preview.png").getAbsolutePath();

    // The rendered bitmap is written to label_print_preview.png. Only if the write succeeds is it
    // kept as PrintConfig.previewBitmap and the print check started; the outcome arrives as the
    // VSON_BLE_DO_PRINT_CHECK_OK or _NG event.
    Bitmap target = dvgLabelEdit.saveLabelToBitmap();

    if (BitmapUtils.saveBitmap(target, savePath)) {
      PrintConfig.previewBitmap = target;
      updatePrintConfig();
      startPrintCheckDefault();
    }
  }

  /**
   * 更新打印配置.
   */
  private void updatePrintConfig() {
    // Copies this label's settings into PrintConfig. A missing gap interval becomes gap9, and the
    // interval sets labelHeightMm to 2, 8.5 or 10; any other value leaves it unchanged. Paper type
    // is gap only when paperType is gap, and continuous otherwise, including null.
    if (paperGapInterval == null) {
      paperGapInterval = LabelPaperGapInterval.gap9;
    }
    PrintConfig.secondaryModelCode = deviceName;
    switch (paperGapInterval) {
      case gap2:
        PrintConfig.labelHeightMm = 2F;
        break;
      case gap9:
        PrintConfig.labelHeightMm = 8.5F;
        break;

      case gap10:
        PrintConfig.labelHeightMm = 10F;
        break;
      default:
        break;
    }
    PrintConfig.paperType =
        LabelPaperType.gap == paperType ? LabelPaperType.gap : LabelPaperType.continuous;
    // For device "9510", width and height are swapped: a 40 × 30 label stores labelWidthMm 30 and
    // labelGapMm 40. Other devices store 40 and 30.
    PrintConfig.gapDetected = "9510".equals(PrintConfig.secondaryModelCode);
    if (PrintConfig.gapDetected) {
      PrintConfig.labelWidthMm = labelHeight;
      PrintConfig.labelGapMm = labelWidth;
    } else {
      PrintConfig.labelWidthMm = labelWidth;
      PrintConfig.labelGapMm = labelHeight;
    }
    PrintConfig.blackMark = true;
  }

  /**
   * 打开打印界面
   */
  private void openPrinterPrintSet() {
    startActivityCompat(PrinterPrintSetActivity.class);
  }

  // <editor-fold desc============图层展示控制相关点击事件============>

  private void onRevokeEditorClicked(View view) {
    // Undo for the no-selection bar, matching onRevokeClicked on the edit bar; onRecoverTapped
    // mirrors onRecoverClicked.
    if (dvgLabelEdit != null)
      if (dvgLabelEdit.revoke()) {
        updateComponentBarVisibility(true);
      }
  }

  private void onRecoverTapped(View view) {
    if (dvgLabelEdit != null)
      if (dvgLabelEdit.recover()) {
        updateComponentBarVisibility(true);
      }
  }

  /**
   * Uses the same empty-label guard as onPrintClicked, then opens the save sheet.
   */
  private void onSaveClicked(View view) {
    // 删除所有控件且无边框，则不保存
    if (dvgLabelEdit.getChildCount() == 1 && !dvgLabelEdit.hasBorder()) {
      return;
    }
    showSaveDraftDialog();
  }

  private void addTextView(View v) {
    // New text starts with the double-click hint, which showTextEditDialog treats as empty.
    // setProgress(4) then applies fontSizes.get(4), through the size listener, to whatever
    // getEditChildView returns.
    if (dvgLabelEdit != null) {
      LabelTextView labelTextView = new LabelTextView(this);
      labelTextView.setText(getString(R.string.ct_sticker_txt_double_click_hint));
      labelTextView.setLayoutParams(
          new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT));
      dvgLabelEdit.addViewToCenter(labelTextView);
      sbComponentBarTextStyleSzie.setProgress(4);
    }
  }

  /**
   * 展示边框选择页.
   */
  private void openBorderPage(View v) {
    // The chosen frame comes back under REQUEST_BORDER.
    startActivityForResult(new Intent(this, LabelBorderActivity.class),
        REQUEST_BORDER);
  }

  // </editor-fold>

  // <editor-fold desc============原件栏通用控制点击事件============>

  /**
   * 左对齐
   */
  private void alignLeft(View v) {
    // Each alignment and arrow button passes one Gravity constant or AdjustDirection to the canvas
    // for its edit child.
    dvgLabelEdit.setEditChildViewAlign(Gravity.START);
  }

  /**
   * 水平居中对齐
   */
  private void alignHorizontalCenter(View v) {
    dvgLabelEdit.setEditChildViewAlign(Gravity.CENTER_HORIZONTAL);
  }

  /**
   * 右对齐
   */
  private void alignRight(View v) {
    dvgLabelEdit.setEditChildViewAlign(Gravity.END);
  }

  /**
   * 顶对齐
   */
  private void alignTop(View v) {
    dvgLabelEdit.setEditChildViewAlign(Gravity.TOP);
  }

  /**
   * 垂直居中对齐
   */
  private void alignVerticalCenter(View v) {
    dvgLabelEdit.setEditChildViewAlign(Gravity.CENTER_VERTICAL);
  }

  /**
   * 底对齐
   */
  private void alignBottom(View v) {
    dvgLabelEdit.setEditChildViewAlign(Gravity.BOTTOM);
  }

  /**
   * 向上移动
   */
  private void moveChildUp(View view) {
    dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.up);
  }

  /**
   * 向左移动
   */
  private void moveChildLeft(View view) {
    dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.left);
  }

  /**
   * 向右移动
   */
  private void moveChildRight(View view) {
    dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.right);
  }

  /**
   * 向下移动
   */
  private void moveChildDown(View view) {
    dvgLabelEdit.adjustEditChildViewPosition(LabelDragViewGroup.AdjustDirection.down);
  }

  // </editor-fold>

  // <editor-fold desc============文本属性工具点击事件============>

  /**
   * 加粗多选框变化
   */
  private void onBoldChanged(CompoundButton compoundButton, boolean selected) {
    // CompoundButton listeners also fire when onChildClick calls setChecked with a changed state,
    // which writes the child's own value back. Only LabelTextView children are changed, and that
    // includes date and serial-number texts.
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelTextView) {
      ((LabelTextView) editChildView).setTextBold(selected);
    }
  }

  /**
   * 下划线多选框变化
   */
  private void onUnderlineChanged(CompoundButton compoundButton, boolean selected) {
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelTextView) {
      ((LabelTextView) editChildView).setTextUnderline(selected);
    }
  }

  /**
   * 斜体多选框变化
   */
  private void onItalicChanged(CompoundButton compoundButton, boolean selected) {
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelTextView) {
      ((LabelTextView) editChildView).setTextItalic(selected);
    }
  }

  /**
   * 对齐方式选中变化
   */
  private void onGravityChecked(RadioGroup radioGroup, int checkedId) {
    // isPressed is set while the user presses a button, not by check(), so the programmatic check
    // in onChildClick does not rewrite the gravity. Right maps to END, and left or unknown ids map
    // to START.
    if (!findViewById(checkedId).isPressed()) return;

    int gravity;
    switch (checkedId) {
      case R.id.rb_component_text_style_gravity_center:
        gravity = Gravity.CENTER;
        break;
      case R.id.rb_component_text_style_gravity_right:
        gravity = Gravity.END;
        break;

      case R.id.rb_component_text_style_gravity_left:
      default:
        gravity = Gravity.START;
        break;
    }
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelTextView) {
      ((LabelTextView) editChildView).setGravity(gravity);
    }
  }

  /**
   * 减少文字大小点击
   */
  private void decreaseTextSize(View view) {
    // Clamped to 0 here and to 18 by increaseTextSize; the seek bar listener then applies the
    // size.
    int i = Math.max(sbComponentBarTextStyleSzie.getProgress() - 1, 0);
    sbComponentBarTextStyleSzie.setProgress(i);
  }

  /**
   * 增加文字大小点击
   */
  private void increaseTextSize(View view) {
    int i = Math.min(sbComponentBarTextStyleSzie.getProgress() + 1, 18);
    sbComponentBarTextStyleSzie.setProgress(i);
  }

  /**
   * 字体大小文字位置更新
   */
  private void adjustTextSizeThumb() {
    // Centres the size label over the thumb: thumb centre minus half the label width, plus 4.5 dp.
    // With the thumb centre at 300 px, a 60 px label and 4.5 dp = 9 px, the left margin is 279 px.
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) tvComponentBarTextStyleSize.getLayoutParams();
    // 因为拇指在SeekBar的居中靠左位置，其实应该是减去tv宽的一半才能居中，并且增加一个图片自带的空白宽度才对
    layoutParams.leftMargin = sbComponentBarTextStyleSzie.getThumb().getBounds().centerX() -
        tvComponentBarTextStyleSize.getWidth() / 2 + DensityUtils.dp2px(this, 4.5F);
    tvComponentBarTextStyleSize.setLayoutParams(layoutParams);
  }

  // </editor-fold>

  // <editor-fold desc============图片属性工具点击事件============>

  /**
   * 伸展开关变化
   */
  private void onStretchChanged(boolean check) {
    // Stretch on means free scaling; off keeps the aspect ratio.
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelImageView) {
      ((LabelImageView) editChildView)
          .setAdjustOrientation(check ? AdjustOrientation.free : AdjustOrientation.ratio);
    }
  }

  // </editor-fold>

  // <editor-fold desc============条形码属性工具点击事件============>

  /**
   * 条形码内容点击
   */
  private void onBarcodeContentClicked(View view) {
    // Reuses the text dialog, which accepts barcode and QR children and mirrors their text into
    // tvComponentBarCodeContent.
    showTextEditDialog(dvgLabelEdit);
  }

  /**
   * 条形码编码点击
   */
  private void onBarcodeEncodingClicked(View view) {
    // componentBarType decides the list: TAB_BARCODE lists barcode names, and any other value
    // lists QR names. The current format is preselected by its index, and the edit child is cast
    // to match.
    if (dvgLabelEdit != null) {
      final LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
      OptionsPickerBuilder pvCustomTimeBuilder = new OptionsPickerBuilder(this,
          (option1, option2, option3, v) -> onCodeEncodingPicked(editChildView, option1, option2,
              option3, v))
          .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
          .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
          .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
          .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
          .setContentTextSize(18);
      OptionsPickerView pvCustomTime = pvCustomTimeBuilder.build();

      if (componentBarType == TAB_BARCODE) {
        pvCustomTime.setPicker(barcodeEncodings);
        pvCustomTime.setSelectOptions(
            barcodeFormats.indexOf(((LabelBarCodeView) editChildView).getBarcodeFormat()));
      } else {
        pvCustomTime.setPicker(qrcodeEncodings);
        pvCustomTime.setSelectOptions(qrcodeFormats.indexOf(((LabelQrCodeView) editChildView).getBarcodeFormat()));
      }
      pvCustomTime.show();
    }
  }

  /**
   * 条形码编码选中
   */
  private void onCodeEncodingPicked(LabelEditViewGroup editChildView, int option1,
                                    int option2, int option3, View v) {
    // option1 indexes the paired lists, so picking index 4 sets EAN_13 and shows its name. The
    // retail formats force the bottom style and lock the radios, other formats unlock them, and
    // the code is regenerated in the new format.
    String code;
    if (componentBarType == TAB_BARCODE) {
      code = barcodeEncodings.get(option1);

      // 条形码
      BarcodeFormat barcodeFormat = barcodeFormats.get(option1);
      LabelBarCodeView labelBarCodeView = (LabelBarCodeView) editChildView;
      labelBarCodeView.setBarcodeFormat(barcodeFormat);
      // 商品码等条码固定为底部样式
      if (barcodeFormat == BarcodeFormat.UPC_A || barcodeFormat == BarcodeFormat.UPC_E ||
          barcodeFormat == BarcodeFormat.EAN_8 || barcodeFormat == BarcodeFormat.EAN_13) {
        for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
          rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(false);
        }
        rgComponentBarBarcodeStyle.check(R.id.rb_component_bar_barcode_style_bottom);
        labelBarCodeView.setBarCodeStyle(BarCodeStyle.bottom);
      } else {
        for (int i = 0; i < rgComponentBarBarcodeStyle.getChildCount(); i++) {
          rgComponentBarBarcodeStyle.getChildAt(i).setEnabled(true);
        }
      }
      labelBarCodeView.generateBarCode();
    } else {
      code = qrcodeEncodings.get(option1);

      // 二维码
      LabelQrCodeView labelQrCodeView = (LabelQrCodeView) editChildView;
      labelQrCodeView.setBarcodeFormat(qrcodeFormats.get(option1));
      labelQrCodeView.generateQrCode();
    }
    tvComponentBarCodeEncoding.setText(code);
  }

  /**
   * 条形码样式点击
   */
  private void onBarcodeStyleChecked(RadioGroup radioGroup, int checkedId) {
    // Acts on user taps only, as in onGravityChecked. "No" style hides the text, so the size
    // controls are disabled; top and bottom enable them, and unknown ids fall back to bottom.
    if (!findViewById(checkedId).isPressed()) return;

    BarCodeStyle style = BarCodeStyle.bottom;
    switch (checkedId) {
      case R.id.rb_component_bar_barcode_style_no:
        style = BarCodeStyle.no;
        ivComponentBarBarcodeStyleSizeReduce.setEnabled(false);
        ivComponentBarBarcodeStyleSizeAdd.setEnabled(false);
        sbComponentBarBarcodeStyleSize.setEnabled(false);
        break;

      case R.id.rb_component_bar_barcode_style_top:
        style = BarCodeStyle.top;
        ivComponentBarBarcodeStyleSizeReduce.setEnabled(true);
        ivComponentBarBarcodeStyleSizeAdd.setEnabled(true);
        sbComponentBarBarcodeStyleSize.setEnabled(true);
        break;

      case R.id.rb_component_bar_barcode_style_bottom:
        ivComponentBarBarcodeStyleSizeReduce.setEnabled(true);
        ivComponentBarBarcodeStyleSizeAdd.setEnabled(true);
        sbComponentBarBarcodeStyleSize.setEnabled(true);
        break;

      default:
        break;
    }
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelBarCodeView) {
      ((LabelBarCodeView) editChildView).setBarCodeStyle(style);
      ((LabelBarCodeView) editChildView).generateBarCode();
    }
  }

  /**
   * 条形码样式大小文字位置更新
   */
  private void adjustBarcodeThumb() {
    // Same placement formula as adjustTextSizeThumb, for the barcode size label. The listener
    // registered in bindComponentListeners is not removed, so this runs after every layout pass.
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) tvComponentBarBarcodeStyleSize.getLayoutParams();
    // 因为拇指在SeekBar的居中靠左位置，其实应该是减去tv宽的一半才能居中，并且增加一个图片自带的空白宽度才对
    layoutParams.leftMargin = sbComponentBarBarcodeStyleSize.getThumb().getBounds().centerX() -
        tvComponentBarBarcodeStyleSize.getWidth() / 2 + DensityUtils.dp2px(this, 4.5F);
    tvComponentBarBarcodeStyleSize.setLayoutParams(layoutParams);
  }

  /**
   * 条形码样式大小减少
   */
  private void decreaseBarcodeSize(View view) {
    // Clamped to 0 here and to 18 by increaseBarcodeSize.
    int i = Math.max(sbComponentBarBarcodeStyleSize.getProgress() - 1, 0);
    sbComponentBarBarcodeStyleSize.setProgress(i);
  }

  /**
   * 条形码样式大小增加
   */
  private void increaseBarcodeSize(View view) {
    int i = Math.min(sbComponentBarBarcodeStyleSize.getProgress() + 1, 18);
    sbComponentBarBarcodeStyleSize.setProgress(i);
  }

  // </editor-fold>

  // <editor-fold desc============日期时间属性工具点击事件============>

  /**
   * 日期点击
   */
  private void onDateClicked(View view) {
    // Opens a date-only picker (year, month, day, with empty unit labels) starting from the
    // child's date; only date children open it.
    if (dvgLabelEdit != null) {
      LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
      if (editChildView instanceof LabelDateTextView) {
        TimePickerBuilder tpCustomTimeBuilder =
            new TimePickerBuilder(this,
                (date, v) -> onDatePicked((LabelDateTextView) editChildView, date, v))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setSubmitColor(
                    ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18);
        TimePickerView tpCustomTime = tpCustomTimeBuilder.build();

        Calendar instance = Calendar.getInstance();
        instance.setTime(((LabelDateTextView) editChildView).getDate());
        tpCustomTime.setDate(instance);
        tpCustomTime.show();
      }
    }
  }

  /**
   * 选择日期时间后处理.
   */
  private void onDatePicked(LabelDateTextView dateTextView, Date pickedDate, View v) {
    // Replaces the whole stored date, time of day included. If the date part was hidden, format 0
    // is set so the picked date shows.
    dateTextView.setDate(pickedDate);
    String dateFormat = dateTextView.getDateFormat();
    if (getString(R.string.component_bar_time_none).equals(dateFormat)) {
      dateFormat = dateFormats.get(0);
      dateTextView.setDateFormat(dateFormat);
    }
    tvComponentBarDate.setText(AppUtils.formatDate(pickedDate, dateFormat));
    tvComponentBarDateFormat.setText(dateFormat);
  }

  /**
   * 日期格式点击
   */
  private void onDateFormatClicked(View view) {
    // Preselects the child's format by its index; a format missing from dateFormats gives -1.
    if (dvgLabelEdit != null) {
      LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
      if (editChildView instanceof LabelDateTextView) {
        OptionsPickerBuilder pvCustomTimeBuilder =
            new OptionsPickerBuilder(this,
                (option1, option2, option3, v) -> onDateFormatPicked((LabelDateTextView) editChildView
                    , option1, option2, option3, v))
                .setSubmitColor(
                    ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18);

        OptionsPickerView pvCustomTime = pvCustomTimeBuilder.build();
        pvCustomTime.setPicker(dateFormats);
        pvCustomTime.setSelectOptions(dateFormats.indexOf(((LabelDateTextView) editChildView).getDateFormat()));

        pvCustomTime.show();
      }
    }
  }

  /**
   * 选择日期格式后处理.
   */
  private void onDateFormatPicked(LabelDateTextView dateTextView, int option1, int option2,
                                  int option3, View v) {
    // The list may include the none string, which hides the date. The panel then shows that string
    // for both value and pattern.
    final String dateFormat = dateFormats.get(option1);
    dateTextView.setDateFormat(dateFormat);
    final String none = getString(R.string.component_bar_time_none);
    if (none.equals(dateFormat)) {
      tvComponentBarDate.setText(none);
      tvComponentBarDateFormat.setText(none);
    } else {
      tvComponentBarDate.setText(AppUtils.formatDate(dateTextView.getDate(), dateFormat));
      tvComponentBarDateFormat.setText(dateFormat);
    }
  }

  /**
   * 时间点击
   */
  private void onTimeClicked(View view) {
    // Opens a time-only picker (hours, minutes, seconds) starting from the child's date.
    if (dvgLabelEdit != null) {
      LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
      if (editChildView instanceof LabelDateTextView) {
        TimePickerBuilder tpCustomTimeBuilder =
            new TimePickerBuilder(this,
                (date, v) -> onTimePicked((
                    LabelDateTextView) editChildView, date, v))
                .setType(new boolean[]{false, false, false, true, true, true})
                .setLabel("", "", "", "", "", "")
                .setSubmitColor(
                    ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18);
        TimePickerView tpCustomTime = tpCustomTimeBuilder.build();

        Calendar instance = Calendar.getInstance();
        instance.setTime(((LabelDateTextView) editChildView).getDate());
        tpCustomTime.setDate(instance);
        tpCustomTime.show();
      }
    }
  }

  /**
   * 选择时间后处理.
   */
  private void onTimePicked(LabelDateTextView dateTextView, Date pickedDate, View v) {
    // Keeps the child's day and copies only hour, minute and second from the picker, so picking
    // 14:05:09 turns a stored 08:00:00 into 14:05:09 on the same day. Milliseconds stay as they
    // were. A hidden time switches to time format 0.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(pickedDate);
    Calendar originCalendar = Calendar.getInstance();
    originCalendar.setTime(dateTextView.getDate());
    originCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
    originCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
    originCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
    dateTextView.setDate(originCalendar.getTime());
    String timeFormat = dateTextView.getTimeFormat();
    if (getString(R.string.component_bar_time_none).equals(timeFormat)) {
      timeFormat = timeFormats.get(0);
      dateTextView.setTimeFormat(timeFormat);
    }
    tvComponentBarTime.setText(AppUtils.formatDate(dateTextView.getDate(), timeFormat));
    tvComponentBarTimeFormat.setText(timeFormat);
  }

  /**
   * 时间格式点击
   */
  private void onTimeFormatClicked(View view) {
    // Works like onDateFormatClicked, for timeFormats.
    if (dvgLabelEdit != null) {
      LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
      if (editChildView instanceof LabelDateTextView) {
        OptionsPickerBuilder pvCustomTimeBuilder =
            new OptionsPickerBuilder(this,
                (option1, option2, option3, v) -> onTimeFormatPicked((LabelDateTextView) editChildView
                    , option1, option2, option3, v))
                .setSubmitColor(
                    ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimaryBefore))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_9E9E9E))
                .setContentTextSize(18);
        OptionsPickerView pvCustomTime = pvCustomTimeBuilder.build();
        pvCustomTime.setPicker(timeFormats);
        pvCustomTime.setSelectOptions(timeFormats.indexOf(((LabelDateTextView) editChildView).getTimeFormat()));

        pvCustomTime.show();
      }
    }
  }

  /**
   * 选择时间格式后处理.
   */
  private void onTimeFormatPicked(LabelDateTextView dateTextView, int option1, int option2,
                                  int option3, View v) {
    // Stores the chosen pattern and shows the stored date formatted with it.
    final String timeFormat = timeFormats.get(option1);
    dateTextView.setTimeFormat(timeFormat);
    tvComponentBarTime.setText(AppUtils.formatDate(dateTextView.getDate(), timeFormat));
    tvComponentBarTimeFormat.setText(timeFormat);
  }

  // </editor-fold>

  // <editor-fold desc============图形属性工具点击事件============>

  /**
   * 图形属性-图形样式
   */
  private void onShapeStyleChecked(RadioGroup radioGroup, int checkedId) {
    // Acts on user taps only. Fillet, round and oval map to their styles; right-square or unknown
    // ids give rightSquare.
    if (!findViewById(checkedId).isPressed()) return;

    ShapeStyle style = ShapeStyle.rightSquare;
    switch (checkedId) {
      case R.id.rb_component_bar_shape_style_square_fillet:
        style = ShapeStyle.filletSquare;
        break;

      case R.id.rb_component_bar_shape_style_round:
        style = ShapeStyle.round;
        break;

      case R.id.rb_component_bar_shape_style_oval:
        style = ShapeStyle.oval;
        break;

      case R.id.rb_component_bar_shape_style_square_right:
      default:
        break;
    }
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelShapeView) {
      ((LabelShapeView) editChildView).setShapeStyle(style);
    }
  }

  // </editor-fold>

  // <editor-fold desc============图形和直线属性通用点击事件============>

  /**
   * 线条-线条样式
   */
  private void onLineStyleChecked(RadioGroup radioGroup, int checkedId) {
    // The line-style group serves both plain lines and shape outlines, applying dotted or solid to
    // whichever is selected.
    if (!findViewById(checkedId).isPressed()) return;

    LabelLineStyle style = LabelLineStyle.solid;
    switch (checkedId) {
      case R.id.rb_component_bar_line_style_dotted:
        style = LabelLineStyle.dotted;
        break;

      case R.id.rb_component_bar_line_style_solid:
      default:
        break;
    }
    LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
    if (editChildView instanceof LabelSolidDottedLineView) {
      ((LabelSolidDottedLineView) editChildView).setLineStyle(style);
    } else if (editChildView instanceof LabelShapeView) {
      ((LabelShapeView) editChildView).setLineStyle(style);
    }
  }

  // </editor-fold>

  /**
   * 保存草稿
   */
  private void onSaveDraftClicked(View view) {
    // An unsaved label inserts a new draft; a saved one rewrites its row.
    if (draftId == -1) {
      saveDraft(null);
    } else {
      updateDraft();
    }
  }

  /**
   * Rewrites the draft under the existing draftId. The info row is inserted with that id set. When
   * the insert returns an id, the old attribute rows for it are deleted, then the current children
   * are serialized and inserted. Null settings default to continuous, gap2 and left, and
   * DO_LABEL_DRAFT_UPDATE is posted with the id.
   */
  @SuppressLint("CheckResult")
  private void updateDraft() {
    if (dvgLabelEdit != null) {
      LabelDraftInfoTable labelDraftInfoTable = new LabelDraftInfoTable();
      labelDraftInfoTable.id = draftId;
      labelDraftInfoTable.isSNView = dvgLabelEdit.hasSerialNumberView();
      labelDraftInfoTable.name = labelName;
      labelDraftInfoTable.type = LabelType.creative.getValue();
      labelDraftInfoTable.device = deviceName;
      labelDraftInfoTable.width = labelWidth;
      labelDraftInfoTable.height = labelHeight;
      labelDraftInfoTable.paperType =
          (paperType == null ? LabelPaperType.continuous : paperType).getValue();
      labelDraftInfoTable.paperGapInterval =
          (paperGapInterval == null ? LabelPaperGapInterval.gap2 : paperGapInterval).getValue();
      labelDraftInfoTable.rotate =
          (printRotate == null ? LabelPrintRotate.left : printRotate).getValue();
      labelDraftInfoTable.time = AppUtils.getUtcTimeMillis();
      // The stored thumbnail is the rendered label compressed as JPEG at quality 30.
      labelDraftInfoTable.img =
          BitmapUtils.compress(dvgLabelEdit.saveLabelToBitmap(), Bitmap.CompressFormat.JPEG, 30);
      long id = DbUtils.insertObject(labelDraftInfoTable);
      if (-1 != id) {
        DbUtils.deleteLabelDraftViewAttrsByDraftId(id);
        List<LabelDraftViewAttrsTable> labelDraftViewAttrsTableList =
            dvgLabelEdit.saveLabelToDraft(id);
        if (!isListEmpty(labelDraftViewAttrsTableList)) {
          for (int i = 0; i < labelDraftViewAttrsTableList.size(); i++) {
            DbUtils.insertObject(labelDraftViewAttrsTableList.get(i));
          }
        }
        if (saveDraftDialog != null) {
          saveDraftDialog.dismiss();
        }
        EventBus.getDefault().post(
            new String[]{"DO_LABEL_DRAFT_UPDATE", String.valueOf(draftId)});
        getPageHelper().showLongToast(getString(R.string.save_success));
      }
    }
  }

  /**
   * 展示保存草稿
   */
  @SuppressLint("CheckResult")
  private void showSaveDraftDialog() {
    // Bottom save sheet. "Save as" and its divider appear only for an existing draft; the window
    // gets an empty BitmapDrawable background and the DialogBottomAnim animation.
    View saveDraftView = LayoutInflater.from(this)
        .inflate(R.layout.dialog_label_edit_save_draft, null, false);
    TextView saveDraft = saveDraftView.findViewById(R.id.tv_label_edit_save);
    View line = saveDraftView.findViewById(R.id.v_label_edit_line);
    TextView saveAsDraft = saveDraftView.findViewById(R.id.tv_label_edit_save_as);
    TextView cancel = saveDraftView.findViewById(R.id.tv_label_edit_save_cancel);

    if (draftId != -1) {
      line.setVisibility(View.VISIBLE);
      saveAsDraft.setVisibility(View.VISIBLE);
    }

    saveDraft.setOnClickListener(this::onSaveDraftClicked);

    saveAsDraft.setOnClickListener(this::showSaveAsDialog);

    cancel.setOnClickListener(this::dismissSaveDialog);

    saveDraftDialog =
        new AlertDialog.Builder(this).setView(saveDraftView).create();
    Window window = saveDraftDialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setBackgroundDrawable(new BitmapDrawable());
    window.setWindowAnimations(R.style.DialogBottomAnim);
    saveDraftDialog.show();
  }

  /**
   * Shows the scanned text and prepares barcode and QR previews. Each bitmap is built on an io
   * thread and stored into codeBitmaps on the main thread; the array is needed because lambdas can
   * only capture effectively final locals. Switching tabs before a bitmap is ready shows no image,
   * and errors are only logged.
   */
  @SuppressLint("CheckResult")
  private void showScanResultDialog(String contentStr) {
    View scanResultView = LayoutInflater.from(this)
        .inflate(R.layout.dialog_label_edit_scan_result, null, false);

    SwitchMultiButton resultTab = scanResultView.findViewById(R.id.smb_result_type);
    TextView resultTvContent = scanResultView.findViewById(R.id.tv_result_type_text);
    ImageView resultCodeContent = scanResultView.findViewById(R.id.iv_result_type_code);
    TextView cancel = scanResultView.findViewById(R.id.tv_result_cancel);
    TextView confirm = scanResultView.findViewById(R.id.tv_result_confirm);

    resultTvContent.setVisibility(View.VISIBLE);
    resultTvContent.setText(contentStr);

    Bitmap[] codeBitmaps = new Bitmap[2];
    Observable.create((ObservableEmitter<Bitmap> emitter) -> createBarcodeBitmap(contentStr, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(bitmap -> codeBitmaps[0] = bitmap,
            throwable -> debug.helper.base.ErrorLogger.log(simpleName, String.valueOf(throwable)));
    Observable.create((ObservableEmitter<Bitmap> emitter) -> createQrCodeBitmap(contentStr, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(bitmap -> codeBitmaps[1] = bitmap,
            throwable -> debug.helper.base.ErrorLogger.log(simpleName, String.valueOf(throwable)));
    resultTab.setOnSwitchListener((position, tabText) -> {
      resultTvContent.setVisibility(View.GONE);
      resultCodeContent.setVisibility(View.GONE);
      switch (position) {
        case 0:
          resultTvContent.setVisibility(View.VISIBLE);
          resultTvContent.setText(contentStr);
          break;
        case 1:
          resultCodeContent.setVisibility(View.VISIBLE);
          resultCodeContent.setImageBitmap(codeBitmaps[0]);
          break;
        case 2:
          resultCodeContent.setVisibility(View.VISIBLE);
          resultCodeContent.setImageBitmap(codeBitmaps[1]);
          break;
        default:
          break;
      }
    });
    cancel.setOnClickListener(this::dismissScanDialog);
    confirm.setOnClickListener(v -> onScanResultConfirm(resultTab, contentStr, v));

    scanResultDialog =
        new AlertDialog.Builder(this).setView(scanResultView).create();
    scanResultDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
    scanResultDialog.show();
  }

  /**
   * Builds the barcode preview at 200 × 120 dp in bottom style, off the main thread. Exceptions go
   * to the subscriber's error handler.
   */
  private void createBarcodeBitmap(String codeStr, ObservableEmitter<Bitmap> emitter) throws Exception {
    Bitmap codeBitmap =
        BarQRCodeEncoderUtils.createBarCode(codeStr, null,
            DensityUtils.dp2px(this, 200),
            DensityUtils.dp2px(this, 120), 28,
            1F, BarCodeStyle.bottom);
    emitter.onNext(codeBitmap);
    emitter.onComplete();
  }

  /**
   * Builds the QR preview as a 120 dp square, the same way.
   */
  private void createQrCodeBitmap(String codeStr, ObservableEmitter<Bitmap> emitter) throws Exception {
    Bitmap qrCode = BarQRCodeEncoderUtils.createQrCode(codeStr, null, DensityUtils.dp2px(this, 120));
    emitter.onNext(qrCode);
    emitter.onComplete();
  }

  /**
   * 另存为
   */
  private void showSaveAsDialog(View view) {
    // Closes the save sheet first. Confirming passes this dialog to saveAsRename, which closes it.
    if (saveDraftDialog != null) {
      saveDraftDialog.dismiss();
    }
    View showSaveAsDialogView = LayoutInflater.from(this)
        .inflate(R.layout.dialog_label_edit_save_as_draft_rename, null, false);
    EditText saveAsDraftContent = showSaveAsDialogView.findViewById(R.id.et_save_as_content);
    TextView saveAsDraftCancel = showSaveAsDialogView.findViewById(R.id.tv_save_as_cancel);
    TextView saveAsDraftConfirm = showSaveAsDialogView.findViewById(R.id.tv_save_as_confirm);
    AlertDialog alertDialog =
        new AlertDialog.Builder(this).setView(showSaveAsDialogView).create();
    alertDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
    saveAsDraftCancel.setOnClickListener(v -> {
      if (alertDialog != null) {
        alertDialog.dismiss();
      }
    });
    saveAsDraftConfirm
        .setOnClickListener(v -> saveAsRename(saveAsDraftContent, alertDialog, v));
    alertDialog.show();
  }

  /**
   * 保存草稿（另存为重命名）
   */
  private void saveAsRename(EditText content, AlertDialog dialog, View v) {
    // A blank or whitespace-only name leaves the dialog open and saves nothing. Otherwise a new
    // draft with that name is inserted.
    String name = getTrimmedText(content);
    if (!TextUtils.isEmpty(name)) {
      saveDraft(name);
      if (dialog != null) {
        dialog.dismiss();
      }
    }
  }

  /**
   * 保存草稿
   */
  @SuppressLint("CheckResult")
  private void saveDraft(String name) {
    // Inserts a new draft row. An empty name falls back to labelName, then to the default title.
    // draftId takes the inserted id, so later plain saves update this row; after "save as", the
    // editor continues on the copy. Attribute rows use that id, and DO_LABEL_DRAFT_ADD is posted.
    if (dvgLabelEdit != null) {
      if (TextUtils.isEmpty(name)) {
        name = labelName;
      }
      // 存入数据库
      LabelDraftInfoTable labelDraftInfoTable = new LabelDraftInfoTable();
      labelDraftInfoTable.name =
          TextUtils.isEmpty(name) ? getString(R.string.label_create_settings_title) : name;
      labelDraftInfoTable.type = LabelType.creative.getValue();
      labelDraftInfoTable.device = deviceName;
      labelDraftInfoTable.isSNView = dvgLabelEdit.hasSerialNumberView();
      labelDraftInfoTable.width = labelWidth;
      labelDraftInfoTable.height = labelHeight;
      labelDraftInfoTable.paperType =
          (paperType == null ? LabelPaperType.continuous : paperType).getValue();
      labelDraftInfoTable.paperGapInterval =
          (paperGapInterval == null ? LabelPaperGapInterval.gap2 : paperGapInterval).getValue();
      labelDraftInfoTable.rotate =
          (printRotate == null ? LabelPrintRotate.left : printRotate).getValue();
      labelDraftInfoTable.time = AppUtils.getUtcTimeMillis();
      // 以JPEG质量30压缩标签图
      labelDraftInfoTable.img =
          BitmapUtils.compress(dvgLabelEdit.saveLabelToBitmap(), Bitmap.CompressFormat.JPEG, 30);
      draftId = DbUtils.insertObject(labelDraftInfoTable);
      List<LabelDraftViewAttrsTable> labelDraftViewAttrsTableList =
          dvgLabelEdit.saveLabelToDraft(draftId);
      for (int i = 0; i < labelDraftViewAttrsTableList.size(); i++) {
        DbUtils.insertObject(labelDraftViewAttrsTableList.get(i));
      }
      // 提示并关闭
      if (saveDraftDialog != null) {
        saveDraftDialog.dismiss();
      }
      EventBus.getDefault()
          .post(new String[]{"DO_LABEL_DRAFT_ADD", String.valueOf(draftId)});
      getPageHelper().showLongToast(getString(R.string.save_success));
    }
  }

  private void dismissSaveDialog(View view) {
    if (saveDraftDialog != null) saveDraftDialog.dismiss();
  }

  /**
   * The parameter shadows the field. Reads the stored attribute rows for the draft and lets the
   * canvas rebuild its children; an empty list leaves the canvas as it is.
   */
  @SuppressLint("CheckResult")
  private void restoreDraftChildren(long draftId) {
    List<LabelDraftViewAttrsTable> labelDraftViewAttrsTableList =
        DbUtils.getLabelDraftViewAttrsByDraftId(draftId);
    if (dvgLabelEdit != null) {
      if (!BaseActivity.isListEmpty(labelDraftViewAttrsTableList)) {
        dvgLabelEdit.restoreFromDraft(labelDraftViewAttrsTableList);
      }
    }
  }

  /**
   * Done on an empty starting value writes "0", puts the caret after it, hides the keyboard and
   * consumes the action. Otherwise it returns false so the default handling runs.
   */
  private boolean onStartingValueEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (TextUtils.isEmpty(getTrimmedText(etComponentBarSerialNumberStartingValue))) {
        etComponentBarSerialNumberStartingValue.setText("0");
        etComponentBarSerialNumberStartingValue.setSelection(1);
        hideKeyboardNow();
        return true;
      }
    }
    return false;
  }

  /**
   * Same handling as onStartingValueEditorAction, for the increment value.
   */
  private boolean onIncrementEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (TextUtils.isEmpty(getTrimmedText(etComponentBarSerialNumberIncrementValue))) {
        etComponentBarSerialNumberIncrementValue.setText("0");
        etComponentBarSerialNumberIncrementValue.setSelection(1);
        hideKeyboardNow();
        return true;
      }
    }
    return false;
  }

  /**
   * Connects each property-panel control to the edit child. Most handlers act only when the child
   * is of the matching class.
   */
  private void bindComponentListeners() {
    // <editor-fold desc================原件栏通用操作事件===================>
    ivComponentBarAlignLeft.setOnClickListener(this::alignLeft);
    ivComponentBarAlignHorizontalCenter.setOnClickListener(this::alignHorizontalCenter);
    ivComponentBarAlignRight.setOnClickListener(this::alignRight);
    ivComponentBarAlignTop.setOnClickListener(this::alignTop);
    ivComponentBarAlignVerticalCenter.setOnClickListener(this::alignVerticalCenter);
    ivComponentBarAlignBottom.setOnClickListener(this::alignBottom);
    ivComponentBarDirectionUp.setOnClickListener(this::moveChildUp);
    ivComponentBarDirectionLeft.setOnClickListener(this::moveChildLeft);
    ivComponentBarDirectionRight.setOnClickListener(this::moveChildRight);
    ivComponentBarDirectionDown.setOnClickListener(this::moveChildDown);
    // </editor-fold>

    // <editor-fold desc================文字属性工具项===================>
    // 文字属性
    cbComponentBarTextStyleBold.setOnCheckedChangeListener(this::onBoldChanged);
    cbComponentBarTextStyleUnderline.setOnCheckedChangeListener(this::onUnderlineChanged);
    cbComponentBarTextStyleItalic.setOnCheckedChangeListener(this::onItalicChanged);
    rgComponentBarTextStyleGravity.setOnCheckedChangeListener(this::onGravityChecked);
    ivComponentBarTextStyleSizeReduce.setOnClickListener(this::decreaseTextSize);
    ivComponentBarTextStyleSizeAdd.setOnClickListener(this::increaseTextSize);
    // 布局完成后调整一次字体大小文字的位置
    sbComponentBarTextStyleSzie.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // One-shot: the thumb bounds are known only after layout, so the size label is
            // positioned once and the listener removed.
            sbComponentBarTextStyleSzie.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            adjustTextSizeThumb();
          }
        });
    sbComponentBarTextStyleSzie.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
            // Chinese locales show the size names as they are; other locales append "pt", so "12"
            // becomes "12pt".
            if (AppUtils.isChineseLocale(LabelEditActivity.this)) {
              tvComponentBarTextStyleSize.setText(fontSizeNames.get(progress));
            } else {
              tvComponentBarTextStyleSize.setText(
                  fontSizeNames.get(progress).concat("pt"));
            }
            // Not limited to fromUser, so programmatic progress changes also resize the selected
            // text child.
            LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
            if (editChildView instanceof LabelTextView) {
              ((LabelTextView) editChildView).setTextSize(fontSizes.get(progress));
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }
        });
    typefaceAdapter.setOnTypefaceActionListener(new LabelEditSelectTypefaceAdapter.OnTypefaceActionListener() {
      @Override
      public void onTypefaceClick(int position, TypefaceLibBean typefaceLibBean) {
        // Selecting a typeface highlights its cell and applies it to a text child. The add cell
        // opens the typeface library under request code 1001, after which onActivityResult reloads
        // typefaceList.
        typefaceAdapter.setSelectedPosition(position);
        typefaceAdapter.notifyDataSetChanged();
        LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
        if (editChildView instanceof LabelTextView) {
          ((LabelTextView) editChildView).setTypeface(typefaceLibBean);
        }
      }

      @Override
      public void onAddClick() {
        Intent intent = new Intent(LabelEditActivity.this, TypefaceLibActivity.class);
        startActivityForResult(intent, 1001);
      }
    });
    sbComponentBarTextSpacingLine.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
            // Progress 5 shows "0.5" and, for user changes only, applies line spacing 1.5.
            float lineSpacing = progress / 10F;
            tvComponentBarTextSpacintLine.setText(String.valueOf(lineSpacing));
            if (fromUser) {
              LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
              if (editChildView instanceof LabelTextView) {
                ((LabelTextView) editChildView).setLineSpacing(lineSpacing + 1F);
              }
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }
        });
    sbComponentBarTextSpacingFont.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
            // Progress 3 shows "0.3" and, for user changes only, applies letter spacing 0.3.
            float actualFontSpacing = progress / 10F;
            tvComponentBarTextSpacintFont.setText(String.valueOf(actualFontSpacing));
            if (fromUser) {
              LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
              if (editChildView instanceof LabelTextView) {
                ((LabelTextView) editChildView).setLetterSpacing(actualFontSpacing);
              }
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }
        });
    // </editor-fold>

    // <editor-fold desc================图片属性工具项===================>
    // 图片属性
    sbComponentBarIconPicClarity.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
            // The label always follows the progress; the image child is changed only for user
            // moves.
            tvComponentBarIconPicClarity.setText(String.valueOf(progress));
            if (fromUser) {
              LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
              if (editChildView instanceof LabelImageView) {
                ((LabelImageView) editChildView).setBitmapClarity(progress);
              }
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }
        });
    swbComponentBarIconPicStretch.setOnCheckedChangeListener(
        isChecked -> onStretchChanged(isChecked));
    // </editor-fold>

    // <editor-fold desc================条形码属性工具项===================>
    tvComponentBarCodeContent.setOnClickListener(this::onBarcodeContentClicked);
    tvComponentBarCodeEncoding.setOnClickListener(this::onBarcodeEncodingClicked);
    rgComponentBarBarcodeStyle.setOnCheckedChangeListener(this::onBarcodeStyleChecked);
    ivComponentBarBarcodeStyleSizeReduce.setOnClickListener(this::decreaseBarcodeSize);
    ivComponentBarBarcodeStyleSizeAdd.setOnClickListener(this::increaseBarcodeSize);
    sbComponentBarBarcodeStyleSize.getViewTreeObserver().addOnGlobalLayoutListener(
        this::adjustBarcodeThumb);
    sbComponentBarBarcodeStyleSize.setOnSeekBarChangeListener(
        new OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
            // The label follows the thumb using the same formula as adjustBarcodeThumb. The
            // barcode is regenerated at fontSizes.get(progress) on every progress change, whether
            // or not the user made it.
            LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) tvComponentBarBarcodeStyleSize.getLayoutParams();
            layoutParams.leftMargin =
                seekBar.getThumb().getBounds().centerX() -
                    tvComponentBarBarcodeStyleSize.getWidth() / 2 +
                    DensityUtils.dp2px(LabelEditActivity.this, 4.5F);
            tvComponentBarBarcodeStyleSize.setLayoutParams(layoutParams);
            if (AppUtils.isChineseLocale(LabelEditActivity.this)) {
              tvComponentBarBarcodeStyleSize.setText(fontSizeNames.get(progress));
            } else {
              tvComponentBarBarcodeStyleSize.setText(
                  fontSizeNames.get(progress).concat("pt"));
            }
            LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
            if (editChildView instanceof LabelBarCodeView) {
              LabelBarCodeView labelBarCodeView = (LabelBarCodeView) editChildView;
              labelBarCodeView.setTextSize(fontSizes.get(progress));
              labelBarCodeView.generateBarCode();
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }
        });
    // </editor-fold>

    // <editor-fold desc================日期属性工具项===================>
    tvComponentBarDate.setOnClickListener(this::onDateClicked);
    tvComponentBarDateFormat.setOnClickListener(this::onDateFormatClicked);
    tvComponentBarTime.setOnClickListener(this::onTimeClicked);
    tvComponentBarTimeFormat.setOnClickListener(this::onTimeFormatClicked);
    // </editor-fold>

    // <editor-fold desc================图形属性工具项===================>
    rgComponentBarShapeStyle.setOnCheckedChangeListener(this::onShapeStyleChecked);
    // </editor-fold>

    // <editor-fold desc================线条类属性===================>
    rgComponentBarLineStyle.setOnCheckedChangeListener(this::onLineStyleChecked);
    sbComponentBarLineWidth.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Locale.ENGLISH symbols keep a dot as the decimal separator: progress 0 shows "0.2", and
        // progress 8 shows "1.0". The child receives the raw progress, for user changes only.
        tvComponentBarLineWidth.setText(lineWidthFormat.format(0.2F + progress * 0.1F));
        if (fromUser) {
          LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
          if (editChildView instanceof LabelSolidDottedLineView) {
            ((LabelSolidDottedLineView) editChildView).setLineWidth(progress);
          } else if (editChildView instanceof LabelShapeView) {
            ((LabelShapeView) editChildView).setLineWidth(progress);
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // 流水号相关
    etComponentBarSerialNumberPrefix.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Above 15 characters, the watcher removes itself so the setText below does not call it
        // again. It then cuts the text to 15 characters, moves the caret to the end and registers
        // itself again.
        if (s.length() > 15) {
          // 先移除监听，避免setText时重复回调
          etComponentBarSerialNumberPrefix.removeTextChangedListener(this);
          ToastUtils.showLongToast(LabelEditActivity.this,
              LabelEditActivity.this.getString(R.string.maximum_characters,
                  "15"));
          String substring = s.toString().substring(0, 15);
          etComponentBarSerialNumberPrefix.setText(substring);
          etComponentBarSerialNumberPrefix.setSelection(substring.length());
          etComponentBarSerialNumberPrefix.addTextChangedListener(this);
        } else {
          // Within the limit, the prefix is applied and the preview refreshed with
          // showSerialNumber(0).
          if (dvgLabelEdit != null) {
            LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
            if (editChildView instanceof LabelSerialNumberTextView) {
              LabelSerialNumberTextView labelSerialNumberView =
                  (LabelSerialNumberTextView) editChildView;
              labelSerialNumberView.setPrefix(s.toString());
              labelSerialNumberView.showSerialNumber(0);
            }
          }
        }
      }
    });
    etComponentBarSerialNumberSuffix.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Same 15-character limit and re-registration as the prefix watcher, applied to the
        // suffix.
        if (s.length() > 15) {
          // 先移除监听，避免setText时重复回调
          etComponentBarSerialNumberSuffix.removeTextChangedListener(this);
          ToastUtils.showLongToast(LabelEditActivity.this,
              LabelEditActivity.this.getString(R.string.maximum_characters,
                  "15"));
          String substring = s.toString().substring(0, 15);
          etComponentBarSerialNumberSuffix.setText(substring);
          etComponentBarSerialNumberSuffix.setSelection(substring.length());
          etComponentBarSerialNumberSuffix.addTextChangedListener(this);
        } else {
          if (dvgLabelEdit != null) {
            LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
            if (editChildView instanceof LabelSerialNumberTextView) {
              LabelSerialNumberTextView labelSerialNumberView =
                  (LabelSerialNumberTextView) editChildView;
              labelSerialNumberView.setSuffix(s.toString());
              labelSerialNumberView.showSerialNumber(0);
            }
          }
        }
      }
    });
    etComponentBarSerialNumberStartingValue.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The starting value is limited to 8 characters, so any 8-digit number stays below
        // Integer.MAX_VALUE (2,147,483,647). An empty field counts as 0.
        if (s.length() > 8) {
          // 先移除监听，避免setText时重复回调
          etComponentBarSerialNumberStartingValue.removeTextChangedListener(this);
          ToastUtils.showLongToast(LabelEditActivity.this,
              LabelEditActivity.this.getString(R.string.maximum_characters,
                  "8"));
          String substring = s.toString().substring(0, 8);
          etComponentBarSerialNumberStartingValue.setText(substring);
          etComponentBarSerialNumberStartingValue.setSelection(substring.length());
          etComponentBarSerialNumberStartingValue.addTextChangedListener(this);
        } else {
          if (dvgLabelEdit != null) {
            LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
            if (editChildView instanceof LabelSerialNumberTextView) {
              LabelSerialNumberTextView labelSerialNumberView =
                  (LabelSerialNumberTextView) editChildView;
              labelSerialNumberView.setStartingValue(
                  TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString()));
              labelSerialNumberView.showSerialNumber(0);
            }
          }
        }
      }
    });
    etComponentBarSerialNumberStartingValue.setOnEditorActionListener(
        this::onStartingValueEditorAction);
    etComponentBarSerialNumberIncrementValue.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs in onTextChanged. A value above 1000 is cut to its first three digits (1500 becomes
        // 150, 12345 becomes 123), written back with the caret at 0, and a toast is shown. That
        // setText re-enters this watcher with at most 999, which ends the recursion; an empty
        // field counts as 0.
        if (dvgLabelEdit != null) {
          LabelEditViewGroup editChildView = dvgLabelEdit.getEditChildView();
          if (editChildView instanceof LabelSerialNumberTextView) {
            LabelSerialNumberTextView labelSerialNumberView =
                (LabelSerialNumberTextView) editChildView;
            int i =
                TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString());
            if (i > 1000) {
              i = Integer.parseInt(String.valueOf(i).substring(0, 3));
              etComponentBarSerialNumberIncrementValue.setText(String.valueOf(i));
              etComponentBarSerialNumberIncrementValue.setSelection(0);
              ToastUtils.showLongToast(LabelEditActivity.this,
                  getString(R.string.upper_limit_of_increment_value));
            }
            labelSerialNumberView.setIncrementValue(i);
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    etComponentBarSerialNumberIncrementValue.setOnEditorActionListener(
        this::onIncrementEditorAction);
    // </editor-fold>
  }
}

/*
 * Builds a printable canvas by stacking text and image stickers vertically inside containerLayout,
 * framed by optional template header, body and footer images, and renders the whole area to one
 * bitmap for saving or printing. Stickers come from the text button, the album picker (through
 * onActivityResult and a thread-pool task), a shared image intent, and EventBus messages that
 * carry doodle bitmaps or material picture paths. At most one sticker is tracked in
 * curStickerView; every toolbar and expand-bar control edits it only when it is a CtTextView, and
 * activity-level change flags pick the toolbar icons. Printing posts a check request on EventBus,
 * then either an OK reply opens print settings, an NG reply opens the connect page, or a delayed
 * fallback acts. lastClickTime serves as a shared debounce for print and save that only the
 * delayed callbacks reset.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.glide.ImageLoader;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.main.device.adapter.CtSelectTypefaceAdapter;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.adapter.LineSpacingAdapter;
import com.pritarel.labelgo.ui.scanpic.AlbumActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.SoftKeyboardObserver;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.printeredit.BounceScrollView;
import com.pritarel.labelgo.widget.printeredit.CtImageView;
import com.pritarel.labelgo.widget.printeredit.CtStickerView;
import com.pritarel.labelgo.widget.printeredit.CtTextView;
import com.pritarel.labelgo.widget.treasurebox.NumberSeekBar;
import com.pritarel.labelgo.widget.treasurebox.ToggleRadioButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreativeDrawingActivity extends BaseActivity implements View.OnDragListener {

    /**
     * Character limit for the sticker text box; afterTextChanged cuts input to this many
     * characters and shows the count as curSize/500.
     */
    public static final int MAX_TEXT_LENGTH = 500;
    /**
     * Request code for AlbumActivity; onActivityResult matches it to replace selectedList and load
     * the picked images, while the font library uses the literal 1001.
     */
    public static final int REQUEST_SELECT_PIC = 3001;

    @BindView(R.id.rb_creative_drawing_functions6)
    RadioButton mainRbtn6;

    /**
     * Parent of every sticker view; createStickerParams places each new sticker below the lowest
     * existing child, and the chosen template sets its padding and background.
     */
    @BindView(R.id.fl_creative_drawing)
    FrameLayout containerLayout;

    /**
     * Scroll container for the canvas; stickers receive it as their root view, and most additions
     * scroll it to containerParent's bottom so the newest sticker is visible.
     */
    @BindView(R.id.bsv_creative_drawing)
    BounceScrollView scrollView;

    /**
     * Template header and footer images, disabled in onPrepareView, filled by loadFitWidth when a
     * template message arrives and emptied by the clear-canvas action.
     */
    @BindView(R.id.iv_ctbg_header)
    ImageView mIvCtBgHeader;

    @BindView(R.id.iv_ctbg_footer)
    ImageView mIvCtBgFooter;

    /**
     * Whole printable area; its width and bottom edge give the bitmap size in getContainerBitmap,
     * and a tap on it or on containerLayout deselects the current sticker.
     */
    @BindView(R.id.rl_creative_drawing)
    RelativeLayout containerParent;

    /**
     * Input strip shown while the soft keyboard is up; text typed into etStickerInput is written
     * into the selected text sticker.
     */
    @BindView(R.id.ll_sticker_txt_input)
    LinearLayout llStickerInput;
    @BindView(R.id.iv_sticker_txt_input_ttf)
    ImageView ivStickerInputTtf;
    @BindView(R.id.tv_sticker_txt_input_num)
    TextView tvStickerInputNum;
    @BindView(R.id.et_sticker_txt_input)
    EditText etStickerInput;
    @BindView(R.id.tv_conventional_expand_bar_font_ok)
    TextView tvStickerInputTtfOK;

    @BindView(R.id.iv_conventional_tool_bar_font)
    ImageView ivToolBarFont;
    @BindView(R.id.cb_conventional_tool_bar_bold)
    AppCompatCheckBox cbToolBarBold;
    @BindView(R.id.cb_conventional_tool_bar_tilt)
    AppCompatCheckBox cbToolBarTilt;
    @BindView(R.id.iv_conventional_tool_bar_underline)
    ImageView ivToolBarUnderline;
    @BindView(R.id.cb_conventional_tool_bar_line)
    AppCompatCheckBox cbToolBarLine;
    @BindView(R.id.iv_conventional_tool_bar_align)
    ImageView ivToolBarAlign;
    /**
     * Outer panel that hosts the font, underline and align bars; it is closed whenever the
     * keyboard appears.
     */
    @BindView(R.id.sv_conventional_expand_bar)
    NestedScrollView svExpandBar;      //  选项框

    @BindView(R.id.iv_conventional_hide_expand_bar)
    ImageView ivHideExpandBar;

    @BindView(R.id.ll_conventional_expand_bar_font)
    LinearLayout llExpandBarFont;      //  字体属性bar
    @BindView(R.id.iv_conventional_expand_bar_font_add)
    ImageView ivExpandBarFontAdd;
    @BindView(R.id.iv_conventional_expand_bar_font_reduce)
    ImageView ivExpandBarFontReduce;
    @BindView(R.id.sb_conventional_expand_bar_font)
    NumberSeekBar sbExpandBarFont;
    @BindView(R.id.rv_conventional_expand_bar_font_select)
    RecyclerView rvExpandBarFontSelect;

    @BindView(R.id.ll_conventional_expand_bar_underline)
    LinearLayout llExpandBarUnderline;  //  下划线bar
    @BindView(R.id.rg_conventional_expand_bar_underline)
    RadioGroup rgExpandBarUnderline;
    @BindView(R.id.rb_conventional_expand_bar_underline_solid)
    ToggleRadioButton rbExpandBarUnderlineSolid;
    @BindView(R.id.rb_conventional_expand_bar_underline_dotted)
    ToggleRadioButton rbExpandBarUnderlineDotted;
    @BindView(R.id.rb_conventional_expand_bar_underline_wavy)
    ToggleRadioButton rbExpandBarUnderlineWavy;

    @BindView(R.id.ll_conventional_expand_bar_align)
    LinearLayout llExpandBarAlign;      //  对齐bar
    @BindView(R.id.rg_conventional_expand_bar_align)
    RadioGroup rgExpandBarAlign;
    @BindView(R.id.rv_conventional_expand_bar_line_spacing)
    RecyclerView rvExpandBarLineSpacing;
    @BindView(R.id.iv_conventional_expand_bar_indent_left)
    ImageView ivExpandBarIndentLeft;
    @BindView(R.id.iv_conventional_expand_bar_indent_right)
    ImageView ivExpandBarIndentRight;

    /**
     * These flags only choose toolbar icons: refreshToolBarFont reads the first two and
     * refreshToolBarAlign the other three. They belong to the activity, not to a sticker, so they
     * keep the last edit made even after another sticker is selected.
     */
    private boolean fontBigChange = false;          //  字体大小改变
    private boolean typefaceChange = false;         //  字体改变
    private boolean alignChange = false;            //  对齐改变
    private boolean itemAlignChange = false;        //  缩进改变
    private boolean itemLineSpaceChange = false;    //  间距大小改变
    private CtSelectTypefaceAdapter typefaceAdapter;
    private LineSpacingAdapter lineSpacingAdapter;
    /**
     * Installed typefaces followed by one extra entry that opens the font library; the last index
     * is always that entry, and index size-2 is the last installed font.
     */
    private List<TypefaceLibBean> typefaceBeans = new ArrayList<>();
    /**
     * Labels from the line-spacing array; the chosen index i becomes a multiplier of 1 + 0.3*i, so
     * index 0 is 1.0 and index 2 is 1.6.
     */
    private List<String> lineSpacingList = new ArrayList<>();
    /**
     * Currently selected sticker or null; selecting another sticker first hides this one's frame,
     * and clearSelectSticker hides it and sets this to null.
     */
    private CtStickerView curStickerView;
    /**
     * Armed by the doodle-ready message; the next non-null Bitmap event is added as a sticker and
     * the flag is cleared, so later bitmaps are ignored until it is armed again.
     */
    private boolean receivePic = false;
    /**
     * Set just before the slider is moved to match the selected sticker, so that one callback
     * neither resizes the sticker nor changes the icons; the callback clears it.
     */
    private boolean ignoreProgressChange = false;   //  跳过下一次字体大小回调
    /**
     * Template image paths from the last READY_SEND_CTBG_PIC message; a null body removes the
     * container background.
     */
    private String ctBgBody;
    private String ctBgFooter;
    private String ctBgHeader;

    //  选中的图片
    private ArrayList<ImageInfo> selectedList = new ArrayList<>();

    /**
     * Creates the font and line-spacing adapters; setInfoListener, called from onInitData,
     * attaches listeners to both, so they have to exist before that call.
     */
    @Override
    public void onPrepareView() {
        getPageHelper().hideView(rvExpandBarFontSelect);
        keepScreenOn = true;
        hideKeyboardNow();
        mIvCtBgHeader.setEnabled(false);
        mIvCtBgFooter.setEnabled(false);
        typefaceBeans.clear();
        typefaceBeans.addAll(AppUtils.getTypefaceList(activity));
        // Appended last so it is always the final row, which the adapter click handler and the
        // 1001 result handler both rely on.
        typefaceBeans.add(new TypefaceLibBean(getString(R.string.txt_font_add_enter_lib), 0, 1, null, null));
        lineSpacingList.addAll(new ArrayList<>(Arrays.asList(getResources().
                getStringArray(R.array.text_edit_line_spacing))));

        LinearLayoutManager typefaceLlm = new LinearLayoutManager(activity);
        rvExpandBarFontSelect.setLayoutManager(typefaceLlm);
        typefaceAdapter = new CtSelectTypefaceAdapter();
        typefaceAdapter.setData(typefaceBeans);
        rvExpandBarFontSelect.setAdapter(typefaceAdapter);

        LinearLayoutManager lineSpacingLlm = new LinearLayoutManager(activity);
        // Line spacings are shown in a single horizontal row.
        lineSpacingLlm.setOrientation(RecyclerView.HORIZONTAL);
        rvExpandBarLineSpacing.setLayoutManager(lineSpacingLlm);
        lineSpacingAdapter = new LineSpacingAdapter();
        lineSpacingAdapter.setData(lineSpacingList);
        rvExpandBarLineSpacing.setAdapter(lineSpacingAdapter);
    }

    @Override
    public void onInitData() {
        // When the keyboard shows, the expand panel closes and the input strip appears prefilled
        // with the selected text sticker's text; that setText passes through the TextWatcher,
        // which writes the same text back to the sticker.
        SoftKeyboardObserver.attachTo(activity).setListener(new SoftKeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                svExpandBar.setVisibility(View.GONE);
                getPageHelper().showView(llStickerInput);
                if (curStickerView != null && curStickerView instanceof CtTextView) {
                    etStickerInput.setText(((CtTextView) curStickerView).getText());
                }
            }
            @Override
            public void onKeyboardHidden() {
                getPageHelper().hideView(llStickerInput);
            }
        });
        setInfoListener();
    }

    @Override
    protected boolean isBlackFontColor() {
        return true;
    }
    
    @Override
    public int getTitleBarId() {
        return 0;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_creative_drawing;
    }
    
    /**
     * One handler for the bottom-bar and header buttons; taps on the canvas background reach the
     * last named case and only deselect the current sticker.
     */
    @OnClick({R.id.fl_creative_drawing, R.id.rl_creative_drawing, R.id.rb_creative_drawing_functions2,
            R.id.rb_creative_drawing_functions1, R.id.rb_creative_drawing_functions3, R.id.rb_creative_drawing_functions4,
            R.id.iv_creative_drawing_save, R.id.rb_creative_drawing_functions5, R.id.iv_creative_drawing_print, R.id.iv_creative_drawing_back,
            R.id.rb_creative_drawing_functions6})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rb_creative_drawing_functions6:
                addTextSticker();
                break;
            case R.id.iv_creative_drawing_back:
                onBackPressed();
                break;
            // Print flow: post a check request with both reply flags reset, then let the String[]
            // handler react to an OK or NG reply. A delayed fallback runs as well: 3 s for a
            // shared picture, where it opens the connect page itself if no OK came and printing is
            // not disabled, or 1 s otherwise. Both fallbacks restart the print service unless a
            // reply arrived, because OK and NG both set printCheckNg, and then release the
            // debounce.
            case R.id.iv_creative_drawing_print:
                //  防连点
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    printCheckOk = false;
                    printCheckNg = false;
                    EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK");
                    // selectPic is true only after a shared image was loaded by initReceiveIntent.
                    if (selectPic) {
                        getMessageHandler().postDelayed(() -> {
                            if (activity != null && !activity.isFinishing()) {
                                if (!printCheckOk && !isPrintDisable) {
                                    // Remembers that the connect page was opened from here, so
                                    // back or destroy later posts the exit message once.
                                    doPrintFinishExit = true;
                                    openConnectPrinter();
                                    printCheckOk = false;
                                }
                                if (!printCheckNg) {
                                    AppContext.getInstance().startPtServiceWithRetry();
                                }
                                lastClickTime = 0;
                            }
                        }, 3000);
                    } else {
                        getMessageHandler().postDelayed(() -> {
                            if (activity != null && !activity.isFinishing()) {
                                if (!printCheckNg) {
                                    AppContext.getInstance().startPtServiceWithRetry();
                                }
                                lastClickTime = 0;
                            }
                        }, 1000);
                    }
                }
                break;
            // Save renders the canvas, writes it under a generated file name and posts the path
            // with the PIC_main.add key; the debounce is released one second later.
            case R.id.iv_creative_drawing_save:
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    Bitmap bmp = getContainerBitmap();
                    if (bmp == null) {
                        showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                        return;
                    }
                    String imagePath = BitmapUtil.saveBitmap(context, BitmapUtil.generateImageFileName(), bmp);
                    // 通知添加已保存的图片
                    EventBus.getDefault().post(new String[]{"PIC_main.add", imagePath});
                    showToast(activity, getString(R.string.pt_ft_edit_save_hint));
                    getMessageHandler().postDelayed(() -> lastClickTime = 0, 1000);
                }
                break;
            // Asks for confirmation, then removes every sticker and the header, body and footer
            // template images.
            case R.id.rb_creative_drawing_functions1:
                getToastHelperState().runCustomDialog("", getString(R.string.rg_functions_1_msg),
                        getString(R.string.rg_functions_1_pos_txt), view1 -> {
                            containerLayout.removeAllViews();
                            containerLayout.setBackground(null);
                            mIvCtBgHeader.setImageBitmap(null);
                            mIvCtBgFooter.setImageBitmap(null);
                            dismissDialog();
                        },
                        getString(R.string.rg_functions_1_neg_txt), view1 -> dismissDialog(), false);
                break;
            case R.id.rb_creative_drawing_functions2:
                startActivityCompat(CtbgActivity.class);
                break;
            case R.id.rb_creative_drawing_functions3:
                // Sends the current selection and the value 3 under DO_SELECT_PIC_NUM; the picked
                // list returns in onActivityResult under REQUEST_SELECT_PIC.
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putParcelableArrayListExtra("selectedImglist", selectedList);
                intent.putExtra("DO_SELECT_PIC_NUM", 3);
                activity.startActivityForResult(intent, REQUEST_SELECT_PIC);
                break;
            case R.id.rb_creative_drawing_functions4:
                startActivityCompat(CtMaterialActivity.class);
                break;
            case R.id.rb_creative_drawing_functions5:
                // Deselects before leaving; a doodle bitmap is accepted over EventBus only after
                // READY_SEND_TUYA_PIC arms receivePic.
                clearSelectSticker();
                startActivityCompat(CtbgTuYaActivity.class);
                break;
            case R.id.fl_creative_drawing:
            case R.id.rl_creative_drawing:
                clearSelectSticker();
                break;
            default:
                break;
        }
    }

    /**
     * 获取View截屏
     */
    public Bitmap getContainerBitmap() {
        // Renders containerParent onto a white ARGB_8888 bitmap as wide as the parent and as tall
        // as its bottom edge, after deselecting so the capture has no sticker selected. The scroll
        // is only posted, so it runs after this method returns. Example: a 1080 px wide parent
        // whose bottom is at 2400 gives a 1080x2400 image of about 10 MB at 4 bytes per pixel.
        Bitmap retSrc;
        scrollView.post(() -> scrollView.scrollTo(0, containerParent.getBottom()));
        clearSelectSticker();
        // 获取容器实际高度
        int h = containerParent.getBottom();
        // 创建对应大小的bitmap
        Bitmap tempBitmap = Bitmap.createBitmap(containerParent.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        // Turns on anti-aliasing and bitmap filtering for everything drawn onto this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // White fill so transparent parts of the layout come out white in the saved or printed
        // image.
        canvas.drawColor(Color.WHITE);
        containerParent.draw(canvas);
        retSrc = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), h);

        return retSrc;
    }

    /**
     * Adds a text sticker 80% of the screen wide below the lowest existing child. A single tap
     * selects it and hides the previous selection's frame; a double tap opens the text input.
     * After a 100 ms delay it is shown, becomes curStickerView and the canvas scrolls to the
     * bottom.
     */
    public void addTextSticker() {
        // 添加文本
        final CtTextView ctTextView = new CtTextView(context);
        ctTextView.setOnViewClickListener(v -> {
            if (curStickerView != null && v != curStickerView) {
                curStickerView.setShown(false);
            }
            ctTextView.ensureShown();
            curStickerView = ctTextView;
        });
        ctTextView.setOnViewDoubleClickListener(v -> {
            // 编辑文字
            showTextInput(v);
        });
        ctTextView.setRootView(scrollView);
        // The second argument is a bottom margin, not a height: the sticker wraps its content
        // height and keeps 120 dp of margin below itself.
        FrameLayout.LayoutParams params = createStickerParams((int) (ScreenUtils.getScreenWidth(context) * 0.8),
                DensityUtils.dp2px(activity, 120));
        containerLayout.addView(ctTextView, params);
        // 设置当前焦点
        scrollView.postDelayed(() -> {
            ctTextView.show();
            if (curStickerView != null) {
                curStickerView.setShown(false);
            }
            curStickerView = ctTextView;
            scrollView.scrollTo(0, containerParent.getBottom());
        }, 100);
    }

    /**
     * 编辑字符
     */
    private void showTextInput(CtStickerView v) {
        // The field's text is not taken from v; the keyboard-shown listener fills it from
        // curStickerView.
        getPageHelper().showView(llStickerInput);
        showKeyboard(etStickerInput, context);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // Share data is read 200 ms after the view is ready instead of at once.
        getMessageHandler().postDelayed(() -> {
            initReceiveIntent(savedInstanceState);
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the album result and the font library return under 1001.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_PIC:
                // A null data intent leaves the selection as it was; otherwise the returned list
                // replaces selectedList and every entry is added as a sticker.
                if (data != null) {
                    selectedList = data.getParcelableArrayListExtra("selectImgList");
                    startPickedImageLoad();
                }
                break;
            // After the font library closes, the list is rebuilt with the library entry last, and
            // a selected text sticker gets the font at size-2, the last installed one. Example:
            // three installed fonts plus the entry give size 4, so index 2 is applied; with fewer
            // than two installed fonts nothing is applied.
            case 1001:
                typefaceBeans.clear();
                typefaceBeans.addAll(AppUtils.getTypefaceList(activity));
                typefaceBeans.add(new TypefaceLibBean(getString(R.string.txt_font_add_enter_lib), 0, 1, null, null));
                typefaceAdapter.notifyDataSetChanged();

                if (curStickerView != null && curStickerView instanceof CtTextView) {
                    if (typefaceBeans.size() > 2) {
                        TypefaceLibBean selectBean = typefaceBeans.get(typefaceBeans.size() - 2);
                        Typeface typeface;
                        // An empty path or a missing file falls back to Typeface.DEFAULT and
                        // clears typefaceChange, so the font icon returns to normal.
                        if (!TextUtils.isEmpty(selectBean.getLocalPath()) && FileUtil.isFileExists(selectBean.getLocalPath())) {
                            typefaceChange = true;
                            typeface = Typeface.createFromFile(selectBean.getLocalPath());
                        } else {
                            typefaceChange = false;
                            typeface = Typeface.DEFAULT;
                        }
                        ((CtTextView) curStickerView).setTypeface(typeface);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; confirming posts the exit message when the print
        // fallback opened the connect page, then hides the keyboard and finishes.
        getToastHelperState().runCustomDialog("", getString(R.string.lp_edit_exit_hint_msg),
                getString(R.string.lp_edit_exit_hint_pos_txt), view -> {
                    dismissDialog();
                    if (doPrintFinishExit) {
                        doPrintFinishExit = false;
                        EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.DOPRINTFINISHEXIT");
                    }
                    hideKeyboardNow();
                    finish();
                },
                getString(R.string.lp_edit_exit_hint_neg_txt), view -> dismissDialog(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboardNow();
        // Same exit message as the back dialog; the flag is cleared after each post, so one
        // opening of the connect page leads to at most one message.
        if (doPrintFinishExit) {
            doPrintFinishExit = false;
            EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.DOPRINTFINISHEXIT");
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // No view is handled here, and returning false tells the framework this listener does not
        // accept the drag.
        switch (view.getId()) {
            default:
                break;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Reacts only while this screen was opened with a shared picture and no print check has
        // succeeded. On DOPRINTFINISHEXIT it posts VSON_BLE_NO_RECEIVE, finishes and ends the
        // process with System.exit(0).
        if (selectPic && !printCheckOk) {
            switch (msg) {
                case "com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN":
                    showToast(activity, getString(R.string.bt_draw_disconn_device_hint));
                    break;
                case "com.pritarel.labelgo.ui.fragment.MainActivity.DOPRINTFINISHEXIT":
                    EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE");
                    finish();
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        // Accepts one bitmap per READY_SEND_TUYA_PIC signal; adding it is posted to
        // containerLayout's queue instead of being done inside the event callback.
        if (bitmap != null) {
            if (receivePic) {
                receivePic = false;
                if(containerLayout == null) {
                    return;
                }
                containerLayout.post(() -> addBitmapSticker(bitmap));
            }
        }
    }

    private void addBitmapSticker(Bitmap bmp) {
        addImageFromBitmap(bmp);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] msg) {
        // msg[0] is the key; the later cases read further elements from the same array.
        switch (msg[0]) {
            //  涂鸦图片即将发送
            case "com.pritarel.labelgo.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC":
                receivePic = true;
                break;
            //  获取模板
            case "READY_SEND_CTBG_PIC":
                // "000" in msg[1] clears all three paths. Otherwise a 6-element message carries
                // body, footer and header at indexes 3 to 5, and a 5-element one carries footer
                // and header at 3 and 4 with no body; any other length keeps the previous paths.
                if ("000".equals(msg[1])) {
                    ctBgBody = null;
                    ctBgFooter = null;
                    ctBgHeader = null;
                } else {
                    if (msg.length == 6) {
                        ctBgBody = msg[3];
                        ctBgFooter = msg[4];
                        ctBgHeader = msg[5];
                    } else if (msg.length == 5) {
                        ctBgBody = null;
                        ctBgFooter = msg[3];
                        ctBgHeader = msg[4];
                    }
                }
                // Top and bottom padding come in dp for each template id and are converted to
                // pixels; an id not listed gets zero padding. Example: id 004 gives 60 dp and 30
                // dp, about 180 and 90 px at density 3.0.
                int paddingHeader = 0;
                int paddingFooter = 0;
                switch (msg[1]) {
                    case "000":
                        paddingHeader = DensityUtils.dp2px(context, 10);
                        paddingFooter = DensityUtils.dp2px(context, 10);
                        break;
                    case "001":
                    case "002":
                        paddingHeader = DensityUtils.dp2px(context, 40);
                        paddingFooter = DensityUtils.dp2px(context, 20);
                        break;
                    case "003":
                    case "005":
                        paddingHeader = DensityUtils.dp2px(context, 40);
                        paddingFooter = DensityUtils.dp2px(context, 40);
                        break;
                    case "004":
                        paddingHeader = DensityUtils.dp2px(context, 60);
                        paddingFooter = DensityUtils.dp2px(context, 30);
                        break;
                    case "006":
                        paddingHeader = DensityUtils.dp2px(context, 10);
                        paddingFooter = DensityUtils.dp2px(context, 20);
                        break;
                    case "007":
                        paddingHeader = DensityUtils.dp2px(context, 10);
                        paddingFooter = DensityUtils.dp2px(context, 70);
                        break;
                    case "008":
                        paddingHeader = DensityUtils.dp2px(context, 80);
                        paddingFooter = DensityUtils.dp2px(context, 40);
                        break;
                    case "009":
                        paddingHeader = DensityUtils.dp2px(context, 62);
                        paddingFooter = DensityUtils.dp2px(context, 30);
                        break;
                    case "010":
                        paddingHeader = DensityUtils.dp2px(context, 52);
                        paddingFooter = DensityUtils.dp2px(context, 20);
                        break;
                    case "011":
                        paddingHeader = DensityUtils.dp2px(context, 60);
                        paddingFooter = DensityUtils.dp2px(context, 250);
                        break;
                    default:
                        break;
                }
                containerLayout.setPadding(0, paddingHeader, 0, paddingFooter);
                // Header and footer are fitted to the container's current width; after "000" the
                // paths are null and are passed as they are.
                ImageLoader.loadFitWidth(context, ctBgHeader, mIvCtBgHeader, containerLayout.getWidth());
                if (ctBgBody == null) {
                    containerLayout.setBackground(null);
                } else {
                    ImageLoader.loadBackground(context, ctBgBody, containerLayout);
                }
                ImageLoader.loadFitWidth(context, ctBgFooter, mIvCtBgFooter, containerLayout.getWidth());
                break;
            // Both replies set printCheckNg, which stops the pending fallback from restarting the
            // print service, and set printCheckOk unless printing is disabled, which stops the 3 s
            // fallback from opening the connect page a second time. NG then opens the connect
            // page.
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG":
                printCheckNg = true;
                printCheckOk = !isPrintDisable;
                openConnectPrinter();
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK":
                printCheckNg = true;
                printCheckOk = !isPrintDisable;
                // Continues only when CurrentActivityHolder reports this activity's simpleName;
                // the rendered bitmap reaches print settings through the static
                // PrintConfig.previewBitmap.
                if (!CurrentActivityHolder.getInstance().getActivityName().equals(simpleName)) {
                    return;
                }
                Bitmap bitmap = getContainerBitmap();
                if (bitmap == null) {
                    showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                    return;
                }
                PrintConfig.previewBitmap = bitmap;
                startActivityCompat(PrinterPrintSetActivity.class);
                break;
            //  素材图片
            case "READY_SEND_CT_MATERIAL_PIC":
                // Loads the material picture by path in the background and adds it once ready;
                // only onResourceReady is overridden, so a failed load adds nothing.
                ImageLoader.loadBitmap(context, msg[1], new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        addImageFromBitmap(resource);
                    }
                });
                break;
            //  蓝牙正常通知不再弹窗
            case "Constant.BT_STATE_ON":
                break;
            default:
                break;
        }
    }

    /**
     * 打开连接打印机页面
     */
    private void openConnectPrinter() {
        // Used by the NG reply and the print fallback: proceeds only when this activity is the one
        // CurrentActivityHolder names, renders the canvas, stores it in PrintConfig.previewBitmap
        // and opens the connect page.
        if (!CurrentActivityHolder.getInstance().getActivityName().equals(simpleName)) {
            return;
        }
        Bitmap bitmap = getContainerBitmap();
        if (bitmap == null) {
            showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            return;
        }
        PrintConfig.previewBitmap = bitmap;
        startActivityCompat(ConnectPrinterActivity.class);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 2 each permission result is handled on its own: every granted entry posts a
        // scan start, and every denied one shows a toast and finishes the activity.
        if (requestCode == 2) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN");
                    } else {
                        Toast.makeText(context, R.string.connect_bt_refuse_gps_hint, Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 逐张添加选中的图片
     */
    private void addSelectedImages() {
        // Runs on a pool thread from startPickedImageLoad: each path is decoded and scaled here
        // with a 200 ms pause between images, while the addView itself is posted to the main
        // thread by addImageSticker. The scroll and the clearing of selectedList are posted after
        // every addition has been queued.
        for (int i = 0; i < selectedList.size(); i++) {
            addImageSticker(selectedList.get(i).getImageFile().getPath(), null);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupted pause is only logged and the loop goes on with the next image.
                e.printStackTrace();
            }
        }
        scrollView.post(() -> {
            scrollView.scrollTo(0, containerParent.getBottom());
            selectedList.clear();
        });
    }

    /**
     * 添加一张图片
     */
    private void addImageFromBitmap(Bitmap bmp) {
        // Main-thread path for a single bitmap (doodle or material): deselect, add, then scroll to
        // the bottom 100 ms later.
        clearSelectSticker();
        addImageSticker(null, bmp);
        scrollView.postDelayed(() -> scrollView.scrollTo(0, containerParent.getBottom()), 100);
    }

    /**
     * 添加图片到画布
     */
    private void addImageSticker(String path, Bitmap bitmap) {
        // 图片显示宽度
        int width = (int) (containerLayout.getWidth() * 0.8F);
        // Placeholder height used only when no bitmap results.
        int height = 100;

        // 创建ImageView
        final CtImageView imgView = new CtImageView(context);
        imgView.setOnViewClickListener(v -> onImageStickerSelected(imgView, v));
        imgView.setRootView(scrollView);
        // Scales either the file at path or the given bitmap to 80% of the container width,
        // keeping the aspect ratio with integer arithmetic. Example: a 1000 px container and a
        // 400x300 bitmap give width 800 and height 300*800/400 = 600.
        if (!TextUtils.isEmpty(path)) {
            bitmap = BitmapUtil.decodeScaledToWidth(path, width);
        } else {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        if (bitmap != null) {
            imgView.setOriginalBitmap(bitmap);
            height = bitmap.getHeight();
        }

        int margin;
        // Wider-than-tall images get width minus height as bottom margin and others get none; the
        // 800x600 example gets 200 px.
        if (width > height) {
            margin = width - height;
        } else {
            margin = 0;
        }
        final int finalMargin = margin;
        final int finalWidth = width;
        // The view is added through the message handler, and addStickerView gives it the scaled
        // width plus 80 px.
        getMessageHandler().post(() -> addStickerView(imgView, finalWidth, finalMargin));
    }

    /**
     * Hides the previous selection's frame when a different sticker is tapped, then shows this
     * one's and makes it current.
     */
    private void onImageStickerSelected(CtImageView imgView, CtStickerView v) {
        if (curStickerView != null && v != curStickerView) {
            curStickerView.setShown(false);
        }
        imgView.ensureShown();
        curStickerView = imgView;
    }

    private void addStickerView(CtImageView stickerView, int width, int margin) {
        FrameLayout.LayoutParams params = createStickerParams(width + 80, margin);
        containerLayout.addView(stickerView, params);
    }

    /**
     * 创建图片的布局参数对象
     */
    private FrameLayout.LayoutParams createStickerParams(int width, int marginBottom) {
        // 设置图片的布局参数，使其居中显示，并位于前面图片的下方
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Centers the sticker horizontally. Stacking comes from the loop below: topMargin is the
        // largest getBottom() among current children plus 5 dp, and a positive marginBottom
        // becomes bottomMargin. Example: children ending at 300 and 820 px at density 3.0 give
        // topMargin 820 + 15 = 835. A child not yet laid out reports a bottom of 0 and adds
        // nothing.
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // 获取前一个图片View的位置和大小
        Rect prevImageRect = new Rect();
        int curBottom = 0;
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            containerLayout.getChildAt(i).getHitRect(prevImageRect);
            if (containerLayout.getChildAt(i).getBottom() > curBottom) {
                curBottom = containerLayout.getChildAt(i).getBottom();
            }
        }

        // 设置当前图片的 topMargin
        params.topMargin = curBottom + DensityUtils.dp2px(activity, 5);
        if (marginBottom > 0) {
            params.bottomMargin = marginBottom;
        }
        return params;
    }

    private void clearSelectSticker () {
        // Hides the selected sticker's frame and forgets it; nothing happens when no sticker is
        // selected.
        if (curStickerView != null) {
            curStickerView.setShown(false);
            curStickerView = null;
        }
    }

    /**
     * 设置监听
     */
    private void setInfoListener() {
        // 输入框监控
        etStickerInput.addTextChangedListener(new TextWatcher() {
            // Caret position after the latest change (start + count), used to put the cursor back
            // once the text has been rewritten.
            private int editStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before rewriting the field and adds itself back at
                // the end; without that, setText would call afterTextChanged again. Reaching
                // exactly 500 already counts as the limit. Example: pasting 520 characters keeps
                // the first 500, shows 500/500 in red and shakes the counter.
                etStickerInput.removeTextChangedListener(this);
                int curSize = s.toString().length();
                String newStr = s.toString();
                if (curSize >= MAX_TEXT_LENGTH) {
                    //  达到限制字数
                    newStr = newStr.substring(0, MAX_TEXT_LENGTH);
                    shakeView(tvStickerInputNum);
                    curSize = MAX_TEXT_LENGTH;
                    tvStickerInputNum.setTextColor(ContextCompat.getColor(activity, R.color.color_E35754));
                } else {
                    tvStickerInputNum.setTextColor(ContextCompat.getColor(activity, R.color.black1));
                }
                tvStickerInputNum.setText(String.format("%s/" + MAX_TEXT_LENGTH, curSize));
                etStickerInput.setText(newStr);
                // Clamped because the restored caret may lie past the end of truncated text.
                etStickerInput.setSelection(Math.min(editStart, newStr.length()));
                // Image stickers are skipped; only a selected text sticker receives the text.
                if (curStickerView != null && curStickerView instanceof CtTextView) {
                    ((CtTextView) curStickerView).setContentText(newStr);
                }
                etStickerInput.addTextChangedListener(this);
            }
        });

        //  字体完成
        tvStickerInputTtfOK.setOnClickListener(this::hideAllExpandView);
        ivStickerInputTtf.setOnClickListener(this::showInputTtfExpandBar);

        //  字体
        ivToolBarFont.setOnClickListener(this::showExpandBarFont);
        // Bold, italic and strikethrough act only on the sticker selected at the moment of the
        // toggle, and with none selected the checkbox still changes state.
        cbToolBarBold.setOnCheckedChangeListener((compoundButton, b) -> {
            if (curStickerView != null && curStickerView instanceof CtTextView) {
                if (b) {
                    ((CtTextView) curStickerView).setFontBold();
                } else {
                    ((CtTextView) curStickerView).removeBoldStyle();
                }
            }
        });
        cbToolBarTilt.setOnCheckedChangeListener((compoundButton, b) -> {
            if (curStickerView != null && curStickerView instanceof CtTextView) {
                if (b) {
                    ((CtTextView) curStickerView).setFontItalic();
                } else {
                    ((CtTextView) curStickerView).removeItalicStyle();
                }
            }
        });
        //  下划线
        ivToolBarUnderline.setOnClickListener(this::showExpandBarUnderline);
        cbToolBarLine.setOnCheckedChangeListener((compoundButton, b) -> {
            if (curStickerView != null && curStickerView instanceof CtTextView) {
                if (b) {
                    ((CtTextView) curStickerView).setStrikethroughLine();
                } else {
                    ((CtTextView) curStickerView).removeStrikethroughLine();
                }
            }
        });
        //  对齐
        ivToolBarAlign.setOnClickListener(this::showExpandBarAlign);

        ivHideExpandBar.setOnClickListener(this::hideExpandView);

        //  字体大小减小
        ivExpandBarFontReduce.setOnClickListener(this::expandBarFontReduce);
        //  字体大小增加
        ivExpandBarFontAdd.setOnClickListener(this::expandBarFontAdd);

        //  字体大小
        sbExpandBarFont.setNumChangeListener(newNum -> {
            // newNum goes straight to setTextSize. The reduce icon is active above 20, the add
            // icon below 100, and any value above 20 counts as a size change for the font icon.
            if (ignoreProgressChange) {
                ignoreProgressChange = false;
                return;
            }
            ivExpandBarFontReduce.setImageDrawable(ContextCompat.getDrawable(activity, newNum > 20 ? R.mipmap.ic_font_reduce_selected : R.mipmap.ic_font_reduce_normal));
            ivExpandBarFontAdd.setImageDrawable(ContextCompat.getDrawable(activity, newNum < 100 ? R.mipmap.ic_font_add_selected : R.mipmap.ic_font_add_normal));
            if (curStickerView != null && curStickerView instanceof CtTextView) {
                ((CtTextView) curStickerView).setTextSize(newNum);
            }
            fontBigChange = newNum > 20;
            refreshToolBarFont();
        });

        //  字体选择
        typefaceAdapter.setClickListener((view, position, data) -> {
            // The row is highlighted first, even the library row. The last row opens the font
            // library under 1001 instead of applying a font; any other row applies its file
            // typeface, or the default when the file is missing.
            typefaceAdapter.setSelectedPosition(position);
            typefaceAdapter.notifyDataSetChanged();
            if (position == typefaceBeans.size() - 1) {
                startActivityForResult(new Intent(activity, TypefaceLibActivity.class), 1001);
            } else {
                Typeface newTypeface;
                if (!TextUtils.isEmpty(data.getLocalPath()) && FileUtil.isFileExists(data.getLocalPath())) {
                    typefaceChange = true;
                    newTypeface = Typeface.createFromFile(data.getLocalPath());
                } else {
                    typefaceChange = false;
                    newTypeface = Typeface.DEFAULT;
                }
                if (curStickerView != null && curStickerView instanceof CtTextView) {
                    ((CtTextView) curStickerView).setTypeface(newTypeface);
                }
                refreshToolBarFont();
            }
        });

        //  下划线
        rgExpandBarUnderline.setOnCheckedChangeListener((radioGroup, i) -> {
            // i is -1 when no button in the group is checked, which removes underlines from the
            // selected text sticker. A style applies only when its button reports checked, and
            // change picks the toolbar icon, so a cleared group shows the normal icon.
            boolean change = false;
            if (i != -1) {
                switch (i) {
                    case R.id.rb_conventional_expand_bar_underline_dotted:
                        if (rbExpandBarUnderlineDotted.isChecked()) {
                            if (curStickerView != null && curStickerView instanceof CtTextView) {
                                ((CtTextView) curStickerView).setUnderlineDotted();
                            }
                            change = true;
                        }
                        break;
                    case R.id.rb_conventional_expand_bar_underline_solid:
                        if (rbExpandBarUnderlineSolid.isChecked()) {
                            if (curStickerView != null && curStickerView instanceof CtTextView) {
                                ((CtTextView) curStickerView).setUnderlineSolid();
                            }
                            change = true;
                        }
                        break;
                    case R.id.rb_conventional_expand_bar_underline_wavy:
                        if (rbExpandBarUnderlineWavy.isChecked()) {
                            if (curStickerView != null && curStickerView instanceof CtTextView) {
                                ((CtTextView) curStickerView).setUnderlineWavy();
                            }
                            change = true;
                        }
                        break;
                }
            } else {
                if (curStickerView != null && curStickerView instanceof CtTextView) {
                    ((CtTextView) curStickerView).removeUnderlines();
                }
            }
            ivToolBarUnderline.setImageDrawable(ContextCompat.getDrawable(activity, change ?
                    R.mipmap.ic_box_text_underline_selected : R.mipmap.ic_box_text_underline_normal));
        });

        //  对齐
        rgExpandBarAlign.setOnCheckedChangeListener((radioGroup, i) -> {
            // Left is the default, so only center and right set alignChange; an id outside the
            // three keeps START and leaves alignChange as it was.
            int alignType = Gravity.START;
            switch (i) {
                case R.id.rb_conventional_expand_bar_align_left:
                    alignChange = false;
                    alignType = Gravity.START;
                    break;
                case R.id.rb_conventional_expand_bar_align_center:
                    alignChange = true;
                    alignType = Gravity.CENTER;
                    break;
                case R.id.rb_conventional_expand_bar_align_right:
                    alignChange = true;
                    alignType = Gravity.END;
                    break;
            }
            if (curStickerView != null && curStickerView instanceof CtTextView) {
                ((CtTextView) curStickerView).setGravity(alignType);
            }
            refreshToolBarAlign();
        });
        //  缩进左
        ivExpandBarIndentLeft.setOnClickListener(this::setIndentLeft);
        //  缩进右
        ivExpandBarIndentRight.setOnClickListener(this::setIndentRight);

        //  间距选择
        lineSpacingAdapter.setLineSpacingListener((view, position, data) -> {
            // Position 1 gives 1.3 times the spacing; any position above 0 counts as a change for
            // the align icon, since spacing is set from the align bar.
            lineSpacingAdapter.setSelectedPosition(position);
            lineSpacingAdapter.notifyDataSetChanged();

            if (curStickerView != null && curStickerView instanceof CtTextView) {
                ((CtTextView) curStickerView).setLineSpacing(1 + 0.3F * position);
            }
            itemLineSpaceChange = position > 0;
            refreshToolBarAlign();
        });
    }

    /**
     * 设置缩进右
     */
    private void setIndentRight(View view) {
        // Delegates the indent to the text sticker, then reads its left padding back; any padding
        // above 0 marks the align icon as changed.
        if (curStickerView != null && curStickerView instanceof CtTextView) {
            ((CtTextView) curStickerView).setIndentRight();
            itemAlignChange = ((CtTextView) curStickerView).getEtPaddingLeft() > 0;
            refreshToolBarAlign();
        }
    }

    /**
     * 设置缩进左
     */
    private void setIndentLeft(View view) {
        // Same as setIndentRight: the align icon reflects whether the sticker's left padding is
        // above 0.
        if (curStickerView != null && curStickerView instanceof CtTextView) {
            ((CtTextView) curStickerView).setIndentLeft();
            itemAlignChange = ((CtTextView) curStickerView).getEtPaddingLeft() > 0;
            refreshToolBarAlign();
        }
    }

    /**
     * 字体大小减小
     */
    private void expandBarFontReduce(View view) {
        // Steps the slider progress down by one and never below 0.
        int number = sbExpandBarFont.getProgress();
        if (number > 0) {
            number --;
            sbExpandBarFont.setProgress(Math.max(number, 0));
        }
    }

    /**
     * 字体大小增加
     */
    private void expandBarFontAdd(View view) {
        // Steps the slider progress up by one and never above the slider's max.
        int number = sbExpandBarFont.getProgress();
        if (number < sbExpandBarFont.getMax()) {
            number ++;
            sbExpandBarFont.setProgress(Math.min(number, sbExpandBarFont.getMax()));
        }
    }

    private void showInputTtfExpandBar(View view) {
        // Opened from the input strip: hides the keyboard, shows the font bar and moves the slider
        // to the sticker's size in dp minus 20. Example: a 90 px text size at density 3.0 is 30
        // dp, so progress becomes 10; ignoreProgressChange keeps this sync from counting as a user
        // change.
        hideKeyboardNow();
        ivToolBarUnderline.setSelected(false);
        ivToolBarAlign.setSelected(false);
        svExpandBar.setVisibility(View.VISIBLE);
        llExpandBarFont.setVisibility(View.VISIBLE);
        if (curStickerView != null && curStickerView instanceof CtTextView) {
            int curNumber = DensityUtils.px2dp(context, (int) ((CtTextView) curStickerView).getTextSize()) - 20;
            ignoreProgressChange = true;
            sbExpandBarFont.setProgress(curNumber);
        }
    }

    /**
     * 字体大小
     */
    private void showExpandBarFont(View view) {
        // The font, underline and align buttons act as toggles: each hides all bars and deselects
        // the other two, then closes the panel if its own button was already selected, or else
        // opens the panel with its bar.
        hideExpandBars();
        ivToolBarUnderline.setSelected(false);
        ivToolBarAlign.setSelected(false);
        if (ivToolBarFont.isSelected()) {
            ivToolBarFont.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarFont.setVisibility(View.GONE);
            return;
        }
        ivHideExpandBar.setVisibility(View.VISIBLE);
        ivToolBarFont.setSelected(true);
        svExpandBar.setVisibility(View.VISIBLE);
        llExpandBarFont.setVisibility(View.VISIBLE);
    }

    /**
     * 下划线
     */
    private void showExpandBarUnderline(View view) {
        // Same toggle as the font button, for the underline bar.
        hideExpandBars();
        ivToolBarFont.setSelected(false);
        ivToolBarAlign.setSelected(false);
        if (ivToolBarUnderline.isSelected()) {
            ivToolBarUnderline.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarUnderline.setVisibility(View.GONE);
            return;
        }
        ivHideExpandBar.setVisibility(View.VISIBLE);
        ivToolBarUnderline.setSelected(true);
        svExpandBar.setVisibility(View.VISIBLE);
        llExpandBarUnderline.setVisibility(View.VISIBLE);
    }

    /**
     * 对齐
     */
    private void showExpandBarAlign(View view) {
        // Same toggle as the font button, for the align bar.
        hideExpandBars();
        ivToolBarFont.setSelected(false);
        ivToolBarUnderline.setSelected(false);
        if (ivToolBarAlign.isSelected()) {
            ivToolBarAlign.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarAlign.setVisibility(View.GONE);
            return;
        }
        ivHideExpandBar.setVisibility(View.VISIBLE);
        ivToolBarAlign.setSelected(true);
        svExpandBar.setVisibility(View.VISIBLE);
        llExpandBarAlign.setVisibility(View.VISIBLE);
    }

    /**
     * 收起键盘并隐藏字体、下划线、对齐bar
     */
    private void hideExpandBars() {
        // Hides only the keyboard and the three inner bars; the outer panel and the hide button
        // are left to the caller.
        activity.hideKeyboardNow();
        llExpandBarFont.setVisibility(View.GONE);
        llExpandBarUnderline.setVisibility(View.GONE);
        llExpandBarAlign.setVisibility(View.GONE);
    }

    /**
     * 隐藏字体bar
     */
    private void hideAllExpandView(View view) {
        // Closes the panel from the input strip's done button; it hides only the font bar, the one
        // showInputTtfExpandBar opens.
        ivStickerInputTtf.setSelected(false);
        ivHideExpandBar.setVisibility(View.GONE);
        svExpandBar.setVisibility(View.GONE);
        llExpandBarFont.setVisibility(View.GONE);
    }

    /**
     * 隐藏所有bar
     */
    private void hideExpandView(View view) {
        // Closes the outer panel and deselects every toolbar button but leaves the inner bars as
        // they are; the next toggle resets them through hideExpandBars.
        ivToolBarUnderline.setSelected(false);
        ivToolBarFont.setSelected(false);
        ivToolBarAlign.setSelected(false);
        svExpandBar.setVisibility(View.GONE);
        ivHideExpandBar.setVisibility(View.GONE);
    }

    /**
     * 刷新toolBar
     */
    private void refreshToolBarFont() {
        Drawable icon;
        // Selected icon when the size is above 20 or a font file was applied.
        if (fontBigChange || typefaceChange) {
            icon = ContextCompat.getDrawable(activity, R.mipmap.ic_box_text_word_selected);
        } else {
            icon = ContextCompat.getDrawable(activity, R.mipmap.ic_box_text_word_normal);
        }
        ivToolBarFont.setImageDrawable(icon);
    }

    private void refreshToolBarAlign() {
        Drawable icon;
        // Non-short-circuit OR over booleans; any alignment, indent or spacing change picks the
        // selected icon.
        if (alignChange | itemAlignChange | itemLineSpaceChange) {
            icon = ContextCompat.getDrawable(activity, R.mipmap.ic_box_text_align_selected);
        } else {
            icon = ContextCompat.getDrawable(activity, R.mipmap.ic_box_text_align_normal);
        }
        ivToolBarAlign.setImageDrawable(icon);
    }

    /**
     * 抖动view
     */
    private TranslateAnimation shakeAnim;
    private void shakeView(View view) {
        // Built once and reused: an 80 px move to the left with overshoot, 100 ms per run,
        // repeated 3 times in reverse, so the view goes out and back twice in about 400 ms.
        if (shakeAnim == null) {
            shakeAnim = new TranslateAnimation(0, -80, 0, 0);
            shakeAnim.setInterpolator(new OvershootInterpolator());
            shakeAnim.setDuration(100);
            shakeAnim.setRepeatCount(3);
            shakeAnim.setRepeatMode(Animation.REVERSE);
        }
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(shakeAnim);
        }
    }

    /**
     * 取消抖动动画
     */
    private void cancelShake(View view) {
        // Stops the running shake and drops the shared animation so the next shakeView builds a
        // new one.
        if (view != null) {
            view.clearAnimation();
        }
        if (shakeAnim != null) {
            shakeAnim.cancel();
            shakeAnim = null;
        }
    }

    /**
     * Share-intent data, written to the saved state by onSaveInstanceState and read back by
     * initReceiveIntent.
     */
    private Uri imgUri;
    /**
     * Set only after a shared image was found and queued; it picks the 3 s print fallback and
     * gates the String event handler.
     */
    private boolean selectPic = false;
    private String action;
    private String type;

    /**
     * 编辑分享的IMG数据
     */
    private void initReceiveIntent(Bundle savedInstanceState) {
        // With isSingleTaskLaunchMode the data comes from the launching intent; otherwise it is
        // read from savedInstanceState under the keys onSaveInstanceState writes.
        if (isSingleTaskLaunchMode) {
            Intent intent = getIntent();
            if (intent != null) {
                action = intent.getAction();
                type = intent.getType();
                imgUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        } else {
            //  从保存的状态恢复
            action = savedInstanceState.getString("action");
            type = savedInstanceState.getString("type");
            imgUri = savedInstanceState.getParcelable("uri");
        }
        // Only an ACTION_SEND with an image/ MIME type whose URI resolves to a non-empty file path
        // is added and loaded.
        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/")) {
            String filePathFromUri = FileUtil.getPathFromUri(activity, imgUri);
            if (!TextUtils.isEmpty(filePathFromUri)) {
                selectedList.add(new ImageInfo(new File(filePathFromUri), filePathFromUri, false));
                startPickedImageLoad();
                selectPic = true;
            }
        }
    }

    /**
     * 加载selectedList中的图片
     */
    private void startPickedImageLoad() {
        // Deselects on the calling thread, then hands decoding of every selected image to the
        // thread pool.
        clearSelectSticker();
        ThreadPoolUtils.executeTask(() -> addSelectedImages());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the share action, type and URI so a recreated instance can read them in
        // initReceiveIntent.
        outState.putString("action", action);
        outState.putString("type", type);
        outState.putParcelable("uri", imgUri);
        super.onSaveInstanceState(outState);
    }

    //  打印检查状态
    private boolean printCheckOk = false;
    private boolean printCheckNg = false;
    private boolean doPrintFinishExit = false;
    private boolean isPrintDisable = false;
}

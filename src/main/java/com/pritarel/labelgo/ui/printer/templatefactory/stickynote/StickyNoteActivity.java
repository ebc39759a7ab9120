/*
 * Edits a sticky note on one of ten background styles, mixing typed text with handwriting. Each
 * handwriting change is captured, scaled and inserted as an ImageSpan over the four-character
 * placeholder TAG. Slider cursor moves and the delete button both treat a whole TAG as one unit.
 * onViewReady takes the style index from the launching intent or saved state, and a one-time
 * layout callback uses it to size the content to the background image and set the editor margins.
 * Printing saves the content layout as a PNG and opens the preview screen with its path.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.stickynote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.SoftKeyboardObserver;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import com.pritarel.labelgo.widget.templatefac.HandWritingView;
import com.pritarel.labelgo.widget.templatefac.SliderProgressView;

import java.io.File;

public class StickyNoteActivity extends BaseActivity {

    /**
     * Slider midpoint. The slider is reset here at the start and end of every drag, so each drag
     * begins from the middle.
     */
    private static final int DEFAULT_PROGRESS = 50;
    /**
     * Length of the span over TAG. It must equal TAG's length ("[12]" has 4 characters) so the
     * image covers the whole placeholder.
     */
    private final int placeholderLength = 4;

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_sticky_note_back)
    ImageView ivBack;
    @BindView(R.id.iv_sticky_note_save)
    TextView ivSave;
    @BindView(R.id.iv_sticky_note_print)
    ImageView ivPrint;
    @BindView(R.id.hwv_input)
    HandWritingView hwvInput;
    @BindView(R.id.iv_space)
    ImageView ivSpace;
    @BindView(R.id.iv_linebreak)
    ImageView ivLinebreak;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_keyboard)
    ImageView ivKeyboard;
    @BindView(R.id.iv_handwriting)
    ImageView ivHandwriting;
    @BindView(R.id.sb_selection)
    SliderProgressView sbSelection;
    @BindView(R.id.layout_content)
    LinearLayout llContent;

    /**
     * Index into styleResIds and marginsByStyle, which both hold 10 entries, so it must be 0 to 9
     * when the layout callback runs.
     */
    private int styleIndex;

    private int[] styleResIds = {
            R.mipmap.pic_sticky_note_style_01,
            R.mipmap.pic_sticky_note_style_02,
            R.mipmap.pic_sticky_note_style_03,
            R.mipmap.pic_sticky_note_style_04,
            R.mipmap.pic_sticky_note_style_05,
            R.mipmap.pic_sticky_note_style_06,
            R.mipmap.pic_sticky_note_style_07,
            R.mipmap.pic_sticky_note_style_08,
            R.mipmap.pic_sticky_note_style_09,
            R.mipmap.pic_sticky_note_style_10
    };

    /**
     * Editor margins in px for each style, with each row ordered left, top, right, bottom as
     * setMargins expects. Filled in onViewReady.
     */
    private int[][] marginsByStyle;
    /**
     * Slider value at the previous user move, or -1 when there is no baseline yet, such as right
     * after a programmatic setProgress.
     */
    private int lastProgress = -1;

    private void onSpaceClicked(View view) {
        insertSpace();
    }

    private void onLinebreakClicked(View view) {
        insertNewline();
    }

    private void onDeleteClicked(View view) {
        deleteBeforeCursor();
    }

    private void onKeyboardClicked(View view) {
        showKeyboard(etContent, context);
    }

    private void onHandwritingClicked(View view) {
        hideKeyboardNow();
    }

    /**
     * Moves the cursor by one unit: isForward true moves toward the start, false toward the end. A
     * TAG lying directly on that side is skipped as a whole. Matching compares text only, so a
     * literal "[12]" typed by the user is treated the same way.
     */
    private void moveCursorSkipTag(boolean isForward) {
        int cursor = etContent.getSelectionStart();
        String text = etContent.getText().toString();
        if (isForward) {
            // 光标前移
            String subString = text.substring(0, cursor);
            // Example: in "ab[12]c" with the cursor at 6, the text before it ends with "[12]"
            // starting at 2, so the cursor moves to 2. Without a TAG it steps back one character,
            // and at 0 it stays put.
            int last = subString.lastIndexOf("[");
            if (last != -1 && TAG.contentEquals(subString.subSequence(last, cursor))) {
                etContent.setSelection(last);
            } else {
                if (subString.length() - 1 >= 0) {
                    etContent.setSelection(subString.length() - 1);
                }
            }
        } else {
            // 光标后移
            text = text.substring(cursor);
            // Example: with the cursor at 2 in "ab[12]c", the rest is "[12]c" and its first ']' is
            // at 3, so the cursor jumps to 2 + 3 + 1 = 6. Otherwise it steps one character, never
            // past the text length.
            int index = text.indexOf("]");
            if (index != -1 && TAG.contentEquals(text.subSequence(0, index + 1))) {
                etContent.setSelection(cursor + index + 1);
            } else {
                if (cursor + 1 <= etContent.getText().length()) {
                    etContent.setSelection(cursor + 1);
                }
            }
        }
    }

    /**
     * Placeholder text under each inserted handwriting image. Cursor moves and deletion look for
     * exactly this string.
     */
    private static final String TAG = "[12]";

    /**
     * Deletes the whole TAG when the text before the cursor ends with it, otherwise one character.
     * At cursor 0 nothing happens. Example: "ab[12]" with the cursor at 6 loses characters 2 to 6,
     * leaving "ab".
     */
    private void deleteBeforeCursor() {
        Editable editable = etContent.getEditableText();
        int cursor = etContent.getSelectionStart();
        if (cursor > 0) {
            String substring = editable.toString().substring(0, cursor);
            int last = substring.lastIndexOf("[");
            if (last != -1 && TAG.contentEquals(substring.subSequence(last, cursor))) {
                editable.delete(last, cursor);
            } else {
                editable.delete(substring.length() - 1, cursor);
            }
        }
    }

    @Override
    public void requestEditFocus() {
        etContent.setFocusable(true);
        etContent.requestFocus();
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticky_note;
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Captures the content layout as it will print, with its background, text and image spans. The
     * file name is fixed, so each print overwrites the previous preview image.
     */
    private void onPrintClicked(View view) {
        // 1. 准备存放截图的路径
        String path = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sticky_note_print_preview.png").getAbsolutePath();
        // 2. 截图前隐藏光标
        etContent.setCursorVisible(false); // 临时隐藏光标
        // 3. 截图并保存
        Bitmap bitmap = BitmapUtils.viewToBitmap(llContent);
        // Only a successful save opens the preview, passing the title and file path under these
        // extra keys. The cursor is shown again in either case.
        if (BitmapUtils.saveBitmap(bitmap, path)) {
            Intent intent = new Intent(this, PreviewPageActivity.class);
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", path);
            startActivity(intent);
        }
        // 4. 恢复光标
        etContent.setCursorVisible(true);
    }

    @Override
    public void onInitData() {
        // Sizing needs the laid-out width, so this runs on the first global layout. It reads
        // styleIndex and marginsByStyle, which must already be set by then.
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the setLayoutParams calls below, which cause another layout
                // pass, do not run this again.
                llContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 使用宽高比适配
                int styleId = styleResIds[styleIndex];
                llContent.setBackgroundResource(styleId);
                // 计算图片原始尺寸比例
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image's size, without decoding its pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), styleId, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                // 计算实际应该的高度
                int viewWidth = llContent.getWidth();
                // Example: a view 1080 px wide over a 600 x 900 image gets a height of 1080 / 600
                // * 900 = 1620 px, which keeps the image's proportions.
                int calculatedHeight = Math.round((float) viewWidth / imageWidth * imageHeight);
                // 设置布局高度
                ViewGroup.LayoutParams layoutParams = llContent.getLayoutParams();
                layoutParams.height = calculatedHeight;
                llContent.setLayoutParams(layoutParams);
                // Keeps the editor's existing width and height and replaces only the margins,
                // using those of the chosen style.
                LinearLayout.LayoutParams etLayoutParams = new LinearLayout.LayoutParams(etContent.getLayoutParams());
                int[] margins = marginsByStyle[styleIndex];
                etLayoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
                etContent.setLayoutParams(etLayoutParams);
            }
        });
        ivBack.setOnClickListener(this::onBackClicked);
        ivSave.setOnClickListener(v -> {
        });
        ivPrint.setOnClickListener(this::onPrintClicked);
        hwvInput.setOnContentChangeListener(this::onHandwritingChanged);
        ivSpace.setOnClickListener(this::onSpaceClicked);
        ivLinebreak.setOnClickListener(this::onLinebreakClicked);
        ivDelete.setOnClickListener(this::onDeleteClicked);
        ivKeyboard.setOnClickListener(this::onKeyboardClicked);
        ivHandwriting.setOnClickListener(this::onHandwritingClicked);
        // Typing and handwriting are exclusive modes. While the keyboard is up, only the
        // handwriting toggle shows; when it hides, the pad and its edit buttons come back.
        SoftKeyboardObserver.attachTo(this).setListener(new SoftKeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                hwvInput.setVisibility(View.GONE);
                ivSpace.setVisibility(View.GONE);
                ivLinebreak.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivKeyboard.setVisibility(View.GONE);
                ivHandwriting.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden() {
                hwvInput.setVisibility(View.VISIBLE);
                ivSpace.setVisibility(View.VISIBLE);
                ivLinebreak.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                ivKeyboard.setVisibility(View.VISIBLE);
                ivHandwriting.setVisibility(View.GONE);
            }
        });
        // 滑动条监听
        sbSelection.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each user callback moves the cursor at most one unit, however far the value
                // jumps. Example: after a reset to 50, a drag to 45 only records 45; a later move
                // from 45 to 44 then moves the cursor toward the start.
                if (fromUser) {
                    if (lastProgress != -1 && lastProgress != progress) {
                        moveCursorSkipTag(lastProgress > progress);
                    }
                    // 更新历史记录
                    lastProgress = progress;
                } else {
                    lastProgress = -1; // 程序更新时，重置状态
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // When this changes the value, onProgressChanged runs with fromUser false and
                // clears lastProgress, so the next user move only sets a baseline.
                seekBar.setProgress(DEFAULT_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setProgress(DEFAULT_PROGRESS);
            }
        });
    }

    /**
     * Runs when hwvInput's content changes. The pad view is turned into a bitmap, scaled, and
     * inserted at the cursor as one image.
     */
    private void onHandwritingChanged(HandWritingView view) {
        float textSize = etContent.getTextSize();
        // 1、截图View并裁剪
        Bitmap inputBitmap = BitmapUtils.viewToBitmap(view);
        // Scales the captured pad down by fixed ratios, to about a character, before it is inserted.
        inputBitmap = BitmapUtils.scaleBitmap(0.08f, 0.045f, inputBitmap);
        insertImage(inputBitmap);
    }

    /**
     * A null bitmap is ignored. Once the trimmed text reaches 600 characters, the image is refused
     * with a warning. Each image counts as the 4 characters of its TAG, so 150 images alone reach
     * the limit.
     */
    public void insertImage(Bitmap bitmap) {
        if (bitmap != null) {
            Editable editable = etContent.getEditableText();
            if (!TextUtils.isEmpty(editable.toString())
                    && editable.toString().trim().length() >= 600) {
                getPageHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN);
                return;
            }
            int cursor = etContent.getSelectionStart();
            ImageSpan imageSpan = new ImageSpan(this, bitmap);
            SpannableString spannableString = new SpannableString(TAG);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed just before or after the placeholder out
            // of the image span.
            spannableString.setSpan(imageSpan, 0, placeholderLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserts at the cursor; without a cursor the image is appended to the end instead.
            if (cursor >= 0) {
                editable.insert(cursor, spannableString);
            } else {
                editable.append(spannableString);
            }
        }
    }

    /**
     * Inserts at the start of the selection, so any selected text is kept rather than replaced.
     */
    public void insertNewline() {
        int start = etContent.getSelectionStart();
        etContent.getText().insert(start, "\n");
    }

    public void insertSpace() {
        int start = etContent.getSelectionStart();
        etContent.getText().insert(start, " ");
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // firstCreate picks the source of the style: the launching intent, defaulting to 0, or the
        // value onSaveInstanceState stored under the same key.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                styleIndex = intent.getIntExtra("sticky_note_style", 0);
            }
        } else {
            styleIndex = savedInstanceState.getInt("mStickyNoteStyle");
        }
        // Row i gives the margins for styleResIds[i], converted from dp to px for this screen. The
        // array must stay the same length as styleResIds.
        marginsByStyle = new int[][]{
                {DensityUtils.dp2px(this, 35), DensityUtils.dp2px(this, 90), DensityUtils.dp2px(this, 35), DensityUtils.dp2px(this, 50)},    // 样式1
                {DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 200), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20)},    // 样式2
                {DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 250), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 60)},   // 样式3
                {DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 80), DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 80)},    // 样式4
                {DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 75), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 65)},    // 样式5
                {DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 90), DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 85)}, // 样式6
                {DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 150), DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 80)},   // 样式7
                {DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 140), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 40)},    // 样式8
                {DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 80), DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 15)},    // 样式9
                {DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 80), DensityUtils.dp2px(this, 40), DensityUtils.dp2px(this, 130)}       // 样式10
        };
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // This key must match the one read in onViewReady.
        outState.putInt("mStickyNoteStyle", styleIndex);
        super.onSaveInstanceState(outState);
    }
}

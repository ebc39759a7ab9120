/*
 * Editor screen that turns typed text into a vertical, column-by-column preview ready for
 * printing. Text from the CustomEditText flows through afterTextChanged into renderPreview, which
 * cuts it into columns whose length is the editor width divided by a measured glyph height, each
 * drawn by an OrientationVerticalTextView inside layoutPreview. The font-size seek bar, bold and
 * italic check boxes, typeface list and direction radio group all change the editor style and then
 * either rebuild the columns or restyle the existing ones. mColumnHeight must be measured through
 * measureGlyph before any rebuild, because it divides the width. When the fragment is hidden its
 * text is handed to TreasureBoxActivity as the page title, and it is restored from there when the
 * fragment returns with an empty editor.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.TreasureBoxActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.adapter.SelectTypefaceAdapter;
import com.pritarel.labelgo.ui.printer.treasurebox.PrintViewProvider;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.ToastUtils;
import com.pritarel.labelgo.widget.treasurebox.CustomEditText;
import com.pritarel.labelgo.widget.treasurebox.NumberSeekBar;
import com.pritarel.labelgo.widget.treasurebox.OrientationVerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own TextWatcher, so every edit in etContent goes through afterTextChanged
 * below.
 */
public class VerticalTextFragment extends BaseFragment implements TextWatcher, PrintViewProvider {

    @BindView(R.id.et_vertical_content)
    CustomEditText etContent;

    @BindView(R.id.ll_vertical_text_result_container)
    LinearLayout layoutPreview;
    @BindView(R.id.iv_vertical_hide_expand_bar)
    ImageView ivHideExpandBar;
    @BindView(R.id.iv_vertical_tool_bar_font)
    ImageView ivToolBarFont;
    @BindView(R.id.cb_vertical_tool_bar_bold)
    AppCompatCheckBox cbToolBarBold;
    @BindView(R.id.cb_vertical_tool_bar_tilt)
    AppCompatCheckBox cbToolBarTilt;


    @BindView(R.id.sv_conventional_expand_bar)
    NestedScrollView svExpandBar;
    @BindView(R.id.ll_conventional_expand_bar_font)
    LinearLayout llExpandBarFont;

    @BindView(R.id.ll_conventional_expand_bar_font_select)
    LinearLayout llExpandBarFontSelect;
    @BindView(R.id.sb_conventional_expand_bar_font)
    NumberSeekBar sbExpandBarFont;

    @BindView(R.id.iv_conventional_expand_bar_font_reduce)
    ImageView ivExpandBarFontReduce;
    @BindView(R.id.iv_conventional_expand_bar_font_add)
    ImageView ivExpandBarFontAdd;
    @BindView(R.id.rv_conventional_expand_bar_font_select)
    RecyclerView rvExpandBarFontSelect;
    @BindView(R.id.tv_conventional_expand_bar_typeface_lib)
    TextView tvExpandBarTypefaceLib;


    @BindView(R.id.rg_vertical_content)
    RadioGroup layoutPreviewDirection;
    @BindView(R.id.hsv_vertical_text_result_container)
    HorizontalScrollView horizontalScrollView;

    private TextView measureView;
    private SelectTypefaceAdapter typefaceAdapter;
    /**
     * Becomes true only when the size progress rises above 20, the value initData starts from.
     */
    private boolean isFontChange = false;//是否更改了字号
    /**
     * True only when the last chosen typeface was loaded from an existing local file.
     */
    private boolean isTypefaceInit = false;//是否使用了自定义字体
    private List<TypefaceLibBean> typefaceLibList = new ArrayList<>();
    //测量字体数据
    private int mWordNum = 10;//每列的字数
    /**
     * Starts as the measured glyph height and can grow during a rebuild, never shrink, until
     * measureGlyph runs again.
     */
    private int mColumnHeight = 0;//单个文字的测量高度

    /**
     * Applied both to typed text and to text restored from the activity.
     */
    private int numInputMax = 500;//字符输入限制

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vertical_text;
    }

    public static VerticalTextFragment newInstance() {
        VerticalTextFragment fragment = new VerticalTextFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        //测量字体高度
        int[] textViewSize = measureGlyph();
        // Index 1 of the measured size is taken as the height of one rotated glyph.
        mColumnHeight = textViewSize[1];

        // 20 is the baseline size: the icons and isFontChange treat any value above it as a
        // changed size.
        sbExpandBarFont.setProgress(20);
        renderPreview(getText(etContent), true);

        // Clearing first keeps the list from doubling if initialisation runs again.
        typefaceLibList.clear();
        typefaceLibList.addAll(AppUtils.getTypefaceList(activity));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvExpandBarFontSelect.setLayoutManager(layoutManager);
        typefaceAdapter = new SelectTypefaceAdapter();
        typefaceAdapter.setData(typefaceLibList);
        rvExpandBarFontSelect.setAdapter(typefaceAdapter);
    }

    @Override
    public void initListeners() {

        etContent.addTextChangedListener(this);

        // Changing the direction rebuilds every column, because insertion order decides the column
        // order.
        layoutPreviewDirection.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb1_vertical_content:
                    isLeftOriented = true;
                    break;
                case R.id.rb2_vertical_content:
                    isLeftOriented = false;
                    break;
            }

            renderPreview(etContent.getContent(), true);
        });

        // Toggles the expand bar, using the selected state of the font icon as the open or closed
        // flag; the keyboard is hidden first.
        ivToolBarFont.setOnClickListener(view -> {
            activity.hideKeyboardNow();
            if (ivToolBarFont.isSelected()) {
                ivToolBarFont.setSelected(false);

                ivHideExpandBar.setVisibility(View.GONE);
                svExpandBar.setVisibility(View.GONE);
                llExpandBarFont.setVisibility(View.GONE);
            } else {
                ivHideExpandBar.setVisibility(View.VISIBLE);
                ivToolBarFont.setSelected(true);
                svExpandBar.setVisibility(View.VISIBLE);
                llExpandBarFont.setVisibility(View.VISIBLE);
            }
        });

        // The editor holds the combined bold and italic style; that single value is then pushed to
        // the columns already shown, while new columns pick it up in renderPreview.
        cbToolBarBold.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etContent.setFontBold();
            } else {
                etContent.removeBoldStyle();
            }
            setTextStyle(etContent.getCustomTypefaceStyle());
        });

        cbToolBarTilt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etContent.setFontItalic();
            } else {
                etContent.removeItalicStyle();
            }
            setTextStyle(etContent.getCustomTypefaceStyle());
        });

        ivHideExpandBar.setOnClickListener(view -> {
            ivToolBarFont.setSelected(false);
            svExpandBar.setVisibility(View.GONE);
            ivHideExpandBar.setVisibility(View.GONE);
        });
        // Steps the size down by one; the guard keeps it from going below 0.
        ivExpandBarFontReduce.setOnClickListener(view -> {
            int mCurrentProgress = sbExpandBarFont.getProgress();
            if (mCurrentProgress > 0) {
                sbExpandBarFont.setProgress(Math.max(--mCurrentProgress, 0));
            }
        });
        // Steps the size up by one, never past the seek bar maximum.
        ivExpandBarFontAdd.setOnClickListener(view -> {
            int mCurrentProgress = sbExpandBarFont.getProgress();
            int maxProgress = sbExpandBarFont.getMax();
            if (mCurrentProgress < sbExpandBarFont.getMax()) {
                sbExpandBarFont.setProgress(Math.min(++mCurrentProgress, maxProgress));
            }
        });

        // Order matters: the editor size is set first, the glyph is then remeasured from that
        // size, and only then are the columns rebuilt with the new height.
        sbExpandBarFont.setNumChangeListener((progress) -> {
            // Reduce is highlighted above 20, add below 100.
            ivExpandBarFontReduce.setImageDrawable(ContextCompat.getDrawable(activity, (progress > 20 ? R.mipmap.ic_font_reduce_selected : R.mipmap.ic_font_reduce_normal)));
            ivExpandBarFontAdd.setImageDrawable(ContextCompat.getDrawable(activity, (progress < 100 ? R.mipmap.ic_font_add_selected : R.mipmap.ic_font_add_normal)));
            etContent.setTextSize(progress);
            //测量字体高度
            int[] textViewSize = measureGlyph();
            mColumnHeight = textViewSize[1];
            renderPreview(etContent.getContent(), true);
            isFontChange = progress > 20;
            updateTypefaceIcon();
        });

        // If the entry's local file path is empty or the file is gone, the default typeface is
        // used and the custom-typeface flag is cleared.
        typefaceAdapter.setTypefaceSelectListener((view, position, data) -> {
            typefaceAdapter.setSelectedPosition(position);
            typefaceAdapter.notifyDataSetChanged();

            Typeface typeface;
            if (!TextUtils.isEmpty(data.getLocalPath()) && FileUtil.isFileExists(data.getLocalPath())) {
                isTypefaceInit = true;
                typeface = Typeface.createFromFile(data.getLocalPath());
            } else {
                isTypefaceInit = false;
                typeface = Typeface.DEFAULT;
            }

            etContent.setTypeface(typeface);
            // Existing columns are restyled in place rather than rebuilt, so the column count is
            // not recomputed for the new typeface.
            setTypeface(typeface);
            updateTypefaceIcon();
        });

        tvExpandBarTypefaceLib.setOnClickListener(ctv -> {
            Intent intent = new Intent(activity, TypefaceLibActivity.class);
            // Request code 1001 is matched in onActivityResult to reload the typeface list.
            startActivityForResult(intent, 1001);
        });
    }


    /**
     * 测量单个文字的真实尺寸
     */
    private int[] measureGlyph() {
        // A fresh TextView is built on every call, copying the editor's size and typeface and
        // rotated by -90 degrees like the preview text.
        measureView = new TextView(this.getContext());
        measureView.setTextColor(Color.BLACK);
        // getTextSize returns pixels, while setTextSize takes sp, hence the conversion back.
        measureView.setTextSize(DensityUtils.px2sp(activity, etContent.getTextSize()));
        measureView.setGravity(Gravity.CENTER_HORIZONTAL);
        measureView.setTypeface(etContent.getTypeface());
        measureView.setRotation(-90);
        measureView.setText("深");
        return ScreenUtils.getViewSize(measureView);
    }

    // 每列需要多少行  列= N / mWordNum+1
    private void renderPreview(String str, boolean isSetProgress) {
        // Empty text, a missing editor, or an editor not yet laid out (width 0) clears the
        // preview; a width of 0 would give mWordNum 0 for the modulo below.
        if (TextUtils.isEmpty(str) || etContent == null || etContent.getWidth() == 0) {
            layoutPreview.removeAllViews();
            return;
        }
        StringBuilder builder = new StringBuilder();

        if (isSetProgress) {
            layoutPreview.removeAllViews();
            // Example: a 600 px wide editor and a 40 px glyph give 15 characters per column; 32
            // characters then close columns after characters 15 and 30, and the remaining 2 form a
            // third column.
            mWordNum = etContent.getWidth() / mColumnHeight;
            char[] array = str.toCharArray();
            for (int i = 0; i < array.length; i++) {
                builder.append(array[i]);
                if ((i + 1) % mWordNum == 0) {
                    OrientationVerticalTextView tv = new OrientationVerticalTextView(activity);
                    tv.setShowTextStyle(etContent.getTextSize(), etContent.getTypeface(), mColumnHeight, etContent.getCustomTypefaceStyle());
                    tv.setContentText(builder.toString());
                    View view = tv;
                    // Index 0 puts each new column first, so the earliest text ends up on the
                    // right; -1 appends, keeping the earliest text on the left.
                    layoutPreview.addView(view, isLeftOriented ? 0 : -1);

                    // A column that needs more height raises mColumnHeight for the columns built
                    // after it; mWordNum for this pass stays as computed.
                    if (mColumnHeight < tv.getMaxNeedHeight()) mColumnHeight = tv.getMaxNeedHeight();

                    builder.setLength(0);  //清空字符串内容
                }
            }
            // Leftover characters that did not fill a whole column still get their own shorter
            // column.
            if (!TextUtils.isEmpty(builder.toString())) {
                OrientationVerticalTextView tv = new OrientationVerticalTextView(activity);
                tv.setShowTextStyle(etContent.getTextSize(), etContent.getTypeface(), mColumnHeight, etContent.getCustomTypefaceStyle());
                tv.setContentText(builder.toString());
                if (mColumnHeight < tv.getMaxNeedHeight()) mColumnHeight = tv.getMaxNeedHeight();
                layoutPreview.addView(tv, isLeftOriented ? 0 : -1);
            }
            // Scrolls to x 0 when columns were prepended, otherwise to the scroll view's right
            // coordinate.
            horizontalScrollView.scrollTo(isLeftOriented ? 0 : horizontalScrollView.getRight(), 0);
        }
    }

    /**
     * 设置预览文本的字体样式（粗体/斜体）
     */
    private void setTextStyle(int direction) {
        // Every child is cast to OrientationVerticalTextView, so layoutPreview must hold only such
        // views; with no columns this returns at once.
        if (layoutPreview == null || layoutPreview.getChildCount() == 0) return;
        int childCount = layoutPreview.getChildCount();
        for (int i = 0; i < childCount; i++) {
            OrientationVerticalTextView tableTitle = (OrientationVerticalTextView) layoutPreview.getChildAt(i);
            tableTitle.setCustomTypefaceStyle(direction);
        }
    }

    /**
     * 根据状态更新字体图标
     */
    private void updateTypefaceIcon() {
        Drawable drawable;
        // The non-short-circuit | evaluates both flags; the icon shows as selected when the size
        // was raised or a file typeface is in use.
        drawable = ContextCompat.getDrawable(activity, (isFontChange | isTypefaceInit) ? R.mipmap.ic_box_text_word_selected : R.mipmap.ic_box_text_word_normal);
        ivToolBarFont.setImageDrawable(drawable);
    }

    /**
     * true means new columns are inserted at index 0 in renderPreview.
     */
    private boolean isLeftOriented = true;

    /**
     * Like setTextStyle, only existing columns are changed and every child must be an
     * OrientationVerticalTextView.
     */
    private void setTypeface(Typeface typeface) {
        if (layoutPreview == null || layoutPreview.getChildCount() == 0) return;
        int childCount = layoutPreview.getChildCount();
        for (int i = 0; i < childCount; i++) {
            OrientationVerticalTextView tableTitle = (OrientationVerticalTextView) layoutPreview.getChildAt(i);
            tableTitle.setTypeface(typeface);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is detached while handling the change and reattached at the end, so it is
        // not re-entered during this call.
        etContent.removeTextChangedListener(this);
        String str = s.toString();
        // At exactly numInputMax characters the toast still appears, though substring then removes
        // nothing; only the preview string is cut, not the editor content.
        if (str.length() >= numInputMax) {
            str = str.substring(0, numInputMax);
            ToastUtils.showLongToast(activity, String.format(getString(R.string.txt_treasure_box_total_num_hint), numInputMax));
        }
        renderPreview(str, true);
        etContent.addTextChangedListener(this);
    }

    /**
     * 返回用于打印的预览视图，内容为空时返回 null
     */
    @Override
    public View getPrintView() {
        // Hands the column container itself to the caller, or null while the editor is empty.
        return TextUtils.isEmpty(etContent.getContent()) ? null : layoutPreview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded for this request code whatever the result code, then the adapter is
        // told to redraw.
        if (1001 == requestCode) {
            typefaceLibList.clear();
            typefaceLibList.addAll(AppUtils.getTypefaceList(activity));
            typefaceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String txt = getText(etContent);
        // The host must be a TreasureBoxActivity; the text is stored there as the page title only
        // when non-empty.
        if (hidden) {
            if (!TextUtils.isEmpty(txt))
                ((TreasureBoxActivity) activity).setPageTitle(txt);
        } else {
            loadContentIfEmpty(txt);
        }
    }

    /**
     * Restoring happens only for an empty editor, so text the user already has is never
     * overwritten.
     */
    private void loadContentIfEmpty(String txt) {
        if (TextUtils.isEmpty(txt)) {
            // The restore runs on the fragment's handler after 300 ms rather than immediately.
            getHandler().postDelayed(() -> restoreContent(), 300L);
        }
    }

    private void restoreContent() {
        String txtVertical = ((TreasureBoxActivity) activity).getPageTitle();
        if (!TextUtils.isEmpty(txtVertical)) {
            // Restored text is cut to numInputMax with the same toast as typed text.
            if (txtVertical.length() >= numInputMax) {
                txtVertical = txtVertical.substring(0, numInputMax);
                ToastUtils.showLongToast(activity,
                        String.format(getString(R.string.txt_treasure_box_total_num_hint), numInputMax));
            }
            // setText also notifies this fragment's TextWatcher, so the preview is built there as
            // well as by the explicit call below.
            etContent.setText(txtVertical);
            renderPreview(txtVertical, true);
            // The cursor is placed at the end of the restored text before the editor takes focus.
            etContent.setSelection(txtVertical.length());
            etContent.setFocusable(true);
            etContent.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming applies the same empty-editor restore as becoming visible again.
        loadContentIfEmpty(getText(etContent));
    }
}

/*
 * Runs the plain-text editing pane of the treasure-box print screen. A CustomEditText is styled
 * from a toolbar and from three expandable panels: font size and typeface, underline style, and
 * alignment with indent and line spacing. All three panels share one scroll container.
 * hideExpandBars clears them all before a toolbar toggle opens one, so at most one panel is
 * visible. Five boolean flags record settings that differ from the defaults and decide whether the
 * font and align toolbar icons show their selected variant. The text is copied to the host
 * activity's page title when the pane is hidden, and is read back from it when the pane is shown
 * or resumed with an empty editor. initListeners registers callbacks on the adapters that initData
 * creates, so initData must run first.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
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
import com.pritarel.labelgo.ui.printer.treasurebox.PrintViewProvider;
import com.pritarel.labelgo.ui.printer.treasurebox.TreasureBoxActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.activity.TypefaceLibActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.adapter.LineSpacingAdapter;
import com.pritarel.labelgo.ui.printer.treasurebox.adapter.SelectTypefaceAdapter;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.SoftKeyboardObserver;
import com.pritarel.labelgo.widget.treasurebox.CustomEditText;
import com.pritarel.labelgo.widget.treasurebox.NumberSeekBar;
import com.pritarel.labelgo.widget.treasurebox.ToggleRadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Must be hosted by TreasureBoxActivity: loadContentFromActivity and onHiddenChanged cast activity
 * to that type, so any other host throws ClassCastException there.
 */
public class ConventionalTextFragment extends BaseFragment implements PrintViewProvider {
    /**
     * Every view field below is assigned by ConventionalTextFragment_ViewBinding and set back to
     * null by its unbind, so none of them may be touched outside that window.
     */
    @BindView(R.id.et_conventional_content)
    CustomEditText etContent;
    @BindView(R.id.iv_conventional_hide_expand_bar)
    ImageView ivHideExpandBar;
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
    @BindView(R.id.sv_conventional_expand_bar)
    NestedScrollView svExpandBar;
    @BindView(R.id.ll_conventional_expand_bar_font)
    LinearLayout llExpandBarFont;
    @BindView(R.id.ll_conventional_expand_bar_underline)
    LinearLayout llExpandBarUnderline;
    @BindView(R.id.ll_conventional_expand_bar_align)
    LinearLayout llExpandBarAlign;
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
    @BindView(R.id.rg_conventional_expand_bar_underline)
    RadioGroup rgExpandBarUnderline;
    @BindView(R.id.rb_conventional_expand_bar_underline_solid)
    ToggleRadioButton rbExpandBarUnderlineSolid;
    @BindView(R.id.rb_conventional_expand_bar_underline_dotted)
    ToggleRadioButton rbExpandBarUnderlineDotted;
    @BindView(R.id.rb_conventional_expand_bar_underline_wavy)
    ToggleRadioButton rbExpandBarUnderlineWavy;
    @BindView(R.id.rg_conventional_expand_bar_align)
    RadioGroup rgExpandBarAlign;
    @BindView(R.id.iv_conventional_expand_bar_indent_left)
    ImageView ivExpandBarIndentLeft;
    @BindView(R.id.iv_conventional_expand_bar_indent_right)
    ImageView ivExpandBarIndentRight;
    @BindView(R.id.rv_conventional_expand_bar_line_spacing)
    RecyclerView rvExpandBarLineSpacing;

    /**
     * True while the font size is above 20; together with hasCustomTypeface it picks the font
     * toolbar icon.
     */
    private boolean isLargeFont = false;
    private boolean hasCustomTypeface = false;
    /**
     * These three flags together pick the align toolbar icon: centre or right gravity, a non-zero
     * left padding, and any line-spacing choice past the first item.
     */
    private boolean isAlignedRightOrCenter = false;
    private boolean isIndented = false;
    private boolean hasLineSpacing = false;
    private SelectTypefaceAdapter typefaceAdapter;
    private LineSpacingAdapter lineSpacingAdapter;
    /**
     * This list is never reassigned. onActivityResult refills the same instance and then only
     * notifies the adapter.
     */
    private List<TypefaceLibBean> typefaceLibs = new ArrayList<>();
    /**
     * The item position, not the item text, sets the spacing multiplier in onLineSpacingSelected.
     */
    private List<String> lineSpacingItems = new ArrayList<>();

    /**
     * Raises the seek bar progress by one, capped at getMax(). For example, progress 5 with max 80
     * becomes 6; a click at max does nothing.
     */
    private void increaseFontSize(View view) {
        int progress = this.sbExpandBarFont.getProgress();
        if (progress < this.sbExpandBarFont.getMax()) {
            this.sbExpandBarFont.setProgress(Math.min(progress + 1, sbExpandBarFont.getMax()));
        }
    }

    /**
     * Attaches an empty Bundle so getArguments() is non-null, even though no arguments are read
     * here.
     */
    public static ConventionalTextFragment newInstance() {
        ConventionalTextFragment conventionalTextFragment = new ConventionalTextFragment();
        conventionalTextFragment.setArguments(new Bundle());
        return conventionalTextFragment;
    }

    /**
     * Acts only when the editor is empty, so text the user typed is never replaced by the page
     * title. The load is deferred 300 ms on BaseFragment's handler.
     */
    private void loadContentIfEmpty(String content) {
        if (TextUtils.isEmpty(content)) {
            getHandler().postDelayed(() -> loadContentFromActivity(), 300L);
        }
    }

    /**
     * The non-short-circuit | evaluates all three flags; any one of them being true shows the
     * selected icon.
     */
    private void updateAlignIcon() {
        Drawable icon = ContextCompat.getDrawable(activity, (isAlignedRightOrCenter | isIndented | hasLineSpacing) ?
                R.mipmap.ic_box_text_align_selected : R.mipmap.ic_box_text_align_normal);
        ivToolBarAlign.setImageDrawable(icon);
    }

    /**
     * Shows the selected font icon when the size is above 20 or when a typeface loaded from a file
     * is in use.
     */
    private void updateFontIcon() {
        Drawable icon = ContextCompat.getDrawable(activity, (isLargeFont | hasCustomTypeface) ?
                R.mipmap.ic_box_text_word_selected : R.mipmap.ic_box_text_word_normal);
        ivToolBarFont.setImageDrawable(icon);
    }

    /**
     * Hides the keyboard and all three panels, but leaves the shared container, the hide button
     * and the icon selection states for the caller to set.
     */
    private void hideExpandBars() {
        activity.hideKeyboardNow();
        llExpandBarFont.setVisibility(View.GONE);
        llExpandBarUnderline.setVisibility(View.GONE);
        llExpandBarAlign.setVisibility(View.GONE);
    }

    /**
     * An empty page title leaves the editor untouched. Otherwise the cursor is put after the last
     * character and the editor takes focus.
     */
    private void loadContentFromActivity() {
        String pageTitle = ((TreasureBoxActivity) activity).getPageTitle();
        if (!TextUtils.isEmpty(pageTitle)) {
            etContent.setText(pageTitle);
            etContent.setSelection(pageTitle.length());
            etContent.setFocusable(true);
            etContent.requestFocus();
        }
    }

    /**
     * Shows the cursor and drops any pending IME composing text on tap.
     */
    private void onEditTextClick(View view) {
        etContent.setCursorVisible(true);
        etContent.clearComposingText();
        etContent.cancelLongPress();
    }

    /**
     * Toggles the font panel. If the font icon is already selected, the container closes;
     * otherwise the container opens on the font panel. The other two icons are deselected in both
     * cases, so only one toolbar icon can be selected.
     */
    private void toggleFontBar(View view) {
        hideExpandBars();
        ivToolBarUnderline.setSelected(false);
        ivToolBarAlign.setSelected(false);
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
    }

    /**
     * Applies a new size and refreshes the step icons. The reduce icon is highlighted above 20 and
     * the add icon below 100. For example, size 20 gives a normal reduce icon, a highlighted add
     * icon and isLargeFont false; size 100 gives the reverse.
     */
    private void onFontSizeChanged(int fontSize) {
        ivExpandBarFontReduce.setImageDrawable(ContextCompat.getDrawable(activity, fontSize > 20 ?
                R.mipmap.ic_font_reduce_selected : R.mipmap.ic_font_reduce_normal));
        ivExpandBarFontAdd.setImageDrawable(ContextCompat.getDrawable(activity, fontSize < 100 ?
                R.mipmap.ic_font_add_selected : R.mipmap.ic_font_add_normal));
        etContent.setTextSize(fontSize);
        isLargeFont = fontSize > 20;
        updateFontIcon();
    }

    /**
     * Highlights the tapped row even when its font cannot be loaded. A typeface is created from
     * the file only if the local path is non-empty and the file exists; otherwise Typeface.DEFAULT
     * is used and the custom flag is cleared.
     */
    private void onTypefaceSelected(View view, int position, TypefaceLibBean typefaceLibBean) {
        typefaceAdapter.setSelectedPosition(position);
        typefaceAdapter.notifyDataSetChanged();
        Typeface typeface;
        if (!TextUtils.isEmpty(typefaceLibBean.getLocalPath()) &&
                FileUtil.isFileExists(typefaceLibBean.getLocalPath())) {
            hasCustomTypeface = true;
            typeface = Typeface.createFromFile(typefaceLibBean.getLocalPath());
        } else {
            hasCustomTypeface = false;
            typeface = Typeface.DEFAULT;
        }
        etContent.setTypeface(typeface);
        updateFontIcon();
    }

    /**
     * Request code 1001 is what onActivityResult matches to reload the typeface list.
     */
    private void openTypefaceLib(View view) {
        startActivityForResult(new Intent(activity, TypefaceLibActivity.class), 1001);
    }

    /**
     * A checkedId of -1 means the group has no checked button, and the underline is removed. For a
     * real id, hasUnderline becomes true only if that button also reports isChecked(). The icon
     * then follows hasUnderline, so it returns to normal in both the cleared case and the
     * unchecked case.
     */
    private void onUnderlineChecked(RadioGroup group, int checkedId) {
        boolean hasUnderline = false;
        if (checkedId != -1) {
            switch (checkedId) {
                case R.id.rb_conventional_expand_bar_underline_solid:
                    if (rbExpandBarUnderlineSolid.isChecked()) {
                        etContent.setUnderlineSolid();
                        hasUnderline = true;
                        break;
                    }
                    break;
                case R.id.rb_conventional_expand_bar_underline_dotted:
                    if (rbExpandBarUnderlineDotted.isChecked()) {
                        etContent.setUnderlineDotted();
                        hasUnderline = true;
                        break;
                    }
                    break;
                case R.id.rb_conventional_expand_bar_underline_wavy:
                    if (rbExpandBarUnderlineWavy.isChecked()) {
                        etContent.setUnderlineWavy();
                        hasUnderline = true;
                        break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // No button checked any more: clear the underline
            etContent.removeUnderlines();
        }
        ivToolBarUnderline.setImageDrawable(ContextCompat.getDrawable(activity, hasUnderline ?
                R.mipmap.ic_box_text_underline_selected : R.mipmap.ic_box_text_underline_normal));
    }

    /**
     * Maps the checked button to a gravity. An id outside the three cases keeps Gravity.START and
     * leaves isAlignedRightOrCenter unchanged. For example, the centre button sets Gravity.CENTER
     * and the flag true, and the left button sets START and the flag false.
     */
    private void onAlignChecked(RadioGroup group, int checkedId) {
        int gravity = Gravity.START;
        switch (checkedId) {
            case R.id.rb_conventional_expand_bar_align_center:
                gravity = Gravity.CENTER;
                isAlignedRightOrCenter = true;
                break;
            case R.id.rb_conventional_expand_bar_align_left:
                gravity = Gravity.START;
                isAlignedRightOrCenter = false;
                break;
            case R.id.rb_conventional_expand_bar_align_right:
                gravity = Gravity.END;
                isAlignedRightOrCenter = true;
                break;
        }
        etContent.setGravity(gravity);
        updateAlignIcon();
    }

    /**
     * isIndented is read back from the editor's left padding after CustomEditText applies the
     * indent, so the flag follows the view rather than counting clicks.
     */
    private void onIndentLeftClick(View view) {
        etContent.setIndentLeft();
        isIndented = etContent.getPaddingLeft() > 0;
        updateAlignIcon();
    }

    /**
     * This handler also derives isIndented from the left padding, so whether the icon lights
     * depends only on how setIndentRight changes that padding.
     */
    private void onIndentRightClick(View view) {
        etContent.setIndentRight();
        isIndented = etContent.getPaddingLeft() > 0;
        updateAlignIcon();
    }

    /**
     * Marks the chosen row and applies a multiplier of 1.0 plus 0.3 per position. For example,
     * position 0 gives 1.0 and leaves hasLineSpacing false; position 2 gives 1.6 and sets it true.
     */
    private void onLineSpacingSelected(View view, int position, String item) {
        lineSpacingAdapter.setSelectedPosition(position);
        lineSpacingAdapter.notifyDataSetChanged();
        // Each step adds 0.3 to the line spacing multiplier
        etContent.setLineSpacing(position * 0.3f + 1.0f);
        hasLineSpacing = position > 0;
        updateAlignIcon();
    }

    /**
     * Mirrors the checkbox into the editor's bold style; no icon flag depends on it.
     */
    private void onBoldChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            etContent.setFontBold();
        } else {
            etContent.removeBoldStyle();
        }
    }

    /**
     * Mirrors the checkbox into the editor's italic style.
     */
    private void onItalicChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            etContent.setFontItalic();
        } else {
            etContent.removeItalicStyle();
        }
    }

    /**
     * Toggles the underline panel, with the same open and close rules as toggleFontBar.
     */
    private void toggleUnderlineBar(View view) {
        hideExpandBars();
        ivToolBarFont.setSelected(false);
        ivToolBarAlign.setSelected(false);
        if (ivToolBarUnderline.isSelected()) {
            ivToolBarUnderline.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarUnderline.setVisibility(View.GONE);
        } else {
            ivHideExpandBar.setVisibility(View.VISIBLE);
            ivToolBarUnderline.setSelected(true);
            svExpandBar.setVisibility(View.VISIBLE);
            llExpandBarUnderline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the checkbox into the editor's strike-through line.
     */
    private void onStrikethroughChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            etContent.setStrikethroughLine();
        } else {
            etContent.removeStrikethroughLine();
        }
    }

    /**
     * Toggles the align panel, with the same open and close rules as toggleFontBar.
     */
    private void toggleAlignBar(View view) {
        hideExpandBars();
        ivToolBarFont.setSelected(false);
        ivToolBarUnderline.setSelected(false);
        if (ivToolBarAlign.isSelected()) {
            ivToolBarAlign.setSelected(false);
            ivHideExpandBar.setVisibility(View.GONE);
            svExpandBar.setVisibility(View.GONE);
            llExpandBarAlign.setVisibility(View.GONE);
        } else {
            ivHideExpandBar.setVisibility(View.VISIBLE);
            ivToolBarAlign.setSelected(true);
            svExpandBar.setVisibility(View.VISIBLE);
            llExpandBarAlign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the shared container and deselects all toolbar icons, but leaves the keyboard and the
     * inner panels' visibility alone. The next toggle resets the panels through hideExpandBars.
     */
    private void hideExpandBar(View view) {
        ivToolBarUnderline.setSelected(false);
        ivToolBarFont.setSelected(false);
        ivToolBarAlign.setSelected(false);
        svExpandBar.setVisibility(View.GONE);
        ivHideExpandBar.setVisibility(View.GONE);
    }

    /**
     * Lowers the progress by one, with 0 as the floor; a click at 0 does nothing.
     */
    private void decreaseFontSize(View view) {
        int progress = this.sbExpandBarFont.getProgress();
        if (progress > 0) {
            this.sbExpandBarFont.setProgress(Math.max(progress - 1, 0));
        }
    }

    /**
     * The typeface list is cleared before it is filled, so repeated loads do not duplicate it. The
     * font list scrolls vertically, as LinearLayoutManager does by default, and the line-spacing
     * list scrolls horizontally.
     */
    @Override
    public void initData() {
        typefaceLibs.clear();
        typefaceLibs.addAll(AppUtils.getTypefaceList(activity));
        lineSpacingItems.addAll(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.text_edit_line_spacing))));

        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(activity);
        rvExpandBarFontSelect.setLayoutManager(fontLayoutManager);
        typefaceAdapter = new SelectTypefaceAdapter();
        typefaceAdapter.setData(typefaceLibs);
        rvExpandBarFontSelect.setAdapter(typefaceAdapter);

        LinearLayoutManager spacingLayoutManager = new LinearLayoutManager(activity);
        spacingLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvExpandBarLineSpacing.setLayoutManager(spacingLayoutManager);
        lineSpacingAdapter = new LineSpacingAdapter();
        lineSpacingAdapter.setData(lineSpacingItems);
        rvExpandBarLineSpacing.setAdapter(lineSpacingAdapter);
    }

    /**
     * Needs initData to have run: typefaceAdapter and lineSpacingAdapter are dereferenced here and
     * would be null otherwise.
     */
    @Override
    public void initListeners() {
        etContent.setOnClickListener((view) -> onEditTextClick(view));
        ivToolBarFont.setOnClickListener((view) -> toggleFontBar(view));
        cbToolBarBold.setOnCheckedChangeListener((buttonView, isChecked) -> onBoldChanged(buttonView, isChecked));
        cbToolBarTilt.setOnCheckedChangeListener((buttonView, isChecked) -> onItalicChanged(buttonView, isChecked));
        ivToolBarUnderline.setOnClickListener((view) -> toggleUnderlineBar(view));
        cbToolBarLine.setOnCheckedChangeListener((buttonView, isChecked) -> onStrikethroughChanged(buttonView, isChecked));
        ivToolBarAlign.setOnClickListener((view) -> toggleAlignBar(view));
        ivHideExpandBar.setOnClickListener((view) -> hideExpandBar(view));
        ivExpandBarFontReduce.setOnClickListener((view) -> decreaseFontSize(view));
        ivExpandBarFontAdd.setOnClickListener((view) -> increaseFontSize(view));
        sbExpandBarFont.setNumChangeListener(numChange -> onFontSizeChanged(numChange));
        typefaceAdapter.setTypefaceSelectListener((view, position, typefaceLibBean) -> onTypefaceSelected(view, position, typefaceLibBean));
        tvExpandBarTypefaceLib.setOnClickListener((view) -> openTypefaceLib(view));
        rgExpandBarUnderline.setOnCheckedChangeListener((group, checkedId) -> onUnderlineChecked(group, checkedId));
        rgExpandBarAlign.setOnCheckedChangeListener((group, checkedId) -> onAlignChecked(group, checkedId));
        ivExpandBarIndentLeft.setOnClickListener((view) -> onIndentLeftClick(view));
        ivExpandBarIndentRight.setOnClickListener((view) -> onIndentRightClick(view));
        lineSpacingAdapter.setLineSpacingListener((view, position, item) -> onLineSpacingSelected(view,position,item));
        // When the soft keyboard appears, only the shared container is hidden; toolbar icons stay
        // selected until toggled or until hideExpandBar runs.
        SoftKeyboardObserver.attachTo(activity).setListener(new SoftKeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                ConventionalTextFragment.this.svExpandBar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
            }
        });
    }

    /**
     * Returns null when the editor holds no content, so callers get no view to print for an empty
     * pane.
     */
    @Override
    public View getPrintView() {
        if (TextUtils.isEmpty(etContent.getContent())) {
            return null;
        }
        return etContent;
    }

    /**
     * Reloads the typefaces for request 1001 whatever the result code, including a cancelled
     * result, so fonts added in the library screen show up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1001 == requestCode) {
            typefaceLibs.clear();
            typefaceLibs.addAll(AppUtils.getTypefaceList(activity));
            typefaceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On hide, non-empty text is stored as the activity's page title, and empty text never
     * overwrites it. On show, the title is loaded back only if the editor is empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String content = getText(etContent);
        if (hidden) {
            if (!TextUtils.isEmpty(content)) {
                ((TreasureBoxActivity) activity).setPageTitle(content);
            }
        } else {
            loadContentIfEmpty(content);
        }
    }

    /**
     * Covers returning from another screen, where onHiddenChanged is not called, with the same
     * empty-only reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadContentIfEmpty(getText(etContent));
    }


    /**
     * The inflated layout must contain every id that the ViewBinding class looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_conventional_text;
    }

}

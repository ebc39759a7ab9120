/*
 * Lets the user type label text capped at 30 characters, copies it into an orientation-aware
 * preview view and hands that preview out as the view to print. Typing goes through
 * afterTextChanged, which enforces the cap, updates the counter and pushes the text to the
 * preview. The italic checkbox, orientation radio group and typeface list restyle the edit field
 * and the preview together. A collapsible font panel lists typefaces from AppUtils and links to a
 * typeface library screen; returning from that screen reloads the list. Text survives fragment
 * switches through the host TreasureBoxActivity's page title, which is written when the fragment
 * is hidden and read back when it is shown or resumed with an empty field.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.pritarel.labelgo.ui.printer.treasurebox.adapter.SelectTypefaceAdapter;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.SoftKeyboardObserver;
import com.pritarel.labelgo.util.ToastUtils;
import com.pritarel.labelgo.widget.treasurebox.CustomEditText;
import com.pritarel.labelgo.widget.treasurebox.OrientationTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by TreasureBoxActivity, because loadContent and onHiddenChanged cast the host to
 * it. The fragment is also the TextWatcher on etContent.
 */
public class HorizontalTextFragment extends BaseFragment implements TextWatcher, PrintViewProvider {
    @BindView(R.id.iv_horizontal_hide_expand_bar)
    ImageView ivHideExpandBar;
    @BindView(R.id.iv_horizontal_tool_bar_font)
    ImageView ivToolBarFont;
    @BindView(R.id.cb_horizontal_tool_bar_tilt)
    AppCompatCheckBox cbToolBarTilt;
    @BindView(R.id.rg_horizontal_tool_bar_orientation)
    RadioGroup rgToolBarOrientation;

    @BindView(R.id.sv_conventional_expand_bar)
    NestedScrollView svExpandBar;
    @BindView(R.id.rl_conventional_expand_bar_font)
    RelativeLayout rlExpandBarFont;
    @BindView(R.id.rv_conventional_expand_bar_font_select)
    RecyclerView rvExpandBarFontSelect;
    @BindView(R.id.ll_conventional_expand_bar_font)
    LinearLayout llExpandBarFont;
    @BindView(R.id.tv_conventional_expand_bar_typeface_lib)
    TextView tvExpandBarTypefaceLib;

    @BindView(R.id.et_horizontal_content)
    CustomEditText etContent;
    @BindView(R.id.tv_horizontal_input_number)
    TextView tvInputNumber;
    @BindView(R.id.vtv_horizontal_preview)
    OrientationTextView vtvPreview;
    /**
     * Built on first use by startShakeAnimation and then reused; clearTranslateAnimation cancels
     * it and sets it back to null.
     */
    private TranslateAnimation shakeAnimation;//抖动动画;
    /**
     * True only while the selected typeface was loaded from an existing local file; updateFontIcon
     * picks the font button's icon from it.
     */
    private boolean hasCustomTypeface = false;
    private SelectTypefaceAdapter typefaceAdapter;
    /**
     * Handed to the adapter in initViews, then cleared and refilled in place rather than replaced.
     */
    private List<TypefaceLibBean> typefaceLibs = new ArrayList<>();

    /**
     * The arguments bundle is empty, so the fragment takes no parameters.
     */
    public static HorizontalTextFragment newInstance() {
        HorizontalTextFragment newFragment = new HorizontalTextFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void initViews() {
        vtvPreview.setContentText(getText(etContent)); // 初始化预览内容
        // 初始化字体库
        typefaceLibs.clear();
        typefaceLibs.addAll(AppUtils.getTypefaceList(activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvExpandBarFontSelect.setLayoutManager(layoutManager);
        typefaceAdapter = new SelectTypefaceAdapter();
        typefaceAdapter.setData(typefaceLibs);
        rvExpandBarFontSelect.setAdapter(typefaceAdapter);
        // The font row container starts hidden, and no code in this class makes it visible again.
        rlExpandBarFont.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_horizontal_text;
    }

    @Override
    public void bindListeners() {
        // 隐藏字体选择菜单
        ivHideExpandBar.setOnClickListener(this::hideExpandBar);
        // 切换字体选择菜单
        ivToolBarFont.setOnClickListener(this::toggleExpandBar);
        // 前往字库
        tvExpandBarTypefaceLib.setOnClickListener(this::openTypefaceLib);
        // afterTextChanged and onItalicChanged detach and reattach this watcher around their own
        // changes.
        etContent.addTextChangedListener(this);
        // 是否倾斜
        cbToolBarTilt.setOnCheckedChangeListener(this::onItalicChanged);
        // 文字方向
        rgToolBarOrientation.setOnCheckedChangeListener(this::onOrientationChanged);
        // 是否自定义字库
        typefaceAdapter.setTypefaceSelectListener(this::onTypefaceSelected);
        // 监听键盘
        SoftKeyboardObserver.attachTo(activity).setListener(new SoftKeyboardObserver.KeyboardListener() {
            // Only the scroll container is hidden here. The font button keeps its selected state,
            // so the next tap on it takes the closing branch of toggleExpandBar.
            @Override
            public void onKeyboardShown() {
                // 键盘显示时隐藏字体选择菜单
                svExpandBar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Detached first because setText below would otherwise call this method again for the
        // rewritten text.
        etContent.removeTextChangedListener(this);
        String content = s.toString();
        int len = content.length();
        // Black and the raw length are the values for an in-range entry; the branch below replaces
        // both once the limit is reached.
        int color = R.color.black;
        // Reaching 30, not only going past it, turns the counter red and triggers the shake and
        // toast. Example: pasting to 33 characters keeps the first 30 and shows 30/30 in red, and
        // since 33 > 30 the field is rewritten with the caret at 30. Typing 12 characters shows
        // 12/30 in black and leaves the field untouched.
        if (len >= 30) {
            len = 30;
            color = R.color.color_E35754;
            content = content.substring(0, 30);
            startShakeAnimation(tvInputNumber);
            String totalStr = String.format(getString(R.string.txt_treasure_box_total_num_hint), 30);
            ToastUtils.showShortToast(activity, totalStr);
        }
        tvInputNumber.setTextColor(ContextCompat.getColor(activity, color));
        tvInputNumber.setText(String.format("%s/30", len));
        // The text is rewritten only when it was trimmed, so the caret stays in place otherwise.
        if (s.length() > len) {
            etContent.setText(content);
            etContent.setSelection(len);
        }
        // The preview always receives the capped text, even when the field itself was not
        // rewritten.
        vtvPreview.setContentText(content);
        etContent.addTextChangedListener(this);
    }

    @Override
    public View getPrintView() {
        // Empty content yields null, so callers must handle having nothing to print. Otherwise the
        // preview view is returned, not the edit field.
        if (TextUtils.isEmpty(etContent.getContent())) {
            return null;
        }
        return vtvPreview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code that openTypefaceLib uses. The list is reloaded whatever
        // resultCode is, so a cancelled visit also refreshes it.
        if (1001 == requestCode) {
            // 刷新字库列表
            typefaceLibs.clear();
            typefaceLibs.addAll(AppUtils.getTypefaceList(activity));
            typefaceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shakes the view sideways: it shifts 80 px to the left over 100 ms per pass, with 3 repeats
     * in REVERSE mode. That gives 4 passes (left, back, left, back) over about 400 ms, ending at
     * the starting position. clearAnimation restarts a shake that is still running.
     */
    private void startShakeAnimation(View view) {
        if (shakeAnimation == null) {
            // 从右往左移动
            shakeAnimation = new TranslateAnimation(0, -80, 0, 0);
            shakeAnimation.setInterpolator(new OvershootInterpolator());
            shakeAnimation.setDuration(100);
            shakeAnimation.setRepeatCount(3);
            shakeAnimation.setRepeatMode(Animation.REVERSE); // 设置重复播放模式为反向
        }
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(shakeAnimation);
        }
    }

    /**
     * 根据是否使用自定义字库切换字体图标
     */
    private void updateFontIcon() {
        Drawable icon = ContextCompat.getDrawable(activity,
                hasCustomTypeface ? R.mipmap.ic_box_text_word_selected : R.mipmap.ic_box_text_word_normal);
        ivToolBarFont.setImageDrawable(icon);
    }

    /**
     * Stops the shake on the view and drops the shared animation, so a later startShakeAnimation
     * builds a new one.
     */
    private void clearTranslateAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
    }

    /**
     * 加载之前传递过来的内容
     */
    private void loadContent() {
        // Throws ClassCastException if the host is not a TreasureBoxActivity.
        String content = ((TreasureBoxActivity) activity).getPageTitle();
        if (!TextUtils.isEmpty(content)) {
            int len = content.length();
            // Uses the same cap as afterTextChanged. For example, a 40-character title is cut to
            // its first 30 and the counter reads 30/30.
            if (len >= 30) {
                content = content.substring(0, 30);
                len = content.length();
                startShakeAnimation(tvInputNumber);
                String totalStr = String.format(getString(R.string.txt_treasure_box_total_num_hint), 30);
                ToastUtils.showShortToast(activity, totalStr);
            }
            tvInputNumber.setText(String.format("%s/30", len));
            // While the watcher is attached, setting the text also runs afterTextChanged, which
            // repeats the counter and preview update.
            etContent.setText(content);
            etContent.setSelection(len);
            vtvPreview.setContentText(content);
            etContent.setFocusable(true);
            etContent.requestFocus();
        }
    }

    /**
     * Restores the saved title only into an empty field, so text the user already has is not
     * overwritten. The load is posted 300 ms later on the fragment's handler instead of running at
     * once.
     */
    private void loadContentIfEmpty(String content) {
        if (TextUtils.isEmpty(content)) {
            getHandler().postDelayed(this::loadContent, 300L);
        }
    }

    /**
     * Hiding with non-empty text saves it as the host's page title; hiding with empty text leaves
     * the previous title unchanged. Showing the fragment with an empty field schedules
     * loadContent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String content = getText(etContent);
        if (hidden) {
            if (!TextUtils.isEmpty(content)) {
                //内容不为空时传递给宝盒更新
                ((TreasureBoxActivity) activity).setPageTitle(content);
            }
        } else {
            loadContentIfEmpty(content);
        }
    }

    /**
     * Runs on every resume, including the return from the typeface library, but fills the field
     * only when it is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 恢复数据
        loadContentIfEmpty(getText(etContent));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shake animation held in shakeAnimation.
        clearTranslateAnimation(tvInputNumber);
    }

    /**
     * 隐藏文字工具菜单
     */
    private void hideExpandBar(View view) {
        ivToolBarFont.setSelected(false);
        svExpandBar.setVisibility(View.GONE);
        ivHideExpandBar.setVisibility(View.GONE);
    }

    /**
     * 切换字体菜单选择
     */
    private void toggleExpandBar(View view) {
        // The font button's selected state acts as the open flag: selected means the panel is
        // showing, and each branch flips it together with the panel views.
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
    }

    /**
     * 前往字库
     */
    private void openTypefaceLib(View view) {
        Intent intent = new Intent(activity, TypefaceLibActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * 倾斜选项改变
     */
    private void onItalicChanged(CompoundButton buttonView, boolean isChecked) {
        // The watcher is detached during the style calls, so any text change they make is not
        // handled as typing.
        etContent.removeTextChangedListener(this);
        if (isChecked) {
            etContent.setFontItalic();
            vtvPreview.setFontItalic();
        } else {
            etContent.removeItalicStyle();
            vtvPreview.removeItalicStyle();
        }
        etContent.addTextChangedListener(this);
    }

    /**
     * 文字方向选择改变
     */
    private void onOrientationChanged(RadioGroup group, int checkedId) {
        // 0 and 1 are the orientation codes passed to OrientationTextView for horizontal and
        // vertical; any other id leaves the preview unchanged.
        switch (checkedId) {
            case R.id.rb_horizontal_tool_bar_horizontal: {
                vtvPreview.setTextOrientation(0);
                break;
            }
            case R.id.rb_horizontal_tool_bar_vertical:
                vtvPreview.setTextOrientation(1);
                break;
            default:
                break;
        }
    }

    /**
     * 是否自定义字库选择改变
     */
    private void onTypefaceSelected(View view, int position, TypefaceLibBean typefaceLibBean) {
        // Marks the tapped row, then redraws the whole list so the previous selection's highlight
        // is redrawn too.
        typefaceAdapter.setSelectedPosition(position);
        typefaceAdapter.notifyDataSetChanged();
        // Falls back to Typeface.DEFAULT when the entry has no local path or its file does not
        // exist; hasCustomTypeface is set false in both cases.
        Typeface typeface = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(typefaceLibBean.getLocalPath())) {
            if (FileUtil.isFileExists(typefaceLibBean.getLocalPath())) {
                hasCustomTypeface = true;
                typeface = Typeface.createFromFile(typefaceLibBean.getLocalPath());
            } else {
                hasCustomTypeface = false;
            }
        } else {
            hasCustomTypeface = false;
        }
        // The edit field and the preview get the same typeface, so the typed text matches the view
        // handed out for printing.
        etContent.setTypeface(typeface);
        vtvPreview.setTypeface(typeface);
        updateFontIcon();
    }
}

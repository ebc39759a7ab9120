/*
 * Wires every view field of LabelEditActivity to its widget in the inflated layout and later
 * clears those fields again, following ButterKnife's Unbinder contract. Binding happens in the
 * constructor: each field is filled with one lookup by resource id, and the lookup casts the
 * result to the type the field expects. The only state held here is the target reference, which
 * links the constructor to unbind. The required order is: inflate the layout, construct this
 * binding, then call unbind exactly once; a second unbind throws instead of silently doing
 * nothing.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.SwitchButton;
import com.pritarel.labelgo.widget.label.DrawableCenterCheckBox;
import com.pritarel.labelgo.widget.label.LabelDragViewGroup;
import com.zhpan.indicator.IndicatorView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds one activity between construction and unbind, so one instance serves one binding cycle; a
 * new instance is needed to bind the activity again after unbind.
 */
public class LabelEditActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from the end of the two-argument constructor's first statement until unbind runs;
     * unbind uses null here as its marker that the views were already released.
     */
    private LabelEditActivity target;

    /**
     * Convenience entry for an activity: the window's decor view is the root of the whole window
     * hierarchy, so every id below is searched across the entire screen content. The content view
     * must already be set; otherwise the first lookup (ivBack) finds nothing and throws.
     */
    @UiThread
    public LabelEditActivity_ViewBinding(LabelEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root view, so a caller can bind against a hierarchy other than the window.
     * Each field is assigned straight from this class, so every bound field in LabelEditActivity
     * must be visible to the package and must not be private.
     */
    @UiThread
    public LabelEditActivity_ViewBinding(LabelEditActivity target, View source) {
        // Stored before any lookup. If a later lookup throws, the fields assigned before it stay
        // set on the activity. For example, a missing tv_label_edit_scale leaves ivBack, tvTitle
        // and tvSize bound and the rest untouched.
        this.target = target;

        // findRequiredViewAsType finds the id under source and casts it to the given class. It
        // throws IllegalStateException when the id is absent or the widget has another type. The
        // quoted text "field 'ivBack'" is placed in that exception message, so it must name the
        // field on the same line to point at the right place.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_title, "field 'tvTitle'", TextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_size, "field 'tvSize'", TextView.class);
        target.tvScale = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_scale, "field 'tvScale'", TextView.class);
        // Bound as AppCompatCheckBox, not the framework CheckBox. The layout element must
        // therefore be that class or a subclass of it, or this cast fails at bind time.
        target.cbRuler = Utils.findRequiredViewAsType(source, R.id.cb_label_edit_ruler, "field 'cbRuler'", AppCompatCheckBox.class);
        target.ivSettings = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_settings, "field 'ivSettings'", ImageView.class);
        // Typed as the app's own LabelDragViewGroup. If the layout declares a plain container
        // under this id, binding fails here rather than later when the activity uses the field.
        target.dvgLabelEdit = Utils.findRequiredViewAsType(source, R.id.dvg_label_edit, "field 'dvgLabelEdit'", LabelDragViewGroup.class);
        target.flEditBg = Utils.findRequiredViewAsType(source, R.id.fl_lable_edit_bg, "field 'flEditBg'", FrameLayout.class);
        // From here to the direction buttons, the ids share the label_edit_component_bar prefix.
        // Renaming one in the layout needs the matching R.id change on its line, or the build
        // breaks on the missing constant.
        target.ivComponentBarShow = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_show, "field 'ivComponentBarShow'", ImageView.class);
        target.llComponentBar = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar, "field 'llComponentBar'", LinearLayout.class);
        target.llComponentBarMenuShow = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_menu_show, "field 'llComponentBarMenuShow'", LinearLayout.class);
        target.ivComponentBarMenuArrow = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu_arrow, "field 'ivComponentBarMenuArrow'", ImageView.class);
        // The revoke/recover container and its two children are bound as separate fields. Showing
        // or hiding the parent here is therefore independent of the child references the activity
        // keeps.
        target.llComponentBarRevokeRecover = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_revoke_recover, "field 'llComponentBarRevokeRecover'", LinearLayout.class);
        target.llComponentBarRevoke = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_revoke, "field 'llComponentBarRevoke'", LinearLayout.class);
        target.llComponentBarRecover = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_recover, "field 'llComponentBarRecover'", LinearLayout.class);
        // The edit group binds one container for the group and one LinearLayout per action
        // (center, lock, copy, rotate, revoke, recover, delete). The lock action alone also binds
        // its inner ImageView and TextView, so the activity can change that icon and label
        // directly.
        target.llComponentBarEdit = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit, "field 'llComponentBarEdit'", LinearLayout.class);
        target.llComponentBarEditCenter = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_center, "field 'llComponentBarEditCenter'", LinearLayout.class);
        target.llComponentBarEditLock = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_lock, "field 'llComponentBarEditLock'", LinearLayout.class);
        target.ivComponentBarEditLock = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_edit_lock, "field 'ivComponentBarEditLock'", ImageView.class);
        target.tvComponentBarEditLock = Utils.findRequiredViewAsType(source, R.id.tv_label_edit_component_bar_edit_lock, "field 'tvComponentBarEditLock'", TextView.class);
        target.llComponentBarEditCopy = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_copy, "field 'llComponentBarEditCopy'", LinearLayout.class);
        target.llComponentBarEditRotate = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_rotate, "field 'llComponentBarEditRotate'", LinearLayout.class);
        // These ids contain edit_revoke and edit_recover. They are distinct from the revoke and
        // recover ids bound a few lines above, so both pairs must exist in the layout at once.
        target.llComponentBarEditRevoke = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_revoke, "field 'llComponentBarEditRevoke'", LinearLayout.class);
        target.llComponentBarEditRecover = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_recover, "field 'llComponentBarEditRecover'", LinearLayout.class);
        target.llComponentBarEditDelete = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_edit_delete, "field 'llComponentBarEditDelete'", LinearLayout.class);
        // The menu area binds a ViewPager, an IndicatorView from the com.zhpan.indicator library,
        // and two ImageViews whose ids end in pager1 and pager2. Keeping those two in step with
        // the pager's position is left to the activity, since nothing here links them.
        target.flComponentBarMenuPaper = Utils.findRequiredViewAsType(source, R.id.fl_label_edit_component_bar_menu_paper, "field 'flComponentBarMenuPaper'", FrameLayout.class);
        target.vpComponentBarMenu = Utils.findRequiredViewAsType(source, R.id.vp_label_edit_component_bar_menu, "field 'vpComponentBarMenu'", ViewPager.class);
        // Bound as IndicatorView even though the field name starts with iv like the ImageView
        // fields; the cast follows the class argument, not the name.
        target.ivComponentBarMenu = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu, "field 'ivComponentBarMenu'", IndicatorView.class);
        target.ivComponentBarMenuPager1 = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu_pager1, "field 'ivComponentBarMenuPager1'", ImageView.class);
        target.ivComponentBarMenuPager2 = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_menu_pager2, "field 'ivComponentBarMenuPager2'", ImageView.class);
        // Six alignment buttons, all plain ImageViews, under one LinearLayout container. Each
        // needs its own id in the layout, because a missing one aborts the whole binding.
        target.llComponentBarAlign = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_component_bar_align, "field 'llComponentBarAlign'", LinearLayout.class);
        target.ivComponentBarAlignLeft = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_left, "field 'ivComponentBarAlignLeft'", ImageView.class);
        target.ivComponentBarAlignHorizontalCenter = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_horizontal_center, "field 'ivComponentBarAlignHorizontalCenter'", ImageView.class);
        target.ivComponentBarAlignRight = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_right, "field 'ivComponentBarAlignRight'", ImageView.class);
        target.ivComponentBarAlignTop = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_top, "field 'ivComponentBarAlignTop'", ImageView.class);
        target.ivComponentBarAlignVerticalCenter = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_vertical_center, "field 'ivComponentBarAlignVerticalCenter'", ImageView.class);
        target.ivComponentBarAlignBottom = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_align_bottom, "field 'ivComponentBarAlignBottom'", ImageView.class);
        // Four direction buttons, bound in the order up, left, right, down. That order has no
        // effect at runtime beyond deciding which missing id is reported first.
        target.ivComponentBarDirectionUp = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_up, "field 'ivComponentBarDirectionUp'", ImageView.class);
        target.ivComponentBarDirectionLeft = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_left, "field 'ivComponentBarDirectionLeft'", ImageView.class);
        target.ivComponentBarDirectionRight = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_right, "field 'ivComponentBarDirectionRight'", ImageView.class);
        target.ivComponentBarDirectionDown = Utils.findRequiredViewAsType(source, R.id.iv_label_edit_component_bar_direction_down, "field 'ivComponentBarDirectionDown'", ImageView.class);
        // MagicIndicator comes from the net.lucode.hackware.magicindicator library. From this line
        // on, ids use the component_bar prefix without label_edit, which matters when searching
        // the layout for them.
        target.midComponentBarTab = Utils.findRequiredViewAsType(source, R.id.mid_component_bar_tab, "field 'midComponentBarTab'", MagicIndicator.class);
        // The text style panel binds three DrawableCenterCheckBox toggles, a RadioGroup, a size
        // control made of two ImageViews around a SeekBar with a TextView beside it, and a
        // RecyclerView. The cast for the RecyclerView uses the androidx class, so the layout must
        // declare the androidx widget.
        target.llComponentTextStyle = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_text_style, "field 'llComponentTextStyle'", LinearLayout.class);
        target.cbComponentBarTextStyleBold = Utils.findRequiredViewAsType(source, R.id.cb_component_bar_text_style_bold, "field 'cbComponentBarTextStyleBold'", DrawableCenterCheckBox.class);
        target.cbComponentBarTextStyleUnderline = Utils.findRequiredViewAsType(source, R.id.cb_component_bar_text_style_underline, "field 'cbComponentBarTextStyleUnderline'", DrawableCenterCheckBox.class);
        target.cbComponentBarTextStyleItalic = Utils.findRequiredViewAsType(source, R.id.cb_component_bar_text_style_italic, "field 'cbComponentBarTextStyleItalic'", DrawableCenterCheckBox.class);
        target.rgComponentBarTextStyleGravity = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_text_style_gravity, "field 'rgComponentBarTextStyleGravity'", RadioGroup.class);
        target.ivComponentBarTextStyleSizeReduce = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_text_style_size_reduce, "field 'ivComponentBarTextStyleSizeReduce'", ImageView.class);
        // The field name is kept exactly as declared in the activity. The quoted text must carry
        // the same spelling so error messages match the real field.
        target.sbComponentBarTextStyleSzie = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_text_style_size, "field 'sbComponentBarTextStyleSzie'", SeekBar.class);
        target.tvComponentBarTextStyleSize = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_text_style_size, "field 'tvComponentBarTextStyleSize'", TextView.class);
        target.ivComponentBarTextStyleSizeAdd = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_text_style_size_add, "field 'ivComponentBarTextStyleSizeAdd'", ImageView.class);
        target.rvComponentBarTextTypeface = Utils.findRequiredViewAsType(source, R.id.rv_component_bar_text_typeface, "field 'rvComponentBarTextTypeface'", RecyclerView.class);
        // Spacing binds two SeekBar and TextView pairs, one for line and one for font. Each
        // field's spelling must match its declaration in LabelEditActivity exactly, since the
        // assignment is by name.
        target.llComponentBarTextSpacing = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_text_spacing, "field 'llComponentBarTextSpacing'", LinearLayout.class);
        target.sbComponentBarTextSpacingLine = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_text_spacing_line, "field 'sbComponentBarTextSpacingLine'", SeekBar.class);
        target.tvComponentBarTextSpacintLine = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_text_spacing_line, "field 'tvComponentBarTextSpacintLine'", TextView.class);
        target.sbComponentBarTextSpacingFont = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_text_spacing_font, "field 'sbComponentBarTextSpacingFont'", SeekBar.class);
        target.tvComponentBarTextSpacintFont = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_text_spacing_font, "field 'tvComponentBarTextSpacintFont'", TextView.class);
        // The icon and picture property panel binds a SeekBar with a TextView, plus the app's
        // SwitchButton. If the layout holds a different switch class under this id, the cast
        // fails.
        target.llComponentBarIconPicProperty = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_icon_pic_property, "field 'llComponentBarIconPicProperty'", LinearLayout.class);
        target.sbComponentBarIconPicClarity = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_icon_pic_clarity, "field 'sbComponentBarIconPicClarity'", SeekBar.class);
        target.tvComponentBarIconPicClarity = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_icon_pic_clarity, "field 'tvComponentBarIconPicClarity'", TextView.class);
        target.swbComponentBarIconPicStretch = Utils.findRequiredViewAsType(source, R.id.swb_component_bar_icon_pic_stretch, "field 'swbComponentBarIconPicStretch'", SwitchButton.class);
        // Shape properties bind a FrameLayout container and one RadioGroup. Nothing else is needed
        // for shapes here.
        target.flComponentBarShape = Utils.findRequiredViewAsType(source, R.id.fl_component_bar_shape, "field 'flComponentBarShape'", FrameLayout.class);
        target.rgComponentBarShapeStyle = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_shape_style, "field 'rgComponentBarShapeStyle'", RadioGroup.class);
        // The code panel binds an outer container and a nested style container as two separate
        // fields. Content and encoding are TextViews, so they are displayed here, not edited in
        // place.
        target.llComponentBarCode = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_code, "field 'llComponentBarCode'", LinearLayout.class);
        target.llComponentBarBarcodeStyle = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_barcode_style, "field 'llComponentBarBarcodeStyle'", LinearLayout.class);
        target.tvComponentBarCodeContent = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_code_content, "field 'tvComponentBarCodeContent'", TextView.class);
        target.tvComponentBarCodeEncoding = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_code_encoding, "field 'tvComponentBarCodeEncoding'", TextView.class);
        target.rgComponentBarBarcodeStyle = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_barcode_style, "field 'rgComponentBarBarcodeStyle'", RadioGroup.class);
        // The barcode size control repeats the pattern used for text size: reduce button, SeekBar,
        // value TextView, add button. Each part is a separate field and must be updated on its
        // own.
        target.ivComponentBarBarcodeStyleSizeReduce = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_barcode_style_size_reduce, "field 'ivComponentBarBarcodeStyleSizeReduce'", ImageView.class);
        target.sbComponentBarBarcodeStyleSize = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_barcode_style_size, "field 'sbComponentBarBarcodeStyleSize'", SeekBar.class);
        target.tvComponentBarBarcodeStyleSize = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_barcode_style_size, "field 'tvComponentBarBarcodeStyleSize'", TextView.class);
        target.ivComponentBarBarcodeStyleSizeAdd = Utils.findRequiredViewAsType(source, R.id.iv_component_bar_barcode_style_size_add, "field 'ivComponentBarBarcodeStyleSizeAdd'", ImageView.class);
        // Date and time each bind a container plus two TextViews, one for the value and one for
        // the format. The two groups are independent and can be shown separately.
        target.llComponentBarDate = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_date, "field 'llComponentBarDate'", LinearLayout.class);
        target.tvComponentBarDate = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_date, "field 'tvComponentBarDate'", TextView.class);
        target.tvComponentBarDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_date_format, "field 'tvComponentBarDateFormat'", TextView.class);
        target.llComponentBarTime = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_time, "field 'llComponentBarTime'", LinearLayout.class);
        target.tvComponentBarTime = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_time, "field 'tvComponentBarTime'", TextView.class);
        target.tvComponentBarTimeFormat = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_time_format, "field 'tvComponentBarTimeFormat'", TextView.class);
        // Line properties bind a RadioGroup for style and a SeekBar with a TextView for width.
        target.llComponentBarLine = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_line, "field 'llComponentBarLine'", LinearLayout.class);
        target.rgComponentBarLineStyle = Utils.findRequiredViewAsType(source, R.id.rg_component_bar_line_style, "field 'rgComponentBarLineStyle'", RadioGroup.class);
        target.sbComponentBarLineWidth = Utils.findRequiredViewAsType(source, R.id.sb_component_bar_line_width, "field 'sbComponentBarLineWidth'", SeekBar.class);
        target.tvComponentBarLineWidth = Utils.findRequiredViewAsType(source, R.id.tv_component_bar_line_width, "field 'tvComponentBarLineWidth'", TextView.class);
        // The serial number panel binds four EditTexts: prefix, suffix, starting value and
        // increment value. Nothing here parses or checks what is typed, so any number handling
        // happens wherever the activity reads these fields.
        target.llComponentBarSerialNumber = Utils.findRequiredViewAsType(source, R.id.ll_component_bar_serial_number, "field 'llComponentBarSerialNumber'", LinearLayout.class);
        target.etComponentBarSerialNumberPrefix = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_prefix, "field 'etComponentBarSerialNumberPrefix'", EditText.class);
        target.etComponentBarSerialNumberSuffix = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_suffix, "field 'etComponentBarSerialNumberSuffix'", EditText.class);
        target.etComponentBarSerialNumberStartingValue = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_starting_value, "field 'etComponentBarSerialNumberStartingValue'", EditText.class);
        target.etComponentBarSerialNumberIncrementValue = Utils.findRequiredViewAsType(source, R.id.et_component_bar_serial_number_increment_value, "field 'etComponentBarSerialNumberIncrementValue'", EditText.class);
        // The bottom bar's save and print entries are LinearLayouts. They are the last lookups, so
        // a fault anywhere above means these two stay unbound.
        target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_bottom_bar_save, "field 'llSave'", LinearLayout.class);
        target.llPrint = Utils.findRequiredViewAsType(source, R.id.ll_label_edit_bottom_bar_print, "field 'llPrint'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local first so the field can be cleared before the views are released,
        // while the local still reaches the activity.
        LabelEditActivity target = this.target;
        // Enforces a single call. For example, unbind() followed by unbind() runs fully the first
        // time, then the second call finds target null and throws with the message below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets, so the instance is marked as spent as soon as the check
        // has passed.
        this.target = null;

        // Fields are nulled in the same order they were bound, one per lookup in the constructor,
        // which is 89 fields in all. Adding a view means adding both a lookup above and a reset
        // here; without the reset, the activity keeps holding that view after unbind.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvSize = null;
        target.tvScale = null;
        target.cbRuler = null;
        target.ivSettings = null;
        target.dvgLabelEdit = null;
        target.flEditBg = null;
        target.ivComponentBarShow = null;
        target.llComponentBar = null;
        target.llComponentBarMenuShow = null;
        target.ivComponentBarMenuArrow = null;
        target.llComponentBarRevokeRecover = null;
        target.llComponentBarRevoke = null;
        target.llComponentBarRecover = null;
        target.llComponentBarEdit = null;
        target.llComponentBarEditCenter = null;
        target.llComponentBarEditLock = null;
        target.ivComponentBarEditLock = null;
        target.tvComponentBarEditLock = null;
        target.llComponentBarEditCopy = null;
        target.llComponentBarEditRotate = null;
        target.llComponentBarEditRevoke = null;
        target.llComponentBarEditRecover = null;
        target.llComponentBarEditDelete = null;
        target.flComponentBarMenuPaper = null;
        target.vpComponentBarMenu = null;
        target.ivComponentBarMenu = null;
        target.ivComponentBarMenuPager1 = null;
        target.ivComponentBarMenuPager2 = null;
        target.llComponentBarAlign = null;
        target.ivComponentBarAlignLeft = null;
        target.ivComponentBarAlignHorizontalCenter = null;
        target.ivComponentBarAlignRight = null;
        target.ivComponentBarAlignTop = null;
        target.ivComponentBarAlignVerticalCenter = null;
        target.ivComponentBarAlignBottom = null;
        target.ivComponentBarDirectionUp = null;
        target.ivComponentBarDirectionLeft = null;
        target.ivComponentBarDirectionRight = null;
        target.ivComponentBarDirectionDown = null;
        // The tab indicator is cleared like every other field. Any listeners or adapters attached
        // to these views are not detached here, only the references to them.
        target.midComponentBarTab = null;
        target.llComponentTextStyle = null;
        target.cbComponentBarTextStyleBold = null;
        target.cbComponentBarTextStyleUnderline = null;
        target.cbComponentBarTextStyleItalic = null;
        target.rgComponentBarTextStyleGravity = null;
        target.ivComponentBarTextStyleSizeReduce = null;
        target.sbComponentBarTextStyleSzie = null;
        target.tvComponentBarTextStyleSize = null;
        target.ivComponentBarTextStyleSizeAdd = null;
        target.rvComponentBarTextTypeface = null;
        target.llComponentBarTextSpacing = null;
        target.sbComponentBarTextSpacingLine = null;
        target.tvComponentBarTextSpacintLine = null;
        target.sbComponentBarTextSpacingFont = null;
        target.tvComponentBarTextSpacintFont = null;
        target.llComponentBarIconPicProperty = null;
        target.sbComponentBarIconPicClarity = null;
        target.tvComponentBarIconPicClarity = null;
        target.swbComponentBarIconPicStretch = null;
        target.flComponentBarShape = null;
        target.rgComponentBarShapeStyle = null;
        target.llComponentBarCode = null;
        target.llComponentBarBarcodeStyle = null;
        target.tvComponentBarCodeContent = null;
        target.tvComponentBarCodeEncoding = null;
        target.rgComponentBarBarcodeStyle = null;
        target.ivComponentBarBarcodeStyleSizeReduce = null;
        target.sbComponentBarBarcodeStyleSize = null;
        target.tvComponentBarBarcodeStyleSize = null;
        target.ivComponentBarBarcodeStyleSizeAdd = null;
        target.llComponentBarDate = null;
        target.tvComponentBarDate = null;
        target.tvComponentBarDateFormat = null;
        target.llComponentBarTime = null;
        target.tvComponentBarTime = null;
        target.tvComponentBarTimeFormat = null;
        target.llComponentBarLine = null;
        target.rgComponentBarLineStyle = null;
        target.sbComponentBarLineWidth = null;
        target.tvComponentBarLineWidth = null;
        // The serial number EditTexts are dropped by reference only; their text is not read or
        // saved here, so any value the activity still needs must be read before unbind.
        target.llComponentBarSerialNumber = null;
        target.etComponentBarSerialNumberPrefix = null;
        target.etComponentBarSerialNumberSuffix = null;
        target.etComponentBarSerialNumberStartingValue = null;
        target.etComponentBarSerialNumberIncrementValue = null;
        target.llSave = null;
        // After this last reset, every view reference the constructor set on the activity is null.
        // Any later access from the activity to one of these fields gets null rather than a stale
        // view.
        target.llPrint = null;
    }
}

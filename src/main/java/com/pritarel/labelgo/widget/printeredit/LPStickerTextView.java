/*
 * Builds the borderless text-editing content of a sticker and gives setters that restyle it.
 * createContentView creates the single EditText that all the other methods use, so each setter
 * does nothing while editText is still null. Focus, cursor and soft keyboard follow setOnTouch:
 * true focuses the field, and false clears focus and hides the keyboard. The vertical flag is
 * toggled by setVertical. It narrows the field to two ems and keeps the cursor hidden whenever
 * these methods focus the field. Text size is held in a static that all instances share.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.widget.TextViewCompat;

import com.pritarel.labelgo.util.FileUtil;

import debug.helper.base.ErrorLogger;

public class LPStickerTextView extends LPStickerView {
    /**
     * Static, so a size set through setTextSize on any instance becomes the starting size of every
     * later instance. It is also what getTextSize reports for all of them.
     */
    private static float DEFAULT_TEXT_SIZE = 22;
    /**
     * Minimum field width in pixels; createContentView sets the maximum to twice this, 600.
     */
    private static int MIN_WIDTH = 300;
    private final int minWidthLimit = 150;
    private final int maxWidthLimit = 1000;
    private EditText editText;
    public static int defaultTextColor = Color.WHITE;
    private  boolean vertical = false;


    public LPStickerTextView(Context context) {
        this(context, null);
    }

    public LPStickerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPStickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cursor is shown only in horizontal mode; a vertical field gets focus but no visible
     * cursor.
     */
    private void focusEditText(EditText editText){
        editText.requestFocus();
        if (!vertical){
            editText.setCursorVisible(true);
        }
    }

    public int getTextColor() {
        return editText.getCurrentTextColor();
    }

    /**
     * Returns the shared static rather than reading the size back from the field, so it reflects
     * the last setTextSize call on any instance.
     */
    public float getTextSize() {
        return DEFAULT_TEXT_SIZE;
    }

    /**
     * Creates the EditText, stores it in editText and returns it with wrap-content layout params;
     * every other method here depends on this having run.
     */
    @Override
    public View createContentView(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //先做的一个文本编辑框
        editText = new EditText(context);
        layoutParams.setMargins(0,0,0,0);
        editText.setMinEms(2);
        //默认最小宽度
        editText.setMinWidth(MIN_WIDTH);
        // Width can grow from 300 to 600 pixels before the text wraps.
        editText.setMaxWidth(MIN_WIDTH *2);
        editText.setTextSize(DEFAULT_TEXT_SIZE);
        editText.setTextColor(defaultTextColor);
        //去除背景色
        editText.setBackgroundDrawable(null);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //额外情况：兼容适配安卓版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The platform call turns on uniform auto-size on API 26 and up. The compat call below
            // then sets the range on every version: 5 to 500 sp in steps of 2 sp.
            editText.setAutoSizeTextTypeWithDefaults(EditText.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                editText, 5, 500, 2, TypedValue.COMPLEX_UNIT_SP);
        // The focus request inside showKeyboard is posted, so it runs later on the field's queue,
        // while the keyboard request is sent at once.
        showKeyboard(editText);
        editText.setTextIsSelectable(true);
        editText.setLayoutParams(layoutParams);
        return editText;
    }


    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * Focus and cursor are cleared in a posted runnable, but the hide request uses the field's
     * window token immediately.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            editText.post(() -> {
                editText.clearFocus();
                editText.setCursorVisible(false);
            });
        }
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showKeyboard( EditText editText) {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            if (editText != null) {
                // Focus is posted, but showSoftInput is sent straight away with SHOW_FORCED.
                editText.post(()->focusEditText(editText));
            }
            im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public void setGravity(int gravity) {
        // Vertical centring is kept whatever gravity is passed; for example, Gravity.START becomes
        // START | CENTER_VERTICAL.
        if (editText != null)
            editText.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * After the superclass handling, true focuses the field, with a cursor only when horizontal.
     * False hides the cursor, clears focus and hides the keyboard.
     */
    @Override
    public void setOnTouch(boolean on) {
        super.setOnTouch(on);
        if (on) {
            if (editText != null) {
                if (!vertical){
                    editText.setCursorVisible(true);
                }
                editText.requestFocus();
            }
        } else {
            if (editText != null) {
                editText.setCursorVisible(false);
                editText.clearFocus();
            }
            hideKeyboard(editText);
        }
    }

    public void setText(String text, int color) {
        // A null text leaves both the text and the colour unchanged.
        if (text != null && editText != null) {
            editText.setText(text);
            editText.setTextColor(color);
        }
    }

    public void setTextBoldStyle(boolean isTextBoldStyle) {
        if (editText != null) {
            ErrorLogger.log("textBoldStyle--->" + isTextBoldStyle);
            editText.setSaveEnabled(false);
            // Bold is faked on the paint instead of by changing the typeface, so it stacks with
            // whatever setTextStyle or setTextTtf applied. Both the field and this view are
            // invalidated so the new paint is drawn.
            editText.getPaint().setFakeBoldText(isTextBoldStyle);
            editText.invalidate();
            invalidate();
            postInvalidate();
            editText.setSaveEnabled(true);
        }
    }

    public void setTextColor(int color) {
        if (editText != null)
            editText.setTextColor(color);
    }


    public void setTextSize(float textSize) {
        if (editText != null) {
            // This also overwrites the static shared by all instances.
            DEFAULT_TEXT_SIZE = textSize;
            editText.setTextSize(textSize);
            // Re-sets the same content so the text is laid out again at the new size.
            editText.setText(editText.getText());
            editText.invalidate();
        }
    }

    public void setTextStyle(int style) {
        if (editText != null) {
            ErrorLogger.log("setTextStyle--->" + style);
            // Derives a typeface of the requested style from the current one. Passing the style
            // again lets the field fake bold or italic when the family lacks it.
            editText.setTypeface(Typeface.create(editText.getTypeface(), style), style);
            editText.invalidate();
        }
    }

    public void setTextTtf(String path) {
        if (editText == null) {
            return;
        }
        // An empty path, or one that FileUtil reports as missing, keeps the current typeface.
        if (TextUtils.isEmpty(path) || !FileUtil.isFileExists(path)) {
            return;
        }

        Typeface typeface = Typeface.createFromFile(path);
        editText.setTypeface(typeface);
    }

    public void setTextTypeface(String typefaceName) {
        if (editText == null) {
            return;
        }
        Typeface tf = null;
        // Only these four names map to a typeface. Any other name leaves tf null, which
        // setTypeface treats as the default.
        switch (typefaceName) {
            case "monospace":
                tf = Typeface.MONOSPACE;
                break;
            case "noraml":
                tf = Typeface.DEFAULT;
                break;
            case "sans":
                tf = Typeface.SANS_SERIF;
                break;
            case "serif":
                tf = Typeface.SERIF;
                break;
            default:
                break;
        }
        editText.setTypeface(tf);
    }

    public void setTextUnderLineStyle(boolean textUnderLineStyle) {
        if (editText != null) {
            ErrorLogger.log("textUnderStyle--->" + textUnderLineStyle);
            editText.getPaint().setUnderlineText(textUnderLineStyle);
            editText.invalidate();
        }
    }

    /**
     * This is a toggle. The first call fixes the width to exactly 2 ems, so the text wraps into a
     * narrow column. The next call sets min and max width to 150 and 1000 pixels, not the 300 and
     * 600 set at creation.
     */
    public void setVertical() {
        if (editText != null){
            if (!vertical){
                vertical = true;
                editText.setEms(2);
            }else {
                vertical = false;
                editText.setMinWidth(150);
                editText.setMaxWidth(1000);
            }
        }
    }
}

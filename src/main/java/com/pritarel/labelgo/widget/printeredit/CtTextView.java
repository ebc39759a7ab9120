/*
 * Text sticker whose content is a CustomEditText that starts unfocusable and black at 20sp, with
 * uniform auto-sizing between 5 and 500sp. Most public methods pass styling calls (bold, italic,
 * underlines, strikethrough, indent, line spacing, typeface) straight to that field. setTextSize
 * also enlarges the sticker's layout when the text no longer fits. setVertical turns a narrow
 * two-em column layout on and off.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.pritarel.labelgo.widget.treasurebox.CustomEditText;

/**
 * 文本视图
 *
 **/
public class CtTextView extends CtStickerView {
    /**
     * Read when each sticker's content is created, so changing it affects only stickers created
     * afterwards.
     */
    public static int defaultTextColor = Color.BLACK;//默认文字颜色
    /**
     * Gives a 300px minimum height and, times four, a 1200px minimum width for the text field.
     */
    private static int defaultMinSize = 300;//最小高度
    private final int defaultMinWidth = 150;//最小宽
    private boolean vertical = false;//是否竖排文字
    /**
     * Assigned in getContentView during the base constructor; it has no initializer, so the value
     * survives this class's field initialization.
     */
    private CustomEditText editText;//文字显示

    public CtTextView(Context context) {
        super(context);
    }

    public int getEtPaddingLeft() {
        return editText.getPaddingLeft();
    }

    public CharSequence getText() {
        return editText.getText();
    }

    /**
     * 获取文字颜色
     *
     * @return
     */
    public int getTextColor() {
        return editText.getCurrentTextColor();
    }

    /**
     * 获取文字颜尺寸
     *
     * @return
     */
    public float getTextSize() {
        return editText.getTextSize();
    }

    public void removeBoldStyle() {
        editText.removeBoldStyle();
    }

    public void removeItalicStyle() {
        editText.removeItalicStyle();
    }

    public void removeStrikethroughLine() {
        editText.removeStrikethroughLine();
    }

    public void setContentText(String s) {
        editText.setText(s);
    }

    /**
     * Called once from the base constructor. Setting keepAspectRatio to false here overrides the
     * base field initializer, which has already run, so text stickers resize each axis freely.
     */
    @Override
    public View getContentView() {
        editText = new CustomEditText(context);

        editText.setTextColor(Color.BLACK);

        editText.setMinEms(2);
        editText.setMinWidth(defaultMinSize * 4);
        editText.setMinHeight(defaultMinSize);
        setMinimumHeight(defaultMinSize);

        editText.setTextSize(20);
        editText.setTextColor(defaultTextColor);
        editText.setBackgroundDrawable(null);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);

        // Uniform auto-sizing is switched on natively from API 26, then the compat call applies
        // the 5 to 500sp range in 2sp steps on every level.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editText.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(editText, 5,
                500, 2, TypedValue.COMPLEX_UNIT_SP);

        // setTextIsSelectable also resets focusable, clickable and long-clickable; the base
        // onTouch turns selection off again once a drag passes the slop.
        editText.setTextIsSelectable(true);

        keepAspectRatio = false;
        return editText;
    }

    /**
     * 设置粗体
     */
    public void setFontBold() {
        editText.setFontBold();
    }

    /**
     * 设置斜体
     */
    public void setFontItalic() {
        editText.setFontItalic();
    }

    public void setGravity(int gravity) {
        if (null != editText) {
            // The caller's horizontal gravity is combined with CENTER_VERTICAL so the text stays
            // vertically centred.
            editText.setGravity(Gravity.CENTER_VERTICAL | gravity);
        }
    }

    /**
     * 设置左缩进
     */
    public void setIndentLeft() {
        editText.setIndentLeft();
    }

    /**
     * 设置右缩进
     */
    public void setIndentRight() {
        editText.setIndentRight();
    }

    /**
     * 设置行间距
     */
    public void setLineSpacing(float lineSpacing) {
        editText.setLineSpacing(lineSpacing);
    }

    /**
     * 设置删除线
     */
    public void setStrikethroughLine() {
        editText.setStrikethroughLine();
    }

    public void setText(String text, int textColor) {
        // A null text leaves both the text and the color unchanged.
        if (null != text && null != editText) {
            editText.setText(text);
            editText.setTextColor(textColor);
        }
    }

    /**
     * 设置文字颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        if (null != editText) {
            editText.setTextColor(textColor);
        }
    }

    /**
     * 设置字号
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        if (null != editText) {
            editText.setTextSize(textSize);
            // The sizes come from the last layout, before the new text size is measured. If the
            // field exceeds the sticker minus one handle size, the sticker becomes field plus
            // handleSize. Example: a 500x200 field in a 550x300 sticker is wider than 550 - 80 =
            // 470, so the sticker becomes 580x280.
            if (editText.getHeight() > getHeight() - handleSize
                    || editText.getWidth() > getWidth() - handleSize) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = editText.getWidth() + handleSize;
                lp.height = editText.getHeight() + handleSize;
                setLayoutParams(lp);
            }
        }
    }

    /**
     * 设置字体样式
     *
     **/
    public void setTextTypeface(String style) {
        if (null != editText) {
            Typeface face;
            // Style names that match no case pass a null typeface.
            switch (style) {
                case "noraml":
                    face = Typeface.DEFAULT;
                    break;
                case "serif":
                    face = Typeface.SERIF;
                    break;
                case "monospace":
                    face = Typeface.MONOSPACE;
                    break;
                case "sans":
                    face = Typeface.SANS_SERIF;
                    break;
                default:
                    face = null;
                    break;
            }
            editText.setTypeface(face);
        }
    }

    /**
     * 设置字体样式
     *
     * @param typeface
     */
    public void setTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    /**
     * 设置点线
     */
    public void setUnderlineDotted() {
        editText.setUnderlineDotted();
    }

    /**
     * 设置实线
     */
    public void setUnderlineSolid() {
        editText.setUnderlineSolid();
    }

    /**
     * 设置波浪线
     */
    public void setUnderlineWavy() {
        editText.setUnderlineWavy();
    }

    /**
     * 文字方向转向
     *
     */
    public void setVertical() {
        // Toggles the flag: setting ems to 2 narrows the text to a column; switching back lowers
        // the minimum width to 150px and lifts the 2-em maximum again.
        if (null != editText) {
            if (!vertical) {
                vertical = true;
                editText.setEms(2);
            } else {
                vertical = false;
                editText.setMinWidth(defaultMinWidth);
                editText.setMaxWidth(Integer.MAX_VALUE);
            }
        }
    }

    public void removeUnderlines() {
        editText.removeUnderlines();
    }
}

/*
 * EditText that remembers bold, italic, underline and a library typeface. Bold, italic and
 * typeface changes all go through applyTypeface, which rebuilds the typeface from the three
 * current values each time. Underline is kept as a paint flag instead. The remaining methods read
 * and write the text with the cursor placed at its end, and appendText replaces the placeholder
 * text instead of adding to it.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;

import java.io.File;

/**
 * Text field of the quick label: bold / underline / italic, a typeface of the library, size in px.
 */
public class LabelQuickEditText extends AppCompatEditText {
    private boolean isBold;
    private boolean isUnderline;
    private boolean isItalic;
    /**
     * Null means the default typeface.
     */
    private TypefaceLibBean typefaceInfo;

    public LabelQuickEditText(Context context) {
        super(context);
    }

    public LabelQuickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsBold() {
        return isBold;
    }

    public void setTextBold(boolean bold) {
        isBold = bold;
        // Rebuilding from all the flags means setting bold keeps italic, and the reverse.
        applyTypeface();
    }

    public boolean getIsUnderline() {
        return isUnderline;
    }

    public void setTextUnderline(boolean underline) {
        isUnderline = underline;
        // Only the underline bit is changed; the other paint flags stay as they are.
        setPaintFlags(underline ? getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                : getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public boolean getIsItalic() {
        return isItalic;
    }

    public void setTextItalic(boolean italic) {
        isItalic = italic;
        applyTypeface();
    }

    /** Size in px (the sizes of the label editors are px). */
    @Override
    public void setTextSize(float size) {
        // TextView.setTextSize(float) would read the value as sp; here 24 means 24 px on any
        // screen.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public TypefaceLibBean getTypefaceInfo() {
        return typefaceInfo;
    }

    /** The typeface's file when it is on the device, otherwise the default typeface. */
    public void setTypeface(TypefaceLibBean typefaceInfo) {
        // An overload that takes the library bean; applyTypeface then calls TextView's
        // setTypeface(Typeface, int).
        this.typefaceInfo = typefaceInfo;
        applyTypeface();
    }

    private void applyTypeface() {
        Typeface base = Typeface.DEFAULT;
        String path = typefaceInfo == null ? null : typefaceInfo.getLocalPath();
        // An empty path or a file that is not on the device falls back to Typeface.DEFAULT.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            base = Typeface.createFromFile(path);
        }
        // BOLD | ITALIC is BOLD_ITALIC (1 | 2 = 3); TextView fakes the bold or slant when the
        // typeface has no such style.
        setTypeface(base, (isBold ? Typeface.BOLD : 0) | (isItalic ? Typeface.ITALIC : 0));
    }

    public String getContentText() {
        // getText can be null, which gives an empty string.
        return getText() == null ? "" : getText().toString();
    }

    /** Sets the text and puts the cursor at its end. */
    public void setContentText(String text) {
        setText(text);
        setSelection(length());
    }

    /** Appends at the end; the placeholder text is replaced. */
    public void appendText(String text) {
        // Only an exact match of the whole text with the placeholder string counts as a
        // placeholder.
        if (getContext().getString(R.string.click_input_content).equals(getContentText())) {
            setContentText(text);
        } else {
            append(text);
            setSelection(length());
        }
    }
}

/*
 * Wraps a single TextView child that fills the element's width and wraps its height, and exposes
 * its styling as element attributes. Setters change the TextView and call notifyChanged. Bold,
 * italic and the typeface all go through applyTypeface, which rebuilds the Typeface from the
 * library file every time. saveAttrs copies every attribute into the draft bean, and restoreAttrs
 * replays them through the public setters, so each restored attribute triggers its own
 * notifyChanged.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;
import com.pritarel.labelgo.bean.TypefaceLibBean;

import java.io.File;

/**
 * Text element: black text in a typeface of the library, bold / underline / italic, gravity,
 * size in px, line spacing (multiplier) and letter spacing (em).
 */
public class LabelTextView extends LabelEditViewGroup {
    static final String TYPE = "text";

    /**
     * Protected so subclasses can reach the child. Gravity, size, letter spacing and text are read
     * back from it rather than kept in fields.
     */
    protected final TextView textView;
    private boolean isBold;
    private boolean isUnderline;
    private boolean isItalic;
    private TypefaceLibBean typeface;
    /**
     * Passed to TextView as a multiplier with zero added spacing; 1 means normal spacing.
     */
    private float lineSpacing = 1F;

    public LabelTextView(Context context) {
        super(context, AdjustOrientation.horizontal);
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        // 2 dp of padding on every side, rounded to whole pixels.
        int padding = Math.round(2 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getIntArray(R.array.label_edit_text_typeface_size)[4]);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        // Goes through showText, so a subclass override of showText also applies to text set here.
        showText(text);
        notifyChanged();
    }

    /** Shows a text that follows from the element's attributes (not a change of its own). */
    protected void showText(String text) {
        textView.setText(text);
    }

    public boolean getIsBold() {
        return isBold;
    }

    public void setTextBold(boolean bold) {
        isBold = bold;
        applyTypeface();
    }

    public boolean getIsUnderline() {
        return isUnderline;
    }

    public void setTextUnderline(boolean underline) {
        isUnderline = underline;
        int flags = textView.getPaintFlags();
        // Only the underline bit is toggled; the TextView's other paint flags are kept.
        textView.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
        notifyChanged();
    }

    public boolean getIsItalic() {
        return isItalic;
    }

    public void setTextItalic(boolean italic) {
        isItalic = italic;
        applyTypeface();
    }

    /** As TextView: START gives START|TOP, END gives END|TOP. */
    public int getGravity() {
        return textView.getGravity();
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
        notifyChanged();
    }

    /** Size in px. */
    public float getTextSize() {
        return textView.getTextSize();
    }

    /**
     * Takes whole px while getTextSize returns a float; restoreAttrs casts the saved float down,
     * dropping any fraction.
     */
    public void setTextSize(int px) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        notifyChanged();
    }

    public TypefaceLibBean getTypeface() {
        return typeface;
    }

    /** The typeface's file when it is on the device, otherwise the default typeface. */
    public void setTypeface(TypefaceLibBean typeface) {
        this.typeface = typeface;
        applyTypeface();
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float multiplier) {
        lineSpacing = multiplier;
        textView.setLineSpacing(0, multiplier);
        notifyChanged();
    }

    public float getLetterSpacing() {
        return textView.getLetterSpacing();
    }

    public void setLetterSpacing(float em) {
        textView.setLetterSpacing(em);
        notifyChanged();
    }

    private void applyTypeface() {
        Typeface base = Typeface.DEFAULT;
        String path = typeface == null ? null : typeface.getLocalPath();
        // Falls back to Typeface.DEFAULT when there is no typeface, no path, or the file is not on
        // the device; the style bits are still applied.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            base = Typeface.createFromFile(path);
        }
        // Bold and italic combine into one style value: both set gives BOLD | ITALIC, which is
        // BOLD_ITALIC.
        textView.setTypeface(base, (isBold ? Typeface.BOLD : 0) | (isItalic ? Typeface.ITALIC : 0));
        notifyChanged();
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        bean.setContent(getText());
        bean.setBold(isBold);
        bean.setUnderline(isUnderline);
        bean.setItalic(isItalic);
        bean.setGravity(getGravity());
        bean.setTextsize(getTextSize());
        bean.setTypeface(typeface);
        bean.lineSpacing = lineSpacing;
        bean.letterSpacing = getLetterSpacing();
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        // Each setter here calls notifyChanged, and bold, italic and typeface each reload the
        // typeface. setTypeface runs after the style flags are set, so its final reload applies
        // both.
        setText(bean.getContent());
        setTextBold(bean.isBold());
        setTextUnderline(bean.isUnderline());
        setTextItalic(bean.isItalic());
        setGravity(bean.getGravity());
        setTextSize((int) bean.getTextsize());
        setTypeface(bean.getTypeface());
        setLineSpacing(bean.lineSpacing);
        setLetterSpacing(bean.letterSpacing);
    }
}

/*
 * A TextView that applies whole-text bold, italic, strikethrough and underline styles: each method
 * trims the current text, rebuilds it in one shared SpannableStringBuilder, adds or removes span
 * objects made once in the constructor, and sets the result back. Unlike CustomEditText it keeps
 * no bold/italic state, so bold and italic are added and removed independently. Underlines are
 * LineBackgroundSpans drawn in black per text line, and computeTextX places them from the
 * horizontal part of the gravity only.
 */
package com.pritarel.labelgo.widget.treasurebox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.pritarel.labelgo.R;

public class CustomTextView extends AppCompatTextView {
    private SpannableStringBuilder spannable;
    private StyleSpan boldSpan;
    private StyleSpan italicSpan;
    private StrikethroughSpan strikethroughSpan;
    private SolidUnderlineSpan solidUnderlineSpan;
    private DottedUnderlineSpan dottedUnderlineSpan;
    private WavyUnderlineSpan wavyUnderlineSpan;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // The default style attribute is editTextStyle, the same one the editable widget uses.
        this(context, attrs, R.attr.editTextStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spannable = new SpannableStringBuilder();
        initSpans();
    }

    // Horizontal start of the line's text for the current gravity
    private int computeTextX(int x, int textWidth) {
        // Only the horizontal gravity bits are kept, so vertical gravity has no effect: CENTER or
        // CENTER_HORIZONTAL centres, END or RIGHT right-aligns, and anything else, START and LEFT
        // included, keeps x.
        int gravity = getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        if (gravity != Gravity.CENTER_HORIZONTAL) {
            if (gravity != Gravity.END && gravity != Gravity.RIGHT) {
                return x;
            }
            // Right alignment adds the whole free width: view width 400, left padding 20 and text
            // width 100 give x + 280.
            x += (((getWidth() - getPaddingLeft()) - textWidth) / 1);
            return x;
        }
        // Centring adds half of it: the same numbers give x + 140.
        x += (((getWidth() - getPaddingLeft()) - textWidth) / 2);
        return x;
    }

    private void initSpans() {
        boldSpan = new StyleSpan(Typeface.BOLD);
        italicSpan = new StyleSpan(Typeface.ITALIC);
        strikethroughSpan = new StrikethroughSpan();
        solidUnderlineSpan = new SolidUnderlineSpan(getResources());
        dottedUnderlineSpan = new DottedUnderlineSpan(getResources());
        wavyUnderlineSpan = new WavyUnderlineSpan(getResources());
    }

    public String getContent() {
        // Null or empty text gives ""; other text is trimmed, so each style call also drops
        // leading and trailing whitespace.
        return TextUtils.isEmpty(getText()) ? "" : getText().toString().trim();
    }

    /**
     * With no recorded state this only removes the bold span; as the note in
     * CustomEditText.removeBoldStyle says, other spans set earlier stay on the rebuilt text.
     */
    public void removeBoldStyle() {
        spannable.clear();
        spannable.append(getContent());
        spannable.removeSpan(boldSpan);
        setContent(spannable);
    }

    /**
     * Same steps for italic; a bold span set earlier is left in place.
     */
    public void removeItalicStyle() {
        spannable.clear();
        spannable.append(getContent());
        spannable.removeSpan(italicSpan);
        setContent(spannable);
    }

    public void removeStrikethroughLine() {
        spannable.clear();
        spannable.append(getContent());
        spannable.removeSpan(strikethroughSpan);
        setContent(spannable);
    }

    public void removeUnderlines() {
        spannable.clear();
        spannable.append(getContent());
        // All three underline spans are removed; removing one that is not attached has no effect.
        spannable.removeSpan(solidUnderlineSpan);
        spannable.removeSpan(dottedUnderlineSpan);
        spannable.removeSpan(wavyUnderlineSpan);
        setContent(spannable);
    }

    public void setContent(SpannableStringBuilder spannable) {
        setText(spannable);
        // Selection.setSelection puts the selection at the end of the builder passed in, not
        // through a method of this view.
        Selection.setSelection(spannable, spannable.length());
    }

    /**
     * Bold covers the whole trimmed text with flag 18 (SPAN_INCLUSIVE_INCLUSIVE); an italic span
     * set earlier is not removed.
     */
    public void setFontBold() {
        String spannableContent = getContent();
        spannable.clear();
        spannable.append(spannableContent);
        spannable.setSpan(boldSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    /**
     * Italic is set the same way and leaves any bold span in place.
     */
    public void setFontItalic() {
        String spannableContent = getContent();
        spannable.clear();
        spannable.append(spannableContent);
        spannable.setSpan(italicSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    public void setIndentLeft() {
        // Adds 20 px of left padding, capped at half the width: width 300 and padding 140 give
        // 150. The other paddings become 0.
        setPadding(Math.min(getPaddingLeft() + 20, getWidth() / 2), 0, 0, 0);
    }

    public void setIndentRight() {
        // Removes 20 px of left padding, stopping at 0, and also sets the other paddings to 0.
        setPadding(Math.max(getPaddingLeft() - 20, 0), 0, 0, 0);
    }

    public void setLineSpacing(float dimension) {
        // The argument goes to the multiplier slot of TextView.setLineSpacing(extra, multiplier),
        // with no extra spacing.
        setLineSpacing(0.0f, dimension);
    }

    public void setStrikethroughLine() {
        String spannableContent = getContent();
        spannable.clear();
        spannable.append(spannableContent);
        // Being inclusive at both ends, the strikethrough also stretches over text later added at
        // its edges.
        spannable.setSpan(strikethroughSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    public void setUnderlineDotted() {
        String spannableContent = getContent();
        spannable.clear();
        // clear() keeps spans on the builder, so the solid and wavy underlines are removed here
        // before the dotted one is set.
        spannable.removeSpan(solidUnderlineSpan);
        spannable.removeSpan(wavyUnderlineSpan);
        spannable.append(spannableContent);
        spannable.setSpan(dottedUnderlineSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    public void setUnderlineSolid() {
        String spannableContent = getContent();
        spannable.clear();
        // Keeps only the solid underline, by the same steps.
        spannable.removeSpan(dottedUnderlineSpan);
        spannable.removeSpan(wavyUnderlineSpan);
        spannable.append(spannableContent);
        spannable.setSpan(solidUnderlineSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    public void setUnderlineWavy() {
        String spannableContent = getContent();
        spannable.clear();
        // Keeps only the wavy underline, by the same steps.
        spannable.removeSpan(solidUnderlineSpan);
        spannable.removeSpan(dottedUnderlineSpan);
        spannable.append(spannableContent);
        spannable.setSpan(wavyUnderlineSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    /**
     * One black line under each laid-out line the span covers; drawBackground runs per line, and
     * the line is as long as that line's measured text.
     */
    class SolidUnderlineSpan implements LineBackgroundSpan {
        private Paint paint;
        private int strokeWidth;

        public SolidUnderlineSpan(Resources resources) {
            this(resources, 1);
        }

        public SolidUnderlineSpan(Resources resources, int strokeWidth) {
            // 1 dp scaled by the display density and truncated: density 1.5 gives 1 px.
            this.strokeWidth = (int) (resources.getDisplayMetrics().density * ((float) strokeWidth));
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            // Copied once from the first text paint received and set to black; widths are still
            // measured with the current paint on each call.
            if (this.paint == null) {
                this.paint = new Paint(paint);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth((float) this.strokeWidth);
            }
            int textWidth = (int) paint.measureText(text, start, end);
            // Halfway between baseline and descent, just below the glyphs.
            float height = (paint.getFontMetrics().descent / 2.0f) + ((float) baseline);
            int underlineX = computeTextX(left, textWidth);
            canvas.drawLine((float) underlineX, height, (float) (textWidth + underlineX), height, this.paint);
        }
    }

    /**
     * Defaults are a 1 dp stroke, 2 dp dashes and 2 dp gaps, scaled and truncated: density 3 gives
     * 3, 6 and 6 px.
     */
    class DottedUnderlineSpan implements LineBackgroundSpan {
        private Paint paint;
        private int strokeWidth;
        private int dashLength;
        private int gapLength;

        public DottedUnderlineSpan(Resources resources) {
            this(resources, 1, 2, 2);
        }

        public DottedUnderlineSpan(Resources resources, int strokeWidth, int dashLength, int gapLength) {
            float density = resources.getDisplayMetrics().density;
            this.strokeWidth = (int) (((float) strokeWidth) * density);
            this.dashLength = (int) (((float) dashLength) * density);
            this.gapLength = (int) (density * ((float) gapLength));
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            if (this.paint == null) {
                this.paint = new Paint(paint);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth((float) this.strokeWidth);
            }
            int textWidth = (int) paint.measureText(text, start, end);
            float y = (paint.getFontMetrics().descent / 2.0f) + ((float) baseline);
            int startX = computeTextX(left, textWidth);
            int totalLength = textWidth + startX;
            int x = startX;
            while (x < totalLength) {
                float startX1 = (float) x;
                float startY = y;
                // Segments are gapLength long and start every dashLength + gapLength pixels: start
                // 0, width 20 and density 3 give 0–6 and 12–18, then x = 24 ends the loop.
                canvas.drawLine(startX1, startY, (float) (this.gapLength + x), startY, this.paint);
                x = x + this.dashLength + this.gapLength;
            }
        }
    }

    /**
     * Zigzag underline with peaks waveAmplitude high and waveLength, twice the amplitude, wide.
     */
    class WavyUnderlineSpan implements LineBackgroundSpan {
        private Paint paint;
        private int strokeWidth;
        private int waveAmplitude;
        private int waveLength;

        public WavyUnderlineSpan(Resources resources) {
            this(resources, 1, 3);
        }

        public WavyUnderlineSpan(Resources resources, int strokeWidth, int waveAmplitude) {
            float density = resources.getDisplayMetrics().density;
            this.strokeWidth = (int) (((float) strokeWidth) * density);
            // 3 dp at density 3 gives an amplitude of 9 px and a wavelength of 18 px.
            this.waveAmplitude = (int) (((float) waveAmplitude) * density);
            this.waveLength = this.waveAmplitude * 2;
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            if (this.paint == null) {
                this.paint = new Paint(paint);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth((float) this.strokeWidth);
            }
            int textWidth = (int) paint.measureText(text, start, end);
            float y = (paint.getFontMetrics().descent / 2.0f) + ((float) baseline);
            int startX = computeTextX(left, textWidth);
            int totalLength = textWidth + startX;
            // Each step draws a rising stroke to (x + amplitude, y − amplitude), upward because
            // canvas y grows downward, and a falling one back to (x + waveLength, y).
            for (int x = startX; x < totalLength; x += this.waveLength) {
                float startX1 = (float) x;
                canvas.drawLine(startX1, y, (float) (this.waveAmplitude + x), y - ((float) this.waveAmplitude), this.paint);
                canvas.drawLine((float) ((this.waveAmplitude + x) + 0), y - ((float) ((0 + this.waveAmplitude) + 0)), (float) (this.waveLength + x + 0), y, this.paint);
            }
        }
    }
}

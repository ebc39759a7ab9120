/*
 * An EditText that styles its whole text at once: each style method trims the current text,
 * rebuilds it in one shared SpannableStringBuilder, adds or removes span objects made once in the
 * constructor, and sets the result back with the cursor at the end. Bold and italic are tracked in
 * typefaceStyle so they can be combined and removed one at a time. The underlines are
 * LineBackgroundSpans drawing black lines per text line, placed by computeTextX from the gravity;
 * each underline setter removes the other two. Indent and line-spacing methods change only padding
 * and line height.
 */
package com.pritarel.labelgo.widget.treasurebox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.pritarel.labelgo.R;

public class CustomEditText extends AppCompatEditText {
    /**
     * Shared by every style method; because the same span objects are reused, setSpan on one
     * already attached moves it instead of adding a second copy.
     */
    private SpannableStringBuilder spannable;
    private StyleSpan boldSpan;
    private StyleSpan italicSpan;
    private StrikethroughSpan strikethroughSpan;
    private SolidUnderlineSpan solidUnderlineSpan;
    private DottedUnderlineSpan dottedUnderlineSpan;
    private WavyUnderlineSpan wavyUnderlineSpan;
    /**
     * 0 none, 1 bold, 2 italic, 3 bold and italic; these are the only values the style methods
     * assign.
     */
    private int typefaceStyle;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typefaceStyle = 0;
        spannable = new SpannableStringBuilder();
        // Spans need getResources(), so they are built after super has run; every later add and
        // remove matches these exact instances.
        initSpans();
    }

    // Horizontal start of the line's text for the current gravity
    private int computeTextX(int x, int textWidth) {
        // The whole gravity value is compared with exact constants, so vertical bits count: CENTER
        // centres, TOP|START keeps x, TOP|END right-aligns, and any other value, such as
        // CENTER_VERTICAL|START, returns 0 whatever x is.
        int gravity = getGravity();
        if (gravity != Gravity.CENTER) {
            if (gravity == (Gravity.TOP | Gravity.START)) {
                return x;
            }
            if (gravity != (Gravity.TOP | Gravity.END)) {
                return 0;
            }
            // The whole free width right-aligns the line: view width 400, left padding 20 and text
            // width 100 give x + 280.
            x += (((getWidth() - getPaddingLeft()) - textWidth) / 1);
            return x;
        }
        // Half the free width centres it: the same numbers give x + 140.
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

    /**
     * Drops bold from the recorded state: 3 becomes 2, and any other value, 2 included, becomes 0.
     */
    public void removeBoldStyle() {
        if (typefaceStyle == 3) {
            typefaceStyle = 2;
        } else {
            typefaceStyle = 0;
        }
        // The text is rebuilt from getContent(), which trims it. The spans set earlier stay on
        // spannable: clear() shrinks them to the start and the append widens them again over the
        // new text (flag 18), so only bold is removed; italic is applied again when the state
        // keeps it.
        spannable.clear();
        spannable.append(getContent());
        spannable.removeSpan(boldSpan);
        if (typefaceStyle == 2) {
            spannable.setSpan(italicSpan, 0, spannable.length(), 18);
        }
        setContent(spannable);
    }

    /**
     * Mirror of removeBoldStyle: 3 becomes 1, anything else 0, and bold is set again over the
     * whole text when it remains.
     */
    public void removeItalicStyle() {
        if (typefaceStyle == 3) {
            typefaceStyle = 1;
        } else {
            typefaceStyle = 0;
        }
        spannable.clear();
        spannable.append(getContent());
        spannable.removeSpan(italicSpan);
        if (typefaceStyle == 1) {
            spannable.setSpan(boldSpan, 0, spannable.length(), 18);
        }
        setContent(spannable);
    }

    public String getContent() {
        // Null or empty text gives ""; otherwise the text is trimmed, so each style call also
        // drops leading and trailing whitespace, e.g. "  ab " becomes "ab", and span ranges refer
        // to the trimmed text.
        return TextUtils.isEmpty(getText()) ? "" : getText().toString().trim();
    }

    public int getCustomTypefaceStyle() {
        return typefaceStyle;
    }

    public void removeStrikethroughLine() {
        spannable.clear();
        spannable.append(getContent());
        // Removing a span that is not attached leaves the builder unchanged, so this has no effect
        // when no strikethrough was set.
        spannable.removeSpan(strikethroughSpan);
        setContent(spannable);
    }

    public void removeUnderlines() {
        spannable.clear();
        spannable.append(getContent());
        // All three underline spans are removed, whichever one was set.
        spannable.removeSpan(solidUnderlineSpan);
        spannable.removeSpan(dottedUnderlineSpan);
        spannable.removeSpan(wavyUnderlineSpan);
        setContent(spannable);
    }

    public void setContent(SpannableStringBuilder spannable) {
        // Passes the shared builder itself, then puts the cursor after the last character.
        setText(spannable);
        setSelection(spannable.length());
    }

    public void setFontBold() {
        // Adds bold to the state: italic only (2) becomes both (3); anything else becomes 1.
        if (typefaceStyle == 2) {
            typefaceStyle = 3;
        } else {
            typefaceStyle = 1;
        }
        String spannableContent = getContent();
        spannable.clear();
        spannable.append(spannableContent);
        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so text typed at the end also takes the span. With
        // empty content the span has zero length.
        spannable.setSpan(boldSpan, 0, spannableContent.length(), 18);
        // When italic was already on, it is laid over the same full range again so both styles
        // cover the rebuilt text.
        if (typefaceStyle == 3) {
            spannable.setSpan(italicSpan, 0, spannableContent.length(), 18);
        }
        setContent(spannable);
    }

    public void setFontItalic() {
        // Adds italic: bold only (1) becomes 3, anything else 2; bold is laid over the full range
        // again when both are on.
        if (typefaceStyle == 1) {
            typefaceStyle = 3;
        } else {
            typefaceStyle = 2;
        }
        String spannableContent = getContent();
        spannable.clear();
        spannable.append(spannableContent);
        spannable.setSpan(italicSpan, 0, spannableContent.length(), 18);
        if (typefaceStyle == 3) {
            spannable.setSpan(boldSpan, 0, spannableContent.length(), 18);
        }
        setContent(spannable);
    }

    public void setIndentLeft() {
        // Adds 20 px to the left padding, capped at half the view width: width 300 and padding 140
        // give min(160, 150) = 150. Top, right and bottom padding become 0.
        setPadding(Math.min(getPaddingLeft() + 20, getWidth() / 2), 0, 0, 0);
    }

    public void setIndentRight() {
        // Takes 20 px off the left padding, never going below 0; the other three paddings also
        // become 0.
        setPadding(Math.max(getPaddingLeft() - 20, 0), 0, 0, 0);
    }

    public void setLineSpacing(float dimension) {
        setLineSpacing(0.0f, dimension);
    }

    public void setStrikethroughLine() {
        String spannableContent = getContent();
        spannable.clear();
        spannable.append(spannableContent);
        spannable.setSpan(strikethroughSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    public void setUnderlineDotted() {
        String spannableContent = getContent();
        spannable.clear();
        // clear() keeps the spans (see removeBoldStyle), so the other underlines are removed here;
        // the rebuilt text keeps its other styles and holds only the dotted underline.
        spannable.removeSpan(solidUnderlineSpan);
        spannable.removeSpan(wavyUnderlineSpan);
        spannable.append(spannableContent);
        spannable.setSpan(dottedUnderlineSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    public void setUnderlineSolid() {
        String spannableContent = getContent();
        spannable.clear();
        // Same steps as setUnderlineDotted, keeping only the solid underline.
        spannable.removeSpan(dottedUnderlineSpan);
        spannable.removeSpan(wavyUnderlineSpan);
        spannable.append(spannableContent);
        spannable.setSpan(solidUnderlineSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    public void setUnderlineWavy() {
        String spannableContent = getContent();
        spannable.clear();
        // Same steps again, keeping only the wavy underline.
        spannable.removeSpan(solidUnderlineSpan);
        spannable.removeSpan(dottedUnderlineSpan);
        spannable.append(spannableContent);
        spannable.setSpan(wavyUnderlineSpan, 0, spannableContent.length(), 18);
        setContent(spannable);
    }

    /**
     * Draws a black line under each text line the span covers; drawBackground runs once per line,
     * start and end bound that line's part of the text, and its measured width sets the line
     * length.
     */
    class SolidUnderlineSpan implements LineBackgroundSpan {
        private Paint paint;
        private int strokeWidth;

        public SolidUnderlineSpan(Resources resources) {
            this(resources, 1);
        }

        public SolidUnderlineSpan(Resources resources, int strokeWidth) {
            // Stroke width in pixels, truncated: 1 dp at density 2.75 gives 2 px.
            this.strokeWidth = (int) (resources.getDisplayMetrics().density * ((float) strokeWidth));
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            // The paint is copied once from the first text paint passed in and recoloured black;
            // later calls reuse the copy, while the width is always measured with the current
            // paint.
            if (this.paint == null) {
                this.paint = new Paint(paint);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth((float) this.strokeWidth);
            }
            int textWidth = (int) paint.measureText(text, start, end);
            // The line sits halfway between the baseline and the font's descent, just below the
            // glyphs.
            float height = (paint.getFontMetrics().descent / 2.0f) + ((float) baseline);
            // left is the line's left edge; computeTextX moves it for centred or right-aligned
            // text.
            int underlineX = computeTextX(left, textWidth);
            canvas.drawLine((float) underlineX, height, (float) (textWidth + underlineX), height, this.paint);
        }
    }

    /**
     * Draws the underline as short segments; at density 2 the defaults give a 2 px stroke, 4 px
     * dashes and 4 px gaps.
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
                // Each segment runs gapLength pixels from x, and x then advances by dashLength +
                // gapLength: start 10, width 20 and the density-2 values give segments 10–14,
                // 18–22 and 26–30, and the loop stops at 34.
                canvas.drawLine(startX1, startY, (float) (this.gapLength + x), startY, this.paint);
                x = x + this.dashLength + this.gapLength;
            }
        }
    }

    /**
     * Draws a zigzag underline; waveLength is twice the amplitude, so each stroke rises or falls
     * at 45 degrees.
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
            // Each step draws one peak: from (x, y) up to (x + amplitude, y − amplitude), upward
            // because canvas y grows downward, and back to (x + waveLength, y). At density 2 the
            // amplitude is 6 px and the wavelength 12 px.
            for (int x = startX; x < totalLength; x += this.waveLength) {
                float startX1 = (float) x;
                canvas.drawLine(startX1, y, (float) (this.waveAmplitude + x), y - ((float) this.waveAmplitude), this.paint);
                canvas.drawLine((float) ((this.waveAmplitude + x) + 0), y - ((float) ((0 + this.waveAmplitude) + 0)), (float) (this.waveLength + x + 0), y, this.paint);
            }
        }
    }
}

/*
 * Drives the sticky note screen: text is typed into et_content, then a stroke is drawn on the
 * HandWritingView. After the wait the stroke is inserted at the cursor as a placeholder carrying
 * one ImageSpan. The first test prints the note through the preview; the second checks that the
 * delete button removes the whole placeholder in one go. write sends the same four-point stroke in
 * both tests.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.stickynote;

import static com.pritarel.labelgo.ui.printer.templatefactory.TemplateScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.widget.templatefac.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A sticky note from the picker: typed text, a handwritten word after it, printed from the preview.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StickyNoteActivityTest {

    @Test
    public void textAndHandwritingArePrinted() throws Exception {
        TemplateFactoryActivity picker = openPicker();
        pickTemplate(picker, 0, R.id.rv_sticky_note_template, 2);
        StickyNoteActivity note = next(picker, StickyNoteActivity.class);

        EditText content = note.findViewById(R.id.et_content);
        content.setText("Buy milk ");
        // The cursor goes to the end, so the handwritten word lands after the typed text.
        content.setSelection(content.length());
        write(note.findViewById(R.id.hwv_input));
        // The ink is taken 600 ms after the pen is lifted.
        idleFor(700);
        Editable text = content.getText();
        // Trace: the typed text is 9 characters long, so the placeholder starts at index 9, where
        // its single ImageSpan begins.
        assertEquals("Buy milk [12]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(9, text.getSpanStart(spans[0]));

        click(note, R.id.iv_sticky_note_print);
        PreviewPageActivity preview = next(note, PreviewPageActivity.class);
        assertTrue(previewShown(preview));
        assertTrue(printPreview(preview) > 0);
    }

    /**
     * Deleting just after a handwritten word removes the whole placeholder, not one character.
     */
    @Test
    public void deleteRemovesAHandwrittenWordAtOnce() {
        TemplateFactoryActivity picker = openPicker();
        pickTemplate(picker, 0, R.id.rv_sticky_note_template, 0);
        StickyNoteActivity note = next(picker, StickyNoteActivity.class);
        EditText content = note.findViewById(R.id.et_content);
        content.setText("ab");
        content.setSelection(2);
        write(note.findViewById(R.id.hwv_input));
        idleFor(700);

        // Trace: the text is ab plus the placeholder; the first delete removes the whole
        // placeholder and leaves ab, and the second removes only b.
        click(note, R.id.iv_delete);
        assertEquals("ab", content.getText().toString());
        click(note, R.id.iv_delete);
        assertEquals("a", content.getText().toString());
    }

    /**
     * One stroke of four points 10 ms apart in the pad's own coordinates: DOWN at the first, MOVE
     * at the two middle ones, UP at the last.
     */
    private static void write(HandWritingView pad) {
        long t = SystemClock.uptimeMillis();
        float[][] points = {{40, 40}, {80, 60}, {120, 90}, {160, 100}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10L, action, points[i][0], points[i][1], 0);
            // dispatchTouchEvent hands the event to the pad's own touch handling; each event
            // obtained from the pool is recycled right after.
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}

/*
 * Walks the replace card flow end to end: the picker chooses style 2 from the replace card list,
 * the form is filled and submitted, and the preview that opens must show and print a picture. The
 * TemplateScreens helpers carry each screen to the next. The test ends by decoding the file the
 * preview was given.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.replacecard;

import static com.pritarel.labelgo.ui.printer.templatefactory.TemplateScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A return/replace card from the picker: the form becomes the card picture of the chosen style, printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReplaceCardEditActivityTest {

    @Test
    public void filledCardIsPrinted() throws Exception {
        TemplateFactoryActivity picker = openPicker();
        pickTemplate(picker, 4, R.id.rv_replace_card_template, 2);
        ReplaceCardEditActivity form = next(picker, ReplaceCardEditActivity.class);
        // The picker passes the chosen list position on as replace_card_style; -1 is the default
        // returned when the extra is absent.
        assertEquals(2, form.getIntent().getIntExtra("replace_card_style", -1));
        ((EditText) form.findViewById(R.id.et_name)).setText("Grace Hopper");
        ((EditText) form.findViewById(R.id.et_order_number)).setText("20240101-7");
        ((EditText) form.findViewById(R.id.et_replace_reason)).setText("Wrong size");
        ((RadioButton) form.findViewById(R.id.rb_replace)).setChecked(true);

        // Submitting is what opens the preview, which next picks up from the form.
        click(form, R.id.iv_replace_card_edit_submit);
        PreviewPageActivity preview = next(form, PreviewPageActivity.class);
        assertTrue(previewShown(preview));
        assertTrue(printPreview(preview) > 0);
        // The detached card layout was measured and drawn at its own size.
        Bitmap card = BitmapFactory.decodeFile(preview.getIntent().getStringExtra("print_preview_pic_path"));
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
    }
}

/*
 * Runs the visiting card flow: position 1 of the visiting card list is picked, name and phone are
 * typed, a logo is chosen through a content pick and cropped square by UCropActivity, and the card
 * is submitted to the preview. Robolectric does not run started activities, so the test answers
 * each request itself. It writes a 120 x 80 blue PNG and returns its file URI as the pick result,
 * then builds the crop activity from the crop intent and passes its result back.
 * HostSettings.apply runs before the picker opens.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.visitingcard;

import static com.pritarel.labelgo.ui.printer.templatefactory.TemplateScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * A visiting card from the picker: the texts, a logo picked and cropped square, then the card
 * printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VisitingCardEditActivityTest {

    @Test
    public void cardWithPickedLogoIsPrinted() throws Exception {
        HostSettings.apply();
        TemplateFactoryActivity picker = openPicker();
        pickTemplate(picker, 3, R.id.rv_visiting_card_template, 1);
        VisitingCardEditActivity card = next(picker, VisitingCardEditActivity.class);
        ((EditText) card.findViewById(R.id.et_name)).setText("Ada Lovelace");
        ((EditText) card.findViewById(R.id.et_phone_number)).setText("555 0100");

        click(card, R.id.iv_logo);
        // Takes the request the logo tap made; its intent is reused for receiveResult so the
        // answer matches that request.
        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // 120 x 80 is not square, so an equal width and height afterwards shows the crop changed
        // the picture.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "logo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Idling afterwards gives the card screen time to start the crop request read next.
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleFor(10);

        // The crop screen cuts the picture square and answers with its file.
        Intent crop = shadowOf(card).getNextStartedActivityForResult().intent;
        // Only create() is run, and UCropActivity is expected to have set RESULT_OK by then.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop's own result intent is handed to the card unchanged.
        shadowOf(card).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        ImageView logo = card.findViewById(R.id.iv_logo);
        Bitmap cropped = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The card screen also saves the cropped logo as visiting_card_logo.jpg in the app's
        // external pictures dir.
        assertTrue(new File(card.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "visiting_card_logo.jpg").exists());

        click(card, R.id.iv_visiting_card_edit_submit);
        PreviewPageActivity preview = next(card, PreviewPageActivity.class);
        assertTrue(previewShown(preview));
        assertTrue(printPreview(preview) > 0);
        assertNotNull(preview.getIntent().getStringExtra("print_preview_pic_path"));
    }
}

/*
 * Starts the manual screen through HomeScreens and checks that its PDF view loaded the bundled
 * document; tearDown closes every screen HomeScreens started.
 */
package com.pritarel.labelgo.ui.main.about;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.main.HomeScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manual (About -> Instructions): the shipped PDF's page is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualActivityTest {

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    @Test
    public void showsTheManualsPage() {
        ManualActivity manual = HomeScreens.start(ManualActivity.class, new Intent());
        PDFView pdf = manual.findViewById(R.id.about_app_manual_pdfView);
        // One page is what the shipped manual holds.
        assertEquals(1, pdf.getPageCount());
    }
}
